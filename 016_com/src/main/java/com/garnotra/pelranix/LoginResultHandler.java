/*
 * Handles the server's reply to a login request. When the network task reports back, it stops the
 * progress dialog and parses the XML reply. It then shows a new dialog titled by the result code,
 * with the server's description, a back command and this handler as listener.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.net.ProgressTask;
import com.garnotra.net.ResponseHandler;
import com.garnotra.xml.XmlElement;

class LoginResultHandler extends ResponseHandler implements CommandListener
{
	LoginResultHandler(Displayable returnScreen)
	{
		this.returnScreen = returnScreen;
	}

	public final void onProgress(ProgressTask task, ProgressCanvas dialog)
	{
		dialog.stop();
		HttpTask ht = (HttpTask) task;
		XmlElement e = parseResponse(ht.data);
		// Result code "0" means success; any other code is shown as failure.
		String s = getResult(e).equals("0") ? "成功" : "失败";
		dialog = new ProgressCanvas(s, getErrorDesc(e));
		dialog.addCommand(HomeCanvas.instance.backCommand);
		dialog.setCommandListener(this);
		MCMidlet.showDisplayable(dialog);
	}
}
