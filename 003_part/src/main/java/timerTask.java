import java.util.Random;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
This class extends the TimerTask to do the job of continuous calling

*/
class timerTask extends TimerTask
{
	private GameCanvas canvas;

	private Random random;
	/**
	* its the variable to check the number of loops
	*/
	int counter = 0;
	/**
	* its the variable to check the number of loops
	*/
	int count1 = 0;

	/**
	* this is the temporary varaible
	*/
	int tt = 0;

	int X = 5, Y = 5;

	int ss = 0, ss1 = 0, ss2 = 0;

	/**
	* This is the bool variable to check if the movemnt direction has to be initialized
	*/
	boolean rebounce = true;

	/**
	The constructor
	@param canvas the reference that has to be passed
	*/
	public timerTask(GameCanvas canvas)
	{
		random = new Random();
		this.canvas = canvas;

	}


	/**
	Called by the environment at timed intervalls
	*/
	public final void run()
	{

		counter++;
		((Canvas) canvas).repaint();
	}
}
