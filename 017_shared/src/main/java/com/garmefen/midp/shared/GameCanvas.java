/*
 * Base for game screens drawn on a FullCn: subclasses supply paint and override the empty input
 * handlers, while DefaultCanvas calls paintCanvas and the handlers from its own events. The
 * visible flag gates both painting and repaint requests, so nothing is drawn until
 * setVisible(true), which also asks for the first repaint.
 */
package com.garmefen.midp.shared;

import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public abstract class GameCanvas implements CommandListener {

    private FullCn canvas;
    /**
     * Starts false, so paint and repaint do nothing until the screen is shown.
     */
    boolean visible;

    public GameCanvas(FullCn canvas) {
        this.canvas = canvas;
    }


    /**
     * Probes each Nokia UI and sound class by name; if all load, NokiaCanvas is created
     * reflectively, and if any lookup or instantiation throws an Exception, a DefaultCanvas is
     * returned instead.
     */
    public static FullCn createCanvas() {
        try {
            Class.forName("com.nokia.mid.ui.DirectGraphics");
            Class.forName("com.nokia.mid.ui.DeviceControl");
            Class.forName("com.nokia.mid.ui.DirectUtils");
            Class.forName("com.nokia.mid.ui.FullCanvas");
            Class.forName("com.nokia.mid.sound.SoundListener");
            Class.forName("com.nokia.mid.sound.Sound");
            return (FullCn) Class.forName("com.garmefen.midp.shared.NokiaCanvas").newInstance();
        } catch (Exception e) {
            return new DefaultCanvas();
        }
    }

    public FullCn getCanvas() {
        return canvas;
    }

    /**
     * Treats its argument as a game action: the canvas first turns it into its key code for that
     * action, and that code's name is returned.
     */
    public String getKeyName(int keyCode) {
        return canvas.getKeyName(canvas.getKeyCode(keyCode));
    }

    public void keyRepeated(int code) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void keyPressed(int keyCode) {
    }

    /**
     * Returns the canvas's game action when it is one of the nine standard ones; otherwise keypad
     * keys are mapped, e.g. KEY_NUM2 to UP and '#' to GAME_D, so callers may get either a game
     * action or a raw code.
     */
    public int key2game(int keyCode) {
        int gameAction;
        switch (gameAction = canvas.getGameAction(keyCode)) {
            case javax.microedition.lcdui.Canvas.UP:
            case javax.microedition.lcdui.Canvas.DOWN:
            case javax.microedition.lcdui.Canvas.LEFT:
            case javax.microedition.lcdui.Canvas.RIGHT:
            case javax.microedition.lcdui.Canvas.FIRE:
            case javax.microedition.lcdui.Canvas.GAME_A:
            case javax.microedition.lcdui.Canvas.GAME_B:
            case javax.microedition.lcdui.Canvas.GAME_C:
            case javax.microedition.lcdui.Canvas.GAME_D:
                return gameAction;
            default:
                // No game action for this key: map the keypad digits, '*' and '#' instead
                switch (keyCode) {
                    case javax.microedition.lcdui.Canvas.KEY_POUND:
                        return javax.microedition.lcdui.Canvas.GAME_D;
                    case javax.microedition.lcdui.Canvas.KEY_STAR:
                        return javax.microedition.lcdui.Canvas.GAME_C;
                    case javax.microedition.lcdui.Canvas.KEY_NUM2:
                        return javax.microedition.lcdui.Canvas.UP;
                    case javax.microedition.lcdui.Canvas.KEY_NUM4:
                        return javax.microedition.lcdui.Canvas.LEFT;
                    case javax.microedition.lcdui.Canvas.KEY_NUM5:
                        return javax.microedition.lcdui.Canvas.FIRE;
                    case javax.microedition.lcdui.Canvas.KEY_NUM6:
                        return javax.microedition.lcdui.Canvas.RIGHT;
                    case javax.microedition.lcdui.Canvas.KEY_NUM7:
                        return javax.microedition.lcdui.Canvas.GAME_A;
                    case javax.microedition.lcdui.Canvas.KEY_NUM8:
                        return javax.microedition.lcdui.Canvas.DOWN;
                    case javax.microedition.lcdui.Canvas.KEY_NUM9:
                        return javax.microedition.lcdui.Canvas.GAME_B;
                }
                // Unmapped keys such as KEY_NUM0, KEY_NUM1 and KEY_NUM3 come back unchanged.
                return keyCode;
        }
    }


    public boolean isVisible() {
        return visible;
    }

    /**
     * Setting false only stops later paints and repaint requests.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible)
            repaint();
    }


    public void commandAction(Command c, Displayable d) {
    }


    void paintCanvas(Graphics g) {
        if (visible) paint(g);
    }


    public abstract void paint(Graphics g);

    public int getWidth() {
        return canvas.getWidth();
    }

    public int getHeight() {
        return canvas.getHeight();
    }

    /**
     * Requests made while hidden are dropped, not deferred.
     */
    public void repaint() {
        if (visible)
            canvas.repaint();
    }

}
