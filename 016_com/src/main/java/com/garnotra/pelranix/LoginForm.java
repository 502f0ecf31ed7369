/*
 * Collects a username and password and decides how to enter the home screen: as a guest, offline
 * by matching the stored Account values, or after an online check. A matching pair or the guest
 * choice goes straight to HomeCanvas. Any other pair first asks for confirmation on a
 * ProgressCanvas, and the yes command then posts a login request whose reply LoginVerifyListener
 * handles. The static instance points at this form while it is in use and is cleared whenever the
 * home screen takes over.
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

public class LoginForm extends Form implements CommandListener
{
	public final TextField usernameField = new TextField("用户名称", Account.username, 16, TextField.ANY);
	public final TextField passwordField = new TextField("用户密码", "", 16, TextField.PASSWORD);
	/**
	 * Single check box; when ticked, the password is kept in Account and saved with the defaults.
	 */
	private final ChoiceGroup rememberChoice = new ChoiceGroup(null, Choice.MULTIPLE);
	private final Command loginCmd = new Command("登录", Command.OK, 1);
	private final Command registerCmd = new Command("注册", Command.SCREEN, 1);
	private final Command guestCmd = new Command("游客", Command.SCREEN, 1);
	public static LoginForm instance = null;

	public LoginForm()
	{
		super("登录MOTO都市");
		LoginForm.instance = this;
		append(usernameField);
		append(passwordField);
		rememberChoice.append("记住密码", null);// 选择时，密码保存到本地d
		// Account.fullScreen holds the remember-password choice, so the stored password is filled
		// in only when it was kept last time.
		if (Account.fullScreen) {
			rememberChoice.setSelectedIndex(0, true);
			passwordField.setString(Account.password);
		}
		append(rememberChoice);
		// append command
		addCommand(HomeCanvas.instance.exitCommand);
		addCommand(registerCmd);
		addCommand(guestCmd);
		addCommand(loginCmd);
		setCommandListener(this);
	}

	public void restoreFields()
	{
		usernameField.setString(Account.username);
		passwordField.setString(Account.password);
	}
	public void commandAction(Command c, Displayable s)
	{
		// Both fields are read before dispatch, so the yes command, which arrives from the
		// confirmation canvas, still submits what was typed on this form.
		String name = usernameField.getString();
		String pwd = passwordField.getString();
		if (c == registerCmd) {
			RegisterForm regForm = new RegisterForm(HomeCanvas.instance.returnCommand);
			MCMidlet.showDisplayable(regForm);
		} else if (c == guestCmd) {
			LoginForm.instance = null;
			HomeCanvas.instance.setDisabledFlag(true);
			HomeCanvas.instance.show();
		} else if (c == loginCmd) {
			boolean saveOnExit = rememberChoice.isSelected(0);
			if (0 == name.length())
				HomeCanvas.showAlert("错误信息", "您没有输入用户名称！", this);
			else if (name.equals(Account.username) && pwd.equals(Account.password)) {
				LoginForm.instance = null;
				HomeCanvas.instance.setDisabledFlag(false);
				HomeCanvas.instance.show();
				// Defaults are written only when the remember flag changed, e.g. ticking the box
				// while entering the already-stored account.
				if (saveOnExit != Account.fullScreen) {
					Account.fullScreen = saveOnExit;
					RecordStoreManager.saveDefaults();
				}
			} else {
				// The flag is set now but is saved only if LoginVerifyListener accepts the login
				// and calls saveDefaults.
				Account.fullScreen = saveOnExit;
				ProgressCanvas pc = new ProgressCanvas("提示信息", "您输入的用户名称和用户密码需要到MOTO都市服务器验证，请确认！");
				pc.addCommand(HomeCanvas.instance.yesCommand);
				pc.addCommand(HomeCanvas.instance.noCommand);
				pc.setCommandListener(this);
				MCMidlet.showDisplayable(pc);
			}
		}
		else if (HomeCanvas.instance.exitCommand == c)
			MCMidlet.exitApp();
		else if (HomeCanvas.instance.backCommand == c || HomeCanvas.instance.noCommand == c)
			MCMidlet.showDisplayable(this);
		else if (HomeCanvas.instance.yesCommand == c) {
			XmlElement e = new XmlElement("pelranix_login");
			e.addChild(new XmlNode("username", name));
			e.addChild(new XmlNode("password", pwd));
			e.addChild(new XmlNode("activity", "Check"));
			HttpTask task = new HttpTask(null, e);
			// Passing this form lets the listener read the typed fields back on success.
			LoginVerifyListener listener = new LoginVerifyListener(this);
			ProgressCanvas pc = new ProgressCanvas("验证用户", "正在准备验证用户......", task, listener);
			pc.addCommand(HomeCanvas.instance.backToFormCommand);
			pc.setCommandListener(listener);
			MCMidlet.showDisplayable(pc);
			// The task is started only after its progress canvas has been built and shown.
			task.start();
		}
	}
}
