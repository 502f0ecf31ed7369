/*
 * Base screen for the canvas: it draws an optional background fill, its sprites and, while busy,
 * an overlay, and turns key codes into actions. Fire or the left soft key sends fireCommand to the
 * listener or moves to nextScreen; the right soft key does the same with backCommand or parent.
 * Direction keys call moveBy with plus or minus step, which subclasses override. startLoop calls
 * update on its own thread once per interval until stopLoop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class GameScreen implements Runnable {
    
    public Widget overlay;

    /**
     * True while a fire action runs; keyPressed drops every key then, and paint shows the overlay.
     */
    public boolean busy = false;

    public GameCanvas display;
    public MenuScreen parent;
    public GameScreen nextScreen;
    public Widget[] sprites;
    public Command fireCommand;
    public Command backCommand;
    public CommandListener commandListener;
    
    /**
     * Fill colour for the whole area; -1 skips the fill.
     */
    public int background;
    
    public int step;

    public SoundPlayer moveSound;
    public SoundPlayer fireSound;
    public SoundPlayer backSound;

    public int interval = 0;
    public int frame = 0;

    private Thread loopThread;
    /**
     * Volatile so the loop thread sees stopLoop's write; the loop ends after the update in
     * progress.
     */
    private volatile boolean running;
   
    public GameScreen(
        GameCanvas display, 
        MenuScreen parent, 
        GameScreen nextScreen, 
        Widget[] sprites,
        int background) 
    {    	
        this.display = display;
        this.parent = parent;
        this.nextScreen = nextScreen;
        this.sprites = sprites;
        this.fireCommand = null;
        this.backCommand = null;
        this.commandListener = null;

        this.background = background;
    }
    
    public void startLoop(int interval) {
    	this.interval = interval;
        running = true;
    	loopThread = new Thread(this);
    	loopThread.start();
    }
    
    public void run() {

    	while (running) {
    	
	        frame++;
	    
	        try {	        			        	
	            // Sleeps only the rest of the interval: with interval 50 and an update taking 20
	            // ms the thread sleeps 30; an update over 50 ms starts the next frame at once.
	            long start = System.currentTimeMillis();	
	            update(frame);
	            long duration = System.currentTimeMillis() - start;
	            if (duration < interval) {
	            	Thread.sleep(interval - duration);
	            }
	        }
	        catch (InterruptedException err) {
	            System.out.println(err);	        
	        }
    	}
    }
    
    public void stopLoop() {
        running = false;
    }
    
    public void update(int frame) {
    }
    
    public void paint(Graphics g) {

        g.setClip(0, 0, 176, 208);
        if (background != -1) {
            g.setColor(background);    
            g.fillRect(0, 0, 176, 208);
        }
        int length = sprites.length;
        for (int i = 0; i < length; i++) {
            sprites[i].paint(g);
        }
        if (this.busy && this.overlay != null) {
        	this.overlay.paint(g);
        }
    }
    
    public void onEnter() {
    }
    
    public void onExit() {
    }
    
    public void onLeave() {    
    }

    public void onBack() {
    }

    public void keyPressed(int code) {

    	if (busy) {
    		return;
    	}
    	
        int action = ((Canvas)display).getGameAction(code);
        	
        // -6 is the left soft key
        if (action == Canvas.FIRE || code == -6) {

            // Set before the command runs so keys pressed meanwhile are dropped; the synchronous
            // repaint puts the overlay on screen before the work starts.
            this.busy = true;
            if (overlay != null) {
                ((Canvas)display).repaint(0, 0, 176, 208);
                ((Canvas)display).serviceRepaints();            
            }

            // A listener with a fire command takes precedence over nextScreen; onLeave runs only
            // before a screen switch.
            if (commandListener != null && fireCommand != null) {
                commandListener.commandAction(fireCommand, display);
            }
            else     	    
        	if (this.nextScreen != null) {
                this.onLeave();
        		display.setScreen(nextScreen);
        	}
            
            this.busy = false;
            
            if (fireSound != null) {
                fireSound.play2(1);
            }
        }
        // -7 is the right soft key
        else if (code == -7) {
            if (commandListener != null && backCommand != null) {
                commandListener.commandAction(backCommand, display);
            }
            else if (parent != null) {
                this.onBack();
                display.setScreen(parent);
            }
            if (backSound != null) {
                backSound.play2(1);
            }
        }
        else switch (action) {

        // Up and left move back by step, down and right forward; other keys only get the repaint
        // below.
        case Canvas.UP:
        case Canvas.LEFT:
        	
            moveBy(-step);            
            break;
        
        case Canvas.DOWN:
        case Canvas.RIGHT:

            moveBy(step);
            break;
        }
        ((Canvas)display).repaint(0, 0, 176, 208);
    }
    
    public void keyReleased(int code) {
    }
    
    public void moveBy(int distance) {
    }
    
    public void setCommandListener(CommandListener listener) {
    	commandListener = listener;
    }
}
