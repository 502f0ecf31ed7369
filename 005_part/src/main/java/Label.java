/*
 * Text widget drawn either with a device Font, with optional padding, background and border, or as
 * bitmap glyph sprites laid out once in the constructor. Which path is used depends on whether the
 * style's font or bitmapFont is set, and font wins when both are.
 */
import javax.microedition.lcdui.Graphics;

public class Label extends Widget {
	public TextStyle style;
	public String text;
	public Sprite[] parts;
	public int anchor = Graphics.TOP | Graphics.LEFT;
	
	public Label(String text, int x, int y, TextStyle style) {
		this.text = text;
		posX = x;
		posY = y;
		this.style = style;
		if (this.style.font != null) {
			width = this.style.font.stringWidth(text);
			height = this.style.font.getHeight();
		}
		else if (this.style.bitmapFont != null) {
			width = this.style.bitmapFont.measure(text);
			height = this.style.bitmapFont.lineHeight;
			parts = this.style.bitmapFont.layoutString(text);
		}
	}
	
	public void paint(Graphics g) {
		if (parts != null) {
			// Glyph sprites are placed at offsets from 0, so the origin moves to the label and is
			// restored afterwards; characters with no glyph leave null slots, which are skipped.
			g.translate(posX, posY);
			for (int i = 0, l = parts.length; i < l; ++i)
				if (parts[i] != null)
					parts[i].paint(g);
			g.translate(-posX, -posY);
		}
		else if (text != null) {
			g.setFont(style.font);
			int width = style.padLeft + style.font.stringWidth(text) + style.padRight;
			int height = style.padTop + style.font.getHeight() + style.padBottom;
			if (style.backgroundColor != -1) {
				g.setColor(style.backgroundColor);
				g.fillRect(posX - 1, posY - 1, width, height);
			}
			if (style.borderColor != -1) {
				g.setStrokeStyle(Graphics.SOLID);
				g.setColor(style.borderColor);
				g.drawRect(posX - 1, posY - 1, width, height);

			}
			g.setColor(style.textColor);
			g.drawString(text, posX + style.padLeft, posY + style.padTop, anchor);
		}
	}

}
