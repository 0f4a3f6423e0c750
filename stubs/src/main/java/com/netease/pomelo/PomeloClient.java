// Stand-in for the netease pomelo Android client, speaking a small protocol of its own with the
// backend stand-in's push service: one JSON object per line over a TCP socket.
//   client -> server  {"id":n,"route":"gate.gateHandler.queryEntry","body":{...}}
//   server -> client  {"id":n,"body":{...}}             reply to request n
//   server -> client  {"route":"onChat","body":{...}}   pushed event
// Connecting, writing and reading happen off the main thread; callbacks run on the main thread.
package com.netease.pomelo;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PomeloClient {

    private final String host;
    private final int port;
    private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "pomelo-writer");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, DataCallBack> callbacks = new ConcurrentHashMap<>();
    private final Map<String, List<DataListener>> listeners = new ConcurrentHashMap<>();
    private volatile Socket socket;

    public PomeloClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Connects in the background; requests made meanwhile are sent once connected. */
    public void init() {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket(host, port);
                    Thread reader = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            read(socket);
                        }
                    }, "pomelo-reader");
                    reader.setDaemon(true);
                    reader.start();
                } catch (Exception e) {
                    Log.w("PomeloClient", "cannot reach " + host + ":" + port, e);
                }
            }
        });
    }

    public void request(final String route, final JSONObject body, DataCallBack callback) {
        final int id = ids.incrementAndGet();
        if (callback != null) {
            callbacks.put(id, callback);
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject line = new JSONObject().put("id", id).put("route", route).put("body", body);
                    OutputStream out = socket.getOutputStream();
                    out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception e) {
                    callbacks.remove(id);
                    Log.w("PomeloClient", "cannot send " + route, e);
                }
            }
        });
    }

    /** Adds a listener for events pushed on route (e.g. "onChat"). */
    public synchronized void on(String route, DataListener listener) {
        List<DataListener> list = listeners.get(route);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(route, list);
        }
        list.add(listener);
    }

    public void disconnect() {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception ignored) {
                    // already closed
                }
            }
        });
        writer.shutdown();
    }

    private void read(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String text;
            while ((text = in.readLine()) != null) {
                final JSONObject line = new JSONObject(text);
                if (line.has("id")) {
                    final DataCallBack callback = callbacks.remove(line.getInt("id"));
                    if (callback != null) {
                        final JSONObject body = line.optJSONObject("body") != null ? line.optJSONObject("body") : new JSONObject();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.responseData(body);
                            }
                        });
                    }
                } else {
                    List<DataListener> list = listeners.get(line.optString("route"));
                    if (list == null) {
                        continue;
                    }
                    for (final DataListener listener : list) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.receiveData(new DataEvent(PomeloClient.this, line));
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // closed by disconnect or by the server
        }
    }
}
