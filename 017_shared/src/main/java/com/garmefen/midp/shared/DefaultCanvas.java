/*
 * Forwards painting, key and pointer events to the GameCanvas passed to set, and reports that
 * commands are supported; set must run before the first event arrives, since every forwarding
 * method dereferences gameCanvas.
 */
package com.garmefen.midp.shared;

import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Graphics;

public final class DefaultCanvas extends FullCn implements CanvasInterface {

    private GameCanvas gameCanvas;

    public void set(GameCanvas gameCanvas) {
        this.gameCanvas = gameCanvas;
    }

    public void paint(Graphics g) {
        gameCanvas.paintCanvas(g);
    }

    public boolean supportCommands() {
        return true;
    }

    public void keyPressed(int keyCode) {
        gameCanvas.keyPressed(keyCode);
    }

    public void pointerPressed(int x, int y) {
        gameCanvas.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        gameCanvas.pointerDragged(x, y);
    }

    public void keyRepeated(int code) {
        gameCanvas.keyRepeated(code);
    }

}
