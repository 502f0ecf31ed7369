package CalraLin;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The blocks game: pieces fall one row per tick of gameTimer; left/right (4/6) move, up (2)
 * rotates, down (8) drops one row, fire (5) drops to the bottom. Full rows clear and score 10 per
 * row times the level; every 10 rows the level rises and the pieces fall faster. A piece that has
 * no room to appear ends the game.
 */
public class GameScreen extends Canvas implements CommandListener {

	static final int COLS = 10, ROWS = 20, CELL = 8;

	// Seven pieces, four cells each, as x,y pairs in a 4x4 box.
	static final int[][] PIECES = { { 0, 1, 1, 1, 2, 1, 3, 1 },
			{ 1, 0, 2, 0, 1, 1, 2, 1 }, { 0, 1, 1, 1, 2, 1, 1, 0 },
			{ 0, 1, 1, 1, 2, 1, 2, 0 }, { 0, 1, 1, 1, 2, 1, 0, 0 },
			{ 0, 1, 1, 1, 1, 0, 2, 0 }, { 0, 0, 1, 0, 1, 1, 2, 1 } };

	static final int[] COLOURS = { 0x00C0C0, 0xC0C000, 0xA000C0, 0xE08000,
			0x0000E0, 0x00C000, 0xE00000 };

	Timer gameTimer;

	int gameScore;

	int level, firstLevel, rows;

	boolean paused;

	/** Board cells: 0 is empty, otherwise piece number + 1. */
	int[][] board = new int[ROWS][COLS];

	/** The falling piece: its cells as x,y pairs, its number and its position. */
	int[] cells = new int[8];

	int piece, next, pieceX, pieceY;

	private Random random = new Random();

	private Command pauseCommand = new Command("Pause", Command.SCREEN, 1);

	public GameScreen() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		addCommand(pauseCommand);
		this.setCommandListener(this);
	}

	public void newGame() {
		for (int y = 0; y < ROWS; y++)
			for (int x = 0; x < COLS; x++)
				board[y][x] = 0;
		gameScore = 0;
		rows = 0;
		level = firstLevel = Math.max(1, Options.startLevel.getValue());
		paused = false;
		next = (random.nextInt() >>> 1) % PIECES.length;
		newPiece();
		startTimer();
	}

	private void startTimer() {
		if (gameTimer != null)
			gameTimer.cancel();
		gameTimer = new Timer();
		gameTimer.schedule(new TimerTask() {
			public void run() {
				tick();
			}
		}, delay(), delay());
	}

	int delay() {
		return Math.max(100, 700 - 60 * (level - 1));
	}

	public void pauseGame() {
		if (gameTimer != null) {
			gameTimer.cancel();
			gameTimer = null;
			paused = true;
			repaint();
		}
	}

	void resumeGame() {
		paused = false;
		startTimer();
		repaint();
	}

	/** Takes the next piece; false when it has no room, which ends the game. */
	boolean newPiece() {
		piece = next;
		next = (random.nextInt() >>> 1) % PIECES.length;
		System.arraycopy(PIECES[piece], 0, cells, 0, 8);
		pieceX = COLS / 2 - 2;
		pieceY = 0;
		return fits(cells, pieceX, pieceY);
	}

	boolean fits(int[] c, int px, int py) {
		for (int i = 0; i < 8; i += 2) {
			int x = px + c[i], y = py + c[i + 1];
			if (x < 0 || x >= COLS || y < 0 || y >= ROWS || board[y][x] != 0)
				return false;
		}
		return true;
	}

	synchronized boolean move(int dx, int dy) {
		if (!fits(cells, pieceX + dx, pieceY + dy))
			return false;
		pieceX += dx;
		pieceY += dy;
		repaint();
		return true;
	}

	/** Turns the piece a quarter clockwise inside its 4x4 box, if there is room. */
	synchronized void rotate() {
		if (piece == 1)
			return; // the square looks the same every way round
		int[] turned = new int[8];
		for (int i = 0; i < 8; i += 2) {
			turned[i] = 2 - cells[i + 1];
			turned[i + 1] = cells[i];
		}
		if (fits(turned, pieceX, pieceY)) {
			cells = turned;
			repaint();
		}
	}

	/** One step down; a piece that cannot go on lands, full rows clear, the next piece comes. */
	synchronized void tick() {
		if (gameTimer == null || move(0, 1))
			return;
		for (int i = 0; i < 8; i += 2)
			board[pieceY + cells[i + 1]][pieceX + cells[i]] = piece + 1;
		clearRows();
		if (!newPiece())
			gameOver();
		repaint();
	}

	void clearRows() {
		int cleared = 0;
		for (int y = ROWS - 1; y >= 0; y--) {
			boolean full = true;
			for (int x = 0; x < COLS; x++)
				if (board[y][x] == 0)
					full = false;
			if (full) {
				for (int yy = y; yy > 0; yy--)
					System.arraycopy(board[yy - 1], 0, board[yy], 0, COLS);
				board[0] = new int[COLS];
				cleared++;
				y++; // the row that came down is looked at again
			}
		}
		if (cleared > 0) {
			gameScore += 10 * cleared * level;
			rows += cleared;
			if (level < firstLevel + rows / 10) {
				level++;
				startTimer();
			}
		}
	}

	void gameOver() {
		gameTimer.cancel();
		gameTimer = null;
		if (GameMIDlet.highScores.checkScore(gameScore))
			GameMIDlet.highScores.getName();
		else
			Display.getDisplay(GameMIDlet.instance).setCurrent(
					GameMIDlet.mainMenu);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == pauseCommand) {
			if (paused)
				resumeGame();
			else
				pauseGame();
		}
	}

	protected void keyPressed(int keyCode) {
		if (paused) {
			resumeGame();
			return;
		}
		if (gameTimer == null)
			return;
		int action = getGameAction(keyCode);
		if (keyCode == KEY_NUM4 || action == LEFT)
			move(-1, 0);
		else if (keyCode == KEY_NUM6 || action == RIGHT)
			move(1, 0);
		else if (keyCode == KEY_NUM2 || action == UP)
			rotate();
		else if (keyCode == KEY_NUM8 || action == DOWN)
			move(0, 1);
		else if (keyCode == KEY_NUM5 || action == FIRE) {
			while (move(0, 1))
				;
			tick();
		}
	}

	protected void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		int left = 4, top = (getHeight() - ROWS * CELL) / 2;
		g.setColor(0x000000);
		g.drawRect(left - 1, top - 1, COLS * CELL + 1, ROWS * CELL + 1);
		synchronized (this) {
			for (int y = 0; y < ROWS; y++)
				for (int x = 0; x < COLS; x++)
					if (board[y][x] != 0)
						drawCell(g, left + x * CELL, top + y * CELL,
								COLOURS[board[y][x] - 1]);
			if (gameTimer != null || paused)
				for (int i = 0; i < 8; i += 2)
					drawCell(g, left + (pieceX + cells[i]) * CELL, top
							+ (pieceY + cells[i + 1]) * CELL, COLOURS[piece]);
		}
		int right = left + COLS * CELL + 8;
		g.setColor(0x000000);
		g.drawString("Score", right, top, Graphics.LEFT | Graphics.TOP);
		drawNumber(g, right, top + 18, gameScore);
		g.drawString("Level", right, top + 40, Graphics.LEFT | Graphics.TOP);
		drawNumber(g, right, top + 58, level);
		g.drawString("Next", right, top + 80, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < 8; i += 2)
			drawCell(g, right + PIECES[next][i] * CELL, top + 98
					+ PIECES[next][i + 1] * CELL, COLOURS[next]);
		if (paused) {
			g.setColor(0x000000);
			g.drawString("Paused", left + COLS * CELL / 2, top + ROWS * CELL
					/ 2, Graphics.HCENTER | Graphics.BASELINE);
		}
	}

	private void drawCell(Graphics g, int x, int y, int colour) {
		g.setColor(colour);
		g.fillRect(x, y, CELL - 1, CELL - 1);
	}

	private void drawNumber(Graphics g, int x, int y, int n) {
		String s = String.valueOf(n);
		g.setColor(0x000000);
		for (int i = 0; i < s.length(); i++)
			Digit.drawHDigit(g, x + i * 8, y, s.charAt(i) - '0', 5);
	}
}
