/*
 * File subclass whose exists and delete check the path returned by H.JniGetCoralFileName instead
 * of the path itself. delete returns false when that path is absent. Otherwise it calls
 * H.JniRemoveFile with the owner path, and reports success only if the path is gone afterwards.
 */
package com.garrorel.sandboxImpl.file;

import com.garrorel.sandboxImpl.jni.H;

import java.io.File;

public class CoralFile extends File{

	private String coralPath = null;
	private String ownerPath = null;
	
	public CoralFile(String path) {
		super(path);
		coralPath = path;
	}
	
	public CoralFile(String path,String objectPath) {
		this(path);
		ownerPath = objectPath;
	}
	
	@Override
	public boolean delete() {
		String internalPath = H.JniGetCoralFileName(coralPath);
		if(!new File(internalPath).exists())
			return false;
		H.JniRemoveFile(coralPath,ownerPath);
		return !new File(internalPath).exists();
	}
	
	@Override
	public boolean exists() {
		String internalPath = H.JniGetCoralFileName(coralPath);
		return new File(internalPath).exists();
	}
	
}
