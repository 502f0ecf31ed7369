/*
 * Keeps a 3 by 5 table of best scores, one row per track index, each entry holding a name, a score
 * and a marked flag. The whole table is stored as record 1 of an RMS record store. load fills the
 * table from that record when it exists, and addScore ranks a score, inserts it and saves at once.
 * The static lastRank and lastTrack report where the latest insert went. Rows are kept best first.
 */
package com.ixvovio.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public class HighScores
{
   public String[][] names;
   public int[][] scores;
   public boolean[][] marked;
   public static int lastRank;
   public static int lastTrack;
   private String playerName;
   private String storeName;
   
   public HighScores(final String playerName, final String storeName) {
      this.names = new String[3][5];
      this.scores = new int[3][5];
      this.marked = new boolean[3][5];
      this.playerName = playerName;
      HighScores.lastRank = -1;
      this.storeName = storeName;
      // Empty slots start as "XXX" with score 0 and not marked. A score of 0 therefore never
      // enters an empty table, because findRank needs it to beat slot 4.
      for (int i = 0; i < 3; ++i) {
         for (int j = 0; j < 5; ++j) {
            this.names[i][j] = "XXX";
         }
      }
   }
   
   /**
    * Writes all 15 entries row by row as a UTF name, an int score and a boolean flag; load reads
    * them in the same order, so the two must change together. setRecord throws
    * InvalidRecordIDException when record 1 is missing, and addRecord then creates it; in a new
    * store the first record gets ID 1. Other errors are printed, and the store is still closed.
    */
   public void save() {
      RecordStore openRecordStore = null;
      try {
         openRecordStore = RecordStore.openRecordStore(this.storeName, true);
         final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
         final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
         for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 5; ++j) {
               dataOutputStream.writeUTF(this.names[i][j]);
               dataOutputStream.writeInt(this.scores[i][j]);
               dataOutputStream.writeBoolean(this.marked[i][j]);
            }
         }
         final byte[] byteArray = byteArrayOutputStream.toByteArray();
         try {
            openRecordStore.setRecord(1, byteArray, 0, byteArray.length);
         }
         catch (InvalidRecordIDException ex) {
            openRecordStore.addRecord(byteArray, 0, byteArray.length);
         }
      }
      catch (Exception ex2) {
         ex2.printStackTrace();
      }
      finally {
         try {
            if (openRecordStore != null) {
               openRecordStore.closeRecordStore();
            }
         }
         catch (Exception ex3) {}
      }
   }
   
   /**
    * Leaves the default entries when the store has no records. Errors are swallowed, so a short or
    * unreadable record keeps whatever entries were read before the failure.
    */
   public void load() {
      RecordStore openRecordStore = null;
      try {
         openRecordStore = RecordStore.openRecordStore(this.storeName, true);
         if (openRecordStore.getNumRecords() > 0) {
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(openRecordStore.getRecord(1)));
            for (int i = 0; i < 3; ++i) {
               for (int j = 0; j < 5; ++j) {
                  this.names[i][j] = dataInputStream.readUTF();
                  this.scores[i][j] = dataInputStream.readInt();
                  this.marked[i][j] = dataInputStream.readBoolean();
               }
            }
         }
      }
      catch (Exception ex) {}
      finally {
         if (openRecordStore != null) {
            try {
               openRecordStore.closeRecordStore();
            }
            catch (Exception ex2) {}
         }
      }
   }
   
   /**
    * n is the track row and n2 the score. Scanning up from the last slot, it finds the lowest slot
    * whose score is at least n2 and returns the slot after it, so a tie goes below the existing
    * entry. With scores 500,400,300,200,100: 350 gives 2, 300 gives 3, 100 gives -1 (not placed)
    * and 600 gives 0.
    */
   public final int findRank(final int n, final int n2) {
      int n3 = -1;
      for (int n4 = 4; n4 >= 0; --n4) {
         if (n2 <= this.scores[n][n4]) {
            n3 = n4 + 1;
            if (n4 + 1 >= 5) {
               n3 = -1;
            }
            return n3;
         }
      }
      return 0;
   }
   
   public int addScore(final String s, final int n, final int n2) {
      final int rank = this.findRank(n, n2);
      if (rank != -1) {
         // Moves the entries below rank down by one, dropping slot 4, so the new entry can be
         // written into the freed slot.
         for (int i = 4; i > rank; --i) {
            this.scores[n][i] = this.scores[n][i - 1];
            this.names[n][i] = this.names[n][i - 1];
            this.marked[n][i] = this.marked[n][i - 1];
         }
         this.names[n][rank] = s.trim();
         this.scores[n][rank] = n2;
         this.marked[n][rank] = false;
         HighScores.lastRank = rank;
         HighScores.lastTrack = n;
         this.save();
      }
      return rank;
   }
}
