/*
 * Mutable read cursor into an image, advanced by every TwUIFile read.
 */
package mmm.mt7.twui.twuiengine;


public class TwUIOffset
{
    int m_nOffset;


    public TwUIOffset(int nOffset) { m_nOffset = nOffset; }
}
