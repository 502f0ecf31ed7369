/*
 * Builds a binary request from an 18-byte header, optional content and module data, stamps a
 * checksum keyed from the client fields and secret into the header, then POSTs it over HTTP and
 * reads the reply. Each post advances a shared request counter that is written into the header.
 * Transfer failures come back as Response status codes instead of being thrown: 3 for a non-OK
 * HTTP status, 4 for fewer than six reply bytes and 5 for an exception during the exchange.
 */
package com.ixvovio.wnet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ixvovio.util.Logger;
import com.ixvovio.util.Protocol;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Objects of this class are used to post requests and retrieve and
 * process responses.
 */
public class NetRequest {

	private volatile int requestCounter = Logger.randomInt(Integer.MAX_VALUE);

	private byte clientId;
	private byte clientVersion;
	private byte clientFlags;
	private int appId;
	private byte channel;
	private int gameId;
	private String secret;
	private String baseUrl;

	
	public NetRequest(int counter,
			byte clientId, byte clientVersion, byte clientFlags, int appId, byte channel,
			int gameId, String secret, String baseUrl) {

		this.clientId = clientId;
		this.clientVersion = clientVersion;
		this.clientFlags = clientFlags;
		this.appId = appId;
		this.channel = channel;
		this.gameId = gameId;
		this.secret = secret;
		this.baseUrl = baseUrl;
	}
	
	public Response post(byte module, String appPath, int mode, int moduleFlags, byte[] content, byte[] moduleData)
			throws IOException {

		HttpConnection httpConn = null;
		OutputStream out = null;
		InputStream in = null;

		// Wraps to 1 before reaching Integer.MAX_VALUE; only the low 16 bits reach the header
		// through writeShort.
		requestCounter++;
		if (requestCounter == Integer.MAX_VALUE) {
			requestCounter = 1;
		}

		byte[] response = null;
		int n = 0;
		
		// 18 equals the header bytes written below. Content is added because the second header
		// byte stores header plus content length in two-byte units, e.g. 4 content bytes give 22
		// >> 1 = 11.
		int headerLength = 18;
		headerLength += (content == null ? 0 : content.length);
		
		ByteArrayOutputStream bOut = new ByteArrayOutputStream(
				headerLength + moduleData.length);
		DataOutputStream header = new DataOutputStream(bOut);

		try {
			header.writeByte(1);
			header.writeByte(((headerLength)) >> 1);
			header.writeShort(moduleData.length);
			header.writeByte(clientId);
			header.writeByte(clientVersion);
			header.writeByte(clientFlags);
			header.writeByte(channel);
			header.writeShort(appId);
			header.writeShort(gameId);
			header.writeShort(requestCounter);
			header.writeShort(0);
			header.writeByte(module);
			header.writeByte(0);
		} catch (Exception ex) {
			// Writing to an in-memory stream does not fail.
		}

		byte[] headerData = bOut.toByteArray();
		bOut.close(); bOut = null;
		header = null;

		byte[] secData = Protocol.deriveKey(
				appId, channel, clientId, clientVersion,
				gameId, clientFlags, secret);
		
		// Store the checksum in the reserved header word at offset 14.
		Protocol.writeValue(Protocol.checksum(secData, headerData, content, moduleData), 2, headerData, 14);

		try {
			httpConn = (HttpConnection)Connector.open(
				Protocol.buildUrl(baseUrl, appPath, mode, moduleFlags));

			httpConn.setRequestMethod("POST");

			httpConn.setRequestProperty("User-Agent",
					"Profile/MIDP-1.0 Configuration/CLDC-1.0");
			httpConn.setRequestProperty("Content-Type",
					"application/octet-stream");

			out = httpConn.openOutputStream();
			out.write(headerData);
			if (content != null) {
				out.write(content);
			}
			out.write(moduleData);

			in = httpConn.openInputStream();
			if (httpConn.getResponseCode() != HttpConnection.HTTP_OK) {
				return new Response(3);
			}
			
			// When the server sends a content length, exactly that many bytes are read.
			int len = (int)httpConn.getLength();
			if (len > 0) {
				response = new byte[len];
				n += readFully(response, n, len, in);

			} else {
				// With no known length, the six-byte prefix is read first and decoded like the
				// request header: byte 1 is half the header length and the word at offset 2 is the
				// trailing data length. For example, byte 1 = 9 and word = 100 give 100 + 18 - 6 =
				// 112 more bytes.
				int available = 6;
				response = new byte[available];
				n += readFully(response, n, available, in);
				if (n == available) {
					int add = Protocol.readWord(response, 2) + ((response[1] << 1) - available);
					if (add > 0) {
						byte[] extended = new byte[add + available];
						System.arraycopy(response, 0, extended, 0, available);
						response = extended;
						n += readFully(extended, available, add, in);
					}
				}
			}

			// Also catches a reply cut short by end of stream, since n counts only bytes actually
			// read.
			if (n < 6) {
				return new Response(4);
			}

		} catch (Exception ex) {
			// Any exception is treated as an error at this level, so
			// we simply return here and perform appropriate cleanup.
			return new Response(5);
			
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if (httpConn != null) {
				httpConn.close();
			}
		}
		return new Response(response);
	}

	/**
	 * Repeats reads until len bytes arrive or the stream ends, returning the count actually read,
	 * which is below len at an early end of stream.
	 */
	private static int readFully(byte[] buf, int offset, int len, InputStream in) throws IOException {
		int rem = len;
		int n = 0;
		while (rem > 0 && ((n = in.read(buf, offset, rem)) >= 0)) {
			offset += n;
			rem -= n;
		}
		return len - rem;
	}
}
