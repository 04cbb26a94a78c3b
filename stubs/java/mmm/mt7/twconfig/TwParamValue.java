// Stand-in for the driver suite's parameter value: the base of the typed values.
package mmm.mt7.twconfig;


public abstract class TwParamValue
{
    public abstract int getType();
}
