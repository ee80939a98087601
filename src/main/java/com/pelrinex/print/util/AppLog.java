/*
 * Writes each message to logcat and, once init has named a file, appends it to app.log in the log
 * directory. Both methods share the class lock, so lines from different threads never interleave
 * in the file.
 */
package com.pelrinex.print.util;

import android.content.Context;
import android.util.Log;

import com.pelrinex.print.provider.LogDirectoryProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Logs to android.util.Log and appends each line to a log file in the log directory.
 */
public final class AppLog {

    private static File logFile;

    private AppLog() {
    }

    /**
     * The log directory is made under the app's files directory if it is missing.
     */
    public static synchronized void init(Context context, LogDirectoryProvider provider) {
        File directory = new File(context.getFilesDir(), provider.getLogDirectory());
        directory.mkdirs();
        logFile = new File(directory, "app.log");
    }

    public static synchronized void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        if (logFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(logFile, true)) {
            // The date and time both come from one Date through %<, and the priority is written as
            // its number, for example 6 for Log.ERROR.
            writer.write(String.format("%tF %<tT %d %s: %s%n", new Date(), priority, tag, msg));
        } catch (IOException e) {
            Log.w("AppLog", "Cannot write " + logFile, e);
        }
    }
}
