/*
 * A form for finding friends that shows one of two layouts: an account lookup (user name plus
 * numeric ID) or a profile filter (sex, age range, region, has-photo). On the select command it
 * reads the fields back and builds an XML request for the search service. `commandAction` reads
 * each field by its position with `get(index)`, so it depends on the order in which `buildFields`
 * appends them. `submit` shows a progress canvas wired to a `LayerListHandler` and then starts the
 * HTTP task. The return command goes back to the screen passed in as `previous`.
 */
package com.garnotra.pelranix;

import com.garnotra.net.AgeInputItem;
import com.garnotra.net.HttpTask;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class FriendSearchForm extends Form implements CommandListener {

    public final Displayable previous;
    public final boolean byAccount;
    /**
     * The selected label itself, not its index, is sent as the area value. `commandAction` maps
     * the popup index back into this array, so the popup must be built from exactly this array in
     * this order.
     */
    private String[] regionNames = new String[] {
        "北京","黑龙江","吉林","辽宁","内蒙古","宁夏","甘肃",
        "新疆","陕西","天津","河北","山东","山西","青海",
        "江苏","河南","台湾","上海","安徽","湖北","重庆",
        "四川","浙江","江西","湖南","福建","贵州","云南",
        "广东","广西","西藏","香港","澳门","海南","其他"
    };

    public FriendSearchForm(boolean byAccount, Displayable previous) {
        super("查找朋友");
        this.byAccount = byAccount;
        this.previous = previous;

        buildFields();

        this.addCommand(HomeCanvas.instance.returnCommand);
        this.addCommand(HomeCanvas.instance.selectCommand);
        setCommandListener(this);
    }

    /**
     * Append order is a contract with `commandAction`. Account mode is read as indexes 0–1 and
     * filter mode as indexes 0–3, and each item is cast to its expected type.
     */
    public void buildFields() {
        if (byAccount) {
            append(new TextField("用户名", null, 16, TextField.ANY));
            append(new TextField("或 用户ID", null, 16, TextField.NUMERIC));
        } else {
            String[] sexoptions = new String[] { "女", "男" };
            ChoiceGroup sexGroup = new ChoiceGroup("性别", Choice.POPUP, sexoptions, null);
            // Index 0 is pre-selected, so a sex is always chosen. In `commandAction`, index 1
            // sends "1" and any other index sends "0".
            sexGroup.setSelectedIndex(0, true);
            append(sexGroup);
            append(new AgeInputItem());
            append(new ChoiceGroup("地区", Choice.POPUP, regionNames, null));
            // A MULTIPLE group with a single entry acts as a checkbox. It starts checked, so a
            // search sends photo=1 unless the user clears it.
            ChoiceGroup photoCheckbox = new ChoiceGroup(null, Choice.MULTIPLE);
            photoCheckbox.append("有照片", null);
            photoCheckbox.setSelectedIndex(0, true);
            append(photoCheckbox);
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (HomeCanvas.instance.selectCommand == command) {
            if (byAccount) {
                String name = ((TextField) get(0)).getString();
                String uid = ((TextField) get(1)).getString();
                // The lookup is rejected only when both fields are blank. Either one alone is
                // enough, and both are still sent, with an empty string for the blank one.
                if (0 == name.length() && 0 == uid.length()) {
                    HomeCanvas.showAlert("错误信息", "用户名和用户ID不能同时为空，请重新输入！", this);
                } else {
                    XmlElement innerXml = new XmlElement("findbyidorname");
                    innerXml.addChild(new XmlNode("username", Account.username));
                    innerXml.addChild(new XmlNode("password", Account.password));
                    innerXml.addChild(new XmlNode("uid", uid));
                    innerXml.addChild(new XmlNode("name", name));
                    submit(innerXml);
                }
            } else {
                int sex = ((ChoiceGroup) get(0)).getSelectedIndex() == 1 ? 1 : 0;
                AgeInputItem ai = (AgeInputItem) get(1);
                int beginAge = ai.getFirstValue();
                int endAge = ai.getSecondValue();
                String age = "";
                // -1 is the value the range checks treat as a blank bound. The bounds are swapped
                // only when both are given and reversed: begin 30 and end 20 become "20-30".
                if (endAge != -1 && beginAge > endAge) {
                    int tmp = beginAge;
                    beginAge = endAge;
                    endAge = tmp;
                }
                // Worked cases: 20 and 30 give "20-30"; only a begin of 25 gives "25"; only an end
                // of 40 gives "0-40"; neither bound gives an empty age.
                if (beginAge != -1) {
                    age = String.valueOf(beginAge);
                    if (endAge != -1) {
                        age = age + "-" + String.valueOf(endAge);
                    }
                } else if (endAge != -1) {
                    age = "0-" + String.valueOf(endAge);
                }
                ChoiceGroup regionGroup = (ChoiceGroup) get(2);
                String region = regionNames[regionGroup.getSelectedIndex()];
                boolean photo = ((ChoiceGroup) get(3)).isSelected(0);

                XmlElement innerXml = new XmlElement("find");
                innerXml.addChild(new XmlNode("username", Account.username));
                innerXml.addChild(new XmlNode("password", Account.password));
                innerXml.addChild(new XmlNode("sex", sex == 0 ? "0" : "1"));
                innerXml.addChild(new XmlNode("age", age));
                innerXml.addChild(new XmlNode("area", region));
                innerXml.addChild(new XmlNode("photo", photo ? "1" : "0"));
                submit(innerXml);
            }
        } else if (HomeCanvas.instance.returnCommand == command) {
            MCMidlet.showDisplayable(previous);
        } else if (HomeCanvas.instance.backCommand == command) {
            MCMidlet.showDisplayable(this);
        }
    }

    /**
     * The progress canvas uses `handler` as its command listener, so `backToFormCommand` is
     * handled there rather than here. The canvas is shown before the task starts.
     */
    protected final void submit(XmlElement innerXml) {
        HttpTask task = new HttpTask("https://service.example/878/search.aspx", innerXml);
        LayerListHandler handler = new LayerListHandler(this);
        ProgressCanvas pg = new ProgressCanvas("查找朋友", null, task, handler);
        pg.addCommand(HomeCanvas.instance.backToFormCommand);
        pg.setCommandListener(handler);
        MCMidlet.showDisplayable(pg);
        task.start();
    }
}
