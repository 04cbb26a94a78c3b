// Stand-in for the driver suite's configuration change event.
package mmm.mt7.twconfig;

import java.util.EventObject;


public class TwConfigUpdateEvent extends EventObject
{
    public TwConfigUpdateEvent(Object oSource) { super(oSource); }
}
