/*
 * Vertical menu whose rows are kept in four parallel Vectors: normal widgets, highlighted widgets,
 * the screen each row leads to and the command it fires. Index i is the same row in all four, so
 * every add, insert and remove touches all of them. setSelected copies the chosen row's command
 * and screen into fireCommand and nextScreen, which GameScreen.keyPressed acts on when fire is
 * pressed. Rows sit at originY plus index times spacing, and inserts and removes shift the rows
 * below to keep that spacing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends GameScreen {
    
    public Vector items;
    public Vector selectedItems;
    
    public Vector nextScreens;
    public Vector commands;

    public TextStyle normalStyle;
    public TextStyle selectedStyle;
    
    /**
     * Index of the highlighted row; 0 when the menu is empty.
     */
    public int selected;
    
    public int originX;
    public int originY;
    public int spacing;

    public MenuScreen(GameCanvas display, MenuScreen parent, Widget[] sprites, int x, int y, int spacing, TextStyle normalStyle, TextStyle selectedStyle, int background) {        	
        super(display, parent, null, sprites, background);
        
        this.originX = x;
        this.originY = y;
        this.spacing = spacing;
        
        items = new Vector();
        selectedItems = new Vector();
        nextScreens = new Vector();
        commands = new Vector();
        
        // Each arrow press moves the selection by one row.
        step = 1;
        
        this.normalStyle = normalStyle;
        this.selectedStyle = selectedStyle;
    }
        
    public void paint(Graphics g) {
        
        super.paint(g);
        
        int n = this.size();
        for (int i = 0; i < n; i++) {
            Widget[] item;
            // Only the selected row draws its highlighted widgets; the others draw their normal
            // ones.
            if (i == selected) {
                item = (Widget[])selectedItems.elementAt(i);
            }
            else {
                item = (Widget[])items.elementAt(i);
            }
            int partCount = item.length;
            for (int j = 0; j < partCount; j++) {
                Widget sprite = item[j];
                sprite.paint(g);
            }
        }
    }
       
    public void moveBy(int distance) {
    	
        if (moveSound != null) {
            moveSound.play2(1);
        }
    
        // With no rows the move only plays the sound.
        if (this.size() > 0) {
            setSelected(this.selected + distance);
        }
    }     
    
    /**
     * Clamps index into 0..size-1 and loads that item's command and screen. With no items the
     * selection rests at 0 and the command and screen are cleared.
     */
    public void setSelected(int index) {
        
        if (this.size() == 0) {
            this.selected = 0;
            fireCommand = null;
            nextScreen = null;
            return;
        }
        
        this.selected = index;
        
        if (this.selected < 0) {
        	this.selected = 0;
        }
        else if (this.selected > this.size() - 1) {
            this.selected = this.size() - 1;
        }
            
        // Fire acts on whatever these two hold, so they must be reloaded after every change of
        // selection.
        fireCommand = (Command)commands.elementAt(selected);    
        nextScreen = (GameScreen)nextScreens.elementAt(selected);
    }
    
    /**
     * Places the row below the last one: with originY 40, spacing 12 and two rows already, the
     * labels go at y 64. Returns the new row's index.
     */
    public int addItem(String label, GameScreen nextScreen, Command fireCommand) {
        return this.addSprites(
                        new Label(label, originX, originY + (this.size() * spacing), normalStyle), 
                        new Label(label, originX, originY + (this.size() * spacing), selectedStyle), 
                        nextScreen, 
                        fireCommand);
    }
    
    public int addSprites(Widget normal, Widget selected, GameScreen nextScreen, Command fireCommand){
        return this.addItemParts(new Widget[] {normal}, new Widget[] {selected}, nextScreen, fireCommand);
    }
    
    public int addItemParts(Widget[] normal, Widget[] selected, GameScreen nextScreen, Command fireCommand) {
        
        items.addElement(normal);
        selectedItems.addElement(selected);
        nextScreens.addElement(nextScreen);
        commands.addElement(fireCommand);
        
        // The first row added becomes selected so its command and screen are loaded.
        if (this.size() == 1) {
        	setSelected(0);
        }
        
        return this.size() - 1;
    }

    /**
     * The labels take the y of slot index; insertSprites pushes the rows from there down.
     */
    public void insertItem(int index, String label, GameScreen nextScreen, Command fireCommand) {
        this.insertSprites(
                index,
                new Label(label, originX, originY + index * spacing, normalStyle), 
                new Label(label, originX, originY + index * spacing, selectedStyle), 
                nextScreen, 
                fireCommand);
    }
    
    public void insertSprites(int index, Widget normal, Widget selected, GameScreen nextScreen, Command fireCommand) {
        
        items.insertElementAt(new Widget[] {normal}, index);
        selectedItems.insertElementAt(new Widget[] {selected}, index);
        nextScreens.insertElementAt(nextScreen, index);
        commands.insertElementAt(fireCommand, index);

        // If the selected row sat at index, the selection keeps that index and now loads the new
        // row; if it sat below, it moves down one so the same row stays highlighted.
        if (this.selected == index) {
            setSelected(index);
        }        
        if (this.selected > index) {
            setSelected(this.selected + 1);
        }
        
        int n = items.size();
        
        // Rows after the new one moved one index down, so their widgets drop by spacing: rows at y
        // 10, 22, 34 with an insert at 1 become 10, new 22, 34, 46.
        for (int i = index + 1; i < n; i++) {
            Widget[] normalParts = (Widget[])items.elementAt(i);
            Widget[] highlightedParts = (Widget[])selectedItems.elementAt(i);
            int partsCount = normalParts.length;
            for (int j = 0; j < partsCount; j++) {
                Widget normalItem = normalParts[j];
                normalItem.posY += spacing;
            }
            partsCount = highlightedParts.length;
            for (int j = 0; j < partsCount; j++) {
                Widget highlightedItem = highlightedParts[j];
                highlightedItem.posY += spacing;
            }
        }
    }
    
    /**
     * Replaces the row at index when it already fires this command; otherwise inserts it there.
     */
    public void setItem(int index, String label, GameScreen nextScreen, Command fireCommand) {
        if (index < this.size() && commands.elementAt(index) == fireCommand) {
            this.removeItem(index);
        }
        this.insertItem(index, label, nextScreen, fireCommand);
    }

    public void removeItem(int index) {
    	
        items.removeElementAt(index);
        selectedItems.removeElementAt(index);
        nextScreens.removeElementAt(index);
        commands.removeElementAt(index);

        // Removing the selected row keeps its index and lets setSelected clamp it: with three rows
        // and row 2 selected, removing it leaves row 1 selected, and removing the only row clears
        // fireCommand and nextScreen. A selection below the removed row moves up one to stay on
        // the same row.
        if (this.selected == index) {
            setSelected(index);
        }        
        else if (this.selected > index) {
            setSelected(this.selected - 1);
        }
               
        int n = items.size();
        
        // The rows that followed now start at index, so each moves up by spacing.
        for (int i = index; i < n; i++) {
            Widget[] normalParts = (Widget[])items.elementAt(i);
            Widget[] highlightedParts = (Widget[])selectedItems.elementAt(i);
            int partsCount = normalParts.length;
            for (int j = 0; j < partsCount; j++) {
                Widget normalItem = normalParts[j];
                normalItem.posY -= spacing;
            }
            partsCount = highlightedParts.length;
            for (int j = 0; j < partsCount; j++) {
                Widget highlightedItem = highlightedParts[j];
                highlightedItem.posY -= spacing;
            }
        }
    }
            
    /**
     * Row count, taken from items; the other three Vectors hold the same number of entries.
     */
    public int size() {
        return items.size();
    }    
}
