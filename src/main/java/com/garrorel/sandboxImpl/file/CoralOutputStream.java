/*
 * OutputStream that writes through a descriptor from H.JniOpenFile and H.JniWriteFile. Every write
 * funnels into the three-argument write. That method throws IOException after close, or when
 * H.JniWriteFile reports a count other than byteCount. The listener constructor adds one event-8
 * notification on the first close, carrying the path and the caller's extra value.
 */
package com.garrorel.sandboxImpl.file;

import com.garrorel.sandboxImpl.jni.H;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class CoralOutputStream extends OutputStream {

	private FileDescriptor descriptor = null;

	private boolean closed = false;

	private int flags;

	public CoralOutputStream(File file, boolean append)
			throws FileNotFoundException, IllegalAccessException {
		if (file == null)
			throw new FileNotFoundException();

		// create + read/write, then append or truncate
		if (append)
			flags = 1024 | 0x42;
		else
			flags = 512 | 0x42;

		FileDescriptor descriptor = H.JniOpenFile(file.getPath(),
				flags);
		// An open failure gives an IllegalAccessException with no message.
		if (descriptor == null) {
			throw new IllegalAccessException();
		}

		this.descriptor = descriptor;
		closed = false;
	}

	private FileEventListener listener;
	private String path;
	private int extra;

	public CoralOutputStream(String coralPath, boolean append, int extra,
			FileEventListener listener) throws FileNotFoundException,
			IllegalAccessException {
		this(new File(coralPath), append);
		this.listener = listener;
		this.path = coralPath;
		this.extra = extra;
	}

	@Override
	public void close() throws IOException {
		synchronized (this) {
			if (closed == false) {
				H.JniCloseFile(descriptor);
				closed = true;
				// Only the four-argument constructor sets a listener; streams built from the File
				// constructor close without notifying anyone.
				if (listener != null) {
					listener.onFileEvent(8,
							path, extra);
				}
			}
		}
	}

	public void write(byte[] buffer, int offset, int byteCount)
			throws IOException {
        if(closed == true){
            throw new IOException("write failed: EBADF (Bad file number)");
        }

		if (H.JniWriteFile(descriptor, buffer, offset,
				byteCount) != byteCount) {
			throw new IOException("write failed");
		}
	}

	public void write(byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	/**
	 * Only the low 8 bits are written; for example, 0x1FF is written as 0xFF.
	 */
	public void write(int oneByte) throws IOException {
		byte[] b = new byte[1];
		b[0] = (byte) oneByte;
		write(b, 0, 1);
	}

}
