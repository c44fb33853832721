/*
 * Groups the device's images into albums on a background thread and hands the list to a listener
 * on the UI thread. doInBackground calls getPhotoAlbumList. That method runs buildImagesBucketList
 * to query the external MediaStore and fill bucketList by bucket id, then copies the map's values
 * into a list. onPostExecute passes that list to the listener given at construction. AsyncTask
 * runs an instance only once, and clear drops the collections afterwards.
 */
package com.brasaza.photogallery.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.brasaza.photogallery.models.PhotoAlbum;
import com.brasaza.photogallery.models.PhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoAlbumHelper extends AsyncTask<Object, Object, List<PhotoAlbum>>
{
    public static final String TAG = PhotoAlbumHelper.class.getName();

    private Context context;

    private ContentResolver contentResolver;

    private List<HashMap<String, String>> albumList;

    /**
     * One album per MediaStore bucket id. Because this is a HashMap, the order of albums in the
     * result is not the query order.
     */
    private HashMap<String, PhotoAlbum> bucketList;

    private OnGetAlbumCompletedListener listener;

    public PhotoAlbumHelper(Context context, OnGetAlbumCompletedListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.contentResolver = this.context.getContentResolver();
        albumList = new ArrayList<HashMap<String, String>>();
        bucketList = new HashMap<String, PhotoAlbum>();
    }

    private void buildImagesBucketList()
    {
        String columns[] = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        // 得到一个游标
        Cursor cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // An empty query result skips the loop and yields no albums.
        if (cur.moveToFirst())
        {
            // 获取指定列的索引
            int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);

            do
            {
                // 获取图片的path,当文件名不为空时才加入相册
                try
                {
                    // Keeps a row only if the file name between the last '/' and the last '.' is
                    // non-empty once spaces are removed. "/DCIM/a b.jpg" gives "ab" and is kept;
                    // "/DCIM/ .jpg" gives "" and is skipped. A null path, or one whose last '.'
                    // comes before its last '/', throws, and the catch skips that row.
                    if (cur.getString(photoPathIndex)
                            .substring(cur.getString(photoPathIndex).lastIndexOf("/") + 1,
                                    cur.getString(photoPathIndex).lastIndexOf(".")).replaceAll(" ", "")
                            .length() > 0)
                    {
                        String _id = cur.getString(photoIDIndex);
                        String path = cur.getString(photoPathIndex);
                        String bucketName = cur.getString(bucketDisplayNameIndex);
                        String bucketId = cur.getString(bucketIdIndex);

                        PhotoAlbum bucket = bucketList.get(bucketId);
                        // The first image of a bucket creates its album, named from that row's
                        // bucket display name. Later images only append, so each album keeps the
                        // query's date-modified descending order.
                        if (bucket == null)
                        {
                            bucket = new PhotoAlbum();
                            bucketList.put(bucketId, bucket);
                            bucket.setImages(new ArrayList<PhotoItem>());
                            bucket.setName(bucketName);
                        }

                        PhotoItem imageItem = new PhotoItem();
                        imageItem.setId(_id);
                        imageItem.setPath(path);
                        bucket.getImages().add(imageItem);
                    }
                }
                catch (Exception e)
                {
                }
            } while (cur.moveToNext());
        }
        // 关闭游标
        cur.close();
    }

    /**
     * Re-queries on every call and adds to the same bucketList. Calling it twice on one instance
     * therefore adds every image to its album again.
     */
    public List<PhotoAlbum> getPhotoAlbumList()
    {
        buildImagesBucketList();

        List<PhotoAlbum> photoAlbums = new ArrayList<PhotoAlbum>();
        Iterator<Map.Entry<String, PhotoAlbum>> itr = bucketList.entrySet().iterator();
        while (itr.hasNext())
        {
            Map.Entry<String, PhotoAlbum> entry = itr.next();
            photoAlbums.add(entry.getValue());
        }

        return photoAlbums;
    }

    /**
     * Empties and nulls both collections and swallows any exception. Call it only once no further
     * build is needed, since bucketList is null afterwards.
     */
    public void clear()
    {
        try
        {
            albumList.clear();
            albumList = null;
            bucketList.clear();
            bucketList = null;
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    protected List<PhotoAlbum> doInBackground(Object... params)
    {
        // Runs off the UI thread, so the MediaStore query doesn't block it.
        return getPhotoAlbumList();
    }

    @Override
    protected void onPostExecute(List<PhotoAlbum> result)
    {
        super.onPostExecute(result);
        // Runs on the UI thread. The constructor doesn't check listener for null.
        listener.completed(result);
    }

    public interface OnGetAlbumCompletedListener
    {
        public void completed(List<PhotoAlbum> photoAlbumList);
    }

}
