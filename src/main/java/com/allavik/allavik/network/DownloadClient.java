/*
 * Streams one URL into a file on OkHttp's background thread and reports each stage to the listener
 * by posting to the main looper. download builds the request and enqueues it on one OkHttpClient
 * shared by all instances. On a successful response, write copies the body chunk by chunk while
 * posting percentage changes. Progress, success and failure all go through the same Handler, so
 * the listener sees every progress value before the final result, and any IOException, including a
 * non-2xx status, deletes the target file.
 */
package com.allavik.allavik.network;

import android.os.Handler;
import android.os.Looper;

import com.allavik.allavik.network.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载客户端: 把一个 URL 的内容保存为文件, 通过 DownloadListener 在主线程报告开始, 进度, 成功与失败.
 */
public class DownloadClient {

    /**
     * Created on first use under the class lock and then reused, so every DownloadClient shares
     * one connection pool and thread pool.
     */
    private static OkHttpClient sClient;

    private DownloadListener listener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadClient(DownloadListener listener) {
        this.listener = listener;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /**
     * Downloads url to dirPath/fileName, replacing a file of that name. A failed download leaves
     * no partial file behind.
     */
    public void download(String url, String dirPath, String fileName) {
        final File file = new File(dirPath, fileName);
        // The start callback, and a failure to build the request, are reported directly on the
        // calling thread before anything is enqueued.
        listener.onDownloadStart();
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            // A null or malformed url.
            listener.onFailure(e);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    write(response.body(), file);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    // The file may be partial or may never have been created; for a non-2xx status
                    // nothing was written, and delete just returns false.
                    file.delete();
                    fail(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void write(ResponseBody body, File file) throws IOException {
        long total = body.contentLength();
        long written = 0;
        int lastProgress = -1;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (total > 0) {
                    // The product is computed in long arithmetic. With total 20000, a first
                    // 8192-byte chunk gives 819200 / 20000 = 40. A post happens only when this
                    // integer percentage changes, so at most 101 are queued, and an unknown length
                    // of -1 or a length of 0 skips progress entirely.
                    final int progress = (int) (written * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress);
                            }
                        });
                    }
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private void fail(final Throwable throwable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(throwable);
            }
        });
    }
}
