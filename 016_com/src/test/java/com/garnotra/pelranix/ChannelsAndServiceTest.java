/*
 * Drives a guest and a freshly registered account through the city's WAP link, the SMS info
 * channels and the service centre, all in the one emulated app that App.start launches. The jobs
 * run in name order and share that app, so each starts on the screen the previous one left.
 * PaidSms is the SMS connection implementation only while job1 sends its licence SMS. The plain
 * SmsCenter then comes back, so the paid service and subscriptions requested later answer unpaid.
 * soundByte and updateLog read the record store and the update log screen for the assertions.
 */
package com.garnotra.pelranix;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.microedition.ImplFactory;

import com.garnotra.net.ListCanvas;

import standin.pelranix.SmsCenter;
import testkit.Phone;

/** A guest's city: WAP link, SMS info channels, service centre; the paid service and SMS answer unpaid. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChannelsAndServiceTest {

    /** Billing that answers paid: only for this test. */
    static class PaidSms extends SmsCenter {
        /**
         * Makes every SMS count as paid; job1 registers it just before accepting the licence.
         */
        protected boolean charge(Sms message) {
            return true;
        }
    }

    @BeforeClass
    public static void start() {
        // One app start serves all four jobs, and their fixed name order keeps the screen flow
        // continuous.
        App.start();
    }

    @Test
    public void job1PaidLicenceSmsIsNotAskedAgainAndRegisteringOffersThePaidService() throws Exception {
        // Must be in place before 接受, because accepting the licence sends the SMS that gets
        // billed.
        ImplFactory.registerGCF("sms", new PaidSms());
        Phone.command("接受");
        App.await(RegisterForm.class);
        // Exactly one SMS goes out on accepting; SmsCenter.sent is read statically, so it collects
        // across connection instances.
        assertTrue(Phone.waitFor(() -> SmsCenter.sent.size() == 1, 3000));
        assertEquals("|MotoUser|1.0|V600|PelraNix1.0||", new String(SmsCenter.sent.get(0).getPayloadData()));
        // the thread that sent it stores the account a moment later
        assertTrue(Phone.waitFor(() -> soundByte() == 0, 3000));
        // Record 1 of store "9" is the account, and its last byte is 0 here after the paid
        // licence.
        byte[] account = App.record("9", 1);
        assertEquals(0, account[account.length - 1]);
        // Unpaid billing again, so the paid service offered after registering fails with the
        // dialog asserted below.
        ImplFactory.registerGCF("sms", new SmsCenter());

        // Name, password and its repeat fill the register form's three text fields in order.
        App.type("dan", "pw4", "pw4");
        Phone.command("选择");
        // The second 选择 confirms the user info form.
        Phone.command("选择");
        App.awaitDialog("注册成功");
        // 是 takes up the paid service offered after registering, which unpaid billing turns into
        // the 失败 dialog.
        Phone.command("是");
        assertEquals("失败: [开通失败：计费未完成（未付费）。]", App.awaitDialog("失败"));
        Phone.command("返回");
        // Job2 goes on from this login form as a guest.
        App.await(LoginForm.class);
    }

    @Test
    public void job2GuestSkipsTheClubAndTheWapLinkComesBackHome() {
        // 游客 enters without logging in, and the home map then runs with disabledFlag set.
        Phone.command("游客");
        HomeCanvas home = App.await(HomeCanvas.class);
        assertTrue(home.disabledFlag);
        // Index 120 of the 176-pixel-wide screen is row 0, column 120.
        assertEquals(0xCC0000, Phone.screen(176, 182)[120]);  // the lock at the top right
        String[] asked = { null };
        // Keeps the text of the platform request message, which ends with the portal address once
        // the link is opened.
        Message.addListener((level, title, text, e) -> asked[0] = text);
        Phone.press(Phone.RIGHT);  // the club is skipped: the WAP portal
        Phone.command("选择");
        assertTrue(Phone.waitFor(() -> asked[0] != null && asked[0].endsWith("http://wap.portal.example/"), 3000));
        // Opening the link leaves the home canvas showing, with no new screen.
        assertSame(home, Phone.current());
    }

    @Test
    public void job3ChannelsListItemsSubscribeUnpaidUpdateOverHttpAndLogIt() {
        Phone.press(Phone.RIGHT);
        Phone.command("选择");
        // Keys are pressed on the channel list only after UpdateManager.instance reports ready.
        assertTrue(Phone.waitFor(() -> UpdateManager().ready, 5000));
        // DOWN then SELECT opens the second channel, 动感生活.
        Phone.press(Phone.DOWN, Phone.SELECT);
        App.await(Form.class);  // the built-in items are old: update?
        // 跳过 declines updating the built-in items and goes straight to the channel's list.
        Phone.command("跳过");
        assertEquals("动感生活", App.await(List.class).getTitle());
        Phone.command("返回");
        // UP then SELECT returns to the first channel, 新闻天气.
        Phone.press(Phone.UP, Phone.SELECT);
        App.await(Form.class);
        Phone.command("跳过");
        List items = App.await(List.class);
        assertEquals("新闻天气", items.getTitle());
        // Six built-in items plus 更新 at index 6.
        assertEquals(7, items.size());  // six items and 更新
        assertEquals("焦点新闻", items.getString(0));
        Phone.command("选择");
        // The first item's description quotes its monthly price.
        assertTrue(((StringItem) App.await(Form.class).get(0)).getText().contains("包月25元"));
        // Subscribing answers unpaid with a 失败 alert.
        Phone.command("我要定制");
        Alert a = App.await(Alert.class);
        assertEquals("失败", a.getTitle());
        assertTrue(a.getString().contains("焦点新闻功能的订制请求失败"));
        // Dismisses the alert with its first command, whatever its label.
        Phone.command(Phone.commands().get(0).getLabel());
        Phone.command("返回");
        items = App.await(List.class);
        // Index 6 is the 更新 entry counted above.
        items.setSelectedIndex(6, true);
        Phone.command("选择");  // 更新
        a = App.await(Alert.class);
        assertEquals("新闻天气栏目更新成功！", a.getString());
        Phone.command(Phone.commands().get(0).getLabel());
        items = App.await(List.class);
        assertEquals("今日要闻", items.getString(0));
        // The updated list holds three items from the server, then 更新 and the new 更新记录: five in
        // all.
        assertEquals(5, items.size());  // three items, 更新, 更新记录
        String log = updateLog(items);
        assertTrue(log, log.endsWith("更新新闻天气栏目中的某些菜单\n"));

        // the next visit reads the update log back from the store
        Phone.command("返回");
        // Two 返回 close the item list and the channel list, back to the home map.
        Phone.command("返回");
        App.await(HomeCanvas.class);
        Phone.command("选择");
        // A fresh visit waits for the update data again before opening the channel.
        assertTrue(Phone.waitFor(() -> UpdateManager().ready, 5000));
        Phone.press(Phone.SELECT);
        // The same log on the next visit shows it was stored and read back.
        assertEquals(log, updateLog(App.await(List.class)));
        Phone.command("返回");
        Phone.command("返回");
    }

    /** The sound setting stored with the account: its record's last byte. */
    static int soundByte() {
        // Wraps the checked store exceptions so soundByte can serve in a waitFor condition.
        try {
            byte[] account = App.record("9", 1);
            return account[account.length - 1];
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Selects the last entry, 更新记录, opens its form, joins the texts of items 0 and 2 and goes back
     * with 返回, leaving the channel list showing.
     */
    static String updateLog(List items) {
        items.setSelectedIndex(items.size() - 1, true);
        Phone.command("选择");
        Form f = App.await(Form.class);
        String log = ((StringItem) f.get(0)).getText() + ((StringItem) f.get(2)).getText();
        Phone.command("返回");
        return log;
    }

    @Test
    public void job4ServiceCentreOpensThePaidServiceUnpaidAndShowsItsTexts() {
        Phone.press(Phone.RIGHT);
        Phone.command("选择");
        ListCanvas menu = App.awaitList("功能管理中心");
        // The first menu entry asks about the paid service and names its monthly fee.
        Phone.command("选择");
        assertTrue(App.dialog().contains("资费6元每月"));
        Phone.command("是");
        App.await(OpenServiceForm.class);
        // The form is filled in with the stored name and password, so 选择 sends it at once.
        Phone.command("选择");  // the stored name and password
        assertEquals("失败: [开通失败：计费未完成（未付费）。]", App.awaitDialog("失败"));
        Phone.command("返回");
        // Two 返回 close the failure dialog and the form, back to the same menu canvas.
        Phone.command("返回");
        assertSame(menu, Phone.current());
        String[] titles = { "服务说明", "使用帮助", "关于我们" };
        // Each DOWN moves to the next entry, and the forms must show these three titles in this
        // order.
        for (String title : titles) {
            Phone.press(Phone.DOWN);
            Phone.command("选择");
            assertEquals(title, App.await(Form.class).getTitle());
            Phone.command("返回");
        }
        Phone.command("返回");
        App.await(HomeCanvas.class);
    }

    /**
     * The update package is not imported, hence the fully qualified name; waitFor conditions read
     * the static instance through this method.
     */
    static com.pelranix.update.UpdateManager UpdateManager() {
        return com.pelranix.update.UpdateManager.instance;
    }
}
