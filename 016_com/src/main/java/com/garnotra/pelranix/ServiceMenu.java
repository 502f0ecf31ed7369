/*
 * Builds and shows the four-entry service management menu, then routes commands from it and from
 * every screen it opens. Entry 0 shows a confirmation screen with yes and no commands, while
 * entries 1 to 3 show fixed text forms with a return command. Each of these screens registers this
 * object as its listener. commandAction tells them apart from the menu by the screen argument, and
 * from each other only by command: return and no go back to the menu, and yes opens
 * OpenServiceForm. Return on the menu itself goes to the home screen.
 */
package com.garnotra.pelranix;

import com.garnotra.net.ListCanvas;
import com.garnotra.net.ProgressCanvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * 功能管理菜单
 */
public class ServiceMenu implements CommandListener {
    /**
     * The only screen that the first branch of commandAction treats as its own.
     */
    ListCanvas menu = null;

    /**
     * 构造方法
     */
    public ServiceMenu() {
        // Order must match the indexes 0 to 3 tested in commandAction; other indexes do nothing.
        String[] items = {"开通服务", "服务说明", "使用帮助", "关于我们"};
        // 功能管理中心
        menu = new ListCanvas("功能管理中心", items);
        menu.setIcon(HomeCanvas.instance.getChoiceImage());
        menu.setLayout(50, 10);
        menu.setHighlightColor(0xff0000);

        menu.setCommandListener(this);
        menu.addCommand(HomeCanvas.instance.returnCommand);
        menu.addCommand(HomeCanvas.instance.selectCommand);
        MCMidlet.showDisplayable(menu);
    }

    /**
     * 命令监听
     * @param c 命令
     * @param s 显示的画面
     */
    public final void commandAction(Command c, Displayable s) {
        // Screens other than the menu are handled in the outer else branches by command alone.
        if (menu == s) {
            if (HomeCanvas.instance.selectCommand == c) {
                // 获取选中的菜单项序号
                int selected = menu.getSelectedIndex();
                // 开通服务
                if (0 == selected) {
                    // The two-argument ProgressCanvas serves here as a question screen with no
                    // network task; its yes and no commands come back to this listener.
                    ProgressCanvas confirmCanvas = new ProgressCanvas("开通服务",
                        "开通虚拟形象、交友服务，资费6元每月。您是否真的要开通此服务？");
                    confirmCanvas.addCommand(HomeCanvas.instance.yesCommand);
                    confirmCanvas.addCommand(HomeCanvas.instance.noCommand);
                    confirmCanvas.setCommandListener(this);
                    MCMidlet.showDisplayable(confirmCanvas);
                } else if (1 == selected) {
                    // 服务说明
                    Form form = new Form("服务说明");
                    // The text is fixed; these three entries make no request.
                    form.append("MOTO都市是EXAMPHONE手机所独有的无线虚拟社区服务。其内容丰富，功能强大。\n"
                            + "塑身美容院为您提供个性化的无线虚拟化身任您随意选择、编辑，并同著名的友联网I秀社区连通。\n"
                            + "在MOTO会所有强大的交友社区，不但能够交到红颜知己更能看到他（她）的真实照片，还具备基于虚拟化身的拍照、施魔法等功能。\n"
                            + "娱乐超市为您提供各类精品内容，包括音乐铃声、图片、游戏等供您订阅和下载。\n"
                            + "资讯快餐厅为您特备了各种口味的短信内容可供选择。\n"
                            + "资费标准详见具体服务的提示说明。为更好的体验MOTO都市服务，建议您为手机开通GPRS功能。");
                    // Registering this listener lets the form's return command reach the outer
                    // branch that shows the menu again.
                    form.setCommandListener(this);
                    form.addCommand(HomeCanvas.instance.returnCommand);
                    MCMidlet.showDisplayable(form);
                } else if (2 == selected) {
                    // 使用帮助
                    Form form = new Form("使用帮助");
                    form.append("欢迎光临MOTO都市1.0版！\n"
                            + "注册：首次使用请阅读本产品服务协议，选择接受并填写用户名、密码，完成MOTO都市基本会员的注册。如您希望得到虚拟化身和交友的网络服务，请选择开通服务后，填写用户名、密码、生日、性别。\n"
                            + "进入MOTO都市：注册用户或在登录界面选择游客身份都可以进入MOTO都市的主界面。\n"
                            + "主界面：由5个建筑物和一些街道布景构成，这5个建筑物可以通过方向键切换，依次为：塑身美容院、MOTO会所、资讯快餐厅、娱乐超市、功能管理中心。\n"
                            + "塑身美容院：选定塑身美容院后点击确定键后进入。选择“菜单”后出现功能菜单：\n"
                            + "编辑：编辑设计虚拟化身。\n"
                            + "同步：可将您的虚拟化身同步到友联网。（此功能需开通收费服务，并使用GPRS连接网络）\n"
                            + "预览：全屏显示虚拟化身。\n"
                            + "下载：在列表内选择要下载的服饰，下载后会被存在相应的要素内容里，供下次编辑使用。（此功能需开通收费服务，并使用GPRS连接网络）\n"
                            + "MOTO会所：\n"
                            + "找朋友：可以通过按快速查找和按条件匹配查找来找朋友。\n"
                            + "快速查找：输入要找好友的ID、或名称，或两者都输入，会找到相应的好友，可选择查看相关信息，包括照片和虚拟化身形象，可请求聊天，还可加入收藏夹。\n"
                            + "自定义：配置自己喜欢的条件（性别、年龄、地区、是否有照片），提交后得到符合条件者的名单，可选择查看相关信息，包括照片和虚拟化身形象，可请求聊天，同时还可加入收藏夹。\n"
                            + "收藏夹：保存好友的信息。\n"
                            + "魔法屋：输入施加魔法目标用户名或用户ID，然后选择魔法种类，提交后可以查看对方用户被施加魔法后的形象。\n"
                            + "照相馆：输入要合影的目标用户名或用户ID，然后选择拍照背景，提交拍照请求，待对方接受请求后，会收到短信通知和彩信格式的合影照片。\n"
                            + "资讯快餐厅：供应精选短信频道，包括新闻、生活、聊天、游戏、财经、体育。\n"
                            + "只需选中所需栏目,按提示操作即可。\n"
                            + "娱乐超市：超市内提供丰富的内容供您下载和订阅。包括和弦铃声、墙纸、屏保图片、各类游戏等。\n"
                            + "只需选中所需栏目,按提示操作即可。\n"
                            + "功能管理中心：\n"
                            + "开通服务：进入后用户可以在这里选择开通服务，输入相应的用户名、密码、生日、性别。（开通服务必须使用GPRS进行网络链接）\n"
                            + "服务说明：MOTO都市服务的简单说明。\n"
                            + "使用帮助：关于软件使用的帮助信息。\n"
                            + "关于我们：MOTO都市版权、版本信息。");
                    // Same routing as the description form: return reaches the outer branch and
                    // shows the menu.
                    form.setCommandListener(this);
                    form.addCommand(HomeCanvas.instance.returnCommand);
                    MCMidlet.showDisplayable(form);
                } else if (3 == selected) {
                    // 关于我们
                    Form form = new Form("关于我们");
                    form.append("MOTO都市是专门为EXAMPHONE手机用户度身开发的无线应用服务。\n"
                            + "创意策划：示范科技（中国）公司。\n"
                            + "程序制作：示例软件公司（maker.example）");
                    form.setCommandListener(this);
                    form.addCommand(HomeCanvas.instance.returnCommand);
                    MCMidlet.showDisplayable(form);
                }
            } else if (HomeCanvas.instance.returnCommand == c) {
                // From the menu itself, return goes to the home screen rather than back to the
                // menu.
                HomeCanvas.instance.show();
            }
        } else if (HomeCanvas.instance.returnCommand == c) {
            // 返回菜单 
            MCMidlet.showDisplayable(menu);
        }else if(HomeCanvas.instance.noCommand==c){
            //返回菜单列表
            MCMidlet.showDisplayable(menu);
        }else if(HomeCanvas.instance.yesCommand==c){
			// Yes builds a new OpenServiceForm each time, passing the menu as its return screen.
			MCMidlet.showDisplayable(new OpenServiceForm(menu));
        }
    }
}
