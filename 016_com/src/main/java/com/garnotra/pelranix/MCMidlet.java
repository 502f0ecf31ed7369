/*
 * The MIDlet entry point and the single place that switches screens. On the first start it opens
 * the record store, creates the HomeCanvas and shows either SMS registration, login or
 * registration, depending on the saved account. showDisplayable records every screen it shows, so
 * a later startApp after a pause returns to it.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MCMidlet extends MIDlet
{
	public static MCMidlet instance = null;
	/**
	 * The last screen passed to showDisplayable; it is null only before the first start.
	 */
	private Displayable currentDisplayable = null;
	
	public MCMidlet()
	{
		instance = this;
	}

	public void startApp()
	{
		Displayable d;
		
		if (null == currentDisplayable)
		{
			RecordStoreManager.initStore();
			
			// Must come before the forms, because their constructors read commands from
			// HomeCanvas.instance.
			new HomeCanvas();
			
			if (Account.soundOn)
			{
				d = new SmsRegisterCanvas();
			}
			else if (Account.username.length() > 0)  // 有用户名存在就显示登录画面；否则显示注册画面。
			{
				d = new LoginForm();
			}
			else
			{
				d = new RegisterForm(HomeCanvas.instance.exitCommand);
			}
			
			showDisplayable(d);
		}
		else
		{
			showDisplayable(currentDisplayable);
		}
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		RecordStoreManager.closeStores();
	}
	
	public static synchronized void showDisplayable(Displayable d)
	{
		instance.currentDisplayable = d;
		// Recording the screen before showing it lets startApp restore it after the app is paused.
		Display.getDisplay(instance).setCurrent(d);
	}

	public static void exitApp()
	{
		instance.destroyApp(false);
		instance.notifyDestroyed();
	}	
}
