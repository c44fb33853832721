/*
 * Keeps a small local cache of topics and their comments in shared preferences, and each topic's
 * cover as a JPEG on external storage. saveTopic appends the topic to a JSON list under KEY_TOPICS
 * and writes its bitmap to a file named by the ID. getTopic returns the list's last element, the
 * topic saved most recently, and getTopicCoverFile rebuilds the same path. Comments live in a
 * TreeMap from topic ID to comment list under KEY_TOPIC_COMMENTS. Stored JSON that fails to parse
 * is printed and treated as no cache.
 */
package com.brasaza.app.ui.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.google.gson.reflect.TypeToken;
import com.telmenex.base.util.GsonUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.klicenservice.model.Comment;
import com.telmenex.klicenservice.model.Topic;
import com.telmenex.logex.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TopicUtils {
    public static final String KEY_TOPICS = "KEY_TOPICS";
    public static final String KEY_TOPIC_COMMENTS = "KEY_TOPIC_COMMENTS";
    private static final String TAG = "TopicUtils";

    public static void saveTopic(Context context, Topic topic, Bitmap bitmap) {
        // Topics without a nonzero ID or a bitmap are ignored, so a list entry and a cover file
        // are written together.
        if (topic == null || topic.getId() == 0 || bitmap == null) return;
        List<Topic> list = null;
        String str = SharePreferenceUtil.get(context, KEY_TOPICS);
        if (str != null) {
            try {
                list = GsonUtil.obj(str, new TypeToken<ArrayList<Topic>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (list == null) list = new ArrayList<>();

        // Trimming happens before the add, so the list can reach 11: 12 stored topics drop to 10,
        // then a new ID makes 11.
        while (list.size() > 10) {
            list.remove(0);
        }

        // Removing an earlier entry with the same ID moves a re-saved topic to the end, where
        // getTopic looks.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == topic.getId())
                list.remove(i);
        }
        list.add(topic);
        // The list is written before the image, so a failed image write leaves the topic listed
        // without a cover file.
        SharePreferenceUtil.put(context, KEY_TOPICS, GsonUtil.json(list));
        saveCoverToFile(topic, bitmap);
    }

    public static Topic getTopic(Context context) {
        Topic topic = null;
        List<Topic> list = null;
        String str = SharePreferenceUtil.get(context, KEY_TOPICS);
        if (str != null) {
            try {
                list = GsonUtil.obj(str, new TypeToken<ArrayList<Topic>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (list != null && !list.isEmpty()) {
            topic = list.get(list.size() - 1);
        }
        return topic;
    }

    // 存储Bitmap
    private static void saveCoverToFile(Topic topic, Bitmap bitmap) {
        // The file name is the topic id, e.g. id 7 gives Telmenex/topics/7.jpg on external storage.
        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Telmenex/topics");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, topic.getId() + ".jpg");
        if (file.exists() && file.isFile()) {
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress or flush throws.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static File getTopicCoverFile(Context context, Topic topic) {
        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Telmenex/topics");
        // No file is created or checked here; it exists only if saveCoverToFile wrote it.
        return new File(dir, topic.getId() + ".jpg");
    }

    public static void saveTopicComment(Context context, Topic topic, List<Comment> list) {
        if (topic == null || topic.getId() == 0 || list == null || list.isEmpty()) return;

        TreeMap<Integer, List<Comment>> treeMap = null;

        String str = SharePreferenceUtil.get(context, KEY_TOPIC_COMMENTS);
        if (str != null) {
            try {
                treeMap = GsonUtil.obj(str, new TypeToken<TreeMap<Integer, List<Comment>>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (treeMap == null) treeMap = new TreeMap<>();

        // TreeMap order drops the lowest topic IDs, not the oldest saves: keys 3 to 14 lose 3 and
        // 4, and adding 20 leaves 11 entries.
        while (treeMap.size() > 10) {
            treeMap.remove(treeMap.firstKey());
        }

        // Saving an ID already present replaces its comment list without growing the map.
        treeMap.put(topic.getId(), list);
        SharePreferenceUtil.put(context, KEY_TOPIC_COMMENTS, GsonUtil.json(treeMap));
    }

    public static List<Comment> getTopicComment(Context context, Topic topic) {
        if (topic == null || topic.getId() == 0) return null;

        TreeMap<Integer, List<Comment>> treeMap = null;

        String str = SharePreferenceUtil.get(context, KEY_TOPIC_COMMENTS);
        if (str != null) {
            try {
                treeMap = GsonUtil.obj(str, new TypeToken<TreeMap<Integer, List<Comment>>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A missing or unreadable cache gives null, the same result as an ID with no saved
        // comments.
        if (treeMap == null) return null;

        List<Comment> list = null;
        try {
            list = treeMap.get(topic.getId());
        } catch (Exception e) {
            Log.e(TAG, "转化异常 ", e);
        }

        return list;
    }
}
