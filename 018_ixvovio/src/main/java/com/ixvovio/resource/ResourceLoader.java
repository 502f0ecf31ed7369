package com.ixvovio.resource;

import com.ixvovio.util.Protocol;
import com.ixvovio.wnet.NetRequest;
import com.ixvovio.wnet.Response;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Fetches server-stored resources (e.g. level files) from the IXVOVIO server.
 * <p>
 * A resource is identified by a table index and an entry index within that
 * table. The mapping between these indices and the contents must be known by
 * the game itself.
 */
public class ResourceLoader {
	
	private NetRequest request;

	
	public ResourceLoader(NetRequest request) {
		this.request = request;
	}
	
	/**
	 * Checks whether the server answers resource requests properly for this device.
	 * 
	 * @return <code>true</code> if the resource extension can be used.
	 * @throws IOException if the request fails or the response is malformed.
	 */
	public boolean isSupported() throws IOException {
		// Send a dummy request.
		byte[] query = new byte[4]; 
		// The four query bytes form one request entry. Here the table byte carries 0xff so the
		// reply can be checked against it.
		query[0] = 0;
		query[1] = (byte)0xff; // Marker byte, expected back as the first response byte
		query[2] = 0;
		query[3] = 0;
		
		// A null response or a nonzero status is reported as an IOException rather than as false.
		Response response = Protocol.send(request, (byte)1, 
				"rs", -1, -1, null, query, (byte)1);
		
		if (response != null && response.getStatus() == 0) {
			ByteArrayInputStream in = new ByteArrayInputStream(response.getData());
			DataInputStream dataIn = new DataInputStream(in);
			
			// The first byte must echo the 0xff marker of the query; anything
			// else means the request wasn't handled properly.
			if (dataIn.readUnsignedByte() != 0xff) {
				throw new IOException();
			}
			dataIn.readUnsignedByte(); // Table index, not needed here.
			int length = dataIn.readUnsignedShort();
			// A zero length in the first entry header means the server has nothing to return for
			// this device.
			if (length == 0) {
				return false;
			}
			return true;
			
		} else {
			throw new IOException();
		}
	}
	
	/**
	 * Request the specified resource entries as binary data.
	 * @param table The table index identifying the resource table to fetch data from.
	 * @param resources The indices identifying the entries (e.g. levels) within the 
	 *   given resource table.
	 * @return the requested resource data as an array of binary resource entities. Do note
	 *   that some resources may actually be missing (<code>null</code>), so you need
	 *   to verify that for each entity.
	 * @throws IOException if communications fails or the data is inconsistent.
	 */
	public byte[][] fetchEntries(int table, int[] resources) throws IOException {
		
		// A null index array yields null rather than an empty result.
		if (resources == null) {
			return null;
		}

		// Fill request buffer with resource numbers.
		int cnt = resources.length;
		byte[][] results = new byte[cnt][];
		// Each requested entry takes four bytes: a zero byte, the table, and then the entry index
		// written into both of the last two bytes.
		byte[] query = new byte[cnt * 4]; 
		for (int i=0;i < cnt;i++) {
			Protocol.writeValue(0, 1, query, i * 4 + 0);
			Protocol.writeValue(table, 1, query, i * 4 + 1);
			Protocol.writeValue(resources[i], 1, query, i * 4 + 2);
			Protocol.writeValue(resources[i], 1, query, i * 4 + 3);
			results[i] = null;
		}
		
		Response response = Protocol.send(request, (byte)1, 
				"rs", -1, -1, null, query, (byte)1);
		
		if (response != null && response.getStatus() == 0) {
			byte[] data = response.getData();
			
			// Parse resource loader binary format. Each entry starts with a
			// five-byte header holding the table and the data size. If the
			// size is zero, the entry is missing. Otherwise, the data follows.
			int offset = 0;
			int res = 0; // Index of the next resource entry to fill.
			while (offset < data.length) {
				
				// A header needs five bytes, so a truncated trailing header rejects the reply.
				if (data.length - offset < 5) {
					throw new IOException();
				}
				// Every entry header must carry the requested table. A mismatch means the reply is
				// inconsistent.
				if (Protocol.readByte(data, offset) != table) {
					throw new IOException();
				}

				// The second header byte is skipped, the size is the word at offset 2, and the
				// fifth byte is never read.
				Protocol.readByte(data, offset + 1);
				int size = Protocol.readWord(data, offset + 2);
				offset += 5;
				// A zero-size entry consumes only its header and leaves its result null.
				if (size > 0) {
					// A present entry past those requested, or a size beyond the remaining
					// bytes, rejects the whole reply.
					if (res >= results.length || size > data.length - offset) {
						throw new IOException();
					}
					results[res] = new byte[size];
					System.arraycopy(data, offset, results[res], 0, size);
					offset += size;
				}
				res++;
			}

		} else {
			throw new IOException();
		}
		
		return results;
	}
}
