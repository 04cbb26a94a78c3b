/*
 * Swing button whose caption and state come from an element of a UI image; pressing it runs that
 * element's onClick action.
 */
package mmm.mt7.twui.twuiengine;

import javax.swing.JButton;


public class TwUIButton extends JButton implements TwUIFileHandler
{
    protected TwUICommon m_oCommon;


    public TwUIButton(TwUIOffset oOffset, TwUIFile oUIFile)
    {
        m_oCommon = new TwUICommon(this, oOffset, oUIFile);

        addActionListener(oEvent -> m_oCommon.processAction("onClick"));
    }


    public TwUICommon getCommon() { return m_oCommon; }
}
