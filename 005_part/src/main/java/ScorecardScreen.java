/*
 * Scorecard for a nine-hole course that also drives play through it. Starting a course or loading
 * a saved state reads the course file's hole sizes and pars, fills the card with digit sprites and
 * loads the next hole. recordStroke puts a finished hole's count on the card, and onHoleDone loads
 * the following hole and points nextScreen at its form so fire opens it. After the ninth hole the
 * strokes are compared with the course record in the SCR record store and written there when lower
 * or when none exists. saveState and loadState turn progress, and a hole in play, into bytes and
 * back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ScorecardScreen extends ScrollPanel implements CommandListener {

    /**
     * Indexed by course; each file starts with nine int hole sizes and nine par bytes, followed by
     * the hole data.
     */
    public final static String[] COURSE_FILES = {
      "/c1.dat",
      "/c2.dat",
      "/c3.dat"
    };

    public MiniGolf app;

    public boolean showSaveDialog = false;

    /**
     * Stroke count per hole; 0 marks a hole not yet played.
     */
    public byte[] strokes;
    /**
     * Stored record strokes for this course; empty means none, and a record is drawn only when it
     * holds exactly nine bytes.
     */
    public byte[] savedScores = new byte[0];
    
    public static Sprite titleBar = new Sprite(1, 9, 0, 72, 0, 0, 176, 71);
    /**
     * Byte offset of each hole's data in the course file, filled by loadHole.
     */
    public int[] holeX = new int[9];
    public int[] par = new int[9];
    public Widget nextButton = new Label(
        "Next", 4, 208 - 16, new TextStyle(MiniGolf.largeFont, 0xffffff, 0x8c1c, 0xffffff, 3, 3, 3, 1));
    public Widget exitButton = new Label(
        "Exit", 176 - 8 - MiniGolf.largeFont.measure("Exit"), 208 - 16, new TextStyle(MiniGolf.largeFont, 0xffffff, 0x8c1c, 0xffffff, 3, 3, 3, 1));
    public Widget newRecordLabel = new Label(
        "New Record!", 
        (176 - MiniGolf.largeFont.measure("New Record!")) / 2, 
        ((208 - MiniGolf.largeFont.getLineHeight()) / 2) + 64, 
        new TextStyle(MiniGolf.largeFont, 0xffffff, 0x8c1c, 0xffffff, 3, 3, 3, 1));
    public Sprite titleLabel = new Sprite(1, 5, 58, 30, 0, 0, 59, 15);
    
    
    Sprite holeLabel;
    
    /**
     * Glyphs for digits 0 to 9, indexed by digit; makeNumber uses their widths to right-align
     * numbers.
     */
    static ImageRegion[] digitGlyphs = {
        new ImageRegion(1, 8, 0, 0, 6, 8),
        new ImageRegion(1, 8, 6, 0, 4, 8),
        new ImageRegion(1, 8, 10, 0, 5, 8),
        new ImageRegion(1, 8, 15, 0, 5, 8),
        new ImageRegion(1, 8, 20, 0, 6, 8),
        new ImageRegion(1, 8, 26, 0, 5, 8),
        new ImageRegion(1, 8, 31, 0, 6, 8),
        new ImageRegion(1, 8, 37, 0, 6, 8),
        new ImageRegion(1, 8, 43, 0, 6, 8),
        new ImageRegion(1, 8, 49, 0, 6, 8)
    };
    static ImageRegion minusGlyph = new ImageRegion(1, 8, 58, 0, 3, 8);
    
    /**
     * Drawn instead of the Next and Exit buttons while fireCommand is yesCommand.
     */
    Widget[] saveDialogItems = {
        new Label(
            "Save Game?", 
            (176 - MiniGolf.largeFont.measure("Save Game?")) / 2, 
            (208 - MiniGolf.largeFont.getLineHeight()) / 2, 
            new TextStyle(MiniGolf.largeFont, 0xffffff, 0x8c1c, 0xffffff, 3, 3, 3, 1)),
        new Label(
            "No", 176 - 8 - MiniGolf.largeFont.measure("No"), 208 - 16, new TextStyle(MiniGolf.largeFont, 0xffffff, 0x8c1c, 0xffffff, 3, 3, 3, 1)),
        new Label(
            "Yes", 4, 208 - 16, new TextStyle(MiniGolf.largeFont, 0xffffff, 0x8c1c, 0xffffff, 3, 3, 3, 1))
    };
    
    public HoleScreen hole;

    /**
     * Index of the last finished hole; -1 before the first.
     */
    public int holeIndex = -1;
    public int course;
    public int totalStrokes;
    public int totalPar;
    
    Command yesCommand = new Command("Yes", Command.OK, 0);
    Command exitCommand = new Command("Exit", Command.CANCEL, 0);
    
    /**
     * Total-column digits, rebuilt on each recordStroke and drawn in paint, so new totals replace
     * old ones instead of piling up among the panel items.
     */
    Sprite[] strokeDigits;
    Sprite[] parDigits;
    
    public ScorecardScreen(MiniGolf app) {
        super(app.canvas, null, null, new Widget[] { titleBar }, 0xb11c, 0, 72, 176, 71, 1, 4, Font.getFont(0, 0, Font.SIZE_SMALL), 0xffffff, null, null);        
        this.app = app;
    }

    /**
     * Reads the layout saveState writes: course and holeIndex ints, nine stroke bytes, then
     * optionally the hole in play.
     */
    public void loadState(byte[] bytes) {

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bais);
            
            course = dis.readInt();
            holeIndex = dis.readInt();         
            strokes = new byte[9];
            
            this.items.removeAllElements();
            
            // Uses the holeIndex just read, so onHoleDone loads the hole after the last finished
            // one.
            this.loadHole();
            
            for (int i = 0; i < 9; i++) {
                byte stroke = dis.readByte();
                // A zero marks an unplayed hole and is skipped; recordStroke also sets holeIndex
                // to each hole it records.
                if (stroke > 0) {
                    this.recordStroke(i, stroke);     
                }
            }
            
            System.out.println("bytes.length: " + bytes.length);
            // Two ints and nine stroke bytes make 17 bytes; a longer array carries the hole in
            // play, in the order saveState writes it.
            if (hole != null && bytes.length > 17) {
                hole.state = dis.readInt();
                hole.strokes = dis.readInt();
                hole.angle = dis.readInt();
                hole.ball.x = dis.readInt();
                hole.ball.y = dis.readInt();
                hole.ball.z = dis.readInt();
                hole.ball.velocityX = dis.readInt();
                hole.ball.velocityY = dis.readInt();
                hole.turnCamera(0);
                // Rounds the angle to the nearest 64-unit step and keeps three bits: angle 100
                // gives (132 / 64) & 7 = 2, and angle 500 gives 8 & 7 = 0.
                hole.angleIndex = ((hole.angle + 32) / 64) & 7;
                System.out.println("hole.ball.velocityX: " + hole.ball.velocityX + " hole.ball.velocityY: " + hole.ball.velocityY);
            }
            
            dis.close();
            
        }
        catch (IOException err) {
            System.out.println(err);
        }
        
        this.loadRecords();        
    }
    
    /**
     * Clears progress and the card's items; loadHole then sees holeIndex -1 and loads hole 0.
     */
    public void startCourse(int index) {
    	this.course = index;
    	this.strokes = new byte[9];
    	this.holeIndex = -1;
        this.items.removeAllElements();
    	this.loadHole();
    }
    
    /**
     * Uses the current course and holeIndex, so callers set those first. It resets per-course
     * state, reads hole offsets and pars, draws the par row and its total, calls onHoleDone for
     * the hole after holeIndex and shows any stored record.
     */
    public void loadHole() {
    	
        this.strokeDigits = null;
        this.parDigits = null;    
        this.showSaveDialog = false;
        this.savedScores = new byte[0];
        this.holeX = new int[9];
    	this.par = new int[9];

        this.setCommandListener(this);
    	
        try {
            InputStream fin = COURSE_FILES[this.course].getClass().getResourceAsStream(COURSE_FILES[this.course]);
            DataInputStream dis = new DataInputStream(fin);
            // The header is nine 4-byte sizes plus nine par bytes, 45 bytes, so hole 0 starts
            // there: sizes 100 and 200 put the first three holes at 45, 145 and 345.
            int offset = 45;
            for (int i = 0; i < 9; i++) {
                this.holeX[i] = offset;
                int size = dis.readInt();
                offset += size;
            }
            for (int i = 0; i < 9; i++) {
                this.par[i] = (byte)dis.readByte();
            }
            dis.close();
            dis = null;
            fin = null;
            System.gc();
        }
        catch (IOException err) {
            System.out.println("Couldn't open data file.");
        }

        int total = 0;
        for (int i = 0; i < 9; i++) {
            int value = this.par[i];
            total += value;
            // Column i sits at x 42 + 12i and totals at x 157; rows are par at y 21, strokes 30,
            // over par 39, and the record at 48 and 57.
            this.addItems(ScorecardScreen.makeNumber(value, 42 + (i * 12), 21));
        }
        this.holeLabel = new Sprite(1, 3, 104, 34, this.course * 8, 0, 8, 8);
        this.addItems(ScorecardScreen.makeNumber(total, 157, 21));
        
        this.totalStrokes = 0;
        this.totalPar = 0;    

        this.onHoleDone(this.holeIndex + 1);

        this.loadRecords();
    }
    
    /**
     * Opens the SCR store, creating it if needed. A store with no records gets three empty ones so
     * course c can use record id c + 1; otherwise that record becomes savedScores, with null read
     * as empty.
     */
    public void loadRecords() {

        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("SCR", true);
            if (store.getNumRecords() == 0) {
                for (int i = 0; i < 3; i++) {
                    store.addRecord(savedScores, 0, 0);
                }
            }
            else {
                savedScores = store.getRecord(this.course + 1);
                if (savedScores == null) {
                    savedScores = new byte[0];
                }
            }
        }
        catch (RecordStoreException err) {
        }
        finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                }
                catch (RecordStoreException err) {
                }
            }
        }
        
        // A complete record draws its strokes and their difference from par per hole, plus both
        // totals.
        if (savedScores.length == 9) {
            int netScore = 0;
            int count = 9;
            for (int i = 0; i < count; i++) {
                int score = savedScores[i];
                int par = score - this.par[i];
                netScore += par; 
                this.addItems(ScorecardScreen.makeNumber(score, 42 + (i * 12), 48));
                this.addItems(ScorecardScreen.makeNumber(par, 42 + (i * 12), 57));
            }
            this.addItems(ScorecardScreen.makeNumber(MathUtil.sumBytes(savedScores), 157, 48));
            this.addItems(ScorecardScreen.makeNumber(netScore, 157, 57));
        }            
    }
    
    /**
     * Builds sprites for value right-aligned at x, lowest digit first and any minus sign last.
     * totalWidth starts at 1 for a minus sign plus 2 for each digit past the first. The lowest
     * digit adjusts it by -1 for a 1 or +1 for 4, 6, 7, 8 and 9, and each glyph's width is
     * subtracted before the glyph is placed. For -5 there are two sprites: the 5 at x + 1 -
     * width(5) and the minus just left of it.
     */
    public static Sprite[] makeNumber(int value, int x, int y) {
    	
        int digitCount = 1;
        int totalWidth = 0;       
        int flagMinus = 0;
        
        if (value < 0) {
            value = -value;
            flagMinus = 1;
            totalWidth++;
            digitCount++;
        }
        if (value > 9) {
            totalWidth += 2;
            digitCount++;
        }
        if (value > 99) {
            totalWidth += 2;
            digitCount++;
        }
        
        Sprite[] sprites = new Sprite[digitCount];                
        
        // Runs once even for 0, so zero still gets one digit sprite.
        for (int id = 0; value >= 0; id++) {
        
            int digit = value % 10;

            if (id == 0 && digit == 1) {
                totalWidth--;
            }
            else if (id == 0 && (digit == 4 || digit == 6 || digit == 7 || digit == 8 || digit == 9)) {
                totalWidth++;
            }
            
            ImageRegion sprite = digitGlyphs[digit];   
            totalWidth -= sprite.width;
            value /= 10;

            sprites[id] = new Sprite(x + totalWidth, y, sprite);
                                    
            if (value == 0) break;
        }

        if (flagMinus != 0) {
            int xOffset = totalWidth - minusGlyph.width;
            sprites[digitCount-1] = new Sprite(x + xOffset, y, minusGlyph);
        }
        
        return sprites;
    }
    
    /**
     * Writes course, holeIndex and the nine strokes. Only when a hole has strokes does it add that
     * hole's state, counts, angle and ball position and velocity as ints; state 3 is kept and any
     * other state is written as 0. Returns null if writing fails.
     */
    public byte[] saveState() {
        
        byte[] bytes = null;
        
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
                        
            dos.writeInt(this.course);
            dos.writeInt(this.holeIndex);
            
            for (int i = 0; i < 9; i++) {
                dos.writeByte(strokes[i]);
            }
            
            if (hole != null && hole.strokes > 0) {
                
                dos.writeInt(hole.state == 3 ? 3 : 0);
                dos.writeInt(hole.strokes);            
                dos.writeInt(hole.angle);
                dos.writeInt(hole.ball.x);
                dos.writeInt(hole.ball.y);
                dos.writeInt(hole.ball.z);
                dos.writeInt(hole.ball.velocityX);
                dos.writeInt(hole.ball.velocityY);
            }

            bytes = baos.toByteArray();
            dos.close();
        }
        catch (IOException err) {
            System.out.println(err);
        }
        
        return bytes;
    }
    
    /**
     * Drops cached resources; when a hole is under way the canvas switches straight back to it.
     */
    public void onEnter() {

    	ResourceCache.unloadAll();
    	
        if (hole != null && hole.strokes > 0) {

            app.canvas.setScreen(hole);
        }
    }
    
    /**
     * Returns the hole after holeIndex by skipping holeX bytes of the course file; the HoleScreen
     * is created once and reloaded after that. Returns null past the ninth hole.
     */
    public HoleScreen loadCurrentHole() {

        int newIndex = this.holeIndex + 1;

        if (newIndex < 9) {
                        
            try {
                InputStream fin = COURSE_FILES[this.course].getClass().getResourceAsStream(COURSE_FILES[this.course]);
                DataInputStream dis = new DataInputStream(fin);
                dis.readFully(new byte[holeX[newIndex]]);
                if (hole == null) {
                    hole = new HoleScreen(app, this.course, dis);
                }
                else {                
                    hole.load(dis);
                }
                dis.close();
                dis = null;
                fin = null;
                System.gc();
            }
            catch (IOException err) {
                System.out.println("Couldn't open data file.");
            }
            return hole;
        }
        else {
            return null;
        }
    }
    
    /**
     * Stores a hole's count, draws it and its difference from par in that column and rebuilds the
     * totals: 5 strokes on a par 3 shows 5 and 2 and adds 2 to totalPar.
     */
    public void recordStroke(int index, int strokeCount) {
        
        this.holeIndex = index;
        strokes[index] = (byte)strokeCount;
        int par = strokeCount - this.par[index];
        this.addItems(ScorecardScreen.makeNumber(strokeCount, 42 + (index * 12), 30));
        this.addItems(ScorecardScreen.makeNumber(par, 42 + (index * 12), 39));
        
        this.totalStrokes += strokeCount;
        this.totalPar += par;
        
        strokeDigits = ScorecardScreen.makeNumber(totalStrokes, 157, 30);
        parDigits = ScorecardScreen.makeNumber(totalPar, 157, 39);
    }
    
    public void paint(Graphics g) {
        
        super.paint(g);

        // Scrolled content: clip to the view and shift by scrollOffset so the totals move with the
        // table.
        g.setClip(super.viewX, super.viewY, super.viewWidth, super.viewHeight);
        g.translate(super.viewX, super.viewY - scrollOffset);

        if (strokeDigits != null) {
            int n = strokeDigits.length;
            for (int i = 0; i < n; i++) {
                strokeDigits[i].paint(g);
            }          
        }

        if (parDigits != null) {
            int n = parDigits.length;
            for (int i = 0; i < n; i++) {
                parDigits[i].paint(g);
            }          
        }

        // Undoes the active translation and restores the full clip so the labels and buttons below
        // stay fixed.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, 176, 208);
        
        titleLabel.paint(g);
        holeLabel.paint(g);
        
        if (showSaveDialog) {
            newRecordLabel.paint(g);
        }

    	// The save prompt replaces the buttons once the exit command has set fireCommand to
    	// yesCommand.
    	if (this.fireCommand == yesCommand) {
            int n = saveDialogItems.length;
            for (int i = 0; i < n; i++) {                
                saveDialogItems[i].paint(g);
            }
    	}
        else {                
            if (this.nextScreen != null) {
                nextButton.paint(g);
            }
            if (this.backCommand == exitCommand) {
                exitButton.paint(g);
            }
        }
    }
    
    /**
     * Hole index 9 ends the course. Fire then leads to the main menu, and the strokes become the
     * record when no record exists or their total is lower; the New Record label shows only when
     * an existing record is beaten. Any other index loads that hole, lets fire open its form and
     * sends the right soft key to exitCommand here.
     */
    public void onHoleDone(int holeIndex) {
        
        if (holeIndex == 9) {
            
            this.backCommand = null;
            this.fireCommand = null;
            this.hole = null;
            this.nextScreen = app.mainMenu;
            this.parent = null; 

            if (this.savedScores.length == 0 || MathUtil.sumBytes(this.strokes) < MathUtil.sumBytes(this.savedScores)) {
                
                if (this.savedScores.length != 0) {                    
                    this.showSaveDialog = true;
                }

                RecordStore store = null;
                try {
                    store = RecordStore.openRecordStore("SCR", true);
                    // Writes only if this course's record already exists.
                    if (store.getNumRecords() > this.course) {
                        store.setRecord(this.course + 1, strokes, 0, strokes.length);
                    }
                }
                catch (RecordStoreException err) {
                    System.out.println(err);
                }
                finally {
                    if (store != null) {
                        try {
                            store.closeRecordStore();
                        }
                        catch (RecordStoreException err) {
                            System.out.println(err);
                        }
                    }
                }
            }
        }
        else {
            this.hole = this.loadCurrentHole();
            this.nextScreen = hole.createHoleForm(this);
            this.backCommand = exitCommand;
            this.fireCommand = null;
        } 
    }

    /**
     * Exit after at least one finished hole turns the screen into the save prompt: the right soft
     * key then falls through to parent, the main menu, and fire sends yesCommand. Exit before any
     * hole goes straight to the main menu. Yes adds a Saved Game row at the top of the main menu,
     * selects it, saves and returns there.
     */
    public void commandAction(Command c, Displayable d) {
    	
    	if (c == exitCommand) {
    		    	    		    	
    		if (this.holeIndex >= 0) {
	                          
                this.backCommand = null;
                this.parent = app.mainMenu;
	            this.fireCommand = yesCommand;                    
	    	}
	    	else {
                display.setScreen(app.mainMenu);
	    	}                    

    	}
    	else if (c == yesCommand) {
    		app.mainMenu.insertItem(0, "Saved Game", null, app.savedGameCommand);
    		app.mainMenu.setSelected(0);
    		app.saveGame(this);
    		display.setScreen(app.mainMenu);
    	}
    	
    	((Canvas)display).repaint();
    }
}
