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
			// All downloads go into one shareImg folder on external storage; mkdirs creates any
			// missing parents.
			File file=new File(Environment.getExternalStorageDirectory()+File.separator+"shareImg"+File.separator);
			if(!file.exists()){
				file.mkdirs();
			}
			// The name has one-second resolution and uses the 12-hour hh field, so two downloads
			// in the same second, or twelve hours apart, write to the same file.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
			String name=sdf.format(new Date());
			FileOutputStream fos=new FileOutputStream(file.getAbsolutePath()+File.separator+name+".png");
			byte buffer[]=new byte[1024];
			int len=0;
			while((len=is.read(buffer))!=-1){
				fos.write(buffer, 0, len);
			}
			is.close();
			fos.close();
			// This log line leaves out the .png suffix that the returned path has.
			System.out.println("file.getAbsolutePath()+File.separator+name="+file.getAbsolutePath()+File.separator+name);
			return file.getAbsolutePath()+File.separator+name+".png";
		} catch (Exception e) {
			System.out.println("下载："+e.toString());
			// On any failure the result is null, and callers fall back to a text-only post.
			return null;
		}
	}
}
