package drarimex.galnovex.com.commonlib.app_config_tool.tool.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

/**
 * 解压 zip 包（H5 应用安装包）
 */
public class UpZipFile {

    /**
     * 把 zipFile 解压到 folderPath 目录（不存在则创建）。
     *
     * @return 0 成功；-1 压缩包中有指向目录外的条目（已中止）
     * @throws IOException 读写失败
     */
    public static int upZipFile(File zipFile, String folderPath) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folderPath);
        }
        String root = folder.getCanonicalPath() + File.separator;
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                // 防止 "../" 条目写到目录之外
                if (!target.getCanonicalPath().startsWith(root)) {
                    LogUtils.e("upZipFile: illegal entry " + entry.getName());
                    return -1;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zf.getInputStream(entry);
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zf.close();
        }
        return 0;
    }
}
