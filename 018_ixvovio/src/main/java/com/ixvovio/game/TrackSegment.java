/*
 * One piece of the course, read from a short row holding type, direction, left, top, width, height
 * and, for curved types, a band width at index 6. Type 0 is an axis-aligned box, types 1 to 4 are
 * quarter-circle pieces pivoting on a corner, and Track does not hit-test type -1. load derives
 * the box, the projected corners, the pivot, the bounds and the screen points used for drawing.
 * Track then calls containsPoint, isVisible and paint, and isCloser compares how near two Walkers
 * are to an anchor edge chosen by direction.
 */
package com.ixvovio.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TrackSegment
{
   private Integer[] cache;
   private byte type;
   public int left;
   public int right;
   public int top;
   public int bottom;
   public int index;
   public int width;
   public int height;
   /**
    * When true, anchorX holds a row (top or bottom) and isCloser compares rows; otherwise anchorX
    * holds a column.
    */
   private boolean anchorAtEnd;
   private int anchorX;
   public int bottomLeftX;
   public int topRightX;
   public int bottomRightY;
   public int topLeftY;
   /**
    * The projected screen points of the four box corners as {x, y}: 0 top-left, 1 top-right, 2
    * bottom-left, 3 bottom-right.
    */
   public int[][] corners;
   private int hotX;
   private int hotY;
   private int innerRadiusSq;
   private int radiusSq;
   public int innerRadius;
   public int radius;
   public int minX;
   public int maxX;
   public int minY;
   public int maxY;
   public int pivotX;
   public int pivotY;
   public byte direction;
   /**
    * Four unit vectors in 10-bit fixed point, going from the y axis to the x axis; each has a
    * length of about 1024, since 512²+887² ≈ 1024².
    */
   private static final short[][] OFFSETS;
   private int midX;
   private int midY;
   
   static {
      OFFSETS = new short[][] { { 0, 1024 }, { 512, 887 }, { 887, 512 }, { 1024, 0 } };
   }
   
   public TrackSegment() {
      this.cache = null;
      this.corners = new int[4][2];
   }
   
   public byte getType() {
      return this.type;
   }
   
   /**
    * Appends guide Markers for this piece to vector, in reverse order when direction is 1.
    */
   public void addGuidePoints(final Vector vector) {
      if (this.type != 0) {
         int n = 1;
         int n2 = 1;
         // The signs turn the OFFSETS into the box from the pivot corner: type 1 flips x, type 3
         // flips both, type 4 flips y and type 2 flips neither.
         switch (this.type) {
            case 1: {
               n = -1;
               break;
            }
            case 3: {
               n = (n2 = -1);
               break;
            }
            case 4: {
               n2 = -1;
               break;
            }
         }
         for (int i = 0; i < TrackSegment.OFFSETS.length; ++i) {
            int n3 = i;
            if (this.direction == 1) {
               n3 = TrackSegment.OFFSETS.length - i - 1;
            }
            // Places four markers of half-size 30 on the arc midway between the inner and outer
            // radius. With radius 100, innerRadius 60, type 2 and OFFSETS[1], (512*160/2)>>10 = 40
            // and (887*160/2)>>10 = 69, so the marker sits at the pivot plus (40, 69).
            vector.addElement(new Marker(this.pivotX + (n * TrackSegment.OFFSETS[n3][0] * (this.radius + this.innerRadius) / 2 >> 10), this.pivotY + (n2 * TrackSegment.OFFSETS[n3][1] * (this.radius + this.innerRadius) / 2 >> 10), 30));
         }
         return;
      }
      // Straight pieces get three markers at the centres of the thirds along the longer axis, each
      // with half-size equal to half the short side plus 5. For top 0 and height 90 they sit at
      // rows 15, 45 and 75, and direction 1 swaps the first and last.
      if (this.width < this.height) {
         final int n4 = this.width / 2 + 5;
         final int n5 = this.left + this.width / 2;
         final int n6 = this.height / 3;
         final int n7 = this.top + n6 / 2;
         int n8 = n7;
         int n9 = n7 + 2 * n6;
         if (this.direction == 1) {
            n8 = n9;
            n9 = n7;
         }
         vector.addElement(new Marker(n5, n8, n4));
         vector.addElement(new Marker(n5, n7 + n6, n4));
         vector.addElement(new Marker(n5, n9, n4));
      }
      else {
         final int n10 = this.height / 2 + 5;
         final int n11 = this.top + this.height / 2;
         final int n12 = this.width / 3;
         final int n13 = this.left + n12 / 2;
         int n14 = n13;
         int n15 = n13 + 2 * n12;
         if (this.direction == 1) {
            n14 = n15;
            n15 = n13;
         }
         vector.addElement(new Marker(n14, n11, n10));
         vector.addElement(new Marker(n13 + n12, n11, n10));
         vector.addElement(new Marker(n15, n11, n10));
      }
   }
   
   public boolean isSegment() {
      return this.type != -1;
   }
   
   public void load(final short[] array, final int index) {
      this.index = index;
      this.type = (byte)array[0];
      this.direction = (byte)array[1];
      this.left = array[2];
      this.top = array[3];
      this.right = this.left + array[4];
      this.bottom = this.top + array[5];
      this.width = this.right - this.left;
      this.height = this.bottom - this.top;
      this.anchorX = this.left;
      this.anchorAtEnd = false;
      // anchorX picks the edge that isCloser measures against. With direction 1, a wide type 0
      // uses left, a tall one uses top, types 1 and 3 use right, and types 2 and 4 keep left.
      // Otherwise, a wide type 0 uses right, a tall one uses bottom, types 1 and 2 use top, and
      // types 3 and 4 use bottom.
      if (this.direction == 1) {
         switch (this.type) {
            case 0: {
               if (this.width > this.height) {
                  this.anchorX = this.left;
                  break;
               }
               this.anchorAtEnd = true;
               this.anchorX = this.top;
               break;
            }
            case 1:
            case 3: {
               this.anchorX = this.right;
               break;
            }
         }
      }
      else {
         switch (this.type) {
            case 0: {
               if (this.width > this.height) {
                  this.anchorX = this.right;
                  break;
               }
               this.anchorAtEnd = true;
               this.anchorX = this.bottom;
               break;
            }
            case 1:
            case 2: {
               this.anchorX = this.top;
               this.anchorAtEnd = true;
               break;
            }
            case 3:
            case 4: {
               this.anchorX = this.bottom;
               this.anchorAtEnd = true;
               break;
            }
         }
      }
      this.midX = (this.left + this.right) / 2;
      this.midY = (this.top + this.bottom) / 2;
      this.corners[0][0] = GameUi.subtractAngles(this.left, this.top);
      this.corners[0][1] = GameUi.scaleSpeed(this.left, this.top);
      this.corners[1][0] = GameUi.subtractAngles(this.right, this.top);
      this.corners[1][1] = GameUi.scaleSpeed(this.right, this.top);
      this.corners[2][0] = GameUi.subtractAngles(this.left, this.bottom);
      this.corners[2][1] = GameUi.scaleSpeed(this.left, this.bottom);
      this.corners[3][0] = GameUi.subtractAngles(this.right, this.bottom);
      this.corners[3][1] = GameUi.scaleSpeed(this.right, this.bottom);
      this.bottomLeftX = this.corners[2][0];
      this.topRightX = this.corners[1][0];
      this.bottomRightY = this.corners[3][1];
      this.topLeftY = this.corners[0][1];
      // Curved types treat array[4] as the outer radius and array[6] as the band width, so
      // innerRadius is radius minus the band. The pivot starts at the top-left corner and moves to
      // the right column for types 1 and 3 and to the bottom row for types 3 and 4. The min and
      // max bounds shrink to the radius square beside the pivot.
      if (this.type != 0 && this.type != -1) {
         this.radius = array[4];
         this.innerRadius = this.radius - array[6];
         this.radiusSq = this.radius * this.radius;
         this.innerRadiusSq = this.innerRadius * this.innerRadius;
         this.pivotX = this.left;
         this.pivotY = this.top;
         this.minX = this.left;
         this.maxX = this.right;
         this.maxY = this.bottom;
         this.minY = this.top;
         switch (this.type) {
            case 1: {
               this.pivotX = this.right;
               this.minX = this.right - this.radius;
               this.maxY = this.top + this.radius;
               break;
            }
            case 2: {
               this.maxX = this.left + this.radius;
               this.maxY = this.top + this.radius;
               break;
            }
            case 3: {
               this.pivotX = this.right;
               this.pivotY = this.bottom;
               this.minX = this.right - this.radius;
               this.minY = this.bottom - this.radius;
               break;
            }
            case 4: {
               this.pivotY = this.bottom;
               this.maxX = this.left + this.radius;
               this.minY = this.bottom - this.radius;
               break;
            }
         }
         // hotX and hotY are the projected pivot, where paint draws the icon of a curved piece.
         this.hotX = GameUi.subtractAngles(this.pivotX, this.pivotY);
         this.hotY = GameUi.scaleSpeed(this.pivotX, this.pivotY);
      }
      // Only type 0 builds a point cache: wide pieces from the top edge (corner 0 to 1), tall ones
      // from the left edge (corner 2 to 0) with the flag set to true. Other types leave cache
      // unchanged, which is null after construction.
      switch (this.type) {
         case 0: {
            if (this.width > this.height) {
               this.cache = GameUi.buildMarkerPoints(this.corners[0][0], this.corners[0][1], this.corners[1][0], this.corners[1][1], false);
               break;
            }
            this.cache = GameUi.buildMarkerPoints(this.corners[2][0], this.corners[2][1], this.corners[0][0], this.corners[0][1], true);
            break;
         }
      }
   }
   
   /**
    * A box test with a margin of 4 units; curved pieces use the radius square beside the pivot
    * instead of the full box. For a box spanning x 0..100, x -4 passes and x -5 fails.
    */
   public boolean containsPoint(final int n, final int n2) {
      if (this.type != 0 && this.type != -1) {
         return n + 4 >= this.minX && n - 4 <= this.maxX && n2 + 4 >= this.minY && n2 - 4 <= this.maxY;
      }
      return n + 4 >= this.left && n - 4 <= this.right && n2 + 4 >= this.top && n2 - 4 <= this.bottom;
   }
   
   /**
    * Tests the projected extents, shifted by the scroll offset n, n2, against a viewport n3 wide
    * and n4 high. bottomLeftX and topRightX are the leftmost and rightmost screen x, and
    * bottomRightY and topLeftY are the smallest and largest y, from the same corners Track.load
    * uses.
    */
   public boolean isVisible(final int n, final int n2, final int n3, final int n4) {
      return this.bottomLeftX + n <= n3 && this.topRightX + n >= 0 && this.bottomRightY + n2 <= n4 && this.topLeftY + n2 >= 0;
   }
   
   public Integer[] getCache() {
      return this.cache;
   }
   
   /**
    * Type 0 draws checkpoint markers from the cached points, vertical when the piece is taller
    * than wide. Every other type draws its icon at the projected pivot.
    */
   public void paint(final Graphics graphics, final Integer[] array, final int n, final int n2, final int n3, final int n4) {
      switch (this.type) {
         case 0: {
            if (this.width > this.height) {
               GameUi.drawCheckpointMarkers(graphics, this, array, false, n, n2, n3, n4);
               break;
            }
            GameUi.drawCheckpointMarkers(graphics, this, array, true, n, n2, n3, n4);
            break;
         }
         default: {
            GameUi.drawPickerIcon(graphics, this.hotX, this.hotY, this.type);
            break;
         }
      }
   }
   
   /**
    * True when walker is strictly nearer anchorX than walker2, on rows if anchorAtEnd and on
    * columns otherwise. With anchor column 300 and walkers at columns 280 and 250, 20 < 50 gives
    * true; a tie gives false.
    */
   public boolean isCloser(final Walker walker, final Walker walker2) {
      if (this.anchorAtEnd) {
         return Math.abs(this.anchorX - walker.row) < Math.abs(this.anchorX - walker2.row);
      }
      return Math.abs(this.anchorX - walker.col) < Math.abs(this.anchorX - walker2.col);
   }
   
   public int getMidX() {
      return this.midX;
   }
   
   public int getMidY() {
      return this.midY;
   }
   
   public int getLeft() {
      return this.left;
   }
   
   public int getTop() {
      return this.top;
   }
   
   public int getRight() {
      return this.right;
   }
   
   public int getBottom() {
      return this.bottom;
   }
}
