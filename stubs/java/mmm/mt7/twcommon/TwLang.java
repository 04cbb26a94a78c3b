// Stand-in for the driver suite's string table: reads the resource bundle TwLang.
package mmm.mt7.twcommon;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;


public class TwLang
{
    public static String getString(int nStringID) throws TwStatus
    {
        try
        {
            return ResourceBundle.getBundle("TwLang").getString(Integer.toString(nStringID));
        }
        catch (MissingResourceException oException)
        {
            throw new TwStatus("No string " + nStringID);
        }
    }


    public static String formatMessage(String strFormat, Object[] arrParams)
    {
        return MessageFormat.format(strFormat, arrParams);
    }
}
