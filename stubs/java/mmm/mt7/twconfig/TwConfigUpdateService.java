// Stand-in for the driver suite's configuration change service: tells listeners of commits.
package mmm.mt7.twconfig;

import java.util.concurrent.CopyOnWriteArrayList;


public class TwConfigUpdateService
{
    private static final CopyOnWriteArrayList<TwConfigUpdateListener> m_oListeners =
        new CopyOnWriteArrayList<>();


    public static void addListener(TwConfigUpdateListener oListener)
    {
        m_oListeners.addIfAbsent(oListener);
    }


    static void notifyListeners(TwConfigUpdateEvent oEvent)
    {
        for (TwConfigUpdateListener oListener : m_oListeners) oListener.updateConfig(oEvent);
    }
}
