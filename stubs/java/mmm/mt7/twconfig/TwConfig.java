// Stand-in for the driver suite's parameter store: keeps parameters in a properties file.
package mmm.mt7.twconfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import mmm.mt7.twcommon.TwStatus;


public class TwConfig
{
    private static int m_nLastHandle;

    private static final Map<Integer, Map<String, String>> m_oTransactions = new HashMap<>();


    public static TwParamValue readParam(int nParam, String strInstance, String strRegion)
        throws TwStatus
    {
        String strValue = load(false).getProperty(getKey(nParam, strInstance));
        if (strValue == null) throw new TwStatus("No parameter " + nParam);

        try
        {
            if (strValue.startsWith("0:"))
                return new TwParamUnsignedValue(Long.parseLong(strValue.substring(2)));
            if (strValue.startsWith("1:")) return new TwParamStringValue(strValue.substring(2));
            if (strValue.startsWith("3:"))
                return new TwParamSignedValue(Integer.parseInt(strValue.substring(2)));
        }
        catch (NumberFormatException oException) {}

        throw new TwStatus("Bad value of parameter " + nParam);
    }


    public static synchronized int startSystemTransaction() throws TwStatus
    {
        m_oTransactions.put(++m_nLastHandle, new HashMap<>());
        return m_nLastHandle;
    }


    public static synchronized void writeTransactionParam(int nHandle, int nParam,
                                                          String strInstance, String strRegion,
                                                          TwParamValue oValue) throws TwStatus
    {
        String strText;

        switch (oValue.getType())
        {
        case 0: strText = Long.toString(((TwParamUnsignedValue)oValue).m_nValue); break;
        case 1: strText = ((TwParamStringValue)oValue).m_strValue; break;
        case 3: strText = Integer.toString(((TwParamSignedValue)oValue).m_nValue); break;
        default: throw new TwStatus("Unknown type");
        }

        getTransaction(nHandle).put(getKey(nParam, strInstance), oValue.getType() + ":" + strText);
    }


    public static void commitTransactionToSystem(int nHandle) throws TwStatus
    {
        // Listeners are told outside the lock, since they may start transactions of their own.
        store(nHandle);
        TwConfigUpdateService.notifyListeners(new TwConfigUpdateEvent(TwConfig.class));
    }


    public static synchronized void terminateTransaction(int nHandle) throws TwStatus
    {
        if (m_oTransactions.remove(nHandle) == null) throw new TwStatus("Unknown handle");
    }


    public static String getInstanceFromID(String strID) throws TwStatus
    {
        Properties oProperties = load(false);

        for (String strKey : oProperties.stringPropertyNames())
            if (strKey.endsWith(".31") && oProperties.getProperty(strKey).equals("1:" + strID))
                return strKey.substring(0, strKey.length() - 3);

        throw new TwStatus("No instance for " + strID);
    }


    private static String getKey(int nParam, String strInstance)
    {
        return Objects.toString(strInstance, "") + "." + nParam;
    }


    private static Map<String, String> getTransaction(int nHandle) throws TwStatus
    {
        Map<String, String> oValues = m_oTransactions.get(nHandle);
        if (oValues == null) throw new TwStatus("Unknown handle");
        return oValues;
    }


    private static File getFile()
    {
        return new File(System.getProperty("twconfig.file", "stubs/config.properties"));
    }


    private static synchronized Properties load(boolean bMissingEmpty) throws TwStatus
    {
        Properties oProperties = new Properties();
        if (bMissingEmpty && !getFile().exists()) return oProperties;

        try (InputStream oInput = new FileInputStream(getFile())) { oProperties.load(oInput); }
        catch (IOException oException) { throw new TwStatus(oException.toString()); }

        return oProperties;
    }


    private static synchronized void store(int nHandle) throws TwStatus
    {
        Map<String, String> oValues = getTransaction(nHandle);
        Properties oProperties = load(true);
        oProperties.putAll(oValues);

        try (OutputStream oOutput = new FileOutputStream(getFile()))
        {
            oProperties.store(oOutput, null);
        }
        catch (IOException oException) { throw new TwStatus(oException.toString()); }

        oValues.clear();
    }
}
