/*
 * Draws the update program's main menu: a full logo image, or a white fill when the logo is
 * missing, plus the highlighted cell of one of six menu entries cut from a sprite strip. Arrow
 * keys move the highlight around the six entries. Fire, key code -22 or the OK command opens the
 * chosen slot through UpdateManager.showSlot, and the EXIT-type command calls exit. Until
 * UpdateManager.instance.ready is true, a waiting text is drawn over the menu.
 */
package com.pelranix.update;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 应用程序主菜单
 *
 */
class MainMenuCanvas extends Canvas implements CommandListener
{
	private Command			menuCommand;
	private Command			exitCommand;

	private UpdateManager	parent		= null;

	// 带Logo和背景的图片
	static final String		LOGO_PATH	= new String("/resi/infologo.png");
	// 图标菜单图片
	static final String		MENU_PATH	= new String("/resi/infomenu.png");
	private Image			logoImage	= null;
	private Image			menuImage	= null;
	// 菜单的坐标
	private static final int[][] MENU_POSITIONS = {
	        { 18, 40 },
	        {70, 130 },
	        {50, 40 },
	        {50, 110 },
	        {10, 130 },
	        {18, 50 }
	};

	// 每个菜单的宽高
	private static final int ITEM_WIDTH	= 77;
	/**
	 * Size of one cell in menuImage; the strip lays the cells out left to right, one per entry.
	 */
	private static final int ITEM_HEIGHT	= 29;

	// 选择的菜单索引
	private int				selectedIndex	= 0;
	private int				previousIndex	= 0;

	private final int		BACKGROUND_COLOR	= 0xffffff;
	private final int		TEXT_COLOR			= 0xff0000;

	MainMenuCanvas( UpdateManager parent )
	{
		this.parent = parent;

		try
		{
			// A failed load leaves an image null; paint falls back to a white fill when the logo
			// is missing.
			logoImage = Image.createImage( LOGO_PATH );
			menuImage = Image.createImage( MENU_PATH );
		}
		catch ( IOException ioe )
		{
		}

		menuCommand = new Command( SubscriptionUpdater.returnLabelAlt, Command.EXIT, 2 );
		exitCommand = new Command( SubscriptionUpdater.selectLabel, Command.OK, 1 );

		addCommand( menuCommand );
		addCommand( exitCommand );

		setCommandListener( this );
	}

	public void paint( Graphics g )
	{
		g.setClip( 0, 0, getWidth(), getHeight() );

		if ( null != logoImage )
		{
			g.drawImage( logoImage, 0, 0, Graphics.TOP | Graphics.LEFT );
		}
		else
		{
			g.setColor(BACKGROUND_COLOR);
			g.fillRect( 0, 0, getWidth(), getHeight() );
		}

		drawSelection( g );
		g.setClip( 0, 0, getWidth(), getHeight() );
		if (!UpdateManager.instance.ready) {
			g.setColor(TEXT_COLOR);
			g.drawString("数据准备中,请稍侯...", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
		}
	}

	private void drawSelection( Graphics g )
	{

		// Clips to the entry's cell and shifts the strip left by ITEM_WIDTH per index so only cell
		// selectedIndex lands there; e.g. entry 2 at (50, 40) draws the strip from x = 50 - 154 =
		// -104.
		g.setClip( MENU_POSITIONS[selectedIndex][0], MENU_POSITIONS[selectedIndex][1], 77, 29 );
		g.drawImage( menuImage, MENU_POSITIONS[selectedIndex][0] - ITEM_WIDTH * selectedIndex, MENU_POSITIONS[selectedIndex][1], 0 );
	}

	protected void keyReleased( int keyCode )
	{
		switch ( getGameAction( keyCode ) )
		{
			// Up and left step back, down and right step forward, wrapping between 0 and 5.
			case Canvas.UP:
			case Canvas.LEFT:
				previousIndex = selectedIndex;
				selectedIndex--;
				if ( selectedIndex < 0 )
				{
					selectedIndex = 5;
				}
				repaint();
				serviceRepaints();
				break;
			case Canvas.DOWN:
			case Canvas.RIGHT:
				previousIndex = selectedIndex;
				selectedIndex++;
				if ( selectedIndex > 5 )
				{
					selectedIndex = 0;
				}
				repaint();
				serviceRepaints();
				break;
			case Canvas.FIRE:
				parent.showSlot( selectedIndex );
				break;
			// Only key code -22 acts here, opening the selected slot just as fire does.
			case 0:
				// 没有游戏动作的按键：中间软键
				switch ( keyCode )
				{
					case -22:
						parent.showSlot( selectedIndex );
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	public void commandAction( Command c, Displayable d )
	{

		// menuCommand, of type EXIT, leaves through parent.exit; exitCommand, of type OK, opens
		// the selected slot.
		if ( c == menuCommand )
		{
			parent.exit();
		}

		if ( c == exitCommand )
		{
			parent.showSlot( selectedIndex );
		}
	}
}
