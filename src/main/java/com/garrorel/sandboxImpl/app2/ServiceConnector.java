/*
 * Runs one request at a time against a package's ISandboxAppService over a short-lived binding.
 * bindForAction records the action, callbacks, target path and user id, then binds. The
 * connection's onServiceConnected sends the request, reports the result to up to two callbacks,
 * resets the action to 0 and unbinds. Both sides share these fields under one ReentrantLock, and a
 * nonzero action marks a request in flight, so a new bind is refused until the connect callback
 * has run.
 */
package com.garrorel.sandboxImpl.app2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.Environment;
import android.os.IBinder;

import com.garrorel.sandbox.sdk.SandboxCallback;
import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.service.ISandboxAppService;
import com.garrorel.sandbox.service.SandboxServiceAction;
import com.garrorel.sandboxImpl.jni.H;
import com.garrorel.sandboxImpl.util.Logger2;
import com.garrorel.sandboxImpl.util.SandboxFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ServiceConnector {
	private String packageName;
	
	private Context context;
	
	private String targetPath; 
	
	private int userId; 
	
	private Lock lock;
	
	private SandboxCallback callback;
	
	private SandboxCallback secondaryCallback;
				
	/**
	 * 0 means idle; any other value is the action code of the pending request.
	 */
	private int action;
	
	private ISandboxAppService service;
	
	private ServiceConnection connection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder iservice) {
			// ret starts at EXCEPTION, so the generic catch below leaves that value even though it
			// never assigns ret.
			int ret = SandboxError.EXCEPTION;

			// Taking the lock means action, path and user id are read only after bindForAction has
			// finished storing them.
			lock.lock();
			Logger2.debug("SandboxSDK, onServiceConnected()");
			service = ISandboxAppService.Stub.asInterface(iservice);
			// A connection that arrives with action 0 sends nothing and only unbinds.
			if (action != 0) {
				List<String> param = new ArrayList<String>();
				ArrayList<String> result = new ArrayList<String>();
				
				try {
					// actions 7 (read) and 8 (sync) take the file path and user id
					if((action == 8 || action == 7) && targetPath != null) {
						param.add(targetPath);
						param.add(String.valueOf(userId));
					}
					
					ret = service.request("key", action, param, result);
					
				} catch (DeadObjectException e) {
					Logger2.debug("Exception0: " + e.getMessage());
					// Stop and remove data end the service's own process, so their call always dies:
					// for them that is success, ret 0. For any other action it is a failure, ret -3.
					if (action == SandboxServiceAction.STOP_APP || action == SandboxServiceAction.REMOVE_APP_DATA) {
						ret = 0;
					} else {
						SandboxError.setLastErrorMsg("Exception: " + e.getMessage());
						SandboxError.setLastErrorCode(SandboxError.EXCEPTION);
						ret = SandboxError.EXCEPTION;
					}
					
				} catch (Exception e) {
					Logger2.debug("Exception1: " + e.getMessage());
					SandboxError.setLastErrorMsg("Exception: " + e.getMessage());
					SandboxError.setLastErrorCode(SandboxError.EXCEPTION);
				}

				if (callback != null) {
					Logger2.debug("mCallback.onEvent package: " + packageName + " , mAction: " + action);
					String str;
					str = SandboxError.getMsg(ret);
					
					// On success for action 7 the primary callback receives the target path
					// instead of the message text.
					if((ret == 0) && action == 7)
					{
						str = targetPath;						
					}
					
					// The sync cleanup runs whatever ret was, and sits inside the primary-callback
					// branch, so it runs only when a primary callback was given; it also
					// recursively deletes the data/data directory under the external storage root.
					if(8 == action){
						H.JniRemoveFile(targetPath, packageName);
						
					    File fDir = new File(android.os.Environment.getExternalStorageDirectory().getPath() 
						                        + "/data/data/");
					    
					    SandboxFiles.deleteRecursively(fDir);
									
					    targetPath = null;
						userId = -1;
					}
										
					callback.onEvent(packageName, action, ret, str);
				}
				
				if (secondaryCallback != null) {
					Logger2.debug("mCallback2.onEvent package: " + packageName + " , mAction: " + action);
					// The secondary callback always gets the message text, never the target path.
					secondaryCallback.onEvent(packageName, action, ret, SandboxError.getMsg(ret));
				}
				
				// Resetting to 0 frees the connector; until this runs, every bindForAction returns
				// -104.
				action = 0;
			}
		
			try {
				// Unbinding after each request means every action binds afresh; an unbind failure
				// is only printed.
				context.unbindService(connection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			service = null;
			lock.unlock();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the service reference is dropped here; a pending action is not reset.
			lock.lock();
			Logger2.debug("SandboxSDK, onServiceDisconnected()");
				service = null;
			lock.unlock();
		}
	};

	public ServiceConnector(Context context, String app) {
		// userId -1, a null path and action 0 together mean no request is pending.
		this.userId = -1;
		this.lock = new ReentrantLock();
		this.service = null;
		this.callback = null;
		this.secondaryCallback = null;
		this.action = 0;

		this.context = null;
		this.targetPath = null;
		this.packageName = null;
		
		this.context = context;
		this.packageName = app;
	}
	
	public int bindForAction(int action, SandboxCallback callback, SandboxCallback secondaryCallback, String targetPath, int userId) {
		// -104 is the busy result, returned when a previous action has not yet reached its
		// callback.
		int ret = -104;

		Logger2.debug("bindServiceForAction(), " + action + ", app: " + packageName);
		SandboxError.clearLastError();
		lock.lock();

		try {
			if (this.action != 0) {
				SandboxError.setLastErrorMsg("Please wait last command callback, " + this.action);
				SandboxError.setLastErrorCode(-104);
				
			} else {
				this.callback = callback;
				this.secondaryCallback = secondaryCallback;
				
				Intent intent = new Intent();
				intent.setPackage(packageName);
				// The action name is the package plus a fixed suffix, so package p.q gives
				// p.q.ISandboxAppService, and setPackage limits the match to that package.
				intent.setAction(packageName + ".ISandboxAppService");

				// BIND_AUTO_CREATE starts the service if needed; on false no state is stored and
				// action stays 0, so the caller can retry.
				if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
					SandboxError.setLastErrorMsg("Bind to Sandbox App Service error, " + packageName);
					SandboxError.setLastErrorCode(SandboxError.ERROR);
					ret = SandboxError.ERROR;
					
				} else {
					// These are stored only after the bind succeeds and while the lock is still
					// held, so the connect callback never sees them half set.
					this.action = action;
					
					this.targetPath = targetPath;
					this.userId = userId;					
					ret = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.debug("Exception: " + e.getMessage());
			SandboxError.setLastErrorMsg("Exception: " + e.getMessage());
			SandboxError.setLastErrorCode(SandboxError.EXCEPTION);
			ret = SandboxError.EXCEPTION;
			
		} finally {
			// Released in finally so an exception never leaves the connect callback blocked on the
			// lock.
			lock.unlock();
		}

		return ret;
	}
}
