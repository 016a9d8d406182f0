/*
 * Checks HttpClient.post against a local JDK HttpServer: a retry after a failed status, form
 * encoding of the body, and null once every try has failed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** A local server that fails every second request and echoes the form it was posted. */
    @Test
    public void postRetriesUntilSuccessAndReturnsBody() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] form = exchange.getRequestBody().readAllBytes();
            // Odd-numbered requests fail: request 1 gets 503, request 2 gets 200 with the echoed
            // form, and request 3 gets 503.
            boolean fail = requests.incrementAndGet() % 2 == 1;
            // A length of -1 tells HttpServer that the response has no body.
            exchange.sendResponseHeaders(fail ? 503 : 200, fail ? -1 : form.length);
            exchange.getResponseBody().write(fail ? new byte[0] : form);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // With two tries, the first gets 503 and the second echoes the encoded form, so the
            // answer is "pkg=a%26b+c".
            assertEquals("pkg=a%26b+c", HttpClient.post(url, Collections.singletonMap("pkg", "a&b c"), 2000, 2000, 2));
            assertEquals(2, requests.get());
            // Request 3 is odd and fails, and with one try nothing is left, so the result is null.
            assertNull(HttpClient.post(url, Collections.singletonMap("pkg", "x"), 2000, 2000, 1));
        } finally {
            server.stop(0);
        }
    }
}
