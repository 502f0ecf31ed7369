import java.util.TimerTask;

/**
 * Runs on a timer; each tick redraws the canvas and can replay a held key.
 */
public class MCAnimateTimerTask extends TimerTask{
	
	private MCAnimationCanvas canvas;
	
	int m_gameAction;	
	boolean repeatKey=false;
	 
	 public MCAnimateTimerTask(MCAnimationCanvas c) {
				 this.canvas = c;
				 }

			 public final void run() {

			 //this calls the repaint method to refresh the canvas screen.
				canvas.repaint();	
				
				// Resends the stored action every tick while set, so a held key keeps acting.
				if (repeatKey){
					canvas.keyPressed(m_gameAction);
				}

				 }
}
