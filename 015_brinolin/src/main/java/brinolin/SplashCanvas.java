/*
 * First screen of the MIDlet: paints /res/splash.png at the top-left when it loaded and offers
 * start and help commands. Start goes full screen, drops the commands and, on a helper thread,
 * waits for brinolin.ready before showing and starting the clock canvas. Help shows a text form
 * that returns here.
 */
package brinolin;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashCanvas extends Canvas implements CommandListener {
	byte state;
	Image splashImage = null;
	Command startCommand;
	Command helpCommand;

	SplashCanvas() {
		state = 0;
		startCommand = new Command("開始", 4, 0);
		helpCommand = new Command("幫助", 3, 0);

		try {
			this.splashImage = Image.createImage("/res/splash.png");
		} catch (Exception e) {
		}
		setCommandListener(this);
		addCommand(startCommand);
		addCommand(helpCommand);
	}

	public final void commandAction(Command c, Displayable d) {
		// Commands are matched by type, not by object: 4 is Command.OK (start), 3 is
		// Command.CANCEL (help) and 2 is Command.BACK, used by the help form.
		if (c.getCommandType() == 4) {
			setFullScreenMode(true);
			removeCommand(startCommand);
			removeCommand(helpCommand);
			repaint();
			serviceRepaints();

			new Thread() {
				public void run() {
					// The clock canvas is built on another thread, so this polls every 50 ms until
					// brinolin.ready is set.
					while (!brinolin.ready) {
						try {
							sleep(50L);
						} catch (Exception e) {
						}
					}
					brinolin.switchTo(brinolin.clockCanvas);
					brinolin.clockCanvas.startThread();
					// Recording currentScreen makes later startApp calls show the clock instead of
					// the splash.
					brinolin.currentScreen = brinolin.clockCanvas;
				}

			}.start();
		}

		else if (c.getCommandType() == 3) {

			String z = "";
			z = z
					+ ("1、首先請確認手機系統時間。\n2、主介面中類比手錶顯示時間為設定時區時間，右下角的數位時鐘顯示本手機系統時間。\n3、按任意鍵出現菜單，方向鍵切換功能表選項。\n4、查看時區介面，調整方向鍵選擇不同時區，按確定鍵返回主介面。"
							+ "按取消鍵退出。\n5、秒錶計時功能,方向鍵切換各個功能,“C”鍵:退出，“三角”鍵:開始計時，“方塊”鍵:時間歸零，“雙豎線”鍵:計時暫停。\n"
							+ "6、更換手錶外觀，方向鍵切換手錶造型，確定鍵選中造型並返回主介面。"
							+ "\n7、更換背景壁紙，方向鍵切換背景，確定鍵選中背景並返回主介面。\n8、BrinoLin v1.0.95");
			Form f = new Form("幫助");
			f.append(z);
			// The form shares this listener, so its back command reaches the type-2 branch.
			f.setCommandListener(this);
			f.addCommand(new Command("返回", 2, 0));
			brinolin.switchTo(f);
		} else if (c.getCommandType() == 2) {
			brinolin.switchTo(this);
		}
	}

	public final void paint(Graphics g) {
		if (this.splashImage != null)
			g.drawImage(this.splashImage, 0, 0, 20);
	}
}
