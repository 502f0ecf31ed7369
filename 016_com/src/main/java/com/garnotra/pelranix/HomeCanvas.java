/*
 * Main menu and shared hub for the app. It draws a day or night sky, a title and a clock, and
 * highlights one of five menu icons, repainting once a second from a background thread. Arrow keys
 * move the highlight, and FIRE or any non-exit command opens the chosen feature. Its static
 * instance carries the fonts and Command objects that other screens add and compare against, and
 * showAlert builds the standard message dialog.
 */
package com.garnotra.pelranix;

import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.garnotra.net.ProgressCanvas;
import com.welrovan.Launcher;
import com.pelranix.update.UpdateManager;

public class HomeCanvas extends Canvas implements Runnable, CommandListener
{
	/**
	 * Set by the constructor; other screens read commands and fonts through it, so a HomeCanvas
	 * must be built before them.
	 */
	public static HomeCanvas instance = null;
	public static Font smallFont = null;
	public static Font largeFont = null;
	/**
	 * Target length of one run loop iteration, in milliseconds.
	 */
	private final int frameDelay = 1000;
	
	private Image backgroundImage = null;

	private Image dayNightImage = null;
	private Image menuIconSheet = null;
	private Image disabledImage = null;
	private Image choiceImage = null;
	private Image titleImage = null;
	private Image animationImage = null;

	private int iconWidth;
	private int iconHeight;
	/**
	 * Filled by refreshSkyImage and formatted into the clock text by paint.
	 */
	private int year = 0, month = 0, day = 0, hour = 0, minute = 0, second = 0;
	private boolean isDay;
	
	public boolean disabledFlag = false;  // 是否禁用：游客状态
	private int selectedMenuIndex = 0;
	
	/**
	 * 主菜单按钮图象的起始坐标，共5组坐标，偶数下标是 x ，奇数下标是 y 。
	 */
	private short[] menuIconPositions;
	
	/**
	 * run keeps looping only while this field still holds the running thread, so replacing it or
	 * setting it to null ends the loop.
	 */
	private volatile Thread animationThread = null;

	public boolean wasShown = true;

	/**
	 * Numeric command types follow the MIDP constants: 4 is OK, 7 is EXIT, 3 is CANCEL and 2 is
	 * BACK.
	 */
	public Command selectCommand = new Command("选择", 4, 1);
	public Command exitCommand = new Command("退出", 7, 1);
	public Command menuCommand = new Command("菜单", Command.SCREEN, 2);
	public Command backToFormCommand = new Command("返回", Command.CANCEL, 2);
	public Command backCommand = new Command("返回", Command.CANCEL, 2);
	public Command noCommand = new Command("否", 4, 1);
	public Command yesCommand = new Command("是", 3, 1);
	public Command returnCommand = new Command("返回", 2, 2);

	public HomeCanvas()
	{
		// Five (x, y) pairs for the menu icons, e.g. icon 2 sits at (93, 84).
		menuIconPositions = new short[] { 26, 105, 51, 53, 93, 84, 85, 129, 39, 19 };
		instance = this;
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		addCommand(this.exitCommand);
		addCommand(this.selectCommand);
		setCommandListener(this);
	}

	/**
	 * 显示带“返回”命令的消息对话框。
	 * @param title
	 * @param description
	 * @param returnTo 对话框的命令监听器。
	 */
	public static void showAlert(String title, String description, CommandListener returnTo)
	{
		ProgressCanvas dialog = new ProgressCanvas(title, description);
		// The listener passed in receives this backCommand, so each caller decides where "back"
		// leads.
		dialog.addCommand(instance.backCommand);  // 为任何成功反馈、错误提示增加一个“返回”软键。
		dialog.setCommandListener(returnTo);
		MCMidlet.showDisplayable(dialog);
	}	
	
	/**
	 * 加载图像。
	 */
	public void loadImages()
	{
		this.refreshSkyImage();

		// Each image loads once and is reused until cleared; an IOException leaves it null.
		if (null == this.menuIconSheet)
		{
			try
			{
				menuIconSheet = Image.createImage("/res/mm.png");
				// The sheet holds five icons side by side, so one icon is a fifth of its width.
				this.iconWidth = menuIconSheet.getWidth() / 5;
				this.iconHeight = menuIconSheet.getHeight();
			}
			catch (IOException e) {}
		}
		
		// The lock icon is loaded only in guest mode.
		if (null == this.disabledImage && this.disabledFlag)
		{
			try
			{
				disabledImage = Image.createImage("/res/disable.png");
			}
			catch (IOException e) {}
		}			

		// The title depends on isDay, so refreshSkyImage must run first; it clears titleImage when
		// day and night switch, and that forces this reload.
		if (null == this.titleImage)
		{
			try
			{
				titleImage = Image.createImage("/res/" + (this.isDay ? "dt" : "nt") + ".png");
			}
			catch (IOException e) {}
		}
	}

	public Image getAnimationImage()
	{
		if (null == this.animationImage)
		{
			try
			{
				animationImage = Image.createImage("/res/ani.png");
			}
			catch (IOException e) {}
		}
		
		return animationImage;
	}
	
	public Image getChoiceImage()
	{
		if (null == this.choiceImage)
		{
			try
			{
				choiceImage = Image.createImage("/res/choice.png");
			}
			catch (IOException e) {}
		}
		
		return choiceImage;
	}
	
	public Image getBackgroundImage()
	{
		if (this.backgroundImage == null)
		{
			try
			{
				backgroundImage = Image.createImage("/res/bg.png");
			}
			catch (IOException e) {}
		}
		
		return backgroundImage;
	}
	
	/**
	 * 刷新天空图象和时间。
	 */
	public Image refreshSkyImage()
	{
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH starts at 0, so 1 is added to get 1 to 12.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		int h = c.get(Calendar.HOUR_OF_DAY);
		this.minute = c.get(Calendar.MINUTE);
		this.second = c.get(Calendar.SECOND);
		// Day covers hours 7 to 19 inclusive, so 19:59 is still day. When this changes, the sky and
		// title images are cleared and then reloaded.
		boolean d = 7 <= h && 19 >= h;

		if (d != isDay)
		{
			dayNightImage = null;
			titleImage = null;
		}
		
		this.isDay = 7 <= h && 19 >= this.hour;
		hour = h;
		isDay = d;

		if (null == this.dayNightImage)
		{
			try
			{
				// Loads d.png for day or n.png for night.
				this.dayNightImage = Image.createImage("/res/" + (d ? "d" : "n") + ".png");
			}
			catch (IOException e) {}
		}
		
		return this.dayNightImage;
	}

	public void setDisabledFlag(boolean disabledFlag)
	{
		this.disabledFlag = disabledFlag;
	}
	
	public final void show()
	{
		MCMidlet.showDisplayable(this);
		// The canvas is made current before the animation thread starts, because run repaints only
		// while the canvas is shown.
		this.startAnimation();
	}

	public final void paint(Graphics g)
	{
		// Called on every repaint, so the clock and the day or night images stay current.
		loadImages();
		g.setClip(0, 0, 176, 182);
		g.drawImage(dayNightImage, 0, 0, 0);
		
		// 在右上角绘制一个“锁定”图标。
		if (this.disabledFlag)
		{
			g.drawImage(this.disabledImage, 115, 0, 0);
		}
			
		// 标题
		g.setClip(0, 0, 176, 182);
		g.drawImage(this.titleImage, 0, 182, Graphics.LEFT | Graphics.BOTTOM);
		
		// Builds "yy-MM-dd HH:mm:ss" with zero padding, e.g. a year ending in 5 with month 3 gives
		// "05-03".
		int y = year % 100;
		StringBuffer s = new StringBuffer();
		
		// 年度最多两位数
		if (y < 10)
		{
			s.append('0');
		}
		
		s.append(String.valueOf(y));
		s.append("-");

		// 月份最多两位数
		if (month < 10)
		{
			s.append('0');
		}
		
		s.append(String.valueOf(month));
		s.append(String.valueOf("-"));

		if (day < 10)
		{
			s.append('0');
		}
		
		s.append(String.valueOf(day));
		s.append(" ");

		// 小时最多两位数
		if (hour < 10)
		{
			s.append('0');
		}
		
		s.append(String.valueOf(hour));
		s.append(":");

		if (minute < 10)
		{
			s.append('0');
		}
		
		s.append(minute);
		
		s.append(":");
		
		if (second < 10)
		{
			s.append('0');
		}
		
		s.append(second);		
		
		g.setColor(0x222222);  // 深灰色
		g.setFont(this.smallFont);
		g.drawString(s.toString(), 74, 182, Graphics.BOTTOM | Graphics.HCENTER);  // 在底部居中。
		
		// A negative index would skip the highlight.
		if (0 <= this.selectedMenuIndex)  // 绘制选择框
		{
			short bx = this.menuIconPositions[this.selectedMenuIndex * 2];
			short by = this.menuIconPositions[this.selectedMenuIndex * 2 + 1];
			// Clips to the icon's box and shifts the sheet left by index × iconWidth so only that
			// icon's frame shows; with iconWidth 30 and index 2 the sheet is drawn at x 93 − 60 =
			// 33.
			g.setClip(bx, by, this.iconWidth, this.iconHeight);
			g.drawImage(this.menuIconSheet, bx - this.iconWidth * this.selectedMenuIndex, by, 0);
		}
	}

	public synchronized void startAnimation()
	{
		// Starting a new thread also makes any earlier thread's loop test fail, so that thread
		// stops.
		animationThread = new Thread(this);
		animationThread.start();
	}

	/**
	 * 停止动画线程。
	 */
	public synchronized void stopAnimation()
	{
		animationThread = null;
	}

	public final void run()
	{
		Thread me = Thread.currentThread();
		try
		{
			// The loop ends after stopAnimation or startAnimation changes animationThread, or when
			// the wait is interrupted.
			while (me == animationThread)
			{
				long startMs = System.currentTimeMillis();
				
				if (this.isShown() && !this.wasShown)
				{
					this.wasShown = true;
				}
				
				if ((this.isShown()))
				{
					this.repaint();
					this.serviceRepaints();
				}
				
				long dist = System.currentTimeMillis() - startMs;
				
				// Waits the rest of the frame, e.g. a repaint taking 200 ms leads to an 800 ms
				// wait. A slower frame only yields.
				if (dist < frameDelay)
				{
					synchronized (this)
					{
						wait(frameDelay - dist);
					}
				}
				else
				{
					Thread.yield();
				}
			}
		}
		catch (InterruptedException e)
		{
		}
	}

	public void keyPressed(int keyCode)
	{
		int action = this.getGameAction(keyCode);
		
		switch (action)
		{
			case UP:
			case RIGHT:
			{
				// Wraps 4 → 0. In guest mode, index 1 is stepped over to 2.
				selectedMenuIndex++;
					
				if (5 <= selectedMenuIndex)
				{
					selectedMenuIndex = 0;
				}
				
				if ((1 == selectedMenuIndex) && this.disabledFlag)  // 跳过
				{
					selectedMenuIndex = 2;
				}

				this.repaint();
				this.serviceRepaints();
			}
			break;
			case LEFT:
			case DOWN:
			{
				selectedMenuIndex--;
					
				if (0 > selectedMenuIndex)
				{
					selectedMenuIndex = 4;
				}
				
				// Stepping down onto 1 in guest mode jumps to 0, e.g. 2 → 0.
				if ((1 == selectedMenuIndex) && this.disabledFlag)  // 跳过
				{
					selectedMenuIndex = 0;
				}					
				
				// 重新绘制一次
				this.repaint();
				this.serviceRepaints();
			}
			break;
			case FIRE:
			{
				this.activateSelection();
			}
			break;
		}
	}


	public final void commandAction(Command c, Displayable s)
	{
		// Any command other than exit acts like pressing FIRE on the highlighted icon.
		if (instance.exitCommand == c)
		{
			MCMidlet.exitApp();
		}
		else  // 选择
		{
			this.activateSelection();
		}
	}

	public void activateSelection()
	{
		if (-1 < this.selectedMenuIndex)
		{
			// The animation stops before another screen takes over, so this canvas no longer
			// repaints in the background.
			this.stopAnimation();
			System.gc();  // 节省内存
			
			if (0 == this.selectedMenuIndex)
			{
				// The first visit constructs the screen. Later visits reuse it, reset items_ready
				// and pass in the current sky image.
				if (PelraNixCanvas.inst == null)
				{
					new PelraNixCanvas();
				}
				else
				{
					PelraNixCanvas.inst.items_ready = false;
					MCMidlet.showDisplayable(PelraNixCanvas.inst);
					PelraNixCanvas.inst.startLoading(this.refreshSkyImage());
				}
			}
			else if (1 == this.selectedMenuIndex)
			{
				MainCanvas novice = new MainCanvas();
				MCMidlet.showDisplayable(novice);
				novice.startAnimation();
			}
			else if (2 == this.selectedMenuIndex)
			{
				// Constructing the launcher is the whole action for this menu entry.
				Launcher gameHall = new Launcher();
			}
			else if (3 == this.selectedMenuIndex)
			{
				UpdateManager update = new UpdateManager();
			}
			else if (4 == this.selectedMenuIndex)
			{
				new ServiceMenu();
			}
		}
	}	
}
