// Stand-in for the driver suite's unsigned parameter value.
package mmm.mt7.twconfig;


public class TwParamUnsignedValue extends TwParamValue
{
    public long m_nValue;


    public TwParamUnsignedValue(long nValue) { m_nValue = nValue; }


    public int getType() { return 0; }
}
