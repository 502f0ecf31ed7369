package com.garnotra.pelranix;

import com.garnotra.net.AppException;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;
import com.garnotra.xml.XmlUtil;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Static access to two record stores. "9" holds the account, the saved wardrobe state and the
 * catalogs. "parts1" holds part data and is opened and closed on each call.
 */
class RecordStoreManager {
	/** record storage for all basic RMS data */
	private static RecordStore store = null;

	/** record storage for parts */
	private static RecordStore partStore = null;

	public RecordStoreManager() { }

	/** Initiates record storage */
	public final static void initStore() {
		try {
			// open the store
			if(null == store)
				store = RecordStore.openRecordStore("9", true);

			// A new store hands out record ids 1, 2, 3 and so on in call order. That order fixes
			// the layout: 1 is the account, 2 is the wardrobe state, and 3 to 11 are empty
			// catalogs. An existing store only has its account read back from record 1.
			if(0 == store.getNumRecords()) {
				byte[] record = Account.toBytes();
				store.addRecord(record, 0, record.length);

				record = Wardrobe.savedState;
				store.addRecord(record, 0, record.length);

				// The root "c" matches the element loadCatalog falls back to.
				record = "<c></c>".getBytes();

				// empty catalogs
				store.addRecord(record, 0, record.length);
				store.addRecord(record, 0, record.length);
				store.addRecord(record, 0, record.length);
				store.addRecord(record, 0, record.length);
				store.addRecord(record, 0, record.length);
				store.addRecord(record, 0, record.length);
				store.addRecord(record, 0, record.length);
				store.addRecord(record, 0, record.length);
				store.addRecord(record, 0, record.length);
			}
			else
				Account.fromBytes(store.getRecord(1));
		} catch (RecordStoreException e) { }
	}

	/** Closes all record store objects */
	public final static void closeStores() {
		try {
			if(null != store) {
				store.closeRecordStore();
				// The field is nulled so the next open finds no stale handle.
				store = null;
			}

			if(null != partStore) {
				partStore.closeRecordStore();
				partStore = null;
			}
		} catch (RecordStoreException e) { }
	}

	/** Reads the saved wardrobe state record from RMS
	 *
	 * @param record a byte buffer to populate with the saved state
	 */
	public final static void readHeader(byte[] record) {
		try {
			// The buffer must hold the whole record from offset 0. A short buffer makes
			// RecordStore throw ArrayIndexOutOfBoundsException, which is not caught here.
			store.getRecord(2, record, 0);
		} catch (RecordStoreException ignored) { }
	}

	/** Loads an xml catalog of garment information
	 *
	 * @param recordID the record id of the xml catalog to retrieve
	 * @return An xml object representing the catalog
	 */
	public final static XmlElement loadCatalog(int recordID) {
		XmlElement catalog = null;

		try {
			// Store and parse errors are swallowed, and an empty "c" element is returned instead,
			// never null.
			catalog = XmlUtil.parseXml(store.getRecord(recordID));
		} catch (RecordStoreException e) { } catch (AppException e) { }

		if(null == catalog)
			catalog = new XmlElement("c");

		return catalog;
	}

	/** Saves account information to the rms */
	public final static void saveDefaults() {
		writeRecord(1, Account.toBytes());
	}

	/** Overwrites the given record */
	public final static void writeRecord(int recordID, byte[] record) {
		try {
			// Write failures are silently ignored.
			store.setRecord(recordID, record, 0, record.length);
		} catch (RecordStoreException  e) { }
	}

	/** Reads the byte stream to represent a part
	 *
	 * @param partID the record id representing the part
	 * @return A byte buffer comprising the part
	 */
	public final static byte[] readPart(int partID) {
		byte[] part = null;

		try {
			if(null == partStore)
				partStore = RecordStore.openRecordStore("parts1", true);

			// This returns null for an unknown id or a store error. On failure the store stays
			// open, and the null check above reuses it.
			part = partStore.getRecord(partID);
			partStore.closeRecordStore();
			partStore = null;
		} catch(InvalidRecordIDException e) {
		} catch (RecordStoreException e) { }

		return part;
	}

	/** Deletes a part
	 *
	 * @param partID the rms id of the part to delete
	 * @return true on success, false on failure
	 */
	public final static boolean deletePart(int partID) {
		// delete the associated part
		try {
			if(null == partStore)
				partStore = RecordStore.openRecordStore("parts1", true);

			// Any RMS error, an unknown id included, gives false.
			partStore.deleteRecord(partID);
			partStore.closeRecordStore();
			partStore = null;
		} catch (RecordStoreException e) {
			return false;
		}

		return true;
	}

	public final static boolean removePart(String name, int partID, int recordID) {
		XmlElement catalog = loadCatalog(recordID);
		XmlNode child = catalog.findChild(name);
		if(null == child) return false;
		// The catalog is rewritten before the part is deleted. If that write fails the part record
		// stays. A false from deletePart comes after the catalog has already dropped the entry.
		catalog.removeChild(child);

		try {
			byte[] catBytes = catalog.toBytes();
			store.setRecord(recordID, catBytes, 0, catBytes.length);
		} catch(RecordStoreFullException e) {
			return false;
		} catch(RecordStoreException e) {
			return false;
		}

		return deletePart(partID);
	}

	/** Adds a new part to the parts rms and item ref to a catalog
	 *
	 * @param recordID the record id of the xml file
	 * @param part the part being inserted
	 * @param item the item being referenced by the part
	 * @return A result code representing success or failure
	 */
	public final static int addPart(int recordID, byte[] part, XmlNode item) {
		// Result codes: a positive record id on success, -1 when storage is full, -2 for other
		// errors.
		int result = -2;

		try {
			if(null == partStore)
				partStore = RecordStore.openRecordStore("parts1", true);

			result = partStore.addRecord(part, 0, part.length);
			partStore.closeRecordStore();
			partStore = null;
		} catch(RecordStoreFullException e) {
			result = -1; // not enough space to insert record
		} catch (RecordStoreException e) {
			result = -2; // other storage exception
		}

		// RMS record ids start at 1, so any positive value is the new part's id.
		if(0 < result) {
			// insert the reference into the catalog
			int partIDX = result;
			XmlElement catalog = loadCatalog(recordID);
			// The id is prefixed to the existing text, so id 12 and text "ab" give "12ab".
			item.setText(result + item.getText()); // inserts the part id into the node's text
			catalog.addChild(item);

			try {
				byte[] output = catalog.toBytes();
				store.setRecord(recordID, output, 0, output.length);
			} catch(RecordStoreFullException e) {
				result = -1; // not enough space to insert record
			} catch (RecordStoreException e) {
				result = -2; // other storage exception
			}

			// The catalog write failed, so the new part record is removed. The negative code is
			// returned even though item's text was already changed.
			if(result < 0) // part failed to be added to catalog
				deletePart(partIDX); // remove the part from storage to prevent unreferenced data
		}

		return result;
	}
}
