import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Shit extends MIDlet {

    /**
     * Static so other classes reach the one running canvas; the first startApp call of each MIDlet
     * makes it, and a resume keeps it.
     */
    public static BubbleGameCanvas canvas;

    public Shit() 
    {
    }

    public void startApp() 
    {
        // A resume after pauseApp finds its canvas still current, and the game goes on.
        if (canvas != null && Display.getDisplay(this).getCurrent() == canvas)
        {
            return;
        }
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
