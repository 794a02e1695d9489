import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Shit extends MIDlet {

    /**
     * Static so other classes reach the one running canvas; each startApp call replaces it with a
     * fresh canvas.
     */
    public static BubbleGameCanvas canvas;

    public Shit() 
    {
    }

    public void startApp() 
    {
        System.gc();
        canvas = new BubbleGameCanvas(true, this);
        Display.getDisplay(this).setCurrent(canvas);
        canvas.setFullScreenMode(true);
        canvas.init();
        
    }

    public void pauseApp() 
    {

    }

    public void destroyApp(boolean b) 
    {
        try
        {
            // Any failure opening the URL is swallowed so the MIDlet still clears its display and
            // exits.
            platformRequest("http://portal.example/?partner=PARTNER_ID");
        }
        catch(Exception h)
        {
        }
        Display.getDisplay(this).setCurrent(null );
        notifyDestroyed();
    }

}
