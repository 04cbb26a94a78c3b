/*
 * Timer task that, on each run, opens a driver, hands it to the engine to refresh the device list,
 * and then closes it; when opening fails, the engine receives null.
 */
package mmm.mt7.twui.twuiengine;

import java.util.TimerTask;

import mmm.mt7.twappio.TwAppIODriver;
import mmm.mt7.twcommon.TwStatus;


public class TwUIDriverMonitor extends TimerTask
{
    public void run()
    {
        TwAppIODriver oDriver = null;

        try { oDriver = new TwAppIODriver(1); }
        catch (TwStatus oErrorStatus) {}

        TwUIEngine.getEngine().readDeviceList(oDriver);

        if (oDriver != null)
        {
            try { oDriver.close(); } catch (TwStatus oErrorStatus) {}
        }
    }
}
