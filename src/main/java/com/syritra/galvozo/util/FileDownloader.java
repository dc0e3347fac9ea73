package com.syritra.galvozo.util;

import android.util.Log;

import app.game.core.util.Promises;

import h.a0;
import h.r;
import h.v;
import h.x;
import h.z;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

import org.jdeferred.Promise;

public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final int BUFFER_SIZE = 4096;

    private static final r JSON_TYPE = r.get("application/json; charset=utf-8");

    private static final String CONTENT_LENGTH_HEADER = "content-length";

    private boolean success = false;
    private String errorMessage = "";

    /**
     * Blocks for the whole request. Returns false on any thrown error, true once the body has been
     * fully read.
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
            FileOutputStream fileOutputStream = new FileOutputStream(temp);
            v client = new v();
            x request = new x.a_2().A(urlStr).b();
            z response = client.newCall(request).execute();
            a0 body = response.A();
            if (body == null) {
                throw new IllegalStateException("Response doesn't contain a file");
            }
            // Falls back to "1" when the server sends no content length
            final double totalBytes = Double.parseDouble(Objects.requireNonNull(response.I(CONTENT_LENGTH_HEADER, "1")));
            try (final BufferedInputStream input = new BufferedInputStream(body.b())) {

                int len;
                long downloadBytes = 0;
                while ((len = input.read(buffer)) != -1) {
                    downloadBytes += len;
                    fileOutputStream.write(buffer, 0, len);
                    if (listener != null) {
                        try {
                            Promises.sleep(1);
                            // Progress is a percent: 2048 of 8192 bytes gives 25.0.
                            listener.onProgress((float)(100.f * downloadBytes / totalBytes));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached only after the whole body was read, so the target is replaced only once
                // the temp file is complete.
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
     * The caller owns the stream. It is written to here but never closed.
     */
    public Promise<Void,Throwable, Double> downloadAsync(final String url, final FileOutputStream fileOutputStream) {
        return  Promises.defer(). when(new j.c.a_2<Void, Double>(){

            @Override
            public Void call() throws Exception {
                v client = new v();
                x request = new x.a_2().A(url).b();
                z response = client.newCall(request).execute();
                a0 body = response.A();
                if (body == null) {
                    throw new IllegalStateException("Response doesn't contain a file");
                }
                final double totalBytes = Double.parseDouble(Objects.requireNonNull(response.I(CONTENT_LENGTH_HEADER, "1")));
                try (final BufferedInputStream input = new BufferedInputStream(body.b())) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len;
                    long downloadBytes = 0;
                    while ((len = input.read(buffer)) != -1) {
                        downloadBytes += len;
                        fileOutputStream.write(buffer, 0, len);
                        // The value passed is a fraction, not a percent: 2048 of 8192 bytes gives
                        // 0.25.
                        c(downloadBytes / totalBytes);
                    }
                }
                return null;
            }
        });
    }

    public interface IEvent {
        void onProgress(float progress);
    }

    private IEvent listener = null;

    public FileDownloader() {}

    public FileDownloader(IEvent event) {
        this.listener = event;
    }
}
