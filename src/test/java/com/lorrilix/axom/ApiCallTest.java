/*
 * Checks the wire format of ApiCall's GET, header-carrying GET, form POST and multipart requests,
 * plus a server error, against a JDK HttpServer on a loopback port. The server records what it saw
 * in volatile fields and always answers the same JSON body, with status 500 only for the path
 * /fail. Each test fires one request and waits until the listener has a response or an error. It
 * then asserts on the listener's fields and on the recorded request. The request queue is stopped
 * after each test.
 */
package com.lorrilix.axom;

import static com.lorrilix.axom.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorrilix.axom.application.NexgTvApplication;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** ApiCall sends each kind of request to a loopback server and answers the listener. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallTest {
    private HttpServer server;
    private String base;
    /** What the server last saw: method, query, authorization header, content type, body. */
    private volatile String method, query, auth, contentType, body;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by the listener; either one turning non-null signals that the request finished.
     */
    private String response, error;
    private int code;

    /**
     * Both callbacks store the request code, so a test can check that it came back on either path.
     */
    private final ApiResponseListener listener = new ApiResponseListener() {
        @Override public void onResponse(String r, int requestCode) { response = r; code = requestCode; }
        @Override public void onError(String e, int requestCode) { error = e; code = requestCode; }
    };

    @Before
    public void start() throws Exception {
        // Port 0 lets the OS pick a free port; base is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getQuery();
            auth = exchange.getRequestHeaders().getFirst("authorization");
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // ISO-8859-1 maps every byte to one char, so the raw file bytes in the multipart test
            // compare exactly.
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            byte[] reply = "{\"error_code\":\"200\"}".getBytes(StandardCharsets.UTF_8);
            // Only the /fail path gets 500, which is how serverErrorReachesOnError reaches
            // onError.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        // Stops the application's request queue before the server is shut down.
        NexgTvApplication.getInstance().getRequestQueue().stop();
        server.stop(0);
    }

    private void await() {
        // Returns once either callback has fired.
        until(() -> response != null || error != null);
    }

    @Test
    public void getAppendsEncodedParams() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("search_text", "a b&c");
        ApiCall.getInstance().makeGetRequest(context, base + "url", params, listener, "t", 7);
        await();
        assertEquals("{\"error_code\":\"200\"}", response);
        assertEquals(7, code);
        assertEquals("GET", method);
        // getQuery returns the decoded query, so this matches a%20b%26c on the wire; a + for the
        // space would not match.
        assertEquals("search_text=a b&c", query);
    }

    @Test
    public void getWithHeadersSendsThem() throws Exception {
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "session-1");
        ApiCall.getInstance().makeGetRequestForEPG(context, base + "get_epg", new HashMap<String, String>(), header, listener, "t", 100);
        await();
        assertEquals(100, code);
        assertEquals("session-1", auth);
        // An empty params map must add no query string at all, which makes getQuery null.
        assertNull(query);
    }

    @Test
    public void postSendsFormBody() throws Exception {
        // LinkedHashMap keeps insertion order, so the body can be matched as one string.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("vcnumber", "123 45");
        params.put("device_id", "dev");
        ApiCall.getInstance().makePostRequest(context, base + "check_vc_id", params, new HashMap<String, String>(), listener, "t", 1);
        await();
        assertEquals("POST", method);
        assertTrue(contentType, contentType.startsWith("application/x-www-form-urlencoded"));
        // Form encoding turns the space into +, unlike the GET query; startsWith tolerates
        // anything sent after these two fields.
        assertTrue(body, body.startsWith("vcnumber=123+45&device_id=dev"));
        assertEquals(1, code);
    }

    @Test
    public void multipartSendsFieldsAndFile() throws Exception {
        // makeMultiPartRequest takes no header map; the authorization asserted below is the
        // session id stored here.
        AppSharedPrefrence.putString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, "otp-9");
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, (byte) 0xFF, 'J'});
        HashMap<String, String> params = new HashMap<>();
        params.put("first_name", "Asha");
        ApiCall.getInstance().makeMultiPartRequest(context, base + "update_profile", file, params, listener, "t", 10);
        await();
        assertEquals(10, code);
        assertEquals("otp-9", auth);
        // Takes everything after boundary= as the boundary. For example, a content type ending
        // boundary=xyz gives xyz, which is used to find each part's terminator.
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        assertTrue(contentType.startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"first_name\"") && body.contains("\r\n\r\nAsha\r\n--" + boundary));
        // The file part must carry the temp file's name, image/jpeg and its four raw bytes,
        // followed by the closing boundary.
        assertTrue(body.contains("name=\"file\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n"
                + new String(new byte[]{1, 2, (byte) 0xFF, 'J'}, StandardCharsets.ISO_8859_1) + "\r\n--" + boundary + "--"));
    }

    @Test
    public void serverErrorReachesOnError() throws Exception {
        // Null params must still produce a request.
        ApiCall.getInstance().makeGetRequest(context, base + "fail", null, listener, "t", 3);
        await();
        assertNull(response);
        assertEquals(3, code);
        // A 500 status must come back through onError, with text containing ServerError and
        // request code 3.
        assertTrue(error, error.contains("ServerError"));
    }
}
