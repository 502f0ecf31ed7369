/*
 * Holds the playfield as a grid of cells, each either null or a reference to one of seven shared
 * shape objects, and moves the falling shape through it. Each tick or key press goes through
 * updatePitBoard, which lifts the falling shape out of currentPitBoard, asks it to move against
 * the settled cells and writes it back. On landing it scores, clears full rows, applies the
 * optional random disruptions and spawns the next shape. Painting compares currentPitBoard with
 * previousPitBoard by reference, so the selective pass redraws only cells whose occupant changed
 * since the last paint.
 */
import javax.microedition.lcdui.Graphics;

public class Pit {

	public static final int DEFAULT_PIT_WIDTH = 10;
	public static final int DEFAULT_PIT_HEIGHT = 19;
	
	/**
	 * Position and size are static, so every Pit instance shares them, and the size setters
	 * rebuild the boards.
	 */
	private static int X_POSITION = 0;
	private static int Y_POSITION = 0;
	
	private static int PIT_WIDTH = DEFAULT_PIT_WIDTH;
	private static int PIT_HEIGHT = DEFAULT_PIT_HEIGHT;

	private Metris metris;

	private RandomNumber randomNumber;
	
	/**
	 * Snapshot of currentPitBoard taken after each paint; cells compare by reference, so a change
	 * of shape is a change of colour.
	 */
	private Brick previousPitBoard[][];
	private Brick currentPitBoard[][];
	
	/**
	 * One instance per shape; the falling shape and every cell it leaves behind point at the same
	 * object from this array.
	 */
	private Brick bricks[];

	public Brick fallingBrick;
	public Brick nextBrick;

	public Pit(Metris metris){
		this.metris = metris;
		
		bricks = new Brick[7];
		bricks[0] = new BrickSquare(metris);
		bricks[1] = new BrickT(metris);
		bricks[2] = new BrickL(metris);
		bricks[3] = new BrickJ(metris);
		bricks[4] = new BrickS(metris);
		bricks[5] = new BrickZ(metris);
		bricks[6] = new BrickI(metris);

		randomNumber = new RandomNumber();

		createNewBoards();
		getNewBrick();
	}

	public void createNewBoards(){
		previousPitBoard = new Brick[PIT_WIDTH][PIT_HEIGHT];
		currentPitBoard = new Brick[PIT_WIDTH][PIT_HEIGHT];
		clear();
	}
	
	public void setX(int x){X_POSITION = x;}
	public int getX(){return X_POSITION;}

	public void setY(int y){Y_POSITION = y;}
	public int getY(){return Y_POSITION;}
	
	/**
	 * Non-positive widths are ignored; an accepted one rebuilds both boards empty, losing the
	 * current contents.
	 */
	public void setPitWidth(int w){
		if (w > 0){
			PIT_WIDTH = w;
			createNewBoards();// update boards
		}
	}
	public int getPitWidth(){return PIT_WIDTH;}
	
	public void setPitHeight(int w){
		if (w > 0){
			PIT_HEIGHT = w;
			createNewBoards();// update boards
		}
	}
	public int getPitHeight(){return PIT_HEIGHT;}
	
	/**
	 * Writes only set bits, and skips rows above the top (negative y) so a shape can enter partly
	 * out of view.
	 */
	public void addFallingBrickToBoard(){		
		// iterate through brick objects bricks
		for (short x = 0; x < fallingBrick.widthBits; x++)
			for (short y = 0; y < fallingBrick.heigthBits; y++)
	
				// check for bit on
				if ((fallingBrick.yPosition + y) >= 0 && fallingBrick.brickBits [fallingBrick.orientation] [x] [y] == 1)
					currentPitBoard [fallingBrick.xPosition + x] [fallingBrick.yPosition + y] = fallingBrick;
	}

	private void removeFallingBrickFromBoard(){
		// iterate through brick objects bricks
		for (short x = 0; x < fallingBrick.widthBits; x++)
			for (short y = 0; y < fallingBrick.heigthBits; y++)
	
				// check for bit on
				if ((fallingBrick.yPosition + y) >= 0 && fallingBrick.brickBits [fallingBrick.orientation] [x] [y] == 1)
					currentPitBoard [fallingBrick.xPosition + x] [fallingBrick.yPosition + y] = null;
	}

	public void paint(Graphics g){
		paintEmptyPit(g);
		paintPitContents(g);
	}
	
	public void paintEmptyPit(Graphics g){
		g.setColor(Colour.PIT_FILL);
		// The frame sits one pixel left of X_POSITION and is two pixels wider than the cells, e.g.
		// a 10-wide pit with cell size 8 fills 82 pixels.
		g.fillRect(X_POSITION - 1, Y_POSITION, PIT_WIDTH*Brick.getSize() + 2, PIT_HEIGHT*Brick.getSize() + 1);
		g.setColor(Colour.PIT_OUTLINE);
		g.drawRect(X_POSITION - 1, Y_POSITION, PIT_WIDTH*Brick.getSize() + 1, PIT_HEIGHT*Brick.getSize());
	}
	
	/*
	 * Paints only the colour changes in the pit since the last paint cycle
	 */
	public synchronized void paintPitContentsSelective(Graphics g){
		// Example: after a row is cleared, every shifted cell differs by reference and is redrawn,
		// while unchanged cells are left as already painted.
		for (short x = 0; x < PIT_WIDTH; x++)
			for (short y = 0; y < PIT_HEIGHT; y++)
				if (previousPitBoard[x][y] != currentPitBoard[x][y])
					paintBrick(g, X_POSITION + x*Brick.getSize(), Y_POSITION + y*Brick.getSize(), currentPitBoard[x][y]);
		// Taking the snapshot here is what lets the next selective pass find only new differences.
		copyPitBoard(previousPitBoard, currentPitBoard);
	}
	
	/*
	 * Paints the whole pit each cycle
	 */
	public synchronized void paintPitContents(Graphics g){
		for (short x = 0; x < PIT_WIDTH; x++)
			for (short y = 0; y < PIT_HEIGHT; y++)
				paintBrick(g, X_POSITION + x*Brick.getSize(), Y_POSITION + y*Brick.getSize(), currentPitBoard[x][y]);
		copyPitBoard(previousPitBoard, currentPitBoard);
	}
	

	public void paintBrick(Graphics g, int x, int y, Brick brickType){
		int outlineColour = Colour.GRID;
		int fillColour = Colour.PIT_FILL;
		
		if (brickType != null){
			outlineColour = brickType.getOutlineColour();
			fillColour = brickType.getFillColour();
		}
		else if (metris.screenOptions.getGridState() == 0 && metris.screenGame.gameState != metris.screenGame.STATE_CFG_DISPLAY){
			outlineColour = Colour.PIT_FILL;
			fillColour = Colour.PIT_FILL;
		}

		g.setColor(outlineColour);
		// The outline spans size pixels square and the fill starts one pixel in, so each cell
		// stays within its own size-by-size square.
		g.drawRect(x, y, Brick.getSize()-1, Brick.getSize()-1);
		g.setColor(fillColour);
		g.fillRect(x+1, y+1, Brick.getSize()-1, Brick.getSize()-1);		
	}	

	public void clear(){
		// iterate through the pit array bricks
		for (short x = 0; x < PIT_WIDTH; x++)
			for (short y = 0; y < PIT_HEIGHT; y++){
				previousPitBoard[x][y] = null;
				currentPitBoard[x][y] = null;
			}
	}	
	
	/**
	 * Copy src array to dest
	 * @param dest Brick[][]
	 * @param src Brick[][]
	 */
	public void copyPitBoard(Brick dest[][], Brick src[][]){
		// iterate through the pit array bricks
		for (short x = 0; x < PIT_WIDTH; x++)
			for (short y = 0; y < PIT_HEIGHT; y++)
				dest[x][y] = src[x][y];
	}	



	public void updatePitBoard(){		
		updatePitBoard("user");
	}

	/**
	 * Synchronized with the paint methods because the game thread and the key handlers both call
	 * it.
	 */
	public synchronized void updatePitBoard(String requestor){
		// remove brick from pit		
		removeFallingBrickFromBoard();

		// reset direction - override previous direction state
		if (requestor.equals("system"))
			fallingBrick.setDirection("down");
		
		// A true result is taken as landed; the shape is written back either way.
		boolean brickHasLanded = fallingBrick.move(currentPitBoard);

		// add brick to pit
		addFallingBrickToBoard();

		if (brickHasLanded){
			metris.screenGame.incrementScore(1);
			clearCompleteLines();
			checkForWierdness();
			getNewBrick();

			// if game over
			if (fallingBrick.checkForGameOver(currentPitBoard)){
				metris.screenGame.gameState = ScreenGame.STATE_GAME_OVER;
				metris.screenGameOver.display();
			}
			else
				addFallingBrickToBoard();
		}
	}
	
	// will be called each time a brick lands so checks the whole curent pitBoard
	public void clearCompleteLines(){
		// Rows run from 0 at the top and each full row scores 10. Example: if row 5 is full, rows
		// 0 to 4 each move down one and row 0 empties; those rows were already checked, so
		// continuing at row 6 misses nothing.
		for (int y = 0; y < PIT_HEIGHT; y++){
			boolean lineComplete = true;
			for (int x = 0; x < PIT_WIDTH; x++){
				if (currentPitBoard[x][y] == null){
					lineComplete = false;
					break;
				}
			}
			if (lineComplete){
				metris.screenGame.incrementScore(10);
				for (int x = 0; x < PIT_WIDTH; x++){
					for (int z = y; z > 0; z--){
						currentPitBoard[x][z] = currentPitBoard[x][z-1];
					}
					currentPitBoard[x][0] = null;
				}
			}
		}
	}
	
	public void checkForWierdness(){
		// wierdCounter is counted down by the game loop; at zero the chosen option (1 adds a row,
		// 2 removes bricks, 3 does both, others nothing) runs and the count restarts.
		if (metris.screenGame.wierdCounter <= 0){
			if (metris.screenOptions.wierdChoiceGroup.getSelectedIndex() == 1)
				addNewLine();
			else if (metris.screenOptions.wierdChoiceGroup.getSelectedIndex() == 2)
				removeRandomBricks();
			else if (metris.screenOptions.wierdChoiceGroup.getSelectedIndex() == 3){
				addNewLine();
				removeRandomBricks();
			}
			
			metris.screenGame.wierdCounter = metris.screenGame.WIERD_COUNTER;
		}
	}
	
	/**
	 * Shifting toward row 0 drops the top row's contents.
	 */
	public void addNewLine(){
		// move pit up one row
		for (int y = 0; y < PIT_HEIGHT-1; y++)
			for (int x = 0; x < PIT_WIDTH; x++)
				currentPitBoard[x][y] = currentPitBoard[x][y+1];
		
		// add new solid line
		for (int x = 0; x < PIT_WIDTH; x++){
			int brickTypePointer = randomNumber.next(0, bricks.length-1);
			currentPitBoard[x][PIT_HEIGHT-1] = bricks[brickTypePointer];
		}
		
		// remove some bricks
		for (int z = 0; z < 3; z++){
			int removeX = randomNumber.next(0, PIT_WIDTH-1);
			currentPitBoard[removeX][PIT_HEIGHT-1] = null;
		}
	}
	
	public void removeRandomBricks(){
		// The picks may repeat, so up to eight cells are emptied.
		for (int z = 0; z < 8; z++){
			int x = randomNumber.next(0, PIT_WIDTH-1);
			int y = randomNumber.next(0, PIT_HEIGHT-1);
			currentPitBoard[x][y] = null;
		}
	}

	public void getNewBrick(){
		// On the first call both the preview and the falling shape are picked; afterwards the
		// preview is promoted and a new preview is drawn.
		if (nextBrick == null){
			int brickTypePointer = randomNumber.next(0, bricks.length);
			nextBrick = bricks[brickTypePointer];
			nextBrick.nextOrientation = nextBrick.orientation;
			brickTypePointer = randomNumber.next(0, bricks.length);
			fallingBrick = bricks[brickTypePointer];
		}
		else {
			fallingBrick = nextBrick;
			int brickTypePointer = randomNumber.next(0, bricks.length);
			nextBrick = bricks[brickTypePointer];
			nextBrick.nextOrientation = nextBrick.orientation;
		}

		fallingBrick.initialise();
		// Example: width 10 gives starting column 3.
		fallingBrick.setXPosition(PIT_WIDTH/2 - 2);
	}
}
