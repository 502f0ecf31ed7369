/*
 * Stand-in for the online server of the racing game in 018_ixvovio, which cannot be had: a small
 * HTTP server on loopback that speaks the game's byte protocol (written from the game's own
 * NetRequest, ResourceLoader and Highscore). It keeps the score tables in memory for as long as it
 * runs. It holds no resources, so it answers the game's support query (its licence check) with
 * "not supported": refused.
 *
 * Start: java standin.ixvovio.ScoreServer [port]   (default 18019)
 */
package standin.ixvovio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer implements HttpHandler {

    /** Entries kept per table. */
    static final int TABLE_SIZE = 10;

    private final Map<Integer, List<Object[]>> tables = new HashMap<Integer, List<Object[]>>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18019);
        System.out.println("score server stand-in on http:/" + server.getAddress() + "/");
    }

    /** Listens on loopback at port (0: any free port). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ScoreServer());
        server.start();
        return server;
    }

    /**
     * A request is an 18-byte header (byte 1 = header length / 2, bytes 2-3 = data length, byte
     * 16 = module) and the module's data; the reply has the same layout. The checksum is not
     * checked.
     */
    public void handle(HttpExchange exchange) throws IOException {
        byte[] request = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        int module = request.length > 16 ? request[16] & 0xff : -1;
        int offset = (request[1] & 0xff) * 2;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(request, offset, request.length - offset));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(data);
        int reply;
        if (path.endsWith("/rs") && module == 1) {
            // per requested entry (0, table, id, id): the entry header with size 0, none held
            reply = 1;
            while (in.available() >= 4) {
                in.readUnsignedByte();
                out.writeByte(in.readUnsignedByte());
                out.writeByte(in.readUnsignedByte());
                in.readUnsignedByte();
                out.writeShort(0);
                out.writeByte(0);
            }
        } else if (path.endsWith("/mp") && module == 88) {
            // fetch (table id) -> 1 table: id, count, then (int score, UTF name) best first
            reply = 87;
            int id = in.readUnsignedByte();
            List<Object[]> table = table(id);
            out.writeByte(1);
            out.writeByte(id);
            out.writeByte(table.size());
            for (Object[] e : table) {
                out.writeInt((Integer) e[0]);
                out.writeUTF((String) e[1]);
            }
        } else if (path.endsWith("/mp") && module == 89) {
            // submit (table id, int score, UTF name); a table id with bit 0x80 ranks lower scores first
            reply = 80;
            int id = in.readUnsignedByte();
            int score = in.readInt();
            String name = in.readUTF();
            List<Object[]> table = table(id);
            int sign = (id & 0x80) == 0 ? 1 : -1;
            int at = 0;
            while (at < table.size() && sign * (Integer) table.get(at)[0] >= sign * score) {
                at++;
            }
            table.add(at, new Object[] { score, name });
            if (table.size() > TABLE_SIZE) {
                table.remove(TABLE_SIZE);
            }
        } else {
            System.out.println(path + " module " + module + ": not served");
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        System.out.println(path + " module " + module + " -> " + reply);
        byte[] body = data.toByteArray();
        byte[] header = new byte[18];
        header[0] = 1;
        header[1] = 9;
        header[2] = (byte) (body.length >> 8);
        header[3] = (byte) body.length;
        header[16] = (byte) reply;
        exchange.sendResponseHeaders(200, header.length + body.length);
        exchange.getResponseBody().write(header);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private List<Object[]> table(int id) {
        List<Object[]> table = tables.get(id);
        if (table == null) {
            table = new ArrayList<Object[]>();
            tables.put(id, table);
        }
        return table;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0;) {
            all.write(buf, 0, n);
        }
        return all.toByteArray();
    }
}
