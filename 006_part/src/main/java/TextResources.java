/*
 * Loads every UI string into static fields from a bundle resource named after the device locale,
 * and falls back to en.txt. A bundle is a 2-byte header followed by strings, each ended by a
 * carriage return and one more byte, read in a fixed order that must match the fields. Classes
 * that copy these strings in static initialisers need an instance to be created first.
 */
import java.io.InputStream;

public class TextResources {
		public static String labelBack;
		public static String labelCancel;
		public static String menuPlay;
		public static String menuQuit;
		public static String menuSettings;
		
		public static String labelVersion;
		public static String labelSave;
		public static String labelNew;
		
		public static String menuHelp;
		public static String helpLine1;
		public static String helpLine2;
		public static String helpLine3;
		public static String helpLine4;
		public static String helpLine5;
		
		public static String menuAbout;
		public static String labelRetry;
		public static String optionSound;
		public static String optionVibration;
		public static String labelLoad;
		public static String labelReset;
		public static String title;
		public static String labelNext;
		public static String statusTitle;
		public static String labelConfirm;
		public static String labelStart;
		public static String nameBoxTitle;
		public static String subtitle;
		public static String firstRunTitle;
		public static String labelGeneric;
		
	/**
	 * Read during field initialisation, before the constructor body runs.
	 */
	String locale = System.getProperty("microedition.locale");
	
	public TextResources() {
		if (locale == null) locale = "en";
		// For example, locale "de" gives the resource name "de.txt".
		locale += ".txt";
		
		// If en.txt also fails, the fields keep whatever was assigned before the failure, which is
		// null on a first load.
		if (!loadBundle(locale)) loadBundle("en.txt");
	}
	
	private boolean loadBundle(String locale) {
		try {
			// A missing resource returns null, so the skip throws and the method returns false.
			InputStream istrm = getClass().getResourceAsStream("/Moorhen/res/" + locale);
			istrm.skip(2); // Skip the 2-byte header
			
			// Read all the strings
			labelBack = readString(istrm);
			labelCancel = readString(istrm);
			menuPlay = readString(istrm);
			menuQuit = readString(istrm);
			menuSettings = readString(istrm);
			
			labelVersion = readString(istrm);
			labelSave = readString(istrm);
			labelNew = readString(istrm);
			
			menuHelp = readString(istrm);
			helpLine1 = readString(istrm);
			helpLine2 = readString(istrm);
			helpLine3 = readString(istrm);
			helpLine4 = readString(istrm);
			helpLine5 = readString(istrm);
			
			menuAbout = readString(istrm);
			labelRetry = readString(istrm);
			optionSound = readString(istrm);
			optionVibration = readString(istrm);
			labelLoad = readString(istrm);
			labelReset = readString(istrm);
			title = readString(istrm);
			labelNext = readString(istrm);
			statusTitle = readString(istrm);
			labelConfirm = readString(istrm);
			labelStart = readString(istrm);
			nameBoxTitle = readString(istrm);
			subtitle = readString(istrm);
			firstRunTitle = readString(istrm);
			labelGeneric = readString(istrm);
			
			// All done -- close the stream and clean up
			istrm.close();
			System.gc();
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}
	
	private String readString(InputStream stream) throws Exception {
		int inByte;
		String result = "";
		
		while ((inByte = stream.read()) != 13 && inByte != -1) result += (char) inByte;
		
		stream.skip(1); // Skip the linefeed, too
		
		return result;
	}
	
}
