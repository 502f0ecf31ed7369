/*
 * Caches PNG images from /images/ in a fixed table of MAX_PIC + ADD_PIC slots keyed by file name.
 * It draws those images, bitmap-font text and a gradient progress bar. loadPNG fills a free slot,
 * the draw methods look images up by name through findKey, and remove frees the slot again. An
 * empty strName entry marks a slot as free. The font strips are loaded in the constructor, and the
 * drawing methods change the clip and leave it changed for the caller.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PNGList {
	
	
	public static final int MAX_PIC = 35;
	public static final int ADD_PIC = 2;
	/**
	 * source and strName are parallel: slot i holds the image loaded for the name in strName[i].
	 */
	Image source[] = new Image[MAX_PIC+ADD_PIC];
	String strName[] = new String[MAX_PIC+ADD_PIC];
	/**
	 * Set by drawPNGImage to the size of the last image it drew.
	 */
	public int width, height;
	Image imgBack = null;
	Image fontSoft = null;
	Image fontSoft_1 = null;
	Image fontDisplay = null;
	
	
	public PNGList() {
		// Names start as empty strings so findSpace sees every slot as free and compareTo never
		// meets null.
		for(int i = 0; i<MAX_PIC+ADD_PIC; i++)
			strName[i] = "";
		
		try {
			fontSoft = Image.createImage("/images/0toz.png");
			fontSoft_1 = Image.createImage("/images/0toz_1.png");
		} catch (Exception e){}
	}
	
	public void loadPNG(String fileName){
		
		// dicek dulu biar gak ada loading .. berkali-kali 
		if(findKey(fileName)>=0) return;
		
		int space = findSpace();
		if(space < 0) {
			System.out.println("Ooops .. No free slot for file "+fileName);
			return;
		}
		String name = "/images/"+fileName+".png";
		
		try {
			// The name is stored only after the image loads, so on failure the slot stays free.
			source[space] = Image.createImage(name);
			strName[space] = fileName;
		}
		catch (Exception e){
			System.out.println("Ooops .. Error reading file "+fileName);
		}
		System.gc();
	}
	
	/**
	 * Linear search by exact name; an empty name matches the first free slot.
	 */
	public int findKey(String pname) {
		for(int i = 0; i<MAX_PIC+ADD_PIC; i++) {
			if(pname.compareTo(strName[i])==0)
				return i;
		}
		return -1;
	}
	
	public int findSpace() {
		for(int i = 0; i<MAX_PIC+ADD_PIC; i++) {
			if(strName[i].compareTo("")==0)
				return i;
		}
		return -1;
	}
	
	public void setProgress(Graphics g, int i, int n){
		//jika mencoba menggambar progress melebihi clip akan dipotong oleh fungsi drawHLine, drawVLine, drawRect, fillRect
		g.setClip(0, 0, 176, 208);
		//warna maksimum = 5
		int warna[] = {0x000080, 0x800000, 0x008000, 0x808000, 0x000000};
		// p picks the colour round and sisa the filled part of that round. An exact multiple
		// counts as a full bar of the previous round, e.g. n=10, i=20 gives p=1, sisa=10 and a
		// 108-pixel bar in warna[1], while i=0 gives an empty bar. n must not be zero.
		int p = (int) (i / n);
		int sisa = i % n;
		
		if(sisa==0 && i!=0) {
			p--;
			sisa = n;
		}
		
		drawGradientHLine(g, 68, 181, sisa * 108 / n, 10, 0xFFFFFF, warna[p % 5]);
		g.setColor(0);
		g.drawRect(67, 181, sisa * 108 / n, 10);
	}
	
	//brighter = warna di garis tengah
	//darker   = warna di tepi atas dan bawah
	public void drawGradientHLine(Graphics g, int posx, int posy, int panjang, int tinggi, int brighter, int darker){
		
		int r1 = (brighter & 0x00ff0000) >> 16, g1 = (brighter & 0x0000ff00) >> 8, b1 = brighter & 0x000000ff;
		int r2 = (darker & 0x00ff0000) >> 16, g2 = (darker & 0x0000ff00) >> 8, b2 = darker & 0x000000ff;
		
		// Rows are drawn in pairs around the middle row y, starting at brighter and moving toward
		// darker. With tinggi=10, rows y-4..y+4 are drawn and the outermost pair gets 4/5 of the
		// way to darker. Odd tinggi loses one row, and tinggi below 2 draws nothing.
		int y = posy + tinggi / 2;
		// Reduced because drawLine includes both end points, so each line covers exactly panjang
		// pixels.
		panjang--;
		
		for(int i=0; i < tinggi / 2; i++){
			g.setColor((((r2 - r1) * i / (tinggi / 2) + r1) << 16) + (((g2 - g1) * i / (tinggi / 2) + g1) << 8) + ((b2 - b1) * i / (tinggi / 2) + b1));
			g.drawLine(posx, y + i, posx + panjang, y + i);
			g.drawLine(posx, y - i, posx + panjang, y - i);
		}
	}
	
	public void setImageAlpha(Graphics g, int x, int y, String s, int xx, int yy) {
		
		// Draws only when x*y is at most 256, e.g. 16 by 16 passes and 17 by 16 (272) is skipped.
		if (x*y>256)
			return;
		drawPNGImage(s, g, xx, yy);
	}
	
	public void drawPNGImage(String name, Graphics g, int x, int y)
	{
		int val = findKey(name);
		if (val >= 0)
		{
			g.drawImage(source[val], x, y, Graphics.TOP | Graphics.LEFT);
			width = source[val].getWidth();
			height = source[val].getHeight();
		}
		else
			System.out.println("Ooops .. Error reading file "+ name);
	}
	
	public void drawPNGImageCenter(String name, Graphics g, int x, int y)
	{
		int val = findKey(name);
		if (val >= 0)
		{
			g.drawImage(source[val], x, y, Graphics.HCENTER | Graphics.VCENTER);
		}
		else
			System.out.println("Ooops .. Error drawing file "+name);
	}
	
	/**
	 * Loads the image on every call without caching it. Load errors are ignored and nothing is
	 * drawn.
	 */
	public static void drawPNGImageRaw(String name, Graphics g, int x, int y)
	{
		String path = "/images/"+name+".png";
		/**
		 * loading image
		 */
		try
		{
			g.drawImage(Image.createImage(path), x, y, Graphics.TOP | Graphics.LEFT);
		} catch (Exception e){}
		System.gc();
	}
	
	
		
	
	
	
	public void drawSmallString(Graphics g, int x, int y, String txt) {
		char c;
		int ix;
		
		for(int i=0; i<txt.length(); i++) {
			c = txt.charAt(i);
			// Characters '0' (48) to 'Z' (90) index a strip of 9-pixel glyphs. The clip keeps one
			// 9x9 cell and the strip is shifted left by ix*9, so 'A' (ix 17) is drawn 153 pixels
			// left of its cell. Other characters leave a blank cell.
			if(c>=48 && c<=90) {
				ix = c - 48;
				g.setClip(x+9*i, y, 9, 9);
				g.drawImage(fontSoft, x+9*i - ix*9, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	public void drawSmallString_1(Graphics g, int x, int y, String txt) {
		char c;
		int ix;
		
		for(int i=0; i<txt.length(); i++) {
			c = txt.charAt(i);
			if(c>=48 && c<=90) {
				ix = c - 48;
				g.setClip(x+9*i, y, 9, 9);
				g.drawImage(fontSoft_1, x+9*i - ix*9, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	public void drawSmallAscii(Graphics g, int xl, int xr, String txt, int space) {
		char c;
		int ix;
		int spom = space;
		for(int i=0; i<txt.length(); i++) {
			c = txt.charAt(i);
			// Uses the same clipping trick with 6-pixel glyphs from '!' (33) to '}' (125),
			// advancing 5 pixels per character. xr is used as the top y.
			if(c>=33 && c<=125) {
				ix = c - 33;
				g.setClip(xl+5*i, xr, 6, 7);
				g.drawImage(fontDisplay, xl+5*i - ix*6, xr, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	public void drawSmallAsciiCenter(Graphics g, int x, int y, String txt) {
		char c;
		int ix, xAwal;
		
		// Starts half the text width left of x, e.g. 4 characters at x=50 start at 40.
		xAwal = x - (txt.length()*5)/2;
		for(int i=0; i<txt.length(); i++) {
			c = txt.charAt(i);
			if(c>=33 && c<=125) {
				ix = c - 33;
				g.setClip(xAwal+5*i, y, 6, 7);
				g.drawImage(fontDisplay, xAwal+5*i - ix*6, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	public void remove(String pName){
		int ix = findKey(pName);
		
		if(ix==-1) return;
		strName[ix] = "";
		source[ix] = null;
	} //remove()
	
	/**
	 * No bounds check, so ix must be a valid slot index.
	 */
	public void remove(int ix){
		strName[ix] = "";
		source[ix] = null;
	} //remove()
	
} //PNGList
