/*
 * Screen that shows a vertically scrolling column of widgets inside the view rectangle, over what
 * GameScreen paints. addItem grows contentHeight, and addText word-wraps text into device-font
 * Labels placed at that height. moveBy keeps scrollOffset between 0 and contentHeight -
 * viewHeight, and paint draws only the items in the visible band, then the arrows.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollPanel extends GameScreen {
	public Vector items;
	
	public TextStyle textStyle;
	
	public int viewX;
	public int viewY;
	public int viewWidth;
	public int viewHeight;
	public int contentHeight;
	public int itemSpacing;
	public int scrollOffset;
	
	public Widget upArrow;
	public Widget downArrow;

	public ScrollPanel(
			GameCanvas canvas,
			MenuScreen parentMenu,
			GameScreen backdrop,
			Widget[] widgets, int backdropColor,
			int viewX, int viewY, int viewWidth, int viewHeight, int dragInterval, int itemSpacing, Font font, int fontColor,
			Sprite upArrow, Sprite downArrow
			) {
		super(canvas, parentMenu, backdrop, widgets, backdropColor);
		this.viewX = viewX;
		this.viewY = viewY;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		
		this.upArrow = upArrow;
		this.downArrow = downArrow;
		
		this.itemSpacing = itemSpacing;
		textStyle = new TextStyle(font, fontColor);
		scrollOffset = 0;
		// step, set from dragInterval, is the unit that contentHeight is rounded up to in addItem.
		step = dragInterval;
		contentHeight = 0;
		items = new Vector();
	}

	public void onEnter() {
		scrollOffset = 0;
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		g.setClip(viewX, viewY, viewWidth, viewHeight);
		g.translate(viewX, viewY - scrollOffset);

		// Paint the visible items
		for (int i = 0, l = items.size(); i < l; ++i) {
			Widget w = (Widget) items.elementAt(i);
			// Item positions are relative to the content top, so an item is drawn when any part of
			// it lies between scrollOffset and scrollOffset + viewHeight.
			if (w.posY <= viewHeight + scrollOffset && w.posY + w.height >= scrollOffset)
				w.paint(g);
		}

		// Unclip
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		// Resets translation and clip to the full 176 by 208 screen, so the arrows, given in
		// screen coordinates, are not cut off.
		g.setClip(0, 0, 176, 208);
		if (contentHeight > viewHeight) {
			if (scrollOffset > 0 && upArrow != null) {
				upArrow.paint(g);
			}
			if (scrollOffset < contentHeight - viewHeight && downArrow != null) {
				downArrow.paint(g);
			}
		}
	}

	public void moveBy(int deltaY) {
		if (contentHeight > viewHeight) {
			scrollOffset += deltaY;
	
			if (scrollOffset < 0)
				scrollOffset = 0;
			else if (scrollOffset > contentHeight - viewHeight)
				scrollOffset = contentHeight - viewHeight;
		}
	}
	
	public void addItem(Widget w) {
		items.addElement(w);
		// Adds itemSpacing below the lowest item, then rounds up: an item ending at 37 with
		// spacing 4 gives 41, raised to 48 when step is 16.
		contentHeight = Math.max(contentHeight, w.posY + w.height + itemSpacing);
		if (contentHeight % step != 0)
			contentHeight += step - (contentHeight % step);
	}

	public void addItems(Widget[] widgets) {
		for (int i = 0, l = widgets.length; i < l;)
			addItem(widgets[i++]);
	}
	
	public void addText(String text) {
		StringBuffer source = new StringBuffer(text);
		StringBuffer line = new StringBuffer();
		int swidth = textStyle.font.stringWidth(" ");
		int nch = 0;
		String word;
		for (
				int sch = 0;
				(word = nextWord(source, sch)) != null; // Fetch the next word
				sch += word.length() + 1 // Skip the current word and the space
		) {
			int wwidth = textStyle.font.stringWidth(word);
			boolean breakLine = false;
			
			// nextWord returns "\n" when a newline starts the word; emptying it makes the loop
			// advance one character. With "a\n\nb" this gives a line "a ", a blank line and then
			// "b ".
			if (isNewlineAt(source, sch)) {
				// An empty line: consume just the newline
				word = "";
				wwidth = 0;
			}
			if (sch > 0 && isNewlineAt(source, sch - 1)) {
				breakLine = true;
			}
			else if (nch > 0 && nch + wwidth > viewWidth) {
				breakLine = true;
			}
			
			if (breakLine) {
				Label label = new Label(line.toString(), 0, contentHeight, textStyle);
				addItem(label);
				nch = 0;

				// Start a new line
				line = new StringBuffer();
			}
			// Add it to current line
			line.append(word).append(" ");
			nch += wwidth + swidth;
		}
		// The last line is always added, so empty text still adds one empty Label.
		Label label = new Label(line.toString(), 0, contentHeight, textStyle);
		addItem(label);
	}

	/**
	 * The character at pos is always included, and the word runs up to, not including, the next
	 * space or newline after it. null comes back once pos reaches the end.
	 */
	public static String nextWord(StringBuffer source, int pos) {
		if (pos >= source.length())
			return null;
		int end = pos;
		while (true) {
			end++;
			if (end >= source.length())
				break;
			char ch = source.charAt(end);
			if (ch == ' ' || ch == '\n')
				break;
		}
		char[] chars = new char[end - pos];
		source.getChars(pos, end, chars, 0);
		return new String(chars);
	}

	public static boolean isNewlineAt(StringBuffer source, int pos) {
		if (pos < source.length())
			return source.charAt(pos) == '\n';
		else
			return false;
	}

}
