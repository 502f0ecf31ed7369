/*
 * Shows the update record of UpdateManager's current slot: the date encoded at the start of its
 * option name, and its option value. The back command returns to the slot.
 */
package com.pelranix.update;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

class DetailForm extends Form implements CommandListener
{
	private UpdateManager	parent;
	private StringItem	descItem;
	private StringItem	codeItem;

	private StringItem	priceItem;


	private Command		backCommand;

	DetailForm( UpdateManager parent )
	{
		super( SubscriptionUpdater.updateRecordLabelAlt);

		this.parent = parent;
		// optionNames[currentSlot] must hold at least six characters, read as two-digit year,
		// month and day; e.g. 240315 shows 24, 03 and 15 between the unit labels, and a shorter
		// name makes substring throw.
		String year = parent.optionNames[parent.currentSlot].substring(0,2);
		String month = parent.optionNames[parent.currentSlot].substring(2,4);
		String day = parent.optionNames[parent.currentSlot].substring(4,6);
		codeItem = new StringItem( null, SubscriptionUpdater.lastUpdateTimePrefix + year + SubscriptionUpdater.yearUnit +
									month + SubscriptionUpdater.monthUnit +
									day + SubscriptionUpdater.dayUnit );
		append( codeItem );

		descItem = new StringItem( null, SubscriptionUpdater.updateContentPrefix);
		append( descItem );
		// The slot's option value is shown as the line after the content prefix.
		priceItem = new StringItem(null, parent.optionValues[parent.currentSlot] );

		append(priceItem);
		backCommand = new Command( SubscriptionUpdater.returnLabelSecond, Command.BACK, 1 );
		addCommand( backCommand );
		setCommandListener( this );
	}

	public void commandAction( Command c, Displayable d )
	{

		if ( c == backCommand )
		{
			parent.showSlot( parent.currentSlot );
		}
	}
}
