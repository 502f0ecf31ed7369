package com.garmefen.midp.shared;

/**
 * What a full-screen canvas returned by GameCanvas.createCanvas offers its caller besides Canvas.
 */
public interface CanvasInterface {

    /** Hands painting and input on to the given GameCanvas. */
    void set(GameCanvas gameCanvas);

    boolean supportCommands();
}
