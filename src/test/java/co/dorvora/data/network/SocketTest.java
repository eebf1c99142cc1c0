/*
 * Checks that Socket reconnects on its own after the backend restarts and keeps delivering
 * answers. The test signs up a user and logs in over HTTP with OkHttp to get an id and a token,
 * opens a user socket and a command socket with them, and collects the user socket's "answer"
 * events into a queue. A profile update sent on the command socket must produce an answer with
 * action 8 both before and after the backend is stopped and started again; latches record the
 * "reconnecting" events in between. Backend.stop also runs after the test.
 */
package co.dorvora.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;

import co.dorvora.backend.Backend;

public class SocketTest {

    private static final String PROFILE = "{\"action\":\"SOCKET_ACTION_UPDATE_PROFILE_SEND\",\"content\":{}}";

    @After
    public void stopBackend() throws Exception {
        Backend.stop();
    }

    @Test
    public void reconnectsAfterTheServerDropsAndDeliversAnswers() throws Exception {
        Backend.start();
        OkHttpClient http = new OkHttpClient();
        // Sign-up returns the new user's id, which is used both in the login body and in the user
        // socket's path.
        JsonObject user = post(http, new Request.Builder().url("https://api.service.example/api/auth/signup_app/")
                .post(new FormBody.Builder().add("client", "android").add("phone", "+525500000005").build()));
        // The accountKitCode is the phone's digits without the plus sign; the answer carries the
        // token the command socket connects with.
        JsonObject login = post(http, new Request.Builder().url("https://api.service.example/fb_account_callback/")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"user_id\":\"" + user.get("id").getAsInt() + "\",\"accountKitCode\":\"525500000005\"}")));

        final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        Socket userSocket = new Socket("wss://api.sockets.example/user/" + user.get("id").getAsInt() + "/");
        Socket command = new Socket("wss://api.sockets.example/command/?token=" + login.get("token").getAsString());
        userSocket.connect();
        command.connect();
        userSocket.onEventResponse("answer", new Socket.OnEventResponseListener() {
            @Override
            public void onMessage(String event, String data) {
                answers.add(data);
            }
        });
        // Registered before the restart, so a reconnecting event fired by either socket releases
        // that socket's latch.
        CountDownLatch userDropped = reconnecting(userSocket);
        CountDownLatch commandDropped = reconnecting(command);

        awaitOpen(userSocket, command);
        // Sent with an empty event name; the answer arrives on the other socket, the user one.
        assertTrue(command.send("", PROFILE));
        assertEquals(8, action(answers.poll(5, TimeUnit.SECONDS)));

        // Restarting the backend drops both connections; each socket must report reconnecting
        // within 5 seconds and be OPEN again before the second send.
        Backend.stop();
        Backend.start();
        assertTrue(userDropped.await(5, TimeUnit.SECONDS));
        assertTrue(commandDropped.await(5, TimeUnit.SECONDS));
        awaitOpen(userSocket, command);
        assertTrue(command.send("", PROFILE));
        assertEquals(8, action(answers.poll(5, TimeUnit.SECONDS)));

        command.close();
        userSocket.close();
        assertEquals(Socket.State.CLOSED, command.getState());
    }

    private static JsonObject post(OkHttpClient http, Request.Builder request) throws Exception {
        // Parses the body as a JSON object without checking the HTTP status.
        return new JsonParser().parse(http.newCall(request.build()).execute().body().string()).getAsJsonObject();
    }

    private static CountDownLatch reconnecting(Socket socket) {
        final CountDownLatch latch = new CountDownLatch(1);
        socket.onEvent("reconnecting", new Socket.OnEventListener() {
            @Override
            public void onMessage(String event) {
                latch.countDown();
            }
        });
        return latch;
    }

    private static int action(String frame) {
        // A null frame, as poll returns after its 5-second timeout, makes the parse throw a
        // NullPointerException instead of failing the assertion.
        return new JsonParser().parse(frame).getAsJsonObject().get("action").getAsInt();
    }

    /**
     * Polls each socket in turn up to 100 times at 50 ms, about 5 seconds per socket, then asserts
     * OPEN.
     */
    private static void awaitOpen(Socket... sockets) throws InterruptedException {
        for (Socket socket : sockets) {
            for (int i = 0; i < 100 && socket.getState() != Socket.State.OPEN; i++) {
                Thread.sleep(50);
            }
            assertEquals(Socket.State.OPEN, socket.getState());
        }
    }
}
