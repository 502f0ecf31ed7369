/*
 * A guide point with a catch area. containsPoint accepts points that lie strictly within radius of
 * (x, y) on both axes, or that lie inside a circle around anchorX, anchorY whose squared radius is
 * anchorRadiusSq.
 */
package com.ixvovio.game;

public class Marker
{
   public int x;
   public int y;
   private int anchorX;
   private int anchorY;
   private int radius;
   private int anchorRadiusSq;
   
   public Marker(final int x, final int y, final int radius) {
      this.x = x;
      this.y = y;
      this.radius = radius;
   }
   
   /**
    * With radius 30 at (100,100), the point (129,71) is inside but (129,70) is not, because the
    * test is strict.
    */
   public boolean containsPoint(final int n, final int n2) {
      return (this.anchorX - n) * (this.anchorX - n) + (this.anchorY - n2) * (this.anchorY - n2) < this.anchorRadiusSq || (Math.abs(this.x - n) < this.radius && Math.abs(this.y - n2) < this.radius);
   }
}
