package com.tordero.netschool.utils;

import java.io.IOException;
import java.io.InputStream;

/** 
 * @Description 将InputStream转化成String
 */

public class StreamUtils {
	private StreamUtils(){}
	
	public static String readStream(InputStream is){
		try {
			StringBuilder sb=new StringBuilder();
			byte[] buffer=new byte[1024];
			int hasRead=0;
			
			// Chunks are decoded separately with the platform charset, so a multibyte character
			// split across 1024-byte reads can be garbled.
			while((hasRead=is.read(buffer))>0){
				sb.append(new String(buffer,0,hasRead));
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null on a read error, so callers must check for it.
		return null;
	}
}
