// Stand-in for the driver suite's controller: serves one line of the device list.
package mmm.mt7.twappio;

import java.util.Arrays;

import mmm.mt7.twcommon.TwStatus;


public class TwAppIOController
{
    protected String[] m_arrFields;


    public TwAppIOController(int nPort, int nAccess) throws TwStatus
    {
        String strLine = TwAppIODriver.loadDevices().getProperty(Integer.toString(nPort));
        if (strLine == null) throw new TwStatus("No controller at port " + nPort);

        m_arrFields = Arrays.copyOf(strLine.trim().split("\\s*,\\s*", 7), 7);
    }


    public String[] getDeviceIDs() throws TwStatus
    {
        return Arrays.copyOfRange(m_arrFields, 0, 2);
    }


    public String[] getPortIDs() throws TwStatus
    {
        return Arrays.copyOfRange(m_arrFields, 2, 4);
    }


    public String[] getFirmwareInfo() throws TwStatus
    {
        return Arrays.copyOfRange(m_arrFields, 4, 7);
    }


    public void close() throws TwStatus {}
}
