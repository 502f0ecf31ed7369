package CalraLin;

import javax.microedition.lcdui.Graphics;

/**
 * Seven-segment digits drawn with lines in the current colour. A segment is p pixels long, so a
 * glyph is p+1 wide and 2p+1 high: 3x5 for p = 2.
 */
public class Digit {

	// Segments a (top), b (top right), c (bottom right), d (bottom), e (bottom left),
	// f (top left), g (middle) as bits 0 to 6.
	private static final int[] SEGMENTS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D,
			0x7D, 0x07, 0x7F, 0x6F };

	public static void drawHDigit(Graphics g, int x, int y, int digit, int p) {
		int s = SEGMENTS[digit];
		if ((s & 0x01) != 0)
			g.drawLine(x, y, x + p, y);
		if ((s & 0x02) != 0)
			g.drawLine(x + p, y, x + p, y + p);
		if ((s & 0x04) != 0)
			g.drawLine(x + p, y + p, x + p, y + 2 * p);
		if ((s & 0x08) != 0)
			g.drawLine(x, y + 2 * p, x + p, y + 2 * p);
		if ((s & 0x10) != 0)
			g.drawLine(x, y + p, x, y + 2 * p);
		if ((s & 0x20) != 0)
			g.drawLine(x, y, x, y + p);
		if ((s & 0x40) != 0)
			g.drawLine(x, y + p, x + p, y + p);
	}
}
