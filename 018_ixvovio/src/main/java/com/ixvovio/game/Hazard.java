/*
 * A world object that a Walker can set off and, in modes 0 and 1, kick into a short hop through
 * the air. init places it on a world cell and sets flags by mode, onPlayerNear reacts when a
 * Walker comes within range, tick moves it while it is airborne, and render draws its icon. Its
 * position is kept both as whole cells (col, row) and in 10-bit fixed point (fixedX, fixedY).
 * While airborne, tick rebuilds the cells and the screen position from the fixed-point values.
 */
package com.ixvovio.game;

import javax.microedition.lcdui.Graphics;

public class Hazard extends Entity
{
   private byte mode;
   private byte phase;
   private long height;
   private long velocityX;
   private long velocityY;
   private long gravity;
   private int age;
   public boolean active;
   public boolean hostile;
   private boolean grounded;
   private int sightRange;
   private boolean chasesPlayer;
   private int screenY2;
   
   public void init(final short col, final short row, final byte mode) {
      this.col = col;
      this.row = row;
      // Multiplying by 1024 moves the cell into the 10-bit fixed point that tick integrates, so
      // col 5 becomes 5120.
      this.fixedX = col * 1024;
      this.fixedY = row * 1024;
      this.screenX = GameUi.subtractAngles(col, row);
      this.screenY = GameUi.scaleSpeed(col, row);
      this.depth = this.screenY - 8;
      this.mode = mode;
      this.phase = 0;
      this.active = true;
      this.grounded = true;
      this.chasesPlayer = false;
      this.hostile = true;
      this.sightRange = 160;
      this.age = 0;
      // The cases fall through. Mode 4 or 5 sets chasesPlayer, age 6, row+4, not hostile and depth
      // -100000; mode 0 gets the last four of these, mode 1 only row+4 and not hostile, and mode 2
      // only not hostile. Any other mode stays hostile, with sightRange 250.
      switch (this.mode) {
         case 4:
         case 5: {
            this.chasesPlayer = true;
         }
         case 0: {
            this.age = 6;
         }
         case 1: {
            this.row += 4;
         }
         case 2: {
            this.hostile = false;
            this.depth = -100000;
            break;
         }
         default: {
            this.sightRange = 250;
            this.age = 0;
            break;
         }
      }
   }
   
   /**
    * Nothing happens while the hazard is inactive or airborne, or when the walker has escaped.
    * sightRange is compared with the squared cell distance, so 160 reaches about 12 cells: dx 8
    * and dy 9 give 145, which triggers.
    */
   public void onPlayerNear(final Walker walker) {
      if (this.active && this.grounded) {
         if (walker.escaped) {
            return;
         }
         final int n = walker.col - this.col;
         final int n2 = walker.row - this.row;
         if (n * n + n2 * n2 < this.sightRange) {
            switch (this.mode) {
               case 2: {
                  walker.startTurn(false, true);
                  break;
               }
               case 4:
               case 5: {
                  walker.onPickup(this);
                  this.active = false;
                  break;
               }
               case 0:
               case 1: {
                  // A standing walker does not kick mode 0 or 1. A moving one launches it, and
                  // mode 0 is also passed to onPickup.
                  if (walker.velX == 0L && walker.velY == 0L) {
                     break;
                  }
                  this.launch(walker);
                  if (this.mode == 0) {
                     walker.onPickup(this);
                     break;
                  }
                  break;
               }
               // Any other mode fires once: it deactivates and passes its mode to startEffect.
               default: {
                  this.active = false;
                  walker.startEffect(this.mode);
                  break;
               }
            }
         }
      }
   }
   
   /**
    * Starts a hop with a quarter of the walker's velocity plus a random offset, and an upward
    * speed near 3200 that tick lowers by 240 each tick. Clearing grounded makes onPlayerNear
    * ignore the hazard until it lands.
    */
   public void launch(final Walker walker) {
      this.phase = 2;
      this.velocityX = walker.velX / 4L + GameCanvas.randomOffset(1024);
      this.velocityY = walker.velY / 4L + GameCanvas.randomOffset(1024);
      this.gravity = 3200 + GameCanvas.randomOffset(600);
      this.grounded = false;
   }
   
   public void render(final Graphics graphics) {
      if (!this.active) {
         return;
      }
      // While airborne, a 5x1 black rectangle at the ground point screenY2 sits under the raised
      // icon. age>>1 selects the icon frame.
      if (this.phase == 2) {
         graphics.setColor(0);
         graphics.drawRect(super.screenX - 2, this.screenY2, 5, 1);
      }
      GameUi.drawPlacementIcon(graphics, this.mode, super.screenX, super.screenY, this.age >> 1);
   }
   
   public void tick() {
      if (!this.active) {
         return;
      }
      // A chasing hazard switches itself off once the player is more than 200 cells away on either
      // axis.
      if (this.chasesPlayer) {
         final Entity player = GameCanvas.instance.player;
         if (Math.abs(player.col - this.col) > 200 || Math.abs(player.row - this.row) > 200) {
            this.active = false;
            return;
         }
      }
      if (this.phase == 2) {
         // airborne: integrate the throw in 10-bit fixed point until it lands
         super.depth = this.screenY2;
         // gravity is the vertical speed. Starting at 3200 from height 0, the hazard rises for 13
         // ticks to about 19 pixels (19760 >> 10) and lands on tick 26, when height first drops to
         // -1040.
         this.gravity -= 240L;
         this.height += this.gravity;
         this.fixedX += this.velocityX;
         this.fixedY += this.velocityY;
         super.col = (int)(this.fixedX >> 10);
         super.row = (int)(this.fixedY >> 10);
         ++this.age;
         super.screenX = GameUi.subtractAngles(super.col, super.row);
         this.screenY2 = GameUi.scaleSpeed(super.col, super.row);
         // The icon is lifted above its ground point by the height in whole pixels.
         super.screenY = (int)(this.screenY2 - (this.height >> 10));
         // Landing sets grounded again so onPlayerNear can trigger, sets phase 1, and moves row
         // down by 4, as init does for the modes that fall into case 1.
         if (this.height <= 0L) {
            this.grounded = true;
            this.height = 0L;
            super.depth = super.screenY - 8;
            this.phase = 1;
            if (this.mode == 0) {
               this.age = 6;
            }
            else {
               this.age = 4;
            }
            final Hazard hazard = this;
            hazard.row += 4;
         }
      }
   }
}
