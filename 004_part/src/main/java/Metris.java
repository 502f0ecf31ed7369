import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// The metris class represents the game.
// It contains all the objects which make up the game, and controls the
// startup and shutdown sequencing.

public class Metris extends MIDlet 
{
// TITLE: The title of the game.
  public static final String TITLE = "Metris";

// VERSION: The version of the game.
  public static final String VERSION = "version 1.3";

// controlsNotRead: If the controls have not been read from persistant storage then
// no controls have been explicitly set by the player.  In this case, an alert appears
// notifying the player that some setting up is appropriate.
  private boolean controlsNotRead=true;

// Various data objects used in the metris game.
// NB: Some objects, such as the ScreenTitle screen, contain a reference
//      to the metris game used.
  public Pit pit;
  public InfoPanel infoPanel; 
  public ScoreBoard scoreBoard;
  public Controls controls;

// The various screens of the metris game.
  public ScreenTitle screenTitle; 
  public ScreenControls screenControls;
  public ScreenScoreBoard screenScoreBoard;
  public ScreenOptions screenOptions;
  public ScreenSetupControls screenSetupControls;
  public ScreenSetupDisplay screenSetupDisplay;
  public ScreenGame screenGame;
  public ScreenGameOver screenGameOver;

// Constructor: Creates and sets up all the objects, including the screens in the game.
  public Metris () 
  {
      
// initialise the static LCDUI display instance as needed by the Colour class
    Colour.setup(Display.getDisplay(this));           
    
// create the data objects, passing them a copy of the metris game.
    pit=new Pit(this);
    infoPanel=new InfoPanel(this);
    controls=new Controls();
    
// create the screens, passing each new screen a copy of the metris game.
    screenTitle=new ScreenTitle(this);
    screenControls=new ScreenControls(this);
    screenScoreBoard=new ScreenScoreBoard(this);
    screenOptions=new ScreenOptions(this);
    screenSetupControls=new ScreenSetupControls(this);
    screenSetupDisplay=new ScreenSetupDisplay(this);
    screenGame=new ScreenGame(this);
    screenGameOver=new ScreenGameOver(this);
    
// create the scoreboard last, passing it a copy of the metris game.
    scoreBoard=new ScoreBoard(this); 
  }

// startApp: start metris.
  protected void startApp () 
  {
    // Read the persistant information, score board, pit size, controls, etc.    
    readPersistantInformation(); 
    
    // begin the game by loading the title screen.
    screenTitle.display(); 
    
    // If the controls have not been read, then the default controls are being used.
    //  this alert notifies the player.
    if (controlsNotRead) 
    {
        // Shown only when record 3 was not read in full.
        controlsNotSetAlert();
    }
  }

// pauseApp: a required MIDlet method which is not used in metris.
  protected void pauseApp () {} 

// destroyApp: Called at the time that the MIDlet Manager determines that metris can quit
// This might be because the user selects a menu option to quit, or because the phone is turned off, or
// because the operating system requests that the MIDlet quit.
  protected void destroyApp (boolean unconditional) 
  {
      //save the persistant memory
      storePersistantInformation();
  }

// readPersistantInformation: read the persistent information, scoreboard, etc from the CLDC
// RMS persistent storage area.
  public void readPersistantInformation () 
  {
    RecordStore store = null;
    
	// see if the persistent storage exists
	try 
	{
          // If the store cannot be opened, nothing is read; the layout is worked out from the
          // screen size and the defaults stay in use.
          store=RecordStore.openRecordStore(Metris.TITLE,true); // create if it doesn't exist
	}catch (Exception e) 
        {
          System.out.println("Exception: "+e);
          findOptimumLayout();
          return;
        }
           
        // now attempt to read the scoreboard information.  The reading of the scoreboard
        // is acceptable to fail, hence the seperate try.
   	try 
	{
            // RMS gives record IDs from 1 upward and nothing here deletes records, so a count of n
            // means IDs 1 to n exist: 1 holds the score board, 2 the layout, 3 the controls.
            if (store.getNumRecords()>=1)
            {
                // get the first record in the persistent storage
                byte[] r = store.getRecord(1);
                
                // load score board from byte array
                scoreBoard.loadFromByteArray(r);
            }
         }catch (Exception e) 
         {
             // print the exception when we get any kind of problem, although this
             // is not a fatal error.
             System.out.println("Exception: "+e);
             // A failure here also recomputes the layout, though a readable record 2 below then
             // overwrites it.
             findOptimumLayout();
         }

         // now attempt to read the layout information, since this must succeed if the game
         // is going to work properly.
   	 try 
	 {
            // Ten one-byte settings in the order storePersistantInformation writes them. The pit
            // values come back as signed bytes (-128 to 127); the info panel position is never
            // negative, so it is read back as 0 to 255.
            if (store.getNumRecords()>=2)
            {
                // get the next record in the persistent storage
                byte[] r = store.getRecord(2);
                
                // set the x, y and size of the pit.
                pit.setX(r[0]);
                pit.setY(r[1]);
                pit.setPitWidth(r[2]);
                pit.setPitHeight(r[3]); 
                Brick.setSize(r[4]);
                infoPanel.setX(r[5] & 0xFF);
                infoPanel.setY(r[6] & 0xFF);
                screenOptions.setGridState(r[7]);
                screenOptions.setNextState(r[8]);
                screenOptions.wierdChoiceGroup.setSelectedIndex(r[9],true);
            }else
            {
                // this user does not have any layout settings, set them to the
                // reasonable default size, and adjust if needed.
                pit.setPitWidth(10);
                pit.setPitHeight(19);
                findOptimumLayout(); 
            }
         }catch (Exception e) 
         {
             // print the exception when we get any kind of problem, although this
             // is not a fatal error.
             System.out.println("Exception: "+e);
             findOptimumLayout();
         }

         try 
	 {
            if (store.getNumRecords()>=3) 
            {
                // get the next record in the persistent storage
                byte[] r = store.getRecord(3);
                
                // set the various controls in the Controls class for the player
                int a=0;
                // Each key takes four bytes, most significant first, in the order rotate, left,
                // right, down, drop. Shift binds tighter than |, so this is a|(r[0]<<24), and the
                // lower three bytes are masked to 0 to 255 before they are shifted.
                a=a|r[0] << 24;
                a=a|(r[1] & 0xFF) << 16;
                a=a|(r[2] & 0xFF) << 8;
                a=a|(r[3] & 0xFF);
                controls.setRotateKey(a);
		a=0;
                a=a|r[4] << 24;
                a=a|(r[5] & 0xFF) << 16;
                a=a|(r[6] & 0xFF) << 8;
                a=a|(r[7] & 0xFF);
                controls.setLeftKey(a);
		a=0;
                a=a|r[8] << 24;
                a=a|(r[9] & 0xFF) << 16;
                a=a|(r[10] & 0xFF)  << 8;
                a=a|(r[11] & 0xFF);
                controls.setRightKey(a);
		a=0;
                a=a|r[12] << 24;
                a=a|(r[13] & 0xFF) << 16;
                a=a|(r[14] & 0xFF)  << 8;
                a=a|(r[15] & 0xFF);
                controls.setDownKey(a);
		a=0;
                a=a|r[16] << 24;
                a=a|(r[17] & 0xFF) << 16;
                a=a|(r[18] & 0xFF)  << 8;
                a=a|(r[19] & 0xFF);
                controls.setDropKey(a);
                // Cleared only after all five keys are read, so a missing or short record 3 still
                // brings up the defaults alert.
                controlsNotRead=false;
            }
	}catch (Exception e) 
        {
            // print the exception when we get any kind of problem, although this
            // is not a fatal error.
            System.out.println("Exception: "+e);
        }

        // the settings have been read, so release the store.
        try
        {
            store.closeRecordStore();
        }catch (Exception e)
        {
            System.out.println("Exception: "+e);
        }
    }

// storePersistantInformation: write the persistent information, scoreboard, etc to the CLDC
// RMS persistant storage area.
public void storePersistantInformation () 
{
    // create a byte array from the score board class, this is a convenient way to store data
    byte[] r1 = scoreBoard.saveToByteArray(); 
    
    // create our byte arrays for storing the the layout information and the controls
    byte[] r2 = new byte[10];
    // These sizes must match what readPersistantInformation reads: 10 layout bytes, and 4 bytes
    // for each of the 5 keys.
    byte[] r3 = new byte[20];
    
    // copy the layout information into the byte array
    r2[0]=(byte) pit.getX();
    r2[1]=(byte) pit.getY();
    r2[2]=(byte) pit.getPitWidth();
    r2[3]=(byte) pit.getPitHeight();
    r2[4]=(byte) Brick.getSize();
    r2[5]=(byte) infoPanel.getX();
    r2[6]=(byte) infoPanel.getY();
    r2[7]=(byte) screenOptions.getGridState();
    r2[8]=(byte) screenOptions.getNextState();
    r2[9]=(byte) screenOptions.wierdChoiceGroup.getSelectedIndex(); 
      
    // copy the rotate controls information  into the byte array
    int a;
    a = controls.getRotateKey(); 
    // Most significant byte first, so the reader can shift back by 24, 16, 8 and 0. For -3 this
    // writes FF FF FF FD.
    r3[0] = (byte)((a >> 24) & 0x000000FF); 
    r3[1] = (byte)((a >> 16) & 0x000000FF);
    r3[2] = (byte)((a >> 8) & 0x000000FF); 
    r3[3] = (byte) ((a) & 0x000000FF);
     
    // copy the left controls information  into the byte array
    a = controls.getLeftKey(); 
    r3[4] = (byte)((a >> 24) & 0x000000FF); 
    r3[5] = (byte)((a >> 16) & 0x000000FF);
    r3[6] = (byte)((a >> 8) & 0x000000FF); 
    r3[7] = (byte) ((a) & 0x000000FF);

    // copy the right controls information  into the byte array
    a = controls.getRightKey(); 
    r3[8] = (byte)((a >> 24) & 0x000000FF); 
    r3[9] = (byte)((a >> 16) & 0x000000FF);
    r3[10] = (byte)((a >> 8) & 0x000000FF); 
    r3[11] = (byte) ((a) & 0x000000FF);

    // copy the down controls information  into the byte array
    a = controls.getDownKey(); 
    r3[12] = (byte)((a >> 24) & 0x000000FF); 
    r3[13] = (byte)((a >> 16) & 0x000000FF);
    r3[14] = (byte)((a >> 8) & 0x000000FF); 
    r3[15] = (byte) ((a) & 0x000000FF);

    // copy the drop controls information  into the byte array
    a = controls.getDropKey(); 
    r3[16] = (byte)((a >> 24) & 0x000000FF); 
    r3[17] = (byte)((a >> 16) & 0x000000FF);
    r3[18] = (byte)((a >> 8) & 0x000000FF); 
    r3[19] = (byte) ((a) & 0x000000FF);
  
    // now save everything into the persistent store
    try 
    {
      RecordStore store=RecordStore.openRecordStore(Metris.TITLE,true); // create if it doesn't exist
      // Existing IDs are overwritten. Otherwise records are added in the order 1, 2, 3, so each
      // one gets the ID the reader expects.
      if (store.getNumRecords()>=1) 
      {
          store.setRecord(1,r1,0,r1.length);
      }else
      {
          store.addRecord(r1,0,r1.length);
      }
      if (store.getNumRecords()>=2) 
      {
          store.setRecord(2,r2,0,r2.length);
      }else
      {
          store.addRecord(r2,0,r2.length);
      }
      if (store.getNumRecords()>=3) 
      {
          store.setRecord(3,r3,0,r3.length);
      }else
      {
          store.addRecord(r3,0,r3.length);
      }
      store.closeRecordStore();
    }catch (Exception e) 
    {
      // print the exception when we get any kind of problem, note that it is OK to ignore
      // any failures.
      System.out.println("Exception: "+e);
    }
  }

// Controls Not Set Alert: throw up an alert box saying that the controls are not set, and may
// need to be set by the player.
private void controlsNotSetAlert () 
{
  Alert alert = new Alert( "Controls" );
  // With no timeout the player has to dismiss the alert; the display then returns to the title
  // screen.
  alert.setTimeout( Alert.FOREVER );
  alert.setString( "Controls not saved - using the default setting. Keys may be changed to best suit your device." );
  alert.setType( AlertType.WARNING );
  Display.getDisplay(this).setCurrent(alert, screenTitle );
}

// findOptimumLayout.  The game board is larger when the brick size is large. However
// the game will not display if the brick size is larger than the display can hold.
// So firstly find the maximum brick size which could possibly be displayed.
public void findOptimumLayout ()
{
    // Starts at 3 and grows while everything fits. calculateLayout steps the size back by one when
    // it fails, so the loop ends on the largest size that fits: if 3, 4 and 5 fit and 6 does not,
    // the size ends at 5.
    Brick.setSize(3);
    while (calculateLayout())
    {
      Brick.setSize(Brick.getSize()+1);
    }
    setLayout(); 
}

// calculateLayout: check to see if the layout information will fit onto the display
public boolean calculateLayout () 
{
    boolean b=true;
    
    int canvasX = screenTitle.getWidth(); 
    int canvasY = screenTitle.getHeight() ;
    // The pit needs 2 pixels more than its cells across and 1 more down. The info panel figures
    // use the current PANEL_SIZE, which is not recalculated here as the brick size changes.
    int pitX = 2+pit.getPitWidth()*Brick.getSize(); 
    int pitY = 1+pit.getPitHeight()*Brick.getSize(); 
    int infoX = infoPanel.getWidth(); 
    int infoY = infoPanel.getHeight(); 

    // check the width    
    if (pitX+infoX>canvasX) 
        b=false;
    // check the height
    if (pitY>canvasY || infoY>canvasY) 
        b=false;
    
    // if it fails, decrement back down to a more reasonable size.
    if (!b) Brick.setSize(Brick.getSize()-1);
    
    // On false the brick size has already been reduced by one.
    return b;
}

// setLayout: position the pit and the info panel so that they are centred on the display.
public void setLayout() 
{
    int canvasX = screenTitle.getWidth();         
    int canvasY = screenTitle.getHeight();        
    int pitX = 2+pit.getPitWidth()*Brick.getSize(); 
    int pitY = 1+pit.getPitHeight()*Brick.getSize(); 
    int infoX = infoPanel.getWidth(); 
    int infoY = infoPanel.getHeight(); 
    int areaX = pitX+infoX;
    int areaY ;
    
    // The whole layout is as tall as the taller of the pit and the panel; the shorter one is
    // centred vertically within that height.
    if (pitY>infoY) areaY = pitY; else areaY = infoY;
    
    if (pitY>infoY)
    {
        pit.setX(0+(canvasX-areaX)/2);              
        pit.setY(0+(canvasY-areaY)/2);  
        // The panel's x is its centre, so half its width is added after the pit. A canvas 128 wide
        // with a pit of 92 and a panel of 34 puts the pit at x 1 and the panel centre at 1+92+17 =
        // 110.
        infoPanel.setX(0+(canvasX-areaX)/2+pitX+infoX/2); 
        infoPanel.setY(0+(canvasY-areaY)/2+(pitY-infoY)/2);  
    }else
    {
        pit.setX(0+(canvasX-areaX)/2);
        pit.setY(0+(canvasY-areaY)/2+(infoY-pitY)/2);
        infoPanel.setX(0+(canvasX-areaX)/2+pitX+infoX/2);
        infoPanel.setY(0+(canvasY-areaY)/2);
    }
}
}
