/*
 * Handles the server's reply to a login check. A result of "0" copies the typed name and password
 * from the LoginForm into Account, saves them and enables the home screen. Any other result shows
 * the server's error text.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.Displayable;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.net.ProgressTask;
import com.garnotra.net.ResponseHandler;
import com.garnotra.xml.XmlElement;

class LoginVerifyListener extends ResponseHandler
{
	LoginVerifyListener(Displayable returnScreen)
	{
		this.returnScreen = returnScreen;
	}

	public final void onProgress(ProgressTask t, ProgressCanvas c)
	{
		c.stop();
		// parse response and save account info
		HttpTask task = (HttpTask)t;
		XmlElement e = parseResponse(task.data);
		String res = getResult(e);
		// show the result
		if (res.equals("0")) {
			// returnScreen must be the LoginForm that created this listener.
			LoginForm form = (LoginForm)returnScreen;
			Account.username = form.usernameField.getString();
			Account.password = form.passwordField.getString();
			RecordStoreManager.saveDefaults();
			LoginForm.instance = null;
			HomeCanvas.instance.setDisabledFlag(false);
			HomeCanvas.instance.show();
		}
		else
			showMessage("验证失败", getErrorDesc(e));
	}
}
