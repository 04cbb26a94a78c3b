/*
 * Text field built from an image element; its onChange action runs on the field's action event,
 * which Swing fires when Enter is pressed.
 */
package mmm.mt7.twui.twuiengine;

import javax.swing.JTextField;


public class TwUITextField extends JTextField implements TwUIFileHandler
{
    protected TwUICommon m_oCommon;


    public TwUITextField(TwUIOffset oOffset, TwUIFile oUIFile)
    {
        m_oCommon = new TwUICommon(this, oOffset, oUIFile);

        addActionListener(oEvent -> m_oCommon.processAction("onChange"));
    }


    public TwUICommon getCommon() { return m_oCommon; }
}
