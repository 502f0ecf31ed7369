/*
 * A fixed track sprite read from a three-entry row (kind, screen x, screen y). The kind selects
 * the entry in GameUi.trackRouteData that gives the sprite's extent, its source image and its draw
 * data.
 */
package com.ixvovio.game;

import javax.microedition.lcdui.Graphics;

public class Pickup extends Entity
{
   public boolean active;
   private long boundLeft;
   private long boundTop;
   private byte kind;
   private byte variant;
   
   /**
    * Tests overlap with the box n..n2 by n3..n4. boundLeft and boundTop hold the right and bottom
    * edges, that is the screen position plus the sprite size.
    */
   public boolean isInside(final int n, final int n2, final int n3, final int n4) {
      return this.active && this.boundLeft > n && screenX < n2 && this.boundTop > n3 && screenY < n4;
   }
   
   public void init(final short[] array) {
      this.active = true;
      this.kind = (byte)array[0];
      final short[] spriteRef = GameUi.trackRouteData[0][this.kind][0];
      this.screenX = array[1];
      this.screenY = array[2];
      this.boundLeft = this.screenX + spriteRef[4];
      this.boundTop = this.screenY + spriteRef[5];
      this.variant = (byte)spriteRef[6];
      // Kinds 0 and 1 take a fixed depth far below any screen coordinate. The other kinds use
      // their bottom edge as depth.
      switch (this.kind) {
         case 0:
         case 1: {
            this.depth = -800000;
            break;
         }
         default: {
            this.depth = (int)this.boundTop;
            break;
         }
      }
   }
   
   public void render(final Graphics graphics) {
      if (this.active) {
         GameUi.drawSprite(graphics, (this.variant == 0) ? GameUi.spriteSheet : GameUi.pointsImage, this.screenX, this.screenY, GameUi.trackRouteData[0][this.kind], 0, 1);
      }
   }
   
   @Override
   void tick() {
   }
}
