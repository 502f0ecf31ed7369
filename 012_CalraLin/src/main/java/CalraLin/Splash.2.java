package CalraLin;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Splash extends Canvas implements CommandListener{
    private Image splashImage;
    Timer timer;

    public Splash() {
	try {
	    jbInit();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void jbInit() throws Exception {
	try {
	    splashImage = Image.createImage("/CalraLin/splash.png");
	} catch (Exception e) {
	    e.printStackTrace();
	    splashImage = null;
	}
	setCommandListener(this);		
	timer	= new Timer();
	// After 3000 ms SplashTask shows the main menu unless a key press cancels the timer first.
	timer.schedule(new SplashTask(),3000);	
	repaint();//fullrepaint
    }   
    
    public void commandAction(Command cmd, Displayable disp)  {
    }
    public static void back(){
	Display.getDisplay(GameMIDlet.instance).setCurrent(GameMIDlet.mainMenu);	
    }
    protected void keyPressed(int keyCode) {
	// Cancelling stops the pending task from calling back() once the menu is already shown.
	timer.cancel();
	back();
    }
    protected void paint(Graphics g) {	
	g.setColor(0xFFFFFF); //set white bg
	g.fillRect(0,0,getWidth(),getHeight());//fill bg
	g.setColor(0); //black font
	String ver = ((MIDlet)GameMIDlet.instance).getAppProperty("MIDlet-Version");
	int x,y;
	if (ver == null){
	   x= 1;y = 0;
	}else{
	   // Expects one-digit parts at positions 0 and 2, e.g. "1.2" gives x=1, y=2.
	   x = Integer.parseInt(ver.substring(0, 1));
	   y = Integer.parseInt(ver.substring(2, 3));
	}
	if (splashImage != null) {
	    g.drawImage(splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
	    Digit.drawHDigit(g, 3+1, 46+1, x, 2);
	    // One pixel at (8,51), between the two digits.
	    g.drawLine(7+1, 50+1, 7+1, 50+1);
	    Digit.drawHDigit(g, 9+1, 46+1, y, 2);
	} else {
	    g.drawString("mobile Blocks " + ver,3, 3,  Graphics.LEFT | Graphics.TOP);
	}
    }
}
