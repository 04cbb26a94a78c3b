/*
 * Tests of expression codes as seen through shown texts: each label's value expression is
 * evaluated when the window is created, and its text is compared. Actions are checked by clicking
 * buttons or posting events. The Functions class is the host object that the stub TwLibrary calls
 * by reflection, looking up a public method by name with a caller and an argument array. Parameter
 * values come from the config file the base class writes; after it is rewritten,
 * updateConfig(null) is expected to refresh the shown values.
 */
package mmm.mt7.twui.twuiengine;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mmm.mt7.twcommon.TwLibrary;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


public class TwUIExpressionTest extends TwUITestCase
{
    /**
     * Host functions are found by name; each one takes the calling component and the argument
     * array, and m_oCalls records only the calls that have side effects.
     */
    public static class Functions
    {
        public Vector<String> m_oCalls = new Vector<String>();


        public Object Sum(Object oCaller, Object[] arrParams)
        {
            // Both arguments must be Integers; anything else throws ClassCastException inside the
            // reflective call, which the stub library wraps in a RuntimeException.
            return (Integer)arrParams[0] + (Integer)arrParams[1];
        }


        public Object Greet(Object oCaller, Object[] arrParams) { return "Hello " + arrParams[0]; }


        public Object Note(Object oCaller, Object[] arrParams)
        {
            // Records the argument and whether the caller's window was enabled at the moment of
            // the call; the test expects false here and true afterwards.
            m_oCalls.add(arrParams[0] + " "
                         + SwingUtilities.getWindowAncestor((Component)oCaller).isEnabled());
            return null;
        }


        public Object ProcessUIMessage(Object oCaller, Object[] arrParams)
        {
            m_oCalls.add("message " + arrParams[0]);
            return null;
        }
    }


    @Test
    public void labelsShowExpressionResults() throws Exception
    {
        // The labels are children 0 to 12 in this order, matching the assertion indexes below; the
        // element built with join has type 1, so its result is shown as a number.
        Window oMain = createUI(new TwUIEngine(), window(' ', new Object[0],
            label('!', 7, '!', 3, '&', '!', 2, '\'', '!', 5, '%', ')'),
            label('!', 17, '!', 5, '9'),
            label('!', 1, '!', 0, '('),
            label('!', 1, '!', 0, '+', '!', 0, '*', ',', '!', 1, '!', 0, ',', '*', ','),
            label(' ', "b", ' ', "a", '.', '!', 2, '!', 3, '/', ',', '!', 3, '!', 3, '-', ','),
            label(' ', "a", '!', 1, '%', ':', '%'),
            label(' ', "x", ' ', "y", ' ', "z", '!', 1, '8', 3),
            label('!', 5, ' ', "{0} units", '>', 1),
            label('"', 1, '"', 999, '%'),
            label('$', ')'),
            join('#', element("", 1, expr('!', 7, '!', 2, '('), expr(), new Object[0])),
            label('#', 11),
            label(' ', "abc", '!', 2, '\'', '!', 1, '&')));

        assertEquals("-13", text(oMain, 0));
        assertEquals("2", text(oMain, 1));
        assertEquals("", text(oMain, 2));
        assertEquals("true", text(oMain, 3));
        assertEquals("true", text(oMain, 4));
        assertEquals("a1a1", text(oMain, 5));
        assertEquals("y", text(oMain, 6));
        assertEquals("5 units", text(oMain, 7));
        assertEquals("Controllers found: {0}#999", text(oMain, 8));
        assertEquals(System.getProperty("os.name"), text(oMain, 9));
        assertEquals("3", text(oMain, 10));
        // This label shows parameter 11 from the config file, so it changes after the file is
        // rewritten below.
        assertEquals("Line one", text(oMain, 11));
        assertEquals("-1", text(oMain, 12));

        // write replaces the whole file, leaving only parameters 31 and 11.
        write(m_oConfigFile, "port1.31=1:CTRL-A", "port1.11=1:Line two");
        TwUIEngine.getEngine().updateConfig(null);

        assertEquals("Line two", text(oMain, 11));
    }


    @Test
    public void labelsShowParametersOfEachKind() throws Exception
    {
        // The config lines for parameters 10, 11 and 12 use the prefixes 0, 1 and 3 before their
        // colons, and each is expected to show as text; parameter 99 is absent, and that label is
        // expected to show only "-".
        Window oMain = createUI(new TwUIEngine(), window(' ', new Object[0],
            label('#', 10), label('#', 11), label('#', 12), label(' ', "-", '#', 99, '%')));

        assertEquals("250", text(oMain, 0));
        assertEquals("Line one", text(oMain, 1));
        assertEquals("-5", text(oMain, 2));
        assertEquals("-", text(oMain, 3));
    }


    @Test
    public void actionsReadAndSetTheirControlsValue() throws Exception
    {
        // The button's action sets its own text, and the field's action is expected to append "!"
        // to what was typed.
        Window oMain = createUI(new TwUIEngine(), window(' ', new Object[0],
            control('$', "onClick", ' ', "clicked", '2', ' '),
            control('%', "onChange", '$', ' ', ' ', "!", '%', '2', ' ')));

        ((AbstractButton)child(oMain, 0)).doClick();
        ((JTextField)child(oMain, 1)).setText("hi");
        ((JTextField)child(oMain, 1)).postActionEvent();

        assertEquals("clicked", text(oMain, 0));
        assertEquals("hi!", text(oMain, 1));
    }


    @Test
    public void aControlIsDisabledWhileItsExpressionIsTrue() throws Exception
    {
        // The button's disabled expression uses parameter 11 and the text "lock"; only a config
        // change followed by updateConfig flips its state.
        Window oMain = createUI(new TwUIEngine(), window(' ', new Object[0], label('#', 11),
            join('$', element("Go", 0, expr(), expr('#', 11, ' ', "lock", '-'), new Object[0]))));
        assertTrue(((Component)child(oMain, 1)).isEnabled());

        write(m_oConfigFile, "port1.31=1:CTRL-A", "port1.11=1:lock");
        TwUIEngine.getEngine().updateConfig(null);
        assertFalse(((Component)child(oMain, 1)).isEnabled());

        write(m_oConfigFile, "port1.31=1:CTRL-A", "port1.11=1:free");
        TwUIEngine.getEngine().updateConfig(null);
        assertTrue(((Component)child(oMain, 1)).isEnabled());
    }


    @Test
    public void expressionsCallTheHostsFunctions() throws Exception
    {
        Functions oFunctions = new Functions();
        // The image is built once and opened twice: once with the Functions host and once with the
        // engine's default library.
        byte[] arrImage = window(' ', new Object[0],
            label('!', 2, '!', 3, '0', (byte)0, 2, "Sum"),
            label(' ', "Ann", '<', (byte)0, 1, "Greet"),
            control('$', "onClick", ' ', "note", '=', (byte)1, 1, "Note", ' ', "hi", '3'));
        // TwLibrary wraps the host, and the stub finds Sum, Greet, Note and ProcessUIMessage by
        // reflection.
        Window oMain = createUI(new TwUIEngine(new TwLibrary(oFunctions)), arrImage);

        ((AbstractButton)child(oMain, 2)).doClick();

        assertEquals("5", text(oMain, 0));
        assertEquals("Hello Ann", text(oMain, 1));
        // Note runs while the window is disabled, and ProcessUIMessage is expected to be called
        // with "hi" afterwards, within the same action.
        assertEquals("[note false, message hi]", oFunctions.m_oCalls.toString());
        assertTrue(oMain.isEnabled());

        // Without the host's methods, both function labels are expected to come out empty instead
        // of failing window creation.
        Window oWithout = createUI(new TwUIEngine(), arrImage);
        assertEquals("", text(oWithout, 0));
        assertEquals("", text(oWithout, 1));
    }


    @Test
    public void helpTopicsAndLinksAreLaunched() throws Exception
    {
        Window oMain = createUI(new TwUIEngine(), window(' ', new Object[0],
            control('$', "onClick", ' ', "topic-a", ';', ' ', "http://localhost/doc", '?',
                    ' ', "", ';', ' ', "done", '2', ' ')));
        ByteArrayOutputStream oOutput = new ByteArrayOutputStream();
        PrintStream oStandardOutput = System.out;
        // TwHelp in the stubs prints its requests, so standard output is captured here and
        // restored in finally, even if the click throws.
        System.setOut(new PrintStream(oOutput, true));

        try { ((AbstractButton)child(oMain, 0)).doClick(); }
        finally { System.setOut(oStandardOutput); }

        // The third request has an empty topic, for which the stub TwHelp throws TwStatus; only
        // two lines are expected, and the action still goes on to set "done".
        assertEquals(String.format("Help: topic-a%nOpen: http://localhost/doc%n"),
                     oOutput.toString());
        assertEquals("done", text(oMain, 0));
    }
}
