/*
 * Draws a scrollable list of users held as children of one XmlElement and offers per-user actions
 * from the menu. Each child's node name is the user ID. Its text is a comma-separated record of
 * name, age and region, ending in two flag digits: gender, then photo. Both paint and the details
 * command pick the record apart this way. In favourite mode the list is the stored catalogue
 * itself, so deletions are written back to record 4 on return. In the other mode, the favourite
 * commands copy entries into that catalogue, which is loaded on first use.
 */
package com.garnotra.pelranix;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;

public class UserListCanvas extends Canvas implements CommandListener
{
	/**
	 * Public and live: deletions and favourite copies act on it directly.
	 */
	public XmlElement users;
	private final boolean favoriteMode;
	/**
	 * Catalogue saved to record 4 when leaving; outside favourite mode it stays null until a
	 * favourite command loads it.
	 */
	private XmlElement selectedFavorite = null;
	private final Displayable returnScreen;
	/**
	 * Index among users' children; keyPressed wraps it at both ends.
	 */
	private int selectedIndex = 0;
	private String title;
	private Image iconImage = null;
	private Image avatarImage = null;
	private Image placeholder = null;
	private int avatarWidth = 0;
	private int avatarHeight = 0;
	private int rowHeight;
	private int visibleRows = 0;
	private String listOwner;
	private final Command viewAvatarCmd = new Command("查看形象", Command.SCREEN, 1);
	private final Command viewPhotoCmd = new Command("查看照片", Command.SCREEN, 1);
	private final Command detailsCmd = new Command("详细信息", Command.SCREEN, 1);
	private final Command castMagicCmd = new Command("施加魔法", Command.SCREEN, 1);
	private final Command togetherPhotoCmd = new Command("合影", Command.SCREEN, 1);
	private final Command chatCmd = new Command("聊天", Command.SCREEN, 1);
	private final Command deleteCmd = new Command("删除", Command.SCREEN, 1);
	private final Command favoriteCmd = new Command("收藏", Command.SCREEN, 1);
	private final Command favoriteAllCmd = new Command("全部收藏", Command.SCREEN, 1);

	public UserListCanvas(boolean favoriteMode, Displayable returnScreen)
	{
		// Starts with an empty element, so users.count is zero.
		this(new XmlElement("d"), favoriteMode, returnScreen);
	}
	public UserListCanvas(XmlElement users, boolean favoriteMode, Displayable returnScreen)
	{
		this.users = users;
		this.favoriteMode = favoriteMode;
		this.returnScreen = returnScreen;

		if (favoriteMode)
			title = "收藏夹";
		else
			title = "用户列表";
		if (favoriteMode)
			selectedFavorite = users;  // 收藏夹里删除的用户在返回时写回

		rowHeight = HomeCanvas.smallFont.getHeight() + 1;
		// For example, a font 14 pixels high gives rowHeight 15, and 155 / 15 gives 10 visible
		// rows.
		visibleRows = 155 / rowHeight;

		try {
			iconImage = Image.createImage("/res/p.png");
		}
		catch (IOException e) {	}
		setAvatar(HomeCanvas.instance.getChoiceImage());

		addCommand(HomeCanvas.instance.returnCommand);
		addCommand(this.viewAvatarCmd);
		addCommand(this.viewPhotoCmd);
		addCommand(this.detailsCmd);
		addCommand(this.castMagicCmd);
		addCommand(this.togetherPhotoCmd);
		addCommand(this.chatCmd);
		addCommand(this.deleteCmd);
		if (!favoriteMode) {
			addCommand(this.favoriteCmd);
			addCommand(this.favoriteAllCmd);
		}
		setCommandListener(this);
	}

	/**
	 * Entries are keyed by the child's name, so a user already present has its text replaced
	 * instead of a second copy being added.
	 */
	public static void addOrUpdateEntry(XmlElement elem, String key, String value)
	{
		XmlNode n = elem.findChild(key);
		if (null == n)
			elem.addChild(new XmlNode(key, value));
		else
			n.setText(value);
	}

	public void deleteEntry(int index)
	{
		XmlNode n = users.getChild(index);
		if (null != n)
			users.removeChild(n);
	}

	/**
	 * The avatar image holds two equal frames side by side, the left one for normal rows and the
	 * right one for the selected row, hence half the width.
	 */
	public void setAvatar(Image avatar)
	{
		avatarImage = avatar;
		avatarWidth = avatarImage.getWidth() / 2;
		avatarHeight = avatarImage.getHeight();
	}

	public void paint(Graphics g)
	{
		Image bg = HomeCanvas.instance.getBackgroundImage();
		if (bg != null)
			g.drawImage(bg, 0, 0, 0);
		g.setFont(HomeCanvas.largeFont);
		g.setColor(0x0000FF);
		g.drawString(title, 88, 0, Graphics.TOP | Graphics.HCENTER);

		g.setFont(HomeCanvas.smallFont);
		int y = 24;
		int x = avatarWidth;
		// Scrolls just enough to keep the selection on the last visible row. With 10 rows and
		// selectedIndex 12, top is 3 and rows 3 to 12 are drawn.
		int top = selectedIndex + 1 - visibleRows;
		if (top < 0)
			top = 0;
		XmlNode n = users.firstChild;
		// Children are linked through next, so the first top nodes are skipped by walking the
		// chain.
		for (int j = 0; j < top; ++j)
			n = n.next;
		for (int i = top; i < users.count && i < visibleRows + top; ++i) {
			String val = n.getText();
			String text = val.substring(0, val.indexOf(","));
			if (null != avatarImage) {
				// Clipping to one frame's width and shifting the image left by avatarWidth shows
				// the right-hand frame for the selected row.
				g.setClip(0, y + (rowHeight - avatarHeight) / 2, avatarWidth, avatarHeight);
				if (i == selectedIndex)
					g.drawImage(avatarImage, -avatarWidth, y + rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
				else
					g.drawImage(avatarImage, 0, y + rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
			}
			// 照片
			int last = val.length() - 1;
			// iconImage is a strip of 18-pixel cells; the photo flag shows the first cell when set
			// and the second cell when it is '0'.
			g.setClip(x + 1, y + rowHeight / 2 - 9, 18, 18);
			boolean hasPhoto = ('0' != val.charAt(last));
			g.drawImage(iconImage, x + 1 - (hasPhoto ? 0 : 18), y + rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
			// 性别
			g.setClip(x + 2 + 18, y + rowHeight / 2 - 9, 18, 18);
			// The clip starts at x + 20 while the image starts at x - 16 or x - 34, so a '1' shows
			// the fourth cell and any other value shows the third.
			boolean male = ('1' == val.charAt(last - 1));
			g.drawImage(iconImage, x + 2 - 18 - (male ? 18 : 0), y + rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
			// 用户名称
			g.setClip(0, 0, 176, 182);
			g.setColor((i == selectedIndex) ? 0x0000FF : 0x000000);
			g.drawString(text, x + 40, y, Graphics.TOP | Graphics.LEFT);
			y += rowHeight;
			n = n.next;
		}
		// draw indicators
		g.setColor(0x0000FF);
		// Small arrow marks: up when rows are hidden above top, down when rows remain below the
		// window.
		if (top > 0) {
			g.drawLine(88, 175, 88, 175);
			g.drawLine(87, 176, 89, 176);
			g.drawLine(86, 177, 90, 177);
		}
		if (top + visibleRows < users.count) {
			g.drawLine(86, 179, 90, 179);
			g.drawLine(87, 180, 89, 180);
			g.drawLine(88, 181, 88, 181);
		}
	}

	public void keyPressed(int k)
	{
		k = getGameAction(k);
		switch (k) {
		case UP:
			// With 5 users, UP at 0 goes to 4 and DOWN at 4 goes to 0.
			selectedIndex--;
			if (selectedIndex < 0)
				selectedIndex = users.count - 1;
			repaint();
			serviceRepaints();
			break;
		case DOWN:
			selectedIndex++;
			if (selectedIndex >= users.count)
				selectedIndex = 0;
			repaint();
			serviceRepaints();
			break;
		default:
		}
	}

	public final void commandAction(Command c, Displayable s)
	{
		if (HomeCanvas.instance.returnCommand == c) {
			// Leaving the list saves any loaded catalogue; Return on the details form only comes
			// back here.
			if (this == s) {
				MCMidlet.showDisplayable(returnScreen);
				if (null != selectedFavorite) {
					RecordStoreManager.writeRecord(4, selectedFavorite.toBytes());
				}
			}
			else
				MCMidlet.showDisplayable(this);
		}
		else if (HomeCanvas.instance.backCommand == c
			|| HomeCanvas.instance.noCommand == c)
		{
			// No on the delete prompt and back from a request screen both land on the list again.
			MCMidlet.showDisplayable(this);
		}
		else if (HomeCanvas.instance.yesCommand == c) {
			// Yes confirms the delete prompt and removes the row at the current selection.
			XmlNode entry = users.getChild(selectedIndex);
			if (null != entry)
				users.removeChild(entry);
			MCMidlet.showDisplayable(this);
		}
		else {
			XmlNode entry = this.getSelectedEntry();
			if (null == entry)
				return;
			String value = entry.getText();
			int i = value.indexOf(",");
			// The name is the text up to the first comma, and the node name serves as the user ID
			// for every request.
			String name = value.substring(0, i);
			if (viewAvatarCmd == c) {
				AvatarDownloadListener.requestDownload(true, entry.name, this);
			} else if (viewPhotoCmd == c) {
				AvatarDownloadListener.requestDownload(false, entry.name, this);
			} else if (detailsCmd == c) {
				// For example, "Li,25,Beijing,10" gives age "25" and region "Beijing". Its flags
				// give male from '1' and no photo from '0'.
				int j = value.indexOf(",", i + 1);
				String age = value.substring(i + 1, j);
				i = j;
				j = i + 1;
				i = value.indexOf(",", j);
				String region = value.substring(j, i);
				j = value.length() - 1;
				String hasPhoto = ('0' == value.charAt(j)) ? "无" : "有";
				String gender = ('0' == value.charAt(j - 1)) ? "女" : "男";
				Form form = new Form("详细信息");
				StringItem sitem = new StringItem("姓名：", name);
				sitem.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
				form.append(sitem);
				sitem = new StringItem("ID：", entry.name);
				sitem.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
				form.append(sitem);
				sitem = new StringItem("性别：", gender);
				sitem.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
				form.append(sitem);
				sitem = new StringItem("年龄:", age);
				sitem.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
				form.append(sitem);
				sitem = new StringItem("地区:", region);
				sitem.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
				form.append(sitem);
				sitem = new StringItem("照片:", hasPhoto);
				sitem.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
				form.append(sitem);
				form.setCommandListener(this);
				form.addCommand(HomeCanvas.instance.returnCommand);
				MCMidlet.showDisplayable(form);
			}
			else if (castMagicCmd == c) {
				MagicForm.openMagicList(name, entry.name, this);
			}
			else if (togetherPhotoCmd == c) {
				FriendSearchScreen.downloadBackgroundList(name, entry.name, this);
			}
			else if (chatCmd == c) {
				startChatRequest(name, entry.name, this);
			}
			else if (deleteCmd == c) {
				ProgressCanvas pc = new ProgressCanvas("提示信息","您真的要删除用户‘" + name + "’吗？");
				pc.addCommand(HomeCanvas.instance.yesCommand);
				pc.addCommand(HomeCanvas.instance.noCommand);
				pc.setCommandListener(this);
				MCMidlet.showDisplayable(pc);
			}
			else if (favoriteCmd == c) {
				// The catalogue is loaded once from record 4 and reaches storage only when the
				// list is left with Return.
				if (null == selectedFavorite)
					selectedFavorite = RecordStoreManager.loadCatalog(4);
				if (null != selectedFavorite) {
					addOrUpdateEntry(selectedFavorite, entry.name, entry.getText());
				}
			}
			else if (favoriteAllCmd == c) {
				if (null == selectedFavorite)
					selectedFavorite = RecordStoreManager.loadCatalog(4);
				// Every user is copied, and IDs already in the catalogue are updated rather than
				// duplicated.
				XmlNode n = users.firstChild;
				while (null != n && null != users) {
					addOrUpdateEntry(selectedFavorite, n.name, n.getText());
					n = n.next;
				}
			}
		}
	}
	
	public final XmlNode getSelectedEntry()
	{
		XmlNode user = users.getChild(selectedIndex);
		// Shows an alert when the index has no child, as in an empty list; the caller then
		// returns.
		if (null == user)
			HomeCanvas.showAlert("错误信息", "您没有选中对象！", this);
		return user;
	}

	/**
	 * Sends a chat request naming the target by name and ID, along with the user's own account,
	 * and gives LoginResultHandler returnScreen to go back to.
	 */
	final void startChatRequest(String userName, String userId, Displayable returnScreen)
	{
		XmlElement entry = new XmlElement("requestchat");
		entry.addChild(new XmlNode("username", Account.username));
		entry.addChild(new XmlNode("password", Account.password));
		entry.addChild(new XmlNode("name", userName));
		entry.addChild(new XmlNode("uid", userId));
		HttpTask task = new HttpTask("https://app.service.example/878/smsChat.aspx", entry);
		LoginResultHandler handler = new LoginResultHandler(returnScreen);
		ProgressCanvas pc = new ProgressCanvas("发送聊天请求", null, task, handler);
		pc.addCommand(HomeCanvas.instance.backToFormCommand);
		pc.setCommandListener(handler);
		MCMidlet.showDisplayable(pc);
		task.start();
	}
}
