package com.brasaza.app.social.adapters;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Shows local photos by path through the shared ImageLoader, which is set up for memory-only
 * caching.
 */
public class DeletePhotoAdapter extends PhotoShowerAdapter {

    public DeletePhotoAdapter(Context context, ArrayList<String> photoPaths) {
        super(context, photoPaths);

        //配置图片下载配置参数
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build();

        // ImageLoader ignores init on an instance that is already set up, so it is destroyed
        // first. This replaces the configuration for every other user of the singleton.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void downloadPhotoAsync(int position) {
        try {
            String path = photosPath.get(position);
            ImageLoader.getInstance().displayImage("file://" + path, imageViews.get(position));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
