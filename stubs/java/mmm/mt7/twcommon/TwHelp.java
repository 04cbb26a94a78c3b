// Stand-in for the driver suite's help viewer and browser: prints what it would open.
package mmm.mt7.twcommon;


public class TwHelp
{
    public static void launch(String strTopic) throws TwStatus
    {
        System.out.println("Help: " + requireText(strTopic));
    }


    public static void launchURI(String strURI) throws TwStatus
    {
        System.out.println("Open: " + requireText(strURI));
    }


    private static String requireText(String strText) throws TwStatus
    {
        if ((strText == null) || strText.isEmpty()) throw new TwStatus("Empty argument");
        return strText;
    }
}
