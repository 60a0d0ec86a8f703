package com.galdarix.uhome.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	
	/**
	 * 
	 * @param context 上下文
	 * @param file sharedPreference的文件名
	 * @param key
	 * @param value
	 */
	public static void savePreference(Context context,String file,String key,String value){
		// MODE_PRIVATE keeps the file readable only by this app.
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		// commit writes synchronously, and its boolean result is ignored here.
		edit.commit();
	}

	/**
	 * 
	 * @param context 上下文
	 * @param file  sharedPreference的文件名
	 * @param key
	 * @return 保存的值，没有则为空字符串
	 */
	public static String getPreference(Context context,String file,String key){
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// An absent key returns "", so "" cannot be told apart from a stored empty value.
		return sp.getString(key, "");
		
	}
	
	/**
	 * 清空sharedperference
	 * @param context 上下文
	 * @param file  sharedPreference的文件名
	 */
	public static void clearPreference(Context context,String file ){
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Removes every key in the file, not just one.
		edit.clear();
		edit.commit();
	}
	
}
