/*
 * Stand-in for the WVersionManager library, which no registry here serves. Only what the app
 * calls: checkVersion fetches the version content URL in the background and hands the HTTP status
 * and body (status 0 and "" when the server can't be reached) to the OnReceiveListener on the
 * main thread. It shows no update dialog.
 */
package com.winsontan520.wversionmanager.library;

import android.app.Activity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WVersionManager {

    private final Activity activity;
    private String versionContentUrl;
    private OnReceiveListener onReceiveListener;

    public WVersionManager(Activity activity) {
        this.activity = activity;
    }

    public void setVersionContentUrl(String versionContentUrl) {
        this.versionContentUrl = versionContentUrl;
    }

    public void setOnReceiveListener(OnReceiveListener onReceiveListener) {
        this.onReceiveListener = onReceiveListener;
    }

    public void checkVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String body = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(versionContentUrl).openConnection();
                    status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
                    connection.disconnect();
                } catch (Exception e) {
                    // unreachable: status 0, no body
                }
                final int result_status = status;
                final String result_body = body;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // read here, not at the start: the app sets the listener after checkVersion
                        if (onReceiveListener != null) {
                            onReceiveListener.onReceive(result_status, result_body);
                        }
                    }
                });
            }
        }).start();
    }
}
