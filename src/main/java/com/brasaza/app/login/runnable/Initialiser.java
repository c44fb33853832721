/*
 * Copies the vehicle_icon.db asset into the app's private files directory on a new background
 * thread, replacing any earlier copy. work stores the context in a static field before starting
 * the thread, and each call starts its own thread.
 */
package com.brasaza.app.login.runnable;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Initialiser implements Runnable{
    private static Context context;

    private Initialiser(){
    }
    
    public static void work(Context context){
        Initialiser.context = context;
        new Thread(new Initialiser()).start();
    }
    
    @Override
    public void run() {
        try (InputStream is = context.getAssets().open("vehicle_icon.db");
             FileOutputStream fos = context.openFileOutput("vehicle_icon.db", Context.MODE_PRIVATE)) {
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while((len = is.read(buffer)) != -1){
                fos.write(buffer, 0, len);
            }
            fos.flush();
            fos.close();;
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
}
