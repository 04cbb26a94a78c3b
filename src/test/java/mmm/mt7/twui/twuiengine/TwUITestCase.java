/*
 * Base for the UI tests. Before each test it gives every test fresh files: a device list with one
 * controller at port 1 and a config file with four parameters. After each test it stops every
 * engine it has seen. Its builders write images in exactly the order TwUICommon reads them, so a
 * change to the element layout means changing element, expr and join together.
 */
package mmm.mt7.twui.twuiengine;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;


/**
 * Builds UI images and points the driver and the parameter store at temporary files.
 */
public abstract class TwUITestCase
{
    @Rule
    public TemporaryFolder m_oFolder = new TemporaryFolder();

    protected File m_oDevicesFile;
    protected File m_oConfigFile;
    /**
     * Engines created through createUI, kept so that closeWindows can stop each one's monitor
     * timer and windows.
     */
    protected Vector<TwUIEngine> m_oEngines = new Vector<TwUIEngine>();


    @Before
    public void setUpFiles() throws IOException
    {
        m_oDevicesFile = m_oFolder.newFile("devices.properties");
        m_oConfigFile = m_oFolder.newFile("config.properties");
        write(m_oDevicesFile, "1=CTRL-A,Module 7,Port 1,USB,Firmware A,2.4.1,Ready");
        write(m_oConfigFile, "port1.31=1:CTRL-A", "port1.10=0:250", "port1.11=1:Line one",
              "port1.12=3:-5");
        // Set for every test, because the stub driver reads twappio.devices each time it loads
        // devices.
        System.setProperty("twappio.devices", m_oDevicesFile.getPath());
        System.setProperty("twconfig.file", m_oConfigFile.getPath());
    }


    @After
    public void closeWindows()
    {
        // The current singleton is added too, because an engine started by main never passes
        // through createUI.
        m_oEngines.add(TwUIEngine.getEngine());

        for (TwUIEngine oEngine : m_oEngines)
        {
            oEngine.m_oMonitorTimer.cancel();
            // A snapshot array is walked because closing windows removes them from the list; clear
            // then drops entries whose listener has not yet run, as well as the main window, which
            // never removes itself.
            for (Object oApplication : oEngine.m_oApplications.toArray())
                ((Window)oApplication).dispose();
            oEngine.m_oApplications.clear();
        }
    }


    protected Window createUI(TwUIEngine oEngine, byte[] arrImage)
    {
        m_oEngines.add(oEngine);

        return oEngine.createUI(arrImage);
    }


    protected static void write(File oFile, String... arrLines) throws IOException
    {
        Files.write(oFile.toPath(), Arrays.asList(arrLines));
    }


    protected static String read(File oFile) throws IOException
    {
        return new String(Files.readAllBytes(oFile.toPath()), StandardCharsets.UTF_8);
    }


    protected static void waitFor(BooleanSupplier oCondition) throws InterruptedException
    {
        // Polls up to 100 times at 50 ms each, about five seconds, then asserts once more so that
        // a timeout fails the test.
        for (int nTry = 0; (nTry < 100) && !oCondition.getAsBoolean(); nTry++) Thread.sleep(50);

        assertTrue(oCondition.getAsBoolean());
    }


    protected static TwUIFileHandler child(Object oParent, int nChild)
    {
        // Children are looked up in TwUICommon's list, not in the Swing component tree.
        return ((TwUIFileHandler)oParent).getCommon().m_oChildren.get(nChild);
    }


    protected static String text(Object oParent, int nChild)
    {
        return child(oParent, nChild).getCommon().getShownText();
    }


    /**
     * Joins parts into image bytes: a Character or Byte is a code, an Integer an int, a String
     * a text and a byte array is taken as it is.
     */
    protected static byte[] join(Object... arrParts)
    {
        // join('A', 7) gives 41 00 00 00 07, and join("On") gives 00 00 00 02 4F 6E. A Character
        // or Byte keeps only its low eight bits, and any other type throws ClassCastException.
        ByteArrayOutputStream oOutput = new ByteArrayOutputStream();

        for (Object oPart : arrParts)
        {
            if (oPart instanceof Character) oOutput.write((Character)oPart);
            else if (oPart instanceof Byte) oOutput.write((Byte)oPart);
            else if (oPart instanceof Integer)
                oOutput.writeBytes(ByteBuffer.allocate(4).putInt((Integer)oPart).array());
            else if (oPart instanceof String)
                oOutput.writeBytes(join(((String)oPart).getBytes(StandardCharsets.UTF_8).length,
                                        ((String)oPart).getBytes(StandardCharsets.UTF_8)));
            else oOutput.writeBytes((byte[])oPart);
        }

        return oOutput.toByteArray();
    }


    protected static byte[] expr(Object... arrCodes)
    {
        // A 0 byte closes the codes, and the int before the body is its length. So expr() is 00 00
        // 00 01 00, which skipExpression treats as empty, and expr('!', 7) has a six-byte body.
        byte[] arrBody = join(join(arrCodes), '\0');

        return join(arrBody.length, arrBody);
    }


    /**
     * An element whose actions alternate name and expression; children are kind and element.
     */
    protected static byte[] element(String strCaption, int nType, byte[] arrValue,
                                    byte[] arrDisabled, Object[] arrActions, byte[]... arrChildren)
    {
        // The action count is a count of pairs, so an odd last entry would be written without
        // being counted; children are passed as ready-made kind-and-element byte arrays.
        return join(strCaption, (byte)nType, arrValue, arrDisabled, arrActions.length / 2,
                    join(arrActions), arrChildren.length, join((Object[])arrChildren));
    }


    protected static byte[] label(Object... arrValueCodes)
    {
        // Kind '#' builds a TwUILabel of type 0, with the codes as its value expression and an
        // empty disabled expression.
        return join('#', element("", 0, expr(arrValueCodes), expr(), new Object[0]));
    }


    protected static byte[] control(char cKind, String strAction, Object... arrActionCodes)
    {
        // Builds one action named strAction holding the given codes, with empty value and disabled
        // expressions.
        return join(cKind, element("", 0, expr(), expr(),
                                   new Object[] {strAction, expr(arrActionCodes)}));
    }


    protected static byte[] window(char cKind, Object[] arrActions, byte[]... arrChildren)
    {
        // Every window gets the caption "Main", which becomes its title.
        return join(cKind, element("Main", 0, expr(), expr(), arrActions, arrChildren));
    }
}
