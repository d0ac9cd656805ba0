/*
 * StartCheckUpdate does the network read and JSON parsing on a new thread, then posts the result
 * back to the UI thread with runOnUiThread, where the version comparison, the static fields of
 * gog2Activity and the dialog are touched. CheckVersion is the parsed answer, and read() returns
 * the whole response body as one string. When an update is found, the listener is not called here,
 * so whoever shows the update dialog must carry on from there.
 */
package com.lanmerix.lib;

import com.lanmerix.gog2.R;
import com.lanmerix.gog2.gog2Activity;

import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server (the update_url setting) for its newest version, off the UI thread. A
 * newer versionCode than the installed one shows the update dialog with its link; otherwise, and
 * on any failure, the listener is told that the check is finished.
 */
public class CheckUpdate {
    private static final String TAG = CheckUpdate.class.getSimpleName();
    private final gog2Activity mActivity;

    public interface CheckUpdateFinishedListener {
        void CheckUpdateFinished();
    }

    public CheckUpdate(gog2Activity activity) {
        mActivity = activity;
    }

    public void StartCheckUpdate(final CheckUpdateFinishedListener listener) {
        final String address = mActivity.getString(R.string.update_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // newest stays null when read() or the parse throws, and the UI step treats null
                // as no update.
                CheckVersion newest = null;
                try {
                    newest = new CheckVersion(read(address));
                } catch (IOException | JSONException e) {
                    ecLogUtil.ecLogInfo(TAG, "No update answer: " + e);
                }
                // A copy into a final local, since the inner Runnable cannot capture newest, which
                // is assigned twice.
                final CheckVersion found = newest;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The comparison is strict: server versionCode 2 against installed 2 calls
                        // the listener, while 3 against 2 shows the dialog.
                        if (found != null && found.versionCode > mActivity.getVersionCode()) {
                            // Stored before the dialog appears, so later code such as
                            // DownLoadDialog, which opens downloadUrl, sees the same version.
                            gog2Activity.version = found;
                            gog2Activity.downloadUrl = found.url;
                            gog2Activity.showUpdateDialog(mActivity, found.url);
                        } else {
                            listener.CheckUpdateFinished();
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Each timeout is 5000 ms, so a silent server fails after roughly 5 s to connect plus 5 s
        // per stalled read.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            // Any status other than 200, including other 2xx codes, becomes an IOException and is
            // therefore treated as no update.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                // Lines are rejoined with '\n', leaving a trailing newline, which the JSON parser
                // accepts as whitespace.
                text.append(line).append('\n');
            }
            return text.toString();
        } finally {
            // In finally, so the connection is released when the status check or the read throws,
            // as well as on success.
            connection.disconnect();
        }
    }
}
