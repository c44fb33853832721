/*
 * Holds this app's custom permission names as string constants in the nested permission class, so
 * code can refer to them by field instead of by literal.
 */
package com.brasaza.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.brasaza.app.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.brasaza.app.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.brasaza.app.permission.MIPUSH_RECEIVE";
    public static final String RECEIVE_MSG = "com.brasaza.app.permission.RECEIVE_MSG";
    public static final String app = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.lxt.app";
  }
}
