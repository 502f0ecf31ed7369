/*
 * Drives the cast-magic flow for one target user across three screens. openMagicList downloads the
 * catalogue behind a ProgressCanvas, and onProgress turns the reply into a ListCanvas. Selecting
 * an entry opens a form holding the target's name and ID, and confirming it posts a usemagic
 * request. One object listens to every screen, so commandAction tells them apart by the source
 * Displayable, and the chosen magic ID and the target fields carry from one step to the next.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ListCanvas;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.net.ProgressTask;
import com.garnotra.net.ResponseHandler;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;

class MagicForm extends ResponseHandler
{
	private Form magicForm = null;
	/**
	 * IDs of the listed magics, matched to the list titles by index.
	 */
	private String[] magicNames = null;
	ListCanvas magicList = null;
	/**
	 * Set from the list selection and sent as mid.
	 */
	private String selectedMagicId = null;
	private String targetId = null;
	private String targetName = null;

	MagicForm(String user, String uid, Displayable returnScreen)
	{
		targetName = user;
		targetId = uid;
		this.returnScreen = returnScreen;
	}

	static final void openMagicList(String user, String uid, Displayable returnScreen)
	{
		// 下载魔法列表
		HttpTask task = new HttpTask("http://app.service.example/878/GetMagicList.aspx", null);
		// A new handler per flow keeps this target user until the request is sent.
		MagicForm handler = new MagicForm(user, uid, returnScreen);
		ProgressCanvas pc = new ProgressCanvas("读取魔法", null, task, handler);
		pc.addCommand(HomeCanvas.instance.backToFormCommand);
		pc.setCommandListener(handler);
		MCMidlet.showDisplayable(pc);
		task.start();
	}

	public final void onProgress(ProgressTask t, ProgressCanvas c)
	{
		c.stop();

		HttpTask task = (HttpTask)t;
		XmlElement e = parseResponse(task.data);
		// The reply holds children in pairs, an ID node followed by its title node. Six children
		// give three entries: magicNames takes child positions 0, 2 and 4, and titles takes 1, 3
		// and 5.
		if (null != e && e.name.equals("list")) {
			int count = e.count / 2;
			String[] titles = new String[count];
			magicNames = new String[count];
			XmlNode n = e.firstChild;
			for (int i = 0; i < count; ++i) {
				magicNames[i] = n.getText();
				XmlNode title = n.next;
				titles[i] = title.getText();
				n = title.next;
			}
			// 显示魔法列表
			magicList = new ListCanvas("魔法列表", titles);
			magicList.setIcon(HomeCanvas.instance.getChoiceImage());
			magicList.setLayout(30, 5);
			magicList.setHighlightColor(0xFF0000);
			magicList.setCommandListener(this);
			magicList.addCommand(HomeCanvas.instance.selectCommand);
			magicList.addCommand(HomeCanvas.instance.returnCommand);
			MCMidlet.showDisplayable(magicList);
		}
		else
			showMessage("下载失败", getErrorDesc(e));
	}

	public final void showTargetForm()
	{
		// Built once and reused, so values typed on an earlier visit stay in the fields.
		if (null == magicForm) {
			magicForm = new Form("魔法对象");
			magicForm.append(new TextField("用户名", targetName, 16, TextField.ANY));
			magicForm.append(new TextField("或 用户ID", targetId, 16, TextField.NUMERIC));
		}
		// Under MIDP, adding a command that is already present has no effect, so repeat visits
		// keep one of each.
		magicForm.addCommand(HomeCanvas.instance.selectCommand);
		magicForm.addCommand(HomeCanvas.instance.returnCommand);
		magicForm.setCommandListener(this);
		MCMidlet.showDisplayable(magicForm);
	}

	protected final void sendUseMagic(XmlElement entry)
	{
		HttpTask task = new HttpTask("https://app.service.example/878/UseMagic.aspx", entry);
		// magicForm is handed over as the screen to go back to after the cast request.
		LoginResultHandler handler = new LoginResultHandler(magicForm);
		ProgressCanvas pc = new ProgressCanvas("施加魔法", null, task, handler);
		pc.addCommand(HomeCanvas.instance.backToFormCommand);
		pc.setCommandListener(handler);
		MCMidlet.showDisplayable(pc);
		task.start();
	}

	public void commandAction(Command c, Displayable s)
	{
		if (magicList == s) {
			if (HomeCanvas.instance.selectCommand == c) {
				int index = magicList.getSelectedIndex();
				selectedMagicId = magicNames[index];
				showTargetForm();
			}
			else if (HomeCanvas.instance.returnCommand == c)
				MCMidlet.showDisplayable(returnScreen);
		}
		else if (magicForm == s) {
			if (HomeCanvas.instance.selectCommand == c) {
				targetName = ((TextField)magicForm.get(0)).getString();
				targetId = ((TextField)magicForm.get(1)).getString();
				// At least one of name or ID must be given; both are sent, along with the user's
				// own credentials.
				if (0 == targetName.length() && 0 == targetId.length())
					HomeCanvas.showAlert("错误信息", "用户名和用户ID不能同时为空，请重新输入！", this);
				else {
					XmlElement entry = new XmlElement("usemagic");
					entry.addChild(new XmlNode("username", Account.username));
					entry.addChild(new XmlNode("password", Account.password));
					entry.addChild(new XmlNode("mid", selectedMagicId));
					entry.addChild(new XmlNode("uid", targetId));
					entry.addChild(new XmlNode("name", targetName));
					sendUseMagic(entry);
				}
			}
			else if (HomeCanvas.instance.returnCommand == c)
				MCMidlet.showDisplayable(magicList);
		}
		else if (HomeCanvas.instance.backCommand == c) {
			// Back from a progress canvas goes to the target form once it exists, otherwise to the
			// screen that opened the list.
			if (null == magicForm)
				MCMidlet.showDisplayable(returnScreen);
			else
				MCMidlet.showDisplayable(magicForm);
		}
		else if (HomeCanvas.instance.backToFormCommand == c)
			super.commandAction(c, s);
	}
}
