// Stand-in for the driver suite's string parameter value.
package mmm.mt7.twconfig;


public class TwParamStringValue extends TwParamValue
{
    public String m_strValue;


    public TwParamStringValue(String strValue) { m_strValue = strValue; }


    public int getType() { return 1; }
}
