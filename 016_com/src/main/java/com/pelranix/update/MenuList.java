/*
 * Lists the current slot's item names, then an update entry and, only when the slot's option name
 * is non-empty, an update-record entry. The selected index maps to actions by position. An index
 * below itemNames.length opens that item's info screen, the next index starts the download, and
 * the one after shows the loading screen. Back repaints the canvas through UpdateManager.
 */
package com.pelranix.update;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * 图标菜单列表
 *
 */
class MenuList extends List implements CommandListener
{
	private UpdateManager	parent;

	private Command			backCommand;
	private Command			selectCommand;
	MenuList( UpdateManager parent )
	{
		super( SubscriptionUpdater.categoryNames[parent.currentSlot], List.IMPLICIT, parent.itemNames, null );

		this.parent = parent;

		backCommand = new Command( SubscriptionUpdater.returnLabelSecond, Command.BACK, 2 );
		addCommand( backCommand );

		selectCommand = new Command( SubscriptionUpdater.selectLabel, Command.OK, 1 );
		addCommand( selectCommand );
		
		append( SubscriptionUpdater.updateLabel, null );

		if (parent.optionNames[parent.currentSlot].length() > 0)
		{
			append( SubscriptionUpdater.updateRecordLabel, null );
		}

		setCommandListener( this );
	}

	public void commandAction( Command c, Displayable d )
	{

		if ( c == backCommand )
		{
			parent.repaintCanvas();
		}
		else if ( c == selectCommand )
		{
			int selected = getSelectedIndex();

			// Row indices follow append order: itemNames first, the update row at
			// itemNames.length, then the record row at itemNames.length + 1 when present; e.g.
			// with 3 names, row 3 downloads and row 4 shows the record.
			if ( selected < parent.itemNames.length )
			{
				parent.showInfoScreen( selected );
			}

			if ( selected == parent.itemNames.length )
			{
				parent.startDownload();
			}
			
			if ( selected == parent.itemNames.length + 1)
			{
				parent.showLoadingScreen();
			}
		}
		else
		{
			// Any other command, including the list's implicit select, runs the same mapping.
			int selected = getSelectedIndex();

			if ( selected < parent.itemNames.length )
			{
				parent.showInfoScreen( selected );
			}

			if ( selected == parent.itemNames.length )
			{
				parent.startDownload();
			}
			
			if ( selected == parent.itemNames.length + 1)
			{
				parent.showLoadingScreen();
			}
		}
	}
}
