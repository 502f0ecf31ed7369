/*
 * Builds the course from a table of segment rows and answers questions about it. load parses each
 * row into a TrackSegment and keeps every row in segments for waypoint order. Rows that pass
 * isSegment go into obstacles, which are used for hit tests and drawing and which supply the guide
 * Markers; load also records the world and screen extents. findSegmentAt remembers its last hit in
 * cursor, and draw paints a tiled backdrop and then each visible obstacle. As in Hazard,
 * GameUi.subtractAngles and GameUi.scaleSpeed turn a world col and row into a screen x and y.
 */
package com.ixvovio.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Track
{
   private TrackSegment[] obstacles;
   private TrackSegment[] segments;
   private Marker[] markers;
   private int width;
   private int height;
   private int minX;
   private int minY;
   private int rangeX;
   private int rangeY;
   private Image tileImage;
   private short[][][] tiles;
   private int obstacleCount;
   private int cursor;
   private Image backdrop;
   private int backdropWidth;
   private int backdropHeight;
   
   public Track() {
      this.obstacles = null;
      this.segments = null;
      this.markers = null;
      this.backdrop = null;
   }
   
   /**
    * Rows 0 and 1 of array are not read here. Segment rows start at row 2, and each gets index
    * i-2.
    */
   public void load(final short[][] array, final short[][][] tiles, final int n, final int n2) {
      final int[] array2 = new int[4];
      // cursor is reset because obstacle indices from an earlier track no longer apply.
      this.cursor = -1;
      this.tiles = tiles;
      this.obstacles = null;
      this.segments = null;
      this.markers = null;
      // In the world box, left starts at 1000 and right, top and bottom start at 0. The box
      // therefore always contains row 0, its right edge is at least 0, and its left edge is at
      // most 1000.
      array2[0] = 1000;
      array2[1] = 0;
      array2[2] = 0;
      array2[3] = 0;
      int n3 = 0;
      int n4 = 0;
      int n5 = 0;
      int n6 = 0;
      final Vector<TrackSegment> vector = (Vector<TrackSegment>)new Vector();
      final Vector<TrackSegment> vector2 = (Vector<TrackSegment>)new Vector();
      final Vector<Marker> vector3 = (Vector<Marker>)new Vector();
      for (int i = 2; i < array.length; ++i) {
         final TrackSegment trackSegment = new TrackSegment();
         trackSegment.load(array[i], i - 2);
         if (trackSegment.getLeft() < array2[0]) {
            array2[0] = trackSegment.getLeft();
         }
         if (trackSegment.getRight() > array2[1]) {
            array2[1] = trackSegment.getRight();
         }
         if (trackSegment.getTop() < array2[2]) {
            array2[2] = trackSegment.getTop();
         }
         if (trackSegment.getBottom() > array2[3]) {
            array2[3] = trackSegment.getBottom();
         }
         // Each screen extent uses the corner that projects furthest in that direction:
         // left-bottom for the smallest x, right-top for the largest x, right-bottom for the
         // smallest y and left-top for the largest y. These extents also start at 0.
         final int subtractAngles = GameUi.subtractAngles(trackSegment.getLeft(), trackSegment.getBottom());
         final int subtractAngles2 = GameUi.subtractAngles(trackSegment.getRight(), trackSegment.getTop());
         final int scaleSpeed = GameUi.scaleSpeed(trackSegment.getRight(), trackSegment.getBottom());
         final int scaleSpeed2 = GameUi.scaleSpeed(trackSegment.getLeft(), trackSegment.getTop());
         if (subtractAngles < n4) {
            n4 = subtractAngles;
         }
         if (subtractAngles2 > n5) {
            n5 = subtractAngles2;
         }
         if (scaleSpeed < n6) {
            n6 = scaleSpeed;
         }
         if (scaleSpeed2 > n3) {
            n3 = scaleSpeed2;
         }
         // Only rows with a type other than -1 are hit-tested, drawn and given guide markers, in
         // row order, so marker indices follow the rows. Every row, including type -1, goes into
         // segments.
         if (trackSegment.isSegment()) {
            vector.addElement(trackSegment);
            trackSegment.addGuidePoints((Vector)vector3);
         }
         vector2.addElement(trackSegment);
      }
      this.width = array2[1] - array2[0];
      this.height = array2[3] - array2[2];
      this.rangeX = n5 - n4;
      this.rangeY = n3 - n6;
      this.minY = n6;
      this.minX = n4;
      this.obstacleCount = vector.size();
      this.obstacles = new TrackSegment[this.obstacleCount];
      for (int j = 0; j < this.obstacleCount; ++j) {
         this.obstacles[j] = (TrackSegment)vector.elementAt(j);
      }
      this.segments = new TrackSegment[vector2.size()];
      for (int k = 0; k < vector2.size(); ++k) {
         this.segments[k] = (TrackSegment)vector2.elementAt(k);
      }
      this.markers = new Marker[vector3.size()];
      for (int l = 0; l < vector3.size(); ++l) {
         this.markers[l] = (Marker)vector3.elementAt(l);
      }
   }
   
   /**
    * Tries random obstacles until one has type 0. It returns only if at least one obstacle has
    * type 0.
    */
   public TrackSegment pickRandomIdle() {
      TrackSegment trackSegment;
      do {
         trackSegment = this.obstacles[GameCanvas.randomIndex(this.obstacles.length)];
      } while (trackSegment.getType() != 0);
      return trackSegment;
   }
   
   public int getMinX() {
      return this.minX;
   }
   
   public int getMinY() {
      return this.minY;
   }
   
   public int getRangeX() {
      return this.rangeX;
   }
   
   public int getRangeY() {
      return this.rangeY;
   }
   
   /**
    * Returns an obstacle whose box, widened by 4 on each side, contains (n, n2), or null. The
    * first call scans from 0. Later calls test the cached cursor first, then cursor+1 to the end,
    * then 0 to cursor-1. With 10 obstacles, cursor 7 and a hit in obstacle 2, the order is 7, 8,
    * 9, 0, 1, 2 and cursor becomes 2. A miss leaves cursor unchanged.
    */
   public TrackSegment findSegmentAt(final int n, final int n2) {
      TrackSegment trackSegment = null;
      final Object o = null;
      if (-1 == this.cursor) {
         for (int i = 0; i < this.obstacles.length; ++i) {
            if (this.cursor != i) {
               final TrackSegment trackSegment2 = this.obstacles[i];
               if (trackSegment2.containsPoint(n, n2)) {
                  trackSegment = trackSegment2;
                  this.cursor = i;
                  break;
               }
            }
         }
      }
      else {
         // try the last hit segment first, then search onward and wrap around
         final TrackSegment trackSegment3 = this.obstacles[this.cursor];
         if (trackSegment3.containsPoint(n, n2)) {
            trackSegment = trackSegment3;
         }
         if (null == trackSegment) {
            for (int j = this.cursor + 1; j < this.obstacles.length; ++j) {
               if (this.cursor != j) {
                  final TrackSegment trackSegment4 = this.obstacles[j];
                  if (trackSegment4.containsPoint(n, n2)) {
                     trackSegment = trackSegment4;
                     this.cursor = j;
                     break;
                  }
               }
            }
            if (null != trackSegment) {
               return trackSegment;
            }
            for (int k = 0; k < this.cursor; ++k) {
               if (this.cursor != k) {
                  final TrackSegment trackSegment5 = this.obstacles[k];
                  if (trackSegment5.containsPoint(n, n2)) {
                     trackSegment = trackSegment5;
                     this.cursor = k;
                     break;
                  }
               }
            }
         }
      }
      return trackSegment;
   }
   
   /**
    * Returns null past the last marker; a negative n is not checked.
    */
   public Marker getMarker(final int n) {
      if (n >= this.markers.length) {
         return null;
      }
      return this.markers[n];
   }
   
   /**
    * On first use, renders a screen-sized image tiled with GameUi.sprites[0] every 48 by 21
    * pixels, then draws it shifted by the scroll offset. Anchor 20 is Graphics.TOP |
    * Graphics.LEFT.
    */
   public void drawBackground(final Graphics graphics, int n, int n2) {
      if (this.backdrop == null) {
         this.backdrop = Image.createImage(GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
         this.backdropWidth = this.backdrop.getWidth();
         this.backdropHeight = this.backdrop.getHeight();
         int n3 = 0;
         int n4 = 0;
         this.tileImage = GameUi.sprites[0];
         final int tile_width = 48;
         final int tile_height = 21;
         while (n3 < this.backdropWidth) {
            int n5 = n4;
            while (n5 < this.backdropHeight) {
               this.backdrop.getGraphics().drawImage(this.tileImage, n3, n5, 20);
               n5 += tile_height;
            }
            n3 += tile_width;
         }
      }
      // Java's % keeps the sign, so the loops fold the offset into -47..0 horizontally and -20..0
      // vertically: 100 becomes 4 and then -44, and -100 stays -4.
      n %= 48;
      n2 %= 21;
      while (n > 0) {
         n -= 48;
      }
      while (n2 > 0) {
         n2 -= 21;
      }
      graphics.drawImage(this.backdrop, n, n2, 20);
      // When the shifted image leaves a gap at the right or bottom, copies fill it, and the
      // diagonal copy is drawn whenever either copy was needed.
      boolean b = false;
      if (n + this.backdropWidth < GameCanvas.instance.screenWidth) {
         graphics.drawImage(this.backdrop, n + this.backdropWidth, n2, 20);
         b = true;
      }
      if (n2 + this.backdropHeight < GameCanvas.instance.screenHeight) {
         graphics.drawImage(this.backdrop, n, n2 + this.backdropHeight, 20);
         b = true;
      }
      if (b) {
         graphics.drawImage(this.backdrop, n + this.backdropWidth, n2 + this.backdropHeight, 20);
      }
   }
   
   /**
    * n and n2 are the scroll offset, and n3 and n4 are the viewport size passed to isVisible. The
    * clip leaves out the top 15 pixel rows, and the translate lets segments paint in their own
    * projected coordinates.
    */
   public void draw(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
      graphics.setClip(0, 15, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight - 15);
      this.drawBackground(graphics, n, n2);
      graphics.translate(n, n2);
      for (int i = 0; i < this.obstacleCount; ++i) {
         final TrackSegment trackSegment = this.obstacles[i];
         if (trackSegment.isVisible(n, n2, n3, n4)) {
            trackSegment.paint(graphics, trackSegment.getCache(), n, n2, n3, n4);
         }
      }
      // Undoes the translate so that later drawing on the same Graphics is not offset.
      graphics.translate(-n, -n2);
   }
   
   /**
    * Walks segments in row order: null gives the first segment, and the last segment or an unknown
    * one gives null. Matching is by object identity.
    */
   public TrackSegment nextWaypoint(final TrackSegment trackSegment) {
      if (trackSegment == null) {
         return this.segments[0];
      }
      for (int length = this.segments.length, i = 0; i < length - 1; ++i) {
         if (this.segments[i] == trackSegment) {
            return this.segments[i + 1];
         }
      }
      return null;
   }
}
