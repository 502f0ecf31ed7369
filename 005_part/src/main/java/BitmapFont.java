/**
 * Maps character codes to horizontal slices of one image and lays strings out left to right as
 * glyph sprites. Lookup, layout and measure all index the same table by code minus firstChar, so
 * measure returns the x that layoutString ends at.
 */
public class BitmapFont {
	public ImageRegion[] glyphs;
	public int firstChar;
	public int lineHeight;
	public boolean upperCaseOnly = false;
	public BitmapFont(
			int bank,
			int index,
			String chars,
			int[] xType,
			int lineHeight,
			boolean upperCaseOnly) {
		this.firstChar = chars.charAt(0);
		this.lineHeight = lineHeight;
		int glyphCount = '~' - firstChar;
		glyphs = new ImageRegion[glyphCount];
		this.upperCaseOnly = upperCaseOnly;

		for (int i = 0, j = 0; i < glyphCount; ++i) {
			// chars must be ascending, since i and j only move forward. A listed char takes the
			// slice from xType[j] to xType[j+1], so xType needs one more entry than chars; for the
			// game fonts 'A' spans 183 to 190, width 7.
			if (j < chars.length() && chars.charAt(j) == i + firstChar) {
				glyphs[i] = new ImageRegion(bank, index, xType[j], 0, xType[j + 1] - xType[j], this.lineHeight);
				j++;
			}
			else {
				glyphs[i] = new ImageRegion(bank, index, xType[j], 0, 0, this.lineHeight);
			}
		}
	}
	
	public ImageRegion glyphFor(char ch) {
		int index = ch - firstChar;
		return (0 <= index && index < glyphs.length) ? glyphs[index] : null;
	}
	
	public Sprite[] layoutString(String str) {
		if (upperCaseOnly)
			str = str.toUpperCase();
		int x = 0;
		Sprite[] sprites = new Sprite[str.length()];
		for (int i = 0, l = sprites.length; i < l; ++i) {
			ImageRegion glyph = glyphFor(str.charAt(i));
			if (glyph != null) {
				sprites[i] = new Sprite(x, 0, glyph);
				x += glyph.width;
			}
		}
		return sprites;
	}
	
	public int measure(String str) {
		if (upperCaseOnly)
			str = str.toUpperCase();
		int w = 0;
		for (int i = 0, l = str.length(); i < l; ++i) {
			ImageRegion glyph = glyphFor(str.charAt(i));
			if (glyph != null) {
				w += glyph.width;
			}
		}
		return w;
	}
	
	public int getLineHeight() {
		return lineHeight;
	}
}
