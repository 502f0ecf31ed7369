/*
 * Keeps three int settings in static fields, starting at 1, 1 and 21. They persist in a record
 * store as one UTF string "layout|style|timeout". openStore must run before loadSettings,
 * saveSettings or closeStore, which all use the shared recordStore; the MIDlet opens it in its
 * constructor and closes it in quit.
 */
package brinolin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class SettingsStore {
	public static int timeout = 21;
	public static int layout = 1;
	public static int style = 1;
	private static RecordStore recordStore;

	public static void loadSettings() {
		try {
			// Records are parsed in turn, so the last one read decides the values. Any exception,
			// including a non-numeric part, stops parsing and leaves earlier assignments in place.
			// Example: "2|3|15" gives layout 2, style 3 and timeout 15.
			RecordEnumeration records = recordStore.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				DataInputStream input = new DataInputStream(
						new ByteArrayInputStream(records
								.nextRecord()));

				String str = input.readUTF();
				input.close();

				int i = str.indexOf('|');
				// A missing '|' (i = −1) or one at index 0 resets layout to 1, and parsing still
				// continues from i + 1.
				if (i <= 0) {
					layout = 1;
				} else {
					layout = parseValue(str.substring(0, i));
				}
				str = str.substring(i + 1);
				i = str.indexOf('|');
				if (i <= 0) {
					style = 1;
				} else {
					style = parseValue(str.substring(0, i));
				}
				if (str.substring(i + 1) == null) {
					timeout = 21;
				} else {
					timeout = parseValue(str.substring(i + 1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void closeStore() {
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("can not close Rms");
		}
	}

	public static void openStore() {
		try {
			recordStore = RecordStore.openRecordStore("motolongines", true);
		} catch (Exception e) {
			System.out.println("Error in init rms " + e);
		}
	}

	public static void saveSettings(int layoutValue, int styleValue, int timeoutValue) {
		String data = layoutValue + "|" + styleValue + "|" + timeoutValue;
		try {
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();

			DataOutputStream output = new DataOutputStream(
					bytesOut);

			output.writeUTF(data);
			output.close();
			byte[] bytes = bytesOut.toByteArray();

			// Once any record exists, record ID 1 is overwritten rather than another record added.
			if (countRecords(recordStore) > 0) {
				recordStore.setRecord(1, bytes, 0, bytes.length);
			} else {
				recordStore.addRecord(bytes, 0, bytes.length);
			}
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	public static int countRecords(RecordStore recordStore) {
		int i = 0;
		if (recordStore == null)
			return -1;
		try {
			i = recordStore.getNumRecords();
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
		return i;
	}

	private static int parseValue(String str) {
		new Integer(1);
		int i = Integer.parseInt(str);

		return i;
	}
}
