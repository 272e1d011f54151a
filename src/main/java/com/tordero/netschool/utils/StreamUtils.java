package com.tordero.netschool.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** 
 * @Description 将InputStream转化成String
 */

public class StreamUtils {
	private StreamUtils(){}
	
	public static String readStream(InputStream is){
		try {
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			byte[] buffer=new byte[1024];
			int hasRead=0;
			
			// The chunks are collected first and decoded once with the platform charset, so a
			// multibyte character split across 1024-byte reads stays whole.
			while((hasRead=is.read(buffer))>0){
				bos.write(buffer,0,hasRead);
			}
			return bos.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null on a read error, so callers must check for it.
		return null;
	}
}
