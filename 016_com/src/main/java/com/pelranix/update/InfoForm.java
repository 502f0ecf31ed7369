/*
 * Shows the fee and service text of the row chosen by UpdateManager's selectedIndex, and offers
 * back or a customize command. The text joins fields 3, 5 and 4 of that row with fixed labels
 * between them. Back returns to the current slot, and any other command starts the SMS send.
 */
package com.pelranix.update;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

class InfoForm extends Form implements CommandListener
{
	private UpdateManager	parent;

	private StringItem	textItem;

	private String		header;
	private String		body;

	private Command		backCommand;
	private Command		moreCommand;

	InfoForm( UpdateManager parent )
	{
		super( SubscriptionUpdater.contentAndFeeText );

		this.parent = parent;

		// items[selectedIndex] must have at least six entries, since index 5 is read below.
		header = this.parent.items[this.parent.selectedIndex][3] + SubscriptionUpdater.feeCollectionText;

		body = new String( "\n" + SubscriptionUpdater.serviceDisclaimer + this.parent.items[this.parent.selectedIndex][5] + SubscriptionUpdater.customerServiceLabel + this.parent.items[this.parent.selectedIndex][4] );

		textItem = new StringItem( null, header + body );
		append( textItem );

		backCommand = new Command( SubscriptionUpdater.returnLabelSecond, Command.BACK, 2 );
		addCommand( backCommand );
		moreCommand = new Command( SubscriptionUpdater.customizeLabel, Command.OK, 1 );
		addCommand( moreCommand );
		setCommandListener( this );
	}

	public void commandAction( Command c, Displayable d )
	{

		// Every command other than back, including the OK one, leads to startSmsSend.
		if ( c == backCommand )
		{
			parent.showSlot( parent.currentSlot );
		}
		else
		{
			parent.startSmsSend();
		}
	}
}
