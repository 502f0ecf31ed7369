/*
 * Full-screen splash that shows splash.png centred with the MIDlet-Vendor property below it, then
 * hands the next screen to the midlet through splashDone. Either the 4000 ms timer set by
 * startTimer or any key press ends it, and finish nulls the timer under a lock so splashDone runs
 * only once.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Canvas for showing the project splash screen.
 */
class SplashScreen extends FullCanvas
{
    private final TennisGameMIDlet midlet;
    private final Displayable next;
    private Image splash;
    private Timer timer = new Timer();
    
    SplashScreen(TennisGameMIDlet midlet, Displayable next)
    {
        this.midlet = midlet;
        this.next = next;
        try
        {
            splash = Image.createImage("/splash.png");
        }
        catch (IOException ex)
        {
            // A missing image leaves splash null, and paint lays out with zero size.
            splash = null;
        }
    }
    
    void startTimer()
    {
        // Cancels any earlier timer so that only one task is pending.
        if (timer != null) timer.cancel();
        timer = new Timer();
        TimerTask task = new TimerTask()
        {
            public void run()
            {
                if (timer != null) finish();
            }
        };
        timer.schedule(task, 4000);
    }
    
    private synchronized void finish()
    {
        if (timer == null) return;
        timer.cancel();
        timer = null;
        midlet.splashDone(next);
    }
    
    public void paint(Graphics g)
    {
        int iw = splash == null ? 0 : splash.getWidth();
        int ih  = splash == null ? 0 : splash.getHeight();
        int w = getWidth();
        int h = getHeight();
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL  );
        g.setColor(0xcdcc00);
        g.fillRect(0, 0, w, h);
        // Centres the image and vendor text as one block when both fit: h 208, an image 100 high
        // and font 14 give (208 - 100 - 18) / 2 = 45, with the text at 149.
        int y = (h - ih );
        if (h >= ih + f.getHeight() + 4)
        {
            y -= f.getHeight() + 4;
        }
        y /= 2;
        if (splash != null) g.drawImage(splash, w / 2, y, Graphics.HCENTER | Graphics.TOP);
        y += ih + 4;
        if (h >= y + f.getHeight())
        {
            g.setFont(f);
            g.setColor(0);
            g.drawString(
                midlet.getAppProperty("MIDlet-Vendor"),
                w / 2,
                y,
                Graphics.HCENTER | Graphics.TOP);
        }
    }
    
    public void keyPressed(int keyCode)
    {
        finish();
    }
    
}
