/*
 * Applies for the service in one or two steps. The first form takes the account name and password.
 * If the check box is ticked, that pair is kept in userName and userPassword, and a
 * FriendLoginForm asks for a second account; its select command posts a request carrying both
 * pairs. Without the tick, the first pair is posted alone. Both forms share this listener, which
 * tells them apart by the source Displayable, and usingFriendAccount records which step sent the
 * last request so that back returns there.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;

public class OpenServiceForm extends Form implements CommandListener
{
	private TextField nameField = new TextField("用户名称", Account.username, 16, TextField.ANY);
	private TextField passwordField = new TextField("用户密码", Account.password, 16, TextField.PASSWORD);
	private ChoiceGroup agreeChoice = new ChoiceGroup(null, Choice.MULTIPLE);
	private final Displayable returnScreen;
	/**
	 * Filled by the first step; the friend step sends these along with its own pair.
	 */
	private String userName = "";
	private String userPassword = "";
	private FriendLoginForm friendForm = null;
	private boolean usingFriendAccount = false;


	public OpenServiceForm(Displayable returnScreen)
	{
		super("开通服务");
		this.returnScreen = returnScreen;
		agreeChoice.append("友联网用户", null);
		agreeChoice.setSelectedIndex(0, false);
		append(nameField);
		append(passwordField);
		append(agreeChoice);
		addCommand(HomeCanvas.instance.returnCommand);
		addCommand(HomeCanvas.instance.selectCommand);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable s)
	{
		// Select arrives from either this form or the friend form, and each reads its own inputs.
		if (HomeCanvas.instance.selectCommand == c) {
			String name = "";
			String pwd = "";
			if (this == s) {
				name = nameField.getString();
				pwd = passwordField.getString();
				usingFriendAccount = false;
			} else if(friendForm == s) {
				friendForm.readInputs();
				name = friendForm.username;
				pwd = friendForm.password;
				usingFriendAccount = true;
			}
			// Whichever pair was just read must have both parts non-empty.
			if (0 == name.length() || 0 == pwd.length())
				HomeCanvas.showAlert("错误信息", "您没有输入用户名称或密码！", this);
			else {
				XmlElement apply;
				if (usingFriendAccount) {
					apply = new XmlElement("pelranix_apply");
					apply.addChild(new XmlNode("username", userName));
					apply.addChild(new XmlNode("password", userPassword));
					apply.addChild(new XmlNode("vfusername", name));
					apply.addChild(new XmlNode("vfpassword", pwd));
					submitApply(apply, friendForm);
				} else {
					userName = name;
					userPassword = pwd;
					if (agreeChoice.isSelected(0)) {
						// Created once and reused, with its listener set to this form.
						if (friendForm == null) {
							friendForm = new FriendLoginForm("友联网用户");
							friendForm.setCommandListener(this);
						}
						MCMidlet.showDisplayable(friendForm);
					} else {
						apply = new XmlElement("pelranix_apply");
						apply.addChild(new XmlNode("username", userName));
						apply.addChild(new XmlNode("password", userPassword));
						submitApply(apply, this);
					}
				}
			}
		} else if (HomeCanvas.instance.returnCommand == c) {
			// Return on the friend form comes back to this form instead of leaving the flow.
			if (this == s) {
				MCMidlet.showDisplayable(returnScreen);
			} else {
				MCMidlet.showDisplayable(this);
			}
		} else if (HomeCanvas.instance.backCommand == c) {
			if (usingFriendAccount) {
				MCMidlet.showDisplayable(friendForm);
			} else {
				MCMidlet.showDisplayable(this);
			}
		}
	}

	public static final void submitApply(XmlElement request, Displayable returnScreen)
	{
		// Both steps use this; returnScreen is passed to LoginResultHandler as the screen to go
		// back to.
		HttpTask task = new HttpTask(null, request);
		LoginResultHandler handler = new LoginResultHandler(returnScreen);
		ProgressCanvas pc = new ProgressCanvas("开通服务", null, task, handler);
		pc.addCommand(HomeCanvas.instance.backToFormCommand);
		pc.setCommandListener(handler);
		MCMidlet.showDisplayable(pc);
		task.start();
	}
}
