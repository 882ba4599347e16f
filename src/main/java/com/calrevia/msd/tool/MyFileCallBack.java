/*
 * Turns a download response into a file. It streams the body in 2048-byte chunks into destFileName
 * under destFileDir and creates the directory if it is missing. After each chunk it posts a
 * progress update to the main thread. Subclasses supply the remaining Callback handlers.
 */
package com.calrevia.msd.tool;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件下载回调：把响应写入 destFileDir/destFileName，并在主线程报告进度
 */
public abstract class MyFileCallBack extends Callback<File> {
    private String destFileDir;
    private String destFileName;
    /**
     * Bound to the main looper, so inProgress runs on the main thread whichever thread parses the
     * response.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MyFileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            // Opening the stream truncates any existing file of the same name.
            fos = new FileOutputStream(file);
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // sum keeps changing, so each posted Runnable captures its own final copy. With
                // total 4096, the first 2048-byte read reports 0.5.
                final long finalSum = sum;
                // 大小未知时 total 为 -1，total * progress 仍是已下载字节数
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(finalSum * 1.0f / total, total);
                    }
                });
            }
            fos.flush();
            return file;
        } finally {
            // Both streams are closed whether copying ends normally or by an exception.
            if (is != null) is.close();
            if (fos != null) fos.close();
        }
    }
}
