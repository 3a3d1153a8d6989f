/*
 * Wraps android.util.Log behind one static switch that init changes for every caller, and prints
 * only while it is true. Messages become text by string concatenation, so a null message prints as
 * "null".
 */
package com.beltetor.library.utils;

import android.util.Log;

/**
 * 
 * 自定义Log输出封装
 */
public class LogUtils {

	/**
	 * 日志开关: true 开始输出日志，false不输出日志
	 */
	private static boolean debug = true;

	public static final String TAG_HTTPDNS = "TAG_HTTPDNS";
	public static final String TAG_HTTPLOG = "TAG_HTTPLOG";

	public static final void init(boolean d) {
		debug = d;
	}

	public static void d(String tagPrefix,Object first){
		if (needPrint()) {
			Log.d(tagPrefix,first+"");
		}
	}

	public static void e(String tagPrefix,Object first){
		if (needPrint()){
			Log.e(tagPrefix,first+"");
		}
	}

	public static void i(String tagPrefix,Object first){
		if (needPrint()){
			Log.i(tagPrefix,first+"");
		}
	}

	public static void test(Object info) {
		if(needPrint()){
			Log.e("测试",info+"");
		}
	}

	public static boolean needPrint(){
		return debug;
	}
}
