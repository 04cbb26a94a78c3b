/*
 * TwUICommon holds what every image-built control shares. It reads one element from the image at
 * the offset and shows its caption on the handler component. It records where the value, disabled
 * and action expressions start, and builds and adds child controls recursively. Afterwards those
 * stored offsets are replayed: processAction runs a named action, while updateValues and
 * updateDisabled evaluate the stored expressions and walk the children depth first. The handler
 * must be a component that is also a Frame, Dialog, JLabel, AbstractButton or JTextComponent,
 * because text is read and written by casting to one of these.
 */
package mmm.mt7.twui.twuiengine;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import mmm.mt7.twcommon.TwLibrary;


public class TwUICommon
{
    protected TwUIFileHandler m_oHandler;
    protected TwUIFile m_oUIFile;
    /**
     * Type code read from the image: setValue formats a number only for 1, and getValue returns
     * plain text only for 0.
     */
    protected int m_nValueType;
    /**
     * These offsets mark where expression codes start, or are -1 for an empty expression. They are
     * never advanced, because evaluate wraps each one in a fresh TwUIOffset.
     */
    protected int m_nValueOffset;
    protected int m_nDisabledOffset;
    /**
     * Maps an action name to its expression offset; a name given twice keeps the later offset,
     * since HashMap.put replaces the earlier one.
     */
    protected HashMap<String, Integer> m_oActions;
    protected Vector<TwUIFileHandler> m_oChildren;


    public TwUICommon(TwUIFileHandler oHandler, TwUIOffset oOffset, TwUIFile oUIFile)
    {
        m_oHandler = oHandler;
        m_oUIFile = oUIFile;

        // The reads below must follow the element layout in order, each one advancing the shared
        // offset: caption, type byte, value and disabled expressions, an action count with name
        // and expression pairs, then a child count with a kind code and a nested element for each
        // child.
        showText(oUIFile.getText(oOffset));
        m_nValueType = oUIFile.getCode(oOffset);
        m_nValueOffset = skipExpression(oOffset);
        m_nDisabledOffset = skipExpression(oOffset);

        m_oActions = new HashMap<String, Integer>();
        for (int nAction = oUIFile.getInt(oOffset); nAction > 0; nAction--)
            m_oActions.put(oUIFile.getText(oOffset), skipExpression(oOffset));

        m_oChildren = new Vector<TwUIFileHandler>();
        for (int nChild = oUIFile.getInt(oOffset); nChild > 0; nChild--)
        {
            TwUIFileHandler oChild;

            switch (oUIFile.getCode(oOffset))
            {
            case '#':
                oChild = new TwUILabel(oOffset, oUIFile); break;
            case '$':
                oChild = new TwUIButton(oOffset, oUIFile); break;
            case '%':
                oChild = new TwUITextField(oOffset, oUIFile); break;
            // Any other kind code ends construction at once, so the remaining children are never
            // read and the offset is left just past that code.
            default: return;
            }

            // Children are kept in file order both in m_oChildren and in the component, so list
            // indexes match component order; for JFrame and JDialog, Swing forwards add to the
            // content pane.
            m_oChildren.add(oChild);
            ((Container)oHandler).add((Component)oChild);
        }
    }


    /**
     * Moves the offset past an expression and returns where its codes start, or -1 when it is
     * empty.
     */
    protected int skipExpression(TwUIOffset oOffset)
    {
        int nLength = m_oUIFile.getInt(oOffset);
        int nStart = oOffset.m_nOffset;

        oOffset.m_nOffset += nLength;

        // A length of 0 or 1 counts as empty; the tests' expr() with no codes writes only a 0
        // byte, giving length 1 and so -1.
        return (nLength > 1) ? nStart : -1;
    }


    protected boolean evaluate(int nOffset, TwUIExpression oExpression)
    {
        // An empty expression gives false without calling the evaluator; otherwise the evaluator's
        // boolean result, and whatever it leaves in oExpression, go back to the caller.
        return (nOffset >= 0)
               && oExpression.evaluate(m_oUIFile, new TwUIOffset(nOffset), m_oHandler, true);
    }


    public void processAction(String strName)
    {
        // Unknown action names do nothing, and the evaluator's result is ignored here.
        Integer oOffset = m_oActions.get(strName);

        if (oOffset != null) evaluate(oOffset.intValue(), new TwUIExpression());
    }


    public boolean updateValues()
    {
        TwUIExpression oExpression = new TwUIExpression();
        // setValue runs only when the value expression is present and its evaluation returns true;
        // the result reports whether any shown text changed.
        boolean bChanged = evaluate(m_nValueOffset, oExpression)
                           && setValue(m_nValueType, oExpression);

        // The |= operator always evaluates its right side, so every child is refreshed even after
        // an earlier one has changed.
        for (TwUIFileHandler oChild : m_oChildren)
            bChanged |= oChild.getCommon().updateValues();

        return bChanged;
    }


    public void updateDisabled()
    {
        TwUIExpression oExpression = new TwUIExpression();

        // An empty disabled expression leaves the component's enabled state as it was.
        if (evaluate(m_nDisabledOffset, oExpression))
            ((Component)m_oHandler).setEnabled(!oExpression.getBoolean());

        for (TwUIFileHandler oChild : m_oChildren)
            oChild.getCommon().updateDisabled();
    }


    public Object getValue()
    {
        String strValue = getShownText();

        // Any nonzero type parses the trimmed text, so " 42 " gives 42 and "abc" gives null.
        if (m_nValueType == 0) return strValue;

        try { return Integer.valueOf(strValue.trim()); }
        catch (NumberFormatException oException) { return null; }
    }


    public int getValueType() { return m_nValueType; }


    public boolean setValue(int nType, TwUIExpression oExpression)
    {
        // Type 1 shows the number in decimal, so 250 becomes "250"; every other type shows the
        // expression's text.
        String strValue = (nType == 1) ? Integer.toString(oExpression.getNumber())
                                       : oExpression.getText();

        // Returning false for unchanged text lets updateValues report no change and leaves the
        // component untouched.
        if (strValue.equals(getShownText())) return false;

        showText(strValue);

        return true;
    }


    /**
     * Every element asks the engine singleton, so all controls share one library.
     */
    public TwLibrary getLibrary() { return TwUIEngine.getEngine().getLibrary(); }


    protected String getShownText()
    {
        if (m_oHandler instanceof Frame) return ((Frame)m_oHandler).getTitle();
        if (m_oHandler instanceof Dialog) return ((Dialog)m_oHandler).getTitle();
        if (m_oHandler instanceof JLabel) return ((JLabel)m_oHandler).getText();
        if (m_oHandler instanceof AbstractButton) return ((AbstractButton)m_oHandler).getText();

        // Any other handler must be a JTextComponent, or this cast throws ClassCastException;
        // showText checks the types in the same order.
        return ((JTextComponent)m_oHandler).getText();
    }


    protected void showText(String strText)
    {
        if (m_oHandler instanceof Frame) ((Frame)m_oHandler).setTitle(strText);
        else if (m_oHandler instanceof Dialog) ((Dialog)m_oHandler).setTitle(strText);
        else if (m_oHandler instanceof JLabel) ((JLabel)m_oHandler).setText(strText);
        else if (m_oHandler instanceof AbstractButton) ((AbstractButton)m_oHandler).setText(strText);
        else ((JTextComponent)m_oHandler).setText(strText);
    }
}
