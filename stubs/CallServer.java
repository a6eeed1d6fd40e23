// Stand-in for the call-back server, which places calls and bills accounts and can't be had here.
// It keeps the accounts given on its command line in memory and answers the app's requests.
// Start: java stubs/CallServer.java PORT [--rate=CENTS] PIN=CENTS ...  (PORT 0 takes a free port)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallServer {
    private static final Pattern ELEMENT = Pattern.compile("<\\s*(\\w+)");
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

    private final Map<String, Long> balances = new HashMap<>();
    private long rate = 10;

    public static void main(String[] args) throws IOException {
        CallServer server = new CallServer();
        for (int i = 1; i < args.length; i++) {
            if (args[i].startsWith("--rate=")) {
                server.rate = Long.parseLong(args[i].substring(7));
            } else {
                int eq = args[i].indexOf('=');
                server.balances.put(args[i].substring(0, eq), Long.parseLong(args[i].substring(eq + 1)));
            }
        }
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("CallServer, a stand-in call-back server, listening on http://localhost:"
                + http.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = new DataInputStream(exchange.getRequestBody()).readUTF();
        String reply = answer(request);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " mfilter=" + exchange.getRequestHeaders().getFirst("mfilter")
                + " " + request + " -> " + reply);
        byte[] body = encode(reply);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized String answer(String request) {
        Matcher element = ELEMENT.matcher(request);
        Map<String, String> attributes = new HashMap<>();
        Matcher attribute = ATTRIBUTE.matcher(request);
        while (attribute.find()) {
            attributes.put(attribute.group(1), attribute.group(2));
        }
        Long balance = balances.get(attributes.get("p"));
        if (!element.find() || balance == null) {
            return "504";
        }
        String now = String.valueOf(System.currentTimeMillis());
        switch (element.group(1)) {
            case "B":
                return "300," + balance;
            case "CB":
                if (attributes.getOrDefault("o", "").isEmpty()) return "506";
                if (attributes.getOrDefault("d", "").isEmpty()) return "507";
                if (balance <= 0) return "509";
                return "300," + rate + "," + now + "," + now;
            case "F":
                long amount;
                try {
                    amount = Long.parseLong(attributes.getOrDefault("b", ""));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) return "513";
                balances.put(attributes.get("p"), balance + amount);
                return "300," + (balance + amount) + "," + now;
            default:
                return "500";
        }
    }

    /**
     * The reply line: the bytes of writeUTF(reply), each byte outside printable ASCII and '~'
     * itself written as '~' and two lowercase hex digits, then "\n".
     */
    static byte[] encode(String reply) throws IOException {
        ByteArrayOutputStream utf = new ByteArrayOutputStream();
        new DataOutputStream(utf).writeUTF(reply);
        StringBuilder line = new StringBuilder();
        for (byte b : utf.toByteArray()) {
            int v = b & 0xff;
            if (v < 0x20 || v > 0x7e || v == '~') {
                line.append('~').append(Character.forDigit(v >> 4, 16)).append(Character.forDigit(v & 15, 16));
            } else {
                line.append((char) v);
            }
        }
        return line.append('\n').toString().getBytes("US-ASCII");
    }
}
