/*
 * Stand-in for the Motorola class com.hellomoto.fullscreen.FullCn, which no registry serves:
 * a Canvas that covers the whole screen.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {

    public FullCn() {
        setFullScreenMode(true);
    }
}
