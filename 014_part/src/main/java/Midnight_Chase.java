import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * This class provides the Applications life cycle methods, the main screen
 * and the storage of the scores in the RMS.
 */
public class Midnight_Chase extends MIDlet implements CommandListener {
	
	private Display display; 
	private Form fmMain;//the main screen
	private Command cmExit, cmStart,cmBack;
	private MCAnimationCanvas canvas;	
	

	/** Private instance of the RecordStore. */
	private RecordStore MC_rs= null; 
	/**
	 * Record ids 1, 2 and 3 in this store hold the present, last and best score.
	 */
	static final String REC_STORE = "MidnightChaseScores";
	private int scoreArray[];
	private int TheScore[];
	private int bestScore, lastScore, presentScore;
	private int Turns;//this is were the turn score is saved before it is saved to the RMS
	private Alert alAlert; //score displayed here
	private boolean storeExits=true; 
	int gameCounter=0;
	Image im = null;
  
	
	public Midnight_Chase(){
		display = Display.getDisplay(this);
		canvas = new MCAnimationCanvas(this);
	// 	Display the user interface
		fmMain = new Form("Midnight Chase");
		cmStart = new Command("Start", Command.SCREEN, 1);
		cmExit = new Command("Exit", Command.EXIT, 1);
          
    //Add an image
		try {im = Image.createImage("/smallLogo2.png");
    	
		fmMain.append(new ImageItem(null, im, Item.LAYOUT_CENTER, null));
    
    	} catch (Exception e){
       	System.out.println("error with image load: "+e);    
    	  } 

        fmMain.append("\nMidnight Chase.\nCopyright Example Studio 2003.\n**Instructions**\n2-GearUp\n4-Left\n6-Right\n8-GearDown");
        fmMain.addCommand(cmStart);
        fmMain.addCommand(cmExit);	
        fmMain.setCommandListener(this);
        
        scoreArray= new int[3];
        TheScore= new int[3];
	}
	
 /**
     * Display the user interface.
     */
    public void startApp() {
		display.setCurrent(fmMain);	
	}
	/* Returns to the main screen.
     */
    public void CloseApp() {		
	display.setCurrent(fmMain);
  }

    public void pauseApp() {

	}
	/**
     * Called by the system before exiting; there is nothing to release.
     *
     * @param unconditional Ignored.
     */
    public void destroyApp(boolean unconditional) {
    	}



	public void commandAction(Command c, Displayable d) {
	 if (c == cmExit) {
		destroyApp(false);
		notifyDestroyed();
		} else if (c == cmStart) {  
		display.setCurrent(canvas);
		canvas.repaint();
		
		// On failure this sets storeExits to false, which is only ever true again after a
		// successful create.
		openRecStore(); 
			// Creates the three records, each starting at 1, before any game has to read or update
			// them.
			if (storeExits==false){//the code passees through here only once 
			for (int i=0; i<3; i++) 	TheScore[i]=1;//set all to 1
			openRecStoreCreate();//create a new rms store
			writeFirstData(TheScore);//save the initial value of 1
			closeRecStore();
			} else {
			closeRecStore();//just close the store since it exists
        	}
        	if (gameCounter==0){            
                 // Deletes the higher index first so that index 0 still points at the first item.
                 fmMain.delete(1);//delete the image item.
                 fmMain.delete(0);//delete and re-build the game description screen            	           
                 fmMain.append("www.publisher.example"+
            	               " presents Midnight Chase."+
            	               " Copyright Example Studio 2003");            	               
            	 im=null;//dispose it  
                }          
            gameCounter++;
            // The canvas starts itself on the first Start, so it is only reset from the second
            // Start on.
            if (gameCounter>1) {

            canvas.reStartSA();//reset sa not animation method on canvas.            	 
          		canvas.showNotify();
            }
        }
    }
    
    public void displayScore(){
        // lastScore was read from record 2 before this game overwrote it, so it shows the previous
        // game's score.
        alAlert= new Alert("Score", "\nScore:\n"+Turns+
                "\nLast Score:\n"+lastScore+
                "\nBest Score\n"+TheScore[2], null, null);
        alAlert.setTimeout(Alert.FOREVER);//remove the timer       
		// The alert stays until dismissed, and the main form is shown after it.
		display.setCurrent(alAlert,fmMain);
	}

//********************************************************************************  

	public void openRecStoreCreate(){ 
	// this method opens the rms store, creating it if it does not exist. 
		try{
			MC_rs = RecordStore.openRecordStore(REC_STORE, true);
			storeExits=true;
			} catch(Exception e){
			storeExits=false;
			System.out.println(" there is an error in openRecStoreCreate:  "+e);					
	}
 }

public void writeFirstData(int[] TheScore){
//write streams to save 
	try{
		ByteArrayOutputStream byteArrayStream= new ByteArrayOutputStream();
		DataOutputStream outputStream= new DataOutputStream(byteArrayStream);            
		int counter=1;
            
        // On a new store addRecord hands out ids 1, 2 and 3 in this order, which writeStream
        // relies on.
        for (int i=0; i<TheScore.length;i++){
            //write the contents to the stream
            outputStream.writeInt(TheScore[i]); 

            outputStream.flush();
            // convert stream to byte array
            byte[] temporaryArray= byteArrayStream.toByteArray();
            
            // write data to recordstore
            MC_rs.addRecord (temporaryArray, 0, temporaryArray.length); 
            
            // Clears the buffer so that each record holds exactly one 4-byte int.
            byteArrayStream.reset();            
            counter++;
        }		
          	    
		// close output streams
        byteArrayStream.close();
        outputStream.close();

	} catch(Exception e){System.out.println(" there is an error in write streams1:  "+e);}				
 }

/**
 * Must be called before RMSScore, which reads Turns.
 */
public void RRScore(int aPUnit){
	//passes in the score from the canvas
	Turns =aPUnit;
}
//*********THIS BIT DEALS WITH CALCULATING AND UPDATING ThE RMS WITH SCORES*****
public void RMSScore(){
	// Reading comes before calculating because the best score is taken from the store; the store
	// is closed before the alert is shown.
	openRecStore();
	readSream();	
	calculateScore();
	writeScores();
	closeRecStore();
	displayScore();
}

public void openRecStore(){	
	try{
		MC_rs = RecordStore.openRecordStore(REC_STORE, false);
		} catch(Exception e){
		storeExits=false;
	}
}

public void closeRecStore(){ 
 	try{
	MC_rs.closeRecordStore(); 
	} catch(Exception e){System.out.println(" there is an error closing  the RMS:  "+e);
 }
}

public void writeScores(){
	//get the received scores from the AniCanvas and place them into the TheScore array
	TheScore[0]=Turns;
}

public void writeStream(int[] TheScore){
//write streams to save 
	try{
		ByteArrayOutputStream byteArrayStream= new ByteArrayOutputStream();
		DataOutputStream outputStream= new DataOutputStream(byteArrayStream);            
		int counter=1;
            
        // The loop uses the parameter, which hides the field of the same name.
        for (int i=0; i<TheScore.length;i++){
            //write the contents to the stream
            outputStream.writeInt(TheScore[i]); 

            outputStream.flush();
            // convert stream to byte array
            byte[] temporaryArray= byteArrayStream.toByteArray();
            
            // write data to recordstore
            MC_rs.setRecord(counter,temporaryArray, 0, temporaryArray.length); 
            
            byteArrayStream.reset();            
            counter++;
        }		
          	    
		// close output streams
        byteArrayStream.close();
        outputStream.close();

	} catch(Exception e){System.out.println(" there is an error in write streams:  "+e);}				
 }


public void readSream(){
     
	 try{
     // Reused for every record, and getRecord writes from offset 0.
     byte[] byteArray= new byte[50];
     //Create the ByteArrayInputStream object to be a feeding mechanism
     // for the data input stream.
     ByteArrayInputStream byteArrayStream=new ByteArrayInputStream(byteArray);
     // Create DataInputStream using ByteArrayInputStream object
     DataInputStream inputStream=new DataInputStream(byteArrayStream);
                  
     for(int i=1; i <= MC_rs.getNumRecords(); i++) {
        // Obtain the data from the score recordstore nd place it into the byte array
        MC_rs.getRecord(i, byteArray, 0);
        
        // Read the input records with previous conversion
        scoreArray[i-1]=inputStream.readInt();        

        // Rewinds to the start of the buffer, so the next readInt takes the first 4 bytes of the
        // next record.
        byteArrayStream.reset();
     }          
       presentScore=scoreArray[0]; 
       lastScore=scoreArray[1]; 
       bestScore=scoreArray[2];
       
       //close streams
       byteArrayStream.close(); 
       inputStream.close();
                   
    }catch(Exception e){System.out.println(" there is an error in read streams1:  "+e);} 
 }

public void calculateScore(){//takes in the turn score from sender
 	presentScore=Turns;//set the present score to be equal to the turn score
 
	TheScore[0]=Turns;
	// The last score becomes this game's score, so the next read returns it as "last".
	TheScore[1]=Turns; 
       
	// Keeps the larger value; for example, with Turns 7 and a stored best of 5, record 3 becomes
	// 7.
	if (Turns>bestScore) {
		TheScore[2]=Turns; 
	} else {
		TheScore[2]=bestScore;
	}
		writeStream(TheScore);//save the score to the RMS             

 }        

}
