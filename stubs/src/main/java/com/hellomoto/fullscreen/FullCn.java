/*
 * Stand-in for the Motorola class com.hellomoto.fullscreen.FullCn, which no registry serves:
 * a Canvas whose commands stay on the soft keys, as DefaultCanvas.supportCommands says. It is
 * left out of full-screen mode, where this emulator shows no command.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {
}
