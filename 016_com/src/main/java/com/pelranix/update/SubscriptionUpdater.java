/*
 * Holds the fixed data of a menu-update and subscription feature as static final constants, with
 * no methods or state of its own. It holds retry and item limits, an update host, six file paths
 * and six image names, and the Chinese UI text for prompts, labels and error messages. Six
 * category names go with six record arrays. Each record is one string that starts with the '|'
 * delimiter and ends with two of them, so splitting it yields an empty first field and empty
 * trailing fields. The first record of each array has a letter (A to F) in its first field. The
 * others have the digit of their group, and the tens digit of the second field matches that group.
 */
package com.pelranix.update;

public class SubscriptionUpdater {

    /**
     * Holds a plain count of 30; no code in this class reads it.
     */
    static final int    retryLimit = 30;
    // 栏目记录单位分割符
    static final char   fieldDelimiter = '|';
    /**
     * Set to 20, so it is above the largest record group here, which has seven entries.
     */
    static final int    itemLimit = 20;
    // 更新服务主机
    static final String serverHost = new String("menu-updates.example");
    /**
     * Six entries in the same order as motoImageNames and categoryNames, so index i in all three
     * arrays refers to the same category.
     */
    static final String[] motoFilePaths = {"V600/moto1.txt", "V600/moto2.txt", "V600/moto3.txt",
            "V600/moto4.txt", "V600/moto5.txt", "V600/moto6.txt" };
    /**
     * The startup texts are fragments; startupMessage and dataLabel read as one sentence when a
     * name is placed between them.
     */
    static final String settingsTitle = new String("参数配置");
    static final String startupMessage = new String("程序启动，读取");
    static final String dataLabel = new String("数据");
    /**
     * Pairs with dataLabelAlt and pleaseWaitMessage to form the first-run initialisation notice.
     */
    static final String firstRunMessage = new String("首次运行，初始化");
    /**
     * Has the same text as dataLabel but is a separate object; changing one does not change the
     * other.
     */
    static final String dataLabelAlt = new String("数据");
    static final String pleaseWaitMessage = new String("请稍侯...");
    /**
     * Written as a literal with slashes at both ends, so appending an entry of motoImageNames
     * gives a path such as "/resi/moto1.png" without adding another separator.
     */
    static final String resourceDirectory = "/resi/";
    static final String[] motoImageNames = {  "moto1.png", "moto2.png", "moto3.png",
            "moto4.png", "moto5.png", "moto6.png"};
    /**
     * The year, month and day units follow a number each to spell a date in Chinese; dateSeparator
     * is the plain alternative that goes between the numbers.
     */
    static final String yearUnit = new String("年");
    static final String monthUnit = new String("月");    
    static final String dayUnit = new String("日");
    static final String fastFoodHallName = new String("资讯快餐厅");
    static final String dateSeparator = new String("-");
    /**
     * The version number is part of the displayed text rather than a separate numeric field.
     */
    static final String versionText = new String("版本：1.0.2233");
    /**
     * byProviderText and providedText read as "provided by X" with a provider name put between
     * them; contentAndFeeText and feeCollectionText carry on the sentence about fees charged with
     * the phone bill.
     */
    static final String byProviderText = new String("由");
    static final String providedText = new String("提供");
    static final String contentAndFeeText = new String("内容和费用");
    static final String feeCollectionText = new String("，从电话费中代收。");
    static final String serviceDisclaimer = new String("本服务由第三方提供。如果您现在需要帮助，或需退订，请拨打");
    static final String customerServiceLabel = new String("客服电话：");
    static final String serviceNoticeTitle = new String("服务提示");
    /**
     * The labels below repeat texts such as return, update and send under several names. Each is
     * its own object, so a label can be edited for one screen without affecting the others.
     */
    static final String agreeLabel = new String("同意");
    static final String returnLabel = new String("返回");
    static final String returnLabelAlt = new String("返回");
    static final String helpLabel = new String("帮助");
    static final String returnLabelSecond = new String("返回");
    static final String updateLabel = new String("更新");
    static final String customizeLabel = new String("我要定制");
    static final String selectLabel = new String("选择");
    static final String successLabel = new String("成功");
    static final String failureLabel = new String("失败");
    /**
     * Shown when receiving the updated menu fails.
     */
    static final String menuFetchFailedMessage = new String("接收更新菜单失败!");
    static final String confirmLabel = new String("确定");
    static final String settingsLabel = new String("设置");
    static final String sendLabel = new String("发送");
    /**
     * Both request-failure messages ask the user to send the request again later instead of
     * retrying on their own.
     */
    static final String customizeFailedMessage = new String("功能的订制请求失败，请稍后再发送订制请求！");
    static final String sendLabelAlt = new String("发送");
    static final String columnUpdateFailedMessage = new String("栏目更新请求失败，请稍后再发送请求！");
    /**
     * Reads as one sentence when columnUpdateRequestMessage follows it.
     */
    static final String sentSuccessMessage = new String("成功发送");
    static final String columnUpdateRequestMessage = new String("栏目更新请求!");
    static final String warningLabel = new String("警告");
    static final String updatingWaitMessage = new String("正在更新,请等待!");
    static final String thanksMessage = new String("谢谢订阅");
    /**
     * customizedSuccessMessage, infoServiceMessage and usageSupportMessage read in that order
     * around a service name and a provider name. infoServiceMessage holds a newline, and
     * usageSupportMessage ends with two, so the customer-service part that follows starts after a
     * blank line.
     */
    static final String customizedSuccessMessage = new String("您已成功订制");
    static final String usageSupportMessage = new String("提供。您在使用过程中有任何问题，请拨打客服电话。\n\n");
    /**
     * Ends with a newline so the service number appended after it begins on its own line.
     */
    static final String customerServiceMessage = new String("客服：\n");
    static final String infoServiceMessage = new String("信息功能，谢谢惠顾！\n本服务所有内容由");
    static final String columnLabel = new String("栏目的");
    static final String contentUpdatePrompt = new String("内容更新提示");
    /**
     * Tells the user the menu has been used for a month and asks whether to update. It warns that
     * services and providers may change, so subscribed customer-service numbers should be kept.
     */
    static final String contentUpdateQuestion = new String("您目前的菜单已经使用一个月了。现在又有了新内容。想更新吗？(更新后，原有的服务和提供商可能会有改变。请您记住您已订制过的服务的客服电话，以避免不必要的麻烦。）");
    static final String updateLabelAlt = new String("更新");
    static final String skipLabel = new String("跳过");
    static final String updateRecordLabel = new String("更新记录");
    static final String updateRecordLabelAlt = new String("更新记录");
    static final String columnUpdateSuccessMessage = new String("栏目更新成功！");
    static final String columnUpdateErrorMessage = new String("栏目更新失败！请稍后再发送更新请求。");
    /**
     * lastUpdateTimePrefix ends with a newline and updateContentPrefix starts with one, so a time
     * placed between them stays on its own line.
     */
    static final String lastUpdateTimePrefix = new String("上次更新时间：\n");
    static final String updateContentPrefix = new String("\n更新内容：");
    static final String menuLabel = new String("菜单");
    static final String updateLabelThird = new String("更新");
    /**
     * With menuLabel, addLabel and the update labels, this builds the summary of what an update
     * changed, such as menus added or updated in a category.
     */
    static final String someMenusLabel = new String("栏目中的某些菜单");
    static final String addLabel = new String("增加");
    static final String updateLabelFourth = new String("更新");
    /**
     * The closing messages cover refused network access, SMS that is off or blocked by a busy
     * network, refused SMS permission, faulty SMS settings, and record-store read or write
     * failures that may come from full phone storage.
     */
    static final String networkPermissionMessage = new String("为了正常使用更新功能，请确认允许程序使用联网功能。");
    static final String smsFailureMessage = new String("短信功能没有打开或者网络繁忙！请确认打开手机电话功能后重新发送请求。");
    static final String smsPermissionMessage = new String("为了正常使用应用功能，请确认允许程序使用短信功能。");
    static final String smsSettingsMessage = new String("短信功能有问题，请检查手机设置。");
    static final String storageErrorMessage = new String("记录存储读写失败，请确认是否手机存储空间已满。");

    // 定制菜单的名字
    static final String[] categoryNames = { "新闻天气", "动感生活", "聊天交友", "娱乐专区", "财经资讯", "体坛快报" };
    // 新闻天气
    static final String[] newsChannelRecords = {
            "|A|11|焦点新闻|关乎国计民生，焦点、热点、看点、沸点全接触，搜狐焦点新闻为你提供大看台。包月25元|010-87710088|Sohu|666690600|XW|031225||",
            "|1|12|央视头条|央视新闻多多，怎能统统掌握？精挑细选，最热最火！这里发最重磅的新闻！包月18元|010－68083018|Kong zhong|3355|BMOTO600M00:DYTTXW|031225||",
            "|1|13|娱乐串串烧|网罗娱乐圈中的绯闻、花边新闻，热力追踪当前最红最热的明星动态。包月8元|010-87710088|Sohu|666690600|CXDYYL|031225||",
            "|1|14|科技新闻|最新科技动态，互联网业的发展，电信、手机的新动态，请订阅搜狐科技动态。0.2元/条|010-87710088|Sohu|666690600|KJ|031225||",
            "|1|15|社会新闻|想知道这个世界有多奇妙吗？想更深刻的了解你所生存的社会吗？来订阅搜狐社会新闻吧！0.2元/条|010-87710088|Sohu|666690600|SH|031225||",
            "|1|16|天气预报|即时每日本地天气预报，助您快乐出行。0.2元/条|022-83713456|掌中万维|101066600|TQD|031225||"         
    };            
    // 动感生活
    static final String[] entertainmentChannelRecords = {
            "|B|21|空中影院|明星剧照、影视海报还有艺人八卦、影视评论、影视金曲。把众多电影资料浓缩到你的彩信手机中。包月28元|010－68083018|Kong zhong|3355|BMOTO600M00:DYDY|031225||",
            "|2|22|音乐资讯|想聆听最新最酷最美妙的音乐吗？走进音乐资讯，音乐全接触！0.2元/条|010－68083018|Kong zhong|3355|BMOTO600S00:DYXXYYZX|031225||",
            "|2|23|车天汽地|看新车速递，赏香车美女，听车界趣闻，侃爱车保养，《车天车地》带你进入多姿多彩的汽车世界。30元/月|010-85181932|Tom|3883600|QC|031225||",
            "|2|24|美国口语|练就地道美式口语，沟通就是如此简单！惯用短语全面播报，轻松提高口语水平。10元/月|010－68083018|Kong zhong|3355|BMOTO600S00:DYWEMGKYBY|031225||",
            "|2|25|读图时代|大哭大笑大喜大悲大吃一惊大开眼界大大实现眼球冲击。携手全国最大图片库－－PHOTOCOME大举推出，读图时代，视觉震撼！包月18元|010－68083018|Kong zhong|3355|BMOTO600M00:DYSD|031225||",
            "|2|26|美容瘦身|美容瘦身小知识，女孩子的至爱，当新好男人必备。0.4元/条|010-85181932|Tom|3883600|MR|031225||",
            "|2|27|每日佳丽|把握激情美女，活色声香每一天！《每日佳丽》每天带给你极品诱惑，令你心动不已。包月28元|010－68083018|Kong zhong|3355|BMOTO600M00:DYM|031225||"         
    }; 
    // 聊天交友
    static final String[] cityChannelRecords = {
            "|C|31|X都市|功能强大、理念新颖的大型短信互动服务社区，短信聊天、同城约会、聊友启示，还有搞笑、爱情短语、爱之初体验。5元/月|022-83713456|New Plam|101066600|X|031225||",
            "|3|32|星座之约|用户可以根据星座寻找匹配的聊友和进行聊天，运程服务。包月8 元|021-24028787|Mtone|1818188600|666|031225||",
            "|3|33|欲望城市|这里有求爱神仙领你品味曲折情感,这里有心理专家帮你探求心路历程,这里有最另类的笑话让你开心到底,这里有最甜蜜的情话让你甜到心坎里,这里有最性感的诱惑满足你最原始的欲望!加盟欲望城市,踏上浪漫之旅!5元/月|010－68083018|Kong zhong|3355|BMOTO600S00:DYYXYWCS|031225||",
            "|3|34|激情男女|无线时代的无限交友乐园！桃色女郎、彩爱男子，袒露心扉、隐藏身份，满足你的所有欲望！快来加盟激情男女，体验被美女猎杀的快感！5元/月|010－68083018|Kong zhong|3355|BMOTO600S00:DYYXJQNV|031225||",
            "|3|35|空降情缘|天空之城、天使之爱、空降情人，无处抵挡//你可以拒绝一切，但你无法拒绝情缘，你准备好了吗？这是唯一你需要做的！男4.88元/月,女2.88元/月|021-24028787|Mtone|1818188600|516|031225||"           
    };  
    // 娱乐专区
    static final String[] brainChannelRecords = {
            "|D|41|脑筋急转弯|考考你的IQ，测测你的EQ。6元/月|010－68083018|Kong zhong|3355|BMOTO600S00:DYXXNJJZW|031225||",
            "|4|42|超时空爱恋|一款跨越古今、穿越时空的短信游戏！一个以古代美女为主题，将古代传统与现代搞笑情节完美结合的游戏！美女全接触，幽默、够味。7元/月|010－68083018|Kong zhong|3355|BMOTO600S00:DYYXCSKAL|031225||",
            "|4|43|指环王|电影《指环王》唯一授权开发的一款冒险刺激的短信游戏，故事完整，战斗激烈，各种族间的相生相克的战斗力，绝对能让人身临其境的感受那遥远到时代的神奇。包月8 元|010－68083018|Kong zhong|3355|BMOTO600S00:DYYXZHW|031225||",
            "|4|44|三界|一个神、魔、人共存的世界，以西天取经为目标游戏设计特别考虑了目标、奖励、协作、竞争、简单、趣味等基本要素，将给玩家一个极为真实刺激的游戏体验。12元/月|021-24028787|Mtone|1818188600|333|031225||",
            "|4|45|爆笑都市漫画|Cici、张簿仔、爸鼻等各有各精彩，笑话一箩箩…爆笑人物大曝光。包月30元|010-85181932|Tom|3883600|BX|031225||",
            "|4|46|幽灵天师|一极恐怖的短信游戏，带你亲身体验撞鬼的刺激！10元/月|010-85181932|Tom|3883600|YL|031225||"                  
    };  
    // 财经资讯
    static final String[] financeChannelRecords = {
            "|E|51|财经综合新闻|有关国内外经济大事、股票市场、行业状况，搜狐财经短信让你每天都能知道最重要的财经消息。0.2元/条|010-87710088|Sohu|666690600|CJ|031225||",
            "|5|52|专业股市消息|提供对您的股票投资最具影响的市场新闻，有关主力建仓、拉升、出货等相关动作的各类传闻。0.2元/条|010-87710088|Sohu|666690600|66203|031225||",
            "|5|53|名家荐股|国内著名股评人士的个股推荐及个股后市走势操作建议。包月12|021-24028787|Mtone|1818188600|PGPMJ|031225||",
            "|5|54|涨跌排行|深沪两市涨跌幅最大的N支股票的排行，追踪两市活跃个股行踪。包月12|021-24028787|Mtone|1818188600|PGPZD|031225||",
            "|5|55|大盘评测|精彩大盘评论、分析、预测--不可错过。包月12|021-24028787|Mtone|1818188600|PGPDP|031225||",
            "|5|56|上证综指|上证综指最新报价。0.3元/条|010-85181932|TOM|3883600|SZ|031225||",
            "|5|57|深证成指|深证成指最新报价。0.3元/条|010-85181932|TOM|3883600|SC|031225||"
    };
    // 体坛快报
    static final String[] sportsChannelRecords = {
            "|F|61|体坛快讯|每日发送一条最新的体坛热讯，可以不重复的点播。包月6元|021-24028787|Mtone|1818188600|PXWTY|031225||",
            "|6|62|狂热体坛|最新鲜热辣的赛事，最激动人心的赛果，最闪亮迷人的明星，图文并茂，让你尽享每一个精彩瞬间。30元/月|010-85181932|TOM|3883600|KR|031225||",
            "|6|63|赛事预告|全球体坛赛事不断，竞技广场好戏连台，赛事预告让你对重大比赛日程了如指掌，早作安排，从此精彩不再错过。包月6元|021-24028787|Mtone|1818188600|PXWSS|031225||",
            "|6|64|NBA赛事报道|比赛前一天预报赛程（北京时间），比赛结束后即时发送比赛战报。随时跟踪报道NBA热点人物最新动态。0.20元/条|010-87710088|Sohu|666690600|66301|031225||",
            "|6|65|甲A全景赛事|最新甲A全景赛况。0.2元/条|010-85181932|TOM|3883600|JA|031225||",
            "|6|66|英超全景赛事|最新英超新闻及赛况。0.2元/条|010-85181932|TOM|3883600|YC|031225||"
    };
}
