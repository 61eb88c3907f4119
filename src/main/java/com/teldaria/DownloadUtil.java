/*
 * Downloads one URL with OkHttp into a directory and reports back through OnDownloadListener. The
 * request runs asynchronously. The callback streams the body to a file named after the last URL
 * segment, calling onDownloading after each chunk and then onDownloadSuccess or onDownloadFailed.
 * A single shared client is reused for every download.
 */
package com.teldaria;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    /**
     * Holds the one instance that get() creates on its first call. Later calls return the same
     * instance, and with it the same OkHttpClient.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url 下载连接
     * @param saveDir 储存下载文件的目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once. The callbacks, and so every listener method, run on an OkHttp
        // worker thread rather than the caller's thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //下载失败
                listener.onDownloadFailed();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                createDir(saveDir);
                try {

                    // The file name is everything after the last "/" in the URL, including any
                    // query string that follows it.
                    String fileName = getNameFromUrl(url);
                    is = response.body().byteStream();
                    // The status is checked after the body stream is opened, so an error response
                    // still has its stream closed in the finally block.
                    if (!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    long total = response.body().contentLength();

                    File file = new File(saveDir, fileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent done as a float. For example, 1024 bytes read of a 4096-byte
                        // body gives 1024 / 4096 × 100 = 25.0.
                        float progress = sum * 1.0f / total * 100;
                        //下载中
                        listener.onDownloading(progress, sum, total);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // An error status, or any error while reading or writing, reports failure. The
                    // partly written file is left in place.
                    listener.onDownloadFailed();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
    /**
     * @param destFileDir 如果目录不存在，则创建目录
     */
    private boolean createDir(String destFileDir) throws IOException {
        File dir = new File(destFileDir);
        // mkdirs returns false when the directory already exists. createNewFile then leaves the
        // existing path alone, and the method returns true either way unless it throws.
        if (!dir.mkdirs()) {
            dir.createNewFile();
        }

        return true;
    }

    /**
     *
     * @param url 下载连接
     * @return 下载文件名
     */
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Implementations are called from a background thread, so any UI work must be handed back to
     * the main thread.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(float progress, long dLen, long tLen);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
