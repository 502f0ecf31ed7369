/*
 * Draws one frame of a sprite through DirectGraphics.drawPixels, with all frames stored one after
 * another in a single short array; setFrame picks the frame and setPosition the place.
 */
import com.nokia.mid.ui.DirectGraphics;

public class Sprite {
	private int x;
	private int y;
	private int frame;
	private int offset;
	
	private int width;
	private int height;
	private int alpha;
		
	private boolean transparent;
	public boolean visible;
	
	private short[] pixels;
	
	public Sprite(short[] pixelData, boolean supportsAlpha, int spriteWidth, int spriteHeight, int frames, int xOffset) {
		alpha = xOffset;
		pixels = pixelData;
		width = spriteWidth;
		height = spriteHeight;
		
		offset = 0;
		transparent = supportsAlpha;
		x = 0;
		y = 0;
		visible = true;
	}
	
	public void setPosition(int xPos, int yPos) {
		x = xPos;
		y = yPos;
	}
	
	public void setVisible(boolean visibility) {
		visible = visibility;
	}
	
	public void setFrame(int frameNumber) {
		frame = frameNumber;
		// For example, a 16 by 16 sprite on frame 2 starts at element 512.
		offset = width * height * frame;
	}
		
	
	
	public void draw(DirectGraphics dg) {
		// Passes width as the scan length and manipulation 0, and passes the value stored in
		// alpha, which comes from the xOffset argument, as the pixel format.
		if (visible == true) dg.drawPixels(pixels, transparent, offset, width, x, y, width, height, 0, alpha);
	}
}
