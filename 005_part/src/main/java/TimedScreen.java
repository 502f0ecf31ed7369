/*
 * Shows a screen for delay milliseconds, then cancels its timer, calls onLeave and switches the
 * canvas to nextScreen. Leaving early cancels the timer, and key presses are ignored.
 */
import java.util.Timer;
import java.util.TimerTask;

public class TimedScreen extends GameScreen {
    
    private Timer timer;

    public int delay;

    public TimedScreen(
    	GameCanvas display, 
    	GameScreen nextScreen, 
    	Widget[] sprites, 
    	int background, 
    	int delay)    	
    {    	    	
    	super(display, null, nextScreen, sprites, background);
    	this.delay = delay;
    	timer = new Timer();
    }

    public void onEnter() {
    	// A cancelled java.util.Timer can't take new tasks, so each entry cancels the old timer
    	// and schedules on a new one.
    	timer.cancel();
    	timer = new Timer();
    	timer.schedule(new TimerTask() {
    		public void run() {
    			timer.cancel();
    			onLeave();
    			display.setScreen(nextScreen);
    		}
    	}, delay);        	
    }

    public void keyPressed(int code) {
    }

    public void onExit() {
    	timer.cancel();    	
    }
}
