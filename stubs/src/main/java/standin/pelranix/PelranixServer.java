/*
 * Stand-in for the servers of 016_com (the avatar community app): the carrier's WAP gateway at
 * the fixed address the app names, the community service behind it and the channel-update host.
 * It listens on loopback only. The app reaches it through the JVM's proxy settings
 * (-Dhttp.proxyHost/-Dhttps.proxyHost=127.0.0.1, -Dhttp.proxyPort/-Dhttps.proxyPort=<port>), so
 * nothing is sent to the fixed address. A front listener on the port reads each request line: a
 * CONNECT (an https:// request) is answered and its bytes piped to an internal TLS server with the
 * gateway's own test certificate (resource standin/pelranix/gateway.p12, CN and IP 10.0.0.172,
 * password "standin"; clients trust it as their javax.net.ssl.trustStore); anything else is piped
 * to an internal plain HTTP server. Both serve the same routes:
 *   /MCServiceEntry     by the XML root: pelranix_register, pelranix_login, pelranix_apply
 *   /motoproxy          by the path of X-Viafriend-Url: avatar sync and download, photos, garment
 *                       lists and downloads, friend search, photo backgrounds, group photos,
 *                       magic, chat requests, restore
 *   /V600/moto<N>.txt   the channel files (resources standin/pelranix/moto<N>.txt)
 * The first two carry the member's password and answer 404 unless they come over TLS.
 * Members (with their avatars, magic and requests) are kept in memory and, when a file is named,
 * saved there. The paid service (pelranix_apply) answers unpaid.
 * Usage: java standin.pelranix.PelranixServer <port> [state file]
 */
package standin.pelranix;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class PelranixServer implements HttpHandler {

    /** One member of the community. sex: "1" male, "0" female. */
    static class Member implements Serializable {
        String uid, name, password, sex, birthday, area, friendName, avatar, magic;
        boolean photo;
        List<String> inbox = new ArrayList<String>();

        int age() {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        }
    }

    /** Class codes of the garment list: gender digit + these. */
    static final String[] CLASSES = { "05", "04", "06", "02", "03", "00", "07" };
    static final String[] CLASS_NAMES = { "下衣", "上衣", "背景", "眼睛", "嘴鼻", "头发", "道具" };
    /** Where each class sits on the avatar (left, top) and its size. */
    static final int[][] CLASS_PLACES = { { 62, 95, 52, 60 }, { 60, 56, 56, 40 }, { 0, 0, 176, 182 },
            { 75, 31, 26, 6 }, { 82, 43, 12, 8 }, { 60, 6, 56, 40 }, { 40, 80, 20, 20 } };
    static final String[][] BACKGROUNDS = { { "b1", "海滩" }, { "b2", "长城" }, { "b3", "星空" } };
    static final String[][] MAGIC = { { "m1", "变青蛙" }, { "m2", "戴皇冠" }, { "m3", "下雨" } };

    private final Map<String, Member> members;
    private final File stateFile;
    private HttpServer http;

    PelranixServer(File stateFile) throws IOException, ClassNotFoundException {
        this.stateFile = stateFile;
        if (stateFile != null && stateFile.exists()) {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(stateFile));
            members = (Map<String, Member>) in.readObject();
            in.close();
        } else {
            members = new LinkedHashMap<String, Member>();
            join("小红", "0", "1985-03-02", "北京", true);
            join("阿强", "1", "1980-07-15", "上海", true);
            join("丽丽", "0", "1990-11-20", "广东", false);
            join("大伟", "1", "1975-01-09", "北京", false);
        }
    }

    private Member join(String name, String sex, String birthday, String area, boolean photo) {
        Member m = new Member();
        m.uid = String.valueOf(10001 + members.size());
        m.name = name;
        m.password = "";
        m.sex = sex;
        m.birthday = birthday;
        m.area = area;
        m.photo = photo;
        m.avatar = sex + ",,,,,,,,";
        members.put(m.uid, m);
        return m;
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port); returns the port. */
    public static int start(int port, File stateFile) throws Exception {
        PelranixServer s = new PelranixServer(stateFile);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        s.http.createContext("/", s);
        s.http.start();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(PelranixServer.class.getResourceAsStream("gateway.p12"), "standin".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", s);
        https.start();
        ServerSocket front = new ServerSocket(port, 50, loopback);
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = front.accept();
                    new Thread(() -> front(client, https.getAddress(), s.http.getAddress())).start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        accept.setDaemon(true);
        accept.start();
        return front.getLocalPort();
    }

    /** Answers a CONNECT and pipes the tunnel to the TLS server; pipes anything else to the plain one. */
    private static void front(Socket client, InetSocketAddress tls, InetSocketAddress plain) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            String line = readLine(in, head);
            Socket server;
            if (line.startsWith("CONNECT ")) {
                while (readLine(in, head).length() > 0) {
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                server = new Socket(tls.getAddress(), tls.getPort());
            } else {
                server = new Socket(plain.getAddress(), plain.getPort());
                server.getOutputStream().write(head.toByteArray());
            }
            try (Socket s = server) {
                Thread up = new Thread(() -> pipe(in, s));
                up.start();
                pipe(s.getInputStream(), c);
            }
        } catch (IOException e) {
        }
    }

    /** One header line without its CR LF; its bytes are also kept in head. */
    private static String readLine(InputStream in, ByteArrayOutputStream head) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int ch; (ch = in.read()) != '\n';) {
            if (ch < 0) {
                throw new IOException("request ends in its header");
            }
            head.write(ch);
            b.append((char) ch);
        }
        head.write('\n');
        return b.toString().trim();
    }

    /** Copies until the end of in, then ends the output of to. */
    private static void pipe(InputStream in, Socket to) {
        try {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                to.getOutputStream().write(buf, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
        }
    }

    public static void main(String[] args) throws Exception {
        int port = start(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
        System.out.println("pelranix stand-in server on 127.0.0.1:" + port);
    }

    public void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            String via = x.getRequestHeaders().getFirst("X-Viafriend-Url");
            Map<String, String> q = parse(readAll(x.getRequestBody()));
            boolean tls = x instanceof HttpsExchange;
            System.out.println("pelranix stand-in: " + (tls ? "TLS " : "") + x.getRequestMethod() + " "
                    + x.getRequestURI() + (via != null ? " via " + via : "") + " " + q);
            synchronized (members) {
                if (path.startsWith("/V600/moto")) {
                    InputStream in = getClass().getResourceAsStream(path.substring(6));
                    if (in == null) {
                        send(x, 404, null, new byte[0]);
                    } else {
                        send(x, 200, "text/plain; charset=utf-8", readAll(in));
                    }
                } else if (path.equals("/MCServiceEntry") && tls) {
                    entry(x, q);
                } else if (path.equals("/motoproxy") && via != null && tls) {
                    service(x, new URI(via).getPath(), q);
                } else {
                    send(x, 404, null, new byte[0]);
                }
                if (stateFile != null) {
                    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(stateFile));
                    out.writeObject(members);
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, null, new byte[0]);
        }
    }

    private void entry(HttpExchange x, Map<String, String> q) throws IOException {
        String root = q.get("");
        String name = value(q, "username");
        if (root.equals("pelranix_register")) {
            if (name.length() == 0 || value(q, "password").length() == 0) {
                result(x, "1", "用户名称和密码不能为空！");
            } else if (byName(name) != null) {
                result(x, "1", "用户名称“" + name + "”已经被注册！");
            } else if (q.containsKey("vfusername") && value(q, "vfpassword").length() == 0) {
                result(x, "1", "友联网用户密码不能为空！");
            } else {
                boolean friend = q.containsKey("vfusername");
                // the register form sends gender "1" for female
                Member m = join(name, friend || !"1".equals(q.get("gender")) ? "1" : "0",
                        friend ? "1980-01-01" : value(q, "birthday"), friend ? "其他" : value(q, "area"), false);
                m.password = value(q, "password");
                m.friendName = q.get("vfusername");
                result(x, "0", "注册成功，您的用户ID是" + m.uid + "。");
            }
        } else if (login(q) == null) {
            result(x, "1", "用户名称或密码错误！");
        } else if (root.equals("pelranix_login")) {
            result(x, "0", "验证成功！");
        } else if (root.equals("pelranix_apply")) {
            result(x, "2", "开通失败：计费未完成（未付费）。");
        } else {
            result(x, "1", "未知请求：" + root);
        }
    }

    private void service(HttpExchange x, String path, Map<String, String> q) throws IOException {
        String op = path.substring(path.lastIndexOf('/') + 1);
        if (op.equals("backgroundlist.aspx")) {
            list(x, BACKGROUNDS, "bid", "title");
            return;
        } else if (op.equals("GetMagicList.aspx")) {
            list(x, MAGIC, "mid", "title");
            return;
        }
        Member me = login(q);
        if (me == null) {
            result(x, "1", "用户名称或密码错误！");
        } else if (op.equals("UpdateAvatar.aspx")) {
            me.avatar = value(q, "avatar");
            result(x, "0", "形象已经同步到服务器。");
        } else if (op.equals("ClothList.aspx")) {
            String cls = value(q, "class");
            String have = "," + value(q, "have") + ",";
            int c = indexOf(CLASSES, cls.substring(1));
            StringBuilder b = new StringBuilder("<list>");
            for (int i = 1; i <= 3; i++) {
                String lid = cls + "9" + i;
                if (!have.contains("," + lid + ",")) {
                    b.append(tag("lid", lid)).append(tag("title", "新款" + CLASS_NAMES[c] + i));
                }
            }
            xml(x, b.append("</list>").toString());
        } else if (op.equals("GetItem.aspx")) {
            String lid = value(q, "lid");
            int c = lid.matches("[01]\\d\\d9[1-3]") ? indexOf(CLASSES, lid.substring(1, 3)) : -1;
            if (c < 0) {
                result(x, "1", "没有这件物品：" + lid);
                return;
            }
            int[] p = CLASS_PLACES[c];
            x.getResponseHeaders().set("X", String.valueOf(p[0] - 23));
            x.getResponseHeaders().set("Y", String.valueOf(p[1] + 7));
            image(x, p[2], p[3], lid, null);
        } else if (op.equals("DownAvatar.aspx") || op.equals("DownPic.aspx")) {
            String uid = value(q, "uid");
            Member m = uid.length() == 0 ? me : members.get(uid);
            if (m == null) {
                result(x, "1", "没有这个用户：" + uid);
            } else if (op.equals("DownPic.aspx")) {
                if (m.photo) {
                    image(x, 100, 120, "photo " + m.uid, null);
                } else {
                    result(x, "1", m.name + "还没有照片。");
                }
            } else {
                image(x, 80, 150, m.avatar, m.magic);
            }
        } else if (op.equals("search.aspx")) {
            StringBuilder b = new StringBuilder("<list>");
            String[] age = value(q, "age").split("-");
            for (Member m : members.values()) {
                boolean hit;
                if (q.get("").equals("findbyidorname")) {
                    hit = m.uid.equals(value(q, "uid")) || m.name.equals(value(q, "name"));
                } else {
                    hit = m != me && m.sex.equals(value(q, "sex")) && m.area.equals(value(q, "area"))
                            && (m.photo || !"1".equals(q.get("photo")))
                            && (age[0].length() == 0 || m.age() >= Integer.parseInt(age[0])
                                    && m.age() <= Integer.parseInt(age[age.length - 1]));
                }
                if (hit) {
                    b.append(tag("uid", m.uid)).append(tag("name", m.name)).append(tag("sex", m.sex))
                            .append(tag("age", String.valueOf(m.age()))).append(tag("area", m.area))
                            .append(tag("photo", m.photo ? "1" : "0"));
                }
            }
            xml(x, b.append("</list>").toString());
        } else {
            Member to = value(q, "uid").length() > 0 ? members.get(value(q, "uid")) : byName(value(q, "name"));
            if (op.equals("restore.aspx")) {
                me.magic = null;
                result(x, "0", "形象已经恢复。");
            } else if (to == null) {
                result(x, "1", "没有找到用户" + value(q, "name") + value(q, "uid") + "。");
            } else if (op.equals("TakePhoto.aspx") && find(BACKGROUNDS, value(q, "bid")) != null) {
                to.inbox.add(me.name + "请求合影，背景" + find(BACKGROUNDS, value(q, "bid")));
                result(x, "0", "合影请求已经发给" + to.name + "，对方接受后您会收到合影照片。");
            } else if (op.equals("UseMagic.aspx") && find(MAGIC, value(q, "mid")) != null) {
                to.magic = find(MAGIC, value(q, "mid"));
                to.inbox.add(me.name + "对你施加了魔法：" + to.magic);
                result(x, "0", "您对" + to.name + "施加了魔法“" + to.magic + "”。");
            } else if (op.equals("smsChat.aspx")) {
                to.inbox.add(me.name + "请求聊天");
                result(x, "0", "聊天请求已经发给" + to.name + "。");
            } else {
                result(x, "1", "请求有误。");
            }
        }
    }

    private Member login(Map<String, String> q) {
        Member m = byName(value(q, "username"));
        return m != null && m.password.length() > 0 && m.password.equals(q.get("password")) ? m : null;
    }

    private Member byName(String name) {
        for (Member m : members.values()) {
            if (m.name.equals(name)) {
                return m;
            }
        }
        return null;
    }

    private static int indexOf(String[] a, String s) {
        for (int i = 0; i < a.length; i++) {
            if (a[i].equals(s)) {
                return i;
            }
        }
        return -1;
    }

    private static String find(String[][] table, String id) {
        for (String[] row : table) {
            if (row[0].equals(id)) {
                return row[1];
            }
        }
        return null;
    }

    private static String value(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    /** The app's flat XML: the root name under "", then each child's text. */
    static Map<String, String> parse(byte[] body) throws IOException {
        Map<String, String> q = new LinkedHashMap<String, String>();
        String s = new String(body, "UTF-8");
        Matcher root = Pattern.compile("<([^?/>][^>]*)>").matcher(s);
        q.put("", root.find() ? root.group(1) : "");
        Matcher m = Pattern.compile("<([^/>]+)>([^<]*)</\\1>").matcher(s);
        while (m.find()) {
            q.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&apos;", "'")
                    .replace("&quot;", "\"").replace("&amp;", "&"));
        }
        return q;
    }

    private static String tag(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;") + "</" + name + ">";
    }

    private static void result(HttpExchange x, String result, String desc) throws IOException {
        xml(x, "<pelranix>" + tag("result", result) + tag("desc", desc) + "</pelranix>");
    }

    private static void list(HttpExchange x, String[][] rows, String id, String title) throws IOException {
        StringBuilder b = new StringBuilder("<list>");
        for (String[] row : rows) {
            b.append(tag(id, row[0])).append(tag(title, row[1]));
        }
        xml(x, b.append("</list>").toString());
    }

    private static void xml(HttpExchange x, String xml) throws IOException {
        send(x, 200, "text/xml; charset=utf-8", ("<?xml version='1.0' encoding='UTF-8'?>" + xml).getBytes("UTF-8"));
    }

    /** A flat picture whose colours come from what it shows; a magic adds a disc on top. */
    private static void image(HttpExchange x, int w, int h, String what, String magic) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(what.hashCode() & 0x7F7F7F | 0x404040));
        g.fillRect(0, 0, w, h);
        if (magic != null) {
            g.setColor(new Color(magic.hashCode() & 0xFFFFFF));
            g.fillOval(w / 4, h / 4, w / 2, w / 2);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        x.getResponseHeaders().set("PELRANIX", "0");
        send(x, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            x.getResponseHeaders().set("Content-Type", type);
        }
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
