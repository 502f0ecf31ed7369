import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * This Is The MainClass From Where The Game Starts
 *
 *
 */
public class MermaidsLove extends MIDlet implements CommandListener
{


	public  Display display; // This is the display class of the mobile which
	private Timer timer; // A Timer Task is used which calls run function at every 200MilliSeconds
	private timerTask task; // Reference Of TimerTask
	public GameCanvas canvas;
	private Form nameEntry_FORM;
	TextField highScoreName_TF;
	private Command cmdBack;
	int tempvar = 0;

	/**
	* Its the Constructor
	*/
	public MermaidsLove()
	{
		display = Display.getDisplay(this);
	}


	/**
	 *	In This function we call CreateGameCanvas Function to which create a GameCanvas which plays and renders games
	 */
	protected void startApp()
	{
		if (canvas == null)
		{
			CreateGameCanvas();
		}
		else
		{
			display.setCurrent(canvas);
		}
	}

	/**
	 * This is the function which creates the GameCanvas and other required things like TimerTask etc
	 */
	public void CreateGameCanvas()
	{
		canvas = new GameCanvas(this);
		display.setCurrent(canvas);

		timer = new Timer();
		task = new timerTask(canvas);
		// The first tick runs at once, then every 200 ms on the Timer thread, and each tick
		// repaints the canvas.
		timer.schedule(task,0,200);

		nameEntry_FORM = new Form("    High Score    ");
		nameEntry_FORM.append("Please Enter Name");
		// The name can hold at most 4 characters.
		highScoreName_TF = new TextField("","",4,TextField.ANY);
		nameEntry_FORM.append(highScoreName_TF);

		cmdBack = new Command("Save", Command.BACK, 1);
		nameEntry_FORM.addCommand(cmdBack);
		nameEntry_FORM.setCommandListener(this);
	}


	/**
	 * We Dont Use This Function.
	 */
	protected void pauseApp()
	{
	}

	/**
	 * This function is called when the application is destroy
	 */
	protected void destroyApp(boolean unconditional)
	{
		timer.cancel();
		System.gc();
		display.setCurrent(null);
		canvas.destroy();
	}


	/**
	 * We Use This Function to Distroy the Game. This is just safe program practice. Whenever you need to exit the game you should acll this function.
	 */
	public void exitMIDlet()
	{
		// Cleanup runs before notifyDestroyed, because the MIDlet must not be used after that
		// call.
		destroyApp(true);
		notifyDestroyed();
	}


	/**
	 * When We Reach A HighScore We Need To EnterName. So we display the Form Using this Function
	 */
	public void ShowForm()
	{
		display.setCurrent(nameEntry_FORM);
	}


	/**
	 *  This function will be called when a any command on the form is pressed
	 */
	public void commandAction(Command c, Displayable d)
	{
		// The form's only command is BACK. On page 11 it leaves the game and sets option 1. On any
		// other page it saves the entered score.
		if (c.getCommandType() == Command.BACK)
		{
			if(canvas.page == 11)
			{
				canvas.CurrentOption = 1;
				canvas.ingame = false;
			}
			else
			{
				// Name, slot and score must all be set before saveRecords is called.
				GameDataManager.nameStr = highScoreName_TF.getString();
				GameDataManager.number = canvas.wheretoinsert();
				// setting the value for score so it can be saved
				GameDataManager.Score = GameCanvas.Score;
				//calling the GameDataManager method to save the name and score
				GameDataManager.saveRecords();

				//as we saved the data again we read from the record to give ordered list
				GameCanvas.gdm.object.getRecords();

				canvas.page= 11;
			}
		}
		// Every command returns to the canvas.
		display.setCurrent(canvas);
		System.gc();
	}



}
