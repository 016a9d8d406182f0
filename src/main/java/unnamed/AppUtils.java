package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppUtils {

    /** The string under key, or fallback when the key is missing or null. */
    public static String getJsonString(JSONObject json, String key, String fallback) {
        return json.isNull(key) ? fallback : json.optString(key, fallback);
    }

    /** Shows text as a Toast, on the main thread whichever thread calls. */
    public static void showMessage(Context context, String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_LONG).show());
    }

    public static String[] splitLines(String text) {
        return text.isEmpty() ? new String[0] : text.split("\\r?\\n");
    }

    /** Parses "k1=v1;k2=v2" into a map; a part without the value separator is skipped. */
    public static HashMap<String, String> parseKeyValues(String text, String separator, String valueSeparator) {
        HashMap<String, String> values = new HashMap<>();
        for (String part : text.split(Pattern.quote(separator))) {
            int at = part.indexOf(valueSeparator);
            if (at >= 0) {
                values.put(part.substring(0, at).trim(), part.substring(at + valueSeparator.length()).trim());
            }
        }
        return values;
    }
}
