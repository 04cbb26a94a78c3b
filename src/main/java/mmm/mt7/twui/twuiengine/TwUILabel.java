/*
 * Label whose text comes from an image element; unlike buttons and fields, no event here fires its
 * actions.
 */
package mmm.mt7.twui.twuiengine;

import javax.swing.JLabel;


public class TwUILabel extends JLabel implements TwUIFileHandler
{
    protected TwUICommon m_oCommon;


    public TwUILabel(TwUIOffset oOffset, TwUIFile oUIFile)
    {
        m_oCommon = new TwUICommon(this, oOffset, oUIFile);
    }


    public TwUICommon getCommon() { return m_oCommon; }
}
