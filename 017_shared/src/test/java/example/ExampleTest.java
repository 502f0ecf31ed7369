/*
 * Starts ExampleMIDlet once in the emulator. Through it, the tests check that createCanvas falls
 * back to DefaultCanvas, that painting, keys and the pointer reach the Square, and that the Exit
 * soft key ends the app. The jobs run in name order. Job3 ends the MIDlet, so the key2game test,
 * which sorts after the jobs, only calls the Square directly.
 */
package example;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.garmefen.midp.shared.DefaultCanvas;

import testkit.Phone;

/** The library through its example caller, in the emulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExampleTest {

    static ExampleMIDlet midlet;

    @BeforeClass
    public static void start() {
        midlet = (ExampleMIDlet) Phone.start("example.ExampleMIDlet");
    }

    @Test
    public void job1CreateCanvasChoosesDefaultCanvasAndPaintReachesTheSubclass() {
        // the stand-in Nokia classes load, but there is no NokiaCanvas: the code falls back
        assertTrue(Phone.current() instanceof DefaultCanvas);
        // The Square wraps the very canvas that is showing.
        assertSame(Phone.current(), midlet.square.getCanvas());
        int[] px = Phone.screen(176, 220);
        assertEquals(0x000080, px[0]);
        // Pixel (25, 25) lies inside the square drawn at (20, 20) with side 10, at index 25 * 176
        // + 25.
        assertEquals(0xFFFF00, px[25 * 176 + 25]);

        // while hidden the subclass does not paint
        midlet.square.setVisible(false);
        // Paints onto an all-white offscreen image; if the hidden Square painted, pixel (0, 0)
        // would turn blue.
        Image img = Image.createImage(176, 220);
        Graphics g = img.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 176, 220);
        ((DefaultCanvas) Phone.current()).paint(g);
        int[] one = new int[1];
        img.getRGB(one, 0, 1, 0, 0, 1, 1);
        // Masks off the alpha byte that getRGB returns.
        assertEquals(0xFFFFFF, one[0] & 0xFFFFFF);
        midlet.square.setVisible(true);
    }

    @Test
    public void job2KeysAndPointerReachTheSubclass() {
        ExampleMIDlet.Square s = midlet.square;
        int x = s.x, y = s.y;
        // RIGHT and keypad 6 each move 5 to the right, and DOWN moves 5 down: +10 and +5.
        Phone.press(Phone.RIGHT, '6', Phone.DOWN);
        assertEquals(x + 10, s.x);
        assertEquals(y + 5, s.y);
        assertEquals(Canvas.DOWN, s.lastAction);
        assertEquals(s.getCanvas().getKeyName(Phone.DOWN), s.getKeyName(Canvas.DOWN));

        // The pointer event goes straight to the canvas, and settle lets it be handled before the
        // checks.
        Phone.access().pointerPressed(100, 60);
        Phone.settle();
        assertEquals(100, s.x);
        assertEquals(60, s.y);
    }

    @Test
    public void job3ExitOnTheSoftKeyEndsTheExample() {
        // DefaultCanvas supports commands: out of full-screen mode the soft keys fire them
        assertFalse(Phone.access().isFullScreenMode());
        // The only command is Exit, and it sits on a soft key.
        assertEquals("Exit", Phone.commands().get(0).getLabel());
        Phone.command("Exit");
        assertTrue("the example did not end", Phone.waitFor(() -> Phone.midlet() != midlet, 5000));
    }

    @Test
    public void key2gameMapsKeypadKeysAndPassesOthersThrough() {
        ExampleMIDlet.Square s = midlet.square;
        // Keypad digits map to game actions and pound to GAME_D; 0 and unknown codes such as -20
        // pass through unchanged.
        assertEquals(Canvas.UP, s.key2game(Phone.UP));
        assertEquals(Canvas.LEFT, s.key2game(Canvas.KEY_NUM4));
        assertEquals(Canvas.FIRE, s.key2game(Canvas.KEY_NUM5));
        assertEquals(Canvas.GAME_D, s.key2game(Canvas.KEY_POUND));
        assertEquals(Canvas.KEY_NUM0, s.key2game(Canvas.KEY_NUM0));
        assertEquals(-20, s.key2game(-20));
    }
}
