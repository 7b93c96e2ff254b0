/*
 * Starts a JDK HttpServer on a free loopback port for each test. The server records each request's
 * method, path, query, body and the time and sign headers, and answers iRet "1". The test sends
 * the same fields through HaloHttpClient once as a GET and once as a POST. It takes each request
 * from the queue and checks where the fields went and that the sign header equals the one it
 * computes itself from "12" and the time header.
 */
package library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.peltebex.hlfeiyulib.encode.PelteBexFeiyuCRMCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import library.base.bean.BaseHaloBean;
import library.http.callback.HttpTagProvider;

/**
 * What HaloHttpClient puts on the wire: GET fields in the query string, POST fields in a form body,
 * and a sign over the field values ordered by field name, then the time.
 */
@RunWith(RobolectricTestRunner.class)
public class HaloHttpClientTest {
    /**
     * Rebuilt per test; port 0 lets the OS pick a free port, read back from getAddress().
     */
    private HttpServer server;
    // method, path, query, body, time header, sign header
    private final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();

    /**
     * Replies are ignored; the assertions read only what the server received.
     */
    private final HttpTagProvider provider = new HttpTagProvider() {
        @Override
        public Object getTag() {
            return "test";
        }

        @Override
        public void onRequestSuccess(String tag, int code, String msg, BaseHaloBean bean) {
        }
    };

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Array order matches the field comment above. getRawQuery is null when the URL
                // has no query, and a missing header gives null.
                received.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                        exchange.getRequestURI().getRawQuery(), read(exchange.getRequestBody()),
                        exchange.getRequestHeaders().getFirst("Http-Request-Halo-Time"),
                        exchange.getRequestHeaders().getFirst("Http-Request-Halo-Sign")});
                byte[] reply = "{\"iRet\":\"1\"}".getBytes("UTF-8");
                // The exact length is sent, so the client gets a fixed-length body.
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getPutsFieldsInQueryAndPostInBody_signOrderedByName() throws Exception {
        HaloHttpClient client = HaloHttpClient.getInstance(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hotel";

        client.request(2001, 4002, 3003, 5004, "get", params(), url, BaseHaloBean.class, provider);
        // poll waits up to 10 s and gives null if nothing arrived, hence assertNotNull.
        String[] get = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(get);
        assertEquals("GET", get[0]);
        // The url part "id"=7 becomes the path segment /7; its name appears nowhere on the wire.
        assertEquals("/hotel/7", get[1]);
        // The query keeps the insertion order b, a; only the sign sorts by name.
        assertEquals("b=2&a=1", get[2]);
        // read() gives "" for the empty GET body.
        assertEquals("", get[3]);
        // a before b before time, whatever order the fields were added in
        assertEquals(sign("12" + get[4]), get[5]);

        client.request(2002, 4002, 3003, 5004, "post", params(), url, BaseHaloBean.class, provider);
        String[] post = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(post);
        assertEquals("POST", post[0]);
        assertEquals("/hotel/7", post[1]);
        // The POST carries its fields in the body, so there is no query string at all.
        assertNull(post[2]);
        assertEquals("b=2&a=1", post[3]);
        assertEquals(sign("12" + post[4]), post[5]);
    }

    private static HLRequestParamsEntity params() {
        // Fields b=2 and a=1 are added out of name order; the url part 7 is not in the sign, which
        // covers only "1" then "2".
        return new HLRequestParamsEntity().add("b", "2").add("a", "1").addUrlPart("id", "7").build();
    }

    private static String sign(String values) throws Exception {
        // The sign is the URL-encoded value string, hashed with MD5, written as lowercase hex and
        // then passed through PelteBexFeiyuCRMCode. For time "1", the input is "121".
        byte[] hash = MessageDigest.getInstance("MD5").digest(URLEncoder.encode(values, "UTF-8").getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // Masking with 0xFF makes each byte 0..255, so each one becomes two hex digits.
            hex.append(String.format("%02x", b & 0xFF));
        }
        return PelteBexFeiyuCRMCode.getInstance().encode(hex.toString());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Reads until read() reports no more bytes, then decodes the whole as UTF-8.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
