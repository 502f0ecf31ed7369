/*
 * Holds the garments for one part, and keeps a browsing position plus two cursors. currentPosition
 * is moved by nextItem and used by removeCurrent. cursorIndex points at a locked garment and
 * cursorIndexAlt at a visible one, and the owner's extraFlag chooses which cursor moveCursor and
 * currentItem use. Each walk wraps around the list and visits at most items.size() entries.
 */
package com.garnotra.pelranix;

import java.util.Vector;

class ItemRing
{
	private Wardrobe owner = null;
	public int cursorIndex = 0;  // 普通光标的位置
	public int cursorIndexAlt = 0;  // owner.extraFlag 为真时使用的光标位置
	/**
	 * Garment elements in insertion order; their indices are what the position and cursors refer
	 * to.
	 */
	private Vector items = new Vector();
	public int currentPosition = 0;

	ItemRing(Wardrobe owner, int cursorIndex, int cursorIndexAlt)
	{
		this.owner = owner;
		this.cursorIndex = cursorIndex;
		this.cursorIndexAlt = cursorIndexAlt;
	}

	void addItem(Garment item)
	{
		items.addElement(item);
	}

	/**
	 * 把新部件加到队列末尾，并让能使用它的光标指向它（与 moveCursor 的判断相同）。
	 */
	void setGarment(Garment g)
	{
		items.addElement(g);
		
		// A garment can move either cursor or both, following the same tests moveCursor uses.
		if (g.isLocked())
		{
			this.cursorIndex = items.size() - 1;
		}
		
		if (g.isVisible())
		{
			this.cursorIndexAlt = items.size() - 1;
		}
	}

	/**
	 * 把当前部件从队列中移除，并重新定位两组光标。
	 */
	void removeCurrent()
	{
		// The elements after the removed one shift down, so the cursors are then moved back and
		// forward to land on a matching garment again.
		items.removeElementAt(currentPosition);
		moveCursor(true);
		moveCursor(false);
		// extraFlag is flipped for a moment so the same two moves also fix the other cursor row,
		// and it is then restored.
		boolean flg = owner.extraFlag;
		owner.extraFlag = !flg;
		moveCursor(true);
		moveCursor(false);
		owner.extraFlag = flg;
	}
	
	Garment nextItem(boolean prev)
	{
		Garment i;
		int pos = 0;
		
		// Visits at most size entries and skips any with itemId 0. With ids [0, 5, 7] and position
		// 0, going forward returns the id-5 item at 1, and going back wraps to 2. If the list is
		// empty or every id is 0, it returns null.
		while (pos < items.size())
		{
			if (prev)
			{
				if (0 > --currentPosition)
				{
					currentPosition = items.size() - 1;
				}
			}
			else if (items.size() <= ++currentPosition)
			{
				currentPosition = 0;
			}
			
			i = (Garment) items.elementAt(currentPosition);
				
			if (0 != i.itemId)
			{
				return i;
			}
			
			pos++;
		}
		
		return null;
	}

	/**
     * 将部件光标向逻辑上的上一项或下一项移动。有并行的两排光标，依据扩展标志使用对应的光标行。
	 */
	void moveCursor(boolean prev)
	{
		int j = (owner.extraFlag ? this.cursorIndexAlt : this.cursorIndex);
		int i = 0;
		Garment g;
		
		while (i < items.size())
		{
			if (prev)
			{
				if (0 > --j)
				{
					j = items.size() - 1;  // max
				}
			}
			else if (items.size() <= ++j)
			{
				j = 0;
			}
			
			g = (Garment) items.elementAt(j);
			
			// In normal mode only locked garments qualify, and in extra mode only visible ones; if
			// none qualify, the cursor is left unchanged.
			if (((g.isLocked() && !owner.extraFlag)) || ((g.isVisible() && owner.extraFlag)))
			{
				if (owner.extraFlag)
				{
					this.cursorIndexAlt = j;
				}
				else
				{
					this.cursorIndex = j;
				}
				
				break;
			}
			
			i++;
		}
	}

	public final Garment currentItem()
	{
		// The modulo keeps a cursor in range after a removal shrinks the list; the list must not
		// be empty, or this divides by zero.
		int j = (owner.extraFlag ? this.cursorIndexAlt : this.cursorIndex) % items.size();
		
		return (Garment) items.elementAt(j);
	}
	
	public final String getNames(boolean visible)
	{
		StringBuffer s = new StringBuffer();
		Garment g;
		
		for (int i = 0; i < items.size(); i++)
		{
			g = (Garment) items.elementAt(i);
			
			// Joins the names of the visible (or locked) garments with commas, e.g. "a,b", with no
			// leading comma.
			if (visible && g.isVisible() || !visible && g.isLocked())
			{
				if (s.length() > 0)
				{
					s.append(",");
				}
				
				s.append(g.name);
			}
		}
		
		return s.toString();
	}
}
