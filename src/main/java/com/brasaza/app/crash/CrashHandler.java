/*
 * Installs a process-wide handler for uncaught exceptions. The handler shows a blocking dialog
 * that offers to report the crash through Umeng analytics, then kills the process. getInstance
 * returns a lazily created singleton, and init must then be called with a Context; init stores the
 * context used to build the dialog and registers the handler.
 */
package com.brasaza.app.crash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    private Context context;  
  
    private static CrashHandler crashHandler;  
      
    private CrashHandler(){}  
      
    /**
     * Synchronized so that two concurrent first calls cannot create two instances.
     */
    public static synchronized CrashHandler getInstance(){  
        if (crashHandler != null) {  
            return crashHandler;  
        }else{  
            crashHandler = new CrashHandler();  
            return crashHandler;  
        }  
          
    }  
      
    public void init(Context context){  
        this.context=context;  
        // This replaces the existing default handler, and that handler is not called for later
        // crashes.
        Thread.setDefaultUncaughtExceptionHandler(this);  
    }

    public void uncaughtException(Thread thread, final Throwable ex) {  
        ex.printStackTrace();
        // The dialog runs on a new thread with its own Looper, because the crashing thread may not
        // be able to do UI work. Looper.loop keeps that thread handling dialog events until a
        // button kills the process.
        new Thread(){
            public void run() {
                try{
                    Looper.prepare();
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setCancelable(false)
                            .setMessage("程序崩溃了,是否上传日志？")
                            .setPositiveButton("上传", new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MobclickAgent.reportError(context, ex);
                                    MobclickAgent.onKillProcess(context);//友盟的 页面统计方法+++++++++++++++++++
                                    Process.killProcess(Process.myPid());
                                }
                            })
                            .setNeutralButton("退出", new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MobclickAgent.onKillProcess(context);//友盟的 页面统计方法+++++++++++++++++++
                                    Process.killProcess(Process.myPid());
                                }
                            })
                            .create();
                    // The system-alert window type lets the dialog appear without an activity
                    // window behind it.
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                    Looper.loop();
                }catch(Exception e){
                    e.printStackTrace();
                    Process.killProcess(Process.myPid());
                }
            }
        }.start();
      
    }  
}
