// Stand-in for the app's push server (what the pomelo client stand-in talks to): one JSON object
// per line over TCP. It is its own gate: gate.gateHandler.queryEntry answers with this host and
// port; connector.entryHandler.enter binds the connection to body.username.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.config.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class PushService {

    private final ServerSocket server = new ServerSocket();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    /** entered connections by user id */
    private final Map<String, Set<Socket>> entered = new ConcurrentHashMap<>();

    PushService(int port) throws IOException {
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        daemon(this::accept);
    }

    void push(String userId, String route, Object body) {
        JSONObject message = new JSONObject(true);
        message.put("route", route);
        message.put("body", body);
        for (Socket socket : entered.getOrDefault(userId, ConcurrentHashMap.newKeySet())) {
            send(socket, message);
        }
    }

    void stop() {
        try {
            server.close();
            for (Socket socket : open) {
                socket.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                open.add(socket);
                daemon(() -> serve(socket));
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject request = JSON.parseObject(line);
                JSONObject body = request.getJSONObject("body");
                JSONObject reply = new JSONObject(true);
                String route = request.getString("route");
                String user = body == null ? null : body.getString("username");
                if ("gate.gateHandler.queryEntry".equals(route)) {
                    reply.put("code", 200);
                    reply.put("host", Constant.TCP_IP);
                    reply.put("port", Constant.TCP_PORT);
                } else if ("connector.entryHandler.enter".equals(route) && user != null && !user.isEmpty()) {
                    entered.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet()).add(socket);
                    reply.put("code", 200);
                } else {
                    reply.put("error", "cannot serve " + route);
                }
                JSONObject message = new JSONObject(true);
                message.put("id", request.getInteger("id"));
                message.put("body", reply);
                send(socket, message);
            }
        } catch (Exception closed) {
            // the client went away or sent what is not JSON
        } finally {
            open.remove(socket);
            for (Set<Socket> sockets : entered.values()) {
                sockets.remove(socket);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    private static void send(Socket socket, JSONObject message) {
        try {
            synchronized (socket) {
                OutputStream out = socket.getOutputStream();
                out.write((message.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException gone) {
            // the connection's reader cleans up
        }
    }

    private static void daemon(Runnable r) {
        Thread thread = new Thread(r, "push-service");
        thread.setDaemon(true);
        thread.start();
    }
}
