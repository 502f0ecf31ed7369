/*
 * A form that collects a friend-network user name and password, each up to 16 characters. Its
 * listener is set by its creator.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * 友联网用户注册表。
 */
class FriendLoginForm extends Form
{
	private TextField nameField = new TextField("用户名称", null, 16, TextField.ANY);
	private TextField passwordField = new TextField("用户密码", null, 16, TextField.PASSWORD);
    
	public String username = "";
	public String password = "";
	
	public FriendLoginForm(String title)
	{
		super(title);
		append(nameField);
		append(passwordField);
		addCommand(HomeCanvas.instance.returnCommand);
		addCommand(HomeCanvas.instance.selectCommand);
	}

	/**
	 * username and password stay "" until this is called, so callers must run it before reading
	 * them.
	 */
	public void readInputs()
	{
		username = nameField.getString();
		password = passwordField.getString();
	}
}
