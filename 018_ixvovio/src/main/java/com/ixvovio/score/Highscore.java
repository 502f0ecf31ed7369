package com.ixvovio.score;

import com.ixvovio.util.Logger;
import com.ixvovio.util.Protocol;
import com.ixvovio.wnet.NetRequest;
import com.ixvovio.wnet.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Maintains (fetches/submits) highscore tables with individual rankings.
 * Each highscore "table" holds a sorted set of score values with
 * corresponding player names. The value is interpreted as a (signed) integer.
 */
public class Highscore {

	private NetRequest request;
	private int tableCount;
	private byte[] tableIds;
	/**
	 * scores and names are parallel per-table arrays, as last fetched or updated. Unused slots
	 * hold the table's sentinel score and an empty name.
	 */
	private int[][] scores;
	private String[][] names;
	private int[][] validScores; // Without default values.
	private String[][] validNames;

	
	public Highscore(NetRequest request) {
		this.request = request;
		this.tableCount = 0;
	}
	
	/**
	 * Helper method to wrap table index lookup where the table index
	 * is typically known to be within bounds. If a table lookup fails,
	 * we simply throw an exception to signal an unexpected program state.
	 * @param tableId the table ID for the table to look up.
	 * @return the index of the (known) table.
	 * @throws IndexOutOfBoundsException if the table ID is invalid.
	 */
	private int findTable(byte tableId) {
		for (int i=0;i < tableCount;i++) {
			if (tableIds[i] == tableId) {
				return i;
			}
		}
		throw new IndexOutOfBoundsException("(com.ixvovio.score.Highscore._findTable)");
	}
	
	/**
	 * This is the sentinel for an empty slot. It is the worst value for the table's ordering, so
	 * any real score ranks at least as well.
	 */
	private int initialScore(byte tableId) {
		return isHigherBetter(tableId)
				? Integer.MIN_VALUE
				: Integer.MAX_VALUE;
	}

	/**
	 * Rebuilds the arrays returned by the getters. Each table is cut at its first sentinel score,
	 * so only the leading entries are kept. A genuine score equal to the sentinel also ends the
	 * list.
	 */
	private void compactTables() {
		validScores = new int[tableCount][];
		validNames = new String[tableCount][];
		
		for (int t=0;t < tableCount;t++) {
			int def = initialScore(getTableId(t));
			int e = 0;
			while (e < scores[t].length && scores[t][e] != def) {
				e++;
			}
			validScores[t] = new int[e];
			validNames[t] = new String[e];
			if (e > 0) {
				System.arraycopy(scores[t], 0, validScores[t], 0, e);
				System.arraycopy(names[t], 0, validNames[t], 0, e);
			}
		}
	}
	
	public void submit(byte tableId, String name, int score) throws IOException {
		
		// An empty name is replaced with a placeholder before it is compared and sent.
		if ("".equals(name)) name = "xxx";
		
		boolean changed = true;
		int restoreTable = -1;
		int[] restoreScores = null;
		String[] restoreNames = null;
		// With no tables cached there is nothing to rank against, so the score is always sent.
		if (tableCount > 0) {
			changed = false;
			
			int table;
			try {
				table = findTable(tableId);
			} catch (IndexOutOfBoundsException ex) {
				// Expand table.
				// If tableId is zero or -128 and we still want to store, presumably
				// something is really off and we simply throw...
				if (tableId == 0 || tableId == (byte)-128) {
					throw ex;
				}
				
				byte[] newIds = new byte[tableCount + 1];
				int[][] newScores = new int[tableCount + 1][];
				String[][] newNames = new String[tableCount + 1][];
				System.arraycopy(tableIds, 0, newIds, 0, tableCount);
				System.arraycopy(scores, 0, newScores, 0, tableCount);
				System.arraycopy(names, 0, newNames, 0, tableCount);
				tableIds = newIds;
				scores = newScores;
				names = newNames;
				
				// A new table takes the slot count of the first table and starts filled with
				// sentinels.
				int n = scores[0].length;
				tableIds[tableCount] = tableId;
				scores[tableCount] = new int[n];
				names[tableCount] = new String[n];

				for (int i=0;i < n;i++) {
					scores[tableCount][i] = initialScore(tableId);
					names[tableCount][i] = "";
				}
				
				table = tableCount++;
			}
			
			Logger.log("Inserting in table " + table);
			restoreTable = table;
			restoreScores = scores[table].clone();
			restoreNames = names[table].clone();
			
			// Potentially insert scores (name, score) to the local,
			// cached table. We only submit if the entry is unique
			// and makes it into the table.
			// For simplicity, we insert and compact afterwards.
			boolean dup = false;
			// An identical (score, name) pair anywhere in the table blocks both insertion and
			// sending.
			for (int e=0;e < scores[table].length;e++) {
				if (score == scores[table][e] && 0 == name.compareTo(names[table][e])) {
					dup = true;
					Logger.log("Duplicate entry found");
					break;
				}
			}
			if (!dup) {
				// Insert into list.
				int k = score;
				String l = name;
				int bumped = isHigherBetter(tableId) ? 1 : -1;
				// Carries the new entry down the list, swapping it with each entry it ranks at
				// least as well as. The value carried past the last slot drops out. Example: a
				// higher-better table [90, 50, MIN] with 70 becomes [90, 70, 50], and MIN drops
				// out. On a tie, the new entry goes first.
				for (int e=0;e < scores[table].length;e++) {
					if (bumped * k >= bumped * scores[table][e]) {
						Logger.log("Bumping (" + scores[table][e] + "," + names[table][e] + ") for " +
							"(" + k + "," + l + ")");
						int m = scores[table][e];
						String o = names[table][e];
						scores[table][e] = k;
						names[table][e] = l;
						k = m;
						l = o;
						changed = true;
					}
				}
			}
			compactTables();
		}
		
		// Send new score to the server.
		if (changed) {
			Logger.log("Submit: " + score + " : " + name + " in table " + tableId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			// Payload is the table ID byte, a four-byte score, then the name as modified UTF-8
			// with a two-byte length.
			dataOut.writeByte(tableId);
			dataOut.writeInt(score);
			dataOut.writeUTF(name);
			try {
				Response response = Protocol.send(request, (byte)89, "mp",
						-1, -1, null, out.toByteArray(), (byte)80);
				if (response.getStatus() != 0) {
					throw new IOException("submit status " + response.getStatus());
				}
			} catch (IOException ex) {
				if (restoreTable >= 0) {
					scores[restoreTable] = restoreScores;
					names[restoreTable] = restoreNames;
					compactTables();
				}
				throw ex;
			}
		}
	}
	
	public void fetch(byte tableId) throws IOException {

		byte[] req = new byte[1];
		req[0] = (byte)(tableId & 0xff);

		Response response = Protocol.send(request, (byte)88, "mp",
				-1, -1, null, req, (byte)87);
		ByteArrayInputStream in = new ByteArrayInputStream(response.getData());
		DataInputStream dataIn = new DataInputStream(in);

		// Reply layout is a table count byte, then for each table its ID byte, an entry count byte
		// and that many (int score, UTF name) pairs. This replaces all cached tables.
		tableCount = dataIn.readUnsignedByte();
		tableIds = new byte[tableCount];
		scores = new int[tableCount][];
		names = new String[tableCount][];
		
		Logger.log(tableCount + " tables");
		
		for (int t=0;t < tableCount;t++) {
			tableIds[t] = (byte)dataIn.readUnsignedByte();
			int e = dataIn.readUnsignedByte();
			scores[t] = new int[e];
			names[t] = new String[e];
			
			Logger.log("Table " + t + " has ID " + tableIds[t] + " with " + e + " entries.");

			for (int i=0;i < e;i++) {
				scores[t][i] = dataIn.readInt();
				names[t][i] = dataIn.readUTF();
				
				Logger.log("Table " + t + ", entry " + i + ": " + scores[t][i] + ":" + names[t][i]);
			}
		}
		compactTables();
	}

	public byte getTableId(int index) {
		return tableIds[index];
	}

	public int getEntryCount(byte tableId) {
		int table = findTable(tableId);
		return validScores[table].length;
	}
	
	public String[] getNames(byte tableId) {
		int table = findTable(tableId);
		return validNames[table];
	}
	
	public int[] getScores(byte tableId) {
		int table = findTable(tableId);
		return validScores[table];
	}
	
	public boolean isHigherBetter(byte tableId) {
		// A set high bit of the table ID (i.e. 0x80) marks
		// tables where lower scores rank better.
		return (tableId & 0x80) == 0;
	}
}
