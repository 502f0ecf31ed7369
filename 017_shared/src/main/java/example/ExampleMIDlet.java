/*
 * Builds a small demo on the library. startApp asks GameCanvas.createCanvas for a canvas, wraps it
 * in a Square and passes painting and input to the Square through CanvasInterface.set. The Square
 * paints a yellow 10-pixel square on blue, moves it 5 pixels per direction key, jumps it to the
 * pointer and names the last direction at the bottom. The Exit command is added only when the
 * canvas reports command support. startApp and pauseApp switch the Square's visibility, and the
 * Square does not paint while it is hidden.
 */
package example;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import com.garmefen.midp.shared.CanvasInterface;
import com.garmefen.midp.shared.GameCanvas;
import com.hellomoto.fullscreen.FullCn;

/**
 * Example caller of the library: a GameCanvas on the canvas that createCanvas chooses. The square
 * moves with the game keys (or jumps to the pointer); the bottom line names the key of the last
 * action.
 */
public class ExampleMIDlet extends MIDlet {

    static class Square extends GameCanvas {
        /**
         * Top-left corner of the square in canvas pixels; the pointer sets it directly, with no
         * bounds check.
         */
        int x = 20, y = 20;
        /**
         * Game action of the last move; it stays 0 until the first one, and only direction actions
         * are stored here.
         */
        int lastAction;
        final Command exit = new Command("Exit", Command.EXIT, 1);
        final MIDlet midlet;

        Square(FullCn canvas, MIDlet midlet) {
            super(canvas);
            this.midlet = midlet;
        }

        public void paint(Graphics g) {
            g.setColor(0x000080);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFF00);
            g.fillRect(x, y, 10, 10);
            // Nothing shows at the bottom before the first move.
            if (lastAction != 0) {
                g.drawString(getKeyName(lastAction), 2, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
            }
        }

        public void keyPressed(int keyCode) {
            // key2game also maps keypad digits, so 6 moves right just like RIGHT.
            int action = key2game(keyCode);
            switch (action) {
                case javax.microedition.lcdui.Canvas.UP: y -= 5; break;
                case javax.microedition.lcdui.Canvas.DOWN: y += 5; break;
                case javax.microedition.lcdui.Canvas.LEFT: x -= 5; break;
                case javax.microedition.lcdui.Canvas.RIGHT: x += 5; break;
                // Any other action, FIRE included, changes nothing and triggers no repaint.
                default: return;
            }
            lastAction = action;
            repaint();
        }

        public void keyRepeated(int keyCode) {
            // A held key keeps moving the square.
            keyPressed(keyCode);
        }

        public void pointerPressed(int px, int py) {
            x = px;
            y = py;
            repaint();
        }

        public void pointerDragged(int px, int py) {
            // Dragging follows the pointer just as a press does.
            pointerPressed(px, py);
        }

        public void commandAction(Command c, Displayable d) {
            if (c == exit) {
                midlet.notifyDestroyed();
            }
        }
    }

    Square square;

    protected void startApp() {
        // startApp runs again after each pause, so the canvas and the Square are built only on the
        // first call.
        if (square == null) {
            FullCn canvas = GameCanvas.createCanvas();
            square = new Square(canvas, this);
            ((CanvasInterface) canvas).set(square);
            // Commands only go on a canvas that reports it supports them.
            if (((CanvasInterface) canvas).supportCommands()) {
                canvas.addCommand(square.exit);
                canvas.setCommandListener(square);
            }
            Display.getDisplay(this).setCurrent(canvas);
        }
        // Painting resumes on every start or resume.
        square.setVisible(true);
    }

    protected void pauseApp() {
        square.setVisible(false);
    }

    protected void destroyApp(boolean unconditional) {
    }
}
