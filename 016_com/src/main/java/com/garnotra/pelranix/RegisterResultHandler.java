/*
 * Handles the server's reply to a registration request. On result "0" it saves the registering
 * form's credentials as the account, refreshes the login form and asks whether to subscribe to a
 * service. "Yes" sends an application request with the saved credentials, and "no" goes to the
 * login form. Failures show the server's description, and unhandled commands go to the superclass.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.net.ProgressTask;
import com.garnotra.net.ResponseHandler;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;

class RegisterResultHandler extends ResponseHandler
{
	RegisterResultHandler(Displayable returnScreen)
	{
		this.returnScreen = returnScreen;
	}

	public final void onProgress(ProgressTask task, ProgressCanvas dialog)
	{
		Displayable nextTask;
		dialog.stop();
		HttpTask ht = (HttpTask) task;
		XmlElement e = parseResponse(ht.data);
		
		if (getResult(e).equals("0"))  // 注册成功
		{
			// The return screen passed in must be the RegisterForm that submitted the request,
			// because its fields supply the saved credentials.
			RegisterForm form = (RegisterForm) this.returnScreen;
			Account.username = form.username;
			Account.password = form.password;
			RecordStoreManager.saveDefaults();
			
			if (null == LoginForm.instance)
			{
				new LoginForm();
			}
			
			// Ensures a login form exists and loads the newly saved credentials into it, because
			// both answers to the next question lead back to it.
			LoginForm.instance.restoreFields();
			nextTask = new ProgressCanvas("注册成功", "您已经注册成功。您是否要开通虚拟形象、交友服务？（资费6元每月）");
			((ProgressCanvas) nextTask).addCommand(HomeCanvas.instance.yesCommand);
			((ProgressCanvas) nextTask).addCommand(HomeCanvas.instance.noCommand);
			((ProgressCanvas) nextTask).setCommandListener(this);
			MCMidlet.showDisplayable(nextTask);
		}
		else  // 注册失败
		{
			this.showMessage("注册失败", getErrorDesc(e));
		}
	}
	
	public void commandAction(Command c, Displayable task)
	{
		if (HomeCanvas.instance.noCommand == c)
		{
			MCMidlet.showDisplayable(LoginForm.instance);
		}
		else if (HomeCanvas.instance.yesCommand == c)
		{
			// Uses the Account values saved on success, not the form's fields.
			XmlElement e = new XmlElement("pelranix_apply");
			e.addChild(new XmlNode("username", Account.username));
			e.addChild(new XmlNode("password", Account.password));
			OpenServiceForm.submitApply(e, LoginForm.instance);		
		}
		else
		{
			// Commands other than yes and no, such as the progress dialog's own commands, are
			// handled by the base handler.
			super.commandAction(c, task);
		}
	}
}
