/*
 * Builds and shows the game-over form from the current game score, offering a name field only when
 * that score beats the score board's lowest entry. Its command handler then saves the name and
 * score to the board, when a field was shown, and returns to the title screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class ScreenGameOver implements CommandListener {
	
	private Command CMD_OK      = new Command("Ok", Command.OK, 1);
	private Command CMD_OK_BACK = new Command("Ok", Command.BACK, 1);
	
	private Metris   metris;
	private Display  display;
	private Form     form;
	private TextField nameTextField;

	public ScreenGameOver(Metris metris) {
		this.metris = metris;
		display = Display.getDisplay(metris);
	}

	public void display() {
		form = new Form("Game Over");
		form.append("Your score: " + metris.screenGame.score + "\n");
		// A score equal to the bottom score does not qualify; nameTextField is nulled otherwise so
		// the handler skips the board update.
		if(metris.screenGame.score > metris.scoreBoard.getBottomScore()) {
			form.append(metris.scoreBoard.getScorePosition(metris.screenGame.score) + " place!");
			this.nameTextField = new TextField("Name:", "", 16, TextField.ANY);
			form.append(nameTextField);
			form.addCommand(CMD_OK_BACK);
		} else {
			this.nameTextField = null;
			form.addCommand(CMD_OK);
		}
		form.setCommandListener(this);
		display.setCurrent(form);
	}
	
	public void commandAction(Command c, Displayable s) {
		if(c.getLabel().equals("Ok")) {
			if(nameTextField != null) metris.scoreBoard.update(nameTextField.getString(), metris.screenGame.score);
			metris.screenTitle.display();
		}
	}
}
