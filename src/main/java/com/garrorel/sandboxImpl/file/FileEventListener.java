/*
 * Callback that the Coral streams call on close with an event code, a file path and an extra int.
 */
package com.garrorel.sandboxImpl.file;

public interface FileEventListener {
	public int onFileEvent(int event,String file,int extra);
}
