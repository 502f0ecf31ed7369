/*
 * Registers and logs in one member, opens the club and tests finding friends, favourites, group
 * photos and chat, plus the magic house, against the members the server knows. The jobs run in
 * name order on one app, and each leaves the screen the next one starts from. start leaves the
 * club's menu open with its select command in place. details opens the current member's detail
 * form and returns its texts. Favourites are checked in record 4 of store "9".
 */
package com.garnotra.pelranix;

import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.garnotra.net.ListCanvas;

import testkit.Phone;

/** The club (find friends, favourites, group photo, chat) and the magic house, against the server's members. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClubTest {

    /**
     * The club canvas; jobs compare the current screen to it by identity to check that they came
     * back.
     */
    static MainCanvas club;

    @BeforeClass
    public static void start() {
        App.start();
        App.registerAndLogin("eve", "pw5");
        // RIGHT from the start reaches the club, the building a guest skips.
        Phone.press(Phone.RIGHT);
        Phone.command("选择");
        club = App.await(MainCanvas.class);
        Phone.press(Phone.DOWN);  // any key slides the menu in
        // The menu has slid in once the select command is among the screen's commands.
        assertTrue(Phone.waitFor(() -> Phone.commands().contains(HomeCanvas.instance.selectCommand), 3000));
    }

    /**
     * Opens 详细信息 for the current member and returns the text of each item in order; each item must
     * be a StringItem, or the cast fails.
     */
    static String[] details() {
        Phone.command("详细信息");
        Form f = App.await(Form.class);
        String[] s = new String[f.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = ((StringItem) f.get(i)).getText();
        }
        s[3] = "";  // the age follows the calendar
        Phone.command("返回");
        return s;
    }

    @Test
    public void job1QuickSearchFindsAMemberToViewPhotographChatWithAndKeep() throws Exception {
        Phone.press(Phone.SELECT);  // 找朋友
        App.awaitList("找朋友");
        Phone.command("选择");  // 快速查找
        FriendSearchForm form = App.await(FriendSearchForm.class);
        // An empty search shows an error dialog, because name and ID may not both be empty.
        Phone.command("选择");
        assertEquals("错误信息: [用户名和用户ID不能同时为空，请重新输入, ！]", App.dialog());
        Phone.command("返回");
        // Searches by name only, with an empty user ID.
        App.type("小红", "");
        Phone.command("选择");
        UserListCanvas users = App.await(UserListCanvas.class);
        // Name, ID, sex, the blanked age, city and photo flag.
        assertArrayEquals(new String[] { "小红", "10001", "女", "", "北京", "有" }, details());
        Phone.command("查看照片");
        App.await(ImagePreview.class);
        Phone.command("返回");
        // 合影 opens the background list, whose first entry leads to the 合影对象 form.
        Phone.command("合影");
        App.awaitList("背景清单");
        Phone.command("选择");
        assertEquals("合影对象", App.await(Form.class).getTitle());
        Phone.command("选择");  // name and ID are filled in
        assertTrue(App.awaitDialog("成功").contains("合影请求已经发给小红"));
        Phone.command("返回");
        Phone.command("返回");
        // Three 返回 close the dialog, the form and the background list, back to the same member
        // list.
        Phone.command("返回");
        assertSame(users, Phone.current());
        Phone.command("聊天");
        assertEquals("成功: [聊天请求已经发给小红。]", App.awaitDialog("成功"));
        Phone.command("返回");
        // 收藏 keeps the member in the favourites, and 返回 goes back to the search form.
        Phone.command("收藏");
        Phone.command("返回");
        assertSame(form, Phone.current());
        // Favourites are tags keyed by the member ID, holding the name, a number, the city and 01.
        assertTrue(new String(App.record("9", 4), "UTF-8").matches("<c><10001>小红,\\d+,北京,01</10001></c>"));
    }

    @Test
    public void job2CustomSearchBySexRegionAndPhotoKeepsAll() throws Exception {
        // Leaves the search form for the 找朋友 list, where DOWN reaches 自定义查找.
        Phone.command("返回");
        Phone.press(Phone.DOWN);
        Phone.command("选择");  // 自定义查找
        // Choice group 0 is the sex, 2 the region and 3 the photo option.
        Form form = App.await(FriendSearchForm.class);
        ((ChoiceGroup) form.get(3)).setSelectedIndex(0, false);  // photo or not
        Phone.command("选择");  // 女, 北京
        App.await(UserListCanvas.class);
        assertEquals("小红", details()[0]);
        Phone.command("返回");
        ((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
        ((ChoiceGroup) form.get(2)).setSelectedIndex(17, true);  // 男, 上海
        // Searches again with the changed choices, for 男 in 上海.
        Phone.command("选择");
        App.await(UserListCanvas.class);
        assertEquals("阿强", details()[0]);
        // 全部收藏 keeps every member in the list.
        Phone.command("全部收藏");
        Phone.command("返回");
        App.await(FriendSearchForm.class);
        assertTrue(new String(App.record("9", 4), "UTF-8").contains("<10002>阿强,"));
    }

    @Test
    public void job3FavouritesListsTheKeptAndForgetsADeletedOne() throws Exception {
        // Two 返回 leave the search form and the 找朋友 list.
        Phone.command("返回");
        Phone.command("返回");
        assertSame(club, Phone.current());
        Phone.press(Phone.DOWN, Phone.SELECT);  // 收藏夹
        App.await(UserListCanvas.class);
        assertEquals("小红", details()[0]);
        // Deleting the first favourite, 小红, makes 阿强 the current one.
        Phone.command("删除");
        Phone.command("是");
        assertEquals("阿强", details()[0]);
        Phone.command("返回");
        assertSame(club, Phone.current());
        // Opening the favourites again shows the deletion was kept.
        Phone.press(Phone.SELECT);
        App.await(UserListCanvas.class);
        assertEquals("阿强", details()[0]);
        assertFalse(new String(App.record("9", 4), "UTF-8").contains("小红"));
        Phone.command("返回");
    }

    @Test
    public void job4MagicHouseCastsViewsAndRestores() {
        Phone.press(Phone.DOWN, Phone.SELECT);  // 魔法屋
        ListCanvas house = App.awaitList("魔法屋");
        Phone.command("选择");  // 施加魔法
        App.awaitList("魔法列表");
        // DOWN picks the second magic, which the result names 戴皇冠.
        Phone.press(Phone.DOWN);
        Phone.command("选择");
        // The target is given by name only.
        App.type("阿强", "");
        Phone.command("选择");
        assertEquals("成功: [您对阿强施加了魔法“戴皇冠”。]", App.awaitDialog("成功"));
        Phone.command("返回");
        Phone.command("返回");
        // Three 返回 close the dialog, the form and the magic list.
        Phone.command("返回");
        assertSame(house, Phone.current());
        Phone.press(Phone.DOWN);
        Phone.command("选择");  // 查看形象
        App.await(ImagePreview.class);
        Phone.command("返回");
        Phone.press(Phone.DOWN);
        Phone.command("选择");  // 恢复形象
        App.awaitDialog("恢复成功");
        // 是 agrees to view the restored image.
        Phone.command("是");
        App.await(ImagePreview.class);
        Phone.command("返回");
        Phone.command("返回");
        assertSame(club, Phone.current());
    }
}
