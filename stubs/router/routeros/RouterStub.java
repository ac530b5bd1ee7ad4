/*
 * Stand-in for the router (a RouterOS device), which is not rebuilt here. It speaks the RouterOS API
 * words over TCP: /login with name and password checked against its /user rows; for any menu path
 * print (all rows, or the count as ret with count-only; ?key=value words filter), add (a new .id as
 * ret; a trap when a row with that name exists), set and remove by .id; /interface/monitor-traffic
 * with interface=X answers that interface's rates once. Its tables live in memory, seeded from a text
 * file: one row a line, the menu path then key=value pairs (a value in double quotes may hold spaces).
 *
 * Run: java stubs/router/routeros/RouterStub.java <port> <data file> [bind address, default 127.0.0.1]
 */
package routeros;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RouterStub implements AutoCloseable {
    private static final Pattern PAIR = Pattern.compile("([^\\s=]+)=(\"[^\"]*\"|\\S*)");

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private int nextId = 1;

    private RouterStub(ServerSocket server, Path data) throws IOException {
        this.server = server;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int space = line.indexOf(' ');
            Map<String, String> row = new LinkedHashMap<>();
            Matcher m = PAIR.matcher(space < 0 ? "" : line.substring(space));
            while (m.find()) row.put(m.group(1), m.group(2).replaceAll("^\"|\"$", ""));
            insert(space < 0 ? line : line.substring(0, space), row);
        }
        Thread accept = new Thread(this::acceptLoop, "router-stub");
        accept.setDaemon(true);
        accept.start();
    }

    /** Listens on the given address and port (0 takes a free one). */
    public static RouterStub start(String bindAddress, int port, Path data) throws IOException {
        return new RouterStub(new ServerSocket(port, 50, InetAddress.getByName(bindAddress)), data);
    }

    public static void main(String[] args) throws Exception {
        RouterStub stub = start(args.length > 2 ? args[2] : "127.0.0.1", Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("router stand-in listening on " + stub.server.getInetAddress().getHostAddress() + ":" + stub.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The live rows of a menu path, e.g. "/ip/hotspot/user"; lock on the stub to change them. */
    public synchronized List<Map<String, String>> table(String path) {
        return tables.computeIfAbsent(path, p -> new ArrayList<>());
    }

    /** Closes every open session, as a router reboot or a dropped link would. */
    public void dropConnections() {
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    @Override
    public void close() throws IOException {
        server.close();
        dropConnections();
    }

    private synchronized String insert(String path, Map<String, String> row) {
        row.putIfAbsent(".id", "*" + Integer.toHexString(nextId++).toUpperCase());
        table(path).add(row);
        return row.get(".id");
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "router-stub-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        boolean loggedIn = false;
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                List<String> words = readSentence(in);
                if (words.isEmpty()) continue;
                String command = words.get(0);
                Map<String, String> params = new LinkedHashMap<>();
                Map<String, String> query = new LinkedHashMap<>();
                String tag = null;
                for (String w : words.subList(1, words.size())) {
                    if (w.startsWith(".tag=")) tag = w.substring(5);
                    else if (w.startsWith("=")) {
                        // The yes/no conversion here applies to every parameter, so a name or
                        // comment of "yes" is stored as "true", while a router converts only its
                        // boolean properties.
                        int eq = w.indexOf('=', 1);
                        String value = eq < 0 ? "" : w.substring(eq + 1);
                        // The router keeps yes/no settings as true/false.
                        params.put(eq < 0 ? w.substring(1) : w.substring(1, eq), value.equals("yes") ? "true" : value.equals("no") ? "false" : value);
                    } else if (w.startsWith("?") && w.contains("=")) {
                        // Only ?key=value equality is read. A router's other query words (?key,
                        // ?-key, ?<key=, ?>key=, ?#) are dropped here when they hold no "=", or
                        // otherwise taken as a key such as "<key".
                        query.put(w.substring(1, w.indexOf('=')), w.substring(w.indexOf('=') + 1));
                    }
                }
                List<List<String>> reply = new ArrayList<>();
                if (command.equals("/login")) {
                    loggedIn = login(params.get("name"), params.get("password"));
                    reply.add(loggedIn ? List.of("!done") : trap("invalid user name or password (6)"));
                } else if (!loggedIn) {
                    reply.add(trap("not logged in"));
                } else {
                    synchronized (this) {
                        run(command, params, query, reply);
                    }
                }
                // As on the router, a trap is followed by the command's !done.
                if (reply.get(reply.size() - 1).get(0).equals("!trap")) reply.add(List.of("!done"));
                for (List<String> sentence : reply) {
                    List<String> tagged = new ArrayList<>(sentence);
                    if (tag != null) tagged.add(".tag=" + tag);
                    writeSentence(out, tagged);
                }
                out.flush();
            }
        } catch (IOException e) {
            clients.remove(socket);
        }
    }

    private synchronized boolean login(String name, String password) {
        for (Map<String, String> user : table("/user")) {
            if (user.get("name").equals(name) && user.getOrDefault("password", "").equals(password == null ? "" : password)) {
                return true;
            }
        }
        return false;
    }

    private void run(String command, Map<String, String> params, Map<String, String> query, List<List<String>> reply) {
        int slash = command.lastIndexOf('/');
        String path = command.substring(0, slash);
        String verb = command.substring(slash + 1);
        if (command.equals("/interface/monitor-traffic")) {
            for (Map<String, String> iface : table("/interface")) {
                if (iface.get("name").equals(params.get("interface"))) {
                    reply.add(row(Map.of("name", iface.get("name"),
                            "rx-bits-per-second", iface.getOrDefault("rx-bits-per-second", "0"),
                            "tx-bits-per-second", iface.getOrDefault("tx-bits-per-second", "0"))));
                }
            }
            reply.add(List.of("!done"));
            return;
        }
        // Since no command keeps running here, /cancel stops nothing and only answers !done.
        if (command.equals("/cancel")) {
            reply.add(List.of("!done"));
            return;
        }
        // Any menu path is accepted here and gets an empty table on first use, whereas a router
        // traps on a path it does not have.
        List<Map<String, String>> rows = table(path);
        Map<String, String> target = rows.stream().filter(r -> r.get(".id").equals(params.get(".id"))).findFirst().orElse(null);
        switch (verb) {
            case "print":
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> r : rows) {
                    if (query.entrySet().stream().allMatch(q -> q.getValue().equals(r.get(q.getKey())))) found.add(r);
                }
                if (params.containsKey("count-only")) {
                    reply.add(List.of("!done", "=ret=" + found.size()));
                } else {
                    // .proplist is not honoured here, so each row is sent with all of its keys.
                    for (Map<String, String> r : found) reply.add(row(r));
                    reply.add(List.of("!done"));
                }
                return;
            case "add":
                for (Map<String, String> r : rows) {
                    // The duplicate-name trap applies in every menu here, with this one message.
                    if (params.containsKey("name") && params.get("name").equals(r.get("name"))) {
                        reply.add(trap("failure: already have such name"));
                        return;
                    }
                }
                Map<String, String> added = new LinkedHashMap<>(params);
                added.remove(".id");
                reply.add(List.of("!done", "=ret=" + insert(path, added)));
                return;
            case "set":
            case "remove":
                // Items are found only by .id here; a router also takes numbers= for set and
                // remove.
                if (target == null) {
                    reply.add(trap("no such item"));
                    return;
                }
                // set stores any key it is given here, where a router traps on an unknown
                // parameter.
                if (verb.equals("remove")) rows.remove(target);
                else params.forEach((k, v) -> { if (!k.equals(".id")) target.put(k, v); });
                reply.add(List.of("!done"));
                return;
            default:
                reply.add(trap("no such command"));
        }
    }

    private static List<String> row(Map<String, String> r) {
        List<String> sentence = new ArrayList<>();
        sentence.add("!re");
        r.forEach((k, v) -> sentence.add("=" + k + "=" + v));
        return sentence;
    }

    private static List<String> trap(String message) {
        return List.of("!trap", "=message=" + message);
    }

    private static List<String> readSentence(DataInputStream in) throws IOException {
        List<String> words = new ArrayList<>();
        while (true) {
            int len = readLength(in);
            if (len == 0) return words;
            byte[] b = new byte[len];
            in.readFully(b);
            words.add(new String(b, StandardCharsets.UTF_8));
        }
    }

    private static int readLength(InputStream in) throws IOException {
        int c = in.read();
        if (c < 0) throw new IOException("closed");
        int extra = (c & 0x80) == 0 ? 0 : (c & 0xC0) == 0x80 ? 1 : (c & 0xE0) == 0xC0 ? 2 : (c & 0xF0) == 0xE0 ? 3 : 4;
        int len = extra == 4 ? 0 : c & (0xFF >> (extra + 1));
        for (int i = 0; i < extra; i++) len = (len << 8) | in.read();
        return len;
    }

    private static void writeSentence(OutputStream out, List<String> words) throws IOException {
        for (String w : words) {
            byte[] b = w.getBytes(StandardCharsets.UTF_8);
            int len = b.length;
            if (len < 0x80) out.write(len);
            else if (len < 0x4000) {
                out.write((len >> 8) | 0x80);
                out.write(len);
            } else {
                // Words of 0x200000 bytes or more would need the four- or five-byte length forms,
                // which this writer does not produce, although readLength reads them.
                out.write((len >> 16) | 0xC0);
                out.write(len >> 8);
                out.write(len);
            }
            out.write(b);
        }
        out.write(0);
    }
}
