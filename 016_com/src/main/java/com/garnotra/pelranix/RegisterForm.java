/*
 * The new-user registration form, which also acts as the command listener for the friend-network
 * form and for its own error alerts. Select checks that a name and password were entered. For a
 * direct registration the password must also match its confirmation, and then the details form or
 * the friend-network form opens. Submitting the friend-network form sends a registration request
 * that holds both credential pairs and shows a progress dialog handled by RegisterResultHandler.
 * Other commands switch to login, exit, or enter the home screen as a guest.
 */
package com.garnotra.pelranix;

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

public class RegisterForm extends Form implements CommandListener
{
	private TextField nameField = new TextField("用户名称", null, 16, TextField.ANY);
	private TextField passwordField = new TextField("用户密码", null, 16, TextField.PASSWORD);
	private TextField confirmField = new TextField("密码确认", null, 16, TextField.PASSWORD);  // 本地确认
	/**
	 * Its single checkbox chooses between the friend-network path and the details form.
	 */
	private ChoiceGroup modeChoice = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
	public String username = null;
	public String password = null;
	
	private UserInfoForm userInfoForm = null;
	private FriendLoginForm guestLoginForm = null;
	/**
	 * True once the friend-network form was submitted; it routes backCommand from alerts to that
	 * form instead of this one.
	 */
	private boolean guestMode = false;
	private final Command loginCommand = new Command("登录", Command.SCREEN, 1);
	private final Command guestCommand = new Command("游客", Command.SCREEN, 1);
	
	
	public RegisterForm(Command returnCommand)
	{
		super("注册用户");
		modeChoice.append("友联网用户", null);
		// The friend-network box starts unchecked, so the default path is UserInfoForm.
		modeChoice.setSelectedIndex(0, false);
		this.append(nameField);
		this.append(passwordField);
		this.append(confirmField);
		this.append(modeChoice);
		this.addCommand(returnCommand);
		this.addCommand(HomeCanvas.instance.selectCommand);
		this.addCommand(loginCommand);
		this.addCommand(guestCommand);
		this.setCommandListener(this);
	}

	public void commandAction(Command c, Displayable s)
	{
		String name = "";
		String pwd = "";
		
		if (HomeCanvas.instance.selectCommand == c)
		{
			// The source screen tells which form's fields to read, because both forms share this
			// listener and the select command.
			if (this == s)
			{
				name = nameField.getString();
				pwd = passwordField.getString();
				guestMode = false;
			}
			else if (guestLoginForm == s)
			{
				guestLoginForm.readInputs();
				name = guestLoginForm.username;
				pwd = guestLoginForm.password;
				guestMode = true;
			}
			
			// An empty name or password on either form shows an alert and stops here.
			if ((0 == name.length()) || (0 == pwd.length()))
			{
				HomeCanvas.showAlert("错误信息", "您没有输入用户名称或密码！", this);
				return;
			}
			
			// The friend-network path sends its own credentials here, and submitRegistration adds
			// the username and password saved from this form's earlier pass.
			if (this.guestMode)
			{
				XmlElement data = new XmlElement("pelranix_register");
				data.addChild(new XmlNode("vfusername", name));
				data.addChild(new XmlNode("vfpassword", pwd));
				submitRegistration(data);
				return;
			}
			
			// A mismatch with the confirmation field is caught locally, before anything is saved.
			if (!this.confirmField.getString().equals(pwd))
			{
				HomeCanvas.showAlert("错误信息", "您输入的密码不一致！", this);
				return;
			}
			
			this.username = name;
			this.password = pwd;
			// The follow-up form is created once and reused when this form is submitted again.
			if (this.modeChoice.isSelected(0))
			{
				if (null == this.guestLoginForm)
				{
					guestLoginForm = new FriendLoginForm("友联网用户");
					guestLoginForm.setCommandListener(this);	
				}
				MCMidlet.showDisplayable(guestLoginForm);
			}
			else
			{
				if (null == this.userInfoForm)
				{
					userInfoForm = new UserInfoForm(this);
				}
				MCMidlet.showDisplayable(userInfoForm);
			}
		}
		else if (HomeCanvas.instance.returnCommand == c)
		{
			// From this form, return goes to the login screen; from a sub-form it comes back here.
			if (this == s)
			{
				MCMidlet.showDisplayable(LoginForm.instance);
			}
			else
			{
				MCMidlet.showDisplayable(this);
			}
		}
		else if (HomeCanvas.instance.backCommand == c)
		{
			if (this.guestMode)
			{
				MCMidlet.showDisplayable(this.guestLoginForm);
			}
			else
			{
				MCMidlet.showDisplayable(this);
			}
		}
		else if (HomeCanvas.instance.exitCommand == c)
		{
			MCMidlet.exitApp();
		}		
		else if (this.loginCommand == c)
		{
			if (null == LoginForm.instance)
			{
				new LoginForm();
			}
			
			MCMidlet.showDisplayable(LoginForm.instance);
		}
		else if (this.guestCommand == c)
		{
			// Guest entry clears the login form instance and turns on HomeCanvas's guest flag
			// before showing the menu.
			LoginForm.instance = null;
			HomeCanvas.instance.setDisabledFlag(true);
			HomeCanvas.instance.show();
		}		
	}
	
	final void submitRegistration(XmlElement data)
	{
		// Relies on username and password being set by the earlier select on this form;
		// RegisterResultHandler later copies them into Account.
		data.addChild(new XmlNode("username", username));
		data.addChild(new XmlNode("password", password));
		HttpTask ht = new HttpTask(null, data);
		RegisterResultHandler p = new RegisterResultHandler(this);
		ProgressCanvas pc = new ProgressCanvas("注册", null, ht, p);
		pc.addCommand(HomeCanvas.instance.backToFormCommand);
		pc.setCommandListener(p);
		// The progress screen is shown before the task starts, and its handler listens for the
		// cancel command too.
		MCMidlet.showDisplayable(pc);
		ht.start();
	}
}
