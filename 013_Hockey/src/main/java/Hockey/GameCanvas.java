/*
 * Drawing, key input, resource loading, integer maths, sound and record storage for a full-screen
 * canvas. Drawing goes through g into the off-screen backBuffer; flushScreen then asks for a
 * repaint and spins until paint has copied the buffer to the screen at (sx, sy) and drawn any
 * queued text on top. syncFrame paces frames and clears canDraw when running late, and most
 * drawing methods then return at once. keyPressed and keyReleased keep flags in keys and
 * specialKeys, which the pressed and release helpers read. Text and binary resources are read
 * through shared stream fields (flow, readTemp and the byte counters), so openStream, readLine or
 * readByte, and closeStream must run in that order and not overlap. setupScreen must run before
 * any drawing, and initTrig before cos, sin or angleOf.
 */
package Hockey;

import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/*
 * Low-level canvas support: back buffer drawing, text, packed resources,
 * keys, fixed point maths, sound and record stores.
 */
class GameCanvas extends FullCanvas {

	// 32 colours, three bytes each
	public byte[] paletteBytes = new byte[96];

	// true when images come from the packed resource file
	boolean packedResources = false;

	boolean active = true;

	// when false, keyReleased does not clear the key state
	boolean releaseKeys = true;

	// set when the last drawBob call failed
	boolean bobDrawFailed = false;

	String platform = "";

	// offset of the waving flag animation
	int flagWave = 0;

	// components filled by unpackColor
	int colorR;
	int colorG;
	int colorB;

	/**
	 * Stored as a negative code, so isKeyDown and releaseKey would look it up in specialKeys at
	 * index 7.
	 */
	int rightSoftKey = -7;

	/**
	 * Read from the device while the object is built; keyPressed drops codes outside -99 to 99, so
	 * a game-action code beyond that range never sets a flag for these checks.
	 */
	int kUp = getKeyCode(UP);
	int kDown = getKeyCode(DOWN);
	int kLeft = getKeyCode(LEFT);
	int kRight = getKeyCode(RIGHT);
	int kFire = getKeyCode(FIRE);

	/**
	 * All anchors stay 0 until setupScreen fills them with Graphics flag pairs; MIDP treats anchor
	 * 0 as TOP|LEFT, so drawing earlier places everything by its top-left corner.
	 */
	int anchorLeft = 0;
	int anchorMiddle = 0;
	int anchorRight = 0;
	int anchorTopLeft = 0;
	int anchorTopMiddle = 0;
	int anchorTopRight = 0;
	int anchorBottomLeft = 0;
	int anchorBottomMiddle = 0;
	int anchorBottomRight = 0;

	/**
	 * Null until setupScreen calls setFontType, and stringWidth and getFontHeight dereference it,
	 * so text measuring must wait for setupScreen.
	 */
	Font font = null;
	/**
	 * drawText subtracts hFontHeight from y, so callers pass the vertical middle of a line;
	 * setFontType keeps both values in step with the current font.
	 */
	int fontHeight = 8;
	int hFontHeight = 4;

	int maxPercent = 100;

	// on some screens text is queued and drawn directly on the canvas
	boolean queueText = false;

	// shows the loading bar while images are loaded
	boolean showBroadcast = false;

	boolean idle = false;

	// set by hideNotify
	boolean hidden = false;

	// left and right x of every scan line for polygon filling
	int[][] scanSpans;

	// polygon corners
	int[] edgeBuffer;

	String pauseText = "Pause.* to Continue";
	String soundText = "Sound(X)";

	// slide-in position of the soft key label
	int labelSlide = 0;

	// loading bar progress
	int loadTotal = 0;
	int loadCount = 0;

	// stack for saveClip and resetClip
	int saveClipIndex = 0;
	/**
	 * The stack has saveClipMAX + 1 slots; once saveClipIndex reaches the top, further pushes
	 * overwrite that slot instead of growing.
	 */
	int saveClipMAX = 5;
	int[] cX = new int[saveClipMAX + 1];
	int[] cY = new int[saveClipMAX + 1];
	int[] cW = new int[saveClipMAX + 1];
	int[] cH = new int[saveClipMAX + 1];

	// eased scroll of the globe
	int mapOffsetX = 0;
	int mapOffsetY = 0;

	// fill and border colours for drawBox
	int fillColorPacked;
	int borderColorPacked;

	// stream reading
	byte[] readTemp = null;
	/**
	 * readByte and getResourceSize read in blocks of this many bytes, and the index arithmetic in
	 * readByte is built on it.
	 */
	int maxBlockRead = 1024;
	int blockReadThreshold = 0;
	InputStream flow;
	boolean eof = false;
	int blocksRead = 0;
	int blockTotalRead = 0;
	/**
	 * totalChar counts bytes handed out by readByte, blocksLoaded the bytes read from flow so far,
	 * and bufferBase is the number of blocks read times maxBlockRead; openStream and closeStream
	 * zero them.
	 */
	int totalChar = 0;
	/**
	 * Set by openStream to the byte length found by getResourceSize.
	 */
	int structSize = 0;
	int blocksLoaded = 0;
	int bufferBase = 0;

	/**
	 * readText stores one wrapped line per entry, and showScrollText shows entry 22 as its footer,
	 * so a language file needs at least 23 lines for that label.
	 */
	String[] languageStrings = new String[110];
	int langCount = 0;
	/**
	 * 1-based number of the chosen language file; selectLanguage wraps it between 1 and langCount.
	 */
	int langIndex = 1;

	// number of lines filled by readText
	int lineCount;

	/**
	 * Handshake with paint: flushScreen sets paintPending and spins until paint clears it;
	 * resetPaint makes the next paint blank the whole canvas once.
	 */
	boolean resetPaint = true;
	boolean paintPending = true;
	boolean ready = true;
	int animCounter = 0;

	// frame timing
	long valve;
	/**
	 * valve is the time budget in ms that syncFrame carries between frames: positive means ahead
	 * of schedule, negative means behind.
	 */
	long lastFrameTime;
	/**
	 * Cleared by syncFrame when a frame runs late; drawing methods and flushScreen return at once
	 * while it is false, which skips that frame's drawing.
	 */
	boolean canDraw;

	/**
	 * Appended to the names of the PAC and PR record stores.
	 */
	String recordSuffix = "000";

	// queued text items
	int maxDrawItems = 40;
	/**
	 * Parallel arrays, one index per queued string; drawText writes them and flushText reads them
	 * back in order, up to maxDrawItems entries.
	 */
	String[] drawItems = new String[maxDrawItems];
	int[] drawItemsAnchor = new int[maxDrawItems];
	int[] drawItemsColor = new int[maxDrawItems];
	int[] drawItemsX = new int[maxDrawItems];
	int[] drawItemsY = new int[maxDrawItems];
	int[] drawItemsType = new int[maxDrawItems];
	int[] drawClipX = new int[maxDrawItems];
	int[] drawClipY = new int[maxDrawItems];
	int[] drawClipW = new int[maxDrawItems];
	int[] drawClipH = new int[maxDrawItems];
	Font[] drawItemsFont = new Font[maxDrawItems];
	/**
	 * Number of queued items; paint resets it to 0 after each copy, whether or not queueText is
	 * set.
	 */
	int itemsCounter = 0;

	boolean reservedFlag = false;
	boolean reservedFlag2 = false;

	Random random = new Random();

	// cosine and sine scaled by 128, one entry per degree
	int[] cosTable = new int[361];
	/**
	 * 361 entries so that index 360 is valid: cos and sin pass 360 through unchanged and wrap only
	 * larger angles.
	 */
	int[] sinTable = new int[361];

	/**
	 * initData sets entries 1 to 29 and leaves entry 0 at 0; dataCount holds the last filled
	 * index.
	 */
	int[] dataX = new int[30];
	int[] dataY = new int[30];
	int dataCount = 0;

	/**
	 * Graphics of backBuffer, not of the screen; everything drawn with it appears only after
	 * flushScreen.
	 */
	Graphics g;
	Image backBuffer;

	// back buffer position and size on the screen
	int sx;
	int sy;
	int sw;
	int sh;
	int halfWidth;
	int halfHeight;
	/**
	 * Real canvas size; sw and sh are capped to it, and setupScreen raises a screenHeight of 146
	 * to 160.
	 */
	int screenWidth;
	int screenHeight;

	// polygon culling bounds
	int minx;
	/**
	 * setupScreen sets these to the buffer bounds; drawPolygon returns early when all four corners
	 * lie beyond one of them.
	 */
	int maxx;
	int miny;
	int maxy;

	/**
	 * Indexed by key code for codes 0 to 99; specialKeys holds negative codes at their negated
	 * index. keyPressed sets a flag, and keyReleased or the release helpers clear it.
	 */
	boolean[] keys = new boolean[100];
	boolean[] specialKeys = new boolean[100];

	/**
	 * Image slots addressed by the bob number passed to the load and draw methods; an empty slot
	 * is null.
	 */
	Image[] imgBob = new Image[512];
	int bobCount = 0;

	// 3D projection
	int px;
	/**
	 * px and py are the screen position written by project and projectRotated; dx, dy and dz keep
	 * the camera-relative values of the last point.
	 */
	int py;
	int camX;
	int camY;
	int camZ;
	int dx;
	int dy;
	int dz;
	/**
	 * Projection settings filled by setupScreen; projCenterX and projCenterY are where a point
	 * straight ahead of the camera lands.
	 */
	int focalX;
	int focalY;
	int depthScale;
	int depthOffset;
	int projCenterX;
	int projCenterY;

	// packed resource index
	String resourcePack;
	/**
	 * Parallel arrays from loadResourceIndex, one entry per packed file; readResource matches file
	 * names against resNames.
	 */
	String[] resNames;
	int[] resLengths;
	int[] resOffsets;
	Class resClass = getClass();

	// sprite strip frames
	int[] frameX = new int[256];
	/**
	 * Frame rectangles inside strip images, shared by all strips; each .stb file fills consecutive
	 * entries starting at the firstFrame passed to loadFrames, and frameStart[bob] records that
	 * start.
	 */
	int[] frameY = new int[256];
	int[] frameW = new int[256];
	int[] frameH = new int[256];
	int[] frameStart = new int[512];

	// multitap text input
	int tapTimer = 0;
	/**
	 * textInput counts tapTimer down once per call; lastTapKey is the digit last tapped, and its
	 * start value 60 matches no digit, so the first tap appends a new character.
	 */
	int lastTapKey = 60;
	int maxTextLength = 20;

	/**
	 * Shared by all instances, while crcTableComputed belongs to each instance, so every new
	 * instance rebuilds the same table once.
	 */
	private static long[] crc_table = new long[256];
	private boolean crcTableComputed = false;

	long storedTime;
	int storedValue;

	/**
	 * activeSound 0 means no sound is active, so a sound started in slot 0 is never seen by
	 * isSoundPlaying or by the priority check in playSound.
	 */
	static final short SOUND_SLOTS = 10;
	/**
	 * playSound only tests this against 0: at 0 it stops the active sound and refuses to play; the
	 * level passed to playSound sets the loudness.
	 */
	int volume = 50;
	/**
	 * playSound compares these: a sound still playing blocks a new one whose priority is lower.
	 */
	int[] soundPriority = new int[10];
	InputStream[] soundStreams = new InputStream[10];
	VolumeControl[] volumeControls = new VolumeControl[10];
	Player[] players = new Player[10];
	int activeSound = 0;
	/**
	 * Loop count passed to the last started sound; stopping the active slot sets it back to 1.
	 */
	int musicLoop = 1;

	/**
	 * Opened by openRecordStore and used by appendRecord, setRecord, getRecord, deleteRecord and
	 * closeRecordStore.
	 */
	RecordStore recordStore;

	/**
	 * Caches the property in platform on each call; when the property is missing, platform becomes
	 * null while the method returns Unknown.
	 */
	String getPlatform() {
		platform = System.getProperty("microedition.platform");
		if (platform != null) {
			return platform;
		}
		return "Unknown";
	}

	// reads the name, offset and length table of a packed resource file
	public void loadResourceIndex(String pack) {
		byte[] nameBytes = new byte[32];
		this.resourcePack = pack;
		DataInputStream stream = new DataInputStream(resClass.getResourceAsStream(this.resourcePack));
		if (stream == null) {
			return;
		}
		try {
			// The first 32 bytes are the first entry's name, so the int read next is that entry's
			// offset; dividing it by 40 (32 name bytes plus two ints) gives the entry count when
			// the first resource's data starts right after the table. An offset of 400 gives 10
			// entries.
			stream.skip(32L);
			int count = stream.readInt() / 40;
			stream.close();
			resNames = new String[count];
			resOffsets = new int[count];
			resLengths = new int[count];
			// Reopens the resource to read the table from byte 0, since the first stream is
			// already past the first name.
			stream = new DataInputStream(resClass.getResourceAsStream(this.resourcePack));
			for (int entry = 0; entry < count; entry++) {
				int pos = 0;
				int read;
				// read may return fewer bytes than asked, so this repeats until the rest of the 32
				// name bytes have arrived.
				for (int left = 32; (read = stream.read(nameBytes, pos, left)) != left; left -= read, pos += read) {
				}
				// Stays 32 when the last byte is not a space; the backward scan stops at the first
				// non-space byte, so a name of 8 letters followed by 24 spaces gets length 8.
				int nameLength = 32;
				// names are padded with trailing spaces
				for (int k = nameBytes.length - 1; k >= 0; k--) {
					if (nameBytes[k] == 32) {
						nameLength = k;
					} else {
						k = -1;
					}
				}
				resNames[entry] = new String(nameBytes, 0, nameLength);
				resOffsets[entry] = stream.readInt();
				resLengths[entry] = stream.readInt();
			}
			stream.close();
			return;
		} catch (Exception e) {
			// On an error the arrays keep the entries read so far and the rest stay empty; only a
			// message is printed.
			try {
				System.out.println("Error resource file!");
				stream.close();
			} catch (Exception e1) {
			}
		}
	}

	void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
		}
	}

	// returns a resource from the packed file, looked up by its file name
	public byte[] readResource(String resName) {
		// Takes the part after the last slash, so /pics/logo.png is looked up as logo.png; with
		// duplicate names the last matching entry wins, and a missing name returns null.
		int index = -1;
		int lastSlash = 0;
		for (int i = 0; i < resName.length(); i++) {
			if (resName.charAt(i) == '/') {
				lastSlash = i + 1;
			}
		}
		String fileName = resName.substring(lastSlash);
		for (int i = 0; i < resNames.length; i++) {
			if (resNames[i].equals(fileName)) {
				index = i;
			}
		}
		if (index < 0) {
			return null;
		}
		byte[] data = new byte[resLengths[index]];
		DataInputStream stream = new DataInputStream(resClass.getResourceAsStream(resourcePack));
		int pos = 0;
		int left = data.length;
		try {
			// Opens the pack again and skips to the entry's offset, then fills data in as many
			// reads as the stream needs.
			stream.skip(resOffsets[index]);
			int read;
			for (; (read = stream.read(data, pos, left)) != left; left -= read, pos += read) {
			}
			stream.close();
			return data;
		} catch (Exception e) {
			try {
				stream.close();
			} catch (Exception e1) {
			}
		}
		// After a read error the array is returned anyway, holding whatever bytes arrived before
		// the failure.
		return data;
	}

	// loads the frame table (.stb) of a sprite strip: x, y, width, height as 16 bit values
	void loadFrames(int bob, String name, int firstFrame) {
		flow = null;
		// getResourceSize reads the whole .stb once just to count its bytes, and the stream is
		// opened again below; size 0 (missing or empty) leaves the frame tables untouched.
		int size = getResourceSize(name.toLowerCase() + ".stb");
		if (size == 0) {
			return;
		}
		readTemp = null;
		System.gc();
		readTemp = new byte[size];
		// Eight bytes per frame, so a 24-byte file loads 3 frames into entries firstFrame to
		// firstFrame + 2.
		int count = size / 8;
		flow = getClass().getResourceAsStream(name.toLowerCase() + ".stb");
		try {
			flow.read(readTemp);
			flow.close();
			for (int n = 0; n < count; n++) {
				int base = n << 3;
				// Each value is two unsigned bytes, high byte first; masking with 0xff keeps bytes
				// above 127 from turning negative.
				frameX[n + firstFrame] = ((readTemp[base] & 0xff) << 8) + (readTemp[base + 1] & 0xff);
				frameY[n + firstFrame] = ((readTemp[base + 2] & 0xff) << 8) + (readTemp[base + 3] & 0xff);
				frameW[n + firstFrame] = ((readTemp[base + 4] & 0xff) << 8) + (readTemp[base + 5] & 0xff);
				frameH[n + firstFrame] = ((readTemp[base + 6] & 0xff) << 8) + (readTemp[base + 7] & 0xff);
			}
			// Set only after every frame was read, so a failed read keeps the strip's previous
			// start.
			frameStart[bob] = firstFrame;
			return;
		} catch (IOException e) {
			flow = null;
			return;
		}
	}

	// draws one frame of a sprite strip, alignX and alignY go from 0 (left/top) to 2 (right/bottom)
	void drawFrame(int bob, int frame, int x, int y, int alignX, int alignY) {
		if (canDraw) {
			saveClip();
			try {
				// Shifts by half the frame size rounded up: for a frame 10 wide, alignX 0, 1 and 2
				// put its left edge at x - 5, x and x + 5.
				int left = x + (alignX - 1) * (frameW[frame] + 1 >> 1);
				int top = y + (alignY - 1) * (frameH[frame] + 1 >> 1);
				// clipRect intersects the current clip, then the whole strip is drawn shifted by
				// the frame's source position so only that frame shows through; saveClip and
				// resetClip put the clip back.
				g.clipRect(left, top, frameW[frame], frameH[frame]);
				// Frames that start beyond the right or bottom edge of the buffer are not drawn.
				if (top <= sh && left <= sw) {
					g.drawImage(imgBob[bob], left - frameX[frame], top - frameY[frame], anchorTopLeft);
				}
			} catch (Exception e) {
			}
			resetClip();
		}
	}

	/**
	 * Must run before any drawing: it builds the back buffer, binds g, and sets the font, anchors,
	 * projection defaults and polygon scan table.
	 */
	void setupScreen(int width, int height) {
		sw = width;
		sh = height;
		screenWidth = getWidth();
		screenHeight = getHeight();
		// A canvas 176 wide or 208 tall switches drawText to queueing, so text is drawn onto the
		// canvas in paint instead of into the buffer.
		if (screenWidth == 176 | screenHeight == 208) {
			queueText = true;
		}
		if (screenHeight == 146) {
			screenHeight = 160;
		}
		// The requested buffer size is capped to the canvas, then centred: on a canvas 176 wide
		// with sw 128, sx is (176 - 128) / 2 = 24.
		if (screenWidth <= sw) {
			sw = (short) screenWidth;
		}
		if (screenHeight <= sh) {
			sh = (short) screenHeight;
		}
		sx = screenWidth - sw >> 1;
		sy = screenHeight - sh >> 1;
		minx = 0;
		maxx = sw;
		miny = 0;
		maxy = sh;
		backBuffer = null;
		// Replacing the buffer drops any drawing already in it; g is rebound to the new image
		// before setFontType uses it.
		backBuffer = Image.createImage(sw, sh);
		this.g = backBuffer.getGraphics();
		setFontType(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		random.setSeed(System.currentTimeMillis());
		halfWidth = sw >> 1;
		halfHeight = sh >> 1;
		resetPaint = true;
		paintPending = true;
		itemsCounter = 0;
		camX = 0;
		camY = 2000;
		camZ = -1000;
		focalX = 1000;
		focalY = 1000;
		depthScale = 70;
		depthOffset = 8500;
		projCenterX = -1 + halfWidth;
		projCenterY = -5 + halfHeight;
		anchorTopLeft = Graphics.LEFT | Graphics.TOP;
		anchorTopMiddle = Graphics.HCENTER | Graphics.TOP;
		anchorTopRight = Graphics.RIGHT | Graphics.TOP;
		anchorLeft = Graphics.LEFT | Graphics.VCENTER;
		anchorMiddle = Graphics.HCENTER | Graphics.VCENTER;
		anchorRight = Graphics.RIGHT | Graphics.VCENTER;
		anchorBottomLeft = Graphics.LEFT | Graphics.BOTTOM;
		anchorBottomMiddle = Graphics.HCENTER | Graphics.BOTTOM;
		anchorBottomRight = Graphics.RIGHT | Graphics.BOTTOM;
		// Presets only the first 20 of the 40 font slots; drawText stores the font of every item
		// it queues in any case.
		for (int i = 0; i < 20; i++) {
			drawItemsFont[i] = font;
		}
		// Two rows more than sh, since scanEdge writes rows 0 to sh inclusive.
		scanSpans = new int[sh + 2][2];
		edgeBuffer = new int[16];
	}

	// advances and draws the loading bar
	void showLoadAnimation(String text, boolean showLogo) {
		if (showLogo) {
			drawBob(1, halfWidth, halfHeight, anchorMiddle);
		}
		// loadCount is clamped to loadTotal, and loadTotal must be above 0 or the bar width
		// divides by zero; with sw 128, loadTotal 8 and loadCount 2 the red bar is 32 - 1 = 31
		// pixels wide.
		loadCount++;
		if (loadCount > loadTotal) {
			loadCount = loadTotal;
		}
		g.setColor(0);
		// Black background, then red progress, then a white frame, all in a strip one font line
		// high at the bottom of the buffer.
		drawPrimitive(2, 0, sh - fontHeight - 3, sw - 1, fontHeight + 2);
		g.setColor(250, 10, 10);
		drawPrimitive(2, 0, sh - fontHeight - 3, sw * loadCount / loadTotal - 1, fontHeight + 2);
		g.setColor(255, 255, 255);
		drawPrimitive(1, 0, sh - fontHeight - 3, sw - 1, fontHeight + 2);
		drawText(1, halfWidth, sh - hFontHeight - 1, text, 0);
		// Like every flush, this shows nothing while syncFrame has cleared canDraw.
		flushScreen();
	}

	void transition(int type, int red, int green, int blue) {
		// Same as the five-argument form with an empty image name, which only type 2 uses.
		transition(type, red, green, blue, "");
	}

	// type 0 and 1 fade the screen to a colour; type 2 shows an image with a wave,
	// then red is the image slot, green the total time in ms and blue the wave step
	void transition(int type, int red, int green, int blue, String image) {
		// canDraw is forced true before each step so none of the timed frames is skipped by
		// syncFrame.
		canDraw = true;
		resetTimer();
		if (type == 0) {
			g.setColor(red, green, blue);
			// Two passes, offsets 0 and 2, each outlining 2-pixel-high bands every 4 rows, so the
			// screen fills in stripes before the final solid fill.
			for (int offset = 0; offset <= 3; offset += 2) {
				canDraw = true;
				for (int line = offset; line <= sh; line += 4) {
					g.drawRect(0, line, sw, 2);
				}
				flushScreen();
				syncFrame(125);
			}
			canDraw = true;
			g.fillRect(0, 0, sw, sh);
			flushScreen();
			syncFrame(125);
		}
		if (type == 1) {
			g.setColor(red, green, blue);
			// Four passes of 1-pixel lines every 4 rows and columns, one pixel further on each
			// pass, so a grid thickens until the final fill covers it.
			for (int offset = 0; offset <= 3; offset++) {
				canDraw = true;
				for (int line = offset; line <= sh; line += 4) {
					g.drawRect(0, line, sw, 1);
				}
				for (int column = offset; column <= sw; column += 4) {
					g.drawRect(column, 0, 1, sh);
				}
				flushScreen();
				syncFrame(125);
			}
			canDraw = true;
			g.fillRect(0, 0, sw, sh);
			flushScreen();
			syncFrame(125);
		}
		if (type == 2) {
			// The wave runs for 1500 ms; green is the total time, so the image then stays still
			// for green - 1500 ms, and not at all when green is 1500 or less.
			int duration = 1500;
			loadImage(red, image);
			long start = System.currentTimeMillis();
			int left = halfWidth - (bobWidth(red) >> 1);
			int top = halfHeight - (bobHeight(red) >> 1);
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, sw, sh);
			while (true) {
				saveClip();
				g.fillRect(0, top - 1, sw, bobHeight(red) + 2);
				// progress goes from 0 to 1000 over the duration.
				int progress = (int) (System.currentTimeMillis() - start) * 1000 / duration;
				for (int line = 0; line < bobHeight(red); line++) {
					g.setClip(0, top + line, sw, 1);
					// Each row is clipped and the image drawn with a horizontal shift of ((1000 -
					// progress) * cos >> 7) / 20: at progress 0 and cosine 128 that is 1000 / 20 =
					// 50 pixels, shrinking to 0 as progress reaches 1000; blue shifts the wave
					// phase from row to row.
					drawBob(red, left + ((1000 - progress) * cos((progress * 360 / 1000 + line * blue) % 360) >> 7) / 20,
							top, anchorTopLeft);
				}
				flushScreen();
				resetClip();
				if (progress >= 1000) {
					g.fillRect(0, 0, sw, sh);
					drawBob(red, left, top, anchorTopLeft);
					flushScreen();
					long shown = System.currentTimeMillis();
					// Busy waits through the hold time, with no sleep.
					while (System.currentTimeMillis() - shown < green - duration) {
					}
					// The slot is emptied after the effect, so the image must be loaded again
					// before it can be drawn.
					imgBob[red] = null;
					System.gc();
					break;
				}
			}
		}
		resetTimer();
	}

	/**
	 * Sets the font on g, so queued text keeps the font it was queued with while direct text uses
	 * whatever is current when drawn.
	 */
	void setFontType(int face, int style, int size) {
		font = Font.getFont(face, style, size);
		g.setFont(font);
		fontHeight = getFontHeight();
		hFontHeight = fontHeight >> 1;
	}

	// align: 1 top left, 0 top centre, -1 top right, 2 bottom left, -2 bottom right;
	// shadow 1 adds a black shadow to queued text
	void drawText(int shadow, int x, int y, String text, int align) {
		if (!canDraw) {
			return;
		}
		// Any other align value leaves anchor 0, which MIDP treats as TOP|LEFT.
		int anchor = 0;
		if (align == 1) {
			anchor = Graphics.TOP | Graphics.LEFT;
		}
		if (align == 0) {
			anchor = Graphics.TOP | Graphics.HCENTER;
		}
		if (align == -1) {
			anchor = Graphics.TOP | Graphics.RIGHT;
		}
		if (align == 2) {
			anchor = Graphics.BOTTOM | Graphics.LEFT;
		}
		if (align == -2) {
			anchor = Graphics.BOTTOM | Graphics.RIGHT;
		}
		// The direct path ignores shadow; only queued items get the black copy, drawn by
		// flushText.
		if (!queueText) {
			this.g.drawString(text, x, y - hFontHeight, anchor);
		} else if (y < sh & y > -15) {
			drawItemsType[itemsCounter] = shadow;
			drawItemsX[itemsCounter] = x + sx;
			drawItemsY[itemsCounter] = y + sy - hFontHeight;
			drawItems[itemsCounter] = text;
			drawItemsAnchor[itemsCounter] = anchor;
			drawItemsColor[itemsCounter] = this.g.getColor();
			drawClipX[itemsCounter] = this.g.getClipX() + sx;
			drawClipY[itemsCounter] = this.g.getClipY() + sy;
			drawClipW[itemsCounter] = this.g.getClipWidth();
			drawClipH[itemsCounter] = this.g.getClipHeight();
			drawItemsFont[itemsCounter] = font;
			itemsCounter++;
			// When the queue is full the last slot is reused, so later strings overwrite it.
			if (itemsCounter >= maxDrawItems) {
				itemsCounter = maxDrawItems - 1;
			}
		}
	}

	void setPaletteEntry(int index, int red, int green, int blue) {
		// Three bytes per colour, so index runs from 0 to 31 in the 96-byte palette.
		paletteBytes[3 * index + 0] = (byte) red;
		paletteBytes[3 * index + 1] = (byte) green;
		paletteBytes[3 * index + 2] = (byte) blue;
	}

	// reads a text palette: two header lines, the colour count, then one "r g b" line per colour
	void loadPalette(String file) {
		// Uses the shared stream state, so no other openStream reader may be in progress.
		openStream(file);
		readLine();
		readLine();
		try {
			int count = Integer.parseInt(readLine());
			for (int i = 0; i < count; i++) {
				String line = readLine();
				int red = Integer.parseInt(splitField(line, 1, ' '));
				int green = Integer.parseInt(splitField(line, 2, ' '));
				int blue = Integer.parseInt(splitField(line, 3, ' '));
				paletteBytes[i * 3 + 0] = (byte) red;
				paletteBytes[i * 3 + 1] = (byte) green;
				paletteBytes[i * 3 + 2] = (byte) blue;
			}
		} catch (NumberFormatException e) {
		}
		closeStream();
	}

	public void loadImage(int position, String res) {
		String file = res + ".png";
		try {
			if (!packedResources) {
				// Names are lowercased; with packedResources set, the png is loaded with its
				// palette replaced by paletteBytes.
				imgBob[position] = Image.createImage(file.toLowerCase());
			} else {
				loadPackedImage(position, file.toLowerCase(), paletteBytes);
			}
		} catch (IOException e) {
			// Only a failed plain load reaches this fallback, which looks the name up in the pack
			// index without lowercasing it.
			byte[] data = readResource(file);
			if (data != null) {
				try {
					imgBob[position] = Image.createImage(data, 0, data.length);
				} catch (Exception e1) {
					System.out.println("LoadBob Failed From Res: " + file);
				}
			}
		}
		// Each load advances the loading bar by one step when showBroadcast is set.
		if (showBroadcast) {
			showLoadAnimation("", true);
		}
	}

	/**
	 * Drops the reference so the image can be collected; drawBob on this slot afterwards sets
	 * bobDrawFailed.
	 */
	public void unloadImage(int target) {
		imgBob[target] = null;
	}

	/**
	 * Frees and collects the old image before loading, so old and new are not both held by the
	 * slot; unlike loadImage there is no pack-index fallback, and a failed load leaves the slot
	 * empty.
	 */
	void reloadImage(int position, String res) {
		String file = res + ".png";
		if (imgBob[position] != null) {
			imgBob[position] = null;
			System.gc();
		}
		try {
			if (!packedResources) {
				imgBob[position] = Image.createImage(file.toLowerCase());
			} else {
				loadPackedImage(position, file.toLowerCase(), paletteBytes);
			}
		} catch (IOException e) {
		}
		if (showBroadcast) {
			showLoadAnimation("", true);
		}
	}

	// builds an image from 8x8 tiles and a .map file (width, height, then one tile index per cell)
	void buildTileMap(int position, String tiles, String map) {
		flow = null;
		// A missing or empty .map file returns before the tile image is loaded.
		int size = getResourceSize(map.toLowerCase() + ".map");
		if (size == 0) {
			return;
		}
		readTemp = null;
		System.gc();
		readTemp = new byte[size];
		Image tileImage = null;
		try {
			if (!this.packedResources) {
				tileImage = Image.createImage(tiles.toLowerCase() + ".png");
			} else {
				tileImage = createImagePalette(tiles.toLowerCase(), paletteBytes);
			}
		} catch (IOException e) {
		}
		flow = getClass().getResourceAsStream(map.toLowerCase() + ".map");
		if (flow == null) {
			return;
		}
		try {
			flow.read(readTemp);
			flow.close();
		} catch (IOException e) {
			flow = null;
			return;
		}
		// The header holds columns then rows as two bytes each, high byte first; tile indices
		// follow, one byte per cell, row by row.
		int columns = (readTemp[0] << 8) + readTemp[1];
		int rows = (readTemp[2] << 8) + readTemp[3];
		// The image gets 8 pixels per cell, so a 20 by 15 map becomes 160 by 120.
		imgBob[position] = Image.createImage(columns << 3, rows << 3);
		Graphics graphics = imgBob[position].getGraphics();
		int tilesPerRow = tileImage.getWidth() >> 3;
		saveClip();
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				graphics.setClip(column << 3, row << 3, 8, 8);
				// Bytes are signed, so negative values are mapped back to 128 to 255.
				int tile = readTemp[4 + column + row * columns];
				if (tile < 0) {
					tile = 256 + tile;
				}
				// With a tile image 64 wide there are 8 tiles per row; tile 19 is row 2, column 3,
				// so the sheet is drawn shifted by (24, 16) and the cell's clip shows just that
				// tile.
				int tileRow = tile / tilesPerRow;
				graphics.drawImage(tileImage, (column << 3) - (tile - tileRow * tilesPerRow << 3),
						(row << 3) - (tileRow << 3), Graphics.TOP | Graphics.LEFT);
			}
		}
		resetClip();
		tileImage = null;
		graphics = null;
		System.gc();
		if (showBroadcast) {
			showLoadAnimation("", true);
		}
	}

	void releaseKey(int key) {
		// Negative codes are stored at their negated index in specialKeys; codes must lie between
		// -99 and 99.
		if (key >= 0) {
			keys[key] = false;
		} else {
			specialKeys[-key] = false;
		}
	}

	void releaseAllKeys() {
		for (int i = 0; i < keys.length; i++) {
			keys[i] = false;
		}
		for (int i = 0; i < specialKeys.length; i++) {
			specialKeys[i] = false;
		}
	}

	/**
	 * Returns 0 for an empty slot.
	 */
	short bobHeight(int bob) {
		if (imgBob[bob] != null) {
			return (short) imgBob[bob].getHeight();
		}
		return 0;
	}

	short bobWidth(int bob) {
		if (imgBob[bob] != null) {
			return (short) imgBob[bob].getWidth();
		}
		return 0;
	}

	// draws an image line by line, shifting each line by shear/128 pixels
	void drawSheared(int bob, int x, int y, int shear) {
		// Draws the image once per row, clipped to that row across the whole buffer; x is the
		// horizontal centre and lineX carries 7 fraction bits, so shear 64 moves each row half a
		// pixel and row 10 sits 5 pixels right of row 0.
		if (canDraw) {
			saveClip();
			try {
				int bottom = y + bobHeight(bob);
				int lineX = x << 7;
				for (int line = y; line < bottom; line++) {
					this.g.setClip(0, line, sw, 1);
					this.g.drawImage(imgBob[bob], lineX >> 7, y, Graphics.HCENTER | Graphics.TOP);
					lineX += shear;
				}
			} catch (Exception e) {
			}
			resetClip();
		}
	}

	void drawBob(int bob, int x, int y, int anchor) {
		// Cleared on each call, so it reports only the latest draw; it is set when drawImage
		// throws, as for an empty slot, and not when canDraw skips the draw.
		bobDrawFailed = false;
		if (canDraw) {
			try {
				g.drawImage(imgBob[bob], x, y, anchor);
			} catch (Exception e) {
				System.out.println("Bob[" + bob + "] " + e.getMessage());
				bobDrawFailed = true;
			}
		}
	}

	// draws an image squeezed between top and bottom by drawing its four corners
	void drawBobScaled(int bob, int x, int top, int bottom) {
		// Returns when the span lies wholly below or above the buffer.
		if (canDraw) {
			if (top > sh | bottom < 0) {
				return;
			}
			saveClip();
			try {
				int height = bottom - top;
				// Width keeps the image's aspect ratio and neither size may exceed the image: a 40
				// by 20 image between top 0 and bottom 10 becomes 20 by 10. An empty slot divides
				// by zero here and the catch leaves nothing drawn.
				int width = bobWidth(bob) * height / bobHeight(bob);
				if (width - bobWidth(bob) > 0) {
					width = bobWidth(bob);
				}
				if (height - bobHeight(bob) > 0) {
					height = bobHeight(bob);
				}
				int halfW = width >> 1;
				int halfH = height >> 1;
				// Each quarter is clipped and the image anchored at the matching corner, so the
				// four image corners appear and the middle of the image is left out; the left pair
				// is drawn only when it can reach the buffer.
				if (x - halfW < sw) {
					this.g.setClip(x - halfW, top, halfW, halfH);
					this.g.drawImage(imgBob[bob], x - halfW, top, Graphics.TOP | Graphics.LEFT);
					this.g.setClip(x - halfW, top + halfH, halfW, halfH);
					this.g.drawImage(imgBob[bob], x - halfW, top + height, Graphics.BOTTOM | Graphics.LEFT);
				}
				// The right pair is drawn only when x lies right of -halfW.
				if (x > -halfW) {
					this.g.setClip(x, top, halfW, halfH);
					this.g.drawImage(imgBob[bob], x + halfW, top, Graphics.TOP | Graphics.RIGHT);
					this.g.setClip(x, top + halfH, halfW, halfH);
					this.g.drawImage(imgBob[bob], x + halfW, top + height, Graphics.BOTTOM | Graphics.RIGHT);
				}
			} catch (Exception e) {
			}
			resetClip();
		}
	}

	// stretches an image over a rectangle by repeating clipped cells
	void drawBobInRect(int bob, int x1, int y1, int x2, int y2) {
		if (canDraw) {
			if (y1 > sh | y2 < 0) {
				return;
			}
			if (x1 > sw | x2 < 0) {
				return;
			}
			saveClip();
			try {
				int width = x2 - x1;
				int height = y2 - y1;
				short imageWidth = bobWidth(bob);
				short imageHeight = bobHeight(bob);
				// One cell per 8 pixels of size difference, plus one; positions carry 7 fraction
				// bits. Stretching an image 32 wide to 64 gives 5 columns of 12.8 screen pixels,
				// each advancing 6.4 pixels through the image.
				int columns = (abs(width - imageWidth) >> 3) + 1;
				int rows = (abs(height - imageHeight) >> 3) + 1;
				int stepX = (width << 7) / columns;
				int stepY = (height << 7) / rows;
				int sourceWidth = bobWidth(bob) << 7;
				int sourceHeight = bobHeight(bob) << 7;
				int sourceStepX = sourceWidth / columns;
				int sourceStepY = sourceHeight / rows;
				int startX = 0;
				int startY = 0;
				// The target is cut to the buffer; a negative x1 or y1 first moves the source
				// start on, then is raised to 0.
				if (x2 > sw) {
					x2 = sw;
				}
				if (y2 > sh) {
					y2 = sh;
				}
				if (x1 < 0) {
					startX += -(sourceStepX * x1 >> 3);
					x1 = 0;
				}
				if (y1 < 0) {
					startY += -(sourceStepY * y1 >> 3);
					y1 = 0;
				}
				int left = x1 << 7;
				int top = y1 << 7;
				int right = x2 - 1 << 7;
				int bottom = y2 - 1 << 7;
				// Cells are one pixel larger than a step so rounding leaves no gaps between them.
				int cellWidth = (stepX >> 7) + 1;
				int cellHeight = (stepY >> 7) + 1;
				int sourceX = startX;
				for (int cellX = left; cellX < right; cellX += stepX) {
					int sourceY = startY;
					for (int cellY = top; cellY < bottom; cellY += stepY) {
						g.setClip(cellX >> 7, cellY >> 7, cellWidth, cellHeight);
						// Each cell shows the image shifted back by sourceX, so neighbouring cells
						// show neighbouring slices of the image.
						g.drawImage(imgBob[bob], cellX - sourceX >> 7, cellY - sourceY >> 7, anchorTopLeft);
						sourceY += sourceStepY;
					}
					sourceX += sourceStepX;
				}
			} catch (Exception e) {
			}
			resetClip();
		}
	}

	protected void paint(Graphics graphics) {
		// Once after resetPaint, the whole canvas and the buffer are cleared to black and another
		// repaint is requested, which covers the border around a centred buffer.
		if (resetPaint & paintPending) {
			graphics.setClip(0, 0, getWidth(), getHeight());
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			clearScreen();
			graphics.setColor(255, 255, 255);
			repaint();
			resetPaint = false;
		}
		// Clearing paintPending is what ends the wait in flushScreen; queued text is then drawn
		// over the copied buffer.
		if (canDraw && paintPending) {
			paintPending = false;
			graphics.drawImage(backBuffer, sx, sy, Graphics.TOP | Graphics.LEFT);
			if (queueText) {
				flushText(graphics);
			}
			itemsCounter = 0;
		}
	}

	// draws the queued text items directly on the canvas
	void flushText(Graphics graphics) {
		// Each item restores its own font and clip; a shadowed item is first drawn in black one
		// pixel down and right.
		for (int i = 0; i < itemsCounter; i++) {
			graphics.setFont(drawItemsFont[i]);
			graphics.setClip(drawClipX[i], drawClipY[i], drawClipW[i], drawClipH[i]);
			if (drawItemsType[i] == 1) {
				graphics.setColor(0);
				graphics.drawString(drawItems[i], drawItemsX[i] + 1, drawItemsY[i] + 1, drawItemsAnchor[i]);
			}
			graphics.setColor(drawItemsColor[i]);
			graphics.drawString(drawItems[i], drawItemsX[i], drawItemsY[i], drawItemsAnchor[i]);
		}
		// The clip is left covering the whole canvas.
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	// integer square root by Newton iteration
	static int sqrt(long value) {
		// Negative values give 0 and values below 3 give 1, so sqrt(0) is 1. Otherwise Newton
		// steps on value - 1 repeat until the estimate stops changing: for 100 it goes 99, 50, 26,
		// 15, 11, 10, 10 and returns 10.
		if (value < 0L) {
			return 0;
		}
		if (value < 3L) {
			return 1;
		}
		long n = value - 1L;
		long root = n;
		for (long previous = 0L; root != previous; previous = root, root = previous + n / previous + 1L >> 1) {
		}
		return (int) root;
	}

	/**
	 * Values are scaled by 128. 360 is used as is, larger angles wrap with %, and negative ones go
	 * through mod, so cos(-90) reads entry 270, which is 0.
	 */
	int cos(int angle) {
		if (angle > 360) {
			angle %= 360;
		} else if (angle < 0) {
			angle = mod(angle, 360);
		}
		return cosTable[angle];
	}

	/**
	 * Reads sinTable with the same angle wrapping as cos, also scaled by 128.
	 */
	int sin(int angle) {
		if (angle > 360) {
			angle %= 360;
		} else if (angle < 0) {
			angle = mod(angle, 360);
		}
		return sinTable[angle];
	}

	// finds the angle whose cosine and sine match the given values
	int angleOf(int cosValue, int sinValue) {
		// Scans 0 to 180 degrees for the first angle where cosValue - cos(angle) changes sign from
		// its sign at 0, then returns that angle or 360 minus it, by the sign of sinValue. For
		// cosValue 0 and sinValue -128 the change comes at 90, sin(90) is positive, so 270 is
		// returned; with no change, as for cosValue below -128, the result is -1.
		int startSign = sign(cosValue - cos(0));
		for (int angle = 0; angle <= 180; angle++) {
			if (sign(cosValue - cos(angle)) != startSign) {
				if (sign(sinValue) == sign(sin(angle))) {
					return angle;
				}
				return mod(-angle, 360);
			}
		}
		return -1;
	}

	/**
	 * Performs the same steps as sqrt and gives the same result for every input.
	 */
	static int squareRoot(long value) {
		if (value < 0L) {
			return 0;
		}
		if (value < 3L) {
			return 1;
		}
		long n = value - 1L;
		long root = n;
		for (long previous = 0L; root != previous; previous = root, root = previous + n / previous + 1L >> 1) {
		}
		return (int) root;
	}

	/**
	 * Sets fixed values for entries 1 to 29 of dataX and dataY and records 29 as dataCount.
	 */
	void initData() {
		dataX[1] = 23;
		dataY[1] = 20;
		dataX[2] = 53;
		dataY[2] = 22;
		dataX[3] = 60;
		dataY[3] = 20;
		dataX[4] = 22;
		dataY[4] = 25;
		dataX[5] = 52;
		dataY[5] = 15;
		dataX[6] = 51;
		dataY[6] = 17;
		dataX[7] = 88;
		dataY[7] = 21;
		dataX[8] = 56;
		dataY[8] = 11;
		dataX[9] = 47;
		dataY[9] = 16;
		dataX[10] = 54;
		dataY[10] = 11;
		dataX[11] = 53;
		dataY[11] = 16;
		dataX[12] = 55;
		dataY[12] = 11;
		dataX[13] = 48;
		dataY[13] = 20;
		dataX[14] = 54;
		dataY[14] = 19;
		dataX[15] = 64;
		dataY[15] = 13;
		dataX[16] = 49;
		dataY[16] = 14;
		dataX[17] = 56;
		dataY[17] = 20;
		dataX[18] = 51;
		dataY[18] = 17;
		dataX[19] = 19;
		dataY[19] = 11;
		dataX[20] = 51;
		dataY[20] = 18;
		dataX[21] = 80;
		dataY[21] = 32;
		dataX[22] = 50;
		dataY[22] = 17;
		dataX[23] = 56;
		dataY[23] = 37;
		dataX[24] = 52;
		dataY[24] = 16;
		dataX[25] = 60;
		dataY[25] = 15;
		dataX[26] = 61;
		dataY[26] = 14;
		dataX[27] = 58;
		dataY[27] = 33;
		dataX[28] = 56;
		dataY[28] = 32;
		dataX[29] = 26;
		dataY[29] = 25;
		dataCount = 29;
	}

	// fills the trig tables from key angles, interpolating between them
	void initTrig() {
		// Key angles every 22 or 23 degrees hold cosine and sine times 128; interpolateTrig fills
		// the degrees in between.
		cosTable[0] = 128;
		cosTable[22] = 117;
		cosTable[45] = 89;
		cosTable[68] = 47;
		cosTable[90] = 0;
		cosTable[112] = -47;
		cosTable[135] = -89;
		cosTable[158] = -117;
		cosTable[180] = -128;
		cosTable[202] = -117;
		cosTable[225] = -89;
		cosTable[248] = -47;
		cosTable[270] = 0;
		cosTable[292] = 47;
		cosTable[315] = 89;
		cosTable[338] = 117;
		cosTable[360] = 128;
		sinTable[0] = 0;
		sinTable[22] = 47;
		sinTable[45] = 89;
		sinTable[68] = 117;
		sinTable[90] = 128;
		sinTable[112] = 117;
		sinTable[135] = 89;
		sinTable[158] = 47;
		sinTable[180] = 0;
		sinTable[202] = -47;
		sinTable[225] = -89;
		sinTable[248] = -117;
		sinTable[270] = -128;
		sinTable[292] = -117;
		sinTable[315] = -89;
		sinTable[338] = -47;
		sinTable[360] = 0;
		interpolateTrig(0, 22);
		interpolateTrig(22, 45);
		interpolateTrig(45, 68);
		interpolateTrig(68, 90);
		interpolateTrig(90, 112);
		interpolateTrig(112, 135);
		interpolateTrig(135, 158);
		interpolateTrig(158, 180);
		interpolateTrig(180, 202);
		interpolateTrig(202, 225);
		interpolateTrig(225, 248);
		interpolateTrig(248, 270);
		interpolateTrig(270, 292);
		interpolateTrig(292, 315);
		interpolateTrig(315, 338);
		interpolateTrig(338, 360);
	}

	void interpolateTrig(int from, int to) {
		int cosFrom = cosTable[from];
		int cosTo = cosTable[to];
		int sinFrom = sinTable[from];
		int sinTo = sinTable[to];
		int span = to - from;
		for (int angle = from + 1; angle < to; angle++) {
			// Linear interpolation with integer division toward zero: cos(11) is 128 + (-11 * 11)
			// / 22 = 128 - 5 = 123.
			cosTable[angle] = cosFrom + (cosTo - cosFrom) * (angle - from) / span;
			sinTable[angle] = sinFrom + (sinTo - sinFrom) * (angle - from) / span;
		}
	}

	int parseNumber(String text) {
		// Returns -1 for text that is not a number, which cannot be told apart from the number -1.
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// modulo that is never negative
	int mod(int value, int divisor) {
		// Returns 0 when divisor is 0; mod(-30, 360) gives -30 + 360 = 330.
		if (divisor == 0) {
			return 0;
		}
		int rest = value - value / divisor * divisor;
		if (rest < 0) {
			rest += divisor;
		}
		return rest;
	}

	int sign(int value) {
		if (value > 0) {
			return 1;
		}
		if (value < 0) {
			return -1;
		}
		return 0;
	}

	/**
	 * Integer.MIN_VALUE stays negative, since its negation overflows.
	 */
	int abs(int value) {
		if (value > 0) {
			return value;
		}
		return -value;
	}

	/**
	 * Any one of the listed codes or the device's fire code counts; the | operator evaluates every
	 * check rather than stopping at the first.
	 */
	boolean firePressed() {
		return isKeyDown(-6) | isKeyDown(-5) | isKeyDown(13) | isKeyDown(32) | isKeyDown(-32) | isKeyDown(kFire)
				| isKeyDown(48);
	}

	/**
	 * Each direction accepts several fixed codes in both signs plus the device's game-action code.
	 */
	boolean upPressed() {
		return isKeyDown(-1) | isKeyDown(-10) | isKeyDown(-59) | isKeyDown(1) | isKeyDown(10) | isKeyDown(59)
				| isKeyDown(kUp);
	}

	boolean downPressed() {
		return isKeyDown(-2) | isKeyDown(-11) | isKeyDown(-60) | isKeyDown(2) | isKeyDown(11) | isKeyDown(60)
				| isKeyDown(kDown);
	}

	boolean leftPressed() {
		return isKeyDown(-3) | isKeyDown(-12) | isKeyDown(-61) | isKeyDown(3) | isKeyDown(12) | isKeyDown(61)
				| isKeyDown(kLeft);
	}

	boolean rightPressed() {
		return isKeyDown(-4) | isKeyDown(-13) | isKeyDown(-62) | isKeyDown(4) | isKeyDown(13) | isKeyDown(62)
				| isKeyDown(kRight);
	}

	/**
	 * The release helpers clear flags so one press is handled once; the key counts again only
	 * after a new keyPressed event.
	 */
	void releaseUp() {
		releaseKey(-1);
		releaseKey(-10);
		releaseKey(-59);
		releaseKey(10);
		releaseKey(59);
		releaseKey(kUp);
	}

	void releaseDown() {
		releaseKey(-2);
		releaseKey(-11);
		releaseKey(-60);
		releaseKey(11);
		releaseKey(60);
		releaseKey(kDown);
	}

	void releaseLeft() {
		releaseKey(-3);
		releaseKey(-12);
		releaseKey(-61);
		releaseKey(12);
		releaseKey(61);
		releaseKey(kLeft);
	}

	void releaseRight() {
		releaseKey(-4);
		releaseKey(-13);
		releaseKey(-62);
		releaseKey(13);
		releaseKey(62);
		releaseKey(kRight);
	}

	void releaseFire() {
		releaseKey(-5);
		releaseKey(-6);
		releaseKey(-13);
		releaseKey(-32);
		releaseKey(5);
		releaseKey(6);
		releaseKey(13);
		releaseKey(32);
		releaseKey(kFire);
		releaseKey(48);
	}

	// waits for the given key, or for any key when key is 0
	int waitKey(int key) {
		int found = 0;
		while (found == 0) {
			if (key == 0) {
				// With key 0 every code from -99 to 99 is scanned each round and the last one down
				// wins; the loop spins without sleeping until keyPressed sets a flag.
				for (int k = -specialKeys.length + 1; k < keys.length; k++) {
					if (isKeyDown(k)) {
						found = k;
					}
				}
				continue;
			}
			// For a given key, that key is returned once its flag is set.
			if (isKeyDown(key)) {
				found = key;
			}
		}
		return found;
	}

	/**
	 * 0 is never reported down, even after keyPressed(0) has set keys[0].
	 */
	boolean isKeyDown(int key) {
		if (key > 0) {
			return keys[key];
		}
		if (key < 0) {
			return specialKeys[-key];
		}
		return false;
	}

	protected void keyReleased(int key) {
		if (key >= 100 | key <= -100) {
			return;
		}
		// With releaseKeys false a released key keeps its flag until code clears it, which
		// textInput relies on.
		if (releaseKeys) {
			if (key >= 0) {
				keys[key] = false;
			} else {
				specialKeys[-key] = false;
			}
		}
	}

	protected void keyPressed(int key) {
		// Codes of 100 or more in either direction are ignored, since the flag arrays hold 100
		// entries.
		if (key >= 100 | key <= -100) {
			return;
		}
		if (key >= 0) {
			keys[key] = true;
		} else {
			specialKeys[-key] = true;
		}
	}

	int getPressedKey() {
		// Positive codes are checked first, lowest first; 0 means none is down, or that code 0 is.
		for (int key = 0; key < keys.length; key++) {
			if (keys[key]) {
				return key;
			}
		}
		for (int key = 0; key < specialKeys.length; key++) {
			if (specialKeys[key]) {
				return -key;
			}
		}
		return 0;
	}

	void waitKeyRelease(int key) {
		// Busy waits with no yield.
		while (isKeyDown(key)) {
		}
	}

	void waitAllKeysReleased() {
		for (int key = -specialKeys.length + 1; key < keys.length; key++) {
			while (isKeyDown(key)) {
				Thread.yield();
			}
		}
	}

	// multitap text entry: digit keys cycle letters, left deletes, right adds a space
	public String textInput(String text) {
		String head = "";
		String tail = "";
		int delay = 10;
		// Turns off release handling so each press stays set until the branch below consumes it
		// with releaseKey; this method does not turn it back on.
		releaseKeys = false;
		int length = text.length();
		// The last character is the one a repeated tap cycles; head is everything before it.
		if (length > 0) {
			head = text.substring(0, length - 1);
			tail = text.substring(length - 1, length);
		}
		// Counts down once per call and stops at -10; reaching 0, ten calls after a tap, forgets
		// the last key, so the next tap of the same digit appends instead of cycling.
		if (tapTimer > -10) {
			tapTimer--;
			if (tapTimer == 0) {
				lastTapKey = -1;
			}
		}
		// 48 to 57 are the MIDP codes of the number keys 0 to 9. A new key appends its first
		// character, and the same key within the timeout replaces the last character with the next
		// one; for 0 this toggles between a space and 0.
		if (isKeyDown(48)) {
			releaseKey(48);
			tapTimer = delay;
			if (lastTapKey != 0) {
				lastTapKey = 0;
				return head + tail + " ";
			}
			if (tail.compareTo(" ") == 0) {
				return head + "0";
			}
			return head + " ";
		}
		if (isKeyDown(49)) {
			releaseKey(49);
			tapTimer = delay;
			if (lastTapKey != 1) {
				lastTapKey = 1;
				return head + tail + ".";
			}
			if (tail.compareTo(".") == 0) {
				return head + "1";
			}
			if (tail.compareTo("1") == 0) {
				return head + " ";
			}
			return head + ".";
		}
		// For key 2 the cycle is A, B, C, 2, Ç and back to A: with text AB and 2 tapped again in
		// time, B becomes C and AC is returned.
		if (isKeyDown(50)) {
			releaseKey(50);
			tapTimer = delay;
			if (lastTapKey != 2) {
				lastTapKey = 2;
				return head + tail + "A";
			}
			if (tail.compareTo("A") == 0) {
				return head + "B";
			}
			if (tail.compareTo("B") == 0) {
				return head + "C";
			}
			if (tail.compareTo("C") == 0) {
				return head + "2";
			}
			if (tail.compareTo("2") == 0) {
				return head + "\u00c7";
			}
			// A tail outside the cycle is replaced by the cycle's first letter.
			return head + "A";
		}
		if (isKeyDown(51)) {
			releaseKey(51);
			tapTimer = delay;
			if (lastTapKey != 3) {
				lastTapKey = 3;
				return head + tail + "D";
			}
			if (tail.compareTo("D") == 0) {
				return head + "E";
			}
			if (tail.compareTo("E") == 0) {
				return head + "F";
			}
			if (tail.compareTo("F") == 0) {
				return head + "3";
			}
			return head + "D";
		}
		if (isKeyDown(52)) {
			releaseKey(52);
			tapTimer = delay;
			if (lastTapKey != 4) {
				lastTapKey = 4;
				return head + tail + "G";
			}
			if (tail.compareTo("G") == 0) {
				return head + "H";
			}
			if (tail.compareTo("H") == 0) {
				return head + "I";
			}
			if (tail.compareTo("I") == 0) {
				return head + "4";
			}
			return head + "G";
		}
		if (isKeyDown(53)) {
			releaseKey(53);
			tapTimer = delay;
			if (lastTapKey != 5) {
				lastTapKey = 5;
				return head + tail + "J";
			}
			if (tail.compareTo("J") == 0) {
				return head + "K";
			}
			if (tail.compareTo("K") == 0) {
				return head + "L";
			}
			if (tail.compareTo("L") == 0) {
				return head + "5";
			}
			return head + "J";
		}
		if (isKeyDown(54)) {
			releaseKey(54);
			tapTimer = delay;
			if (lastTapKey != 6) {
				lastTapKey = 6;
				return head + tail + "M";
			}
			if (tail.compareTo("M") == 0) {
				return head + "N";
			}
			if (tail.compareTo("N") == 0) {
				return head + "O";
			}
			if (tail.compareTo("O") == 0) {
				return head + "6";
			}
			if (tail.compareTo("6") == 0) {
				return head + "\u00d1";
			}
			return head + "M";
		}
		if (isKeyDown(55)) {
			releaseKey(55);
			tapTimer = delay;
			if (lastTapKey != 7) {
				lastTapKey = 7;
				return head + tail + "P";
			}
			if (tail.compareTo("P") == 0) {
				return head + "Q";
			}
			if (tail.compareTo("Q") == 0) {
				return head + "R";
			}
			if (tail.compareTo("R") == 0) {
				return head + "S";
			}
			if (tail.compareTo("S") == 0) {
				return head + "7";
			}
			return head + "P";
		}
		if (isKeyDown(56)) {
			releaseKey(56);
			tapTimer = delay;
			if (lastTapKey != 8) {
				lastTapKey = 8;
				return head + tail + "T";
			}
			if (tail.compareTo("T") == 0) {
				return head + "U";
			}
			if (tail.compareTo("U") == 0) {
				return head + "V";
			}
			if (tail.compareTo("V") == 0) {
				return head + "8";
			}
			return head + "T";
		}
		if (isKeyDown(57)) {
			releaseKey(57);
			tapTimer = delay;
			if (lastTapKey != 9) {
				lastTapKey = 9;
				return head + tail + "W";
			}
			if (tail.compareTo("W") == 0) {
				return head + "X";
			}
			if (tail.compareTo("X") == 0) {
				return head + "Y";
			}
			if (tail.compareTo("Y") == 0) {
				return head + "Z";
			}
			if (tail.compareTo("Z") == 0) {
				return head + "9";
			}
			return head + "W";
		}
		// Left deletes the last character; a text of one character or none becomes empty.
		if (leftPressed()) {
			releaseLeft();
			lastTapKey = -1;
			if (length > 1) {
				return text.substring(0, length - 1);
			}
			return "";
		}
		if (rightPressed()) {
			releaseRight();
			lastTapKey = -1;
			// Right pads with one space while the text is shorter than maxTextLength; at the limit
			// the text comes back unchanged.
			if (length < maxTextLength) {
				return (text + "                          ").substring(0, length + 1);
			}
		}
		return text;
	}

	// scrolls a text file inside a box until it ends or a key is pressed
	void showScrollText(String file, int align) {
		boolean done = false;
		String[] lines = new String[100];
		transition(1, 0, 0, 0, "");
		releaseAllKeys();
		resetTimer();
		// lineIndex -1 never matches, so the whole file is wrapped to sw - 12 pixels and lineCount
		// is set; the array holds 100 lines.
		readText(file, -1, -1, lines, 0, sw - 12);
		// first starts at -5 so five empty rows scroll past before the first line appears.
		int first = -5;
		int scroll = 0;
		while (!done) {
			g.setColor(0, 0, 0);
			drawPrimitive(2, 0, 0, sw, sh);
			// Rows are 13 pixels; sh 160 gives (160 - 40) / 13 = 9 rows. Below 3 rows the box is
			// drawn taller and visible is raised to 3.
			int visible = (sh - 40) / 13;
			boolean tall = visible > 2;
			if (visible < 3) {
				visible = 3;
			}
			fillColorPacked = rgb(50, 50, 50);
			borderColorPacked = rgb(250, 250, 250);
			if (tall) {
				drawBox(5, 20, sw - 10, sh - 35, 8, 8);
			} else {
				drawBox(5, 20, sw - 10, sh - 25, 8, 8);
			}
			g.setColor(255, 255, 255);
			saveClip();
			if (tall) {
				g.setClip(5, 22, sw - 10, sh - 38);
			} else {
				g.setClip(5, 22, sw - 10, sh - 28);
			}
			int row = 0;
			// Two extra rows are drawn so partly scrolled rows at the edges are filled; rows
			// outside 0 to lineCount - 1 stay blank.
			for (int line = first; line < first + visible + 2; line++) {
				row++;
				if (line >= 0 & line < lineCount) {
					if (align == 1) {
						drawText(1, 8, 10 + row * 13 - scroll, lines[line], 1);
					} else {
						drawText(1, halfWidth, 10 + row * 13 - scroll, lines[line], 0);
					}
				}
			}
			// Scrolls up one pixel per frame; after 13 the next line becomes first, and scrolling
			// ends once first reaches lineCount - visible + 2.
			if (++scroll > 13) {
				scroll = 0;
				first++;
				if (first >= lineCount - visible + 2) {
					done = true;
				}
			}
			resetClip();
			// Down jumps forward a line at once and up goes back one, within the text's bounds.
			if (downPressed()) {
				scroll = 13;
				releaseDown();
				if (first < lineCount - visible) {
					first++;
				}
			}
			if (upPressed()) {
				scroll = 0;
				releaseUp();
				if (first > 0) {
					first--;
				}
			}
			// Any of these keys ends the scroll; 35 and 53 are the MIDP codes of the pound and 5
			// keys.
			if (isKeyDown(35) | isKeyDown(53) | isKeyDown(-5) | isKeyDown(-7) | isKeyDown(32) | isKeyDown(-32)
					| isKeyDown(13)) {
				done = true;
				releaseAllKeys();
			}
			g.setColor(255, 255, 255);
			// The footer label comes from languageStrings entry 22, so a language file must be
			// loaded first.
			drawText(1, sw - 2, sh - (hFontHeight - 1), languageStrings[22], -1);
			flushScreen();
			syncFrame(100);
		}
		releaseAllKeys();
		transition(1, 0, 0, 0, "");
	}

	void resetTimer() {
		// Used after pauses and long loads so their time is not counted as lag by syncFrame.
		lastFrameTime = System.currentTimeMillis();
		valve = 0L;
		canDraw = true;
	}

	// waits out the rest of the frame; skips drawing while running late
	void syncFrame(int frameTime) {
		long now = System.currentTimeMillis();
		long elapsed = now - lastFrameTime;
		// Adds the unused part of the frame to valve. With frameTime 100 and a 60 ms frame, valve
		// gains 40 and the loop busy-waits 40 ms; with a 150 ms frame valve drops to -50, canDraw
		// goes false and the next frame is computed without drawing.
		valve += frameTime - elapsed;
		if (valve > 0L) {
			// No wait follows a skipped frame, so it catches up at full speed before drawing
			// resumes.
			if (canDraw) {
				long waited;
				for (waited = 0L; valve - waited > 0L; waited = System.currentTimeMillis() - now) {
				}
				valve -= waited;
			}
			canDraw = true;
		} else {
			canDraw = false;
			// When the debt passes eight frames (800 ms at frameTime 100), drawing is forced and
			// the debt dropped, so a long stall is not made up frame by frame.
			if (valve < -(frameTime << 3)) {
				canDraw = true;
				valve = 0L;
			}
		}
		lastFrameTime = System.currentTimeMillis();
	}

	protected void hideNotify() {
		// flushScreen sees this and resets the timer, so time spent hidden does not cause skipped
		// frames.
		hidden = true;
	}

	int totalMemory() {
		return (int) Runtime.getRuntime().totalMemory();
	}

	void showMemory() {
		System.gc();
		int free = (int) Runtime.getRuntime().freeMemory();
		int total = totalMemory();
		g.setColor(255, 255, 255);
		setFontType(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Figures are in kilobytes (>> 10): used, free and total heap, then the code of the first
		// key down.
		drawText(0, 2, 2 + hFontHeight, "U:" + (total - free >> 10) + "/F:" + (free >> 10) + "/T:" + (total >> 10)
				+ ":" + getPressedKey(), 1);
	}

	// copies the back buffer to the screen and waits until it is painted
	void flushScreen() {
		if (hidden) {
			hidden = false;
			resetTimer();
		}
		if (!canDraw) {
			return;
		}
		// Repaints just the buffer area, forces paint to run, then spins until paint has cleared
		// paintPending, so drawing into the buffer does not overlap the copy.
		paintPending = true;
		repaint(sx, sy, sw, sh);
		serviceRepaints();
		while (paintPending) {
		}
	}

	public void project(int x, int y, int z) {
		dx = x - camX;
		dy = y - camY;
		// Depth is scaled by depthScale and clamped at 0, so points behind the camera project as
		// if at its depth.
		dz = (z - camZ) * depthScale;
		if (dz < 0) {
			dz = 0;
		}
		// With setupScreen's defaults, a point 850 right of the camera and 800 ahead has dz 56000
		// and divisor 56000 / 8 + 8500 = 15500, so px is 850000 / 15500 = 54 plus projCenterX; y
		// is negated so higher points go up the screen.
		px = dx * focalX / ((dz >> 3) + depthOffset) + projCenterX;
		py = -(dy * focalY / ((dz >> 3) + depthOffset)) + projCenterY;
	}

	// rotates a point around an origin by three angles, then projects it
	public void projectRotated(int x, int y, int z, int originX, int originY, int originZ, int angleX, int angleY,
			int angleZ) {
		int relX = x - originX;
		int relY = y - originY;
		int relZ = z - originZ;
		int x1 = relX;
		// Rotations about X, then Y, then Z, each shifting right by 7 to undo the 128 scale; a 90
		// degree turn about X gives y1 = relZ and z1 = -relY.
		int y1 = cos(angleX) * relY + sin(angleX) * relZ >> 7;
		int z1 = cos(angleX) * relZ - sin(angleX) * relY >> 7;
		int x2 = cos(angleY) * x1 + sin(angleY) * z1 >> 7;
		int y2 = y1;
		int z2 = cos(angleY) * z1 - sin(angleY) * x1 >> 7;
		int x3 = cos(angleZ) * x2 + sin(angleZ) * y2 >> 7;
		int y3 = cos(angleZ) * y2 - sin(angleZ) * x2 >> 7;
		int z3 = z2;
		dx = x3 - camX;
		dy = y3 - camY;
		dz = z3 - camZ;
		if (dz < 0) {
			dz = 0;
		}
		// Here depth enters as dz * depthScale >> 2, while project divides its scaled depth by 8,
		// so the two methods place the same point at different sizes.
		px = dx * focalX / ((dz * depthScale >> 2) + depthOffset) + projCenterX;
		py = -(dy * focalY / ((dz * depthScale >> 2) + depthOffset)) + projCenterY;
	}

	void clearScreen() {
		// Also resets the clip to the whole buffer.
		if (canDraw) {
			g.setClip(0, 0, sw, sh);
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, sw, sh);
		}
	}

	// shows a message box and waits for a key
	void showMessage(String text, int key) {
		resetTimer();
		itemsCounter = 0;
		canDraw = true;
		// resetPaint is cleared so paint does not blank the screen over the message.
		resetPaint = false;
		clearScreen();
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, sw, sh);
		g.setColor(0, 0, 0);
		borderColorPacked = rgb(100, 100, 100);
		fillColorPacked = rgb(190, 190, 190);
		drawBox(5, halfHeight - 5, sw - 10, 20, 8, 8);
		setFontType(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		drawText(0, halfWidth, halfHeight, text, 0);
		flushScreen();
		// Waits for key, or for any key when it is 0, then clears all flags so the caller does not
		// see the key again.
		waitKey(key);
		releaseAllKeys();
	}

	// fills a quad; shift 1 works at half resolution (outline draws lines only), shift 0 textures it
	void drawPolygon(int bob, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, int shift,
			int outline) {
		if (!canDraw) {
			return;
		}
		// Quads lying wholly beyond one side of the bounds are skipped.
		if ((x1 < minx & x2 < minx & x3 < minx & x4 < minx) | (x1 > maxx & x2 > maxx & x3 > maxx & x4 > maxx)) {
			return;
		}
		if ((y1 < miny & y2 < miny & y3 < miny & y4 < miny) | (y1 > maxy & y2 > maxy & y3 > maxy & y4 > maxy)) {
			return;
		}
		// top starts at the largest and bottom at the smallest row so the corner checks below
		// shrink and grow them; with shift 1 all corners are halved first.
		int top = maxy >> shift;
		int bottom = miny >> shift;
		edgeBuffer[0] = x1 >> shift;
		edgeBuffer[1] = y1 >> shift;
		edgeBuffer[2] = x2 >> shift;
		edgeBuffer[3] = y2 >> shift;
		edgeBuffer[4] = x3 >> shift;
		edgeBuffer[5] = y3 >> shift;
		edgeBuffer[6] = x4 >> shift;
		edgeBuffer[7] = y4 >> shift;
		int last = 4;
		last--;
		// Three edges from corner to corner, then the closing edge from the last corner back to
		// the first; scanEdge records an x per row for each.
		for (int edge = 0; edge < last; edge++) {
			int index = edge * 2;
			int startX = edgeBuffer[index];
			int startY = edgeBuffer[index + 1];
			if (startY < top) {
				top = startY;
			}
			if (startY > bottom) {
				bottom = startY;
			}
			scanEdge(startX, startY, edgeBuffer[index + 2], edgeBuffer[index + 3]);
		}
		int lastX = edgeBuffer[last * 2];
		int lastY = edgeBuffer[last * 2 + 1];
		if (lastY < top) {
			top = lastY;
		}
		if (lastY > bottom) {
			bottom = lastY;
		}
		// A quad with no height is not drawn.
		if (bottom <= top) {
			return;
		}
		scanEdge(lastX, lastY, edgeBuffer[0], edgeBuffer[1]);
		if (top < 0) {
			top = 0;
		}
		// Rows are clamped to the buffer height, which for shift 1 is twice the range the halved
		// rows can reach.
		if (bottom > sh - 1) {
			bottom = sh - 1;
		}
		saveClip();
		// Half resolution: each row fills 2 pixels high at doubled x, taking scanSpans[line][1] as
		// the left x and [0] as the right, so the corner order must put the edges that way round.
		if (shift == 1) {
			if (outline == 0) {
				for (int line = top; line <= bottom; line++) {
					g.fillRect(scanSpans[line][1] << 1, line << 1, scanSpans[line][0] - scanSpans[line][1] + 1 << 1, 2);
				}
			} else {
				for (int line = top; line <= bottom; line++) {
					g.drawLine(scanSpans[line][1] << 1, line << 1, scanSpans[line][0] << 1, line << 1);
				}
			}
		}
		if (shift == 0) {
			// Textured: each row is clipped from the [0] x to the [1] x, 3 rows high, and the
			// image drawn with a random jitter of 0 to 2 pixels.
			for (int line = top; line <= bottom; line++) {
				g.setClip(scanSpans[line][0], line, scanSpans[line][1] - scanSpans[line][0] + 1, 3);
				g.drawImage(imgBob[bob], scanSpans[line][0] + random(2), line + random(2), anchorTopLeft);
			}
		}
		resetClip();
	}

	// walks one polygon edge and stores its x for every scan line
	void scanEdge(int x1, int y1, int x2, int y2) {
		// Rows 0 to sh are written; the table has sh + 2 rows.
		int limit = sh;
		// Horizontal edges add nothing to the table.
		if (y1 == y2) {
			return;
		}
		int deltaY = y2 - y1;
		int deltaX = x2 - x1;
		int error = 0;
		int x = x1;
		if (deltaY < 0) {
			deltaY = -deltaY;
		}
		int stepX;
		if (deltaX < 0) {
			deltaX = -deltaX;
			stepX = -1;
		} else {
			stepX = 1;
		}
		// Steep edges start the error at half deltaY; x moves a whole pixel each time error passes
		// deltaY - 1. From (0, 0) to (4, 2) it stores x = 0, 2 and 4 for rows 0, 1 and 2.
		if (deltaY > deltaX) {
			error = deltaY >> 1;
		}
		int threshold = deltaY - 1;
		if (stepX == 1) {
			// Edges going up store their x in slot 0 of each row and edges going down in slot 1,
			// which is how drawPolygon tells the two sides apart.
			if (y1 > y2) {
				int end = y2 - 1;
				if (end <= 0) {
					end = 0;
				}
				for (int line = y1; line > end; line--) {
					if (line <= limit && line >= 0) {
						scanSpans[line][0] = x;
					}
					error += deltaX;
					if (error > threshold) {
						do {
							error -= deltaY;
							x++;
						} while (error >= deltaY);
					}
				}
				return;
			}
			int end = y2 + 1;
			if (end >= limit) {
				end = limit;
			}
			for (int line = y1; line < end; line++) {
				if (line <= limit && line >= 0) {
					scanSpans[line][1] = x;
				}
				error += deltaX;
				if (error > threshold) {
					do {
						error -= deltaY;
						x++;
					} while (error >= deltaY);
				}
			}
			return;
		}
		if (y1 > y2) {
			int end = y2 - 1;
			if (end <= 0) {
				end = 0;
			}
			for (int line = y1; line > end; line--) {
				if (line <= limit && line >= 0) {
					scanSpans[line][0] = x;
				}
				error += deltaX;
				if (error > threshold) {
					do {
						error -= deltaY;
						x--;
					} while (error >= deltaY);
				}
			}
			return;
		}
		int end = y2 + 1;
		if (end >= limit) {
			end = limit;
		}
		for (int line = y1; line < end; line++) {
			if (line <= limit && line >= 0) {
				scanSpans[line][1] = x;
			}
			error += deltaX;
			if (error > threshold) {
				do {
					error -= deltaY;
					x--;
				} while (error >= deltaY);
			}
		}
	}

	// type 3 draws, type 4 fills a rounded rectangle
	void drawRoundRect(int type, int x, int y, int width, int height, int arcWidth, int arcHeight) {
		if (!canDraw) {
			return;
		}
		// Other type values draw nothing.
		if (type == 3) {
			g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
		}
		if (type == 4) {
			g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
		}
	}

	// type 0 line, 1 rectangle, 2 filled rectangle, 5 line by offset
	void drawPrimitive(int type, int x, int y, int width, int height) {
		if (!canDraw) {
			return;
		}
		if (type == 0) {
			// Type 0 takes width and height as the end point, not as a size.
			g.drawLine(x, y, width, height);
		}
		if (type == 1) {
			g.drawRect(x, y, width, height);
		}
		if (type == 2) {
			g.fillRect(x, y, width, height);
		}
		if (type == 5) {
			g.drawLine(x, y, x + width, y + height);
		}
	}

	// size of a resource, found by reading it completely; 0 when missing
	int getResourceSize(String f) {
		// The stream gives no length, so the resource is read to the end in maxBlockRead blocks
		// and the bytes counted; a read of 0 also ends the count. readTemp stays allocated and
		// flow is closed.
		int read = -2;
		int total = 0;
		readTemp = null;
		flow = null;
		System.gc();
		readTemp = new byte[maxBlockRead];
		flow = getClass().getResourceAsStream(f.toLowerCase());
		if (flow == null) {
			return 0;
		}
		try {
			while (read != -1 & read != 0) {
				read = flow.read(readTemp);
				if (read != -1) {
					total += read;
				}
			}
			flow.close();
			return total;
		} catch (IOException e) {
			flow = null;
			return 0;
		}
	}

	boolean resourceExists(String s) {
		// Leaves a fresh readTemp block behind, as getResourceSize does.
		readTemp = null;
		flow = null;
		System.gc();
		readTemp = new byte[maxBlockRead];
		flow = getClass().getResourceAsStream(s.toLowerCase());
		if (flow == null) {
			return false;
		}
		try {
			flow.close();
		} catch (IOException e) {
		}
		return true;
	}

	/**
	 * Builds the table for the reflected CRC-32 polynomial that PNG chunk checksums use;
	 * update_crc builds it on first use.
	 */
	private void make_crc_table() {
		for (int n = 0; n < 256; n++) {
			long c = n;
			for (int k = 0; k < 8; k++) {
				if ((c & 1L) != 0L) {
					c = 0xedb88320L ^ c >> 1;
				} else {
					c >>= 1;
				}
			}
			crc_table[n] = c;
		}
		crcTableComputed = true;
	}

	private long update_crc(long crc, byte[] buf, int from, int to) {
		long c = crc;
		if (!crcTableComputed) {
			make_crc_table();
		}
		for (int n = from; n < to; n++) {
			// Masking after the xor keeps the index in 0 to 255 even though buf[n] is a signed
			// byte.
			c = crc_table[(int) ((c ^ buf[n]) & 0xffL)] ^ c >> 8;
		}
		return c;
	}

	// CRC32 of buf[from..to-1]
	private long crc(byte[] buf, int from, int to) {
		// Standard CRC-32: start from all ones and invert the result.
		return update_crc(4294967295L, buf, from, to) ^ 0xffffffffL;
	}

	// length of a resource read through a DataInputStream; -1 on error
	public int getResourceLength(String s) {
		// Reads in 4 KB blocks and stops at the first read of 0 or -1 bytes.
		DataInputStream stream = new DataInputStream(resClass.getResourceAsStream(s));
		int total = 0;
		byte[] buffer = new byte[4096];
		try {
			while (true) {
				int read = stream.read(buffer);
				if (read <= 0) {
					stream.close();
					stream = null;
					return total;
				}
				total += read;
			}
		} catch (Exception e) {
			try {
				stream.close();
				stream = null;
			} catch (Exception e1) {
			}
			return -1;
		}
	}

	// loads a png and replaces its PLTE chunk with the given palette, fixing the chunk CRC
	Image createImagePalette(String res, byte[] keyPalette) {
		byte[] buffer;
		int length;
		// A plain resource is read whole; when it is missing the name is looked up in the pack
		// index instead.
		if (!resourceExists(res)) {
			buffer = readResource(res);
			if (buffer == null) {
				return null;
			}
			length = buffer.length;
		} else {
			length = getResourceLength(res);
			if (length == -1) {
				return null;
			}
			DataInputStream stream = new DataInputStream(resClass.getResourceAsStream(res));
			buffer = new byte[length];
			try {
				stream.readFully(buffer);
				stream.close();
			} catch (Exception e) {
				try {
					stream.close();
				} catch (Exception e1) {
				}
				System.out.println("Error Creating Image1");
				System.out.println(e.getMessage());
				return null;
			}
		}
		int matched = 0;
		int nColors = 0;
		int pos;
		// Searches for the bytes P, L, T, E. When P is found at p, nColors is computed from the
		// two bytes before it, the low half of the chunk length, and the loop leaves pos at p + 4,
		// the first palette byte; a 48-byte palette gives 16 colours.
		for (pos = 0; pos < buffer.length && matched < 4; pos++) {
			// the chunk length precedes the "PLTE" tag
			if (pos > 1) {
				nColors = ((buffer[pos - 1] & 0xff) + ((buffer[pos - 2] & 0xff) << 8)) / 3;
			}
			if (buffer[pos] == 80) {
				matched++;
				pos++;
				if (buffer[pos] == 76) {
					matched++;
					pos++;
					if (buffer[pos] == 84) {
						matched++;
						pos++;
						if (buffer[pos] == 69) {
							matched++;
						}
					}
				}
			}
		}
		int paletteStart = pos;
		if (matched < 4) {
			System.out.println("Error, file " + res + " doesn't contain a palette!");
		} else {
			// Overwrites at most nColors colours and at most the 32 held in keyPalette; the chunk
			// length is left as it was.
			for (int k = 0; k < keyPalette.length && k / 3 < nColors; k += 3) {
				buffer[pos] = keyPalette[k];
				pos++;
				buffer[pos] = keyPalette[k + 1];
				pos++;
				buffer[pos] = keyPalette[k + 2];
				pos++;
			}
		}
		// The chunk CRC covers the four tag bytes and the data, so the range starts four bytes
		// before the palette and the new CRC is written right after it, high byte first.
		long checksum = crc(buffer, paletteStart - 4, paletteStart + nColors * 3);
		int crcPos = paletteStart + nColors * 3;
		buffer[crcPos] = (byte) ((checksum & ~0xffffffL) >> 24);
		buffer[crcPos + 1] = (byte) ((checksum & 0xff0000L) >> 16);
		buffer[crcPos + 2] = (byte) ((checksum & 0xff00L) >> 8);
		buffer[crcPos + 3] = (byte) (checksum & 0xffL);
		Image tempImg;
		try {
			// Decodes the patched bytes; a decode error gives null.
			tempImg = Image.createImage(buffer, 0, length);
		} catch (Exception e) {
			return null;
		}
		buffer = null;
		System.gc();
		return tempImg;
	}

	void loadPackedImage(int position, String res, byte[] keyPalette) {
		// The slot is null when the image could not be built.
		imgBob[position] = createImagePalette(res, keyPalette);
	}

	boolean openStream(String f) {
		eof = false;
		blocksRead = 0;
		blockTotalRead = 0;
		blocksLoaded = 0;
		totalChar = 0;
		bufferBase = 0;
		flow = null;
		// The resource is read through once by getResourceSize to get its length, then opened
		// again for reading; a missing or empty file returns false.
		structSize = getResourceSize(f.toLowerCase());
		if (structSize == 0) {
			return false;
		}
		flow = getClass().getResourceAsStream(f.toLowerCase());
		if (flow == null) {
			return false;
		}
		readTemp = null;
		readTemp = new byte[maxBlockRead];
		if (flow == null) {
			return false;
		}
		return true;
	}

	void closeStream() {
		// Resets the counters so the next openStream starts clean; flow must have been opened.
		try {
			flow.close();
			eof = false;
		} catch (IOException e) {
		}
		eof = false;
		readTemp = null;
		blocksRead = 0;
		blockTotalRead = 0;
		totalChar = 0;
		blocksLoaded = 0;
		bufferBase = 0;
		System.gc();
	}

	// next byte of the open stream; -1 at the end, 0 on error
	int readByte() {
		// totalChar is 1-based, and a new block is read when it passes the bytes loaded. With
		// 1024-byte blocks, byte 1 and byte 1025 both map to readTemp[0] because bufferBase grows
		// by 1024 per block, which holds when each read but the last fills the block.
		totalChar++;
		if (totalChar > blocksLoaded) {
			int read;
			try {
				read = flow.read(readTemp);
				if (read == -1 | read == 0) {
					return -1;
				}
			} catch (Exception e) {
				return 0;
			}
			blocksLoaded += read;
			bufferBase += maxBlockRead;
		}
		// Bytes come back signed, so 128 to 255 return negative, and a zero byte in the data reads
		// as 0, which readLine takes as the end.
		return readTemp[totalChar - bufferBase + maxBlockRead - 1];
	}

	// reads a text file into lines wrapped to width; when lineIndex is reached,
	// returns its '#' separated field
	String readText(String file, int lineIndex, int field, String[] lines, int start, int width) {
		int line = start;
		openStream(file);
		while (!eof) {
			String text = readLine();
			if (!eof) {
				String rest = text;
				// Lines wider than width are split with wrapLine, each piece taking its own entry,
				// so one file line can fill several entries.
				while (stringWidth(rest) > width) {
					lines[line] = wrapLine(rest, width);
					rest = rest.substring(lines[line].length(), rest.length());
					line++;
				}
				lines[line] = rest;
				// When lineIndex is reached the stream is closed at once and that line's field
				// returned, with lineCount set to its index; selectLanguage uses lineIndex 0 with
				// fields 1 and 2 to read a name and a flag number.
				if (lineIndex == line) {
					closeStream();
					lineCount = line;
					return splitField(lines[line], field, '#');
				}
				line++;
			}
		}
		closeStream();
		lineCount = line;
		return "";
	}

	String readLine() {
		// Lines must be under 512 bytes; the bytes become characters through the platform's
		// default encoding.
		byte[] bytes = new byte[512];
		int count = 0;
		char character = '\0';
		int value = -2;
		// Reading stops at CR, LF, the end or an error; with one-byte line ends the first
		// character of the next line would be lost to the extra read below.
		while (character != '\n' && character != '\r' && value != -1 && value != 0) {
			value = readByte();
			if (value == -1 | value == 0) {
				eof = true;
			}
			character = (char) (byte) value;
			if (character != '\n' && character != '\r' && value != -1 && value != 0) {
				bytes[count] = (byte) value;
				count++;
			}
		}
		// skips the second byte of the line end
		readByte();
		return new String(bytes, 0, count);
	}

	// returns the field with the given 1-based index, or the whole text for -1
	String splitField(String text, int index, char separator) {
		int found = 0;
		int start = 0;
		// Index -1 returns the text whole. Fields are 1-based: for English#3, field 1 is English
		// and field 2 is 3; an index past the last field gives an empty string.
		if (index == -1) {
			return text;
		}
		for (int pos = 0; pos < text.length(); pos++) {
			if (text.charAt(pos) == separator | pos == text.length() - 1) {
				if (index == ++found) {
					if (pos == text.length() - 1) {
						return text.substring(start, pos + 1);
					}
					return text.substring(start, pos);
				}
				start = pos + 1;
			}
		}
		return "";
	}

	// the longest start of text, broken at a space or dot, that fits in width
	String wrapLine(String text, int width) {
		int breakPos = 0;
		for (int pos = 0; pos < text.length(); pos++) {
			// Candidate breaks are spaces, dots and the last character; width is measured up to
			// the break, and the returned piece ends at the last break that fit, break character
			// included.
			if (text.charAt(pos) == ' ' | text.charAt(pos) == '.' | pos == text.length() - 1) {
				if (stringWidth(text.substring(0, pos)) > width) {
					return text.substring(0, breakPos + 1);
				}
				breakPos = pos;
			}
		}
		return text;
	}

	int stringWidth(String text) {
		return font.stringWidth(text);
	}

	int getFontHeight() {
		return font.getHeight();
	}

	// draws a flag twice, one pixel apart, with a moving split to make it wave
	void drawWavingFlag(int flag, int x, int y, int shadow) {
		// flagWave runs from 0 to 30 and advances even when nothing is drawn.
		flagWave++;
		if (flagWave > 30) {
			flagWave = 0;
		}
		if (!canDraw) {
			return;
		}
		saveClip();
		g.setClip(0, 0, x + flagWave, sh);
		// In the first half the part left of x + flagWave is drawn one pixel lower; in the second
		// half the sides swap with the split at x + flagWave - 15, so a one-pixel step runs across
		// the 15-pixel flag.
		if (flagWave < 15) {
			drawFlag(flag, x, y + 1, shadow);
			g.setClip(x + flagWave, 0, sw - (x + flagWave), sh);
			drawFlag(flag, x, y, shadow);
		} else {
			drawFlag(flag, x, y, shadow);
			g.setClip(x + flagWave - 15, 0, sw - (x + flagWave - 15), sh);
			drawFlag(flag, x, y + 1, shadow);
		}
		resetClip();
	}

	// draws a 15x10 flag
	void drawFlag(int flag, int x, int y, int shadow) {
		if (!canDraw) {
			return;
		}
		// The caller's colour is restored at the end. A nonzero shadow first draws a grey block
		// offset by that many pixels; numbers above 35 draw only that shadow.
		int color = g.getColor();
		if (shadow != 0) {
			g.setColor(100, 100, 100);
			drawPrimitive(2, x + shadow, y + shadow, 15, 10);
		}
		if (flag == 0) {
			g.setColor(255, 255, 255);
			drawPrimitive(1, x, y, 14, 9);
		}
		if (flag == 1) {
			g.setColor(225, 0, 0);
			drawPrimitive(2, x, y, 15, 10);
			g.setColor(230, 230, 230);
			for (int line = 0; line < 10; line += 2) {
				// drawPrimitive type 0 takes the end point, so x + 15 is the absolute right end of
				// each stripe.
				drawPrimitive(0, x, y + line, x + 15, y + line);
			}
			g.setColor(0, 0, 225);
			drawPrimitive(2, x, y, 5, 5);
		} else if (flag == 2) {
			g.setColor(0, 190, 0);
			drawPrimitive(2, x, y, 5, 10);
			g.setColor(230, 230, 230);
			drawPrimitive(2, x + 5, y, 5, 10);
			g.setColor(255, 0, 0);
			drawPrimitive(2, x + 10, y, 5, 10);
		} else if (flag == 3) {
			g.setColor(250, 250, 250);
			drawPrimitive(2, x, y, 15, 10);
			g.setColor(0, 0, 225);
			drawPrimitive(2, x, y + 1, 15, 2);
			drawPrimitive(2, x, y + 7, 15, 2);
			drawPrimitive(0, x + 5, y + 4, x + 9, y + 4);
			drawPrimitive(0, x + 7, y + 2, x + 7, y + 6);
			drawPrimitive(0, x + 5, y + 5, x + 9, y + 5);
		} else if (flag == 4) {
			g.setColor(0, 225, 0);
			drawPrimitive(2, x, y, 5, 10);
			g.setColor(250, 250, 250);
			drawPrimitive(2, x + 5, y, 5, 10);
			g.setColor(190, 0, 0);
			drawPrimitive(2, x + 10, y, 5, 10);
			g.setColor(190, 190, 0);
			drawPrimitive(2, x + 6, y + 3, 3, 4);
		} else if (flag == 5) {
			g.setColor(200, 0, 0);
			drawPrimitive(2, x, y, 15, 10);
			g.setColor(230, 230, 230);
			drawPrimitive(2, x + 5, y, 2, 10);
			drawPrimitive(2, x, y + 4, 15, 2);
		} else if (flag == 6) {
			g.setColor(0, 0, 0);
			drawPrimitive(2, x, y, 5, 10);
			g.setColor(190, 190, 0);
			drawPrimitive(2, x + 5, y, 5, 10);
			g.setColor(190, 0, 0);
			drawPrimitive(2, x + 10, y, 5, 10);
		} else if (flag == 7) {
			g.setColor(230, 230, 230);
			drawPrimitive(2, x, y, 15, 10);
			g.setColor(190, 0, 0);
			g.fillArc(x + 5, y + 3, 5, 5, 0, 360);
		} else if (flag == 8) {
			g.setColor(230, 230, 230);
			drawPrimitive(2, x, y, 15, 10);
			g.setColor(0, 0, 190);
			drawPrimitive(2, x + 5, y, 2, 10);
			drawPrimitive(2, x, y + 4, 15, 2);
		} else if (flag == 9) {
			g.setColor(0, 190, 0);
			drawPrimitive(2, x, y, 5, 10);
			g.setColor(230, 230, 230);
			drawPrimitive(2, x + 5, y, 5, 10);
			g.setColor(190, 100, 0);
			drawPrimitive(2, x + 10, y, 5, 10);
		} else if (flag == 10) {
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y, 15, 10);
			g.setColor(0, 0, 230);
			drawPrimitive(2, x + 5, y, 2, 10);
			drawPrimitive(2, x, y + 4, 15, 2);
		} else if (flag == 11) {
			g.setColor(0, 0, 0);
			drawPrimitive(2, x, y, 15, 3);
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y + 3, 15, 4);
			g.setColor(190, 190, 0);
			drawPrimitive(2, x, y + 7, 15, 3);
		} else if (flag == 12) {
			g.setColor(50, 50, 190);
			drawPrimitive(2, x, y, 15, 10);
			g.setColor(200, 200, 0);
			drawPrimitive(2, x + 5, y, 2, 10);
			drawPrimitive(2, x, y + 4, 15, 2);
		} else if (flag == 13) {
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y, 15, 3);
			g.setColor(230, 230, 0);
			drawPrimitive(2, x, y + 3, 15, 4);
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y + 7, 15, 3);
		} else if (flag == 14) {
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y, 15, 3);
			g.setColor(230, 230, 230);
			drawPrimitive(2, x, y + 3, 15, 4);
			g.setColor(0, 0, 190);
			drawPrimitive(2, x, y + 7, 15, 3);
		} else if (flag == 15) {
			g.setColor(230, 230, 230);
			drawPrimitive(2, x, y, 15, 3);
			g.setColor(54, 125, 171);
			drawPrimitive(2, x, y + 3, 15, 4);
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y + 7, 15, 3);
		} else if (flag == 16) {
			g.setColor(0, 0, 190);
			drawPrimitive(2, x, y, 15, 10);
			g.setColor(230, 230, 230);
			drawPrimitive(0, x + 1, y, x + 15, y + 9);
			drawPrimitive(0, x + 14, y, x, y + 9);
			g.setColor(190, 0, 0);
			drawPrimitive(2, x + 7, y, 2, 10);
			drawPrimitive(2, x, y + 4, 15, 2);
		} else if (flag == 17) {
			g.setColor(100, 100, 190);
			drawPrimitive(2, x, y, 15, 10);
			g.setColor(230, 230, 230);
			for (int line = 1; line < 10; line += 2) {
				drawPrimitive(0, x, y + line, x + 14, y + line);
			}
			g.setColor(100, 100, 190);
			drawPrimitive(2, x, y, 5, 5);
			g.setColor(230, 230, 230);
			drawPrimitive(0, x + 2, y, x + 2, y + 4);
			drawPrimitive(0, x, y + 2, x + 4, y + 2);
		} else if (flag == 18) {
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y, 15, 10);
			g.setColor(230, 230, 230);
			drawPrimitive(2, x + 7, y + 2, 2, 6);
			drawPrimitive(2, x + 5, y + 4, 6, 2);
		} else if (flag == 19) {
			g.setColor(250, 250, 250);
			drawPrimitive(2, x + 5, y, 5, 10);
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y, 5, 10);
			drawPrimitive(2, x + 10, y, 5, 10);
			drawPrimitive(2, x + 6, y + 3, 3, 3);
			drawPrimitive(0, x + 7, y + 2, x + 7, y + 7);
		} else if (flag == 20) {
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y, 15, 3);
			g.setColor(230, 230, 230);
			drawPrimitive(2, x, y + 3, 15, 4);
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y + 7, 15, 3);
			g.setColor(0, 0, 0);
			drawPrimitive(0, x + 6, y + 5, x + 8, y + 5);
			drawPrimitive(0, x + 7, y + 2, x + 7, y + 6);
			drawPrimitive(0, x + 5, y + 4, x + 9, y + 4);
		} else if (flag == 21) {
			g.setColor(50, 50, 190);
			drawPrimitive(2, x, y, 15, 10);
			g.setColor(230, 230, 230);
			drawPrimitive(0, x + 10, y + 2, x + 10, y + 2);
			drawPrimitive(0, x + 3, y + 7, x + 3, y + 7);
			drawPrimitive(0, x + 13, y + 4, x + 13, y + 4);
			g.setColor(50, 50, 190);
			drawPrimitive(2, x, y, 7, 5);
			g.setColor(230, 230, 230);
			drawPrimitive(0, x, y, x + 7, y + 5);
			drawPrimitive(0, x + 7, y, x, y + 5);
			g.setColor(190, 0, 0);
			drawPrimitive(0, x + 4, y, x + 4, y + 5);
			drawPrimitive(0, x, y + 3, x + 7, y + 3);
		} else if (flag == 22) {
			g.setColor(0, 0, 230);
			drawPrimitive(2, x, y, 5, 10);
			g.setColor(230, 230, 230);
			drawPrimitive(2, x + 5, y, 5, 10);
			g.setColor(190, 0, 0);
			drawPrimitive(2, x + 10, y, 5, 10);
		} else if (flag == 23) {
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y, 15, 5);
			g.setColor(0, 0, 190);
			drawPrimitive(2, x, y + 5, 15, 5);
			g.setColor(0, 0, 0);
			drawPrimitive(2, x, y + 1, 2, 8);
			drawPrimitive(2, x + 2, y + 3, 2, 4);
			g.setColor(0, 190, 0);
			drawPrimitive(0, x, y, x + 5, y + 5);
			drawPrimitive(0, x, y + 9, x + 4, y + 5);
			drawPrimitive(2, x + 5, y + 4, 10, 2);
		} else if (flag == 24) {
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y, 15, 3);
			g.setColor(250, 250, 250);
			drawPrimitive(2, x, y + 3, 15, 4);
			g.setColor(0, 0, 190);
			drawPrimitive(2, x, y + 7, 15, 3);
		} else if (flag == 25) {
			g.setColor(255, 255, 255);
			drawPrimitive(2, x, y, 15, 5);
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y + 5, 15, 5);
			g.setColor(0, 0, 190);
			drawPrimitive(2, x, y + 2, 3, 6);
			drawPrimitive(0, x, y, x + 5, y + 5);
			drawPrimitive(0, x, y + 9, x + 4, y + 5);
			drawPrimitive(0, x, y + 1, x + 4, y + 5);
			drawPrimitive(0, x, y + 8, x + 3, y + 5);
		} else if (flag == 26) {
			g.setColor(240, 240, 0);
			drawPrimitive(2, x, y, 15, 4);
			g.setColor(0, 190, 190);
			drawPrimitive(2, x, y + 5, 15, 4);
			g.setColor(120, 215, 85);
			drawPrimitive(2, x, y + 4, 15, 1);
		} else if (flag == 27) {
			g.setColor(0, 0, 0);
			drawPrimitive(2, x, y, 15, 3);
			g.setColor(250, 0, 0);
			drawPrimitive(2, x, y + 3, 15, 4);
			g.setColor(0, 190, 0);
			drawPrimitive(2, x, y + 7, 15, 3);
		} else if (flag == 28) {
			g.setColor(0, 190, 0);
			drawPrimitive(2, x, y, 15, 3);
			g.setColor(190, 190, 0);
			drawPrimitive(2, x, y + 3, 15, 4);
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y + 7, 15, 3);
		} else if (flag == 29) {
			g.setColor(50, 50, 250);
			drawPrimitive(2, x, y, 15, 10);
			g.setColor(225, 225, 225);
			drawPrimitive(2, x, y + 2, 15, 2);
			drawPrimitive(2, x, y + 6, 15, 2);
			g.setColor(190, 0, 0);
			drawPrimitive(2, x, y + 2, 3, 6);
			drawPrimitive(0, x, y, x + 5, y + 5);
			drawPrimitive(0, x, y + 9, x + 4, y + 5);
			drawPrimitive(0, x, y + 1, x + 4, y + 5);
			drawPrimitive(0, x, y + 8, x + 3, y + 5);
		} else if (flag == 30) {
			g.setColor(0, 136, 0);
			drawPrimitive(2, x, y, 6, 10);
			g.setColor(240, 0, 0);
			drawPrimitive(2, x + 6, y, 9, 10);
			g.setColor(232, 152, 0);
			drawRoundRect(3, x + 3, y + 2, 6, 6, 20, 20);
			g.setColor(248, 248, 248);
			drawPrimitive(0, x + 5, y + 3, x + 6, y + 4);
			g.setColor(64, 64, 64);
			drawPrimitive(0, x + 4, y + 3, x + 5, y + 4);
			drawPrimitive(0, x + 6, y + 3, x + 7, y + 4);
		} else if (flag == 31) {
			g.setColor(240, 0, 0);
			drawPrimitive(2, x, y, 15, 3);
			g.setColor(248, 248, 248);
			drawPrimitive(2, x, y + 3, 15, 4);
			g.setColor(0, 16, 136);
			drawPrimitive(2, x, y + 7, 15, 3);
			g.setColor(240, 0, 0);
			drawPrimitive(0, x + 5, y + 3, x + 8, y + 6);
			drawPrimitive(0, x + 7, y + 3, x + 9, y + 5);
			drawPrimitive(0, x + 5, y + 5, x + 7, y + 7);
			drawPrimitive(0, x + 9, y + 3, x + 9, y + 3);
			g.setColor(16, 88, 248);
			drawPrimitive(0, x + 5, y + 2, x + 9, y + 2);
		} else if (flag == 32) {
			g.setColor(255, 255, 255);
			drawPrimitive(2, x, y, 15, 10);
			g.setColor(240, 0, 0);
			drawPrimitive(2, x + 6, y, 3, 10);
			drawPrimitive(2, x, y + 4, 15, 2);
		} else if (flag == 33) {
			g.setColor(230, 230, 230);
			drawPrimitive(2, x, y, 15, 3);
			g.setColor(94, 176, 13);
			drawPrimitive(2, x, y + 3, 15, 4);
			g.setColor(200, 0, 0);
			drawPrimitive(2, x, y + 7, 15, 3);
		} else if (flag == 34) {
			g.setColor(166, 31, 11);
			drawPrimitive(2, x, y, 15, 3);
			g.setColor(230, 230, 230);
			drawPrimitive(2, x, y + 3, 15, 4);
			g.setColor(166, 31, 11);
			drawPrimitive(2, x, y + 7, 15, 3);
		} else if (flag == 35) {
			g.setColor(255, 255, 255);
			drawPrimitive(2, x, y, 15, 3);
			g.setColor(29, 29, 177);
			drawPrimitive(2, x, y + 3, 15, 4);
			g.setColor(222, 0, 41);
			drawPrimitive(2, x, y + 7, 15, 3);
			g.setColor(255, 255, 255);
			drawPrimitive(1, x + 2, y + 2, 4, 5);
			g.setColor(222, 0, 41);
			drawPrimitive(1, x + 1, y + 7, 1, 1);
			drawPrimitive(1, x + 6, y + 7, 1, 1);
			g.setColor(255, 0, 0);
			drawPrimitive(2, x + 3, y + 3, 3, 2);
		}
		g.setColor(color);
	}

	// pushes the current clip on the stack
	void saveClip() {
		cX[saveClipIndex] = g.getClipX();
		cY[saveClipIndex] = g.getClipY();
		cW[saveClipIndex] = g.getClipWidth();
		cH[saveClipIndex] = g.getClipHeight();
		saveClipIndex++;
		if (saveClipIndex > saveClipMAX) {
			saveClipIndex = saveClipMAX;
		}
	}

	// pops the last saved clip
	void resetClip() {
		saveClipIndex--;
		// Popping an empty stack reapplies slot 0.
		if (saveClipIndex < 0) {
			saveClipIndex = 0;
		}
		g.setClip(cX[saveClipIndex], cY[saveClipIndex], cW[saveClipIndex], cH[saveClipIndex]);
	}

	// draws the scrolling map (bob 1) inside the mask (bob 2), easing towards the target offsets
	void drawGlobe(int x, int y, int targetX, int targetY, boolean marker) {
		if (imgBob[2] != null) {
			// Moves a quarter of the remaining distance plus one pixel per call: from 0 towards
			// 100 the offset goes to 26, then 45. Nothing moves while the mask in slot 2 is not
			// loaded.
			mapOffsetX += (targetX - mapOffsetX >> 2) + sign(targetX - mapOffsetX);
			mapOffsetY += (targetY - mapOffsetY >> 2) + sign(targetY - mapOffsetY);
			// Wraps the offset into one map width; three copies of the map are drawn side by side
			// so the scrolling map shows no gap.
			int scroll = (-mapOffsetX + bobWidth(1)) % bobWidth(1);
			if (canDraw) {
				int clipX = g.getClipX();
				int clipY = g.getClipY();
				int clipWidth = g.getClipWidth();
				int clipHeight = g.getClipHeight();
				int left = x - (bobWidth(2) >> 1);
				int top = y - (bobHeight(2) >> 1);
				int width = bobWidth(2);
				int height = bobHeight(2);
				// Intersects the current clip with the mask's rectangle so the map shows only
				// inside it; the caller's clip is put back at the end.
				if (clipX > left) {
					width -= clipX - left;
					left = clipX;
				}
				if (clipY > top) {
					height -= clipY - top;
					top = clipY;
				}
				if (clipWidth < width) {
					width = clipWidth;
				}
				if (clipHeight < height) {
					height = clipHeight;
				}
				g.setClip(left, top, width, height);
				drawBob(1, x + scroll + (bobWidth(1) >> 1), y, anchorMiddle);
				drawBob(1, x + scroll - (bobWidth(1) >> 1), y, anchorMiddle);
				drawBob(1, x + scroll - (bobWidth(1) >> 1) - bobWidth(1), y, anchorMiddle);
				if (imgBob[2] != null) {
					drawBob(2, x, y, anchorMiddle);
				}
				if (canDraw & marker) {
					g.setColor(255, 0, 0);
					// The marker sits on the vertical centre line, mapOffsetY below the top of the
					// mask.
					drawRoundRect(4, x - 2, y + mapOffsetY - 2 - (bobHeight(2) >> 1), 4, 4, 4, 4);
				}
				g.setClip(clipX, clipY, clipWidth, clipHeight);
			}
		}
	}

	int rgb(int red, int green, int blue) {
		// Packs 0xRRGGBB with components expected in 0 to 255, e.g. rgb(50, 50, 50) is 0x323232.
		return blue + (green << 8) + (red << 8 << 8);
	}

	void unpackColor(int color) {
		// Reverses rgb into colorR, colorG and colorB.
		colorR = color >> 8 >> 8;
		int rest = color - (colorR << 8 << 8);
		colorG = rest >> 8;
		colorB = rest - (colorG << 8);
	}

	// slides a soft key label in from the bottom; side -1 is left, 1 is right
	void drawSoftKey(String text, int side, int fill, int border, boolean grow) {
		if (canDraw & this.labelSlide < 180) {
			setFontType(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			// labelSlide grows 6 per call up to 90, then only while grow is set; from 180 on the
			// label is no longer drawn, and this method never resets it.
			if (this.labelSlide < 90 | grow) {
				this.labelSlide += 6;
			}
			this.fillColorPacked = fill;
			this.borderColorPacked = border;
			int width = stringWidth(text) + 2;
			int height = fontHeight + 2;
			int angle;
			// The angle stays at 40 while labelSlide is between 40 and 140, holding the label
			// still. top is sh - sin(angle) * height / 64: at 40 degrees sin is 79, so a 14-pixel
			// label sits 79 * 14 >> 6 = 17 pixels above the bottom.
			if (this.labelSlide < 40 | this.labelSlide > 140) {
				angle = this.labelSlide;
			} else {
				angle = 40;
			}
			int top = sh - (sin(angle) * height >> 6);
			if (side == -1) {
				drawBox(1, top, width, height, 8, 8);
				drawText(0, 3, top - 4 + fontHeight, text, 1);
			}
			if (side == 1) {
				drawBox(sw - width - 1, top, width, height, 8, 8);
				drawText(0, sw - width + 1, top - 4 + fontHeight, text, 1);
			}
		}
	}

	void drawBox(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		if (!canDraw) {
			return;
		}
		if (arcWidth != 0 | arcHeight != 0) {
			// The fill is shifted one pixel right and made one narrower so the border drawn after
			// it frames it; colours come from fillColorPacked and borderColorPacked, which callers
			// set first.
			g.setColor(fillColorPacked);
			drawRoundRect(4, x + 1, y, width - 1, height, arcWidth, arcHeight);
			g.setColor(borderColorPacked);
			drawRoundRect(3, x, y, width, height, arcWidth, arcHeight);
		} else {
			g.setColor(fillColorPacked);
			drawPrimitive(2, x + 1, y, width - 1, height);
			g.setColor(borderColorPacked);
			drawRoundRect(3, x, y, width, height, 0, 0);
		}
	}

	// loads the language strings; with choose set, shows the language selection first
	int selectLanguage(int language, boolean choose) {
		if (!choose) {
			// Without choose, the file for the given number is loaded straight away and the stored
			// langIndex is returned, not language.
			readText("/res/lang0" + language + ".txt", -1, -1, languageStrings, 0, 320);
			return this.langIndex;
		}
		boolean selected = false;
		boolean found = true;
		langCount = 1;
		while (found) {
			// Counts files lang01, lang02 and so on until one is missing; a tenth file would be
			// named lang010.
			found = openStream("/res/lang0" + langCount + ".txt");
			if (found) {
				closeStream();
				langCount++;
			}
		}
		langCount--;
		// With no language file found, 0 is returned and nothing is loaded.
		if (langCount < 1) {
			return langCount;
		}
		int[] flags = new int[langCount + 1];
		String[] names = new String[langCount + 1];
		resetTimer();
		canDraw = true;
		this.langIndex = language;
		if (this.langIndex > langCount) {
			this.langIndex = 1;
		}
		for (int lang = 1; lang <= langCount; lang++) {
			names[lang] = readText("/res/lang0" + lang + ".txt", 0, 1, languageStrings, 0, 320);
			flags[lang] = parseNumber(readText("/res/lang0" + lang + ".txt", 0, 2, languageStrings, 0, 320));
		}
		int rotation = 0;
		int phase = 0;
		loadImage(1, "/pics/planisfero");
		loadImage(2, "/pics/planimask");
		int scroll = 0;
		while (!selected) {
			int radius = sw;
			int textTop = sh - (sh >> 2) + 1;
			if (sh < sw) {
				radius = sh;
			}
			animCounter++;
			if (animCounter > 10) {
				animCounter = 0;
			}
			fillColorPacked = rgb(255, 255, 255);
			borderColorPacked = rgb(100, 100, 100);
			drawBox(0, 0, sw - 1, sh - 1, 4, 4);
			scroll -= 2;
			drawGlobe(halfWidth, halfHeight, scroll, 0, false);
			fillColorPacked = rgb(190, 190, 190);
			borderColorPacked = rgb(150, 150, 150);
			drawBox(5, textTop - 3, sw - 11, sh - (textTop - 3) - 6, 8, 8);
			// Languages sit evenly around a circle with the current one at -90 degrees; rotation
			// only decreases, by 10, 5 or 1 per frame as it nears the target, wrapping below 0.
			// With 4 languages, index 2 has target 0.
			int target = mod(360 * (this.langIndex - 1) / langCount - 90, 360);
			if (abs(rotation - target) > 20) {
				rotation -= 10;
			} else if (abs(rotation - target) > 10) {
				rotation -= 5;
			} else if (abs(rotation - target) > 0) {
				rotation--;
			}
			if (rotation < 0) {
				rotation += 360;
			}
			phase += 30;
			phase = mod(phase, 360);
			// The selected flag circles by up to 2 pixels (cos >> 6) and its shadow offset
			// follows.
			int bounceX = cos(phase) >> 6;
			int bounceY = sin(phase) >> 6;
			for (int lang = 1; lang <= langCount; lang++) {
				int angle = mod(-rotation + 360 * (lang - 1) / langCount, 360);
				g.setColor(140, 140, 140);
				if (lang == this.langIndex) {
					// Flags sit radius * 128 / 300 pixels from the centre, 75 pixels when the
					// smaller side is 176.
					drawFlag(flags[lang], halfWidth + cos(angle) * radius / 300 - 7 + bounceX,
							halfHeight + sin(angle) * radius / 300 + bounceY - 3, 3 + (bounceX >> 1));
				} else {
					drawFlag(flags[lang], halfWidth + cos(angle) * radius / 300 - 7,
							halfHeight + sin(angle) * radius / 300 - 3, 3);
				}
			}
			g.setColor(50, 50, 50);
			drawText(0, halfWidth, textTop + hFontHeight, names[this.langIndex], 0);
			// Any direction key moves to the previous language, wrapping from 1 to langCount; fire
			// or the 5 key selects.
			if (upPressed() | downPressed() | leftPressed() | rightPressed()) {
				canDraw = true;
				releaseUp();
				releaseDown();
				releaseLeft();
				releaseRight();
				this.langIndex--;
				if (this.langIndex < 1) {
					this.langIndex = langCount;
				}
			}
			if (firePressed() | isKeyDown(53)) {
				canDraw = true;
				releaseFire();
				releaseKey(53);
				selected = true;
			}
			drawSoftKey("Ok", -1, rgb(255, 255, 255), rgb(0, 0, 0), true);
			flushScreen();
			syncFrame(100);
		}
		// Frees the globe images before loading the chosen language.
		imgBob[1] = null;
		imgBob[2] = null;
		System.gc();
		readText("/res/lang0" + this.langIndex + ".txt", -1, -1, languageStrings, 0, 320);
		return this.langIndex;
	}

	int signLong(long value) {
		if (value < 0L) {
			return -1;
		}
		if (value > 0L) {
			return 1;
		}
		return 0;
	}

	// random number from 0 to range
	int random(int range) {
		long max = 2147483647L;
		// Takes the absolute value of nextInt and scales it by range / (2^31 - 1): the result is 0
		// to range - 1, except when nextInt returns 2^31 - 1 or -2^31, which give range itself.
		long value = random.nextInt();
		if (value < 0L) {
			value = -value;
		}
		return (int) (range * value / max);
	}

	int getNumRecords(RecordStore store) {
		// -1 when the count fails, as on a closed store.
		int count = -1;
		try {
			count = store.getNumRecords();
		} catch (Exception e) {
		}
		return count;
	}

	void storeRecord(String text, RecordStore store) throws Exception {
		// Bytes use the platform's default encoding; any store exception goes to the caller.
		byte[] buffer = new byte[text.length()];
		byte[] bytes = text.getBytes();
		store.addRecord(bytes, 0, bytes.length);
	}

	String readLastRecord(RecordStore store) throws Exception {
		String text = "";
		byte[] buffer = new byte[150];
		// Reads the record with the highest ID handed out, which is the last one added as long as
		// it was not deleted. Each signed byte is widened to a char, so bytes above 127 become
		// chars from 0xFF80 up.
		byte[] record = store.getRecord(store.getNextRecordID() - 1);
		for (int i = 0; i < record.length; i++) {
			text = text + (char) record[i];
		}
		return text;
	}

	char digitChar(byte value) {
		// 0 to 9 map to '0' to '9'; values above 9 give '?'.
		if (value <= 9) {
			return (char) (value + 48);
		}
		return '?';
	}

	byte digitValue(char character) {
		byte value = (byte) character;
		// Returns -1 for anything but the characters 0 to 9.
		if (value >= 48 && value <= 57) {
			return (byte) (value - 48);
		}
		return -1;
	}

	// appends three random digits and a check digit
	String appendChecksum(String code) {
		int sum = 0;
		String result = "";
		// A three-character code is not copied into the result, so the output is three random
		// digits and a check digit; codes of other lengths are prefixed. The check digit is the
		// sum of the random digits and the code's digits mod 10: code 123 with random 4, 5, 6
		// gives 15 + 6 = 21 and returns 4561.
		if (code.length() != 3) {
			result = code;
		}
		for (int n = 0; n < 3; n++) {
			byte digit = (byte) random(10);
			sum += digit;
			result = result + digitChar(digit);
		}
		char[] buffer = new char[code.length()];
		char[] chars = code.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			sum += digitValue(chars[n]);
		}
		byte check = (byte) (sum % 10);
		return result + digitChar(check);
	}

	String readPacRecord() throws Exception {
		// Opens the store without creating it, so a missing store throws to the caller.
		RecordStore store = RecordStore.openRecordStore("PAC" + recordSuffix, false);
		store.getNextRecordID();
		String text = readLastRecord(store);
		store.closeRecordStore();
		return text;
	}

	// derives an 8 digit code from a serial and a key
	String computeCode(String serial, String key) {
		byte[] serialBuffer = new byte[serial.length()];
		byte[] keyBuffer = new byte[key.length()];
		byte[] digits = new byte[16];
		String salt = "0000000000000000";
		byte[] spare = new byte[16];
		// Needs at least 12 serial characters and 7 key characters, else NULL is returned. Each
		// group of four digits takes three serial characters and one key character (key positions
		// 3 to 6); each digit then gets the matching salt digit added mod 10, and adjacent pairs
		// are summed mod 10 into 8 code digits. Non-digit characters count as -1.
		if (serial.length() >= 12 && key.length() >= 7) {
			byte[] serialBytes = serial.toUpperCase().getBytes();
			byte[] keyBytes = key.getBytes();
			byte[] saltBytes = salt.getBytes();
			for (int i = 0; i < 4; i++) {
				digits[i * 4] = digitValue((char) serialBytes[i * 3]);
				digits[i * 4 + 1] = digitValue((char) serialBytes[i * 3 + 1]);
				digits[i * 4 + 2] = digitValue((char) serialBytes[i * 3 + 2]);
				digits[i * 4 + 3] = digitValue((char) keyBytes[i + 3]);
			}
			for (int i = 0; i < 16; i++) {
				digits[i] = (byte) ((digits[i] + digitValue((char) saltBytes[i])) % 10);
			}
			String code = "";
			for (int i = 0; i < 8; i++) {
				code = code + digitChar((byte) ((digits[i * 2] + digits[i * 2 + 1]) % 10));
			}
			return code;
		}
		return "NULL";
	}

	boolean hasPrRecord() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("PR" + recordSuffix, false);
		} catch (Exception e) {
			return false;
		}
		boolean found;
		// A failed count returns -1, which counts as found.
		if (getNumRecords(store) == 0) {
			found = false;
		} else {
			found = true;
		}
		try {
			store.closeRecordStore();
		} catch (Exception e) {
		}
		return found;
	}

	void writePrRecord() {
		RecordStore store = null;
		try {
			// The store must already exist; it is not created here.
			store = RecordStore.openRecordStore("PR" + recordSuffix, false);
		} catch (Exception e) {
			return;
		}
		// The fixed record is written only when the store is empty; a store that already has
		// records is closed untouched.
		if (getNumRecords(store) == 0) {
			try {
				storeRecord("Quentina", store);
			} catch (Exception e) {
				return;
			}
		} else {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	void setVolume(int slot, int level) {
		try {
			// Throws when the slot has no VolumeControl; a message is printed instead.
			volumeControls[slot].setLevel(level);
		} catch (Exception e) {
			System.out.println("NoVolume " + slot);
		}
	}

	void loadSound(int slot, String file, String type) {
		// A loaded slot is released first, so loading again replaces the player.
		if (soundStreams[slot] != null) {
			unloadSound(slot);
		}
		try {
			soundStreams[slot] = getClass().getResourceAsStream(file.toLowerCase());
			players[slot] = Manager.createPlayer(soundStreams[slot], type);
			players[slot].realize();
			volumeControls[slot] = (VolumeControl) players[slot].getControl("VolumeControl");
			players[slot].prefetch();
			// Starts and stops once at level 1; stopSound then clears activeSound if that start
			// made this slot active.
			playSound(slot, 1, 1, 1);
			stopSound(slot);
		} catch (Exception e) {
			System.out.println("NoSound " + file + " " + e.toString() + " >> " + players[slot]);
		}
	}

	boolean isPlaying(int slot) {
		// Only the active slot counts as playing, even if another player is still started.
		int state = players[slot].getState();
		return state == Player.STARTED & slot == activeSound;
	}

	void unloadSound(int slot) {
		// Stops, frees and closes the player, then closes its stream; only slots holding a stream
		// are released.
		if (soundStreams[slot] != null) {
			try {
				stopSound(slot);
				players[slot].deallocate();
				players[slot].close();
				players[slot] = null;
				soundStreams[slot].close();
				soundStreams[slot] = null;
			} catch (IOException e) {
			}
		}
	}

	void stopSound(int slot) {
		if (players[slot] != null) {
			// Stopping the active slot clears activeSound and resets musicLoop.
			if (activeSound == slot) {
				activeSound = 0;
				musicLoop = 1;
			}
			try {
				players[slot].stop();
				players[slot].realize();
			} catch (MediaException e) {
			}
		}
	}

	boolean isSoundPlaying() {
		if (activeSound != 0) {
			return isPlaying(activeSound);
		}
		return false;
	}

	// starts a sound unless a playing sound has a higher priority
	boolean playSound(int slot, int mode, int level, int loops) {
		if (players[slot] == null) {
			return false;
		}
		// Volume 0 stops the active sound and this slot and starts nothing.
		if (volume == 0) {
			if (this.activeSound != 0 && players[this.activeSound] != null && isPlaying(this.activeSound)) {
				stopSound(this.activeSound);
			}
			stopSound(slot);
			this.activeSound = 0;
			musicLoop = 1;
			return false;
		}
		// A different sound still playing blocks this one only when its priority is higher; one of
		// equal or lower priority is stopped.
		if (this.activeSound > 0 && this.activeSound != slot && players[this.activeSound] != null
				&& isPlaying(this.activeSound)) {
			if (soundPriority[this.activeSound] > soundPriority[slot]) {
				return false;
			}
			stopSound(this.activeSound);
			this.activeSound = 0;
		}
		try {
			// Playing the active slot again stops it before starting.
			if (slot == this.activeSound && players[slot] != null) {
				stopSound(slot);
			}
			setVolume(slot, level);
			// loops goes to setLoopCount, where -1 means repeat forever.
			players[slot].setLoopCount(loops);
			players[slot].start();
			musicLoop = loops;
			this.activeSound = slot;
			return true;
		} catch (Exception e) {
			this.activeSound = 0;
			return false;
		}
	}

	void openRecordStore(String name) {
		try {
			// Creates the store if missing; on failure recordStore keeps its earlier value.
			recordStore = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
		}
	}

	void appendRecord(String text) {
		byte[] buffer = new byte[text.length()];
		byte[] bytes = text.getBytes();
		try {
			// Failures are silent; the caller gets no sign that nothing was added.
			recordStore.addRecord(bytes, 0, bytes.length);
		} catch (Exception e) {
		}
	}

	boolean setRecord(String text, int id) {
		byte[] buffer = new byte[text.length()];
		byte[] bytes = text.getBytes();
		try {
			// true when the record with that id was replaced.
			recordStore.setRecord(id, bytes, 0, bytes.length);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	String getRecord(int id) {
		String text = "";
		byte[] buffer = new byte[150];
		try {
			// Bytes are widened to chars one by one; any failure returns the text null, which
			// cannot be told apart from a stored record reading null.
			byte[] record = recordStore.getRecord(id);
			for (int i = 0; i < record.length; i++) {
				text = text + (char) record[i];
			}
			return text;
		} catch (Exception e) {
			return "null";
		}
	}

	int deleteRecord(int id) {
		try {
			// 0 on success, -1 on any failure.
			recordStore.deleteRecord(id);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	void deleteRecordStore(String name) {
		try {
			// RMS refuses to delete a store that is still open; failures are ignored.
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}

	void closeRecordStore() {
		try {
			// Errors, including no store having been opened, are ignored.
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
