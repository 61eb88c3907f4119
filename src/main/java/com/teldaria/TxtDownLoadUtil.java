/*
 * Fetches text files over HTTP and fires one-off GET requests, both through one lazily created
 * OkHttpClient shared by every caller of get(). download streams the body into memory, reports
 * progress per chunk and then hands over the whole text decoded as UTF-8. The get method only
 * sends the request and closes whatever answer comes back. All callbacks arrive on OkHttp's worker
 * threads.
 */
package com.teldaria;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TxtDownLoadUtil {

    /**
     * Created on the first get() call and reused afterwards, so all requests share one client and
     * its connection pool.
     */
    private static TxtDownLoadUtil txtDownLoadUtil;
    private final OkHttpClient okHttpClient;

    public static TxtDownLoadUtil get() {
        if (txtDownLoadUtil == null) {
            txtDownLoadUtil = new TxtDownLoadUtil();
        }
        return txtDownLoadUtil;
    }

    private TxtDownLoadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * Reads the text at url (UTF-8). The listener runs on an OkHttp worker thread; an answer
     * that is not 2xx counts as failed.
     */
    public void download(final String url, final OnTxtDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] buf = new byte[2048];
                int len;
                // Binding response in the try header closes it and its body stream on every exit,
                // including the early return for a non-2xx answer.
                try (Response res = response; InputStream is = res.body().byteStream()) {
                    if (!res.isSuccessful()) {
                        listener.onDownloadFailed();
                        return;
                    }
                    long total = res.body().contentLength();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Each chunk of up to 2048 bytes is appended, and progress is reported as a
                    // percentage of the declared length: after 4096 of 8192 bytes the listener
                    // gets 50.0.
                    while ((len = is.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                        //下载中
                        listener.onDownloading(bos.size() * 1.0f / total * 100);
                    }
                    // Success is reported only after the stream ends, with the whole body decoded
                    // at once.
                    listener.onDownloadSuccess(bos.toString("UTF-8"));
                } catch (IOException e) {
                    listener.onDownloadFailed();
                }
            }
        });
    }

    /**
     * Sends a GET to url and drops the answer (data report).
     */
    public void get(final String url) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TxtDownLoadUtil", "get failed " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response without reading the body releases its connection for reuse.
                response.close();
            }
        });
    }

    public interface OnTxtDownloadListener {
        void onDownloadSuccess(String txt);

        void onDownloading(float progress);

        void onDownloadFailed();
    }
}
