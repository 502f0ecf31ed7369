/*
 * Keeps six content slots in device record stores and moves each between storage, screen and
 * network. A background startup task loads every slot and the option store, or writes default
 * records when they are missing or unreadable. After that, showSlot filters a slot's records,
 * splits each into nine fields and shows them as a menu. A download thread replaces a slot's store
 * with fetched records stamped with today's date, and an SMS thread sends the selected item's
 * message. UI calls and worker threads share currentSlot, selectedIndex, items and the per-slot
 * idle flags, and nothing is shown until ready is set.
 */
package com.pelranix.update;

import com.garnotra.pelranix.HomeCanvas;
import com.garnotra.pelranix.MCMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class UpdateManager {
	/**
	 * Set by the constructor and cleared by closeConnections, except when a close fails there.
	 */
	public static UpdateManager instance = null;
	
	private MainMenuCanvas canvas = null;
	private MenuList menuScreen = null;
	private InfoForm infoScreen = null;
	private ConfirmForm optionScreen = null;
	private DetailForm loadingScreen = null;
	
	/**
	 * Slot whose records are in items; read by the download and SMS tasks.
	 */
	int currentSlot = 0;
	/**
	 * Row of items used by startSmsSend; it is set only through showInfoScreen.
	 */
	int selectedIndex = 0;
	
	/**
	 * One HTTP connection per slot, non-null only while that slot's DownloadTask is running.
	 */
	private HttpConnection [] connections = {null, null, null, null, null, null};
	private DownloadTask downloadTask = null;
	/**
	 * False while a download for that slot is running; startDownload refuses to start a second
	 * one.
	 */
	private boolean [] idle = {true, true, true, true, true, true};
	
	private MessageConnection smsConnection = null;
	private SmsSender smsTask = null;
	boolean[] slotEnabled = { true, true, true, true, true, true };
	
	/**
	 * Per slot, the yymmdd stamp of the last logged update; optionValues holds that day's log
	 * lines, one per update.
	 */
	String[] optionNames;
	String[] optionValues;
	String[] itemNames;
	String[] rawRecords;
	int itemCount;
	/**
	 * Nine fields per record of currentSlot, or null to force showSlot to reparse.
	 */
	String[][] items;

	/**
	 * Records of each slot as read at startup or after a refresh, unfiltered.
	 */
	private String[][] slotRecords = null;
	/**
	 * Becomes true only after StartupTask finishes, so showSlot does nothing before storage is
	 * loaded.
	 */
	public boolean ready = false;
	
	/**
	 * The canvas is shown at once, while StartupTask loads or creates storage on its own thread
	 * and repaints when done.
	 */
	public UpdateManager() {
		instance = this;
		ready = false;

		canvas = new MainMenuCanvas(this);
		repaintCanvas();
		
		rawRecords = new String[20];
		itemCount = 0;
		items = null;
		
		optionNames = new String[6];
		optionValues = new String[6];
		for (int i = 0; i < 6; i++) {
			optionNames[i]	= new String("");
			optionValues[i] = new String("");
		}
		slotRecords = new String[6][];

		new Thread(new StartupTask()).start();
	}

	public void refresh() {
		repaintCanvas();
	}
	
	public void repaintCanvas() {
		MCMidlet.showDisplayable(canvas);
	    canvas.repaint();
	    canvas.serviceRepaints();
	}

	public void showLoadingScreen() {
		loadingScreen = new DetailForm(this);
		MCMidlet.showDisplayable(loadingScreen);
	}
	
	public void showSlot(int slot) {
		if (!ready) {
			return;
		}
		
		// Reparses only when nothing is parsed yet or the slot changes. After replaceRecordStore
		// clears items, a reshow of the same slot also picks up new data.
		if (items == null || slot != currentSlot) {
			if (loadItems(slot) < 0) {
				return; 
			}
			
			if (parseItems() < 0) {
				return;
			}
		}
		
		currentSlot = slot;
		
		if (menuScreen != null) {
			menuScreen = null;
		}
		menuScreen = new MenuList(this);
		MCMidlet.showDisplayable(menuScreen);
		// The confirm screen is pushed over the menu when isSlotFresh reports that every item is
		// old.
		if (isSlotFresh(currentSlot)) {
			showOptionScreen(currentSlot);
		}
	}

	/**
	 * Returns true only when every item's field 8 is older than thirty days and the slot is
	 * enabled. With zero items, staleCount and itemCount are both zero, so the result is just
	 * slotEnabled[slot].
	 */
	public boolean isSlotFresh(int slot) {
		int staleCount = 0;
        Date day = new Date();
        // 30 * 24 * 60 * 60 * 1000 is 2,592,000,000 ms, which overflows an int, so the 30L makes
        // the product long.
        day.setTime(day.getTime() - 30L * 24 * 60 * 60 * 1000);
        String current = formatDate(day);
        int i = 0;
        int limit = 0;
        int t = 0;

		try {
			// The yymmdd string becomes a number such as 90307. If parsing fails, limit stays 0
			// and no item counts as stale unless its date is negative.
			limit = Integer.parseInt(current);
		} catch(NumberFormatException e) {
		}

        // count items whose date field is older than thirty days
        for (i = 0; i < itemCount; ++i) {
        	try {
        		// t is not reset, so an item whose field fails to parse reuses the previous item's
        		// date, or 0 for the first item.
        		t = Integer.parseInt(items[i][8]);
        	} catch(NumberFormatException e) {
        	}

        	// Example: limit 90307 against an item dated 90401 gives a negative difference, so
        	// that item is not stale.
        	if (limit - t > 0) {
        		staleCount++;
        	}
        }
        
		return staleCount < itemCount ? false : slotEnabled[slot] ? true : false;
	}

	public void showOptionScreen(int index) {
		optionScreen = new ConfirmForm(this);
		MCMidlet.showDisplayable(optionScreen);
	}

	/**
	 * Must run before startSmsSend, which reads the row stored here.
	 */
	public void showInfoScreen(int index) {
		selectedIndex = index;
		infoScreen = new InfoForm(this);
		MCMidlet.showDisplayable(infoScreen);
	}

	/**
	 * The task reads currentSlot when its thread runs, not here, so the idle check and the
	 * downloaded slot can differ if the slot changes in between.
	 */
	public void startDownload() {
		if (idle[currentSlot]) {
			downloadTask = new DownloadTask();
			new Thread(downloadTask).start();
		} else {
			showAlert(SubscriptionUpdater.warningLabel, SubscriptionUpdater.updatingWaitMessage);
		}
	}

	/**
	 * Field 7 becomes the message, 6 the number, 5 the title, 4 the code and 2 the name. The
	 * slot's category name serves as the tag.
	 */
	public void startSmsSend() {
		smsTask = new SmsSender(items[selectedIndex][7], 
								items[selectedIndex][6], 
								items[selectedIndex][5], 
								items[selectedIndex][4], 
								items[selectedIndex][2], 
								SubscriptionUpdater.categoryNames[currentSlot]);
		new Thread(smsTask).start();
	}
	
	public void showAlert(String title, String text) {
		Alert alert = new Alert(title);
		alert.setString(text);
		// The alert stays until the user dismisses it.
		alert.setTimeout(Alert.FOREVER);
		MCMidlet.showDisplayable(alert);
	}
	
	/**
	 * Closes the connection of each slot whose download is still running. On the first close that
	 * throws, it returns at once and leaves instance set.
	 */
	public void closeConnections() {
		for(int i = 0; i < 6; i ++) {
			if (!idle[i] && connections[i] != null) {
				try {
					connections[i].close();
					idle[i] = false;
				} catch(IOException e) {
					return;
				}
			}
		}

		instance = null;
	}

	public void exit() {
		closeConnections();
		System.gc();
		HomeCanvas.instance.show();
	}

	/**
	 * Loads all stores, or rebuilds them, then sets ready and repaints so the canvas can leave its
	 * waiting state.
	 */
	class StartupTask implements Runnable {
		public StartupTask() {
		}

		public void run() {
			String [] storeNames = RecordStore.listRecordStores();

			// Six slot stores plus the option store make seven. Fewer stores on the device means
			// storage is created from defaults.
			if (storeNames == null || storeNames.length < (6 + 1)) {
				initStorage();
			} else if (!loadAllSlots()) {
				initStorage();
			}

			ready = true;
			repaintCanvas();
		}
	}
	
	class DownloadTask implements Runnable {
		InputStream input = null;
		int slot = 0;

		public void run() {
			// Captured once, so later changes to currentSlot do not move this download to another
			// slot.
			slot = currentSlot;
			try {
				// Marked busy before opening, so a second startDownload for this slot is refused
				// until a path below sets it back.
				idle[slot] = false;
				connections[slot] = (HttpConnection) Connector.open("http://10.0.0.172:80/" + SubscriptionUpdater.motoFilePaths[slot]);
				connections[slot].setRequestMethod(HttpConnection.GET);
				connections[slot].setRequestProperty("X-Online-Host", SubscriptionUpdater.serverHost);
				connections[slot].setRequestProperty("Accept", "*");
				connections[slot].setRequestProperty("Accept-Charset", "utf-8");
				connections[slot].setRequestProperty("User-Agent", "PelraNix-V600/1.0");
				connections[slot].setRequestProperty("Connection", "Close");
				// The request is sent here. Any status other than 200 closes the connection and
				// reports the server's message.
				int responseCode = connections[slot].getResponseCode();
				if (responseCode != HttpConnection.HTTP_OK) {
					idle[slot] = true;
					String responseMessage = connections[slot].getResponseMessage();
					connections[slot].close();
					connections[slot] = null;
					showAlert(SubscriptionUpdater.failureLabel, SubscriptionUpdater.categoryNames[slot] + SubscriptionUpdater.columnUpdateErrorMessage + responseMessage);
					return;
				}

				// Read data
				input = connections[slot].openInputStream();
				// A server that sends no Content-Length gives -1, which is treated as failure,
				// because the read loop needs an exact byte count.
				int length = (int) connections[slot].getLength();
				int bytesread = 0;

				if (length < 0) {
					idle[slot] = true;
					showAlert(SubscriptionUpdater.failureLabel, SubscriptionUpdater.categoryNames[slot] + SubscriptionUpdater.columnUpdateErrorMessage);
					return;
				}

				ByteArrayOutputStream received = new ByteArrayOutputStream();
				byte [] buffer = new byte[1024];
				while (bytesread < length) {
					// Reads at most 1024 bytes and never past the announced length. End of stream
					// before that leaves bytesread short and fails below.
					int readLen = input.read(buffer, 0, Math.min(buffer.length, length - bytesread));
					if (readLen < 0) {
						break;
					}
					received.write(buffer, 0, readLen);
					bytesread += readLen;
				}
				input.close();
				input = null;

				if (bytesread != length) {
					idle[slot] = true;
					showAlert(SubscriptionUpdater.failureLabel, SubscriptionUpdater.categoryNames[slot] + SubscriptionUpdater.columnUpdateErrorMessage);
					return;
				}
				byte [] data = received.toByteArray();
				received = null;
				buffer = null;

				// check data
				int i = 0;
				int j = 0;
				int k = -1;
				// Everything before the first '|' is skipped; a body without any '|' is rejected.
				for (i = 0; i < length; i++) {
					if (data[i] == '|') {
						k = i;
						break;
					}
				}
				if (i == length) {
					showAlert(SubscriptionUpdater.failureLabel, SubscriptionUpdater.categoryNames[slot] + SubscriptionUpdater.columnUpdateErrorMessage);
					idle[slot] = true;
					return;
				}

				// parse data
				int [][]lines = new int[20][2];
				for (i = 0; i < 20; ++i) {
					lines[i][0] = -1;
					lines[i][1] = -1;
				}
				int m = 0;
				int recordCount = 0;
				for (i = k; i < length; i++) {
					if (data[i] == '|' && lines[recordCount][0] == -1) {
						lines[recordCount][0] = i;
					}

					// A record ends at the second bar of a '||' pair, so an empty field written as
					// '||' also ends a record. The next '|' then starts a new record.
					if (i > 0 && data[i] == '|' && data[i-1] == '|' &&
							lines[recordCount][1] == -1) {
						lines[recordCount][1] = i;
						recordCount++;
						if (recordCount >= 20) {
							break;
						}
					}
				}

				// drop a last record that is not closed by '||'
				if (lines[recordCount - 1][1] == -1) {
					recordCount--;
				}
				
				// records are separated by '||'; each gets a two-byte length prefix for readUTF
				String [] records = new String[recordCount];
				for (i = 0; i < recordCount; ++i) {
					// The span runs from the opening bar to the closing bar inclusive. Example:
					// bars at 10 and 49 give m = 40 bytes.
					m = lines[i][1] - lines[i][0] + 1;
					byte [] utfheader = new byte[m + 2];
					for (j = 0; j < m; j++) {
						utfheader[j + 2] = data[j + lines[i][0]];
					}
					// Big-endian 16-bit length that readUTF expects. For m = 300 the bytes are
					// 0x01 and 0x2C; only the low 16 bits of m are kept.
					utfheader[0] = (byte)((0x0ff00 & m) >> 8);
					utfheader[1] = (byte)(0x000ff & m);
					records[i] = decodeUtf(utfheader);
				}

				// A record with fewer than nine '|'-closed fields makes the whole download fail.
				String[][] recordItems = parseFields(records);
				if (recordItems == null) {
					idle[slot] = true;
					showAlert(SubscriptionUpdater.failureLabel, SubscriptionUpdater.categoryNames[slot] + SubscriptionUpdater.columnUpdateErrorMessage);
					return;
				}

				// rebuild the records with today's date as the last field
				for (i = 0; i < recordCount; ++i) {
					// Fields 0 to 7 are kept and field 8 is replaced with today's yymmdd, which
					// isSlotFresh later reads as the item date.
					records[i] = "|" + recordItems[i][0] +
								 "|" + recordItems[i][1] +
								 "|" + recordItems[i][2] +
								 "|" + recordItems[i][3] +
								 "|" + recordItems[i][4] +
								 "|" + recordItems[i][5] +
								 "|" + recordItems[i][6] +
								 "|" + recordItems[i][7] +
								 "|" + formatDate(new Date()) +
								 "||";
				}

				// Writes the store, logs the update in the option store and refreshes the menu if
				// this slot is on screen.
				replaceRecordStore(slot, records);

				idle[slot] = true;
				showAlert(SubscriptionUpdater.successLabel, SubscriptionUpdater.categoryNames[slot] + SubscriptionUpdater.columnUpdateSuccessMessage);
			} catch(IOException e) {
				idle[slot] = true;
				showAlert(SubscriptionUpdater.failureLabel, SubscriptionUpdater.categoryNames[slot] + SubscriptionUpdater.columnUpdateErrorMessage);
			} catch(Exception e) {
				idle[slot] = true;
				showAlert(SubscriptionUpdater.failureLabel, SubscriptionUpdater.categoryNames[slot] + SubscriptionUpdater.columnUpdateErrorMessage + SubscriptionUpdater.networkPermissionMessage);
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch(IOException e) {
					}
					input = null;
				}
				if (connections[slot] != null) {
					try {
						connections[slot].close();
					} catch(IOException e) {
					}
					connections[slot] = null;
				}
				idle[slot] = true;
			}
		}
	}

	/**
	 * Sends one text message and reports success or failure in an alert built from the item's
	 * fields.
	 */
	class SmsSender implements Runnable {
		private String phoneNumber;
		private String message;
		private String title;
		private String code;
		private String name;
		private String tag;

		public SmsSender(String message, String phoneNumber, String title, String code, String name, String tag) {
			this.message = message;
			this.phoneNumber = phoneNumber;
			this.title = title;
			this.code = code;
			this.name = name;
			this.tag = tag;
		}
		
		public void run() {
			try {
				// Each open failure has its own alert and ends the task before any message is
				// built.
				smsConnection = (MessageConnection)Connector.open("sms://" + phoneNumber);
			} catch (IOException e) {
				showAlert(SubscriptionUpdater.warningLabel, SubscriptionUpdater.smsFailureMessage);
				return;
			} catch (SecurityException e) {
				showAlert(SubscriptionUpdater.warningLabel, SubscriptionUpdater.smsPermissionMessage);
				return;
			} catch (NullPointerException e) {
				showAlert(SubscriptionUpdater.warningLabel, e.toString());
				return;
			}
			
            try {
            	// The connection is closed here after sending and again in finally, where any
            	// exception is ignored.
            	TextMessage smsMessage = (TextMessage)smsConnection.newMessage(MessageConnection.TEXT_MESSAGE);
            	
            	smsMessage.setPayloadText(message);
            	smsMessage.setAddress("sms://" + phoneNumber);
            	smsConnection.send(smsMessage);
                smsConnection.close();
                showAlert(SubscriptionUpdater.thanksMessage,
        				SubscriptionUpdater.customizedSuccessMessage + tag + SubscriptionUpdater.columnLabel + name + SubscriptionUpdater.infoServiceMessage +
        				title + SubscriptionUpdater.usageSupportMessage + title + SubscriptionUpdater.customerServiceMessage + code);
			} catch (IOException e) {
				showAlert(SubscriptionUpdater.failureLabel, SubscriptionUpdater.sendLabel + tag + SubscriptionUpdater.columnLabel + name + SubscriptionUpdater.customizeFailedMessage);
			} catch (Exception e) {
				showAlert(SubscriptionUpdater.failureLabel, SubscriptionUpdater.sendLabel + tag + SubscriptionUpdater.columnLabel + name + SubscriptionUpdater.customizeFailedMessage);
			} finally {
				try {
					smsConnection.close();
				} catch (IOException e) {
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Appends each built-in record list to its slot store, creating the store if needed. If any
	 * record fails to encode, it closes that store and returns -1, leaving earlier stores already
	 * written.
	 */
	private int saveDefaultRecords() {
		byte [] input = null;
		RecordStore store = null;
		int i = 0;
		
		try {
			store = RecordStore.openRecordStore("moto1", true);
			for (i = 0; i < SubscriptionUpdater.newsChannelRecords.length; i++) {
				input = encodeUtf(SubscriptionUpdater.newsChannelRecords[i]);
				if (input != null) {
		            store.addRecord(input, 0, input.length);
				} else {
					store.closeRecordStore();
					return -1;
				}
			}
			store.closeRecordStore();
			
			store = RecordStore.openRecordStore("moto2", true);
			for (i = 0; i < SubscriptionUpdater.entertainmentChannelRecords.length; i++) {
				input = encodeUtf(SubscriptionUpdater.entertainmentChannelRecords[i]);
				if (input != null) {
					store.addRecord(input, 0, input.length);
				} else {
					store.closeRecordStore();
					return -1;
				}
			}
			store.closeRecordStore();
			
			store = RecordStore.openRecordStore("moto3", true);
			for (i = 0; i < SubscriptionUpdater.cityChannelRecords.length; i++) {
				input = encodeUtf(SubscriptionUpdater.cityChannelRecords[i]);
				if (input != null) {
				    store.addRecord(input, 0, input.length);
				} else {
					store.closeRecordStore();
					return -1;
				}
			}
			store.closeRecordStore();
			
			store = RecordStore.openRecordStore("moto4", true);
			for (i = 0; i < SubscriptionUpdater.brainChannelRecords.length; i++) {
				input = encodeUtf(SubscriptionUpdater.brainChannelRecords[i]);
				if (input != null) {
				    store.addRecord(input, 0, input.length);
				} else {
					store.closeRecordStore();
					return -1;
				}
			}
			store.closeRecordStore();
			
			store = RecordStore.openRecordStore("moto5", true);
			for (i = 0; i < SubscriptionUpdater.financeChannelRecords.length; i++) {
				input = encodeUtf(SubscriptionUpdater.financeChannelRecords[i]);
				if (input != null) {
				    store.addRecord(input, 0, input.length);
				} else {
					store.closeRecordStore();
					return -1;
				}
			}
			store.closeRecordStore();
			
			store = RecordStore.openRecordStore("moto6", true);
			for (i = 0; i < SubscriptionUpdater.sportsChannelRecords.length; i++) {
				input = encodeUtf(SubscriptionUpdater.sportsChannelRecords[i]);
				if (input != null) {
				    store.addRecord(input, 0, input.length);
				} else {
					store.closeRecordStore();
					return -1;
				}
			}
			store.closeRecordStore();

			input = null;
		} catch (RecordStoreException e) {
			showAlert(SubscriptionUpdater.failureLabel, SubscriptionUpdater.storageErrorMessage);
			return -1;
		}
		
		return 0;
	}

	// the low nibble of the second byte, minus one, is the slot; 0x40 entries come before 0x30 entries
	private String[] filterRecordsBySlot(int slot, String[] records) {
		int j = 0;
		byte ch = 0x00;
		int k = 0;
		int i = 0;

		// Counts every record of the slot whatever its high nibble, but only 0x40 and 0x30 records
		// are copied below.
		for (i = 0; i < records.length; ++i) {
			ch = records[i].getBytes()[1];
			if (((ch - 1) & 0x0000000f) == slot) {
				k++;
			}
		}

		String [] availableRecords = new String[k];

		for (i = 0; i < records.length; ++i) {
			ch = records[i].getBytes()[1];
			// Example: a second byte of 0x41 gives (0x40 & 0xf) = 0, so slot 0 with high nibble
			// 0x40, placed in the first group.
			if (((ch - 1) & 0x0000000f) == slot && (ch & 0xf0) == 0x40) {
				availableRecords[j++] = records[i];
			}
		}
		
		for (i = 0; i < records.length; ++i) {
			ch = records[i].getBytes()[1];
			if (((ch - 1) & 0x0000000f) == slot && (ch & 0xf0) == 0x30) {
				availableRecords[j++] = records[i];
			}
		}
		
		return availableRecords;
	}

	/**
	 * Filters the slot's stored records into rawRecords and sets itemCount; parseItems must follow
	 * before items is used.
	 */
	private int loadItems(int slot) {
		rawRecords = filterRecordsBySlot(slot, slotRecords[slot]);
		if (rawRecords == null) {
			return -1;
		}
		itemCount = rawRecords.length;
		return 0;
	}

	/**
	 * index is a record ID, which starts at 1. A string that cannot be encoded leaves the record
	 * unchanged and still returns 0.
	 */
	private int updateRecord(int slot, int index, String data) {
		byte [] input = null;
		RecordStore store = null;

		String storeName = getStoreName(slot);
		if (storeName == null) {
			return -1;
		}

		try {
			store = RecordStore.openRecordStore(storeName, false);
			input = encodeUtf(data);
			if (input != null) {
				store.setRecord(index, input, 0, input.length);
			}
			store.closeRecordStore();
			input = null;
		} catch (RecordStoreException e) {
			showAlert(SubscriptionUpdater.failureLabel, SubscriptionUpdater.storageErrorMessage);
			return -1;
		}
		return 0;
	}

	/**
	 * Adds one record to the end of the slot's existing store; the store is not created if it is
	 * missing.
	 */
	private int appendRecord(int slot, String data) {
		byte [] input = null;
		RecordStore store = null;

		String storeName = getStoreName(slot);
		if (storeName == null) {
			return -1;
		}

		try {
			store = RecordStore.openRecordStore(storeName, false);
			input = encodeUtf(data);
			if (input != null) {
	            store.addRecord(input, 0, input.length);
			}
			store.closeRecordStore();
			input = null;
		} catch (RecordStoreException e) {
			showAlert(SubscriptionUpdater.failureLabel, SubscriptionUpdater.storageErrorMessage);
			return -1;
		}
		return 0;
	}

	/**
	 * Field 2 of each record is the name shown in the menu list.
	 */
	private int parseItems() {
		items = parseFields(rawRecords);
		if (items == null) {
			return -1;
		}
		itemNames = new String[itemCount];
		for (int i = 0; i < itemCount; ++i) {
			itemNames[i] = items[i][2];
		}
		return 0;
	}
	
	/**
	 * Returns 0 on success and -1 if the slot is out of range or storage fails.
	 */
	private int replaceRecordStore(int slot, String [] records) {
		RecordStore store = null;
		String storeName = getStoreName(slot);
		if (storeName == null) {
			return -1;
		}

		try {
			int i = 0;
			// Deleting first means the store holds only the new records, numbered from 1 again. A
			// missing store throws here and is reported as a storage error.
			RecordStore.deleteRecordStore(storeName);
			store = RecordStore.openRecordStore(storeName, true);
			for (i = 0; i < records.length; i++) {
				byte [] input = encodeUtf(records[i]);
				if (input != null) {
					store.addRecord(input, 0, input.length);
				} else {
					store.closeRecordStore();
					return -1;
				}
				input = null;
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			showAlert(SubscriptionUpdater.failureLabel, SubscriptionUpdater.storageErrorMessage);
			return -1;
		}
		
		// Logs the update under today's date for this slot.
		appendOption(slot, formatDate(new Date()), SubscriptionUpdater.updateLabelThird + SubscriptionUpdater.categoryNames[slot] + SubscriptionUpdater.someMenusLabel);
		// Only when this slot's menu is on screen are its records reread and the menu rebuilt.
		// Otherwise the new data is picked up through slotRecords on the next full load.
		if (slot == currentSlot && Display.getDisplay(MCMidlet.instance).getCurrent() == menuScreen) {
			String currentStoreName = getStoreName(currentSlot);
			if (currentStoreName == null) {
				return -1;
			}
			String[] records1 = readRecords(currentStoreName);
			if (records1 == null) {
				return -1;
			}

			slotRecords[currentSlot] = records1;
			items = null;
			showSlot(currentSlot);
		}
		
		return 0;
	}

	/**
	 * Maps slots 0 to 5 to their store names; any other value gives null, which callers treat as
	 * failure.
	 */
	private String getStoreName(int slot) {
		String storeName = null;
		switch (slot) {
		    case 0:
		    	storeName = new String("moto1");
		    	break;
		    case 1:
		    	storeName = new String("moto2");
		    	break;
		    case 2:
		    	storeName = new String("moto3");
		    	break;
		    case 3:
		    	storeName = new String("moto4");
		    	break;
		    case 4:
		    	storeName = new String("moto5");
		    	break;
		    case 5:
		    	storeName = new String("moto6");
		    	break;
		    default:
		    	return null;
			}
		return storeName;
	}
	
	/**
	 * Returns every record of the store in record ID order, or null on failure.
	 */
	private String[] readRecords(String storeName) {
		RecordStore store = null;
		int i = 0;

		try {
			String name = null;
			if (storeName.equals("option")) {
				name = SubscriptionUpdater.settingsTitle;
			}
			if (storeName.equals("moto1")) {
				name = SubscriptionUpdater.categoryNames[0];
			}
			if (storeName.equals("moto2")) {
				name = SubscriptionUpdater.categoryNames[1];
			}
			if (storeName.equals("moto3")) {
				name = SubscriptionUpdater.categoryNames[2];
			}
			if (storeName.equals("moto4")) {
				name = SubscriptionUpdater.categoryNames[3];
			}
			if (storeName.equals("moto5")) {
				name = SubscriptionUpdater.categoryNames[4];
			}
			if (storeName.equals("moto6")) {
				name = SubscriptionUpdater.categoryNames[5];
			}

			store = RecordStore.openRecordStore(storeName, false);
			String records[] = new String[store.getNumRecords()];
			for (i = 0; i < records.length; i++) {
				// Assumes record IDs run from 1 to the record count without gaps, which holds for
				// stores filled only by addRecord after creation.
				String record = decodeUtf(store.getRecord(i + 1));
				records[i] = record;
			}

			store.closeRecordStore();
			return records;
		} catch (RecordStoreException e) {
			// On failure, an empty store is created so the name exists, but null is still returned
			// and the caller falls back to initStorage.
			try {
				store = RecordStore.openRecordStore(storeName, true);
				store.closeRecordStore();
				return null;
			} catch (RecordStoreException noCreate) {
				return null;
			}
		}
	}

	// splits each record into nine fields delimited by '|'
	private String [][] parseFields(String [] records) {
		String [][] tokens = null;
		int i = 0;
		int j = 0;
		int k = 0;
		int m = 0;

		int length = records.length;
		tokens = new String[length][9];
		
		for (i = 0; i < length; ++i) {
			// Skips to the first '|' of the record; anything before it is ignored.
			for (k = 0;records[i].charAt(k) != '|'; ++k) {
			}

			// m marks the bar that opens the current field, and k moves just past it.
			m = k++;
			
			field_loop:
			for (j = 0; j < 9; ++j) {
				do {
					if (records[i].charAt(k) == '|') {
						// The field is the text between the previous bar at m and this bar at k.
						// For "|a|b|...", field 0 is "a".
						tokens[i][j] = records[i].substring(m+1, k);
						tokens[i][j].trim();

						m = k;
						k++;
						continue field_loop;
					}
					k++;
				} while(k < records[i].length()); 
				// Reached when the record ends before nine fields are closed; the whole parse then
				// fails and returns null.
				return null;
			}

		}

		return tokens;
	}

	/**
	 * Builds yymmdd with the year counted from 2000 and each part padded to two digits. Year 9,
	 * month 3 and day 7 give "090307", which compares as the number 90307.
	 */
	private String formatDate(Date now) {
		Calendar calendar = Calendar.getInstance();
		String current = "";
		calendar.setTime(now);
		int year = calendar.get(calendar.YEAR) - 2000;
		int month = calendar.get(calendar.MONTH) + 1;
		int day = calendar.get(calendar.DAY_OF_MONTH);
		if (year < 10) {
			current = new String("0");
		}
		current += Integer.toString(year);
		if (month < 10) {
			current += new String("0");
		}
		current += Integer.toString(month);
		if (day < 10) {
			current += new String("0");
		}
		current += Integer.toString(day);
		return current;
	}
	
	/**
	 * The option store holds six names followed by six values. At least ten records are required,
	 * and fewer returns -1 so startup rebuilds storage.
	 */
	public int loadOptions() {
		RecordStore store = null;
		String [] optionNames1 = null;

		optionNames1 = readRecords("option");
		if (optionNames1 == null) { 
			return -1; 
		}
		
		if (optionNames1.length < 10) {
			return -1;
		}
		
		int i = 0;
		for (i = 0; i < 6; ++i) {
			optionNames[i] = optionNames1[i];
		}
		
		for (i = 0; i < 6; ++i) {
			optionValues[i] = optionNames1[6 + i];
		}
		
		return 0;
	}

	/**
	 * With create set, the twelve records are appended. Otherwise records 1 to 6 are overwritten
	 * with the names and 7 to 12 with the values.
	 */
	public int saveOptions(boolean create) {
		RecordStore store = null;
		byte []input;

		try {
			if (create) {
				store = RecordStore.openRecordStore("option", true);
			} else {
				store = RecordStore.openRecordStore("option", true);
			}
            
			for (int i = 0; i < 6; i++) {
				input = encodeUtf(optionNames[i]);
				if (input != null) {
					if (create) {
		            	store.addRecord(input, 0, input.length);
					} else {
		                store.setRecord(i + 1, input, 0, input.length);
					}
				} else {
					store.closeRecordStore();
					return -1;
				}
			}

			for (int i = 0; i < 6; i++) {
				input = encodeUtf(optionValues[i]);
				if (input != null) {
					if (create) {
		            	store.addRecord(input, 0, input.length);
					} else {
		                store.setRecord(6 + i + 1, input, 0, input.length);
					}
				} else {
					store.closeRecordStore();
					return -1;
				}
			}

			input = null;
			store.closeRecordStore();
			return 0;
		} catch(RecordStoreException e) {
			showAlert("error", SubscriptionUpdater.storageErrorMessage);
			return -1;
		}
	}

	/**
	 * Uses writeUTF, so the result starts with a two-byte length. A string too long for that
	 * length makes writeUTF throw, which returns null; callers treat null as failure.
	 */
	public byte[] encodeUtf(String in) {
		byte utf[] = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(in);
			utf = baos.toByteArray();
		} catch (IOException ioe) {
			utf = null;
		}
		return utf;
	}

	/**
	 * Reads one length-prefixed string from the start of b and ignores any bytes after it. A
	 * truncated record returns null.
	 */
	public String decodeUtf(byte[] b) {
		String out = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(b, 0, b.length);
			DataInputStream dis = new DataInputStream(bais);
			out = dis.readUTF();
		} catch(IOException ioe) {
			out = null;
		}
		return out;
	}

	/**
	 * A new date for the slot clears its log before this line is added. All twelve option records
	 * are then rewritten, and the save result is not checked.
	 */
	private int appendOption(int slot, String optionName, String optionValue) {
		if (!optionName.equals(optionNames[slot])) {
			optionValues[slot] = new String("");
			optionNames[slot] = optionName;
		}
		optionValues[slot] = optionValues[slot] + optionValue + "\n";
		saveOptions(false);
		return 0;
	}

	/**
	 * Fails if the options or any one slot store cannot be read, which makes StartupTask rebuild
	 * all storage.
	 */
	private boolean loadAllSlots() {
		String storeName = null;
		String[] records = null;
		
		if (loadOptions() < 0) {
			return false;
		}
		
		for (int i = 0; i < 6; ++i) {
			storeName = getStoreName(i);
			if (storeName == null) {
				return false;
			}
			records = readRecords(storeName);
			if (records == null) {
				return false;
			}
			slotRecords[i] = records;
		}
		
		return true;
	}
	
	/**
	 * Seeds the option store and the six slot stores. It then points slotRecords straight at the
	 * built-in lists instead of reading the stores back.
	 */
	private boolean initStorage() {
		if (saveOptions(true) < 0) {
			return false;
		}
		
		if (saveDefaultRecords() < 0) {
			return false;
		} 

		slotRecords[0] = SubscriptionUpdater.newsChannelRecords;
		slotRecords[1] = SubscriptionUpdater.entertainmentChannelRecords;
		slotRecords[2] = SubscriptionUpdater.cityChannelRecords;
		slotRecords[3] = SubscriptionUpdater.brainChannelRecords;
		slotRecords[4] = SubscriptionUpdater.financeChannelRecords;
		slotRecords[5] = SubscriptionUpdater.sportsChannelRecords;
		
		return true;
	}
}
