// Stand-in for OkGo's GetRequest, written for this app: only the members the app calls.
package com.lzy.okgo.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanlatro.quanquan.base.BaseApplication;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class GetRequest<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Downloads the url into the cache dir (file name = last path segment) on a background thread.
     */
    public void execute(final FileCallback callback) {
        // The tag here only picks the Context whose cache dir is used and is never set on the
        // OkHttp request, so cancelling by tag has no effect in this stub, unlike OkGo, where the
        // tag marks the request for cancelTag.
        Context context = tag instanceof Context ? (Context) tag : BaseApplication.getContext();
        final File dir = context.getCacheDir();
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            postError(callback);
            return;
        }
        String name = httpUrl.pathSegments().get(httpUrl.pathSize() - 1);
        // The file always goes to the cache dir under the last path segment, unlike OkGo's default
        // FileCallback, which saves to the external download folder.
        final File dest = new File(dir, name.isEmpty() ? "download" : name);
        Request request = new Request.Builder().url(httpUrl).build();
        OkGo.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                File tmp = null;
                try {
                    if (!response.isSuccessful()) {
                        postError(callback);
                        return;
                    }
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    // Written to a temp file first, so two downloads of the same name do not mix.
                    tmp = File.createTempFile(dest.getName(), ".tmp", dir);
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    postProgress(callback, done / (float) total);
                                }
                            }
                        }
                    } finally {
                        out.close();
                    }
                    if (total <= 0) {
                        postProgress(callback, 1f);
                    }
                    if (dest.exists()) {
                        dest.delete();
                    }
                    if (!tmp.renameTo(dest)) {
                        throw new IOException("rename failed: " + dest);
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new Response<File>(dest));
                        }
                    });
                } catch (IOException e) {
                    if (tmp != null) {
                        tmp.delete();
                    }
                    postError(callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void postProgress(final FileCallback callback, float fraction) {
        final Progress progress = new Progress();
        progress.fraction = fraction;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.downloadProgress(progress);
            }
        });
    }

    private static void postError(final FileCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The error response carries no exception, unlike OkGo, whose Response keeps the
                // failure's Throwable.
                callback.onError(new Response<File>(null));
            }
        });
    }
}
