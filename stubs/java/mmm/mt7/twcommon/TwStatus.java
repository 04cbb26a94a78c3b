// Stand-in for the driver suite's status exception.
package mmm.mt7.twcommon;


public class TwStatus extends Exception
{
    public TwStatus(String strMessage) { super(strMessage); }
}
