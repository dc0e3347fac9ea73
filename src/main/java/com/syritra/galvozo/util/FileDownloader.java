/*
 * Downloads a file over HTTP with OkHttp, either blocking into a path or asynchronously into a
 * caller's stream. downloadFile streams the body into a ".nd_tmp" sibling and then moves it over
 * the target. It reports percent progress to an optional IEvent listener given to the constructor,
 * and records the outcome in the success and errorMessage fields instead of throwing.
 * downloadAsync runs the same request inside a jdeferred promise, reporting progress as a fraction
 * and rejecting the promise on errors.
 */
package com.syritra.galvozo.util;

import android.util.Log;

import app.config.ServerSetting;
import app.galvozo.async.Promises;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

import org.jdeferred.Promise;

public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final int BUFFER_SIZE = 4096;

    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    private static final String CONTENT_LENGTH_HEADER = "content-length";

    /**
     * Outcome of the last downloadFile call. After a failure errorMessage holds the exception's
     * toString(), and a later success leaves that text unchanged.
     */
    private boolean success = false;
    private String errorMessage = "";

    /**
     * Returns true only when the whole body was copied and the temp file moved. Any exception from
     * the network, the HTTP status, header parsing or file I/O is caught, printed and turned into
     * false.
     */
    public boolean downloadFile(String urlStr, String filePath) {
        try {
            Log.i(TAG, "start download " + urlStr + " => " + filePath);
            byte[] buffer = new byte[BUFFER_SIZE];
            File target = new File(filePath);
            File parentDir = target.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            // Download into a temporary file first and move it over the target when complete
            File temp = new File(parentDir.getAbsolutePath() + "/" + target.getName() + ".nd_tmp");
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(ServerSetting.apply(urlStr)).build();
            Response response = client.newCall(request).execute();
            ResponseBody body = response.body();
            if (body == null) {
                throw new IllegalStateException("Response doesn't contain a file");
            }
            // An error status such as 404 carries an error page, not the file
            if (!response.isSuccessful()) {
                body.close();
                throw new IllegalStateException("Server answered " + response.code());
            }
            // Falls back to "0" when the server sends no content length, and then no progress is reported
            final double totalBytes = Double.parseDouble(Objects.requireNonNull(response.header(CONTENT_LENGTH_HEADER, "0")));
            try (final FileOutputStream fileOutputStream = new FileOutputStream(temp);
                 final BufferedInputStream input = new BufferedInputStream(body.byteStream())) {

                int len;
                long downloadBytes = 0;
                while ((len = input.read(buffer)) != -1) {
                    downloadBytes += len;
                    fileOutputStream.write(buffer, 0, len);
                    // Example: with content-length 8192 and a first read of 4096 bytes, the
                    // listener gets 100 * 4096 / 8192 = 50.0. Exceptions from the listener are
                    // caught so they do not stop the copy.
                    if (listener != null && totalBytes > 0) {
                        try {
                            Promises.sleep(1);
                            listener.onProgress((float)(100.f * downloadBytes / totalBytes));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached only after the loop ends, so an exception mid-download skips the move
                // and the target path is left untouched. The old target is removed first so the
                // temp file can take its name.
                if (target.exists()) target.delete();
                temp.renameTo(target);
                this.success = true;
                return success;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            this.errorMessage = e + "";
            this.success = false;
            return success;
        }
    }

    /**
     * The caller owns fileOutputStream, which is written here but not closed. The promise resolves
     * with null once the body is copied, and any exception thrown in call() rejects it.
     */
    public Promise<Void,Throwable, Double> downloadAsync(final String url, final FileOutputStream fileOutputStream) {
        return  Promises.defer(). when(new org.jdeferred.DeferredCallable<Void, Double>(){

            @Override
            public Void call() throws Exception {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(ServerSetting.apply(url)).build();
                Response response = client.newCall(request).execute();
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IllegalStateException("Response doesn't contain a file");
                }
                if (!response.isSuccessful()) {
                    body.close();
                    throw new IllegalStateException("Server answered " + response.code());
                }
                final double totalBytes = Double.parseDouble(Objects.requireNonNull(response.header(CONTENT_LENGTH_HEADER, "0")));
                try (final BufferedInputStream input = new BufferedInputStream(body.byteStream())) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len;
                    long downloadBytes = 0;
                    while ((len = input.read(buffer)) != -1) {
                        downloadBytes += len;
                        fileOutputStream.write(buffer, 0, len);
                        if (totalBytes > 0) {
                            // Progress goes out as a fraction of 1, unlike downloadFile's percent,
                            // so 4096 of 8192 bytes gives 0.5. Without a content length nothing is
                            // sent.
                            notify(downloadBytes / totalBytes);
                        }
                    }
                }
                return null;
            }
        });
    }

    public interface IEvent {
        void onProgress(float progress);
    }

    /**
     * Stays null with the no-argument constructor, and downloadFile then reports no progress.
     */
    private IEvent listener = null;

    public FileDownloader() {}

    public FileDownloader(IEvent event) {
        this.listener = event;
    }
}
