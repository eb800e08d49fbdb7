/*
 * Checks the OkHttp client built by ApiHttpClient against a JDK HttpServer on a loopback port:
 * headers with null values are dropped, the given headers are sent, and a form body leaves the
 * client as a JSON object of its fields. The server's single handler stores the headers and body
 * of the latest request into fields, which each test reads after its call returns.
 */
package com.seltevel.vankuwait.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OkHttp picks its Android platform here (java.vm.name is Dalvik in the test run), so it runs in Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ApiHttpClientTest {
    private HttpServer server;
    private Headers seenHeaders;
    private String seenBody;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back in post(); a backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenHeaders = exchange.getRequestHeaders();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            seenBody = out.toString(StandardCharsets.UTF_8.name());
            // A length of -1 answers 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void post(Map<String, String> headers, FormBody body) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/login";
        // The response is closed at once; only what the server recorded is checked.
        new ApiHttpClient().getHTTPClient(headers)
                .newCall(new Request.Builder().url(url).post(body).build()).execute().close();
    }

    @Test
    public void setsGivenHeadersAndSkipsNullValues() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer t1");
        headers.put("X-Empty", null);
        post(headers, new FormBody.Builder().build());
        assertEquals("Bearer t1", seenHeaders.getFirst("Authorization"));
        assertNull(seenHeaders.getFirst("X-Empty"));
    }

    @Test
    public void sendsFormFieldsAsJsonEnvelope() throws Exception {
        // The space and ampersand in the password must arrive as-is in the JSON, not form-encoded,
        // and exactly these two fields must be sent.
        post(new HashMap<>(), new FormBody.Builder().add("email", "a@b.com").add("password", "x y&z").build());
        JsonObject sent = new Gson().fromJson(seenBody, JsonObject.class);
        assertEquals(2, sent.keySet().size());
        assertEquals("a@b.com", sent.get("email").getAsString());
        assertEquals("x y&z", sent.get("password").getAsString());
    }
}
