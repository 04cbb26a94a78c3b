// Stand-in for the driver suite's configuration change listener.
package mmm.mt7.twconfig;


public interface TwConfigUpdateListener
{
    void updateConfig(TwConfigUpdateEvent oEvent);
}
