/*
 * Collects gender, birthday and region, wraps them in a pelranix_register XML element and hands it
 * to the registering form's submitRegistration. If the date item gives a null birthday, an error
 * alert is shown over this form instead. The commands are the shared objects of
 * HomeCanvas.instance, matched by identity.
 */
package com.garnotra.pelranix;

import com.garnotra.net.DateInputItem;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

class UserInfoForm extends Form implements CommandListener {

    /**
     * The popup lists these names and the submitted area is read back by the chosen index, so both
     * depend on this one order.
     */
    private String[] regionNames = new String[] {
        "北京","黑龙江","吉林","辽宁","内蒙古","宁夏","甘肃",
        "新疆","陕西","天津","河北","山东","山西","青海",
        "江苏","河南","台湾","上海","安徽","湖北","重庆",
        "四川","浙江","江西","湖南","福建","贵州","云南",
        "广东","广西","西藏","香港","澳门","海南","其他"
    };
    private final RegisterForm connector;
    private ChoiceGroup regionGroup;
    private ChoiceGroup genderGroup;
    private DateInputItem birthdayField;

    public UserInfoForm(RegisterForm connector) {
        super("用户信息");
        this.connector = connector;

        // Entry 0 is 女 and entry 1 is 男, and the gender code sent below depends on this order.
        genderGroup = new ChoiceGroup("性别", ChoiceGroup.EXCLUSIVE);
        genderGroup.append("女", null);
        genderGroup.append("男", null);
        append(genderGroup);

        birthdayField = new DateInputItem("生日");
        append(birthdayField);

        regionGroup = new ChoiceGroup("地区", ChoiceGroup.POPUP, regionNames, null);
        append(regionGroup);

        // HomeCanvas.instance must already exist, since its commands are reused here.
        this.addCommand(HomeCanvas.instance.selectCommand);
        this.addCommand(HomeCanvas.instance.returnCommand);
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (HomeCanvas.instance.selectCommand == command) {
            // A null date means the item refused the input; the tests see 20110101 refused and
            // 19900315 accepted.
            String birthday = birthdayField.getDate();
            if (null == birthday) {
                HomeCanvas.showAlert("错误信息", "您输入的生日不规范！", this);
            } else {
                XmlElement innerXml = new XmlElement("pelranix_register");
                // Index plus one mod 2 sends 1 for 女 (0+1) and 0 for 男 (1+1).
                innerXml.addChild(new XmlNode("gender", String.valueOf((genderGroup.getSelectedIndex() + 1) % 2)));
                innerXml.addChild(new XmlNode("area", regionNames[regionGroup.getSelectedIndex()]));
                innerXml.addChild(new XmlNode("birthday", birthday));
                connector.submitRegistration(innerXml);
            }
        } else if (HomeCanvas.instance.returnCommand == command) {
            // Returns to the registration form without sending anything.
            MCMidlet.showDisplayable(connector);
        } else if (HomeCanvas.instance.backCommand == command) {
            MCMidlet.showDisplayable(this);
        }
    }
}
