package unnamed;

import android.util.Log;

public class ErrorLogger {

    /** Logs messageStart followed by the exception's message. */
    public static void logError(Exception exception, StringBuilder messageStart, String tag) {
        Log.e(tag, messageStart.append(exception.getMessage()).toString(), exception);
    }
}
