package mmm.mt7.twui.twuiengine;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

import mmm.mt7.twcommon.TwHelp;
import mmm.mt7.twcommon.TwLang;
import mmm.mt7.twcommon.TwLibrary;
import mmm.mt7.twcommon.TwStatus;
import mmm.mt7.twconfig.TwConfig;
import mmm.mt7.twconfig.TwParamSignedValue;
import mmm.mt7.twconfig.TwParamStringValue;
import mmm.mt7.twconfig.TwParamUnsignedValue;
import mmm.mt7.twconfig.TwParamValue;


class TwUIExpression
{
    int m_nUsed;
    int m_nAllocated;
    Object[] m_oStack;


    static
    {
        System.loadLibrary("TwUI_JNI");
    }


    public TwUIExpression()
    {
        m_nUsed = 0;
        m_nAllocated = 0;
        m_oStack = null;
    }


    public boolean evaluate(TwUIFile oUIFile, TwUIOffset oExpressionOffset,
                            TwUIFileHandler oHandler, boolean bApply)
    {
        byte bExpressionCode;
        String strName = null;
        int nParamCount = 0;
        boolean bTransactionStarted = false;
        int nTransactionHandle = 0;
        byte bDisabling = 0;
        int nRightOperand;
        int nLeftOperand;


        for (int nStackIndex = 0; nStackIndex < m_nUsed; nStackIndex++)
            m_oStack[nStackIndex] = null;

        m_nUsed = 0;

        while (true)
        {
            // Function calls carry a disabling flag, the parameter count and the function name
            switch (bExpressionCode = oUIFile.getCode(oExpressionOffset))
            {
            case '0':
            case '<':
            case '=':
                bDisabling = oUIFile.getCode(oExpressionOffset);
                nParamCount = oUIFile.getInt(oExpressionOffset);
                strName = oUIFile.getText(oExpressionOffset);
                if (bDisabling != 0) TwUIEngine.getEngine().disableRootWindow(oHandler);
                break;
            }

            switch (bExpressionCode)
            {
            case '\u0000':
                if (bTransactionStarted)
                {
                    try { TwConfig.commitTransactionToSystem(nTransactionHandle); }
                    catch (TwStatus oErrorStatus) { return false; }
                }

                return true;
            case ' ':
                push(oUIFile.getText(oExpressionOffset)); break;
            case '!':
                push(new Integer(oUIFile.getInt(oExpressionOffset))); break;
            case '"':
                int nStringID = -1;
                try
                {
                    nStringID = oUIFile.getInt(oExpressionOffset);
                    push(TwLang.getString(nStringID));
                }
                catch (TwStatus oErrorStatus) { push("#" + nStringID); }
                break;
            case '#':
                pushParameter(oUIFile.getInt(oExpressionOffset)); break;
            case '$':
                pushVariable(oUIFile.getCode(oExpressionOffset), oHandler); break;
            case '%':
                if (isText(0) || isText(1))
                    concatenate();
                else
                    push(new Integer(popNumber() + popNumber())); break;
            case '&':
                nRightOperand = popNumber();
                push(new Integer(popNumber() - nRightOperand)); break;
            case '\'':
                push(new Integer(popNumber() * popNumber())); break;
            case '(':
                nRightOperand = popNumber();
                nLeftOperand = popNumber();
                if (nRightOperand == 0)
                    push(null);
                else
                    push(new Integer(nLeftOperand / nRightOperand));
                break;
            case ')':
                push(new Integer(-popNumber())); break;
            case '*':
                push(new Boolean(popNumber() == 0)); break;
            case '+':
                nRightOperand = popNumber();
                nLeftOperand = popNumber();
                push(new Boolean((nLeftOperand != 0) || (nRightOperand != 0))); break;
            case ',':
                nRightOperand = popNumber();
                nLeftOperand = popNumber();
                push(new Boolean((nLeftOperand != 0) && (nRightOperand != 0))); break;
            case '-':
                push(new Boolean(compare() == 0)); break;
            case '.':
                push(new Boolean(compare() > 0)); break;
            case '/':
                push(new Boolean(compare() < 0)); break;
            case '0':
                processNumericFunction(strName, nParamCount, oHandler, bApply);
                if (bDisabling != 0) TwUIEngine.getEngine().enableRootWindow(oHandler);
                break;
            case '1':
                if (!bTransactionStarted)
                {
                    try
                    {
                        nTransactionHandle = TwConfig.startSystemTransaction();
                        bTransactionStarted = true;
                    }
                    catch (TwStatus oErrorStatus) { return false; }
                }
                if (!popParameter(oExpressionOffset, oUIFile, nTransactionHandle)) return false;
                break;
            case '2':
                popVariable(oUIFile.getCode(oExpressionOffset), oHandler); break;
            case '3':
                processVoidFunction("ProcessUIMessage", 1, oHandler, bApply); break;
            case '4':
                TwUIEngine.getEngine().createApplication(oExpressionOffset, oUIFile); break;
            case '5':
                Object oClosedWindow = oHandler;
                while (true)
                {
                    if (oClosedWindow instanceof JFrame)
                    {
                        System.exit(0);
                        break;
                    }
                    if (oClosedWindow instanceof JDialog)
                    {
                        ((JDialog)oClosedWindow).dispose();
                        break;
                    }
                    if (!(oClosedWindow instanceof JComponent)) break;
                    oClosedWindow = ((JComponent)oClosedWindow).getParent();
                }
                break;
            case '6':
                System.out.println("Commit"); break;
            case '7':
                System.out.println("Reset"); break;
            case '8':
                select(oExpressionOffset, oUIFile); break;
            case '9':
                nRightOperand = popNumber();
                nLeftOperand = popNumber();
                if (nRightOperand == 0)
                    push(null);
                else
                    push(new Integer(nLeftOperand % nRightOperand));
                break;
            case ':':
                Object oStackTop = getTop();
                if (oStackTop == null)
                    push(null);
                else
                    if (oStackTop instanceof Integer)
                        push(new Integer(((Integer)oStackTop).intValue()));
                    else
                        if (oStackTop instanceof Boolean)
                            push(new Boolean(((Boolean)oStackTop).booleanValue()));
                        else
                            if (oStackTop instanceof String)
                                push(oStackTop);
                            else
                                return false;
                break;
            case ';':
                try { TwHelp.launch(popText()); }
		        catch (TwStatus oErrorStatus) {} break;
            case '<':
                processTextFunction(strName, nParamCount, oHandler, bApply);
                if (bDisabling != 0) TwUIEngine.getEngine().enableRootWindow(oHandler);
                break;
            case '=':
                processVoidFunction(strName, nParamCount, oHandler, bApply);
                if (bDisabling != 0) TwUIEngine.getEngine().enableRootWindow(oHandler);
                break;
            case '>':
                format(oExpressionOffset, oUIFile); break;
            case '?':
                try { TwHelp.launchURI(popText()); }
                catch (TwStatus oErrorStatus) {} break;
            default:
                System.out.println("Unknown expression code");
                return false;
            }
        }
    }


    private void pushParameter(int nParamNumber)
    {
        try
        {
            TwParamValue oValue = TwConfig.readParam(nParamNumber,
                                                     TwUIEngine.getEngine().getInstanceName(),
                                                     null);
            switch (oValue.getType())
            {
            case 0:
                push(new Integer((int)((TwParamUnsignedValue)oValue).m_nValue)); break;
            case 1:
                push(((TwParamStringValue)oValue).m_strValue); break;
            case 3:
                push(new Integer(((TwParamSignedValue)oValue).m_nValue)); break;
            default:
                push(null);
            }
        }
        catch (TwStatus oErrorStatus) { push(null); }
    }


    private void pushVariable(byte bVariableNumber, TwUIFileHandler oHandler)
    {
        Object oResultValue = null;

        switch (bVariableNumber)
        {
        case ' ':
            oResultValue = oHandler.getCommon().getValue(); break;
        case '!':
            oResultValue = TwUIEngine.getEngine().getControllerModule(); break;
        case '"':
            oResultValue = TwUIEngine.getEngine().getControllerName(); break;
        case '#':
            oResultValue = TwUIEngine.getEngine().getControllerPort(); break;
        case '$':
            oResultValue = TwUIEngine.getEngine().getControllerBus(); break;
        case '%':
            oResultValue = new Integer(TwUIEngine.getEngine().getInstanceNumber()); break;
        case '&':
            oResultValue = TwUIEngine.getEngine().getInstanceName(); break;
        case '\'':
            oResultValue = TwUIEngine.getEngine().getRegionName(); break;
        case '(':
            oResultValue = new Integer(TwUIEngine.getEngine().getControllerCount()); break;
        case ')':
            oResultValue = System.getProperty("os.name"); break;
        case '*':
            oResultValue = System.getProperty("java.version") + " from " + System.getProperty("java.vendor");
            break;
        case '+':
            oResultValue = TwUIEngine.getEngine().getFirmwareVersion(); break;
        case ',':
            oResultValue = TwUIEngine.getEngine().getControllerStatus(); break;
        case '-':
            oResultValue = TwUIEngine.getEngine().getControllerID(); break;
        default:
            System.out.println("Unknown variable code");
        }

        push(oResultValue);
    }


    private void push(Object oValue)
    {
        Object[] oNewStack;
        int nNewStackIndex;


        if (m_nUsed == m_nAllocated)
        {

            m_nAllocated += 32;

            oNewStack = new Object[m_nAllocated];


            if (m_oStack != null)
            {
	    		for (nNewStackIndex = 0; nNewStackIndex < m_nUsed; nNewStackIndex++)
	    			oNewStack[nNewStackIndex] = m_oStack[nNewStackIndex];
            }

            m_oStack = oNewStack;
        }


        m_oStack[m_nUsed++] = oValue;
    }


    private boolean isText(int nOffset)
    {
        if (nOffset >= m_nUsed) return false;

        if (nOffset < 0) return false;

        return m_oStack[m_nUsed - (nOffset + 1)] instanceof String;
    }


    private void select(TwUIOffset oOffset, TwUIFile oUIFile)
    {
        int nStackIndex = oUIFile.getInt(oOffset);
        int nInstance = popNumber();

        Object oSelectedValue = null;
        Object oStackTop;

        while (nStackIndex > 0)
        {
            nStackIndex--;

            oStackTop = getTop();

            pop();

            if (nInstance == nStackIndex)
                oSelectedValue = oStackTop;
        }

        push(oSelectedValue);
    }


    private void format(TwUIOffset oOffset, TwUIFile oUIFile)
    {
        int nParamCount = oUIFile.getInt(oOffset);
        String strFormatString = popText();

        Object[] arrParams = prepareFunction(nParamCount);

        if (arrParams == null)
            push(null);
        else
            push(TwLang.formatMessage(strFormatString, arrParams));
    }


    private void concatenate()
    {
        Object oStackTop = getTop();

        pop();

        if (oStackTop == null) return;

        Object oSecondItem = getTop();

        pop();

        if (oSecondItem == null)
            push(oStackTop);
        else
            push(toText(oSecondItem) + toText(oStackTop));
    }


    private int compare()
    {
        Object oStackTop = getTop();

        pop();

        Object oSecondItem = getTop();

        pop();

        int nLeftOperand;
        int nRightOperand;

        if ((oSecondItem instanceof String) || (oStackTop instanceof String))
            return toText(oSecondItem).compareTo(toText(oStackTop));
        else
        {
            nLeftOperand = toNumber(oSecondItem);
            nRightOperand = toNumber(oStackTop);

            if (nLeftOperand == nRightOperand)
                return 0;
            else
                if (nLeftOperand > nRightOperand)
                    return 1;
                else
                    return -1;
        }
    }


    private boolean popParameter(TwUIOffset oExpressionOffset, TwUIFile oUIFile, int nHandle)
    {
        int nParamNumber = oUIFile.getInt(oExpressionOffset);

        TwParamValue oValue = null;

        switch (oUIFile.getCode(oExpressionOffset))
        {
        case 0:
            oValue = new TwParamUnsignedValue(popNumber()); break;
        case 1:
            oValue = new TwParamStringValue(popText()); break;
        case 3:
            oValue = new TwParamSignedValue(popNumber()); break;
        default: pop(); return true;
        }

        try
        {
            TwConfig.writeTransactionParam(nHandle, nParamNumber,
                                           TwUIEngine.getEngine().getInstanceName(),
                                           null, oValue);
        }
        catch (TwStatus oErrorStatus) { return false; }

        return true;
    }


    private void popVariable(byte bVariableNumber, TwUIFileHandler oHandler)
    {
        Object oStackTop = getTop();

        pop();

        switch (bVariableNumber)
        {
        case ' ':
            push(oStackTop);
            TwUICommon oCommon = oHandler.getCommon();
            oCommon.setValue(oCommon.getValueType(), this);
            break;
        case '%':
            TwUIEngine oEngine = TwUIEngine.getEngine();
            if (null != oEngine)
            {
            	oEngine.selectPort(toNumber(oStackTop));
            	oEngine.updateConfig(null);
            }
        	break;
        case '-':
            TwUIEngine.getEngine().selectControllerID((String)oStackTop);
        	break;
        default:
        }
    }


    private int popNumber()
    {
        int nPoppedInteger = getNumber();

        pop();

        return nPoppedInteger;
    }


    private String popText()
    {
        String strPoppedText = getText();

        pop();

        return strPoppedText;
    }


    private void pop()
    {
        if (m_nUsed > 0) m_nUsed--;
    }


    public int getNumber()
    {
        return toNumber(getTop());
    }


    public String getText()
    {
        return toText(getTop());
    }


    private int toNumber(Object oValue)
    {
        if (oValue == null) return 0;

        if (oValue instanceof Boolean)
            return ((Boolean)oValue).booleanValue() ? 1 : 0;

        if (oValue instanceof Integer) return ((Integer)oValue).intValue();

        if (oValue instanceof String)
        {
            try { return Integer.parseInt((String)oValue); }
            catch (NumberFormatException oException) { return 0; }
        }

        return 0;
    }


    private String toText(Object oValue)
    {
        if (oValue == null) return "";

        if (oValue instanceof String) return (String)oValue;

        if (oValue instanceof Boolean) return oValue.toString();

        if (oValue instanceof Integer) return oValue.toString();

        return null;
    }


    public boolean getBoolean()
    {
        Object oValue = getTop();

        if (oValue == null) return false;

        if (oValue instanceof Boolean) return ((Boolean)oValue).booleanValue();

        if (oValue instanceof Integer) return ((Integer)oValue).intValue() != 0;

        if (oValue instanceof String) return Boolean.valueOf((String)oValue).booleanValue();

        return false;
    }


    private Object getTop()
    {
        if (m_nUsed == 0) return null;

        return m_oStack[m_nUsed - 1];
    }


    private void processNumericFunction(String strFunction, int nParamCount,
                                        TwUIFileHandler oHandler, boolean bApply)
    {
        Object[] arrParams = prepareFunction(nParamCount);

        if ((arrParams == null) || (!bApply))
            push(null);
        else
        {
            TwLibrary oLibrary = oHandler.getCommon().getLibrary();

            if (oLibrary == null)
                push(null);
            else
                push(new Integer(oLibrary.invokeIntFunction(oHandler, strFunction, arrParams)));
        }
    }


    private void processTextFunction(String strFunction, int nParamCount,
                                     TwUIFileHandler oHandler, boolean bApply)
    {
        Object[] arrParams = prepareFunction(nParamCount);

        if ((arrParams == null) || (!bApply))
            push(null);
        else
        {
            TwLibrary oLibrary = oHandler.getCommon().getLibrary();

            if (oLibrary == null)
                push(null);
            else
                push(oLibrary.invokeTextFunction(oHandler, strFunction, arrParams));
        }
    }


    private void processVoidFunction(String strFunction, int nParamCount,
                                     TwUIFileHandler oHandler, boolean bApply)
    {
        Object[] arrParams = prepareFunction(nParamCount);

        if ((arrParams == null) || (!bApply))
            return;
        else
        {
            TwLibrary oLibrary = oHandler.getCommon().getLibrary();

            if (oLibrary != null) oLibrary.invokeVoidFunction(oHandler, strFunction, arrParams);
        }
    }


    Object[] prepareFunction(int nParamCount)
    {
        Object[] arrParams = new Object[nParamCount];
        int nCurrentParam;

        for (nCurrentParam = 0; nCurrentParam < nParamCount; nCurrentParam++)
        {
            arrParams[nCurrentParam] = getTop();
            pop();
        }

        return arrParams;
    }
}
