/*
 * A single request object. Its request fields (method, url, params, cache settings) are filled by
 * the builder or the miner factories, and then start, fetch or download runs the work on a shared
 * thread pool. fetchNow runs the local job when one is set; otherwise it hands off to FetchPolicy,
 * which reports back through notifyResponse or notifySuccess. notifyData stores the result and
 * judges success from the BaseDataEntity status before calling the observer. The loading dialog is
 * posted to the main thread around the work, and cancelling it sets a volatile flag that stops
 * later callbacks.
 */
package com.lansadex.android.framework.data;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.util.CloseableUtil;
import com.lansadex.android.framework.util.TaskUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一次数据请求：由 ZData.getMiner(XxxMiners.class) 的接口方法或 DataMinerBuilder 生成，
 * start()/fetch() 后在后台线程取数，结果通过 DataMinerObserver 回调（回调不在主线程）。
 */
public class DataMiner {

    /**
     * A cached pool shared by all miners; it creates threads as needed and reuses idle ones, and
     * each fetch or download submits one task.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public enum FetchType {
        /**
         * 有缓存先用缓存，再请求网络
         */
        Normal,
        /**
         * 先请求网络，失败时用缓存
         */
        FailThenStale,
        /**
         * 只请求网络
         */
        OnlyRemote
    }

    public interface DataMinerObserver {
        void onDataSuccess(DataMiner miner);

        /**
         * @return true 表示错误已处理，不再显示默认的错误提示
         */
        boolean onDataError(DataMiner miner, DataMinerError error);
    }

    public interface DataMinerLocalJob {
        /**
         * 在后台线程执行，返回值作为 miner 的数据
         */
        Object execute();
    }

    public static class DataMinerError {
        /**
         * 服务器返回的业务错误，带提示信息
         */
        public static final int TYPE_SERVER = 2;
        /**
         * 网络错误或响应无法解析
         */
        public static final int TYPE_NETWORK = 1;

        private final int type;
        /**
         * Holds an HTTP status, a local error code or the server's business status, depending on
         * the type and the path that built the error.
         */
        private final int code;
        private final String message;

        DataMinerError(int type, int code, String message) {
            this.type = type;
            this.code = code;
            this.message = message;
        }

        public int getType() {
            return type;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class DataMinerBuilder {
        /**
         * The builder writes straight into one instance and build returns that same instance.
         */
        private final DataMiner miner = new DataMiner();

        public DataMinerBuilder setMethod(String method) {
            miner.method = method;
            return this;
        }

        public DataMinerBuilder setUrl(String url) {
            miner.url = url;
            return this;
        }

        public DataMinerBuilder setObserver(DataMinerObserver observer) {
            miner.observer = observer;
            return this;
        }

        public DataMinerBuilder setLocalJob(DataMinerLocalJob localJob) {
            miner.localJob = localJob;
            return this;
        }

        public DataMiner build() {
            return miner;
        }
    }

    // 请求，FetchPolicy 读取
    String method = "GET";
    String url;
    /**
     * When null, notifyResponse keeps the raw body string as the data.
     */
    Class<?> dataType;
    /**
     * Insertion-ordered; order is normalised only inside getCacheKey.
     */
    final ArrayMap<String, String> params = new ArrayMap<>();
    final ArrayMap<String, UploadFile> uploadFiles = new ArrayMap<>();
    boolean useCache;
    long cacheTimeout;
    long cacheMaxAge;

    private DataMinerObserver observer;
    private DataMinerLocalJob localJob;
    private int id;
    private Object tag;
    /**
     * Defaults to 1, the first-load value listed on getStartType.
     */
    private int startType = 1;

    private boolean showLoading = true;
    private boolean showError = true;
    private boolean cancelable = true;
    private Context loadingContext;
    private String loadingMessage;
    /**
     * Written on the main thread by the dialog's cancel listener and read on the worker thread.
     */
    private volatile boolean cancelled;

    /**
     * Written by the worker thread and read by callers on other threads.
     */
    private volatile Object data;

    DataMiner() {
    }

    // ---------- 执行 ----------

    /**
     * 按 FetchType.Normal 异步取数
     */
    public void start() {
        fetch(FetchType.Normal);
    }

    public void fetch(final FetchType type) {
        // Reset here so a miner cancelled earlier can deliver callbacks again when fetched again.
        cancelled = false;
        showLoadingDialog();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchNow(type, true);
                } finally {
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * 在当前线程取数并通知观察者
     */
    void fetchNow(FetchType type, boolean async) {
        // A local job takes precedence over any URL or cache setting.
        if (localJob != null) {
            Object result;
            try {
                result = localJob.execute();
            } catch (Exception e) {
                log("本地任务失败", e);
                notifyError(new DataMinerError(DataMinerError.TYPE_NETWORK, 2, NetworkError.getErrorMessage(2)));
                return;
            }
            // Goes through notifyData with 200, so a job returning a BaseDataEntity with a nonzero
            // status still becomes a server error.
            notifyData(result, 200);
            return;
        }
        FetchPolicy.of(this, type).doFetch(async);
    }

    /**
     * 异步把响应内容保存到文件，成功时数据为该文件
     */
    public void download(final File file) {
        cancelled = false;
        showLoadingDialog();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                OutputStream out = null;
                try {
                    // Request params are always appended to the URL as a query, whatever the
                    // method.
                    StreamResponse response = FetchPolicy.http().requestStream(method,
                            FetchPolicy.urlWithQuery(url, FetchPolicy.requestParams(DataMiner.this)), null, null);
                    in = response.stream;
                    // A failing status is reported before the file is created or touched.
                    if (!NetworkError.isValidResponse(response.code)) {
                        notifyError(new DataMinerError(DataMinerError.TYPE_NETWORK, response.code, NetworkError.getErrorMessage(response.code)));
                        return;
                    }
                    File parent = file.getParentFile();
                    if (parent != null) {
                        // The result of mkdirs is ignored; a failure would show up when the stream
                        // opens.
                        parent.mkdirs();
                    }
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    // Closed before notifying so the file is complete when observers read it; the
                    // finally close then acts on an already closed stream.
                    out.close();
                    notifyData(file, response.code);
                } catch (Exception e) {
                    log("下载失败", e);
                    notifyError(new DataMinerError(DataMinerError.TYPE_NETWORK, 2, NetworkError.getErrorMessage(2)));
                } finally {
                    CloseableUtil.close(in);
                    CloseableUtil.close(out);
                    dismissLoadingDialog();
                }
            }
        });
    }

    // ---------- FetchPolicy 使用 ----------

    /**
     * 请求的唯一标识：方法、地址和按名排序的参数
     */
    String getCacheKey() {
        // Example: method GET, url u, params inserted as b=2 then a=1 gives "GET u {a=1, b=2}", so
        // insertion order does not change the key.
        return method + " " + url + " " + new TreeMap<>(params);
    }

    /**
     * @param code 200 或 HTTP 状态码，或本地错误码（1 无网络，2 请求异常）
     * @param body 响应内容，本地错误时为 null
     */
    void notifyResponse(int code, String body) {
        // A null body marks a local failure, and its code is mapped to a network-type message.
        if (body == null) {
            notifyError(new DataMinerError(DataMinerError.TYPE_NETWORK, code, NetworkError.getErrorMessage(code)));
            return;
        }
        Object parsed = dataType == null ? body : ZJson.parseObject(body, dataType);
        // A parse failure keeps the response code but uses a fixed message.
        if (parsed == null) {
            notifyError(new DataMinerError(DataMinerError.TYPE_NETWORK, code, "数据解析失败"));
            return;
        }
        notifyData(parsed, code);
    }

    /**
     * 数据不是 BaseDataEntity，或 BaseDataEntity 的 code 为 0
     */
    boolean isSuccess() {
        // Reads the volatile field once so both checks see the same value.
        Object current = data;
        // Any non-null data that is not a BaseDataEntity counts as success.
        return current != null && (!(current instanceof BaseDataEntity)
                || ((BaseDataEntity) current).getResponseStatus() == 0);
    }

    private void notifyData(Object result, int code) {
        data = result;
        if (isSuccess()) {
            notifySuccess();
        } else {
            BaseDataEntity entity = (BaseDataEntity) result;
            // Server errors carry the entity's status as their code and the entity's message as
            // their text.
            notifyError(new DataMinerError(DataMinerError.TYPE_SERVER, entity.getResponseStatus(), entity.getResponseMsg()));
        }
    }

    void notifySuccess() {
        if (observer != null && !cancelled) {
            observer.onDataSuccess(this);
        }
    }

    void notifyError(DataMinerError error) {
        if (cancelled) {
            return;
        }
        // When the observer returns true the toast is skipped; with no observer, the toast shows
        // whenever showError is set.
        boolean handled = observer != null && observer.onDataError(this, error);
        if (!handled && showError) {
            ZData.showToast(error.getMessage());
        }
    }

    // ---------- 加载框 ----------

    private void showLoadingDialog() {
        // Both the flag and a context are required, so setShowLoading(true) without a context
        // shows nothing.
        if (!showLoading || loadingContext == null) {
            return;
        }
        TaskUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                // The cancel listener only raises the flag; the worker keeps running, but its
                // callbacks are dropped.
                LoadingDialog.show(loadingContext, loadingMessage, cancelable ? new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelled = true;
                    }
                } : null);
            }
        });
    }

    private void dismissLoadingDialog() {
        if (!showLoading || loadingContext == null) {
            return;
        }
        TaskUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void log(String message, Throwable e) {
        // Logs only when ZData.debugEnabled is set.
        if (ZData.debugEnabled) {
            Log.i(DataMiner.class.getSimpleName(), message + ": " + url, e);
        }
    }

    // ---------- 设置与结果 ----------

    /**
     * 请求时在 context 所在的 Activity 上显示加载框
     */
    public void showLoading(Context context, String message) {
        this.loadingContext = context;
        this.loadingMessage = message;
        // This also turns the flag back on, overriding an earlier setShowLoading(false).
        this.showLoading = true;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * 观察者没有处理错误时，是否以 Toast 提示错误
     */
    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    /**
     * 加载框能否被用户取消；取消后不再回调
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCacheEnabled(boolean useCache) {
        this.useCache = useCache;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void attach(DataMinerObserver observer) {
        // Replaces any previous observer; only the latest one receives callbacks.
        this.observer = observer;
    }

    /**
     * 解析后的响应数据，通常是 BaseDataEntity 的子类
     */
    public Object getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 1 首次加载，2 下拉刷新，3 加载更多
     */
    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }
}
