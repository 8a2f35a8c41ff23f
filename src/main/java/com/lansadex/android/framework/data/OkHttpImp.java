/*
 * Performs HTTP calls for the data layer through one OkHttpClient built in the constructor. It
 * uses a 10 s connect timeout, 60 s read and write timeouts, no HTTP cache, and in debug mode an
 * interceptor loaded by reflection if available. Both request methods go through execute. For
 * non-GET methods, execute builds a URL-encoded form, or a multipart body when upload files are
 * given. requestString reads the whole body into a string. requestStream returns the open byte
 * stream with its Content-Type for the caller to consume.
 */
package com.lansadex.android.framework.data;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class OkHttpImp implements HttpImp {

    final OkHttpClient client;

    OkHttpImp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);

        // OkHttp's own response cache is disabled; the fetch policies cache response bodies in
        // DiskCache instead.
        builder.cache(null);

        if (ZData.debugEnabled) {
            // 尝试加载debug类库
            try {
                // Loaded by reflection so the library needs no compile-time dependency; if the
                // class is absent or construction fails, the error is ignored and the client is
                // built without it.
                Interceptor interceptor = (Interceptor) Class.forName("com.readystatesoftware.chuck.ChuckInterceptor")
                        .getConstructor(Context.class).newInstance(ZData.getContext());
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
            } catch (Throwable ignored) {
            }
        }

        client = builder.build();
    }

    private Response execute(String method, String url, Map<String, String> params, Map<String, String> headers, Map<String, UploadFile> uploadFiles) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            // header() replaces any earlier value for the same name, so each key ends up with
            // exactly one value.
            for (String key : headers.keySet()) {
                requestBuilder.header(key, headers.get(key));
            }
        }
        if ("GET".equals(method)) {
            // GET sends neither params nor files; any query string must already be part of url.
            requestBuilder.get().url(url);
        } else {
            RequestBody body = null;
            // Without files a form body is used; buildFormBody returns null when params is null.
            if (uploadFiles == null) {
                // 如果要传递参数则生成RequestBody对象
                body = buildFormBody(params);
            } else {
                body = buildMultipartBody(params, uploadFiles);
            }
            requestBuilder.method(method, body).url(url);
        }
        // Runs synchronously on the calling thread and throws IOException on connection or timeout
        // failures, not on HTTP error statuses.
        return client.newCall(requestBuilder.build()).execute();
    }

    @Override
    public StringResponse requestString(String method, String url, Map<String, String> params, Map<String, String> headers, Map<String, UploadFile> uploadFiles) throws IOException {
        Response response = execute(method, url, params, headers, uploadFiles);
        // Any HTTP status comes back here; the body is read fully into memory.
        return new StringResponse(response.code(), response.body().string());
    }

    @Override
    public StreamResponse requestStream(String method, String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        Response response = execute(method, url, params, headers, null);
        // Content-Type is null when the server sends no such header.
        return new StreamResponse(response.code(), response.header("Content-Type"), response.body().byteStream());
    }

    private static FormBody buildFormBody(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            // Entries with null values are left out of the form.
            if (value != null) {
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    /**
     * Both maps must be non-null. A null param value is skipped, as in buildFormBody.
     */
    private static RequestBody buildMultipartBody(Map<String, String> params, Map<String, UploadFile> uploadFiles) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value != null) {
                builder.addFormDataPart(key, value);
            }
        }
        for (String name : uploadFiles.keySet()) {
            UploadFile uploadFile = uploadFiles.get(name);
            // Each file part uses its map key as the field name and the file's own name as the
            // filename, with its MIME type parsed from UploadFile.mimeType.
            builder.addFormDataPart(name, uploadFile.file.getName(), RequestBody.create(MediaType.parse(uploadFile.mimeType), uploadFile.file));
        }
        return builder.build();
    }

}
