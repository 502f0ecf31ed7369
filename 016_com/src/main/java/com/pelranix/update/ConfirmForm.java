/*
 * Asks whether to fetch a content update for UpdateManager's current slot. Either answer first
 * disables that slot and shows it again through showSlot. Only the OK answer then goes on to call
 * startDownload.
 */
package com.pelranix.update;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * 更新提示界面
 *
 */
class ConfirmForm extends Form implements CommandListener
{
	private UpdateManager	parent;

	private StringItem	messageItem;

	private Command		yesCommand;
	private Command		noCommand;

	ConfirmForm( UpdateManager parent )
	{
		super( SubscriptionUpdater.contentUpdatePrompt);
		this.parent = parent;

		messageItem = new StringItem( null, SubscriptionUpdater.contentUpdateQuestion);
		append( messageItem );

		yesCommand = new Command( SubscriptionUpdater.updateLabelAlt, Command.OK, 1 );
		addCommand( yesCommand );

		noCommand = new Command( SubscriptionUpdater.skipLabel, Command.CANCEL, 2 );
		addCommand( noCommand );

		setCommandListener( this );
	}

	public void commandAction( Command c, Displayable d )
	{

		// The two checks are independent, and a command matching neither does nothing.
		if ( c == yesCommand )
		{
			parent.slotEnabled[parent.currentSlot] = false;
			parent.showSlot( parent.currentSlot );
			parent.startDownload();
		}

		if ( c == noCommand )
		{
			parent.slotEnabled[parent.currentSlot] = false;
			parent.showSlot( parent.currentSlot );
		}
	}
}
