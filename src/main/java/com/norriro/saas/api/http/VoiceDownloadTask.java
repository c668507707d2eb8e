package com.norriro.saas.api.http;

import android.net.Uri;
import android.os.AsyncTask;

import com.norriro.saas.MyApplication;
import com.norriro.saas.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 后台下载
 */
public class VoiceDownloadTask extends AsyncTask<Void, Integer, Uri> {
    /**
     * Must be set before execute(); doInBackground reads it for the request and for the saved file
     * name.
     */
    protected String url;
    @Override
    protected Uri doInBackground(Void... params) {
        Response response = null;
        try{
            //通过OkHttpClient请求
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).get().build();
            Call call= client.newCall(request);
            // Any failure to connect leaves response null, and the task then returns null instead
            // of throwing.
            response = call.execute();
        }catch(Exception e){
            e.printStackTrace();
        }
        if (response == null) {
            return null;
        }
        try {
            File externalFilesDir = new File(CommonUtils.getAppDataDir(MyApplication.getInstance()) + "/voice");
            if (externalFilesDir == null) {
                return null;
            }
            if (!externalFilesDir.exists()) {
                externalFilesDir.mkdirs();
            }

            // The name keeps the leading slash from lastIndexOf, so a url with no slash uses the
            // whole url as the name.
            File savedFile = new File(externalFilesDir, url.substring(url.lastIndexOf("/")));
            // The file is only removed when the JVM exits, so it still lives for the current run
            // after the Uri is returned.
            savedFile.deleteOnExit();


            InputStream ins = null;
            OutputStream ons = null;
            if (response.isSuccessful()) {
                try {
                    ins = response.body().byteStream();
                    byte[] buff = new byte[4096];
                    long length = 0;
                    // contentLength() is -1 when the length is unknown, which makes the reported
                    // percentages negative.
                    long total = response.body().contentLength();
                    publishProgress(0);

                    ons = new FileOutputStream(savedFile);

                    while (true) {
                        final int n = ins.read(buff);
                        if (n == -1) {
                            break;
                        }

                        ons.write(buff, 0, n);
                        length += n;
                        // Example: 2048 of 8192 bytes gives (int)(100.0 * 0.25) = 25.
                        publishProgress((int) (100.0 * ((float) length / total)));

                        // A cancel is only noticed after each chunk, and the partly written file
                        // stays on disk.
                        if (isCancelled()) {
                            return null;
                        }

                    }

                    ons.flush();
                    return Uri.fromFile(savedFile);

                } catch (IOException e) {
                    e.printStackTrace();

                } finally {
                    if (ins != null) {
                        ins.close();
                    }
                    if (ons != null) {
                        ons.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached on an unsuccessful status or an IO error, so callers must treat null as failure.
        return null;
    }
}
