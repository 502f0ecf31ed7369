/*
 * Keeps a top-ten table in static arrays, sorted from the highest score down, with unused slots
 * holding score 0. The table is loaded from the record store "scores" when the form is built. It
 * is written back to that store after each addScore, and updateScores renders it as the form's
 * lines. For a new score, checkScore decides whether it qualifies, and getName then shows a name
 * entry form. That form's command adds the game screen's score and returns to the main menu. The
 * store is opened and closed around each read or write.
 */
package CalraLin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class HighScores extends Form implements CommandListener {

	static String[] names = { "", "", "", "", "", "", "", "", "", "" };

	static int[] scores = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	static TextField readName;

	static RecordStore scoresRS;

	public HighScores() {
		super("High Scores");
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void openStore() {
		try {
			scoresRS = RecordStore.openRecordStore("scores", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void closeStore() {
		try {
			scoresRS.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateScores() {
		// The form is cleared and rebuilt, so calling this again never duplicates lines.
		while (size() > 0) {
			delete(0);
		}
		int i = 0;
		// The first zero score ends the list, because empty slots hold 0. For example, entry 0
		// with name "Ann" and score 50 renders as " 1. Ann [50]", and the leading space for ranks
		// 1 to 9 lines them up with "10.".
		while ((i < 10) && (scores[i] > 0)) {
			append(String
					.valueOf(String
							.valueOf(new StringBuffer(String
									.valueOf(String.valueOf((i == 0) ? "" : "\n")))
									.append((i < 9) ? " " : "").append(i + 1)
									.append(". ").append(names[i]).append(" [")
									.append(scores[i]).append("]"))));
			i++;
		}
	}

	private void jbInit() throws Exception {
		this.setCommandListener(this);
		// "Back" is registered with the OK type, and "OK" below with the BACK type
		addCommand(new Command("Back", Command.OK, 1));
		openStore();
		readHighScores();
		closeStore();
		updateScores();
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command.getCommandType() == Command.OK) {
			Display.getDisplay(GameMIDlet.instance).setCurrent(
					GameMIDlet.mainMenu);
		}
		if (command.getCommandType() == Command.BACK) {
			// The BACK type belongs only to the name entry form's command, so this branch runs
			// after a name has been entered.
			addScore(GameMIDlet.gameScreen.gameScore, readName.getString());
			Display.getDisplay(GameMIDlet.instance).setCurrent(
					GameMIDlet.mainMenu);
		}
	}

	public boolean checkScore(int score) {
		// The score must beat the tenth entry strictly, so tying last place does not qualify,
		// while any positive score fills an empty slot.
		return score > scores[9];
	}

	public void getName() {
		Form f = new Form("");
		f.append(readName = new TextField("Enter your name", "", 16,
				TextField.ANY));
		f.setCommandListener(this);
		f.addCommand(new Command("OK", Command.BACK, 1));
		Display.getDisplay(GameMIDlet.instance).setCurrent(f);
	}

	public void addScore(int score, String name) {
		int i = 0;
		// Equal scores stay ahead of the new one. With 90, 70, 70, 0 and a new score of 70, i
		// becomes 3.
		while ((i < 10) && (scores[i] >= score)) {
			i++;
		}
		if (i < 10) {
			// Entries from i onward move down one slot, and the tenth entry is dropped.
			for (int j = 9; j > i; j--) {
				scores[j] = scores[j - 1];
				names[j] = names[j - 1];
			}
			scores[i] = score;
			names[i] = name;
		}
		openStore();
		saveHighScores();
		closeStore();
		updateScores();
	}

	public static boolean readHighScores() {
		try {
			// scoresRS must already be open. The whole table lives in record 1, stored per entry
			// as an int score, an int length and that many chars.
			if (scoresRS.getNumRecords() > 0) {
				byte b[] = scoresRS.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(b);
				DataInputStream dis = new DataInputStream(bais);
				for (int i = 0; i < 10; i++) {
					scores[i] = dis.readInt();
					// Reading stops at a zero score, so slots after it keep their values in
					// memory.
					if (scores[i] == 0)
						break;
					int j = dis.readInt();
					char s[] = new char[j];
					for (int k = 0; k < j; k++)
						s[k] = dis.readChar();
					names[i] = new String(s);
				}
				try {
					dis.close();
					bais.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns true only when a record was read, and false for an empty store or an
				// error.
				return true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	public static void saveHighScores() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// All ten slots are written, including the empty ones, so names must never be null.
			for (int i = 0; i < 10; i++) {
				dos.writeInt(scores[i]);
				dos.writeInt(names[i].length());
				dos.writeChars(names[i]);
			}
			byte b[] = baos.toByteArray();
			// The first addRecord in a new store gets ID 1, which is why later saves overwrite
			// record 1.
			if (scoresRS.getNumRecords() > 0)
				scoresRS.setRecord(1, b, 0, b.length);
			else
				scoresRS.addRecord(b, 0, b.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dos.close();
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
