/*
 * Loads the game's wardrobe content on a background thread while reporting progress through the
 * inherited ProgressTask fields and advance calls. startLoad sets the progress totals and starts
 * run on a new thread. run loads the wardrobe, fills gameData.slots 0 to 8 with hard-coded
 * garments, then appends custom garments read from seven stored catalogs, and finally asks the
 * canvas to load its images. run ends by calling reset, which drops the thread reference and shows
 * the canvas, so callers start the sequence with startLoad alone. The Wardrobe given to the
 * constructor is changed in place.
 */
package com.garnotra.pelranix;

import com.garnotra.net.ProgressTask;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;

/**
 * The loader is its own Runnable, so run executes on the thread created by startLoad rather than
 * on the caller's thread.
 */
public class ResourceLoader extends ProgressTask implements Runnable {
	// background thread that is loading the in game resources
	private volatile Thread thread = null;
	
	/**
	 * The wardrobe whose slots array run fills; this private field is never reassigned after
	 * construction, so every ring built in run belongs to this one object.
	 */
	private Wardrobe gameData = null;
	
	public ResourceLoader(Wardrobe gameData) {
		this.gameData = gameData;
		// Progress text inherited from ProgressTask, set at construction so it is in place before
		// startLoad starts the thread.
		message = "正在装载资源......"; 
	}
	
	/** Starts up the game resource */
	public synchronized void startLoad() {
		// startLoad and reset are synchronized on this loader, so the totals and the thread
		// reference are not updated by both at once, even though reset runs on the loader thread
		// at the end of run.
		total = 2;
		progress = 1;
		thread = new Thread(this);
		thread.start();
	}
	
	/** Tells the game resource loader to shutdown */
	public synchronized void reset() {
		// run never reads this field, so clearing it only releases the reference to the thread.
		thread = null;
		total = 3;
		// Because reset is the last step of run, this shows the canvas after the catalogs have
		// been merged and loadImages has returned.
		MCMidlet.showDisplayable(PelraNixCanvas.inst);
	}
	
	/** Loads needed game resources */
	public final void run() {
		// Progress is reported in steps of 3, 3, 5 and 5 around the fixed loading work, plus one
		// step per catalog entry, so the total number of steps depends on how many custom garments
		// are stored.
		advance(3);
		
		// load the wardrobe data
		gameData.load();
		// gameData.load has returned by this point, so the rings below read Wardrobe.savedState
		// after loading; each ring except slot 1 takes the entries at the slot's index and at that
		// index plus 9, for example slot 3 reads entries 3 and 12.
		advance(3);
		
		// fill slot 0 with its built-in items
		ItemRing itemRing = new ItemRing(gameData, Wardrobe.savedState[0], Wardrobe.savedState[9]);
		gameData.slots[0] = itemRing;
		itemRing.addItem(new Garment("20601",  (byte) 0, (byte) 0, false));
		itemRing.addItem(new Garment("20602",  (byte) 0, (byte) 0, false));
		itemRing.addItem(new Garment("20603",  (byte) 0, (byte) 0, false));
		itemRing.addItem(new Garment("20604",  (byte) 0, (byte) 0, false));
		itemRing.addItem(new Garment("20605",  (byte) 0, (byte) 0, false));
		itemRing.addItem(new Garment("20606",  (byte) 0, (byte) 0, false));
		itemRing.addItem(new Garment("20607",  (byte) 0, (byte) 0, false));
		// fill slot 1 with its built-in items
		itemRing = new ItemRing(gameData, 0, 1);
		// Slot 1 ignores the saved state and always starts its ring from the constants 0 and 1,
		// and the catalog loop below never maps to it, so run makes only these two addItem calls
		// on it.
		gameData.slots[1] = itemRing;
		itemRing.addItem(new Garment("20", (byte) 39, (byte) 55, false));
		itemRing.addItem(new Garment("21", (byte) 59, (byte) 54, false));
		
		
		// fill slot 2 with its built-in items
		itemRing = new ItemRing(gameData, Wardrobe.savedState[2], Wardrobe.savedState[11]);
		gameData.slots[2] = itemRing;
		// Slot 2 is the only slot whose built-in garments include entries with the final flag set
		// to true, here four of the seventeen.
		itemRing.addItem(new Garment("00501", (byte) 67, (byte) 92, false));
		itemRing.addItem(new Garment("00502", (byte) 70, (byte) 98, false));
		itemRing.addItem(new Garment("00503", (byte) 42, (byte) 60, true));
		itemRing.addItem(new Garment("00504", (byte) 68, (byte) 94, false));
		itemRing.addItem(new Garment("00505", (byte) 70, (byte) 94, false));
		itemRing.addItem(new Garment("00506", (byte) 71, (byte) 93, false));
		itemRing.addItem(new Garment("00507", (byte) 74, (byte) 97, false));
		itemRing.addItem(new Garment("00508", (byte) 59, (byte) 56, true));
		itemRing.addItem(new Garment("00509", (byte) 71, (byte) 95, false));
		itemRing.addItem(new Garment("10501", (byte) 48, (byte) 55, true));
		itemRing.addItem(new Garment("10502", (byte) 68, (byte) 99, false));
		itemRing.addItem(new Garment("10503", (byte) 49, (byte) 99, false));
		itemRing.addItem(new Garment("10504", (byte) 64, (byte) 97, false));
		itemRing.addItem(new Garment("10505", (byte) 51, (byte) 55, true));
		itemRing.addItem(new Garment("10506", (byte) 71, (byte) 99, false));
		itemRing.addItem(new Garment("10507", (byte) 66, (byte) 100, false));
		itemRing.addItem(new Garment("10508", (byte) 68, (byte) 96, false));
		
		
		// fill slot 3 with its built-in items
		itemRing = new ItemRing(gameData, Wardrobe.savedState[3], Wardrobe.savedState[12]);
		gameData.slots[3] = itemRing;
		itemRing.addItem(new Garment("00401", (byte) 53, (byte) 54, false));
		itemRing.addItem(new Garment("00402", (byte) 71, (byte) 62, false));
		itemRing.addItem(new Garment("00403", (byte) 73, (byte) 60, false));
		itemRing.addItem(new Garment("00404", (byte) 55, (byte) 57, false));
		itemRing.addItem(new Garment("00405", (byte) 61, (byte) 58, false));
		itemRing.addItem(new Garment("00406", (byte) 62, (byte) 51, false));
		itemRing.addItem(new Garment("00407", (byte) 73, (byte) 60, false));
		itemRing.addItem(new Garment("10401", (byte) 59, (byte) 54, false));
		itemRing.addItem(new Garment("10402", (byte) 63, (byte) 57, false));
		itemRing.addItem(new Garment("10403", (byte) 60, (byte) 55, false));
		itemRing.addItem(new Garment("10404", (byte) 55, (byte) 55, false));
		itemRing.addItem(new Garment("10405", (byte) 60, (byte) 54, false));
		itemRing.addItem(new Garment("10406", (byte) 59, (byte) 56, false));
		itemRing.addItem(new Garment("10407", (byte) 63, (byte) 57, false));
		itemRing.addItem(new Garment("10408", (byte) 69, (byte) 58, false));
		
		
		// fill slot 4 with its built-in items
		itemRing = new ItemRing(gameData, Wardrobe.savedState[4], Wardrobe.savedState[13]);
		// Slot 4 is also left out of the catalog loop below, so these three built-in garments are
		// the only items run adds to it.
		gameData.slots[4] = itemRing;
		itemRing.addItem(new Garment("2010", (byte) 71, (byte) 14, false));
		itemRing.addItem(new Garment("2011", (byte) 71, (byte) 14, false));
		itemRing.addItem(new Garment("2012", (byte) 71, (byte) 14, false));
		
		
		// fill slot 5 with its built-in items
		itemRing = new ItemRing(gameData, Wardrobe.savedState[5], Wardrobe.savedState[14]);
		gameData.slots[5] = itemRing;
		itemRing.addItem(new Garment("00201", (byte) 75, (byte) 31, false));
		itemRing.addItem(new Garment("00202", (byte) 75, (byte) 31, false));
		itemRing.addItem(new Garment("00203", (byte) 76, (byte) 30, false));
		itemRing.addItem(new Garment("00204", (byte) 77, (byte) 32, false));
		itemRing.addItem(new Garment("00205", (byte) 76, (byte) 31, false));
		itemRing.addItem(new Garment("00206", (byte) 75, (byte) 31, false));
		itemRing.addItem(new Garment("00207", (byte) 75, (byte) 31, false));
		itemRing.addItem(new Garment("00208", (byte) 75, (byte) 28, false));
		itemRing.addItem(new Garment("00209", (byte) 77, (byte) 32, false));
		itemRing.addItem(new Garment("00210", (byte) 77, (byte) 29, false));
		itemRing.addItem(new Garment("00211", (byte) 75, (byte) 31, false));
		itemRing.addItem(new Garment("00212", (byte) 77, (byte) 32, false));
		itemRing.addItem(new Garment("00213", (byte) 75, (byte) 32, false));
		itemRing.addItem(new Garment("00214", (byte) 75, (byte) 31, false));
		itemRing.addItem(new Garment("10201", (byte) 77, (byte) 30, false));
		itemRing.addItem(new Garment("10202", (byte) 76, (byte) 32, false));
		itemRing.addItem(new Garment("10203", (byte) 78, (byte) 31, false));
		itemRing.addItem(new Garment("10204", (byte) 78, (byte) 33, false));
		itemRing.addItem(new Garment("10205", (byte) 75, (byte) 31, false));
		itemRing.addItem(new Garment("10206", (byte) 78, (byte) 34, false));
		itemRing.addItem(new Garment("10207", (byte) 77, (byte) 32, false));
		itemRing.addItem(new Garment("10208", (byte) 75, (byte) 31, false));
		itemRing.addItem(new Garment("10209", (byte) 78, (byte) 34, false));
		itemRing.addItem(new Garment("10210", (byte) 75, (byte) 32, false));
		itemRing.addItem(new Garment("10211", (byte) 76, (byte) 32, false));
		itemRing.addItem(new Garment("10212", (byte) 75, (byte) 31, false));
		itemRing.addItem(new Garment("10213", (byte) 76, (byte) 30, false));
		itemRing.addItem(new Garment("10214", (byte) 75, (byte) 29, false));
		
		// Progress advances midway through the fixed slots, between slot 5 and slot 6.
		advance(5);
		
		// fill slot 6 with its built-in items
		itemRing = new ItemRing(gameData, Wardrobe.savedState[6], Wardrobe.savedState[15]);
		gameData.slots[6] = itemRing;
		itemRing.addItem(new Garment("00301", (byte) 84, (byte) 43, false));
		itemRing.addItem(new Garment("00302", (byte) 85, (byte) 43, false));
		itemRing.addItem(new Garment("00303", (byte) 82, (byte) 43, false));
		itemRing.addItem(new Garment("00304", (byte) 86, (byte) 44, false));
		itemRing.addItem(new Garment("00305", (byte) 81, (byte) 42, false));
		itemRing.addItem(new Garment("00306", (byte) 76, (byte) 43, false));
		itemRing.addItem(new Garment("00307", (byte) 87, (byte) 43, false));
		itemRing.addItem(new Garment("00308", (byte) 84, (byte) 42, false));
		itemRing.addItem(new Garment("00309", (byte) 85, (byte) 43, false));
		itemRing.addItem(new Garment("00310", (byte) 84, (byte) 43, false));
		itemRing.addItem(new Garment("00311", (byte) 85, (byte) 43, false));
		itemRing.addItem(new Garment("00312", (byte) 85, (byte) 44, false));
		itemRing.addItem(new Garment("10301", (byte) 85, (byte) 44, false));
		itemRing.addItem(new Garment("10302", (byte) 84, (byte) 43, false));
		itemRing.addItem(new Garment("10303", (byte) 83, (byte) 42, false));
		itemRing.addItem(new Garment("10304", (byte) 85, (byte) 43, false));
		itemRing.addItem(new Garment("10305", (byte) 81, (byte) 43, false));
		itemRing.addItem(new Garment("10306", (byte) 78, (byte) 41, false));
		itemRing.addItem(new Garment("10307", (byte) 86, (byte) 42, false));
		itemRing.addItem(new Garment("10308", (byte) 80, (byte) 41, false));
		itemRing.addItem(new Garment("10309", (byte) 83, (byte) 42, false));
		itemRing.addItem(new Garment("10310", (byte) 87, (byte) 41, false));
		itemRing.addItem(new Garment("10311", (byte) 76, (byte) 43, false));
		itemRing.addItem(new Garment("10312", (byte) 85, (byte) 44, false));
		itemRing.addItem(new Garment("10313", (byte) 83, (byte) 43, false));
		
		
		// fill slot 7 with its built-in items
		itemRing = new ItemRing(gameData, Wardrobe.savedState[7], Wardrobe.savedState[16]);
		gameData.slots[7] = itemRing;
		itemRing.addItem(new Garment("00001", (byte) 50, (byte) 5, false));
		itemRing.addItem(new Garment("00002", (byte) 66, (byte) 8, false));
		itemRing.addItem(new Garment("00003", (byte) 56, (byte) 14, false));
		itemRing.addItem(new Garment("00004", (byte) 63, (byte) 10, false));
		itemRing.addItem(new Garment("00005", (byte) 70, (byte) 7, false));
		itemRing.addItem(new Garment("00006", (byte) 71, (byte) 1, false));
		itemRing.addItem(new Garment("00007", (byte) 60, (byte) 6, false));
		itemRing.addItem(new Garment("00008", (byte) 63, (byte) 10, false));
		itemRing.addItem(new Garment("10001", (byte) 70, (byte) 0, false));
		itemRing.addItem(new Garment("10002", (byte) 65, (byte) 5, false));
		itemRing.addItem(new Garment("10003", (byte) 72, (byte) 10, false));
		itemRing.addItem(new Garment("10004", (byte) 70, (byte) 5, false));
		itemRing.addItem(new Garment("10005", (byte) 68, (byte) 11, false));
		itemRing.addItem(new Garment("10006", (byte) 68, (byte) 6, false));
		itemRing.addItem(new Garment("10007", (byte) 70, (byte) 11, false));
		itemRing.addItem(new Garment("10008", (byte) 60, (byte) 0, false));
		itemRing.addItem(new Garment("10009", (byte) 72, (byte) 4, false));
		
			
		// fill slot 8 with its built-in items
		itemRing = new ItemRing(gameData, Wardrobe.savedState[8], Wardrobe.savedState[17]);
		gameData.slots[8] = itemRing;
		itemRing.addItem(new Garment("30700", (byte) 0, (byte) 0, false));
		itemRing.addItem(new Garment("00701", (byte) 33, (byte) 99, false));
		itemRing.addItem(new Garment("00702", (byte) 50, (byte) 87, false));
		itemRing.addItem(new Garment("00703", (byte) 37, (byte) 99, false));
		itemRing.addItem(new Garment("00704", (byte) 74, (byte) 41, false));
		itemRing.addItem(new Garment("00705", (byte) 35, (byte) 75, false));
		itemRing.addItem(new Garment("00706", (byte) 34, (byte) 99, false));
		itemRing.addItem(new Garment("00707", (byte) 64, (byte) 21, false));
		itemRing.addItem(new Garment("00708", (byte) 74, (byte) 35, false));
		itemRing.addItem(new Garment("00709", (byte) 57, (byte) 59, false));
		itemRing.addItem(new Garment("00710", (byte) 77, (byte) 61, false));
		itemRing.addItem(new Garment("10701", (byte) 48, (byte) 78, false));
		itemRing.addItem(new Garment("10702", (byte) 59, (byte) 8, false));
		itemRing.addItem(new Garment("10703", (byte) 74, (byte) 33, false));
		itemRing.addItem(new Garment("10704", (byte) 74, (byte) 41, false));
		
		advance(5);
		
		// add custom garments from catalogs
		XmlElement part = null;
		XmlNode node = null;
		
		// Seven catalogs are read, from records 5 to 11. loadCatalog substitutes a new element
		// named c when a record cannot be read or parsed, so part is never null inside this loop.
		for(int idx = 0; idx < 7; ++idx) {
			part = RecordStoreManager.loadCatalog(idx + 5);
			// Catalogs map onto slots 2, 3, 0, 5, 6, 7 and 8 in turn: idx 2 (record 7) goes to
			// slot 0 instead of slot 4, and idx 3 (record 8) goes to slot 5. The fixed slots above
			// must already be filled, or this would fetch a null ring.
			itemRing = (2 == idx) ? gameData.slots[0] : gameData.slots[idx + 2];
			// Each child node of the catalog is one custom garment; the walk follows next links
			// until it reaches null, so an empty catalog adds nothing and advances no progress.
			node = part.firstChild;
			
			while(null != node) {
				// The node's name and text form the garment; RecordStoreManager.addPart writes
				// these nodes with the part's record id prepended to the text.
				itemRing.addItem(new Garment(node.name, node.getText()));
				node = node.next;
				advance(1);
			}
		}
		
		// let the canvas load its images
		PelraNixCanvas.inst.loadImages(this);
		// loadImages receives this loader, and reset comes only after it returns, so the canvas is
		// shown once its images have been loaded.
		reset();
	}
}
