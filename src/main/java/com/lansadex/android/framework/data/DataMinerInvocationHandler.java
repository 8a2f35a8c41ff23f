/*
 * Serves as the handler behind proxies of request interfaces: each call builds a fresh, unsent
 * DataMiner from the method's annotations and arguments. The URI template comes from @GET or
 * @POST. Arguments then fill path segments, parameters, files and observers. The host is prefixed
 * last, and @Cache settings are applied after that. Methods inherited from Object are answered by
 * the handler itself.
 */
package com.lansadex.android.framework.data;

import com.lansadex.android.framework.data.annotation.Cache;
import com.lansadex.android.framework.data.annotation.File;
import com.lansadex.android.framework.data.annotation.GET;
import com.lansadex.android.framework.data.annotation.MapParam;
import com.lansadex.android.framework.data.annotation.PHP;
import com.lansadex.android.framework.data.annotation.POST;
import com.lansadex.android.framework.data.annotation.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 把 Miners 接口方法的调用变成一个未开始的 DataMiner：
 * 方法上的 @GET/@POST 给出 uri 和数据类型，@NodeJS/@PHP 决定域名，@Cache 打开缓存；
 * 参数上的 @Param 为请求参数（":name" 替换 uri 中的路径段），@MapParam 的每一项都是参数，
 * @File 为上传文件，未标注的 DataMinerObserver 参数为观察者。值为 null 的参数不发送。
 */
class DataMinerInvocationHandler implements InvocationHandler {

    /**
     * Holds no state, so one instance serves every proxy.
     */
    private static final DataMinerInvocationHandler INSTANCE = new DataMinerInvocationHandler();

    static DataMinerInvocationHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            // equals, hashCode and toString on the proxy run against the handler instead of
            // building a request.
            return method.invoke(this, args);
        }
        DataMiner miner = new DataMiner();
        String uri;
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        // @GET is checked first, so a method carrying both annotations becomes a GET.
        if (get != null) {
            miner.method = "GET";
            uri = get.uri();
            miner.dataType = get.dataType();
        } else if (post != null) {
            miner.method = "POST";
            uri = post.uri();
            miner.dataType = post.dataType();
        } else {
            // Thrown on each call of the method, not when the proxy is created.
            throw new IllegalArgumentException(method + " 没有 @GET 或 @POST");
        }

        Annotation[][] annotations = method.getParameterAnnotations();
        // args is null for a method with no parameters.
        for (int i = 0; args != null && i < args.length; i++) {
            Object arg = args[i];
            // Only the first annotation of each parameter is read. A parameter whose first
            // annotation is some other type falls through to the observer check.
            Annotation annotation = annotations[i].length > 0 ? annotations[i][0] : null;
            if (annotation instanceof Param) {
                String name = ((Param) annotation).value();
                if (name.startsWith(":")) {
                    // Replaces every occurrence of the name. For example, "/goods/:id" with 42
                    // becomes "/goods/42", and a null argument leaves "/goods/".
                    uri = uri.replace(name, arg == null ? "" : String.valueOf(arg));
                } else if (arg != null) {
                    // A later parameter with the same name overwrites an earlier one, including
                    // one that came from a @MapParam map.
                    miner.params.put(name, String.valueOf(arg));
                }
            } else if (annotation instanceof MapParam) {
                if (arg != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                        // Entries with null values are skipped. Keys and values are converted with
                        // String.valueOf.
                        if (entry.getValue() != null) {
                            miner.params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                        }
                    }
                }
            } else if (annotation instanceof File) {
                if (arg != null) {
                    // A non-null argument that is not an UploadFile fails here with
                    // ClassCastException.
                    miner.uploadFiles.put(((File) annotation).value(), (UploadFile) arg);
                }
            } else if (arg instanceof DataMiner.DataMinerObserver) {
                miner.attach((DataMiner.DataMinerObserver) arg);
            }
        }
        // Built after all path substitutions, so the host is joined to the final path.
        miner.url = hostOf(method, uri) + uri;

        Cache cache = method.getAnnotation(Cache.class);
        if (cache != null) {
            miner.useCache = true;
            // Both fields take the same maxAge value.
            miner.cacheTimeout = cache.maxAge();
            miner.cacheMaxAge = cache.maxAge();
        }
        return miner;
    }

    private static String hostOf(Method method, String uri) {
        if (uri.startsWith("http")) {
            return "";
        }
        DefaultParamsProvider provider = ZData.getParamsProvider();
        if (provider == null) {
            return "";
        }
        PHP php = method.getAnnotation(PHP.class);
        return php != null ? provider.getPhpHost(php.value()) : provider.getNodeHost();
    }
}
