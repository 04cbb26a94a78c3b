/*
 * End-to-end tests that build UI images with the base class helpers, open them through the engine,
 * and check titles, shown texts, the application list and the files written by the parameter
 * store. They reach the engine's package-private m_oApplications to find windows: index 0 is the
 * first window created, and later windows follow in order. Changes that depend on the device
 * monitor timer or on window events are awaited with waitFor rather than asserted at once.
 */
package mmm.mt7.twui.twuiengine;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


public class TwUIEngineTest extends TwUITestCase
{
    /**
     * Setting the text and posting an action event runs the field's onChange action, just as
     * pressing Enter would.
     */
    private static void type(Object oWindow, int nChild, String strText)
    {
        JTextField oField = (JTextField)child(oWindow, nChild);

        oField.setText(strText);
        oField.postActionEvent();
    }


    @Test
    public void mainOpensTheWindowOfAnImageFile() throws Exception
    {
        File oImage = m_oFolder.newFile("main.ui");
        Files.write(oImage.toPath(),
            window(' ', new Object[] {"onStart", expr(' ', "on", '1', 11, (byte)1)},
                   label('#', 11), label('!', 6, '!', 7, '\''), label('$', '-')));

        // main is given only the image path; the engine it starts is reached through getEngine,
        // which closeWindows also stops.
        TwUIEngine.main(new String[] {oImage.getPath()});

        TwUIFramedApplication oWindow =
            (TwUIFramedApplication)TwUIEngine.getEngine().m_oApplications.get(0);
        assertTrue(oWindow.isVisible());
        assertEquals("Main", oWindow.getTitle());
        assertEquals(3, oWindow.getContentPane().getComponentCount());
        assertEquals("on", text(oWindow, 0));
        assertEquals("42", text(oWindow, 1));
        assertEquals("CTRL-A", text(oWindow, 2));
        // setUpFiles writes this line without a backslash, so the escaped colon shows that the
        // file was written again rather than left as it was.
        assertTrue(read(m_oConfigFile).contains("port1.11=1\\:on"));
    }


    @Test
    public void anActionOpensADialogThatCodeFiveCloses() throws Exception
    {
        // The dialog's image is embedded in the main button's action after code '4', and the
        // dialog's own button carries code '5'.
        byte[] arrDialog = join('"', element("About", 0, expr(), expr(), new Object[0],
                                             control('$', "onClick", '5')));
        Window oMain = createUI(new TwUIEngine(),
                                window(' ', new Object[0], control('$', "onClick", '4', arrDialog)));

        ((AbstractButton)child(oMain, 0)).doClick();

        TwUIDialogApplication oDialog =
            (TwUIDialogApplication)TwUIEngine.getEngine().m_oApplications.get(1);
        assertSame(oMain, oDialog.getOwner());
        assertTrue(oDialog.isVisible());
        assertEquals("About", oDialog.getTitle());

        ((AbstractButton)child(oDialog, 0)).doClick();

        // Removal happens in the dialog's windowClosed listener, which runs later on the event
        // queue, so the test polls for it.
        waitFor(() -> !TwUIEngine.getEngine().m_oApplications.contains(oDialog));
        assertFalse(oDialog.isDisplayable());
        assertTrue(oMain.isVisible());
    }


    @Test
    public void aDialogCanBeTheFirstApplication() throws Exception
    {
        Window oDialog = createUI(new TwUIEngine(), window('"', new Object[0], label('!', 42)));

        // Only the root kind code differs from the framed windows; the dialog shows itself during
        // construction, so no further call is needed here.
        assertTrue(oDialog instanceof TwUIDialogApplication);
        assertTrue(oDialog.isVisible());
        assertEquals("42", text(oDialog, 0));
    }


    @Test
    public void theSelectedControllerFollowsTheDeviceList() throws Exception
    {
        // The base class's port 1 line is replaced; the stub driver lists ports sorted, and port 3
        // is expected to be selected first.
        write(m_oDevicesFile, "3=CTRL-X,M,P3,USB,F,1,Ready", "4=CTRL-Y,M,P4,PCI,F,1,Busy");
        Window oMain = createUI(new TwUIEngine(),
                                window(' ', new Object[0], label('$', '-'), label('$', '%'),
                                       control('%', "onChange", '$', ' ', '2', '%'),
                                       control('$', "onClick", '!', 3, '2', '%')));
        assertEquals("CTRL-X", text(oMain, 0));
        assertEquals("3", text(oMain, 1));

        type(oMain, 2, "4");
        assertEquals("CTRL-Y", text(oMain, 0));

        ((AbstractButton)child(oMain, 3)).doClick();
        assertEquals("CTRL-X", text(oMain, 0));

        // The device monitor rereads the file on its timer, so the change is awaited.
        write(m_oDevicesFile, "4=CTRL-Y,M,P4,PCI,F,1,Busy");
        waitFor(() -> "CTRL-Y".equals(text(oMain, 0)));

        // With the file gone, the stub driver's constructor throws TwStatus and the monitor passes
        // null to the engine; the selection is then expected to clear to an empty ID and port 0.
        assertTrue(m_oDevicesFile.delete());
        waitFor(() -> "".equals(text(oMain, 0)) && "0".equals(text(oMain, 1)));
    }


    @Test
    public void writingAParameterRefreshesEveryWindow() throws Exception
    {
        byte[] arrDialog = join('"', element("Other", 0, expr(), expr(), new Object[0],
                                             label('#', 10)));
        Window oMain = createUI(new TwUIEngine(),
            window(' ', new Object[] {"onStart", expr('4', arrDialog)}, label('#', 10),
                   control('%', "onChange", '$', ' ', '1', 10, (byte)0)));
        // The onStart action opened this dialog during createUI, and its label shows parameter 10
        // from the config file.
        Object oDialog = TwUIEngine.getEngine().m_oApplications.get(1);
        assertEquals("250", text(oDialog, 0));

        type(oMain, 1, "300");

        assertTrue(read(m_oConfigFile).contains("port1.10=0\\:300"));
        assertEquals("300", text(oMain, 0));
        assertEquals("300", text(oDialog, 0));

        // Replacing the config file with a directory makes it unreadable, and a new window's label
        // built with the text "saved" is then expected to stay empty.
        assertTrue(m_oConfigFile.delete() && m_oConfigFile.mkdir());
        Window oFailed = createUI(new TwUIEngine(), window(' ', new Object[0],
            label(' ', "x", '1', 11, (byte)1, ' ', "saved")));
        assertEquals("", text(oFailed, 0));
    }


    @Test
    public void settingTheControllerIDWritesParameter31() throws Exception
    {
        Window oMain = createUI(new TwUIEngine(),
                                window(' ', new Object[0], label('$', '-'),
                                       control('%', "onChange", '$', ' ', '2', '-')));

        // The field's action stores the typed ID, and both the label and parameter 31 are expected
        // to follow it.
        type(oMain, 1, "CTRL-Z");

        assertEquals("CTRL-Z", text(oMain, 0));
        assertTrue(read(m_oConfigFile).contains("port1.31=1\\:CTRL-Z"));
    }
}
