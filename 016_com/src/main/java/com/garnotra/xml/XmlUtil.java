/*
 * Converts between Java strings and escaped UTF-8 bytes, and parses a flat XML document into an
 * XmlElement. XmlNode uses decodeUtf8 and encodeUtf8 for its text, so node content stays escaped
 * UTF-8 until it is read. parseStream reads an InputStream to the end and hands the bytes to
 * parseXml. parseXml makes the first start tag the root and each later tag pair a child holding
 * the raw bytes between its tags.
 */
package com.garnotra.xml;

import com.garnotra.net.AppException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class XmlUtil {
	public static String decodeUtf8(byte[] buffer, int ibegin, int ilen) {
		int b;
		int n;
		int codepoint;
		StringBuffer str = new StringBuffer();
		String tmp = null;
		boolean inEntity = false;

		for (int i = ibegin; i < (ilen + ibegin);) {
			codepoint = -1;
			// Masking with 0xFF turns the signed byte into 0–255 before the lead-byte tests.
			b = ((int) buffer[i++]) & 0x000000FF;

			/* Get the code-point of the UTF-8 char */
			if ((b & 0x80) == 0) {
				codepoint = b;
			}
			else if ((b & 0xF8) == 0xF0) {
				// Each multi-byte branch returns null if its continuation bytes run past the range
				// or lack the 10xxxxxx form.
				if (i + 3 > ilen + ibegin) {
					return null;
				}
				n = (b & 0x07) << 18;
				b = ((int) buffer[i++]) & 0x000000FF;
				if ((b & 0xC0) == 0x80) {
					n += (b & 0x3F) << 12;
				}
				else {
					return null;
				}

				b = ((int) buffer[i++]) & 0x000000FF;
				if ((b & 0xC0) == 0x80) {
					n += (b & 0x3F) << 6;
				}
				else {
					return null;
				}

				b = ((int) buffer[i++]) & 0x000000FF;
				if ((b & 0xC0) == 0x80) {
					codepoint = n + (b & 0x3F);
				}
				else {
					return null;
				}
			}
			else if ((b & 0xF0) == 0xE0) {
				if (i + 2 > ilen + ibegin) {
					return null;
				}
				n = (b & 0x1F) << 12;
				b = ((int) buffer[i++]) & 0x000000FF;
				if ((b & 0xC0) == 0x80) {
					n += (b & 0x3F) << 6;
				}
				else {
					return null;
				}

				b = ((int) buffer[i++]) & 0x000000FF;
				if ((b & 0xC0) == 0x80) {
					codepoint = n + (b & 0x3F);
				}
				else {
					return null;
				}
			}
			else if ((b & 0xE0) == 0xC0) {
				if (i + 1 > ilen + ibegin) {
					return null;
				}
				n = (b & 0x1F) << 6;
				b = ((int) buffer[i++]) & 0x000000FF;
				if ((b & 0xC0) == 0x80) {
					codepoint = n + (b & 0x3F);
				}
				else {
					return null;
				}
			}

			// An ampersand opens an entity whose name is collected until ';'. A second '&' before
			// that returns null.
			if (codepoint == '&') {
				if (inEntity) {
					return null;
				}
				inEntity = true;
				tmp = "";
				continue;
			}

			if (inEntity) {
				if (codepoint == ';') {
					inEntity = false;
					// The five standard names map to their characters and any other name becomes
					// '?': "&lt;" gives '<' and "&nbsp;" gives '?'.
					if (tmp.equals("lt"))
						codepoint = '<';
					else if (tmp.equals("gt"))
						codepoint = '>';
					else if (tmp.equals("quot"))
						codepoint = '\"';
					else if (tmp.equals("apos"))
						codepoint = '\'';
					else if (tmp.equals("amp"))
						codepoint = '&';
					else
						codepoint = '?';
					str.append((char) codepoint);
				}
				else {
					tmp = tmp + (char) codepoint;
					// Entity names longer than eight characters return null. An entity still open
					// at the end of the range is dropped.
					if (tmp.length() > 8) {
						return null;
					}
					continue;
				}
			}
			else if (codepoint >= 0x10000) {
				// Code points above U+FFFF become a surrogate pair: U+1F600 gives 0xD83D 0xDE00.
				str.append((char) (0xD800 + ((codepoint - 0x10000) >> 10)));
				str.append((char) (0xDC00 + ((codepoint - 0x10000) & 0x3FF)));
			}
			else {
				str.append((char) codepoint);
			}
		}

		return str.toString();
	}

	/**
	 * Escapes & < > ' " as entities before encoding. The six-byte buffer fits the longest output,
	 * "&apos;".
	 */
	public static byte[] encodeUtf8(String data) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(
				data.length() * 3);
		byte[] out;
		byte[] buffer = new byte[6];
		int n;
		char c;

		for (int i = 0; i < data.length(); i++) {
			n = 0;
			c = data.charAt(i);
			if (c == '&') {
				out = "&amp;".getBytes();
				System.arraycopy(out, 0, buffer, 0, 5);
				n = 5;
			}
			else if (c == '<') {
				out = "&lt;".getBytes();
				System.arraycopy(out, 0, buffer, 0, 4);
				n = 4;
			}
			else if (c == '>') {
				out = "&gt;".getBytes();
				System.arraycopy(out, 0, buffer, 0, 4);
				n = 4;
			}
			else if (c == '\'') {
				out = "&apos;".getBytes();
				System.arraycopy(out, 0, buffer, 0, 6);
				n = 6;
			}
			else if (c == '\"') {
				out = "&quot;".getBytes();
				System.arraycopy(out, 0, buffer, 0, 6);
				n = 6;
			}
			else if (c < 0x80) {
				buffer[n++] = (byte) c;
			}
			else if (c < 0x800) {
				buffer[n++] = (byte) (0xC0 | (0x1F & (c >> 6)));
				buffer[n++] = (byte) (0x80 | (0x3F & c));
			}
			else if (c >= 0xD800 && c <= 0xDBFF && i + 1 < data.length()
					&& data.charAt(i + 1) >= 0xDC00 && data.charAt(i + 1) <= 0xDFFF) {
				int cp = 0x10000 + ((c - 0xD800) << 10) + (data.charAt(++i) - 0xDC00);
				buffer[n++] = (byte) (0xF0 | (7 & (cp >> 18)));
				buffer[n++] = (byte) (0x80 | (0x3F & (cp >> 12)));
				buffer[n++] = (byte) (0x80 | (0x3F & (cp >> 6)));
				buffer[n++] = (byte) (0x80 | (0x3F & cp));
			}
			else if (c < 0x10000) {
				buffer[n++] = (byte) (0xE0 | (0xF & (c >> 12)));
				buffer[n++] = (byte) (0x80 | (0x3F & (c >> 6)));
				buffer[n++] = (byte) (0x80 | (0x3F & c));
			}
			else if (c < 0x200000) {
				buffer[n++] = (byte) (0xF8 | (7 & (c >> 18)));
				buffer[n++] = (byte) (0x80 | (0x3F & (c >> 12)));
				buffer[n++] = (byte) (0x80 | (0x3F & (c >> 6)));
				buffer[n++] = (byte) (0x80 | (0x3F & c));
			}
			bos.write(buffer, 0, n);
		}

		byte[] result = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException ignore) {
		}

		return result;
	}

	public static XmlElement parseStream(InputStream in) throws AppException {
		ByteArrayOutputStream bos = null;
		byte[] buffer;

		try {
			bos = new ByteArrayOutputStream(20480);
			int count = 0;
			byte[] tempbuffer = new byte[1024];
			// Reads in 1024-byte chunks until read returns -1. Any IOException is rethrown as
			// AppException carrying only its message.
			while ((count = in.read(tempbuffer)) >= 0) {
				bos.write(tempbuffer, 0, count);
			}
			buffer = bos.toByteArray();
		} catch (IOException e) {
			throw new AppException(e.getMessage());
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				throw new AppException(e.getMessage());
			}
		}
		return parseXml(buffer);
	}

	public static XmlElement parseXml(byte[] buffer) throws AppException {
		XmlElement xelm = null;
		String name = null;
		// ename holds the index of the latest '<'. depth counts the bytes from that '<' through
		// '>'. name and ebegin describe the child whose start tag is open.
		int ename = -1, ebegin = -1, depth = 0;

		for (int i = 0; i < buffer.length; i++) {
			if (buffer[i] == '<') {
				depth = 1;
				ename = i;
			}
			else if (buffer[i] == '>') {
				// For "<abc>", depth reaches 5 here, so the name spans depth - 2 = 3 bytes after
				// '<'. For "</abc>", depth is 6 and the name spans depth - 3 bytes after "</".
				depth++;
				if (ename < 0) {
					throw new AppException(
							"Failed to parse xml document,'>' should not be at "
									+ i);
				}

				// Declarations such as "<?xml ... ?>" are skipped when '?' both follows '<' and
				// precedes '>'.
				if (depth >= 4 && buffer[ename + 1] == '?'
						&& buffer[ename + depth - 2] == '?') {
					continue;
				}

				if (depth > 3 && buffer[ename + 1] == '/') {
					String tname = new String(buffer, ename + 2, depth - 3);
					// With no child open, an end tag must close the root, which stops parsing;
					// anything after it is ignored.
					if (name == null) {
						if (xelm != null && xelm.name.equals(tname)) {
							break;
						}
						else {
							throw new AppException(
									"Failed to parse xml document,end tag "
											+ tname + " should not be there");
						}
					}
					if (!name.equals(tname)) {
						if (xelm != null && xelm.name.equals(tname)) {
							// do nothing
						}
						else {
							throw new AppException(
									"Failed to parse xml document,end tag "
											+ tname + " should not be there");
						}
					}
					else {
						// In "<r><a>hi</a></r>", ebegin is 6 and the end tag's '<' is at 8, so the
						// content is "hi".
						XmlNode xnode = new XmlNode(name, buffer, ebegin,
								ename - ebegin);
						xelm.addChild(xnode);
						name = null;
					}
				}
				else {
					if (depth > 2) {
						String tname = new String(buffer, ename + 1,
								depth - 2);
						if (xelm == null) {
							xelm = new XmlElement(tname);
						}
						else {
							// Everything between '<' and '>' becomes the name, attributes
							// included. A start tag while a child is open replaces that child's
							// name and start.
							name = tname;
							ebegin = ename + depth;
						}
					}
					else {
						throw new AppException(
								"Failed to parse xml document,empty '<>' should not be at "
										+ i);
					}
				}
				ename = -1;
			}
			else {
				if (ename >= 0) {
					depth++;
				}
			}
		}
		if (null == xelm) {
			throw new AppException("Failed to parse xml document");
		}

		return xelm;
	}

}
