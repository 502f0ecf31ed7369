package com.ixvovio.util;

import java.io.IOException;

import com.ixvovio.wnet.NetRequest;
import com.ixvovio.wnet.Response;

/**
 * Helpers for the IXVOVIO server protocol: big-endian byte access, the request
 * checksum, the server URL and the request/reply round trip.
 */
public class Protocol {

	/**
	 * The server's root URL (e.g. <code>http://127.0.0.1:18019/</code>). The MIDlet sets it
	 * from its <code>Ixvovio-Server</code> app property before any request.
	 */
	public static String server;

	/**
	 * The key that signs every request of one client: its identifying fields followed by the
	 * shared secret.
	 */
	public static byte[] deriveKey(int appId, byte channel, byte clientId, byte clientVersion,
			int gameId, byte clientFlags, String secret) {
		byte[] s = secret.getBytes();
		byte[] key = new byte[8 + s.length];
		writeValue(appId, 2, key, 0);
		key[2] = channel;
		key[3] = clientId;
		key[4] = clientVersion;
		writeValue(gameId, 2, key, 5);
		key[7] = clientFlags;
		System.arraycopy(s, 0, key, 8, s.length);
		return key;
	}

	/**
	 * A 16-bit Fletcher sum over the key, the header (with its checksum word still zero), the
	 * content and the module data, in that order. Null parts are skipped.
	 */
	public static int checksum(byte[] key, byte[] header, byte[] content, byte[] moduleData) {
		byte[][] parts = { key, header, content, moduleData };
		int a = 0;
		int b = 0;
		for (int p = 0; p < parts.length; p++) {
			for (int i = 0; parts[p] != null && i < parts[p].length; i++) {
				a = (a + (parts[p][i] & 0xff)) % 255;
				b = (b + a) % 255;
			}
		}
		return (b << 8) | a;
	}

	/**
	 * Writes the low nBytes of value big-endian at offset.
	 */
	public static void writeValue(int value, int nBytes, byte[] buf, int offset) {
		for (int i = nBytes - 1; i >= 0; i--) {
			buf[offset + i] = (byte)value;
			value >>= 8;
		}
	}

	public static int readWord(byte[] buf, int offset) {
		return (readByte(buf, offset) << 8) | readByte(buf, offset + 1);
	}

	public static int readByte(byte[] buf, int offset) {
		return buf[offset] & 0xff;
	}

	/**
	 * The URL of an application path on the named server base, e.g. "live" and "mp" give
	 * <code>&lt;server&gt;live/mp</code>. Mode and flags are -1 (none) on every request.
	 */
	public static String buildUrl(String base, String appPath, int mode, int flags) {
		return server + base + "/" + appPath;
	}

	/**
	 * Posts one request and returns the reply. An error status comes back as it is; a reply
	 * for another module than replyModule is an IOException.
	 */
	public static Response send(NetRequest request, byte module, String appPath, int mode, int flags,
			byte[] content, byte[] moduleData, byte replyModule) throws IOException {
		Response response = request.post(module, appPath, mode, flags, content, moduleData);
		if (response.getStatus() == 0 && response.getModule() != replyModule) {
			throw new IOException("reply module " + response.getModule());
		}
		return response;
	}
}
