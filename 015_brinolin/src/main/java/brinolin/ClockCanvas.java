/*
 * Draws an analog watch face with a digital readout and an occasional star on a full-screen canvas
 * that is treated as 220 pixels high, and drives a slide-in menu that opens picker screens for
 * time zone, stopwatch, watch face and background. A background thread calls updateTime every 250
 * ms and then repaints; paint reads the angles and digits that updateTime writes and the layout
 * that setWatchType sets. The nested screens keep a reference to the ClockCanvas and write its
 * fields directly, reload its images, save the watch type, background and time-zone index through
 * SettingsStore, and switch the display back to brinolin.clockCanvas. The menu and the two sliding
 * pickers share menuActive as a gate that drops key presses while an animation runs.
 */
package brinolin;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Also the Runnable for its own refresh thread; the picker screens below are static nested classes
 * that reach its private and package fields through their owner reference.
 */
public class ClockCanvas extends Canvas implements Runnable {

	/**
	 * Number of the background in use; loadBackground builds the resource name
	 * /res/background<n>.png from it.
	 */
	private int backgroundId;
	Image background = null;
	Image watchImage = null;

	/**
	 * Hand lengths in pixels, replaced for each watch type by setWatchType.
	 */
	byte hourLength;
	byte minuteLength;
	byte secondLength;
	Image menuBg;
	Image menuTitle;
	Image menuBar;

	private int menuBarX;
	Image selectImage1;
	Image selectImage2;
	/**
	 * Pivot of the hands in screen pixels; the constructor's value is used only for the tick
	 * table, because setWatchType overwrites it later in loading.
	 */
	byte centerX;
	byte centerY;

	Image starImage;

	/**
	 * Left edge of the digital readout, 138; every digit window in paintDigits is placed relative
	 * to it.
	 */
	private final int digitX;

	/**
	 * Twelve points 80 px from the pivot at 30-degree steps, filled by loadResources and stored as
	 * bytes.
	 */
	private byte[] xTicks;
	private byte[] yTicks;
	/**
	 * Highlighted menu item, 1 to 6.
	 */
	private int selected;
	Image[] menuWords;
	Image digitImage;
	Image timezoneWorld;
	Image timezoneButton;
	Image timezoneCircle;

	/**
	 * Time-zone labels that TimezonePicker draws at index timezoneIndex - 1.
	 */
	Image[] gmtImages;

	private int watchType;
	private int watchX;
	private int watchY;
	Calendar localTime;
	Calendar beijingTime;
	/**
	 * The offset added to the clock is timeZoneIndex - 21 hours, so the default 21 adds nothing
	 * and 22 adds one hour.
	 */
	int timeZoneIndex;

	/**
	 * Digital readout values; updateTime first uses them for the hand angles, then overwrites them
	 * from beijingTime.
	 */
	int second;

	/**
	 * Hand angles in degrees, counted counter-clockwise from the 3 o'clock direction as 90 minus
	 * the clockwise dial angle.
	 */
	int secondAngle;
	int minute;
	int minuteAngle;
	int hour;
	int hourAngle;
	private Thread thread;
	public boolean running;
	/**
	 * True when keys may act on the menu or a sliding picker; cleared while an animation runs.
	 */
	boolean menuActive;
	/**
	 * While true, paint draws the menu instead of the watch and run advances tick.
	 */
	boolean inMenu;
	boolean started;
	boolean paused;
	int canvasWidth;
	int canvasHeight;
	/**
	 * Menu background x, and the distance (68) that it starts off the left edge.
	 */
	int bgX, menuOffset;
	private int titleX;
	int titleY, titleOffset, menuBarY;
	int[] menuItemX;
	private int[] menuItemY;
	/**
	 * Counts run-loop passes while the menu is shown; its parity picks the cursor image, so the
	 * cursor alternates every 250 ms.
	 */
	int tick;
	private Random random;
	/**
	 * showStar is set on every tenth refresh; drawBackground is cleared by the pickers while they
	 * reload images, which hides dial, digits and hands.
	 */
	boolean showStar, drawBackground;

	int handColor;
	int frameCount;
	
	/**
	 * Sets the default layout, then loads everything through loadResources, and sets
	 * brinolin.ready even when loading threw, so keys are accepted in either case.
	 */
	public ClockCanvas() {

		menuBg = null;
		menuTitle = null;
		selectImage1 = null;
		selectImage2 = null;
		menuBar = null;
		digitImage = null;
		starImage = null;
		localTime = null;
		beijingTime = null;

		// Provisional pivot (89, 99); loadResources builds the tick table from it before
		// setWatchType replaces it.
		centerX = 88 + 1;
		centerY = 98 + 1;
		secondLength = 45;
		minuteLength = 40;
		hourLength = 30;
		digitX = 137 + 1;

		second = 0;
		secondAngle = 0;
		minute = 0;
		minuteAngle = 0;
		hour = 0;
		hourAngle = 0;
		thread = null;

		running = true; // 线程运行开关

		menuActive = true;
		inMenu = false;
		started = false;
		paused = false;
		bgX = 0;
		// Start offsets of the menu pieces; loadResources turns them into positions outside the
		// visible area.
		menuOffset = 68;
		titleX = 38;
		titleY = 0;
		titleOffset = 19;
		menuBarX = 67;
		menuBarY = 0;
		
		selected = 1;
		watchType = 1;
		backgroundId = 1;
		watchX = 26 + 1;
		watchY = 0;

		timezoneWorld = null;
		timezoneButton = null;
		timezoneCircle = null;
		// Default time-zone index, used until SettingsStore supplies a saved one.
		timeZoneIndex = 21;
		tick = 0;
		
		random = new Random();
		showStar = false;
		frameCount = 0;
		drawBackground = true;

		// 屏幕初始化
		try {
			// A failure here is only printed; fields not yet reached keep their defaults and
			// images not yet loaded stay null.
			loadResources();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		brinolin.ready = true;
	}

	// 设置时间函数
	private void updateTime() {
		// Builds a GMT calendar and shifts its instant by (timeZoneIndex - 21) hours, so its
		// fields show the chosen zone without a TimeZone for it; index 23 moves the instant
		// forward 2 hours (7,200,000 ms). For indices 2 to 25 the int product stays far inside int
		// range.
		this.localTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		Date localDate = new Date(this.localTime.getTime().getTime()
				+ (timeZoneIndex - 13 - 8) * 1000 * 3600);
		this.localTime.setTime(localDate);
		this.second = this.localTime.get(Calendar.SECOND);
		// Second 0 gives 90 (straight up), second 15 gives 0 (pointing right), second 45 gives
		// -180.
		this.secondAngle = 90 - second * 6;
		this.minute = this.localTime.get(Calendar.MINUTE);
		this.minuteAngle = 90 - minute * 6;
		// HOUR runs 0 to 11, so 12 o'clock reads 0 and its hand points up.
		this.hour = this.localTime.get(Calendar.HOUR);
		// The hour hand moves half a degree per minute, truncated by integer division: 3:30 gives
		// 90 - 90 - 15 = -15.
		this.hourAngle = 90 - hour * 30 - 30 * minute / 60;

		// The readout uses a second calendar: the Asia/Shanghai zone with the instant moved back 8
		// hours (28,800,000 ms). This must run after the angles are computed, because it
		// overwrites second, minute and hour, and hour then holds HOUR_OF_DAY, 0 to 23, for
		// paintDigits.
		this.beijingTime = Calendar.getInstance(TimeZone
				.getTimeZone("Asia/Shanghai"));
		Date beijingDate = new Date(this.beijingTime.getTime().getTime()
				- 28800000L);
		this.beijingTime.setTime(beijingDate);
		this.second = beijingTime.get(Calendar.SECOND);
		this.minute = beijingTime.get(Calendar.MINUTE);
		this.hour = beijingTime.get(Calendar.HOUR_OF_DAY);
	}

	// 资源载入
	private void loadResources() throws Exception {

		// Saved settings fill watchType, backgroundId and timeZoneIndex before anything else;
		// updateTime needs the index, and the final setWatchType and loadBackground calls need the
		// other two.
		SettingsStore.loadSettings();
		this.watchType = SettingsStore.layout;
		this.backgroundId = SettingsStore.style;
		this.timeZoneIndex = SettingsStore.timeout;
		setFullScreenMode(true);
		updateTime();

		canvasWidth = getWidth();
		// Height is fixed at 220 rather than read from getHeight; the clip rectangles reset in
		// paint, paintMenu and paintDigits are built from it.
		canvasHeight = 220;
		// Menu pieces start outside the visible area: background 68 px left of the edge, title 19
		// px above the top, bar at the bottom edge, and each word at x = canvasWidth.
		bgX = -menuOffset;
		titleY = -titleOffset;
		menuBarY = canvasHeight;
		// Created here but not started; startThread starts it.
		thread = new Thread(this);

		xTicks = new byte[12];
		yTicks = new byte[12];

		menuWords = new Image[6];

		menuItemX = new int[6];
		menuItemY = new int[6];
		for (int i = 0; i < 6; ++i) {
			menuItemX[i] = canvasWidth;
			// Rows 23 px apart from y 29: 29, 52, 75, 98, 121, 144.
			menuItemY[i] = 29 + i * 23;
		}

		for (int i = 0; i < 12; ++i) {
			// Degrees become radians by dividing by 57.29578, and the result passes through format
			// and parseFixed before FixedPoint.cos and sin; at i = 3 the angle is 90 degrees, so
			// the point lies about 80 px straight above the pivot.
			String str = FixedPoint.format(FixedPoint.divide(FixedPoint
					.toFixed(i * 30), FixedPoint.parseFixed("57.29578")));
			xTicks[i] = (byte) (centerX + FixedPoint.round(80
					* FixedPoint.cos(FixedPoint.parseFixed(str))));
			yTicks[i] = (byte) (centerY - FixedPoint.round(80
					* FixedPoint.sin(FixedPoint.parseFixed(str))));
		}

		// 图片调用
		try {
			starImage = Image.createImage("/res/star.png");
			menuBg = Image.createImage("/res/menu_bg.png");
			menuBar = Image.createImage("/res/menu_longines.png");
			selectImage1 = Image.createImage("/res/menu_select1.png");
			selectImage2 = Image.createImage("/res/menu_select2.png");
			menuTitle = Image.createImage("/res/menu_title.png");
		} catch (Exception e) {
			logMessage("error get img background or menu");
		}

		try {
			digitImage = Image.createImage("/res/num.png");
		} catch (Exception e) {
			logMessage("error get img number or city or AMPM or Maohao");
		}

		try {
			for (int i = 0; i < 6; i++) {
				menuWords[i] = Image.createImage("/res/menu_word" + (i + 1)
						+ ".png");
			}
		} catch (Exception e) {
			logMessage("error get img menu words");
		}
		
		try {
			timezoneWorld = Image.createImage("/res/timezone_world.png");
			timezoneButton = Image.createImage("/res/timezone_button.png");
			timezoneCircle = Image.createImage("/res/timezone_circle.png");
		} catch (Exception e) {
			logMessage("error get img TimeZone");
		}		
		
		// Filled in three groups so that index i holds the label for i - 12: gmtImages[0] from
		// GMTs12.png, gmtImages[12] from GMT0.png, gmtImages[24] from GMTa12.png.
		gmtImages = new Image[25];
		try {
			for (int i = 0; i < 12; i++) {
				gmtImages[i] = Image.createImage("/res/GMTs" + (12-i) + ".png");
			}
		} catch (Exception e) {
			logMessage("error get img GMT sub");
		}
		try {
			gmtImages[12] = Image.createImage("/res/GMT0.png");
		} catch (Exception e) {
			logMessage("error get img GMT zero");
		}

		try {
			for (int i = 13; i < 25; i++) {
				gmtImages[i] = Image.createImage("/res/GMTa" + (i-12) + ".png");
			}
		} catch (Exception e) {
			logMessage("error get img GMT add");
		}

		
		// Runs last so that the dial image, pivot, hand lengths and color replace the constructor
		// defaults.
		setWatchType(watchType);
		loadBackground(backgroundId);
	}

	// 按键事件
	public void keyPressed(int keyCode) {
		// Keys are ignored until the constructor has set brinolin.ready.
		if(	!brinolin.ready)
		{
			return;
		}
		int gameAction = getGameAction(keyCode);
		// Dropped while an animation runs; showMenu and hideMenu clear menuActive before starting
		// theirs.
		if(	!this.menuActive)
		{
			return;
		}
		// The first press only opens the menu: showMenu clears menuActive, so the check below
		// fails for that same press.
		if (!inMenu)
			showMenu();	
		if (inMenu && menuActive)
			switch (gameAction) {				
			// UP and DOWN stop at items 1 and 6 instead of wrapping.
			case Canvas.UP: // 方向键上
				if (selected != 1)
					selected -= 1;
				break;				
			case Canvas.DOWN:
				if (selected != 6) //方向键下
					selected += 1;				
				break;				
			case Canvas.FIRE:
				// Item 5 closes the menu and 6 quits; items 1 to 4 hand the display to a new
				// picker built with this canvas as its owner, and brinolin.currentScreen is kept
				// in step with the display.
				switch (selected) {
				case 5:
					hideMenu();
					break;
				case 6:
					brinolin.quit();
					break;
				case 4:
					BackgroundPicker backgroundPicker = new BackgroundPicker(
							this);
					Display.getDisplay(brinolin.instance).setCurrent(
							backgroundPicker);
					brinolin.currentScreen = backgroundPicker;
					break;
				case 3:
					WatchPicker watchPicker = new WatchPicker(this);
					Display.getDisplay(brinolin.instance).setCurrent(
							watchPicker);
					brinolin.currentScreen = watchPicker;
					break;
				case 2:
					TimerScreen timerScreen = new TimerScreen(this);
					Display.getDisplay(brinolin.instance).setCurrent(
							timerScreen);
					brinolin.currentScreen = timerScreen;
					break;
				case 1:
					TimezonePicker timezonePicker = new TimezonePicker(this);
					Display.getDisplay(brinolin.instance).setCurrent(
							timezonePicker);
					brinolin.currentScreen = timezonePicker;
					break;
				}
				
				break;
				

			}
		repaint();
	}

	// 载入背景
	private void loadBackground(int i) {
		// Drops the old image and requests a collection before decoding the new one, so the two
		// need not be held at once. If the file is missing, background stays null and paint skips
		// it, though backgroundId is already updated.
		this.backgroundId = i;
		try {
			background = null;
			System.gc();
			background = Image.createImage("/res/background" + this.backgroundId
					+ ".png");
		} catch (Exception e) {

			logMessage("error get img background");
		}
	}

	// 设置表盘类型
	private void setWatchType(int i) {
		// A type other than 1 to 3 still records watchType and tries its image, but keeps the
		// previous pivot, lengths and color.
		this.watchType = i;
		try {

			watchImage = null;
			System.gc();
			watchImage = Image.createImage("/res/watch" + this.watchType
					+ ".png");
		} catch (Exception e) {

			logMessage("error get img Watch " + watchType);
		}

		switch (watchType) {

		case 1 :
			this.watchX = 0;
			this.watchY = 0;
			this.secondLength = 45;
			this.minuteLength = 40;
			this.hourLength = 30;
			this.centerX = 88 - 2;
			this.centerY = 98 - 2;
			this.handColor = 0xFFFFFF;
			break;
		case 2 :
			this.watchX = 9;
			this.watchY = 0;
			this.secondLength = 45;
			this.minuteLength = 40;
			this.hourLength = 30;
			this.centerX = 89 - 2;
			this.centerY = 104 - 2;
			this.handColor = 0xFFFFFF;
			break;
		case 3 :
			this.watchX = 2;
			this.watchY = 0;
			this.secondLength = 50;
			this.minuteLength = 45;
			this.hourLength = 32;
			this.centerX = 83 - 2;
			this.centerY = 95 - 2;
			this.handColor = 0xFFFFFF;
			break;
		}		
	}

	// 隐藏菜单
	private void hideMenu() {
		// Clears menuActive first, so keys are ignored while ClosingAnimation runs.
		menuActive = false;
		new ClosingAnimation(this).start();
	}

	// 显示菜单
	private void showMenu() {
		// tick restarts at 0, an even count, so the blink starts on selectImage2; the highlight
		// returns to item 1 each time the menu opens.
		tick = 0;
		inMenu = true;
		menuActive = false;
		selected = 1;
		new OpeningAnimation(this).start();		
	}
	
	/**
	 * Draws either the menu or the watch; when drawBackground is cleared the face is skipped but
	 * the star can still appear.
	 */
	protected void paint(Graphics g) {
		if (inMenu)
		{
			paintMenu(g);//绘制菜单
		}
		else
		{
			if(drawBackground)
			{			
				if (this.background != null) {
					g.drawImage(this.background, 0, 0, Graphics.LEFT | Graphics.TOP);//绘制背景图
				}
				paintDigits(g);//绘制时间
				paintHands(g);//绘制指针
			}
			if(showStar) //显示星星
			{
				// Star position: x in 5..164, y in 5..184. y is redrawn from 10..164 until the
				// point lies outside a circle round the pivot of radius 59 (3481 = 59 × 59) on the
				// left half or 52 (2704 = 52 × 52) on the right, which keeps the star off the hand
				// area.
				int rndX = Math.abs(random.nextInt()) % 160 + 5;
				int rndY = Math.abs(random.nextInt()) % 180 + 5;
				if (rndX < centerX) {
					while ((rndX - centerX) * (rndX - centerX)
							+ (rndY - centerY) * (rndY - centerY) < 3481) {
						rndY = Math.abs(random.nextInt()) % 155 + 10;						
					}
				} else {
					while ((rndX - centerX) * (rndX - centerX)
							+ (rndY - centerY) * (rndY - centerY) < 2704) {
						rndY = Math.abs(random.nextInt()) % 155 + 10;						
					}
				}
				// rndWidth 0 or 1 shows the first or second 19 px cell of the star image by
				// shifting it left under a 19 × 19 clip; anchor 20 is TOP | LEFT.
				int rndWidth = Math.abs(random.nextInt()) % 2;
				g.setClip(rndX, rndY, 19, 19);
				g.drawImage(starImage, rndX - 19 * rndWidth, rndY, 20);
			}
			
			// Restores the full clip, which the star drawing left set to a small square.
			g.setClip(0, 0, canvasWidth, canvasHeight);			
		}
	}

	
	// 菜单绘制
	private void paintMenu(Graphics graphics) {
		// Fills with the backdrop color, then layers menu background, title, bar and the six words
		// at their current positions.
		graphics.setClip(0, 0, canvasWidth, canvasHeight);
		graphics.setColor(0x000081D);
		graphics.fillRect(0, 0, canvasWidth, canvasHeight);// 背景
		graphics.drawImage(menuBg, bgX, 0, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(menuTitle, titleX, titleY, Graphics.LEFT
				| Graphics.TOP);
		graphics.drawImage(menuBar, menuBarX, menuBarY, Graphics.LEFT
				| Graphics.TOP);
		for (int i = 0; i < 6; ++i) {
			graphics.drawImage(menuWords[i], menuItemX[i], menuItemY[i],
					Graphics.LEFT | Graphics.TOP);
		}
		// The cursor is drawn only while keys are enabled, 11 px left of and 4 px below the
		// selected word; tick parity alternates two images, so it blinks on each run pass.
		if (menuActive) {
			if (tick % 2 == 1)
				graphics.drawImage(selectImage1, menuItemX[selected - 1] - 11,
						menuItemY[selected - 1] + 4, Graphics.LEFT
								| Graphics.TOP);
			else
				graphics.drawImage(selectImage2, menuItemX[selected - 1] - 11,
						menuItemY[selected - 1] + 4, Graphics.LEFT
								| Graphics.TOP);
		}
	}

	// 指针绘制
	private void paintHands(Graphics g) {
		// Each hand's tip is pivot + (round(len·cos a), -round(len·sin a)), with y negated because
		// screen y grows downward; second 15 on a 45 px hand puts the tip 45 px right of the
		// pivot. Shadows in 0xB7BAB8 are drawn first, shifted 1 to 3 px down and right, then the
		// hands in handColor over them.
		String str = null;
		switch (watchType) {
			case 1 :
				g.setColor(0xB7BAB8); // 指针阴影
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.hourAngle), FixedPoint
						.parseFixed("57.29578")));
				int j = FixedPoint.round(this.hourLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				int k = FixedPoint.round(this.hourLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				// Five lines from slightly different start pixels to one tip make the hour hand a
				// tapered wedge; the minute hand uses three lines and the second hand one.
				g.drawLine(this.centerX + 1, this.centerY + 1, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 2, this.centerY + 1, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 2, this.centerY + 2, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 3, this.centerY + 2, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 3, this.centerY + 3, j + this.centerX
						+ 2, this.centerY - k + 2);
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.minuteAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.minuteLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.minuteLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX + 1, this.centerY, j + this.centerX
						+ 1, this.centerY - k + 1);
				g.drawLine(this.centerX + 1, this.centerY + 1, j + this.centerX
						+ 1, this.centerY - k + 1);
				g.drawLine(this.centerX + 2, this.centerY + 1, j + this.centerX
						+ 1, this.centerY - k + 1);
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.secondAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.secondLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.secondLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX + 1, this.centerY + 1,
						j + this.centerX + 1, this.centerY - k + 1);
				g.setColor(this.handColor);
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.hourAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.hourLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.hourLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX - 1, this.centerY - 1, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX, this.centerY - 1, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX, this.centerY, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX + 1, this.centerY, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX + 1, this.centerY + 1, j + this.centerX,
						this.centerY - k);
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.minuteAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.minuteLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.minuteLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX, this.centerY - 1, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX, this.centerY, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX + 1, this.centerY, j + this.centerX,
						this.centerY - k);
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.secondAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.secondLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.secondLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX, this.centerY, j + this.centerX,
						this.centerY - k);
				break;			
			// Same steps as type 1 except that the minute shadow starts 2 to 3 px off the pivot
			// and ends 2 px off the tip.
			case 2 :
				g.setColor(0xB7BAB8); // 指针阴影
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.hourAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.hourLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.hourLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX + 1, this.centerY + 1, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 2, this.centerY + 1, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 2, this.centerY + 2, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 3, this.centerY + 2, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 3, this.centerY + 3, j + this.centerX
						+ 2, this.centerY - k + 2);
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.minuteAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.minuteLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.minuteLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX + 2, this.centerY + 1, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 2, this.centerY + 2, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 3, this.centerY + 2, j + this.centerX
						+ 2, this.centerY - k + 2);
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.secondAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.secondLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.secondLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX + 1, this.centerY + 1,
						j + this.centerX + 1, this.centerY - k + 1);
				g.setColor(this.handColor); 
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.hourAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.hourLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.hourLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX - 1, this.centerY - 1, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX, this.centerY - 1, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX, this.centerY, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX + 1, this.centerY, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX + 1, this.centerY + 1, j + this.centerX,
						this.centerY - k);
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.minuteAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.minuteLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.minuteLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX, this.centerY - 1, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX, this.centerY, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX + 1, this.centerY, j + this.centerX,
						this.centerY - k);
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.secondAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.secondLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.secondLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX, this.centerY, j + this.centerX,
						this.centerY - k);
				break;
			// Same steps as type 1; only the geometry set by setWatchType differs.
			case 3 :
				g.setColor(0xB7BAB8); // 指针阴影
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.hourAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.hourLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.hourLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX + 1, this.centerY + 1, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 2, this.centerY + 1, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 2, this.centerY + 2, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 3, this.centerY + 2, j + this.centerX
						+ 2, this.centerY - k + 2);
				g.drawLine(this.centerX + 3, this.centerY + 3, j + this.centerX
						+ 2, this.centerY - k + 2);
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.minuteAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.minuteLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.minuteLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX + 1, this.centerY, j + this.centerX
						+ 1, this.centerY - k + 1);
				g.drawLine(this.centerX + 1, this.centerY + 1, j + this.centerX
						+ 1, this.centerY - k + 1);
				g.drawLine(this.centerX + 2, this.centerY + 1, j + this.centerX
						+ 1, this.centerY - k + 1);
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.secondAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.secondLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.secondLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX + 1, this.centerY + 1,
						j + this.centerX + 1, this.centerY - k + 1);
				g.setColor(this.handColor); 
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.hourAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.hourLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.hourLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX - 1, this.centerY - 1, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX, this.centerY - 1, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX, this.centerY, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX + 1, this.centerY, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX + 1, this.centerY + 1, j + this.centerX,
						this.centerY - k);
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.minuteAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.minuteLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.minuteLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX, this.centerY - 1, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX, this.centerY, j + this.centerX,
						this.centerY - k);
				g.drawLine(this.centerX + 1, this.centerY, j + this.centerX,
						this.centerY - k);
				str = FixedPoint.format(FixedPoint.divide(FixedPoint
						.toFixed(this.secondAngle), FixedPoint
						.parseFixed("57.29578")));
				j = FixedPoint.round(this.secondLength
						* FixedPoint.cos(FixedPoint.parseFixed(str)));
				k = FixedPoint.round(this.secondLength
						* FixedPoint.sin(FixedPoint.parseFixed(str)));
				g.drawLine(this.centerX, this.centerY, j + this.centerX,
						this.centerY - k);
				break;
		}
	}
	
	// 时间绘制
	private void paintDigits(Graphics graphics) {
		// The dial is drawn here, so the watch is painted in the order background, dial, digits,
		// hands.
		if (watchImage != null) {
			graphics.drawImage(watchImage, watchX, watchY, Graphics.LEFT
					| Graphics.TOP);
		}
		if (watchType != 2) {
			// Each digit is a 5 × 8 window onto num.png, where digit d starts at x = 5d; shifting
			// the strip left by 5d shows d. For hour 14 the tens window at 138 draws the strip
			// from 133, the units window at 144 from 124.
			graphics.setClip(digitX, 182, 5, 8);
			graphics.drawImage(digitImage, digitX - 5 * (hour / 10), 182,
					Graphics.LEFT | Graphics.TOP);
			graphics.setClip(digitX + 6, 182, 5, 8);
			graphics.drawImage(digitImage, digitX + 6 - 5 * (hour % 10),
					182, Graphics.LEFT | Graphics.TOP);
			// The separator window at 151 with the strip at 101 shows the cell at offset 50, drawn
			// 1 px lower than the digits.
			graphics.setClip(digitX + 13, 183, 5, 8);
			graphics.drawImage(digitImage, 101, 183, Graphics.LEFT
					| Graphics.TOP);
			graphics.setClip(digitX + 19, 182, 5, 8);
			graphics.drawImage(digitImage, digitX + 19 - 5 * (minute / 10),
					182, Graphics.LEFT | Graphics.TOP);
			graphics.setClip(digitX + 25, 182, 5, 8);
			graphics.drawImage(digitImage, digitX + 25 - 5 * (minute % 10),
					182, Graphics.LEFT | Graphics.TOP);
		} else {
			// Type 2 moves the whole readout 5 px right; its separator window at 156 with the
			// strip at 106 still shows offset 50.
			graphics.setClip(digitX + 5, 182, 5, 8);
			graphics.drawImage(digitImage, digitX + 5 - 5 * (hour / 10), 182,
					Graphics.LEFT | Graphics.TOP);
			graphics.setClip(digitX + 11, 182, 5, 8);
			graphics.drawImage(digitImage, digitX + 11 - 5 * (hour % 10),
					182, Graphics.LEFT | Graphics.TOP);
			graphics.setClip(digitX + 18, 183, 5, 8);
			graphics.drawImage(digitImage, 106, 183, Graphics.LEFT
					| Graphics.TOP);
			graphics.setClip(digitX + 24, 182, 5, 8);
			graphics.drawImage(digitImage, digitX + 24 - 5 * (minute / 10),
					182, Graphics.LEFT | Graphics.TOP);
			graphics.setClip(digitX + 30, 182, 5, 8);
			graphics.drawImage(digitImage, digitX + 30 - 5 * (minute % 10),
					182, Graphics.LEFT | Graphics.TOP);
		}
		// Resets the clip so later drawing in paint is not confined to the last digit window.
		graphics.setClip(0, 0, canvasWidth, canvasHeight);
	}

	private void debugHere() {
		System.out.println("**** here ****");
	}

	/**
	 * Prints to standard output; the image loaders here and TimezonePicker report failed loads
	 * through it.
	 */
	void logMessage(String str) {
		System.out.println(str);
	}

	private void logInt(int i) {
		System.out.println("" + i);
	}

	/**
	 * Every 250 ms it recomputes the time, advances tick while the menu is up, sets showStar on
	 * every tenth pass (about once per 2.5 s) and repaints.
	 */
	public void run() {
		while (running) {
			updateTime();
			if(	inMenu)
			{
				if(tick < 65535)
				{
					tick++;
				}
				else
				{
					tick = 0;
				}
			}
			if(frameCount % 10 == 0)
			{				
				showStar = true;
			}
			else
			{				
				showStar = false;
			}
			// Both counters reset to 0 after reaching 65535 instead of growing without bound.
			if(frameCount < 65535)
			{
				frameCount++;
			}
			else
			{
				frameCount = 0;
			}
			repaint();	
			try {
				Thread.sleep(250L); //scan rate
			} catch (Exception e) {
				logMessage(e.toString());
			}
		}
	}

	/**
	 * Uses the thread built in loadResources, or a new one if that was never built; a Java Thread
	 * can be started only once, so this must be called once per thread.
	 */
	public void startThread() {
		if (thread == null) {
			thread = new Thread(this);
		}
		thread.start();
	}

	/**
	 * Three-slot carousel for picking a background. slideX holds the x of three 41 px cells of one
	 * strip image inside a 125 px clip from x 29, and slideX[3] holds a fourth cell that slides
	 * in; the current background's cell starts in the middle slot at 71.
	 */
	public static class BackgroundPicker extends Canvas {
		final ClockCanvas owner;
		int offsetIndex;
		Image backgroundStrip;
		Image selectButton;
		Image selectFrame;
		Image selectWord;
		int[] slideX;
		boolean movingRight;
		int selectedBg;

		public BackgroundPicker(ClockCanvas clock) {
			backgroundStrip = null;
			selectButton = null;
			selectFrame = null;
			selectWord = null;
			selectedBg = 1;
			offsetIndex = 0;
			movingRight = true;
			owner = clock;
			setFullScreenMode(true);
			// For background 1, cell 0 sits at 71 with cell 1 to the right at 113 and cell 2 to
			// the left at 29; backgrounds 2 and 3 rotate this. Any other value leaves all slots at
			// 0.
			selectedBg = clock.backgroundId;
			slideX = new int[4];
			switch (selectedBg) {
				case 1 :
					slideX[0] = 71;
					slideX[1] = 113;
					slideX[2] = 29;
					offsetIndex = 2;
					break;
				case 2 :
					slideX[0] = 29;
					slideX[1] = 71;
					slideX[2] = 113;
					offsetIndex = 3;
					break;
				case 3 :
					slideX[0] = 113;
					slideX[1] = 29;
					slideX[2] = 71;
					offsetIndex = 1;
					break;
			}
			try {
				backgroundStrip = Image.createImage("/res/select_back.png");
				selectButton = Image.createImage("/res/select_button.png");
				selectFrame = Image.createImage("/res/select_kuang.png");
				selectWord = Image.createImage("/res/select_word.png");
			} catch (Exception e) {
				System.out.println("error get img select back");
			}

		}

		public void keyPressed(int i) {
			// Ignored while owner.menuActive is false; each slide clears it before starting, so a
			// new slide cannot begin until the flag is set again.
			if(	!owner.menuActive)
			{
				return;
			}
			switch (getGameAction(i)) {
				case Canvas.LEFT : //2

					movingRight = false;
					owner.menuActive = false;
					// A left slide brings the incoming cell in from 155, just past the clip's
					// right edge at 154; a right slide brings it from -13, where its 41 px width
					// ends at 28, just before the clip.
					slideX[3] = 155;
					new BackgroundSlideLeft(this).start();
					break;
				case Canvas.RIGHT : //5
					movingRight = true;
					owner.menuActive = false;
					slideX[3] = -13;
					new BackgroundSlideRight(this).start();
					break;
				case Canvas.FIRE :
					// FIRE commits selectedBg: drawBackground is cleared while the owner reloads
					// so its paint skips the face, then the clock is shown, the menu closes and
					// all three settings are saved.
					System.gc();
					owner.backgroundId = selectedBg;
					owner.drawBackground = false;
					owner.loadBackground(owner.backgroundId);
					owner.drawBackground = true;
					Display.getDisplay(brinolin.instance)
							.setCurrent(brinolin.clockCanvas);
					owner.hideMenu();
					SettingsStore.saveSettings(owner.watchType,
							owner.backgroundId, owner.timeZoneIndex);
					brinolin.currentScreen = brinolin.clockCanvas;
					break;
			}
			repaint();
		}

		/**
		 * Drawing the whole strip at slideX[k] - 41k puts cell k at slideX[k]; cell offsetIndex -
		 * 1 goes at slideX[3], drawn before the others when moving right and after them when
		 * moving left, so the overlap order follows the direction.
		 */
		public void paint(Graphics graphics) {
			graphics.setColor(0x000081D);
			graphics.fillRect(0, 0, 176, 220);
			graphics.drawImage(selectFrame, 0, 21, Graphics.LEFT
					| Graphics.TOP);
			graphics.setClip(29, 33, 125, 37);
			if (movingRight)
				graphics.drawImage(backgroundStrip, slideX[3]
						- 41 * (offsetIndex - 1), 33, Graphics.LEFT
						| Graphics.TOP);
			graphics.drawImage(backgroundStrip, slideX[2] - 82, 33,
					Graphics.LEFT | Graphics.TOP);
			graphics.drawImage(backgroundStrip, slideX[0], 33,
					Graphics.LEFT | Graphics.TOP);
			graphics.drawImage(backgroundStrip, slideX[1] - 41, 33,
					Graphics.LEFT | Graphics.TOP);
			if (!movingRight)
				graphics.drawImage(backgroundStrip, slideX[3]
						- 41 * (offsetIndex - 1), 33, Graphics.LEFT
						| Graphics.TOP);
			graphics.setClip(0, 0, 176, 202);
			graphics.drawImage(selectButton, 65, 96, Graphics.LEFT
					| Graphics.TOP);
			graphics.drawImage(selectWord, 6, 177, Graphics.LEFT
					| Graphics.TOP);
			graphics.setClip(0, 0, 176, 220);
		}

	}

	/**
	 * Stopwatch with three buttons: 1 starts or pauses, 2 stops and returns to the clock, 3
	 * resets. While running is true a worker thread recomputes minutes, seconds and hundredths
	 * from startTime.
	 */
	public static class TimerScreen extends Canvas implements Runnable {
		private final ClockCanvas owner;
		Thread timerThread;
		Date startTime;
		int minutes;
		boolean running;
		boolean firstStart;
		long elapsedMillis;
		byte selectedButton;
		int hundredths;
		int seconds;
		int lapCount;
		Image timerButton;
		Image timerButtonActive;
		Image timerFrame;
		Image timerWord;
		Image timerDigits;

		public TimerScreen(ClockCanvas clock) {
			timerButton = null;
			timerButtonActive = null;
			timerFrame = null;
			timerDigits = null;
			timerWord = null;
			owner = clock;
			running = false;
			timerThread = null;
			selectedButton = 1;
			startTime = null;
			seconds = 0;
			minutes = 0;
			hundredths = 0;
			lapCount = 0;
			elapsedMillis = 0L;
			firstStart = true;
			// Replaced on the first start, so only its presence matters until then.
			startTime = new Date(System.currentTimeMillis());
			// Built up front; the first start uses it, and each later start builds a new one.
			timerThread = new Thread(this);
			try {
				timerButton = Image.createImage("/res/timer_button.png");
				timerButtonActive = Image
						.createImage("/res/timer_button_dan.png");
				timerFrame = Image.createImage("/res/timer_kuang.png");
				timerDigits = Image.createImage("/res/timer_num.png");
				timerWord = Image.createImage("/res/timer_word.png");
			} catch (Exception e) {
				System.out.println(e.toString());
			}
			setFullScreenMode(true);
		}

		public void keyPressed(int i) {
			// UP/LEFT and DOWN/RIGHT move among buttons 1 to 3, wrapping at both ends.
			switch (getGameAction(i)) {
				case Canvas.UP : //1
				case Canvas.LEFT : //2
					if (selectedButton > 1)
						selectedButton -= 1;
					else
						selectedButton = 3;
					break;
				case Canvas.DOWN : //6
				case Canvas.RIGHT : //5
					if (selectedButton < 3)
						selectedButton += 1;
					else
						selectedButton = 1;
					break;
				case Canvas.FIRE : //8
					switch (selectedButton) {
						case 1 :
							if (!running) {
								running = true;
								if (timerThread == null)
									timerThread = new Thread(this);
								// A Thread can be started only once. Stopping nulls timerThread,
								// so the next start builds a new one.
								// On resume, startTime is moved back by the time already counted,
								// so the display continues from where it paused.
								if (firstStart) {
									startTime = new Date(System
											.currentTimeMillis());
									firstStart = false;
								} else
									startTime.setTime(System
											.currentTimeMillis()
											- elapsedMillis);
								timerThread.start();
							} else {
								// Pausing clears running, which ends run's loop; elapsedMillis
								// keeps the last computed value for the next resume.
								running = false;
								timerThread = null;
							}
							break;
						case 2 :
							// Leaving stops the count; the menu builds a new TimerScreen each
							// time, so these values are not seen again.
							running = false;
							timerThread = null;
							Display.getDisplay(brinolin.instance)
									.setCurrent(brinolin.clockCanvas);
							brinolin.currentScreen = brinolin.clockCanvas;
							break;
						case 3 :
							// Reset sets firstStart again, so the next start takes a fresh
							// startTime instead of resuming.
							running = false;
							timerThread = null;
							firstStart = true;
							hundredths = 0;
							seconds = 0;
							minutes = 0;
							lapCount = 0;
							elapsedMillis = 0L;
							break;
					}
					break;
			}
			repaint();
		}

		/**
		 * Six 12 × 17 windows onto timer_num.png, with digit d at x = 12d, shown as minutes,
		 * seconds and hundredths in pairs.
		 */
		public void paint(Graphics graphics) {
			graphics.setColor(0x000081D);
			graphics.fillRect(0, 0, 176, 220);
			graphics.drawImage(timerFrame, 0, 21, Graphics.LEFT
					| Graphics.TOP);
			graphics.setClip(33, 37, 12, 17);
			graphics.drawImage(timerDigits, 33 - 12 * (minutes / 10), 37,
					Graphics.LEFT | Graphics.TOP);
			graphics.setClip(51, 37, 12, 17);
			graphics.drawImage(timerDigits, 51 - 12 * (minutes % 10), 37,
					Graphics.LEFT | Graphics.TOP);
			graphics.setClip(77, 37, 12, 17);
			graphics.drawImage(timerDigits, 77 - 12 * (seconds / 10), 37,
					Graphics.LEFT | Graphics.TOP);
			graphics.setClip(95, 37, 12, 17);
			graphics.drawImage(timerDigits, 95 - 12 * (seconds % 10), 37,
					Graphics.LEFT | Graphics.TOP);
			graphics.setClip(121, 37, 12, 17);
			graphics.drawImage(timerDigits, 121 - 12 * (hundredths / 10), 37,
					Graphics.LEFT | Graphics.TOP);
			graphics.setClip(139, 37, 12, 17);
			graphics.drawImage(timerDigits, 139 - 12 * (hundredths % 10), 37,
					Graphics.LEFT | Graphics.TOP);
			graphics.setClip(0, 0, 176, 202);
			graphics.drawImage(timerButton, 65, 86, Graphics.LEFT
					| Graphics.TOP);
			graphics.drawImage(timerWord, 6, 177, Graphics.LEFT
					| Graphics.TOP);
			// While running, an extra cell of timerButtonActive is shown at the first button, and
			// that button's highlight uses a different cell (strip at 43 rather than 87).
			if (running) {
				graphics.setClip(87, 112, 11, 12);
				graphics.drawImage(timerButtonActive, 54, 112, Graphics.LEFT
						| Graphics.TOP);
			}
			switch (selectedButton) {
				case 1 :
					graphics.setClip(87, 112, 11, 12);
					if (running)
						graphics.drawImage(timerButtonActive, 43, 112,
								Graphics.LEFT | Graphics.TOP);
					else
						graphics.drawImage(timerButtonActive, 87, 112,
								Graphics.LEFT | Graphics.TOP);
					break;
				case 2 :
					graphics.setClip(123, 129, 11, 12);
					graphics.drawImage(timerButtonActive, 101, 129,
							Graphics.LEFT | Graphics.TOP);
					break;
				case 3 :
					graphics.setClip(155, 102, 11, 12);
					graphics.drawImage(timerButtonActive, 144, 102,
							Graphics.LEFT | Graphics.TOP);
					break;
			}
			graphics.setClip(0, 0, 176, 202);
		}

		/**
		 * Recomputes without sleeping and requests a repaint after each pass until running is
		 * cleared. Minutes wrap at 60; 83,456 ms gives 83 s, so minutes 1, seconds 23 and
		 * hundredths 8345 % 100 = 45.
		 */
		public void run() {
			for (; running; repaint()) {
				elapsedMillis = System.currentTimeMillis()
						- startTime.getTime();
				minutes = (int) (elapsedMillis / 1000L / 60L % 60L);
				seconds = (int) (elapsedMillis / 1000L % 60L);
				hundredths = (int) (elapsedMillis / 10L) % 100;
			}
		}
	}

	/**
	 * Time-zone picker over a world map: LEFT and RIGHT move timezoneIndex between 2 and 25, a
	 * crosshair and circle mark the matching map point, and the zone's label and current time are
	 * shown. A thread recomputes selectedTime every second; committing writes the index to the
	 * owner and saves settings.
	 */
	public static class TimezonePicker extends Canvas implements Runnable {
		private final ClockCanvas owner;
		int timezoneIndex;
		Image numImage;
		Image ampmImage;
		int[] hourX;
		int[] hourY;
		Calendar selectedTime;
		boolean running;
		Thread timeThread;

		public TimezonePicker(ClockCanvas clock) {
			owner = clock;
			// Map points, one per index 1 to 25, read at timezoneIndex - 1.
			hourX = new int[] {0, 0, 8, 14, 19, 28, 37, 45, 49, 58, 63, 69, 78,
					  84, 92, 100, 105, 112, 119, 127, 133, 141, 146, 154, 160};
			hourY = new int[] {94, 94, 88, 51, 50, 75, 101, 43, 98, 40, 103, 66,
					  53, 49, 82, 71, 75, 71, 70, 86, 67, 80, 101, 98, 48};
			timeThread = null;
			running = true;
			setFullScreenMode(true);
			// The points are moved 4 px right and down; paint draws the circle image 4 px back, so
			// its top-left corner sits at the listed point and the crosshair crosses at the
			// shifted one.
			for (int i = 0; i < 25; ++i) {
				hourX[i] += 4;
				hourY[i] += 4;
			}
			try {
				numImage = Image.createImage("/res/timezone_num.png");
				ampmImage = Image.createImage("/res/timezone_ampm.png");
			} catch (Exception e) {
				clock.logMessage("error get img timezone num or ampm");
			}
			timezoneIndex = clock.timeZoneIndex;
			selectedTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			timeThread = new Thread(this);
			timeThread.start();
		}

		public void keyPressed(int i) {
			switch (getGameAction(i)) {
				case Canvas.LEFT : //2
					// The lower bound 2 keeps index 1 out of reach here; each step recomputes
					// selectedTime at once so the readout changes without waiting for the thread.
					if (timezoneIndex > 2) { //左
						timezoneIndex -= 1;
						selectedTime = Calendar
								.getInstance(TimeZone.getTimeZone("GMT"));
						// Same hour shift as updateTime, applied to System.currentTimeMillis
						// directly.
						Date selectedDate = new Date(System.currentTimeMillis()
								+ (timezoneIndex - 13 - 8) * 1000 * 3600);
						selectedTime.setTime(selectedDate);
					}
					break;
				case Canvas.RIGHT : //5
					if (timezoneIndex < 25) { //右
						timezoneIndex += 1;
						selectedTime = Calendar
								.getInstance(TimeZone.getTimeZone("GMT"));
						Date selectedDate = new Date(System.currentTimeMillis()
								+ (timezoneIndex - 13 - 8) * 1000 * 3600);
						selectedTime.setTime(selectedDate);
					}
					break;				
				case Canvas.FIRE :
					// The owner's localTime is replaced now, and its next updateTime rebuilds it
					// from the index saved here.
					owner.localTime = selectedTime;
					owner.timeZoneIndex = timezoneIndex;
					running = false;
					timeThread = null;
					owner.hideMenu();
					Display.getDisplay(brinolin.instance)
							.setCurrent(brinolin.clockCanvas);
					SettingsStore.saveSettings(owner.watchType,
							owner.backgroundId, owner.timeZoneIndex);
					brinolin.currentScreen = brinolin.clockCanvas;
					break;
			}
			// Raw key codes checked after the game-action switch: the first group commits exactly
			// like FIRE, the second returns to the clock without saving and without hiding the
			// menu.
			switch (i) {
				case -51 :
				case -22 :
				case -7 :
				case 22 :
				case (int) '3' : //key 3
					owner.localTime = selectedTime;
					owner.timeZoneIndex = timezoneIndex;
					running = false;
					timeThread = null;
					owner.hideMenu();
					Display.getDisplay(brinolin.instance)
							.setCurrent(brinolin.clockCanvas);
					SettingsStore.saveSettings(owner.watchType,
							owner.backgroundId, owner.timeZoneIndex);
					brinolin.currentScreen = brinolin.clockCanvas;
					break;
				case -49 :
				case -21 :
				case -6 :
				case 21 :
				case (int) '1' ://key 1
					running = false;
					timeThread = null;
					Display.getDisplay(brinolin.instance)
							.setCurrent(brinolin.clockCanvas);
					brinolin.currentScreen = brinolin.clockCanvas;
					break;
			}
			repaint();
		}

		public void paint(Graphics graphics) {
			// The lower band from y 145 is filled with RGB (46, 77, 108) before the map and button
			// images are drawn over the top.
			graphics.setColor(46, 77, 108);
			graphics.fillRect(0, 145, 176, 57);
			graphics.drawImage(owner.timezoneWorld, 0, 0, Graphics.LEFT
					| Graphics.TOP);
			graphics.drawImage(owner.timezoneButton, 0, 145, Graphics.LEFT
					| Graphics.TOP);
			graphics.drawImage(owner.timezoneCircle, hourX[timezoneIndex - 1]
					- 4, hourY[timezoneIndex - 1] - 4, Graphics.LEFT
					| Graphics.TOP);
			graphics.setColor(255, 255, 255);
			graphics.drawLine(0, hourY[timezoneIndex - 1], 176,
					hourY[timezoneIndex - 1]);
			graphics.drawLine(hourX[timezoneIndex - 1], 29,
					hourX[timezoneIndex - 1], 137);
			// With the default index 21 the label is gmtImages[20], loaded from GMTa8.png, while
			// the offset added to the time is zero.
			graphics.drawImage(owner.gmtImages[timezoneIndex - 1], 5, 148,
					Graphics.LEFT | Graphics.TOP);
			graphics.setClip(64, 185, 14, 8);
			// AM shows the 14 px cell at the strip's start; PM shows the next cell, with the strip
			// drawn 14 px further left.
			if (selectedTime.get(Calendar.AM_PM) == 0) {
				graphics.drawImage(ampmImage, 64, 185, Graphics.LEFT
						| Graphics.TOP);
			} else {
				graphics.drawImage(ampmImage, 50, 185, Graphics.LEFT
						| Graphics.TOP);
			}
			// Hour digits come from selectedTime's 12-hour HOUR field, 0 to 11; the minutes come
			// from owner.localTime, which matches because every zone offset is a whole number of
			// hours.
			graphics.setClip(84, 185, 5, 8);
			graphics.drawImage(numImage, 84 - 5
					* (selectedTime.get(Calendar.HOUR) / 10), 185,
					Graphics.LEFT | Graphics.TOP);
			graphics.setClip(90, 185, 5, 8);
			graphics.drawImage(numImage, 90 - 5
					* (selectedTime.get(Calendar.HOUR) % 10), 185,
					Graphics.LEFT | Graphics.TOP);
			// The separator window at 96 with the strip at 46 shows the cell at offset 50.
			graphics.setClip(96, 185, 5, 8);
			graphics.drawImage(numImage, 46, 185, Graphics.LEFT
					| Graphics.TOP);
			graphics.setClip(102, 185, 5, 8);
			graphics.drawImage(numImage, 102 - 5
					* (owner.localTime.get(Calendar.MINUTE) / 10), 185,
					Graphics.LEFT | Graphics.TOP);
			graphics.setClip(108, 185, 5, 8);
			graphics.drawImage(numImage, 108 - 5
					* (owner.localTime.get(Calendar.MINUTE) % 10), 185,
					Graphics.LEFT | Graphics.TOP);
			graphics.setClip(0, 0, owner.canvasWidth, owner.canvasHeight);
		}

		/**
		 * Refreshes selectedTime once a second and repaints until commit or cancel clears running;
		 * keyPressed also writes selectedTime, so both threads replace the same field.
		 */
		public void run() {
			for (; running;) {
				selectedTime = Calendar
						.getInstance(TimeZone.getTimeZone("GMT"));
				Date selectedDate = new Date(System.currentTimeMillis()
						+ (timezoneIndex - 13 - 8) * 1000 * 3600);
				selectedTime.setTime(selectedDate);
				repaint();
				try {
					Thread.sleep(1000L); //时间线程运行时间设置
				} catch (Exception e) {
					System.out.println(e.toString());
				}
			}

		}

	}

	/**
	 * Carousel like BackgroundPicker over select_watch.png for choosing the watch type; slots,
	 * slides and drawing order work the same way.
	 */
	public static class WatchPicker extends Canvas {

		final ClockCanvas owner;
		int offsetIndex;
		Image watchStrip;
		Image selectButton;
		Image selectFrame;
		Image selectWord;
		int[] slideX;
		boolean movingRight;
		boolean hidden;
		int selectedWatch;

		public WatchPicker(ClockCanvas clock) {
			owner = clock;
			watchStrip = null;
			selectButton = null;
			selectFrame = null;
			selectWord = null;
			selectedWatch = 1;
			offsetIndex = 0;
			movingRight = true;
			hidden = false;
			setFullScreenMode(true);
			// The current watch is read from brinolin.clockCanvas, not from owner.
			selectedWatch = brinolin.clockCanvas.watchType;
			slideX = new int[4];
			switch (selectedWatch) {
				case 1 :
					slideX[0] = 71;
					slideX[1] = 113;
					slideX[2] = 29;
					offsetIndex = 2;
					break;
				case 2 :
					slideX[0] = 29;
					slideX[1] = 71;
					slideX[2] = 113;
					offsetIndex = 3;
					break;
				case 3 :
					slideX[0] = 113;
					slideX[1] = 29;
					slideX[2] = 71;
					offsetIndex = 1;
					break;
			}
			try {
				watchStrip = Image.createImage("/res/select_watch.png");
				selectButton = Image.createImage("/res/select_button.png");
				selectFrame = Image.createImage("/res/select_kuang.png");
				selectWord = Image.createImage("/res/select_word.png");
			} catch (Exception e) {
				System.out.println("error get img select watch");
			}

		}

		public void keyPressed(int i) {
			// Ignored while owner.menuActive is false, which each slide clears before it starts.
			if(	!owner.menuActive)
			{
				return;
			}
			switch (getGameAction(i)) {
				case Canvas.LEFT : //2
					movingRight = false;
					owner.menuActive = false;
					slideX[3] = 155;
					new WatchSlideLeft(this).start();
					break;
				case Canvas.RIGHT : //5
					movingRight = true;
					owner.menuActive = false;
					slideX[3] = -13;
					new WatchSlideRight(this).start();
					break;
				case Canvas.FIRE :
					// FIRE hides and repaints first, then drops the four images and requests a
					// collection before the owner decodes new dial and background images; paint
					// returns early once selectFrame is null.
					hidden = true;
					repaint();				
					selectFrame = null;
					watchStrip = null;
					selectButton = null;
					selectWord = null;
					System.gc();
					// A new type reloads the dial and its geometry, loads the background with the
					// same number as the watch, and saves settings.
					if (selectedWatch != owner.watchType) {
						owner.watchType = selectedWatch;
						owner.drawBackground = false;
						owner.setWatchType(owner.watchType);
						owner.loadBackground(owner.watchType);
						owner.drawBackground = true;
						Display.getDisplay(brinolin.instance)
								.setCurrent(brinolin.clockCanvas);
						owner.hideMenu();
						SettingsStore.saveSettings(owner.watchType,
								owner.backgroundId, owner.timeZoneIndex);
						brinolin.currentScreen = brinolin.clockCanvas;
					} else {
						// Choosing the current type again skips setWatchType and saveSettings, but
						// loadBackground still sets backgroundId to watchType.
						owner.watchType = selectedWatch;
						owner.drawBackground = false;
						owner.loadBackground(owner.watchType);
						owner.drawBackground = true;
						Display.getDisplay(brinolin.instance)
								.setCurrent(brinolin.clockCanvas);
						owner.hideMenu();
						brinolin.currentScreen = brinolin.clockCanvas;
					}
					break;
			}
			repaint();
		}

		public void paint(Graphics graphics) {
			// The backdrop is filled before the early returns, so a hidden picker still clears the
			// screen.
			graphics.setColor(0x000081D);
			graphics.fillRect(0, 0, 176, 220);
			if(hidden)
			{
				return;
			}
			if(selectFrame == null)
			{
				return;
			}
			graphics.drawImage(selectFrame, 0, 21, Graphics.LEFT
					| Graphics.TOP);
			graphics.setClip(29, 33, 125, 37);
			if (movingRight)
				graphics.drawImage(watchStrip, slideX[3]
						- 41 * (offsetIndex - 1), 33, Graphics.LEFT
						| Graphics.TOP);
			graphics.drawImage(watchStrip, slideX[2] - 82, 33,
					Graphics.LEFT | Graphics.TOP);
			graphics.drawImage(watchStrip, slideX[0], 33, Graphics.LEFT
					| Graphics.TOP);
			graphics.drawImage(watchStrip, slideX[1] - 41, 33,
					Graphics.LEFT | Graphics.TOP);
			if (!movingRight)
				graphics.drawImage(watchStrip, slideX[3]
						- 41 * (offsetIndex - 1), 33, Graphics.LEFT
						| Graphics.TOP);
			graphics.setClip(0, 0, 176, 202);
			graphics.drawImage(selectButton, 65, 96, Graphics.LEFT
					| Graphics.TOP);
			graphics.drawImage(selectWord, 6, 177, Graphics.LEFT
					| Graphics.TOP);
			graphics.setClip(0, 0, 176, 220);
		}

	}

}
