/*
 * Tests ApiRequestTask's handling of answers: a parsed failure and a parsed success from the local
 * ApiServer, a closed port, a gateway that returns an HTML 502 page, and a token the server does
 * not know. send attaches a listener that stores the result in received, then waits until it is
 * set or the activity is finishing. The tests pick the server through the api.base.url system
 * property.
 */
package com.welneto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.welneto.TestSupport;
import com.welneto.activities.ActLogin;
import com.welneto.models.ApiResult;
import com.welneto.server.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTaskTest {

    private ApiServer server;
    private Activity activity;
    /**
     * The listener's last result. It is set back to null before every further send, because the
     * wait in send ends once it is not null.
     */
    private ApiResult received;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void send(String method, JSONObject json) throws Exception {
        ApiRequestTask task = new ApiRequestTask(activity);
        task.setListener(new ApiRequestTask.ResponseListener() {
            @Override
            public void onResult(String response, ApiResult resObj) {
                received = resObj;
            }
        });
        task.sendJson(method, json);
        // A finishing activity ends the wait too, because the stale-token case logs the user out
        // and never calls the listener.
        TestSupport.waitFor(() -> received != null || activity.isFinishing());
    }

    @Test
    public void deliversParsedResultAndFailureMessage() throws Exception {
        // The number has not been registered yet in this test, so the test expects a 404 failure
        // that still carries a message.
        send("login", new JSONObject().put("contactNo", "971500000001"));
        assertFalse(received.isSuccess());
        assertEquals(404, received.getErrorCode());
        assertFalse(received.getMessage().isEmpty());

        received = null;
        send("register", new JSONObject().put("firstName", "Sara").put("lastName", "Khan").put("email", "")
                .put("contactNo", "971500000001").put("country", "UAE").put("cust_type", 0));
        assertTrue(received.isSuccess());
        // The OTP in the answer must match the one the server recorded for this number.
        assertEquals(server.lastOtp("971500000001"), received.getData().getOtp());
    }

    @Test
    public void reportsNoResponseWhenNothingOrAnErrorPageAnswers() throws Exception {
        int port;
        // Binding port 0 picks a free port. Closing the socket leaves nothing listening there, so
        // the request finds no server.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("api.base.url", "http://127.0.0.1:" + port + "/api/v1/customers/");
        send("login", new JSONObject().put("contactNo", "971500000001"));
        assertFalse(received.isSuccess());
        assertEquals(activity.getString(com.daddyservice.hellopickup.R.string.txt_server_no_response), received.getMessage());

        // Listens on a free port and answers every path with status 502 and an HTML body. A
        // non-JSON error page must be reported as no response, just like a dead port.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        System.setProperty("api.base.url", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/api/v1/customers/");
        received = null;
        send("login", new JSONObject().put("contactNo", "971500000001"));
        // Stopped only after send has returned, so the request was already answered.
        gateway.stop(0);
        assertFalse(received.isSuccess());
        assertEquals(activity.getString(com.daddyservice.hellopickup.R.string.txt_server_no_response), received.getMessage());
    }

    @Test
    public void unknownTokenLogsTheUserOut() throws Exception {
        AppPreferences preferences = new AppPreferences(activity);
        preferences.setLoggedIn();
        preferences.setAuthToken("stale-token");
        // The server does not know "stale-token", so the task clears the login and starts ActLogin
        // instead of delivering a result.
        send("myTrips?page=1", new JSONObject());

        assertNull(received);
        assertFalse(preferences.isLoggedIn());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActLogin.class.getName(), next.getComponent().getClassName());
    }
}
