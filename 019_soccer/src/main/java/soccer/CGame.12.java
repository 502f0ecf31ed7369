package soccer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class CGame extends Canvas implements Runnable {

	private long lastStopTime;
	/**
	 * Sized to match the largest entry of SND_POS, so any of the four sounds fits in one read.
	 */
	private byte[] soundBuffer = new byte[5267];
	private Player[] players = new Player[4];
	/**
	 * Byte length of each file in midiFileName, by the same index; only this many bytes are handed
	 * to the player.
	 */
	static final int[] SND_POS = { 5267, 502, 368, 141 };
	static String[] midiFileName = {
			"/title.mid", // 0
			"/whistle_long.mid", // 1
			"/whistle_medium.mid", // 2
			"/whistle_short.mid" // 3
	};
	static Command leftCmd = null, rightCmd = null;
	static CSprite[] mS;
	static short static_palette[] = null;
	static byte[] ImgInfo = null;
	static byte is_sound = 0;
	byte i;
	int playingId, playId, iniOrPlay;
	public static CGame _thisGame;

	/**
	 * A nonzero is_sound means sound is off, so any started sound is stopped instead of a queued
	 * one being played.
	 */
	void sound_tick() {
		if (is_sound != 0) {
			if (-1 != this.playingId && null != this.players[this.playingId]) {
				if (Player.STARTED == this.players[this.playingId].getState()) {
					this.stopSound();
				}
			}
		} else if (-1 != this.playId && null != this.players[this.playId]) {
			if (-1 != this.playingId && null != this.players[this.playingId]) {
				if (Player.STARTED == this.players[this.playingId].getState()) {
					return;
				}
			}
			// A queued sound starts only after nothing is playing and at least 500 ms have passed
			// since the last stop or deallocate.
			if (System.currentTimeMillis() - this.lastStopTime > 500L) {
				try {
					this.players[this.playId].realize();
					this.players[this.playId].start();
					this.playingId = this.playId;
					this.playId = -1;
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}

	void _playSound(int soundID, int time) {

		if (is_sound != 0) {
			return;
		}
		// Asking again for the sound already held as playingId while it is not started is ignored.
		if (this.playingId != -1 && this.players[this.playingId].getState() != Player.STARTED) {
			if (soundID == this.playingId) {
				return;
			}
			try {
				this.players[this.playingId].stop();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		// Only queues the sound; sound_tick starts it later.
		this.playId = soundID;
		try {
			if (-1 != this.playingId && Player.PREFETCHED == this.players[this.playingId].getState()) {
				this.players[this.playingId].deallocate();
				Thread.yield();
				// Restarts the 500 ms wait that sound_tick enforces.
				this.lastStopTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	public synchronized void stopSound() {
		try {
			if (-1 != this.playingId) {
				this.players[this.playingId].stop();
				this.players[this.playingId].deallocate();
				Thread.yield();
				this.lastStopTime = System.currentTimeMillis();
				this.playingId = -1;
				this.playId = -1;
			}
		} catch (Exception e) {
		}
	}

	public synchronized void freeSound() {
		for (int i = 0; i < 4; i++) {
			if (this.players[i] != null) {
				this.players[i].close();

				this.players[i] = null;
			}
		}
	}

	/**
	 * Releases only the title player at index 0.
	 */
	public synchronized void freeSound1() {
		if (this.players[0] != null) {
			this.players[0].close();

			this.players[0] = null;
		}
	}

	private static void setCommands(Command left, Command right) {
		try {
			if (left == null) {
				_thisGame.removeCommand(CGame.leftCmd);
				_thisGame.removeCommand(CGame.rightCmd);
				CGame.leftCmd = CGame.rightCmd = null;
			} else if (!left.equals(CGame.leftCmd)) {
				_thisGame.removeCommand(CGame.leftCmd);
				_thisGame.removeCommand(CGame.rightCmd);
				CGame.leftCmd = left;
				CGame.rightCmd = right;
				_thisGame.addCommand(CGame.leftCmd);
				if (CGame.rightCmd != null)
					_thisGame.addCommand(CGame.rightCmd);
			} else if (right == null) {
				_thisGame.removeCommand(CGame.rightCmd);
				CGame.rightCmd = null;
			} else if (!right.equals(CGame.rightCmd)) {
				_thisGame.removeCommand(CGame.rightCmd);
				CGame.rightCmd = right;
				_thisGame.addCommand(CGame.rightCmd);
			}
		} catch (Exception e) {
		}
	}

	private void loadSounds() {
		int k;
		this.stopSound();
		this.freeSound();
		this.iniOrPlay = 1;

		// a failure stops loading the remaining sounds
		try {
			for (k = 0; k < 4; ++k) {
				InputStream i = this.getClass().getResourceAsStream(CGame.midiFileName[k]);
				i.read(this.soundBuffer);
				byte[] sf = new byte[SND_POS[k]];
				System.arraycopy(this.soundBuffer, 0, sf, 0, SND_POS[k]);
				ByteArrayInputStream bi = new ByteArrayInputStream(sf);
				this.players[k] = Manager.createPlayer(bi, "audio/midi");
				i.close();

				i = null;
				bi.close();
				bi = null;
				sf = null;
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	/**
	 * 画图片
	 */
	static void drawImg(int x, int y, byte id, int anchor, int frame) {
		try {
			byte spriteNum = 0;
			int sx = 0;
			int sy = 0;
			int sizex = 0;
			int sizey = 0;
			byte TF = 0;
			int total_col = 0;
			int total_raw = 0;

			// ImgInfo holds three tables back to back: 7 bytes for each id 0 to 12, 5 bytes from
			// offset 91 for ids 13 to 33, and 1 byte from offset 196 for ids 34 and up. For
			// example, id 14 reads offsets 96 to 100.
			if (id >= 34) {
				int bpos2 = ImgInfo[196 + 1 * (id - 34)];
				if (mS[bpos2] == null) {
					return;
				}
				sizex = mS[bpos2].getSizeX((byte) 0);
				sizey = mS[bpos2].getSizeY((byte) 0);
				spriteNum = (byte) bpos2;
				TF = 1;
			} else if (id >= 13) {
				int bpos = 91 + 5 * (id - 13);
				spriteNum = ImgInfo[bpos + 4];
				sizey = ImgInfo[bpos + 3];
				sizex = ImgInfo[bpos + 2];
				sy = ImgInfo[bpos + 1];
				sx = ImgInfo[bpos];
			} else {
				int bpos3 = 7 * id;
				spriteNum = ImgInfo[bpos3 + 6];
				// A set high bit in the column byte steps frames along rows, and one in the row
				// byte along columns. The row flag wins if both are set.
				if ((ImgInfo[bpos3 + 4] & 0x80) == 128) {
					TF = -1;
				}
				if ((ImgInfo[bpos3 + 5] & 0x80) == 128) {
					TF = 1;
				}
				int x0 = ImgInfo[bpos3 + 0];
				int y0 = ImgInfo[bpos3 + 1];
				sizex = ImgInfo[bpos3 + 2];
				sizey = ImgInfo[bpos3 + 3];
				total_col = ImgInfo[bpos3 + 4] & 127;
				total_raw = ImgInfo[bpos3 + 5] & 127;
				// A plain frame index wraps at the count. With 4 columns, frame 6 is column 2, row
				// 1.
				if (total_col <= 1 || total_raw <= 1 || TF != 0) {
					if (TF >= 0) {
						sx = x0 + sizex * (frame % total_col);
						sy = y0 + sizey * (frame / total_col);
					} else {
						sx = x0 + sizex * (frame % total_raw);
						sy = y0 + sizey * (frame / total_raw);
					}
				} else {
					// Otherwise frame packs the column in bits 8 to 14 and the row in bits 0 to 6,
					// so 0x0203 is column 2, row 3.
					sx = x0 + sizex * (frame >> 8 & 127);
					sy = y0 + sizey * (frame >> 0 & 127);
				}
			}

			if (mS[spriteNum] == null) {
				return;
			}
			CGame.static_palette = null;

			/* draw the image */
			mS[spriteNum].drawClip(null, x, y, sx, sy, sizex, sizey, anchor, 0);
		} catch (Exception ex) {
		}
	}

	private void drawImageWithPalette(Graphics g, int type, short palette[], int xd, int yd, int state, int frids, int anchor, int off) {
		try {
			int idx = 0;
			int imgType = 0;
			switch (type) {
			case 0: {
				if (frids < 9) {
					imgType = 8;
					idx = frids | state << 8;
					break;
				} else if (frids == 11) {
					// Gives idx 1024 or 1025, which draws id 0 at packed column 4, row 0 or 1.
					idx = 1024 | (((state == 0) ? 0 : 1));
					break;
				} else {
					frids -= 9;
					// For example, state 3 and frids 10 give idx 257, which is column 1, row 1.
					idx = frids | state / 2 << 8;
					break;
				}
			}
			case 1: {
				idx = frids;
				imgType = 11;
				break;
			}
			default:
				return;
			}
			CGame.static_palette = palette;
			drawImg(xd, yd, (byte) imgType, anchor, idx);
		} catch (Exception ex) {
			CatchException(ex, "DrawImage()");
		}
	}
}
