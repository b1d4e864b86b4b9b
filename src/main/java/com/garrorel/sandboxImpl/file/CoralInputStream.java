/*
 * InputStream over a descriptor from H.JniOpenFile opened with mode 0; it reads through
 * H.JniReadFile and closes through H.JniCloseFile. The path-and-listener constructor adds a
 * notification: on the first close, it sends event 7 to the listener when the path lies under the
 * data/data or data/user folders of external storage.
 */
package com.garrorel.sandboxImpl.file;

import android.os.Environment;

import com.garrorel.sandboxImpl.jni.H;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CoralInputStream extends InputStream {

	private FileDescriptor descriptor = null;
	private File file = null;
	private int mode;
	private boolean closed = false;

	public CoralInputStream(File file) throws IllegalAccessException,
			FileNotFoundException {
		if (file == null)
			throw new FileNotFoundException();
		
		// read-only open mode
		mode = 0;
		
		FileDescriptor descriptor = H.JniOpenFile(file.getPath(),
				mode);
		// A null descriptor means the open failed, and it is reported as IllegalAccessException
		// carrying the path, not as FileNotFoundException.
		if (descriptor == null) {
			throw new IllegalAccessException(file.getPath());
		}

		this.descriptor = descriptor;
		this.file = file;
	}

	@Override
	public int available() throws IOException {
		// Falls back to H.JniGetFileSize when File.length gives 0 or less. A long above
		// Integer.MAX_VALUE wraps in this cast, which can also lead to the fallback.
		int length = (int)file.length();
		if (length <= 0) {
            length = H.JniGetFileSize(file.getPath());
		}

		return length;
	}

	private String path;
	private FileEventListener listener;

	public CoralInputStream(String coralPath, FileEventListener listener)
			throws IllegalAccessException, FileNotFoundException {
		this(new File(coralPath));
		this.path = coralPath;
		this.listener = listener;
		this.closed = false;
	}

	@Override
	public void close() throws IOException {
		// The closed flag, checked and set under the lock, means repeated close calls close the
		// descriptor and notify the listener only once.
		synchronized (this) {
			if (closed == false) {
				H.JniCloseFile(descriptor);
				closed = true;
                String externalPath = Environment.getExternalStorageDirectory()+"";
				// For example, with an external root of /sdcard, the path /sdcard/data/data/x.db
				// sends event 7 with extra -1.
				if (path != null && (path.startsWith(externalPath+"/data/data") || path.startsWith(externalPath+"/data/user")) && listener != null) {
					listener.onFileEvent(7, path, -1);
				}
			}
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int byteCount) throws IOException {
        if(closed == true){
            throw new IOException("write failed: EBADF (Bad file number)");
        }

		return H.JniReadFile(descriptor, buffer, offset,
				byteCount);
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read() throws IOException {
		return 0;
	}

}
