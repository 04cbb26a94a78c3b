/*
 * Dialog built from an image element, owned by a frame, by another dialog or by no window. It
 * registers itself with the engine, fills in its values and enabled states, sizes itself to its
 * contents and shows itself before the constructor returns. Closing it disposes it and unregisters
 * it.
 */
package mmm.mt7.twui.twuiengine;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;


public class TwUIDialogApplication extends JDialog implements TwUIFileHandler
{
    protected TwUICommon m_oCommon;


    public TwUIDialogApplication(Frame oOwner, TwUIOffset oOffset, TwUIFile oUIFile)
    {
        super(oOwner);
        initializeObject(oOffset, oUIFile);
    }


    public TwUIDialogApplication(Dialog oOwner, TwUIOffset oOffset, TwUIFile oUIFile)
    {
        super(oOwner);
        initializeObject(oOffset, oUIFile);
    }


    public TwUIDialogApplication(TwUIOffset oOffset, TwUIFile oUIFile)
    {
        initializeObject(oOffset, oUIFile);
    }


    protected void initializeObject(TwUIOffset oOffset, TwUIFile oUIFile)
    {
        // A single column holds one child per row, in image order.
        getContentPane().setLayout(new GridLayout(0, 1));
        m_oCommon = new TwUICommon(this, oOffset, oUIFile);

        TwUIEngine.getEngine().addApplication(this);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent oEvent)
            {
                TwUIEngine.getEngine().removeApplication(TwUIDialogApplication.this);
            }
        });

        // Values and enabled states are set before pack, so the dialog is sized to the evaluated
        // texts rather than the bare captions.
        m_oCommon.updateValues();
        m_oCommon.updateDisabled();
        pack();
        setVisible(true);
    }


    public TwUICommon getCommon() { return m_oCommon; }
}
