// Stand-in for the driver suite's I/O driver: lists the controllers of a properties file.
package mmm.mt7.twappio;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import mmm.mt7.twcommon.TwStatus;


public class TwAppIODriver
{
    protected Properties m_oDevices;


    public TwAppIODriver(int nVersion) throws TwStatus { m_oDevices = loadDevices(); }


    public int[] getDevices() throws TwStatus
    {
        int[] arrPorts = m_oDevices.stringPropertyNames().stream()
                                   .mapToInt(Integer::parseInt).sorted().toArray();
        return (arrPorts.length == 0) ? null : arrPorts;
    }


    public void close() throws TwStatus {}


    static Properties loadDevices() throws TwStatus
    {
        Properties oDevices = new Properties();

        try (InputStream oInput = new FileInputStream(
                 System.getProperty("twappio.devices", "stubs/devices.properties")))
        {
            oDevices.load(oInput);
        }
        catch (IOException oException) { throw new TwStatus(oException.toString()); }

        return oDevices;
    }
}
