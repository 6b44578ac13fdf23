/*
 * Keeps cached files in one directory chosen at construction: a named folder on mounted external
 * storage, or else the app's internal cache directory. Strings are written to and read back from
 * files in that directory by name. getCacheFile maps a key to a file there, and clear deletes the
 * directory's entries.
 */
package com.app.base.util.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.app.base.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 文件缓存
 */
public class FileCache{
	private File directory;

	/**
	 * 构建文件缓存
	 * @param context 上下文
	 * @param dir 存储位置
	 */
	public FileCache(Context context, String dir){
		// External storage is used only when its state equals MEDIA_MOUNTED; any other state,
		// including read-only, falls back to the cache directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			directory = new File(Environment.getExternalStorageDirectory(), dir);
		}else{
			// In this fallback the dir argument is ignored, so clear empties the app's whole cache
			// directory.
			directory = context.getCacheDir();
		}
		if (!directory.exists()) directory.mkdirs();
	}

	public File getCacheFile(String name){
		// The key's hashCode in decimal becomes the file name, so equal keys always map to the
		// same file.
		String filename = String.valueOf(name.hashCode());
		return new File(directory, filename);
	}

	public void clear(){
		File[] files = directory.listFiles();
		// listFiles returns null when the directory is missing or unreadable, leaving nothing to
		// delete.
		if (files == null) return;
		for (File f : files)
			f.delete();
	}
	public void writeString(String str, String filename){
		File file = new File(directory, filename);
		try {
			if (!file.exists()) file.createNewFile();
			try (FileOutputStream outStream = new FileOutputStream(file)) {
				outStream.write(str.getBytes());
			}
		} catch (Exception e) {
			LogUtil.e("log","FileCache -- writeStrToFile Exception",e);
		}
	}
	public  String readString(String filename){
		String res = "";
		// A null name, a missing file or any exception all yield the empty string.
		if(filename==null) return res;
        try{
        	File file = new File(directory,filename);
    		if(!file.exists()) return "";
        	try (FileInputStream fin = new FileInputStream(file)) {
                int length = fin.available();
                byte [] buffer = new byte[length];
                fin.read(buffer);
                // The whole content is read into one buffer sized by available() and decoded as
                // UTF-8.
                res = EncodingUtils.getString(buffer, "UTF-8");
            }
        }catch(Exception e){ 
			LogUtil.e("log","FileCache -- readStrFromFile Exception",e);
        }
     return res;
	}

	
	/**
	 * 获取外部存储的可用空间
	 * @return long byte
	 */
	public static long getAvailableSpace(){   
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());     
		long blockSize = stat.getBlockSize();   
		long availableBlocks = stat.getAvailableBlocks();   
		 // Both factors are long, so the product of available blocks and block size is not limited
		 // to the int range; for example, 1000 blocks of 4096 bytes give 4096000.
		 return availableBlocks*blockSize;  
	}



}
