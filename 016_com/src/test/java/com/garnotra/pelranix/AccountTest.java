/*
 * Runs as one chain against a single application start. The jobs execute in name order, and each
 * begins on the screen the previous one left, so renaming or reordering them breaks later jobs.
 * Progress is checked through dialogs, awaited screen classes and record 1 of store "9", which
 * holds the stored account bytes.
 */
package com.garnotra.pelranix;

import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.garnotra.net.DateInputItem;

import testkit.Phone;

/** First start: the licence screen (billing unpaid), registering and logging in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {

    @BeforeClass
    public static void start() {
        // Started once for the whole class, so state carries over from job to job.
        App.start();
    }

    @Test
    public void job1LicenceAcceptTriesTheSmsAndGoesOnToRegister() throws Exception {
        assertTrue(Phone.current() instanceof SmsRegisterCanvas);
        Phone.command("接受");
        App.await(RegisterForm.class);
        // Waits half a second after the register form appears before the account record is read.
        Phone.sleep(500);
        // unpaid: the registration SMS is not sent, so the licence screen comes back at the next start
        byte[] account = App.record("9", 1);
        assertEquals(1, account[account.length - 1]);
    }

    @Test
    public void job2RegisterChecksNamesPasswordsAndBirthdayThenStoresTheMember() throws Exception {
        // Pressing select with nothing typed gives the missing name or password alert, and 返回
        // dismisses it.
        Phone.command("选择");
        assertEquals("错误信息: [您没有输入用户名称或密码！]", App.dialog());
        Phone.command("返回");
        App.type("bob", "pw", "px");
        Phone.command("选择");
        assertEquals("错误信息: [您输入的密码不一致！]", App.dialog());
        Phone.command("返回");
        App.type("bob", "pw", "pw");
        Phone.command("选择");
        // Matching passwords lead to UserInfoForm, whose items are gender, birthday and region in
        // that order, so index 1 picks 男 and index 17 picks 上海.
        Form more = App.await(UserInfoForm.class);
        ((ChoiceGroup) more.get(0)).setSelectedIndex(1, true);
        ((ChoiceGroup) more.get(2)).setSelectedIndex(17, true);
        DateInputItem birthday = (DateInputItem) more.get(1);  // keys as a handset hands them to the item
        for (char c : "20110101".toCharArray()) {
            birthday.keyReleased(c);
        }
        Phone.command("选择");
        assertEquals("错误信息: [您输入的生日不规范！]", App.dialog());
        Phone.command("返回");
        // Eight calls of the item's delete command clear the eight rejected digits before 19900315
        // is typed.
        for (int i = 0; i < 8; i++) {
            birthday.commandAction(null, birthday);  // 删除
        }
        for (char c : "19900315".toCharArray()) {
            birthday.keyReleased(c);
        }
        Phone.command("选择");
        App.awaitDialog("注册成功");
        Phone.command("否");
        LoginForm login = App.await(LoginForm.class);
        assertEquals("bob", login.usernameField.getString());
        assertEquals("pw", login.passwordField.getString());
        // Bytes 1 to 3 of the account record spell the stored name.
        assertEquals("bob", new String(App.record("9", 1), 1, 3));

        // the server keeps what was sent
        Phone.command("注册");
        App.type("bob", "pw", "pw");
        Phone.command("选择");
        // The first select sends the register form and the second passes the user-info form, so
        // the server rejects the name already taken above.
        Phone.command("选择");
        assertEquals("注册失败: [用户名称“bob”已经被注册！]", App.awaitDialog("注册失败"));
    }

    @Test
    public void job3LoginAsksTheServerForAnotherAccount() throws Exception {
        // 返回 leaves job2's duplicate-name alert and goes back to the register form.
        Phone.command("返回");
        App.await(RegisterForm.class);
        App.type("cat", "pw2", "pw2");
        Phone.command("选择");
        Phone.command("选择");
        App.awaitDialog("注册成功");
        Phone.command("否");
        App.type("bob", "wrong");
        // Login asks for confirmation first, and 是 then sends the wrong password for bob.
        Phone.command("登录");
        assertTrue(App.dialog().startsWith("提示信息"));
        Phone.command("是");
        assertEquals("验证失败: [用户名称或密码错误！]", App.awaitDialog("验证失败"));
        Phone.command("返回");

        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");  // no server there
        Phone.command("登录");
        Phone.command("是");
        App.awaitDialog("验证用户");
        assertTrue(Phone.waitFor(() -> App.dialog().contains("从服务器读取信息发生错误！"), 5000));
        // The saved port is put back so the final login reaches the server again.
        System.setProperty("https.proxyPort", port);
        Phone.command("返回");
        App.await(LoginForm.class);
        App.type("bob", "pw");
        Phone.command("登录");
        Phone.command("是");
        // The home canvas is reached with its disabled flag off, and the account record now names
        // bob.
        App.await(HomeCanvas.class);
        assertFalse(HomeCanvas.instance.disabledFlag);
        assertEquals("bob", new String(App.record("9", 1), 1, 3));
    }
}
