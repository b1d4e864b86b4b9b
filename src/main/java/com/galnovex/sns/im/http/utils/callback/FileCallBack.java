package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 响应体写入文件（先写 .tmp，完成后改名），返回该文件
 */
public abstract class FileCallBack extends Callback<File> {

    private final File destFile;

    public FileCallBack(File destFile) {
        this.destFile = destFile;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        File parent = destFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can not create dir " + parent);
        }
        File tmp = new File(destFile.getPath() + ".tmp");
        long total = response.contentLength();
        InputStream in = response.byteStream();
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[8192];
            int n;
            long written = 0;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                written += n;
                onProgress((int) written, (int) total);
            }
        } finally {
            out.close();
            in.close();
        }
        if (destFile.exists() && !destFile.delete()) {
            throw new IOException("can not replace " + destFile);
        }
        if (!tmp.renameTo(destFile)) {
            throw new IOException("can not rename " + tmp);
        }
        return destFile;
    }
}
