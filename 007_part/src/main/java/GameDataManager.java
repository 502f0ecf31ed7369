import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the sound setting (store "rlSettings", one int: 1 on, 0 off) and the best time of each
 * level (store "rlRecords", records 1 to 3 for Easy, Medium and Hard: the name, then the time as
 * m*6000 + s*100 + cs; lower is better, 0 is empty).
 */
class GameDataManager {

	static String nameStr = "";
	GameDataManager object;
	private randomLinesCanvas parent;

	public GameDataManager(randomLinesCanvas parent) {
		this.parent = parent;
		object = this;
	}

	public void getSettings() {
		try {
			RecordStore rs = RecordStore.openRecordStore("rlSettings", false);
			byte[] b = rs.getRecord(1);
			rs.closeRecordStore();
			randomLinesCanvas.sndEnable = new DataInputStream(new ByteArrayInputStream(b)).readInt() == 1;
		} catch (Exception e) {
			// no setting saved yet: the default stays
		}
	}

	public void saveSettings(int sound) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeInt(sound);
			put("rlSettings", 1, bytes.toByteArray());
		} catch (Exception e) {
		}
	}

	/** Reads the three best times into randomLinesCanvas.rnames and parent.rscores. */
	public void getRecords() {
		for (int i = 0; i < 3; i++) {
			try {
				RecordStore rs = RecordStore.openRecordStore("rlRecords", false);
				byte[] b;
				try {
					b = rs.getRecord(i + 1);
				} finally {
					rs.closeRecordStore();
				}
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
				randomLinesCanvas.rnames[i] = in.readUTF();
				parent.rscores[i] = in.readInt();
			} catch (Exception e) {
				// no record for this level yet
			}
		}
	}

	/** Stores nameStr with the time just played as the record of the level played. */
	public void saveRecords() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(nameStr);
			out.writeInt(parent.Score);
			put("rlRecords", parent.level, bytes.toByteArray());
		} catch (Exception e) {
		}
	}

	/** Writes record id of the store, first adding the empty records before it. */
	private static void put(String store, int id, byte[] data) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, true);
		ByteArrayOutputStream empty = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(empty);
		out.writeUTF("***");
		out.writeInt(0);
		while (rs.getNumRecords() < id)
			rs.addRecord(empty.toByteArray(), 0, empty.size());
		rs.setRecord(id, data, 0, data.length);
		rs.closeRecordStore();
	}
}
