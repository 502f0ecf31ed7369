/*
 * Runs the game as a MIDlet: it shows a logo screen at start and later builds the game canvas and
 * a name-entry form. The form's single Save command either returns the canvas from page 99 to page
 * 2, or stores the typed name as the high-score name, saves and reloads the records, and sets page
 * 99. CreateGameCanvas must run before commandAction or destroyApp, because both use the canvas it
 * creates.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class randomLines extends MIDlet implements CommandListener {
	public Display display;
	public randomLinesCanvas canvas;
	public LogoCanvas lg;
	private Form nameEntry_FORM;
	TextField   highScoreName_TF;
	private Command cmdBack;

	int tempvar=0;

	public randomLines() {
		lg = new LogoCanvas(this);
		display = Display.getDisplay(this);
	}
	public void ShowForm(){
		display.setCurrent(nameEntry_FORM);
	}
	/**
	 * The Save command is registered with type BACK, so it is the command that reaches the branch
	 * below.
	 */
	public void commandAction(Command c, Displayable d)
   	{ 
		if (c.getCommandType() == Command.BACK) 
     	{ 
			// Example: with page 99 a Save only sets page 2, and no name is stored.
			if(canvas.page == 99)
				canvas.page = 2;
			else{
				// save the entered high score name, then reload the records
				GameDataManager.nameStr = highScoreName_TF.getString();
			    randomLinesCanvas.gdm.saveRecords();
			    randomLinesCanvas.gdm.object.getRecords();
			    canvas.page=99;
			    canvas.ingame=false;
			}
			display.setCurrent(canvas);
		 }
	   	 // This runs after every command, including ones that are not of type BACK.
	   	 System.gc();
     }
	public void CreateGameCanvas()
	{
		canvas= new randomLinesCanvas(this);
		nameEntry_FORM = new Form("    Enter Name    ");
		nameEntry_FORM.append("Please Enter Name");
		// The text field holds at most 10 characters of any kind.
		highScoreName_TF = new TextField("", "", 10, TextField.ANY);
		nameEntry_FORM.append(highScoreName_TF);
		cmdBack = new Command("Save", Command.BACK, 1);
		nameEntry_FORM.addCommand(cmdBack);
		nameEntry_FORM.setCommandListener(this);
	}
	protected void startApp()
    {
        display.setCurrent(lg);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean arg0)
    {
    	display.setCurrent(null);
    	// canvas is null until CreateGameCanvas has run.
    	canvas.destroy();
    }

    public void exitMIDlet()
    {
    	destroyApp(true);
        notifyDestroyed();
    }
}
