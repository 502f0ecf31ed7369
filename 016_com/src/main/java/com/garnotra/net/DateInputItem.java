/*
 * Lets the user enter a date in eight digit slots: year in 0–3, month in 4–5 and day in 6–7. Each
 * slot holds '0'–'9', or 'a' for empty. traverse activates the item and moves cursor within 0–7,
 * number keys write at cursor and advance, and the delete command clears the slot at cursor and
 * steps back. getDate turns the slots into a checked yyyy-MM-dd string, or null when they do not
 * form an accepted date.
 */
package com.garnotra.net;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public class DateInputItem extends CustomItem implements ItemCommandListener {
    private final Command deleteCommand = new Command("删除", Command.ITEM, 1);

    private Display display;

    /**
     * Starts as 1980, '1a', '1a'. parseDigits skips empty slots, so this reads as 1980-01-01.
     */
    private char[] digits = new char[] { '1', '9', '8', '0', '1', 'a', '1', 'a' };

    private boolean active = false;

    private int cursor = 0;

    public DateInputItem(String label) {
        super(label);
        setDefaultCommand(deleteCommand);
        setItemCommandListener(this);
    }

    protected int getMinContentHeight() {
        return 24;
    }

    protected int getMinContentWidth() {
        return 158;
    }

    protected int getPrefContentHeight(int width) {
        return 24;
    }

    protected int getPrefContentWidth(int width) {
        return 158;
    }

    protected void paint(Graphics g, int w, int h) {
        if (active) {
            int startX = 1;
            // The highlight base jumps 18 pixels at each group boundary to step over the 年 and 月
            // labels: cursor 4 starts at 19 + 52 = 71.
            if (cursor > 3) {
                startX = 19;
            }
            if (cursor > 5) {
                startX = 37;
            }

            g.setColor(0x888888);
            g.fillRect(startX + cursor * 13, 1, 13, 21);
        }

        g.setColor(0x000000);
        g.drawLine(0, 23, 52, 23);
        g.drawString("年", 54, 23, Graphics.LEFT | Graphics.BOTTOM);
        g.drawLine(70, 23, 96, 23);
        g.drawString("月", 98, 23, Graphics.LEFT | Graphics.BOTTOM);
        g.drawLine(114, 23, 140, 23);
        g.drawString("日", 142, 23, Graphics.LEFT | Graphics.BOTTOM);

        for (int i = 0; i < digits.length; i++) {
            int startX = 2;
            // Digits use the same bases shifted one pixel right, so slot 6 is drawn at 38 + 78 =
            // 116.
            if (i > 3) {
                startX = 20;
            }
            if (i > 5) {
                startX = 38;
            }
            if (digits[i] != 'a') {
                g.drawChar(digits[i], startX + i * 13, 2, 0);
            }
        }
    }

    protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {
        // A traversal while the item is inactive only activates it at slot 0. Up or down later
        // deactivates it and returns false, so focus can move on.
        if (!active) {
            active = true;
            cursor = 0;
            repaint();
            return true;
        }
        switch (dir) {
        case Canvas.LEFT:
            cursor--;
            if (cursor < 0) {
                cursor = 0;
            }
            break;
        case Canvas.RIGHT:
            cursor++;
            if (cursor > 7) {
                cursor = 7;
            }
            break;
        case Canvas.UP:
        case Canvas.DOWN:
            active = false;
            cursor = 0;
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
        // Key 55 writes '7', then the cursor advances. The cursor stays at 7, so further digits
        // overwrite the last slot.
        digits[cursor++] = String.valueOf(keyCode - 48).charAt(0);
        if (cursor > 7) {
            cursor = 7;
        }
        repaint();
    }

    public void commandAction(Command c, Item item) {
        // Clears the slot under the cursor and steps one slot left, stopping at 0.
        digits[cursor--] = 'a';
        if (cursor < 0) {
            cursor = 0;
        }
        repaint();
    }

    public String getDate() {
        int year = parseDigits(digits, 0, 4);
        int month = parseDigits(digits, 4, 2);
        int day = parseDigits(digits, 6, 2);
        // The year must be 1800–2010, the month 1–12 and the day 1–31 before the per-month checks
        // run.
        if (year < 1800 || year > 2010) {
            return null;
        }
        if (month < 1 || month > 12) {
            return null;
        }
        if (day < 1 || day > 31) {
            return null;
        }
        // Day 31 is refused for February and for the 30-day months.
        if (day == 31
            && (month == 2 || month == 4 || month == 6
                || month == 9 || month == 11)) {
            return null;
        }
        if (month == 2) {
            if (day > 29) {
                return null;
            }
            // February 29 is refused when the year is not divisible by 4, or is divisible by 100,
            // except for 2000: 1900-02-29 gives null, while 1996-02-29 and 2000-02-29 pass.
            if (year % 4 != 0 || year % 100 == 0) {
                if (year == 2000) {

                }
                else if (day == 29) {
                    return null;
                }
            }
        }
        // Month and day are zero-padded, so year 1980, month 1 and day 5 give "1980-01-05".
        return year
            + "-"
            + (month < 10 ? ("0" + month) : String
                .valueOf(month))
            + "-"
            + (day < 10 ? ("0" + day) : String.valueOf(day));

    }

    /**
     * Reads length slots starting at from as one decimal number and skips empty slots. So '1','a'
     * gives 1 and 'a','a' gives 0, which the range checks in getDate then refuse.
     */
    protected int parseDigits(char[] buffer, int from, int length) {
        int result = 0;
        for (int i = from; i < from + length; i++) {
            if (buffer[i] != 'a') {
                result = result * 10 + (buffer[i] - 48);
            }
        }
        return result;
    }

}
