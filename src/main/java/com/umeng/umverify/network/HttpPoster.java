/*
 * Sends a JSON string by HTTPS POST, returns the reply body and reports each outcome through a
 * Callback. post makes up to three attempts. Each attempt gets a new connection from
 * openConnection, which writes the body and returns the connection, or null on failure. post reads
 * the reply only on status 200. One shared instance is reached through InstanceHolder, and its
 * hostname verifier is built on first use and kept.
 */
package com.umeng.umverify.network;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public final class HttpPoster {

    /**
     * The JVM initialises this holder only when INSTANCE is first accessed, so the shared poster
     * is created lazily and only once.
     */
    static final class InstanceHolder {
        static final HttpPoster INSTANCE = new HttpPoster();
    }

    private HostnameVerifier verifier;

    /**
     * Posts data as JSON over TLS with 15-second connect and read timeouts. On any exception it
     * reports failure through callback and returns null.
     */
    private HttpsURLConnection openConnection(String url, String data, final Callback callback) {
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) new URL(url).openConnection();
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust manager arrays make the context use the platform defaults, so
            // certificates are checked against the installed trust store.
            sc.init(null, null,
                    new SecureRandom());

            connection.setSSLSocketFactory(sc.getSocketFactory());

            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15 * 1000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setReadTimeout(15 * 1000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.connect();
            // Built on the first call and reused afterwards; it only delegates to the default
            // hostname verifier.
            if (verifier == null) {
                verifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String host, SSLSession session) {
                        //返回true 或 false, true为通过验证，false为无法通过验证本次连接也会终止
                        //SSLSession  https证书中可以取出一些参数进行校验是否合法
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                };
            }

            connection.setHostnameVerifier(verifier);

            OutputStream out = connection.getOutputStream();
            out.write(data.getBytes());
            out.flush();
            out.close();
        } catch (Exception e) {
            callback.onFailure();
            return null;
        }
        return connection;
    }


    public final String post(String url, String data, Callback callback) {
        InputStreamReader in = null;
        // Attempt counter: the values 0, 1 and 2 allow at most three tries. Each thrown attempt
        // also fires onFailure, so a callback can see up to three failures.
        int i = 0;
        String res = null;
        // Only an exception leads to another attempt; any finished request ends the loop.
        while (i < 3) {
            try {
                HttpsURLConnection connection = openConnection(url, data, callback);
                // A null here means openConnection already caught its exception and called
                // onFailure, so the loop breaks without retrying.
                if (null != connection) {
                    if (connection.getResponseCode() == 200) {
                        in = new InputStreamReader(connection.getInputStream());
                        StringBuffer strBuffer = new StringBuffer();
                        int c;
                        // Reads one char at a time until -1 marks the end of the stream, decoding
                        // with the platform default charset.
                        while ((c = in.read()) != -1) {
                            strBuffer.append((char) c);
                        }
                        res = strBuffer.toString();
                        if (null != callback) {
                            callback.onSuccess(res);
                        }
                        break;
                    }

                    // Any status other than 200 counts as one failure, ends the loop and leaves
                    // the result null.
                    if (null != callback) {
                        callback.onFailure();
                    }
                }
                break;
            } catch (Exception e) {
                callback.onFailure();
            }
            i++;
        }
        return res;
    }


}
