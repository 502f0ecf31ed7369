/*
 * Lets the user enter an age range as two two-digit numbers, drawn as "__ 至 __". The four digits
 * slots hold '0'–'9', or 'a' for empty; slots 0–1 are the lower bound and slots 2–3 the upper
 * bound. traverse activates the item and moves cursor left or right, keyReleased writes a digit at
 * cursor, and the delete command clears the slot at cursor. firstGroup only chooses which group
 * the highlight is drawn in, and it flips when cursor crosses between slots 1 and 2. getFirstValue
 * and getSecondValue read each bound back, giving -1 when it is empty.
 */
package com.garnotra.net;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public class AgeInputItem extends CustomItem implements ItemCommandListener {
    private final Command deleteCommand = new Command("删除",
        Command.ITEM, 1);
    private Display display;
    private char[] digits = new char[] { 'a', 'a', 'a',
        'a' };
    private boolean firstGroup = true;
    private boolean active = false;
    private int cursor = 0;

    public AgeInputItem() {
        super("年龄");
        setDefaultCommand(deleteCommand);
        setItemCommandListener(this);
    }

    protected int getMinContentHeight() {
        return 24;
    }

    protected int getMinContentWidth() {
        return 96;
    }

    protected int getPrefContentHeight(int width) {
        return 24;
    }

    protected int getPrefContentWidth(int width) {
        return 96;
    }

    protected void paint(Graphics g, int w, int h) {
        if (active) {
            // The highlight x is the group's base plus 14 pixels per slot: cursor 2 in the second
            // group gives 32 + 28 = 60, just left of the digit drawn at 62.
            int startX = firstGroup ? 4 : 32;
            g.setColor(0x888888);
            g.fillRect(startX + cursor * 14, 1, 14, 21);
        }

        g.setColor(0x000000);
        g.drawLine(0, 23, 36, 23);
        // The separator is grey while the upper bound is empty.
        if (digits[2] == 'a' && digits[3] == 'a') {
            g.setColor(0x888888);
        }
        g.drawString("至", 40, 23, Graphics.LEFT | Graphics.BOTTOM);
        g.drawLine(60, 23, 96, 23);

        g.setColor(0x000000);
        for (int i = 0; i < digits.length; i++) {
            // Slots 2 and 3 use a base 28 pixels larger to step over the separator: slot 1 is
            // drawn at 20 and slot 2 at 62.
            int startX = i > 1 ? 34 : 6;
            if (digits[i] != 'a') {
                g.drawChar(digits[i], startX + i * 14, 2, 0);
            }
        }
    }

    public int getFirstValue() {
        int x = -1;
        if (digits[0] != 'a') {
            x = digits[0] - '0';
        }
        if (digits[1] != 'a') {
            int y = digits[1] - '0';
            // A tens digit above zero is combined with the units digit, so '3','5' gives 35. A
            // lone units digit, or a tens digit of '0', gives just the units value, and a lone
            // tens digit '3' gives 3.
            x = x > 0 ? x * 10 + y : y;
        }
        return x;
    }

    public int getSecondValue() {
        int x = -1;
        if (digits[2] != 'a') {
            x = digits[2] - '0';
        }
        if (digits[3] != 'a') {
            int y = digits[3] - '0';
            x = x > 0 ? x * 10 + y : y;
        }
        return x;
    }

    protected boolean traverse(int dir, int viewportWidth,
        int viewportHeight, int[] visRect_inout) {
        // A traversal while the item is inactive only activates it at slot 0, and it keeps focus
        // by returning true.
        if (!active) {
            active = true;
            firstGroup = true;
            cursor = 0;
            repaint();
            return true;
        }
        switch (dir) {
        case Canvas.LEFT:
            cursor--;
            if (cursor == 1) {
                firstGroup = true;
            }
            else if (cursor < 0) {
                cursor = 0;
            }
            break;
        case Canvas.RIGHT:
            cursor++;
            if (cursor == 2) {
                firstGroup = false;
            }
            else if (cursor > 3) {
                cursor = 3;
            }
            break;
        case Canvas.UP:
        // Up or down ends editing and returns false, so focus can leave the item.
        case Canvas.DOWN:
            active = false;
            firstGroup = false;
            cursor = 0;
            int x, y;
            // When both bounds are set and the lower one is greater, the upper digits are
            // overwritten with the lower ones: 35 至 20 becomes 35 至 35.
            if ((x = getFirstValue()) > (y = getSecondValue())
                && y != -1) {
                digits[2] = digits[0];
                digits[3] = digits[1];
            }
            repaint();
            return false;
        }
        repaint();
        return true;
    }

    public void keyReleased(int keyCode) {
        if (keyCode > '9' || keyCode < '0') {
            return;
        }
        // keyCode 53 gives 53 - 48 = 5 and the char '5'. The cursor then advances and stays at 3,
        // so further digits overwrite the last slot.
        digits[cursor++] = String.valueOf(keyCode - 48)
            .charAt(0);
        if (cursor == 2) {
            firstGroup = false;
        }
        else if (cursor > 3) {
            cursor = 3;
        }
        repaint();
    }

    public void commandAction(Command c, Item item) {
        // Clears the slot under the cursor, then steps one slot left, stopping at 0.
        digits[cursor--] = 'a';
        if (cursor == 1) {
            firstGroup = true;
        }
        else if (cursor < 0) {
            cursor = 0;
        }
        repaint();
    }

}
