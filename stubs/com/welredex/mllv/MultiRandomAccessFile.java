/* Stand-in for the log viewer library's multi-file reader: a sequence of files read as one stream
 * that can also seek to any offset of the whole. */
package com.welredex.mllv;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class MultiRandomAccessFile extends InputStream {
	protected RandomAccessFile[] _files;
	/** Offset of each file's first byte in the whole; one more entry holds the total length. */
	protected long[] _starts;
	protected int _current;

	/** Opens the files for reading, in the order given. */
	public MultiRandomAccessFile(File[] files) throws IOException {
		_files = new RandomAccessFile[files.length];
		_starts = new long[files.length + 1];
		for (int i = 0; i < files.length; i++) {
			_files[i] = new RandomAccessFile(files[i], "r");
			_starts[i + 1] = _starts[i] + _files[i].length();
		}
	}

	/** Moves to an offset of the whole; at or past the end, reads answer end of file. */
	public void seek(long offset) throws IOException {
		_current = 0;
		while (_current < _files.length - 1 && offset >= _starts[_current + 1]) {
			_current++;
		}
		if (_files.length > 0) {
			_files[_current].seek(offset - _starts[_current]);
		}
		for (int i = _current + 1; i < _files.length; i++) {
			_files[i].seek(0);
		}
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) == -1 ? -1 : b[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		for (; _current < _files.length; _current++) {
			int n = _files[_current].read(b, off, len);
			if (n > 0) {
				return n;
			}
			if (_current == _files.length - 1) {
				break;
			}
		}
		return -1;
	}

	@Override
	public void close() throws IOException {
		for (RandomAccessFile file : _files) {
			file.close();
		}
	}
}
