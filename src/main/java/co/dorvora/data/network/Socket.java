/*
 * Holds one live OkHttp WebSocket at a time and moves between the four State values. connect opens
 * it. A drop schedules a new attempt two seconds later on a shared daemon thread, and close stops
 * that cycle. Each callback compares its socket with the current webSocket field, so frames and
 * events from a replaced connection are ignored. State and webSocket change only under the
 * Socket's lock, and the listener maps are concurrent, so registering a listener needs no lock.
 */
package co.dorvora.data.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A websocket on OkHttp that reconnects by itself after the connection drops, until close().
 * Events "open", "reconnecting" and "closed" go to onEvent listeners, and every incoming text
 * frame goes to the "answer" listener. Listeners run on OkHttp's threads, after connect() has
 * returned.
 */
public class Socket {

    public enum State {
        CONNECTING, OPEN, RECONNECTING, CLOSED
    }

    public interface OnEventListener {
        void onMessage(String event);
    }

    public interface OnEventResponseListener {
        void onMessage(String event, String data);
    }

    private static final long RECONNECT_DELAY_MS = 2000;

    /**
     * One daemon thread, shared by every Socket, runs the reconnects, so pending retries never
     * keep the process alive.
     */
    private static final ScheduledExecutorService RECONNECTS = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Socket reconnect");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, OnEventListener> eventListeners = new ConcurrentHashMap<>();
    private final Map<String, OnEventResponseListener> responseListeners = new ConcurrentHashMap<>();
    /**
     * volatile because getState and onMessage read these fields from other threads without the
     * lock.
     */
    private volatile State state = State.CLOSED;
    private volatile WebSocket webSocket;

    public Socket(String url) {
        this.url = url;
    }

    public State getState() {
        return state;
    }

    /**
     * Sets CONNECTING before open, so a failure on the very first attempt counts as a drop and is
     * retried.
     */
    public synchronized void connect() {
        state = State.CONNECTING;
        open();
    }

    /**
     * The data goes out as the frame; the event name is not sent. Returns false when the socket
     * is not open.
     */
    public synchronized boolean send(String event, String data) {
        // webSocket is non-null whenever state is OPEN, since both change together under the lock.
        // OkHttp's send also returns false when the frame cannot be queued.
        return state == State.OPEN && webSocket.send(data);
    }

    /**
     * One listener per event name; registering the same name again replaces the earlier listener.
     */
    public void onEvent(String event, OnEventListener listener) {
        eventListeners.put(event, listener);
    }

    public void onEventResponse(String event, OnEventResponseListener listener) {
        responseListeners.put(event, listener);
    }

    public synchronized void close() {
        state = State.CLOSED;
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            webSocket.close(1000, null);
            webSocket = null;
        }
        // Emitted on every call, even when no connection was open.
        emit("closed");
    }

    public void clearListeners() {
        eventListeners.clear();
        responseListeners.clear();
    }

    private void open() {
        // open runs only under the lock, from connect or the reconnect task. A callback that fires
        // before newWebSocket returns therefore waits in opened or dropped until webSocket holds
        // this socket.
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                if (opened(socket)) {
                    emit("open");
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                OnEventResponseListener listener = responseListeners.get("answer");
                if (socket == webSocket && listener != null) {
                    listener.onMessage("answer", text);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Answers the server's close frame with a normal closure, then treats it as a
                // drop, so a close started by the server is also retried.
                socket.close(1000, null);
                dropped(socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                dropped(socket);
            }
        });
    }

    /**
     * Returns false for a stale socket, so only the current connection reports open.
     */
    private synchronized boolean opened(WebSocket socket) {
        if (socket != webSocket) {
            return false;
        }
        state = State.OPEN;
        return true;
    }

    /**
     * A connection that ends while the socket was not closed is tried again after a pause.
     */
    private void dropped(WebSocket socket) {
        boolean wasOpen;
        synchronized (this) {
            // Ignores stale sockets and anything after close(), so one drop schedules one retry
            // and a closed Socket stays closed.
            if (socket != webSocket || state == State.CLOSED) {
                return;
            }
            wasOpen = state == State.OPEN;
            webSocket = null;
            state = State.RECONNECTING;
        }
        // Listeners run outside the lock. "closed" fires only when the link had been OPEN.
        // Example: open, then a failure gives "closed" and "reconnecting"; if the retry fails too,
        // only "reconnecting" fires again, 2000 ms apart.
        if (wasOpen) {
            emit("closed");
        }
        emit("reconnecting");
        RECONNECTS.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (Socket.this) {
                    // Skips the retry if close() or connect() changed the state during the pause.
                    if (state == State.RECONNECTING) {
                        open();
                    }
                }
            }
        }, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private void emit(String event) {
        OnEventListener listener = eventListeners.get(event);
        if (listener != null) {
            listener.onMessage(event);
        }
    }
}
