/*
 * Reads an input stream to its end, in 1024-byte chunks, into a byte array.
 */
package com.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具：把输入流读成字节数组
 */
public class StreamTool {

	/** 读完整个流并关闭它 */
	public static byte[] readInputStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			// Closing in finally means the stream is closed even when a read throws; the exception
			// still reaches the caller.
			inStream.close();
		}
		return outStream.toByteArray();
	}
}
