/*
 * Base for world objects that keep a fixed-point position with derived grid cell, screen point and
 * depth, and are ticked and drawn by subclasses.
 */
package com.ixvovio.game;

import javax.microedition.lcdui.Graphics;

public abstract class Entity {

    protected int screenX;
    protected int screenY;
    protected long fixedX;
    protected long fixedY;
    public int col;
    public int row;
    public int depth;
    
    abstract void tick();

    abstract void render(Graphics g);
    
    public boolean isInside(int minX, int maxX, int minY, int maxY) {
	return this.screenX > minX && this.screenX < maxX && this.screenY > minY && this.screenY < maxY;
    }

}
