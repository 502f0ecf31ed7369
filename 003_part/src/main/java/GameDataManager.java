import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the high scores and the settings in the record store. The high scores lie in the store
 * "MermaidsLoveScores", one record a rank (record id = rank + 1), each a name and a score. A
 * setting is record 1 of the store "MermaidsLove." + its key.
 */
class GameDataManager
{
	static final String HISCORES = "MermaidsLoveScores";

	// The entry that saveRecords writes: name, score and record id.
	static String nameStr = "";
	static String nameval = "";
	static int Score = 0;
	static int number = 0;

	GameDataManager object;
	GameCanvas parent;

	GameDataManager(GameCanvas parent)
	{
		this.parent = parent;
		object = this;
	}

	/**
	 * Writes nameStr and Score as record number. Ranks not yet stored are added as empty entries.
	 */
	static void saveRecords()
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(HISCORES, true);
			while (rs.getNextRecordID() <= number)
			{
				byte[] b = entry("***", 0);
				rs.addRecord(b, 0, b.length);
			}
			byte[] b = entry(nameStr, Score);
			rs.setRecord(number, b, 0, b.length);
			rs.closeRecordStore();
		}catch(Exception e){System.out.println(e);}
	}

	static byte[] entry(String name, int score) throws Exception
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeUTF(name);
		dos.writeInt(score);
		dos.close();
		return bos.toByteArray();
	}

	/**
	 * Reads the stored ranks into the table; ranks not stored keep what the table holds.
	 */
	void getRecords()
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(HISCORES, true);
			for (int i = 0; i < parent.MAX_TOP_SCORES && i < rs.getNumRecords(); i++)
			{
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(i + 1)));
				GameCanvas.rnames[i] = dis.readUTF();
				parent.rscores[i] = dis.readInt();
			}
			rs.closeRecordStore();
		}catch(Exception e){System.out.println(e);}
	}

	/**
	 * Empties the stored table and the one in memory.
	 */
	void resetHiScores()
	{
		try
		{
			RecordStore.deleteRecordStore(HISCORES);
		}catch(Exception e){}
		for (int i = 0; i < parent.MAX_TOP_SCORES; i++)
		{
			GameCanvas.rnames[i] = "***";
			parent.rscores[i] = 0;
		}
	}

	/**
	 * Sound is on (1) unless 0 is stored under key.
	 */
	void getSettings(String key)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore("MermaidsLove." + key, true);
			if (rs.getNumRecords() > 0)
			{
				parent.sndEnable = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readInt() == 1;
			}
			rs.closeRecordStore();
		}catch(Exception e){System.out.println(e);}
	}

	void saveSettings(int value, String key)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore("MermaidsLove." + key, true);
			byte[] b = new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
			if (rs.getNumRecords() == 0)
				rs.addRecord(b, 0, b.length);
			else
				rs.setRecord(1, b, 0, b.length);
			rs.closeRecordStore();
		}catch(Exception e){System.out.println(e);}
	}
}
