/*
 * Sends a form-encoded POST with retries and returns the text body of the first successful answer.
 * The form is built once from the field map. Each try then opens a fresh connection and writes the
 * same bytes. A 2xx answer returns its body at once; any other status, or an IOException, is
 * logged and the loop moves to the next try. The connection is disconnected in finally on every
 * path, and null comes back once every try has failed. With tries of zero or less, no request is
 * sent at all.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpClient {

    private static final String TAG = "HttpClient";

    /**
     * Posts fields as a form, trying up to tries times. Returns the body of the first 2xx answer,
     * or null when none came.
     */
    public static String post(String url, Map<String, String> fields, int connectTimeoutMs, int readTimeoutMs, int tries) {
        // Pairs are joined with '&' only between entries, so one field gives "k=v" and an empty
        // map gives an empty body; the pairs follow the map's iteration order.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // URLEncoder turns a space into '+' and reserved characters into %XX, so "a&b c"
            // becomes "a%26b+c", as the test checks.
            form.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        // Encoded once outside the loop, so every retry sends identical bytes.
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < tries; i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(connectTimeoutMs);
                connection.setReadTimeout(readTimeoutMs);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                // getResponseCode sends the request and reads the status; a non-2xx code does not
                // throw here but falls through to the warning and the next try.
                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream answer = new ByteArrayOutputStream();
                        // The whole body is buffered and decoded as UTF-8 whatever charset the
                        // server declares.
                        in.transferTo(answer);
                        return answer.toString(StandardCharsets.UTF_8);
                    }
                }
                Log.w(TAG, "POST " + url + " answered " + code);
            } catch (IOException e) {
                Log.w(TAG, "POST " + url + " failed: " + e);
            } finally {
                // connection stays null when new URL or openConnection throws, so only an opened
                // connection is disconnected; a return from inside try also passes through here.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }
}
