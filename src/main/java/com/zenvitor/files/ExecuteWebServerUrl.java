/*
 * Runs one HTTP call as an AsyncTask. onPreExecute can show a loading dialog. doInBackground can
 * add a push token to the parameters, sends either a body-less request or a form-encoded POST, and
 * reads the whole reply. onPostExecute closes the dialog and passes the reply to the listener. The
 * setters must be called before execute, because the background and UI steps read the fields they
 * set.
 */
package com.zenvitor.files;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls one web service in the background and hands the reply's body to SetDataResponse on the
 * main thread: "" when the call fails. A URL alone is fetched as it is; parameters are posted
 * form-encoded.
 */
public class ExecuteWebServerUrl extends AsyncTask<String, String, String> {

    SetDataResponse setDataRes;

    HashMap<String, String> parameters;
    String url_str;
    /**
     * Stays false unless the first constructor sets it, and false means a POST built from
     * parameters.
     */
    boolean directUrl_value = false;

    Context mContext;
    boolean isLoaderShown = false;
    ProgressDialog myPDialog;

    boolean isGenerateDeviceToken = false;
    String key_DeviceToken_param;

    public ExecuteWebServerUrl(String url_str, boolean directUrl_value) {
        this.url_str = url_str;
        this.directUrl_value = directUrl_value;
    }

    /**
     * directUrl_value keeps its false default here, so this task always posts these parameters.
     */
    public ExecuteWebServerUrl(HashMap<String, String> parameters, String url_str) {
        this.parameters = parameters;
        this.url_str = url_str;
    }

    /**
     * Both values are read in onPreExecute, so this must be called before execute.
     */
    public void setLoaderConfig(Context mContext, boolean isLoaderShown) {
        this.mContext = mContext;
        this.isLoaderShown = isLoaderShown;
    }

    /**
     * Adds the device's push token to the parameters under key_DeviceToken_param.
     */
    public void setIsDeviceTokenGenerate(boolean isGenerateDeviceToken, String key_DeviceToken_param, Context mContext) {
        // The token is put into the parameters map, so this needs a task built with the parameters
        // constructor.
        this.isGenerateDeviceToken = isGenerateDeviceToken;
        this.key_DeviceToken_param = key_DeviceToken_param;
        this.mContext = mContext;
    }

    /**
     * Called on the main thread from onPostExecute, with the body or "".
     */
    public interface SetDataResponse {
        void setResponse(String responseString);
    }

    public void setDataResponseListener(SetDataResponse setDataRes) {
        this.setDataRes = setDataRes;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // myPDialog stays null when no loader is requested, and onPostExecute checks for that.
        if (isLoaderShown) {
            myPDialog = new ProgressDialog(mContext);
            myPDialog.setMessage("Loading");
            // Not cancelable, so the dialog stays up until the reply has been handled.
            myPDialog.setCancelable(false);
            myPDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Getting the token blocks on the network, which is why it happens in the background;
            // if it fails, the catch returns "" and no HTTP request is made.
            if (isGenerateDeviceToken) {
                parameters.put(key_DeviceToken_param, InstanceID.getInstance(mContext).getToken(CommonUtilities.APP_GCM_SENDER_ID_KEY, "GCM"));
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url_str).openConnection();
            // The connection has 15 s to open and 30 s between reads; passing either limit throws
            // SocketTimeoutException, which ends in the "" reply.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);

            if (!directUrl_value) {
                StringBuilder postData = new StringBuilder();
                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    // For {a=1, b=x y} the body is "a=1&b=x+y", since URLEncoder turns a space
                    // into '+'; field order follows HashMap iteration, which is unspecified.
                    if (postData.length() > 0) {
                        postData.append('&');
                    }
                    postData.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // setDoOutput(true) is needed before getOutputStream; the body is written once and
                // closed before the reply is read.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(postData.toString().getBytes("UTF-8"));
                out.close();
            }

            // For HTTP error statuses getInputStream throws IOException, so error replies also
            // reach the listener as "".
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read returns -1, holding the whole body in memory.
            for (int count; (count = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, count);
            }
            in.close();
            connection.disconnect();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Every failure, whether network, encoding or token, is only logged with the URL; the
            // caller sees just "".
            Log.d("ExecuteWebServerUrl", url_str + ": " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String responseString) {
        super.onPostExecute(responseString);
        // The isShowing check avoids dismissing a dialog that is already gone.
        if (myPDialog != null && myPDialog.isShowing()) {
            myPDialog.dismiss();
        }
        // With no listener set, the reply is dropped.
        if (setDataRes != null) {
            setDataRes.setResponse(responseString);
        }
    }
}
