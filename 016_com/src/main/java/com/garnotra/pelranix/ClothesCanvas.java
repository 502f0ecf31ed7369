/*
 * Lets the user browse and delete stored clothing and face images for seven parts. LEFT and RIGHT
 * change the part, UP and DOWN step through that part's items, and each part maps to one ItemRing
 * in the owning Wardrobe's slots. paint draws a framed box and shows the current item's image, or
 * a "none" message if there is no image. paint attaches the delete command while an image is
 * visible. Deleting asks for confirmation through a dialog that reports back to this canvas, then
 * removes the part from the record store and from its ring.
 */
package com.garnotra.pelranix;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.garnotra.net.ProgressCanvas;

/**
 * 换衣画面
 */
final class ClothesCanvas extends Canvas implements CommandListener
{
	/**
	 * The Wardrobe whose slots array holds one ItemRing per part; the slot for a part comes from
	 * the same mapping in refreshItem and in the confirm-delete branch.
	 */
	private final Wardrobe owner;
	private final Displayable returnDisplayable;
	/**
	 * Frame pieces drawn above and below the item box; a failed load is ignored and leaves them
	 * null.
	 */
	private Image topImage, bottomImage;
	
	public final Command deleteCommand = new Command("删除", Command.SCREEN, 1);
	/**
	 * Indexed by selectedIndex, so these seven entries set the 0..6 range that keyPressed wraps
	 * within.
	 */
	private String[] partNames = { "下衣", "上衣", "背景", "眼睛", "嘴鼻", "头发", "道具" };
	private Garment currentItem = null;
	private int selectedIndex = 0;
	/**
	 * Records whether deleteCommand is attached, so paint adds or removes it only when the image
	 * appears or disappears instead of on every repaint.
	 */
	private boolean imageShown = false;
	
	public ClothesCanvas(Wardrobe owner, Displayable returnDisplayable)
	{
		this.owner = owner;
		this.returnDisplayable = returnDisplayable;

		try
		{
			topImage = Image.createImage("/res/top.png");
			bottomImage = Image.createImage("/res/down.png");
		}
		catch (IOException e) {}
			
		// Fetches an item for part 0 so the first paint has something to show.
		refreshItem(false);
		addCommand(HomeCanvas.instance.returnCommand);
		setCommandListener(this);
	}
	
	/**
	 * 根据当前选择的部件类型取下一个可用图像。
	 */
	public final void refreshItem(boolean prev)
	{
		// Part 2 maps to slot 0 and any other part to its index plus two, e.g. part 0 → slot 2,
		// part 6 → slot 8.
		int slotIndex = (2 == selectedIndex) ? 0 : selectedIndex + 2;
		
		currentItem = owner.slots[slotIndex].nextItem(prev);
	}

	public final void keyPressed(int keyCode)
	{
		int action = this.getGameAction(keyCode);
		
		// Only the four arrow actions are handled; FIRE and all other keys leave the screen
		// unchanged.
		if (action != UP && action != DOWN && action != LEFT && action != RIGHT)
		{
			return;
		}
		
		// LEFT and RIGHT change part with wrap-around: LEFT from 0 goes to 6, RIGHT from 6 goes to
		// 0.
		if (action == LEFT)
		{
			selectedIndex--;
			
			if (selectedIndex < 0)
			{
				selectedIndex = 6;
			}
		}
		else if (action == RIGHT)
		{
			selectedIndex++;
			
			if (selectedIndex >= 7)
			{
				selectedIndex = 0;
			}
		}
		
		// UP steps backward through the part's items; DOWN, LEFT and RIGHT step forward, so
		// changing part also picks the next item in the new part's ring.
		refreshItem(action == UP);
		repaint();
		serviceRepaints();
	}

	public final void paint(Graphics g)
	{
		g.setColor(0xd4e6ff);
		g.fillRect(0, 0, 176, 182);
		g.setColor(0x6EABFF);
		g.drawRect(0, 0, 176, 182);
		g.drawImage(topImage, 40, 28, 0);
		g.drawImage(bottomImage, 40, 129, 0);
		g.setColor(0x36634A);  // 左
		g.drawLine(40, 39, 40, 129);
		g.setColor(0xc6e257);
		g.drawLine(41, 39, 41, 129);
		g.setColor(0xffffff);
		g.drawLine(42, 39, 42, 129);
		g.drawLine(135, 39, 135, 129);
		g.drawLine(132, 39, 132, 129);
		g.setColor(0x607e7c);
		g.drawLine(43, 39, 43, 129);
		g.setColor(0x29514e);
		g.drawLine(131, 39, 131, 129);
		g.setColor(0xc6e257);
		g.drawLine(133, 39, 133, 129);
		g.setColor(0x36634A);  // 右
		g.drawLine(134, 39, 134, 129);
		Image i = null;
		
		if (null != currentItem)
		{
			i = currentItem.loadImage(0);
		}
		
		// There is no item, or its image could not be loaded, so the part name is shown in red
		// inside the box.
		if (null == i)
		{
			if (imageShown)
			{
				this.removeCommand(deleteCommand);
			}
			
			imageShown = false;
			g.setColor(0xff0000);
			g.drawString("无 \"" + partNames[selectedIndex] + '"', 88, 80, Graphics.TOP | Graphics.HCENTER);
		}
		else
		{
			if (!imageShown)
			{
				this.addCommand(deleteCommand);
			}
			
			imageShown = true;
			// Clips to the area between the frame's inner lines (x 43 to 130, y 39 to 128) so a
			// large image cannot draw over the border, then centres the image at (88, 91).
			g.setClip(43, 39, 88, 90);
			g.drawImage(i, 88, 91, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	public final void commandAction(Command c, Displayable d)
	{
		if (HomeCanvas.instance.returnCommand == c)
		{
			MCMidlet.showDisplayable(returnDisplayable);
		}
		else if (deleteCommand == c)
		{
			ProgressCanvas dialog = new ProgressCanvas("删除", "您是否真的要删除选中的图片？");
			dialog.setCommandListener(this);
			dialog.addCommand(HomeCanvas.instance.yesCommand);
			dialog.addCommand(HomeCanvas.instance.noCommand);
			MCMidlet.showDisplayable(dialog);
		}
		else if (HomeCanvas.instance.noCommand == c)
		{
			MCMidlet.showDisplayable(this);
		}
		else if (HomeCanvas.instance.yesCommand == c)  // 确认删除操作
		{
			// Uses the same part-to-slot mapping as refreshItem.
			int slotIndex = (2 == selectedIndex) ? 0 : selectedIndex + 2;
			
			// The stored record is removed first, and the in-memory ring changes only if that
			// succeeds, so a failure leaves both unchanged. The third argument is selectedIndex +
			// 5, e.g. part 3 gives 8.
			if (RecordStoreManager.removePart(currentItem.name, currentItem.itemId, selectedIndex + 5))
			{
				ItemRing slot = owner.slots[slotIndex];
				
				slot.removeCurrent();
				// After the removal the previous item in the ring becomes current.
				currentItem = slot.nextItem(true);
				MCMidlet.showDisplayable(this.returnDisplayable);
			}
			else
			{
				HomeCanvas.showAlert("删除失败", "删除图片时发生错误，请稍侯再试！", this);
			}
		}
		else if (HomeCanvas.instance.backCommand == c)
		{
			MCMidlet.showDisplayable(this);
		}
	}
}
