/*
 * Bound Android service that runs numbered actions for clients over the ISandboxAppService binder.
 * onCreate fills mActionMap with action objects keyed by the decimal string of their code. The
 * binder's request looks up the action and runs it, turning a missing action or a thrown exception
 * into -1. Both registered actions end the app: they stop this package's services in other
 * processes, kill other processes with the same uid, stop this service and call System.exit. The
 * data-removal action first resets the sandbox through SandboxFiles.
 */
package com.garrorel.sandbox.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Log;

import com.garrorel.sandboxImpl.util.SandboxFiles;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class SandboxAppService  extends Service {
	private static final String TAG = "SandboxAppService";

    /**
     * Keys are String.valueOf of an action code, so 6 becomes "6". The field stays null until
     * onCreate runs.
     */
    private HashMap<String, Action> mActionMap = null;


    // //////////////////////////////////////////////////////////////////////
    // Action Classes


    private interface Action {
        /**
         * Returns 0 on success; request turns any exception into -1.
         */
        int execute(List<String> input, List<String> output);
    }

    private class StopAppAction implements Action {
        @Override
        public int execute(List<String> input, List<String> output) {
            int result = 0;

            // Other services and processes are stopped before stopSelf and System.exit, because
            // nothing after the exit runs.
            stopApp();

            SandboxAppService.this.stopSelf();

            // Ends the process, so the return below is not reached when the exit goes through.
            System.exit(0);

            return result;
        }
    }

    private class RemoveDataAction implements Action {
        @Override
        public int execute(List<String> input, List<String> output) {
            int result = 0;

            Log.e(TAG, "JniDeleteAllFiles.");
            // The sandbox is reset before the app is stopped, while this process is still running
            // to do it.
            SandboxFiles.resetSandbox(SandboxAppService.this);

            stopApp();

            SandboxAppService.this.stopSelf();

            System.exit(0);

            return result;
        }
    }


    // //////////////////////////////////////////////////////////////////////
    // Private functions

    private synchronized int execStopApp() {
        // Works in three passes. It first stops this package's services that run in other
        // processes, then kills other processes that share this uid, then asks the system to kill
        // the package's background processes. It returns -1 if any stopService call threw, else 0.
        int result = 0;

        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        Log.e(TAG, "stopApp(), " + packageName);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (RunningServiceInfo s : services) {
            // Matches the package's main process and any of its named processes. For package "p",
            // this matches "p" and "p:remote" but not "pother".
            if (s.process.equals(packageName) || s.process.startsWith(packageName + ":")) {
                // Services in the current process are left alone; the calling action ends this
                // process itself through stopSelf and System.exit.
                if (s.pid != Process.myPid()) {
                    try {
                        Log.e(TAG, "found service: " + s.process + ", pid: " + s.pid);

                        Intent intent = new Intent();
                        intent.setComponent(s.service);
                        context.stopService(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "Stop service exception: " + e.getMessage());
                        e.printStackTrace();
                        result = -1;
                    }
                }
            }
        }

        Log.e(TAG, "self uid: " + Process.myUid());
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (RunningAppProcessInfo p : processes) {
            // A failed kill is only logged and does not change result.
            if (p.uid == Process.myUid() && p.pid != Process.myPid()) {
                Log.e(TAG, "found same uid Process: " + p.processName + ", pid: " + p.pid);

                try {
                    android.os.Process.killProcess(p.pid);
                } catch (Exception e) {
                    Log.e(TAG, "killProcess Exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        am.killBackgroundProcesses(packageName);

        return result;
    }

    private int removeAllAppFiles() {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();

        String externalPath = Environment.getExternalStorageDirectory()+"";
        String dir = externalPath + "/.coralSandboxFS/files/" + packageName;
        File filePath = new File(dir);
        if (filePath.isDirectory()) {
            File[] files = filePath.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    try {
                        File file = files[i];
                        String fileName = file.getName();
                        if(fileName.endsWith(".enc") == false) {
                            FileInputStream fin = new FileInputStream(file);
                            int length = fin.available();

                            byte[] buffer = new byte[length];
                            fin.read(buffer);
                            fin.close();

                            String realFile = EncodingUtils.getString(buffer, "UTF-8");
                            File file1 = new File(realFile);
                            file1.delete();

                            {
                                String where = MediaStore.MediaColumns.DATA + "=?";
                                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{realFile});
                            }
                        }
                    } catch(Exception e){
                        Log.e(TAG, "Read coral file Exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Runs execStopApp twice and returns only the second pass's result, so a failure in the first
     * pass is not reported. Both methods are synchronized on the service, so concurrent binder
     * calls run them one at a time.
     */
    private synchronized int stopApp() {
        int result = 0;
        result = execStopApp();

        result = execStopApp();
        return result;
    }

    // //////////////////////////////////////////////////////////////////////
    // Service Mandatories


    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "SandboxAppService.onBind()");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "SandboxAppService.onUnbind()");
        // Returning true asks the system to call onRebind when clients bind again.
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "SandboxAppService.onCreate()");

        // request reads this map, so it must be built here; onCreate runs before any client can
        // bind.
        mActionMap = new HashMap<String, Action>();

        mActionMap.put(String.valueOf(SandboxServiceAction.REMOVE_APP_DATA), new RemoveDataAction());
        mActionMap.put(String.valueOf(SandboxServiceAction.STOP_APP), new StopAppAction());
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "SandboxAppService.onDestroy()");
        super.onDestroy();
    }


    // //////////////////////////////////////////////////////////////////////
    // Binder

    private final ISandboxAppService.Stub mBinder = new ISandboxAppService.Stub() {
        @Override
        public int request(String appEndorsement, int action, List<String> input, List<String> output) {
            int result = 0;

            Log.e(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            Log.e(TAG, "SandboxAppService, Receive request, action: " + action);

            // Codes with no entry, such as 3, log a message and give -1.
            Action a = mActionMap.get(String.valueOf(action));
            if (a == null) {
                Log.e(TAG, "Action not found, " + action);
                result = -1;
            } else {
                try {
                    // input and output are passed through unchanged; neither registered action
                    // reads or writes them.
                    result = a.execute(input, output);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                    e.printStackTrace();
                    result = -1;
                }
            }

            return result;
        }
    };

}
