package com.brasaza.app.social.adapters;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Shows local photos by path through the shared ImageLoader, with memory-only caching
 * options.
 */
public class DeletePhotoAdapter extends PhotoShowerAdapter {

    private final DisplayImageOptions options;

    public DeletePhotoAdapter(Context context, ArrayList<String> photoPaths) {
        super(context, photoPaths);

        //配置图片下载配置参数
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build();

        // ImageLoader ignores init on an instance that is already set up, so the shared
        // configuration is only applied here when no other user has set it up yet.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(config);
        }
    }

    @Override
    public void downloadPhotoAsync(int position) {
        try {
            String path = photosPath.get(position);
            ImageLoader.getInstance().displayImage("file://" + path, imageViews.get(position), options);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
