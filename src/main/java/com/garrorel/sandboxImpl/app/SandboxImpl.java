/*
 * Holds the sandbox SDK's process-wide state in static fields and moves it through a small status
 * machine. init2 checks the arguments and a verify code, then stores key, user and callback. It
 * then writes the current user to a file under external storage and starts AppSdk and the app
 * manager; a failed save or app-list setup puts the status back to NOT_INITIALIZED. setEnabled
 * switches between WORKING and NOT_ENABLED, exit resets the managers only from WORKING, and
 * applyStatus forces a status after exiting. The manager getters hand out instances only in
 * allowed states and otherwise set the last error code.
 */
package com.garrorel.sandboxImpl.app;

import android.content.Context;
import android.os.Environment;

import com.garrorel.sandbox.appsdk.AppSdk;
import com.garrorel.sandbox.sdk.Sandbox;
import com.garrorel.sandbox.sdk.Sandbox.Status;
import com.garrorel.sandbox.sdk.SandboxCallback;
import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.app.App;
import com.garrorel.sandboxImpl.app2.AppManagerImpl;
import com.garrorel.sandboxImpl.app.policy.PolicyManagerImpl;
import com.garrorel.sandboxImpl.util.Logger2;
import com.garrorel.sandboxImpl.jni.H;

import java.io.File;
import java.io.FileOutputStream;

public class SandboxImpl {
	private static Context 							appContext = null;
	private static String							customKey = null;
	private static String							userName = null;
	private static SandboxCallback					callback = null;
	private static Sandbox.Status					status = Sandbox.Status.NOT_INITIALIZED;

	/**
	 * Init.
	 */
	public static int init2(Context context, String key, String user, String verifyCode, SandboxCallback callback) {
		// -4 is the parameter-error result; it is returned unchanged when context, key or user is
		// null, because that branch never reassigns ret.
		int ret = -4;
		SandboxError.clearLastError();
		Logger2.info("init, customKey: " + key + ", user: " + user);
		
		try
		{
			// A repeated call returns the current state's value as the error, so a second init2
			// after success returns Status.WORKING.value().
			if (status != Sandbox.Status.NOT_INITIALIZED) {
				Logger2.info("Already initialized, mStatus: " + status);
				SandboxError.setLastErrorCode(status.value());
				ret = status.value();
				
			} else if (context == null || key == null || user == null) {
				Logger2.info("context and customKey and user can't be null.");
				SandboxError.setLastErrorCode(-4);
				SandboxError.setLastErrorMsg("Parameters error.");
				
			} else {			
				// Stored before verification, so it stays set even when the code check fails.
				appContext = context.getApplicationContext();		
				
				if((ret = SandboxImpl.verifyCode(key, verifyCode)) != 0)
				{
					ret = SandboxError.getLastErrorCode();
					
				} else {
					// The key must be stored before saveCurrentUser runs, because that method
					// builds its directory from getCustomKey() rather than from its own parameter.
					SandboxImpl.customKey = key;
					SandboxImpl.userName = user;
					SandboxImpl.callback = callback;
					// Status becomes WORKING before the file write and manager setup, and is put
					// back only if one of those returns nonzero.
					SandboxImpl.status = Status.WORKING;	
					
					if((ret = saveCurrentUser(key, user)) != 0)
					{
						ret = SandboxError.getLastErrorCode();
						SandboxImpl.status = Status.NOT_INITIALIZED;
					}
					else
					{	
						AppSdk.getInstance().init(appContext, key, user);
						
						// initialize the app list
						String category = "android.intent.category." + key + "_LAUNCHER";	
						// The key is joined into the launcher category, so key abc gives
						// android.intent.category.abc_LAUNCHER.
						ret = AppManagerImpl.getInstance().initialize(appContext, category);
						if (ret != 0)
						{
							ret = SandboxError.getLastErrorCode();
							SandboxImpl.status = Status.NOT_INITIALIZED;
						}
					}				
				}
			}
		}
		catch (Exception e) {
			// Every exception maps to -3; the status is not reset here, so a throw after it became
			// WORKING leaves it WORKING.
			e.printStackTrace();
			Logger2.info("Exception: " + e.getMessage());
			SandboxError.setLastErrorMsg("Exception: " + e.getMessage());
			SandboxError.setLastErrorCode(-3);
			ret = -3;
		}
		
		return ret;
	}
	
	
	static private int saveCurrentUser(String customKey, String user)
	{
		int ret = 0;
		
		Logger2.debug("set current user: " + customKey + "/" + user);
		
		File f;
		// Both path segments are outputs of H.JniEncryptLXB64, so the directory names on disk are
		// those results, not the plain strings.
		String coralFilesPath = android.os.Environment.getExternalStorageDirectory().getPath()
				+ "/." + H.JniEncryptLXB64(".coralSandboxFS")
				+ "/" + H.JniEncryptLXB64(getCustomKey())
				;
		
        if(!(f = new File(coralFilesPath)).exists()){
        	
        	f.mkdirs();	
        }
             
        String coralCurrentUserFlileName = coralFilesPath + "/" + H.JniEncryptLXB64("current_user");
		
		Logger2.debug("writeCoralFile: " + coralFilesPath);
		try{
	        // Append is false, so each call overwrites the file and it holds only the latest user.
	        FileOutputStream myOutWriter_sb = new FileOutputStream(coralCurrentUserFlileName, false);
	        try {
	        	myOutWriter_sb.write(H.JniEncryptLXB64(user).getBytes());
	        } finally {
	        	// The stream is closed even when write throws; that throw then reaches the catch
	        	// below and becomes -105.
	        	myOutWriter_sb.close();
	        }

		}
        catch(Exception e){	
			Logger2.info("Write file Exception: " + e.getMessage());
			SandboxError.setLastErrorCode(-105);		
			ret = -105;
        }
        
		return ret;
	}
	public static Context getAppContext() {		
		return appContext;
	}
	
	public static void setEnabled(boolean enable) {
		// Only these two transitions exist, so calling setEnabled in any other state, such as
		// before init, changes nothing.
		if (!enable && status == Status.WORKING) {
			status = Status.NOT_ENABLED;
			
		} else if (enable && status == Status.NOT_ENABLED) {
			status = Status.WORKING;
		}
	}
	
	private static int verifyCode(String customKey, String code) {
		int ret = -20;
		
		// Only a native result of 0 passes; any other value yields -20.
		if( H.JniCheckVerifyCode(customKey, code) == 0)
		{
			ret = 0;
		}
		else
		{
			Logger2.info("Verification failed.");
			SandboxError.setLastErrorCode(-20);
		}
		
		return ret;
	}
	
	/**
	 * Get customer's key.
	 * @return Customer's key.
	 */
	public static String getCustomKey() {
		return customKey;
	}
	
	/**
	 * Get current user.
	 * @return User name.
	 */
	public static String getUserName() {
		return userName;
	}
	
	/**
	 * Get current callback.
	 * @return Callback.
	 */
	public static SandboxCallback getCallback() {
		return callback;
	}
	
	public static String getSdkName() {
		return "SandboxSDK";
	}

	/**
	 * Exit the Sandbox.
	 * @return 0:success or error code.
	 */
	public synchronized static int exit() {
		int ret = 0;
		
		SandboxError.clearLastError();
		Logger2.debug("SandboxImpl.exit()");
		
		// Exit from NOT_ENABLED or any other non-WORKING state fails with that state's value and
		// leaves both managers untouched.
		if (status != Status.WORKING) {
			SandboxError.setLastErrorCode(status.value());
			ret = status.value();
			
		} else {
			PolicyManagerImpl.reset();
			AppManagerImpl.reset();
			status = Sandbox.Status.NOT_INITIALIZED;
		}
		
		return ret;
	}
	
	/**
	 * Get status.
	 * @return Current status.
	**/
	public static Sandbox.Status getStatus() {
		// Reading the status also clears the last error, which the getters below must account for.
		SandboxError.clearLastError();
		
		return status;
	}
	
	/**
	 * Whether the sandbox's own app is enabled.
	 */
	public static boolean isEnable2() {
		boolean enable = false;
		
		Logger2.debug(">>> SandboxSDK isEnable()");
		SandboxError.clearLastError();

		// False comes back both when the sandbox is not working and when there is no self app;
		// only the first case sets the last error code, which tells them apart.
		if (status != Status.WORKING) {
			SandboxError.setLastErrorCode(status.value());
		} 
		else 
		{
			Logger2.logFlag(AppManagerImpl.getInstance()!= null && AppManagerImpl.getInstance().getSelfApp() != null);
			
			try
			{
				AppManagerImpl instance = AppManagerImpl.getInstance();
				if (instance != null) {
					App app = instance.getSelfApp();
					if (app != null) {
						enable = app.isEnable();
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return enable;
	}
	
	/**
	 * Get AppManager.
	 * @return AppManager.
	 */
	public static AppManagerImpl getManager() {
		AppManagerImpl instance = null;
		
		SandboxError.clearLastError();
		if (getStatus() != Sandbox.Status.WORKING) {
			// getStatus() is evaluated before setLastErrorCode, so its clearing happens first and
			// the code set here survives.
			SandboxError.setLastErrorCode(getStatus().value());
		} else {
			instance = AppManagerImpl.getInstance();
		}
		
		return instance;
	}
	
	/**
	 * Get PolicyManager.
	 * @return PolicyManager.
	 */
	public static PolicyManagerImpl getController() {
		PolicyManagerImpl controller = null;
		
		SandboxError.clearLastError();
		
		// The controller is available in both WORKING and NOT_ENABLED, while getManager requires
		// WORKING.
		if (getStatus() != Sandbox.Status.WORKING && getStatus() != Sandbox.Status.NOT_ENABLED) {
			SandboxError.setLastErrorCode(getStatus().value());
		} else {
			controller = PolicyManagerImpl.getInstance();
		}
		
		return controller;
	}
	
	/**
	 * Exit, then apply the given status.
	 */
	public synchronized static int applyStatus(int status0)
	{
		// The result of exit is ignored; from a non-WORKING state it only sets an error code, and
		// the status below is written anyway.
		exit();
		
		Status status = Status.valueOf(status0);
		// When Status.valueOf gives null for the number, LICENSE_OVERDUE is stored instead.
		SandboxImpl.status = (status != null)? status : Status.LICENSE_OVERDUE;
		
		return 0;
	}
	
}
