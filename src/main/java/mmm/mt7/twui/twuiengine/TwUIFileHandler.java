/*
 * Lets TwUICommon reach the shared element state of any image-built component.
 */
package mmm.mt7.twui.twuiengine;


public interface TwUIFileHandler
{
    TwUICommon getCommon();
}
