// Stand-in for the driver suite's signed parameter value.
package mmm.mt7.twconfig;


public class TwParamSignedValue extends TwParamValue
{
    public int m_nValue;


    public TwParamSignedValue(int nValue) { m_nValue = nValue; }


    public int getType() { return 3; }
}
