/*
 * Saves a byte array to the root of mounted external storage as a .png file, and reads any file
 * back whole into a byte array. Saving takes a bare name, while reading takes a full path: saving
 * "avatar" writes <root>/avatar.png, and reading it back needs that full path. Errors are printed
 * and swallowed.
 */
package com.galdarix.uhome.shared;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SharedSDCardUtil {

	
	/**
	 * 在SD卡上保存文件
	 * @param filename 文件名
	 * @param buffer 文件字节流内容
	 */
	public static void saveSDCardData(String filename,byte buffer[]){
		FileOutputStream fOut = null;
		// Nothing is written, and no error is reported, when storage is not mounted.
		if (getSDCardPath() == null) {//SD卡不存在，无处保存
			return;
		}
		String path = getSDCardPath()+ "/" + filename + ".png";
		File file = new File(path);
		try {
			// Returns false for an existing file, which the stream below then truncates and
			// overwrites.
			file.createNewFile();
			fOut = new FileOutputStream(file);
			fOut.write(buffer);
			fOut.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * 获取SD卡上的内容文件
	 * @param filename 获取SD卡上的文件的绝对路径
	 * @return 文件内容
	 */
	public static byte[] getSDCardData(String filename){
		FileInputStream fin = null;
		byte[] data = null;
		try {
			fin = new FileInputStream(filename);
			data = new byte[fin.available()];
			fin.read(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Null if the file cannot be opened; if reading fails after allocation, the array sized by
		// available() is returned as allocated.
		return data;
	}
	
	private static String getSDCardPath(){
		File sdcardDir = null; 
        //判断SD卡是否存在 
        boolean sdcardExist = Environment.getExternalStorageState().equals( 
                                            Environment.MEDIA_MOUNTED);   
        if(sdcardExist){    
            sdcardDir = Environment.getExternalStorageDirectory();
        } 
        // When storage is not mounted, sdcardDir stays null and so does the path.
        return sdcardDir == null ? null : sdcardDir.toString();
	}
}
