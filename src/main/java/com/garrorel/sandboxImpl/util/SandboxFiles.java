/*
 * Static helpers for reading, writing, listing and wiping sandbox files. writeFile and readFile go
 * through AppSdk streams. listDecryptedFiles walks an encrypted directory tree under external
 * storage and decrypts the path records stored there. clearAppData, deleteRecursively and
 * resetSandbox remove local and sandbox data, and resetSandbox chains app-manager removal, native
 * deletion and app data clearing. writeFile and readFile are both static synchronized, so they
 * never run at the same time. fsRoot is computed once and then cached.
 */
package com.garrorel.sandboxImpl.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.garrorel.sandbox.appsdk.AppSdk;
import com.garrorel.sandbox.sdk.Sandbox;
import com.garrorel.sandboxImpl.app.SandboxImpl;
import com.garrorel.sandboxImpl.jni.H;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 类名称：SandboxFiles
 * 功能：文件操作接口
 */

public class SandboxFiles {
    private static final String TAG = "ContentValues";
    private static String fsRoot = null;

    /**
     * Writes to the path "<first>/<second>" and closes the stream. Returns 0 on success, or -1
     * when no stream is returned or any exception occurs.
     */
    public static synchronized int writeFile(String myCoralPackageName, String shareModulePackageName, byte[] content) {
        int nRet = 0;
        String bPath = myCoralPackageName + "/" + shareModulePackageName;
        Logger2.log("writeCoralFile: " + bPath);
        try {
            OutputStream outputStream = AppSdk.getInstance().getOutputStream(bPath, false);
            if (outputStream != null) {
                outputStream.write(content);
                outputStream.close();
            } else {
                Logger2.log("Write share file info Exception: null");
                nRet = -1;
            }
        } catch (Exception ex) {
            Logger2.log("Write share file info Exception: " + ex.getMessage());
            nRet = -1;
        }
        return nRet;
    }

    /**
     * Queries every MAIN activity in the given category and returns the first one whose package
     * matches. For example, with the launcher category it finds the app's launch activity. Returns
     * null when nothing matches.
     */
    public static ResolveInfo findResolveInfo(PackageManager pm, String pkgName, String category) {
        Intent launchIntent = new Intent("android.intent.action.MAIN", (Uri) null);
        launchIntent.addCategory(category);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(launchIntent, 0);
        if (resolveInfos != null) {
            int N = resolveInfos.size();
            for (int i = 0; i < N; i++) {
                ResolveInfo resolveInfo = resolveInfos.get(i);
                if (pkgName.equals(resolveInfo.activityInfo.packageName)) {
                    return resolveInfo;
                }
            }
        }
        return null;
    }

    /**
     * The custom key is read only on the first call, so later changes to it do not change the
     * cached root.
     */
    public static String getFsRoot() {
        if (fsRoot == null) {
            fsRoot = Environment.getExternalStorageDirectory() + "/.coralSandboxFS/" + SandboxImpl.getCustomKey();
        }
        return fsRoot;
    }

    /**
     * Returns the whole stream decoded as UTF-8, or null when it reports no bytes or any exception
     * occurs. The finally block closes the stream again, and any error from that is ignored.
     */
    public static synchronized String readFile(String path) {
        String str;
        InputStream input = null;
        try {
            input = AppSdk.getInstance().getInputStream(path);
            // The buffer is sized from available() and filled by a single read.
            int bufLen = input.available();
            if (bufLen > 0) {
                byte[] buffer = new byte[bufLen];
                input.read(buffer);
                input.close();
                str = new String(buffer, "UTF-8");
            } else {
                Logger2.log("Read coral file Exception: null");
                str = null;
            }
        } catch (Exception e) {
            Logger2.log("Read coral file Exception: " + e.getMessage());
            str = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        }
        return str;
    }

    /**
     * Builds the path from external storage plus "/." and the native-encoded names of
     * ".coralSandboxFS", the custom key, the user, the package and "files". Each regular file
     * there that does not end in ".enc" holds an encrypted path. The path is decrypted, then
     * mapped by JniPathUmount, falling back to the raw text when that returns null. A missing
     * directory gives an empty list.
     */
    public static List<String> listDecryptedFiles(String packageName, int limitDirs) {
        Logger2.log("getCreateFiles, packageName: " + packageName + ", type: " + limitDirs);
        List<String> retFiles = new ArrayList<>();
        StringBuilder path = new StringBuilder(Environment.getExternalStorageDirectory().getPath());
        path.append("/").append(".").append(H.JniEncryptLXB64(".coralSandboxFS"));
        String keyEncrpted = H.JniEncryptLXB64(SandboxImpl.getCustomKey());
        path.append("/").append(keyEncrpted);
        String userEncrpted = H.JniEncryptLXB64(SandboxImpl.getUserName());
        path.append("/").append(userEncrpted);
        String packageEncrpted = H.JniEncryptLXB64(packageName);
        path.append("/").append(packageEncrpted);
        String bPathEncrpted = H.JniEncryptLXB64("files");
        path.append("/").append(bPathEncrpted);
        String sPath = path.toString();
        Logger2.log("coralPath: " + sPath);
        File homePath = new File(sPath);
        if (homePath.isDirectory()) {
            Logger2.log("is dir, " + sPath);
            File[] files = homePath.listFiles();
            Logger2.log("files length: " + files.length);
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    try {
                        File file = files[i];
                        if (file.getName().endsWith(".enc")) {
                            continue;
                        }
                        FileInputStream fileInputStream = new FileInputStream(file);
                        byte[] buffer = new byte[fileInputStream.available()];
                        fileInputStream.read(buffer);
                        fileInputStream.close();
                        // Decrypts in place, using the same array as input and output. The text is
                        // then decoded with the platform default charset.
                        H.JniDecryptString(buffer, buffer, buffer.length);
                        String tmp = new String(buffer);
                        String umounted = H.JniPathUmount(tmp, packageName);
                        if (umounted == null) {
                            umounted = tmp;
                        }
                        // With limitDirs 1 every entry is kept. Otherwise, entries whose decrypted
                        // path lies under the app's private data directory are dropped. For
                        // package a.b, "/data/user/0/a.b/x" is dropped, while "/sdcard/x" is kept.
                        if (limitDirs == 1) {
                            retFiles.add(umounted);
                        } else if (!tmp.startsWith("/data/data/" + packageName) && !Pattern.compile("/data/user/\\d+/" + Pattern.quote(packageName)).matcher(tmp).lookingAt()) {
                            retFiles.add(umounted);
                        }
                    } catch (Exception e) {
                        Logger2.log("Read coral file Exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        return retFiles;
    }



    public static void clearAppData(Context context) {
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        // From API 19 the system clears the data in one call. Earlier versions delete the entries
        // directly inside shared_prefs, cache, files and databases. File.delete does not remove
        // non-empty subdirectories, so those remain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.e(TAG, "clearApplicationUserData.");
            am.clearApplicationUserData();
            return;
        }
        Log.e(TAG, "remove data under /data/data.");
        String dataDir = context.getFilesDir().getParent();
        Log.e(TAG, "remove data under shared_prefs dir.");
        File file = new File(dataDir + "/shared_prefs");
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
        Log.e(TAG, "remove data under cache dir.");
        File cacheFile = context.getCacheDir();
        if (cacheFile.exists()) {
            File[] files = cacheFile.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
        Log.e(TAG, "remove data under files dir.");
        File file2 = new File(dataDir + "/files");
        if (file2.exists()) {
            File[] files = file2.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
        Log.e(TAG, "remove data under databases dir.");
        File file3 = new File(dataDir + "/databases");
        if (file3.exists()) {
            File[] files = file3.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Deletes children before their parent, because a directory must be empty before File.delete
     * succeeds. It stops and returns false at the first failure, leaving the remaining entries in
     * place.
     */
    public static boolean deleteRecursively(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
            }
        }
        return f.delete();
    }

    public static void resetSandbox(Context ctx) {
        try {
            Context context = ctx.getApplicationContext();
            // The app manager must exist before removeAllAppData, so the sandbox is initialized
            // here if it is missing.
            if (Sandbox.getAppManager() == null) {
                Sandbox.init(context, "democorp", "user1", "YOUR_LICENSE_KEY", null);
            }
            Sandbox.getAppManager().removeAllAppData();
            H.JniDeleteSandboxFiles();
            H.JniDeleteAllFiles();
            // Runs last because on API 19 and later clearApplicationUserData also stops the app
            // process. Any exception in the sequence is printed and swallowed, so callers get no
            // failure signal.
            clearAppData(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
