/*
 * Full-screen canvas that forwards painting and key presses and releases to the current
 * GameScreen, and does nothing while none is set. setScreen is where screens change: it runs the
 * old screen's onExit, then the new one's onEnter, then redraws at once.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas {

    /** Holds value of property current. */
    public GameScreen current;

    public void paint(Graphics g) {        
        if (current != null) {
            current.paint(g);
        }
    }

    protected void keyPressed(int code) {
        if (current != null) {
            current.keyPressed(code);        
        }
    }

    protected void keyReleased(int code) {
        if (current != null) {
            current.keyReleased(code);
        }
    }
    
    public void setScreen(GameScreen screen) {

        if (this.current != null) {
            this.current.onExit();
        }
        this.current = screen;
        if (this.current != null) {
            this.current.onEnter();
        }
        ((Canvas)this).repaint(0, 0, 176, 208);
        ((Canvas)this).serviceRepaints();
    }
}
