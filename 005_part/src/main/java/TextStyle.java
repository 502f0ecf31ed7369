/*
 * Font, colours and padding that Label reads. The constructors set either a device Font or a
 * BitmapFont, and -1 as background or border colour means that part is not drawn.
 */
import javax.microedition.lcdui.Font;

public class TextStyle {
	public Font font;
	public BitmapFont bitmapFont;
	public int textColor;
	public int backgroundColor;
	public int borderColor;
	public int padTop;
	public int padLeft;
	public int padBottom;
	public int padRight;

	/**
	 * Arguments come left, top, right, bottom, unlike the field order, so (…, 3, 3, 3, 1) puts 1
	 * at the bottom.
	 */
	public TextStyle(Font font, int textColor, int backgroundColor, int borderColor, int padLeft, int padTop, int padRight, int padBottom) {
		this.font = font;
		this.padTop = padTop;
		this.padLeft = padLeft;
		this.padBottom = padBottom;
		this.padRight = padRight;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.borderColor = borderColor;
	}
	
	public TextStyle(BitmapFont font, int textColor, int backgroundColor, int borderColor, int padLeft, int padTop, int padRight, int padBottom) {
		this.bitmapFont = font;
		this.padTop = padTop;
		this.padLeft = padLeft;
		this.padBottom = padBottom;
		this.padRight = padRight;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.borderColor = borderColor;
	}

	/**
	 * No background, border or padding.
	 */
	public TextStyle(Font font, int textColor) {
		this(font, textColor, -1, -1, 0, 0, 0, 0);
	}
	
}
