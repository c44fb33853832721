/*
 * Fetches an image through Picasso on a fresh thread and passes the bitmap to the listener with an
 * empty message, or null on any failure.
 */
package com.telmenex.base.picasso;

import android.content.Context;
import android.graphics.Bitmap;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.squareup.picasso.Picasso;

public class ImageLoader {
	public static void load(final Context context, final String path, final OnRequestCompletedListener listener){
		try {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// get blocks until the image is loaded, hence the worker thread; the
						// listener also runs on this thread, not on the main one.
						Bitmap bitmap = Picasso.with(context).load(path).get();
						listener.onCompleted(bitmap, "");
					} catch (Exception ex) {
						listener.onCompleted(null, "");
					}
				}
			});
			thread.start();

		} catch (Exception ex){
			listener.onCompleted(null, "");
		}
	}
}
