import javax.microedition.rms.RecordStore;

/**
 * Sound, vibration and score are static and shared. firstRun and playerName belong to each
 * instance.
 */
public class SaveData {
	public static int soundOff;
	public static int vibrationOff;
	public static int score;
	
	public boolean firstRun;
	public String playerName;
	
	public SaveData() {
		soundOff = 0;
		// By default sound is on and vibration is off.
		vibrationOff = 1;
		score = 0;
		firstRun = false;
		
		playerName = new String("            ");
	}
	
	public String getPlayerName() {
		return playerName;
	}
	
	public void setPlayerName(String pname) {
		playerName = padName(pname);
	}
	
	/**
	 * Pads to at least 12 characters. A longer name is kept whole, and save writes only its first
	 * 12.
	 */
	public String padName(String pname) {
		for (; pname.length() < 12; pname += ' '); 
		return pname;
	}
	
	public boolean load() {
		RecordStore rs;
		int numRecords;
		
		// Open the record store for reading; create one if there is none yet
		try {
			rs = RecordStore.openRecordStore("MH-data", true);
		} catch (Exception e) {
			return false;
		}
		
		// See if there are any records in the store
		try {
			numRecords = rs.getNumRecords();
		} catch (Exception e) {
			try { rs.closeRecordStore(); } catch (Exception e2) { }
			return false;
		}
		
		if (numRecords != 0) {
			// Record layout: bytes 0-4 hold score digits, 5 vibrationOff, 6 soundOff, 8 the
			// checksum, 9-32 twelve 16-bit chars.
			byte[] data = new byte[33];
			
			// Read the first record
			try {
				rs.getRecord(1, data, 0);
			} catch (Exception e) {
				try { rs.closeRecordStore(); } catch (Exception e2) { }
				return false;
			}
			
			// Reconstruct the score from the given data
			int score1, score2, score3, score4, score5;
			
			// Each decimal digit is stored multiplied by 10, 14, 2, 6 and 3. For example, 12345 is
			// stored as 10, 28, 6, 24, 15.
			score1 = ((int) data[0] / 10) * 10000;
			score2 = ((int) data[1] / 14) * 1000;
			score3 = ((int) data[2] >> 1) * 100;
			score4 = ((int) data[3] / 6) * 10;
			score5 = ((int) data[4] / 3);
			
			// Simple 8-bit checksum
			byte checksum = (byte) ((data[0]+data[1]+data[2]+data[3]+data[4]) & 255);
			
			// Check the checksum
			if (checksum != data[8]) {
				// A bad checksum resets only the score; the settings and the name are still read.
				score = 0;
			} else
				score = score1 + score2 + score3 + score4 + score5;
			
			vibrationOff = (int) data[5];
			soundOff = (int) data[6];
			
			// Retrieve the player name (two bytes per char, low byte first)
			int j = 9;
			try {
				StringBuffer buffer = new StringBuffer("            ");
				
				for (int i = 0; i < 12; i++) {
					// A zero low byte reads back as a space, so any char whose low byte is 0
					// becomes blank.
					if (data[j] == 0) buffer.setCharAt(i, ' ');
					else
						buffer.setCharAt(i, (char) ((data[j] & 255) | (data[j+1] & 255) << 8));
					j += 2;
				}
				playerName = buffer.toString();
				
				System.gc();
			} catch(Exception e) { }
		}
		
		// Close the record store
		try {
			rs.closeRecordStore();
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}
	
	public boolean save() {
		RecordStore rs;
		byte[] data = new byte[33];
		int numRecords;
		
		int theScore = score;
		// Byte 0 holds score/10000 times 10 in a signed byte, so only scores up to 129999 survive
		// a round trip.
		data[0] = (byte) ((theScore / 10000) * 10);
		theScore = theScore % 10000;
		data[1] = (byte) ((theScore / 1000) * 14);
		theScore = theScore % 1000;
		data[2] = (byte) (2 * (theScore / 100));
		theScore = theScore % 100;
		data[3] = (byte) ((theScore / 10) * 6);
		theScore = theScore % 10;
		data[4] = (byte) (theScore * 3);
		
		data[5] = (byte) vibrationOff;
		data[6] = (byte) soundOff;
		
		data[8] = (byte) ((data[0]+data[1]+data[2]+data[3]+data[4]) & 255);
		
		// Store the player name (two bytes per char, low byte first)
		int j = 9;
		for (int i = 0; i < 12; i++) {
			// playerName must have at least 12 characters; the constructor and setPlayerName both
			// ensure that.
			char c = playerName.charAt(i);
			data[j++] = (byte) (c & 255);
			data[j++] = (byte) (c >> 8);
		}
		
		// Open the record store; create one if there is none yet
		try {
			rs = RecordStore.openRecordStore("MH-data", true);
		} catch (Exception e) {
			return false;
		}
		
		// See if there are any records in the store
		try {
			numRecords = rs.getNumRecords();
		} catch (Exception e) {
			try { rs.closeRecordStore(); } catch (Exception e2) { }
			return false;
		}
		
		// Only record 1 is used. It is overwritten when it is the sole record; otherwise a new
		// record is added.
		if (numRecords == 1) {
			try {
				rs.setRecord(1, data, 0, data.length);
			} catch (Exception e) {
				try { rs.closeRecordStore(); } catch (Exception e2) { }
				return false;
			}
		} else {
			try {
				rs.addRecord(data, 0, data.length);
			} catch (Exception e) {
				try { rs.closeRecordStore(); } catch (Exception e2) { }
				return false;
			}
		}
		
		// Close the record store
		try {
			rs.closeRecordStore();
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}
}
