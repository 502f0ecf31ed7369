/*
 * Closes an HttpConnection on a thread of its own once the caller starts it; run yields first, and
 * any exception from close is discarded.
 */
package com.garnotra.net;

import java.io.IOException;

import javax.microedition.io.HttpConnection;

class ConnectionCloser extends Thread {
	private HttpConnection connection = null;

	public ConnectionCloser(HttpConnection connection) {
		this.connection = connection;
	}

	// closes the connection off the calling thread
	public void run() {
		yield();

		try {
			connection.close();
			connection = null;
		} catch (IOException ignore) {
		} catch (Exception ignore) {

		}
	}
}
