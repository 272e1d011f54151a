/*
 * Copies a remote image into a shareImg folder on external storage, so that Weibo's upload call
 * can be given a local file path. The file is named from the current time with a .png extension,
 * whatever the content actually is. The full local path is returned, or null on any failure.
 */
package com.android.sina;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadUtils {

	/*
	 * 此方法主要是将文件下载下来，运用与新浪微博的分享
	 */
	public static String download(String Imgurl){
		try {
			URL url=new URL(Imgurl);
			InputStream is=url.openStream();
			// The folder is created on first use, and mkdirs also creates any missing parents.
			File file=new File(Environment.getExternalStorageDirectory()+File.separator+"shareImg"+File.separator);
			if(!file.exists()){
				file.mkdirs();
			}
			// The name runs to the millisecond on the 24-hour clock, so downloads a moment apart get
			// their own files.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
			String name=sdf.format(new Date());
			FileOutputStream fos=new FileOutputStream(file.getAbsolutePath()+File.separator+name+".png");
			byte buffer[]=new byte[1024];
			int len=0;
			// Copies in 1024-byte chunks until read reports end of stream with -1.
			while((len=is.read(buffer))!=-1){
				fos.write(buffer, 0, len);
			}
			is.close();
			fos.close();
			System.out.println("file.getAbsolutePath()+File.separator+name="+file.getAbsolutePath()+File.separator+name);
			return file.getAbsolutePath()+File.separator+name+".png";
		} catch (Exception e) {
			System.out.println("下载："+e.toString());
			// Any failure, such as a bad URL, no network or unwritable storage, ends here, and
			// ShareDialog then falls back to a text-only post.
			return null;
		}
	}
}
