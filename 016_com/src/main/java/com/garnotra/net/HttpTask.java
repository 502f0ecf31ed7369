/*
 * Runs one HTTP exchange with the service on its own thread and reports its phase through the
 * inherited total, message and progress fields, which another thread polls. The constructor picks
 * the URL and sets total to -100. start sets total to 1 and launches run, which sends an optional
 * XML body, checks the response and reads the body into data. run ends with total 0 on success or
 * -1 on failure. reset sets total to 3, which each step and loop in run checks so the transfer
 * stops early, and closes the connection on a separate thread.
 */
package com.garnotra.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;

public class HttpTask extends ProgressTask implements Runnable {
	public final String host = "service.example";
	public final String servicePath = "/MCServiceEntry";
	public final String proxyPath = "/motoproxy";

	/**
	 * Limit on a declared Content-Length; a larger announced body sets total to -1 before any byte
	 * is read.
	 */
	public final int MAX_BODY_SIZE = 40 * 1024;

	/**
	 * Read and written from the caller's thread and from the worker, hence volatile; start and
	 * reset change it under the object's lock.
	 */
	private volatile Thread thread = null;

	// 服务器传送过来的二进制信息
	public byte[] data;

	private String url;
	private String pendingUrl;
	private XmlElement request;
	private String viaUrl;

	ByteArrayOutputStream buffer = null;
	HttpConnection connection = null;
	InputStream input = null;
	OutputStream output = null;

	public int responseCode;
	public int contentLength;
	public int pelraNixHeader = -1;
	public int xHeader;
	public int yHeader;

	/**
	 * A null request later means GET, otherwise POST with the element serialized as the body;
	 * total -100 marks a task that is built but not yet started.
	 */
	public HttpTask(String viaUrl, XmlElement request) {
		this.viaUrl = viaUrl;
		if (viaUrl == null) {
			// Both forms connect over TLS to the same fixed address; the real host goes in
			// X-Online-Host, and with viaUrl the proxy path is used.
			this.url = "https://" + "10.0.0.172" + servicePath;
		} else {
			this.url = "https://" + "10.0.0.172" + proxyPath;
		}
		this.request = request;
		message = "正连接服务器......";
		total = -100;
	}

	public synchronized void start() {
		total = 1;
		thread = new Thread(this);
		thread.start();
	}

	public synchronized void reset() {
		thread = null;
		total = 3;
		if (null != connection) {
			// Closing runs on a helper thread so reset returns without waiting; the worker sees
			// total 3 at its next check and stops.
			new ConnectionCloser(connection).start();
		}
	}

	public void run() {
		try {
			connection = (HttpConnection) Connector.open(url);

			connection.setRequestMethod(null == request ? "GET" : "POST");
			if (viaUrl != null) {
				connection.setRequestProperty("X-Viafriend-Url", viaUrl);
			}
			connection.setRequestProperty("X-Online-Host", host);
			connection.setRequestProperty("Accept", "*");
			connection.setRequestProperty("Accept-Charset", "utf-8");
			connection.setRequestProperty("User-Agent", "PelraNix-V600/1.0");
			connection.setRequestProperty("Connection", "Close");

			// The body is the XML declaration, then the root element's name wrapped as open and
			// close tags around each child's bytes; a reset between children stops writing.
			if (null != request && 3 != total) {
				output = connection.openOutputStream();
				output.write("<?xml version='1.0' encoding='UTF-8'?>".getBytes());
				output.write(("<" + request.name + ">").getBytes());
				for (XmlNode node = request.firstChild; null != node && 3 != total; node = node.next) {
					output.write(node.toBytes());
				}
				output.write(("</" + request.name + ">").getBytes());
			}

			if (3 != total) {
				responseCode = connection.getResponseCode();
				contentLength = (int) connection.getLength();
				input = connection.openInputStream();

				// getHeaderFieldInt returns the given default when a header is absent or not a
				// number, so a missing header leaves -1 or 0.
				pelraNixHeader = connection.getHeaderFieldInt("PELRANIX", -1);
				xHeader = connection.getHeaderFieldInt("X", 0);
				yHeader = connection.getHeaderFieldInt("Y", 0);
			}

			if (3 != total && 200 != responseCode) {
				total = -1;
				this.message = "从服务器读取信息发生错误！";
			}
			if (contentLength > MAX_BODY_SIZE) {
				total = -1;
				this.message = "从服务器读取信息发生错误,信息包太大！";
			}

			if (-1 != total && 3 != total) {
				message = "正从服务器下载信息......";
				total = 2;
				// With a known length the array is sized exactly and progress is the percentage
				// read, e.g. 5120 of 20480 bytes gives 25; if the stream ends or a reset stops the
				// loop early, position stays short of amount and the run fails.
				if (contentLength > 0) {
					int position = 0;
					int length = 0;
					int amount = contentLength;
					data = new byte[amount];

					while (amount != position && length != -1 && 3 != total) {
						length = input.read(data, position, amount - position);
						position += length;
						progress = position * 100 / amount;
					}

					if (position != amount) {
						total = -1;
						this.message = "从服务器读取信息发生错误！";
					}
				} else {
					// With no usable length the bytes are copied one at a time into a growing
					// buffer, and progress is only a rough counter of one step per 60 bytes, e.g.
					// 600 bytes gives 10.
					buffer = new ByteArrayOutputStream(1024);
					int b;
					int position = 0;

					while ((b = input.read()) != -1 && 3 != total) {
						buffer.write(b);
						position++;
						progress = position / 60;
					}

					data = buffer.toByteArray();
				}
			}
		} catch (IOException e) {
			total = -1;
			this.message = "从服务器读取信息发生错误！";
		} catch (Exception e) {
			total = -1;
			this.message = "发生网络错误,请稍侯再试！";
		} finally {
			if (null != buffer) {
				try {
					buffer.close();
				} catch (IOException e) {
				}
			}
			if (null != output) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
			if (null != input) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			if (null != connection) {
				try {
					connection.close();
				} catch (IOException e) {
				} catch (Exception e2) {
				}
			}
		}

		// Only a run that reached the download phase and was neither reset nor failed still has
		// total 2, so only that run becomes 0, the success value.
		if (2 == total) {
			total = 0;
			this.message = "已经成功读取了信息。";
		}

		thread = null;
	}
}
