package com.brasaza.photogallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows one image full screen, from a local file or a web address; a tap closes it.
 */
public class ImagePreviewActivity extends Activity {
    private static final String EXTRA_IMAGE_URI = "imageUri";

    public static void start(Context context, String path) {
        startWithUri(context, "file://" + path);
    }

    public static void startPreviewWebImage(Context context, String url) {
        startWithUri(context, url);
    }

    private static void startWithUri(Context context, String uri) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_IMAGE_URI, uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_preview);

        ImageView imageView = (ImageView) findViewById(R.id.imageView_image_preview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The loader is shared; callers outside the gallery may not have set it up yet.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(this).build());
        }
        imageLoader.displayImage(getIntent().getStringExtra(EXTRA_IMAGE_URI), imageView);
    }
}
