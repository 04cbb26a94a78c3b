/*
 * Frame built from an image element that registers itself with the engine. The main window exits
 * the program when closed, while any other is disposed and unregistered. Unlike the dialog, it
 * neither fills in its values nor shows itself here.
 */
package mmm.mt7.twui.twuiengine;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;


public class TwUIFramedApplication extends JFrame implements TwUIFileHandler
{
    protected TwUICommon m_oCommon;


    public TwUIFramedApplication(TwUIOffset oOffset, TwUIFile oUIFile, boolean bMain)
    {
        getContentPane().setLayout(new GridLayout(0, 1));
        m_oCommon = new TwUICommon(this, oOffset, oUIFile);

        TwUIEngine.getEngine().addApplication(this);

        if (bMain)
            setDefaultCloseOperation(EXIT_ON_CLOSE);
        else
        {
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent oEvent)
                {
                    TwUIEngine.getEngine().removeApplication(TwUIFramedApplication.this);
                }
            });
        }
    }


    public TwUICommon getCommon() { return m_oCommon; }


    public void adjustWindowSize()
    {
        Rectangle oScreen = getGraphicsConfiguration().getBounds();

        // Each side is clamped to the screen, so a 1600 by 900 window on a 1280 by 1024 screen
        // becomes 1280 by 900.
        setSize(Math.min(getWidth(), oScreen.width), Math.min(getHeight(), oScreen.height));
    }
}
