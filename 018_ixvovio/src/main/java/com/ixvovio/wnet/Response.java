package com.ixvovio.wnet;

import com.ixvovio.util.Protocol;

/**
 * A server reply. Status 0 carries the reply's module and data; an error status (3: HTTP not
 * OK, 4: reply shorter than 6 bytes, 5: exception) carries no data.
 */
public class Response {

	private int status;
	private byte module;
	private byte[] data = new byte[0];

	public Response(int status) {
		this.status = status;
	}

	/**
	 * The raw reply has the request's layout: a header of byte 1 times two bytes, holding the
	 * data length at offset 2 and the module at offset 16, followed by the data.
	 */
	public Response(byte[] raw) {
		int offset = Protocol.readByte(raw, 1) << 1;
		int length = Math.min(Protocol.readWord(raw, 2), raw.length - offset);
		if (raw.length > 16) {
			module = raw[16];
		}
		if (length > 0) {
			data = new byte[length];
			System.arraycopy(raw, offset, data, 0, length);
		}
	}

	public int getStatus() {
		return status;
	}

	public byte getModule() {
		return module;
	}

	public byte[] getData() {
		return data;
	}
}
