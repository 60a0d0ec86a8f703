/*
 * Wraps android.util.Log's verbose, error, debug, info and warning calls behind one static switch,
 * so every message sent through these methods stops when version is false.
 */
package com.galdarix.uhome.utils;

import android.util.Log;

/**
 * FileName:LogUtil Description:工具类，用来打印，在某个版本的时候，需要将版本的信息修改为false
 */
public class LogUtil {

  /**
   * Can be changed at run time; each call reads it when it logs.
   */
  public static boolean version = true;

  public static void V(String tag, String msg) {
    if (version) {
      Log.v(tag, msg);
    }
  }

  public static void E(String tag, String msg) {
    if (version) {
      Log.e(tag, msg);
    }
  }

  public static void D(String tag, String msg) {
    if (version) {
      Log.d(tag, msg);
    }
  }

  public static void I(String tag, String msg) {
    if (version) {
      Log.i(tag, msg);
    }
  }

  public static void W(String tag, String msg) {
    if (version) {
      Log.w(tag, msg);
    }
  }
}
