/*
 * Draws a titled list of strings on a 176-pixel-wide screen, optionally with an icon before each
 * row, and moves a highlight with the up and down keys, wrapping at both ends. Only visibleRows
 * rows fit the 160-pixel list area; once the selection passes the first page, the window scrolls
 * so the selected row is the last one drawn. Small arrows show when rows are hidden above or
 * below. The background image and fonts come from HomeCanvas, and setFont and setLayout recompute
 * the row count.
 */
package com.garnotra.net;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.garnotra.pelranix.HomeCanvas;

/**
 * 带标题的可滚动文本列表画布
 */
public class ListCanvas extends Canvas {
	/**
	 * -1 when items is null; otherwise setItems keeps it inside the array and keyPressed wraps it.
	 */
	protected int selectedIndex = 0;
	private String title;
	public String[] items;

	private Image itemIcon = null;
	private int iconHalfWidth = 0;
	private int iconHeight = 0;

	private int lineHeight;
	private int leftMargin = 5;
	private int lineSpacing = 0;
	private Font font;
	private int visibleRows = 0;
	private int highlightColor = 0;

	public ListCanvas(String title, String[] m) {
		setItems(m);

		this.title = title;
		font = HomeCanvas.smallFont;
		lineHeight = font.getHeight();
		// 设置文本的边距和行距
		leftMargin = 10;
		lineSpacing = 1;
		// Rows fit a 160-pixel list area; a 13-pixel line with spacing 1 gives 11 rows.
		visibleRows = 160 / (lineHeight + lineSpacing);
	}

	/**
	 * Keeps the current selection if it still fits the new array, otherwise resets it to 0; an
	 * empty array also gets 0, which paint and keyPressed handle because they loop over or check
	 * the length.
	 */
	public void setItems(String[] m) {
		items = m;
		if (null == items) {
			selectedIndex = -1;
		} else if (selectedIndex < 0 || selectedIndex >= items.length) {
			selectedIndex = 0;
		}
	}

	// 得到选择了的文本索引值
	public int getSelectedIndex() {
		return selectedIndex;
	}

	// 设置高亮的颜色
	public void setHighlightColor(int color) {
		highlightColor = color;
	}

	public void setFont(Font f) {
		font = f;
		lineHeight = font.getHeight();
		visibleRows = 160 / (lineHeight + lineSpacing);
	}

	public void setLayout(int margin, int spacing) {
		leftMargin = margin;
		lineSpacing = spacing;
		visibleRows = 160 / (lineHeight + lineSpacing);
	}

	/**
	 * Must not be null. Each row shows one half of the image: paint clips to half its width and
	 * shifts the image so the selected row shows the right half and the other rows the left half.
	 */
	public void setIcon(Image i) {
		itemIcon = i;
		iconHalfWidth = itemIcon.getWidth() / 2;
		iconHeight = itemIcon.getHeight();
	}

	public void paint(Graphics g) {
		{
			Image image = HomeCanvas.instance.getBackgroundImage();
			if (image != null)
				g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		g.setFont(HomeCanvas.largeFont);
		g.setColor(0x0000ff);
		g.drawString(title, 176 / 2, 0, Graphics.HCENTER | Graphics.TOP);

		if (null == items) {
			return;
		}

		g.setFont(HomeCanvas.smallFont);

		int sy, i;
		sy = 20 + lineSpacing;

		// Scrolls so the selection sits on the last visible row: with 11 rows and selection 14,
		// rows 4 to 14 are drawn, while selections 0 to 10 start at row 0.
		int startIndex = selectedIndex + 1 - visibleRows;

		if (startIndex < 0) {
			startIndex = 0;
		}

		int textx = leftMargin + iconHalfWidth;
		for (i = startIndex; i < items.length && i < (visibleRows + startIndex); ++i) {
			if (null != itemIcon) {
				g.setClip(leftMargin, sy + (lineHeight - iconHeight) / 2, iconHalfWidth, iconHeight);
				if (i == selectedIndex) {
					g.drawImage(itemIcon, leftMargin - iconHalfWidth, sy + lineHeight / 2, Graphics.LEFT | Graphics.VCENTER);
				} else {
					g.drawImage(itemIcon, leftMargin, sy + lineHeight / 2, Graphics.LEFT | Graphics.VCENTER);
				}
			}

			// Restores the full-screen clip after the icon's narrow clip, otherwise the text would
			// be cut to the icon area.
			g.setClip(0, 0, 176, 182);

			g.setColor((i == selectedIndex) ? highlightColor : 0);
			g.drawString(items[i], textx, sy, Graphics.TOP | Graphics.LEFT);
			sy += lineHeight + lineSpacing;
		}

		//绘制上下滚动箭头
		g.setColor(0x0000ff);
		// A small upward triangle when rows come before the window, and a downward one below it
		// when rows remain after it.
		if (startIndex > 0) {
			g.drawLine(88, 175, 88, 175);
			g.drawLine(87, 176, 89, 176);
			g.drawLine(86, 177, 90, 177);
		}
		if ((startIndex + visibleRows) < items.length) {
			g.drawLine(86, 179, 90, 179);
			g.drawLine(87, 180, 89, 180);
			g.drawLine(88, 181, 88, 181);
		}
	}

	public void keyPressed(int keyCode) {
		if (null != items && items.length > 0) {
			int action = getGameAction(keyCode);

			// Pulls the index back into range in case items was replaced through the public field
			// with a shorter array.
			selectedIndex = selectedIndex % items.length;

			switch (action) {
			case Canvas.DOWN:
				selectedIndex++;
				if (items.length <= selectedIndex) {
					selectedIndex = 0;
				}
				repaint();
				serviceRepaints();
				break;
			case Canvas.UP:
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = items.length - 1;
				}
				repaint();
				serviceRepaints();
				break;
			}
		}
	}

}
