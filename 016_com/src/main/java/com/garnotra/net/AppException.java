/*
 * Checked exception that XmlUtil throws when reading or parsing XML fails.
 */
package com.garnotra.net;

public class AppException extends Exception {
	public AppException() {

	}

	public AppException(String msg) {
		super(msg);
	}
}
