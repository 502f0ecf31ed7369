import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers shared by the screens.
 */
public class GFX {

	/**
	 * Fills the whole canvas with the colour (0xRRGGBB).
	 */
	public static void clearScreen(Canvas c, Graphics g, int colour){
		g.setColor(colour);
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
	}
}
