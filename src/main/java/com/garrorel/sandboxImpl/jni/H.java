/*
 * Loads the native library "as" when the class initializes and exposes its functions as static
 * native methods for files, strings, licensing and users. getInstance is the entry point. Its
 * first call stores the context and username, collects the device id, package name and external
 * storage path, and passes them to JniMain. It exits the process if JniMain fails, and otherwise
 * starts a background license update. Later calls with a different username switch the native user
 * instead. instance, appContext and currentUsername are static state shared by every caller.
 */
package com.garrorel.sandboxImpl.jni;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.garrorel.sandboxImpl.util.Logger2;

import java.io.FileDescriptor;

/**
 * 类名称：H
 * 功能：安全沙箱jni的实现
 */
public class H {
    private static H instance = null;
    private static Context appContext = null;
    private static String currentUsername = null;

    public static native int JniCheckVerifyCode(String verifyCode, String key);

    public static native int JniCloseFile(FileDescriptor fd);

    public static native int JniCreateFile(String path);

    public static native int JniDecryptString(byte[] input, byte[] output, int length);

    public static native int JniDeleteAllFiles();

    public static native int JniDeleteSandboxFiles();

    public static native String JniEncryptLXB64(String text);

    public static native String JniGetCoralFileName(String path);

    public static native int JniGetFileSize(String path);

    public static native int JniIsFileCanOpen(String path);

    public static native int JniLogger(int level, String tag, String message);

    public static native int JniMain(String deviceId, String packageName, String code,
                                     String sdcardDir, String username, String customKey, int mode);

    public static native FileDescriptor JniOpenFile(String path, int mode);

    public static native String JniPathUmount(String path, String packageName);

    public static native int JniReadFile(FileDescriptor fd,
                                         byte[] buffer, int offset, int length);

    public static native int JniRemoveFile(String dir, String name);

    public static native int JniUpdateLicense(Context context);

    public static native int JniUpdateUser(String username, String customKey);

    public static native int JniWriteFile(FileDescriptor fd,
                                          byte[] buffer, int offset, int length);

    static {
        // Runs once, before any native method can be called. If the library cannot be found, class
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("as");
    }

    /**
     * Null until the first getInstance call stores a context.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Synchronized, so concurrent first calls initialize only once. On later calls ctx is ignored,
     * and customKey is used only when the username changes. username must be non-null on those
     * later calls because equals is called on it.
     */
    public static synchronized H getInstance(Context ctx, String customKey, String username) {
        if (instance == null) {
            instance = new H();
            appContext = ctx;
            currentUsername = username;
            Logger2.log("customKey: " + customKey);
            Logger2.log("username: " + username);
            Logger2.log("ctx: " + ctx);
            // The device id passed to native code is the Settings.Secure ANDROID_ID value.
            String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            String packageName = ctx.getPackageName();
            String sdcardPath = Environment.getExternalStorageDirectory().toString();
            Logger2.log("device id: " + androidId);
            Logger2.log("package name: " + packageName);
            Logger2.log("sdcardDir: " + sdcardPath);
            int retVal = JniMain(androidId, packageName, "1234", sdcardPath, username, customKey, 1);
            // A negative native result ends the whole process, using that value as the exit
            // status.
            if (retVal < 0) {
                Logger2.error("JniMain error, " + retVal);
                System.exit(retVal);
            }
            // The license update runs on its own thread, so getInstance returns without waiting.
            // Its result is ignored.
            new Thread() {
                @Override
                public void run() {
                    H.JniUpdateLicense(H.appContext);
                }
            }.start();
        } else if (!username.equals(currentUsername)) {
            Logger2.log("H.updateUsername, " + username);
            // The native side is told first, then the cached name is updated, so a repeat call
            // with the same name does nothing.
            JniUpdateUser(username, customKey);
            currentUsername = username;
        }
        return instance;
    }
}
