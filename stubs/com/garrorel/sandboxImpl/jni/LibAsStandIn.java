// Stand-in for libas.so, the sandbox's native library behind com.garrorel.sandboxImpl.jni.H (not to
// be had). robolectric.properties instruments H's package, so H's System.loadLibrary("as") is a no-op
// and Robolectric binds H's native methods to the methods below. The licence verification always
// refuses. Coral files: each path is kept as one file under the sandbox's folder, its bytes XORed, so
// what is written reads back. JniEncryptLXB64 gives a one-way name; JniDecryptString decodes nothing.
package com.garrorel.sandboxImpl.jni;

import android.os.Environment;

import java.io.File;
import java.io.FileDescriptor;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = H.class, isInAndroidSdk = false)
public class LibAsStandIn {
    private static final int O_CREAT = 0x40, O_TRUNC = 0x200, O_APPEND = 0x400;
    private static final Map<FileDescriptor, RandomAccessFile> open = new HashMap<>();

    @Implementation
    protected static int JniCheckVerifyCode(String verifyCode, String key) {
        return -1;
    }

    @Implementation
    protected static int JniUpdateLicense(android.content.Context context) {
        return -1;
    }

    @Implementation
    protected static String JniEncryptLXB64(String text) {
        if (text == null) return null;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static int JniDecryptString(byte[] input, byte[] output, int length) {
        return -1;
    }

    @Implementation
    protected static String JniPathUmount(String path, String packageName) {
        return null;
    }

    private static File store() {
        return new File(Environment.getExternalStorageDirectory(), "." + JniEncryptLXB64(".coralSandboxFS"));
    }

    @Implementation
    protected static String JniGetCoralFileName(String path) {
        return new File(store(), JniEncryptLXB64(path)).getPath();
    }

    @Implementation
    protected static synchronized FileDescriptor JniOpenFile(String path, int mode) {
        File f = new File(JniGetCoralFileName(path));
        try {
            RandomAccessFile raf;
            if ((mode & O_CREAT) != 0) {
                f.getParentFile().mkdirs();
                raf = new RandomAccessFile(f, "rw");
                if ((mode & O_TRUNC) != 0) raf.setLength(0);
                if ((mode & O_APPEND) != 0) raf.seek(raf.length());
            } else if (f.isFile()) {
                raf = new RandomAccessFile(f, "r");
            } else {
                return null;
            }
            open.put(raf.getFD(), raf);
            return raf.getFD();
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static synchronized int JniReadFile(FileDescriptor fd, byte[] buffer, int offset, int length) {
        try {
            int n = open.get(fd).read(buffer, offset, length);
            for (int i = 0; i < n; i++) buffer[offset + i] ^= 0x5a;
            return n;
        } catch (Exception e) {
            return -1;
        }
    }

    @Implementation
    protected static synchronized int JniWriteFile(FileDescriptor fd, byte[] buffer, int offset, int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) b[i] = (byte) (buffer[offset + i] ^ 0x5a);
        try {
            open.get(fd).write(b);
            return length;
        } catch (Exception e) {
            return -1;
        }
    }

    @Implementation
    protected static synchronized int JniCloseFile(FileDescriptor fd) {
        try {
            open.remove(fd).close();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    @Implementation
    protected static int JniGetFileSize(String path) {
        File f = new File(JniGetCoralFileName(path));
        return f.isFile() ? (int) f.length() : -1;
    }

    @Implementation
    protected static int JniRemoveFile(String path, String owner) {
        return new File(JniGetCoralFileName(path)).delete() ? 0 : -1;
    }

    @Implementation
    protected static int JniDeleteSandboxFiles() {
        return JniDeleteAllFiles();
    }

    @Implementation
    protected static int JniDeleteAllFiles() {
        File[] files = store().listFiles();
        if (files != null) {
            for (File f : files) delete(f);
        }
        return 0;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }
}
