// Stand-in for the driver suite's native function library: calls Java methods by reflection.
package mmm.mt7.twcommon;


public class TwLibrary
{
    protected Object m_oFunctions;


    public TwLibrary(Object oFunctions) { m_oFunctions = oFunctions; }


    public int invokeIntFunction(Object oCaller, String strName, Object[] arrParams)
    {
        Object oResult = invoke(oCaller, strName, arrParams);
        return (oResult instanceof Number) ? ((Number)oResult).intValue() : 0;
    }


    public String invokeTextFunction(Object oCaller, String strName, Object[] arrParams)
    {
        Object oResult = invoke(oCaller, strName, arrParams);
        return (oResult == null) ? null : oResult.toString();
    }


    public void invokeVoidFunction(Object oCaller, String strName, Object[] arrParams)
    {
        invoke(oCaller, strName, arrParams);
    }


    private Object invoke(Object oCaller, String strName, Object[] arrParams)
    {
        try
        {
            return m_oFunctions.getClass().getMethod(strName, Object.class, Object[].class)
                               .invoke(m_oFunctions, oCaller, arrParams);
        }
        catch (NoSuchMethodException oException) { return null; }
        catch (ReflectiveOperationException oException) { throw new RuntimeException(oException); }
    }
}
