/*
 * Runs the Community tab's flows against the stub server with two accounts: the logged-in user and
 * a neighbour whose questions, comments and praise are seeded on the server. Each test starts on
 * the main screen with the tab already open. Views are found by their visible text through
 * withText, and row climbs from a view to its list row. Tests wait on text or server records
 * rather than on fixed delays. The tall-screen qualifier keeps whole lists laid out, so text
 * searches also reach rows further down.
 */
package community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.community.CommunitySearchActivity;
import com.brasaza.app.ui.community.PostQuestionActivity;
import com.brasaza.app.ui.community.preview.ImagePreviewActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.maink7.fragment.TopicCommentDialog;
import com.brasaza.app.ui.topick7.TopicsK7Activity;
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity;
import com.brasaza.app.widget.BottomAlert;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Screens;
import start.StartCase;
import stubserver.Accounts;

/** The Community tab's jobs: ask, search, topics, a topic's votes and comments (a tall screen shows whole lists). */
@Config(qualifiers = "h2400dp")
public class CommunityTest extends StartCase {

    /**
     * Static, so it keeps counting across the tests of one run and each test's accounts get new
     * phone numbers.
     */
    private static int nextPhone = 10;
    private Accounts.User user;
    private Accounts.User other;
    private MainK7Activity main;

    @Before
    public void logIn() throws Exception {
        // With nextPhone at 10, the user gets 13681000010 and the counter moves to 11, so the
        // other account gets 13682000011.
        String phone = "136810000" + (nextPhone++);
        user = server.accounts().add("c" + phone, phone, "secret00");
        other = server.accounts().add("o" + phone, "136820000" + nextPhone, "secret00");
        other.nickname = "邻居老李";
        main = loginByPhoneAndPassword(phone, "secret00");
        // This first tap opens the tab; askQuestion shows that a second tap opens the question
        // form.
        screens.click(main.findViewById(R.id.ll_community));
    }

    /** The first shown view under root whose text holds the words. */
    public static TextView withText(View root, String words) {
        // Searches depth-first in child order and skips any hidden view with its whole subtree, so
        // the result is the first visible match, or null if there is none.
        if (root == null || !root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(words)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView withText(Activity activity, String words) {
        TextView v = withText(activity.getWindow().getDecorView(), words);
        // This overload fails the test instead of returning null, and lists every text on the
        // screen to show what was there.
        if (v == null) throw new AssertionError("no \"" + words + "\" in " + Screens.texts(activity));
        return v;
    }

    /** The list row that holds the view. */
    public static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // Reached once the loop above stops at a direct child of a RecyclerView, which is the row.
        // The loop has no other stop, so the view must lie inside such a list.
        return view;
    }

    /** The view itself or its nearest parent that reacts to a tap. */
    public static View tappable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // Reached once the loop finds a view with a click listener; the view or one of its
        // ancestors must have one.
        return view;
    }

    private void waitForText(Activity activity, String words) throws Exception {
        // Waits up to 8 seconds for the text to appear anywhere visible, for screens that fill in
        // after a server answer.
        screens.waitFor(() -> withText(activity.getWindow().getDecorView(), words) != null, 8000);
    }

    @Test
    public void askQuestion() throws Exception {
        // A second tap on the Community tab opens the question form.
        screens.click(main.findViewById(R.id.ll_community));
        PostQuestionActivity post = screens.await(PostQuestionActivity.class);
        screens.type(post.findViewById(R.id.et_title), "冬天怎么给电瓶保温");
        screens.type(post.findViewById(R.id.et_content), "车停在室外");
        // The counter shows the typed title length against the limit of 30; this title has 9
        // characters.
        assertEquals("9/30", ((TextView) post.findViewById(R.id.tv_title_input_hint)).getText().toString());
        // The first child of the menu bar is the send action.
        screens.click(((ViewGroup) post.findViewById(R.id.ll_menu)).getChildAt(0));
        // Waits both for the server to store the question and for the main screen to list it, so
        // the checks below see the finished state.
        screens.waitFor(() -> !server.community().questions().isEmpty() && withText(main.getWindow().getDecorView(), "冬天怎么给电瓶保温") != null, 8000);

        JsonObject sent = server.community().questions().get(0);
        assertEquals("冬天怎么给电瓶保温", sent.get("title").getAsString());
        assertEquals("车停在室外", sent.get("content").getAsString());
        assertEquals("内容发布成功", ShadowToast.getTextOfLatestToast());
        // Sending successfully closes the form.
        assertTrue(post.isFinishing());
        withText(main, "冬天怎么给电瓶保温");
    }

    @Test
    public void blankTitleCannotBeSent() throws Exception {
        screens.click(main.findViewById(R.id.ll_community));
        PostQuestionActivity post = screens.await(PostQuestionActivity.class);
        // Three spaces count as 3/30 but leave send disabled; a real title then enables it.
        screens.type(post.findViewById(R.id.et_title), "   ");
        View send = ((ViewGroup) post.findViewById(R.id.ll_menu)).getChildAt(0);
        assertFalse(send.isEnabled());
        assertEquals("3/30", ((TextView) post.findViewById(R.id.tv_title_input_hint)).getText().toString());
        screens.type(post.findViewById(R.id.et_title), "胎压多少合适");
        assertTrue(send.isEnabled());
    }

    @Test
    public void everyQuestionShowsOnce() throws Exception {
        // the user's own questions, and another's unanswered one that brings the 邀你回答 block
        for (int i = 1; i <= 6; i++) server.community().addQuestion(user, "我的第" + i + "问", "");
        // Six of the user's own questions plus one unanswered question from the other account,
        // which brings the 邀你回答 block. The user's own questions must still be listed once each.
        server.community().addQuestion(other, "谁来答我", "");
        // pull the list down to load it again
        View tab = fragment(main, com.brasaza.app.ui.maink7.fragment.CommunityFragment.class).getView();
        View pull = tab.findViewById(R.id.swipe_refresh_layout);
        long t = android.os.SystemClock.uptimeMillis();
        // A synthetic pull: DOWN at y 100, then two MOVEs and an UP at y 1500, all with the same
        // times, drags the refresh layout far enough to reload.
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 100, a == MotionEvent.ACTION_DOWN ? 100 : 1500, 0));
        }
        View list = tab.findViewById(R.id.recycler_view);
        screens.waitFor(() -> withText(list, "我的第1问") != null && withText(list, "邀你回答") != null, 8000);
        List<String> texts = Screens.texts(list);
        // Collections.frequency counts exact matches, so each title must appear exactly once
        // across all sections of the list.
        for (int i = 1; i <= 6; i++) assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "我的第" + i + "问"));
    }

    @Test
    public void searchWithHistory() throws Exception {
        server.community().addTopic(json("title", "\"冬季自驾去哪儿\"", "content", "\"冬季自驾去哪儿\""));
        server.community().addQuestion(other, "冬季胎什么时候换", "");
        server.community().addQuestion(other, "保养周期", "");
        screens.click(main.findViewById(R.id.img_search));
        CommunitySearchActivity search = screens.await(CommunitySearchActivity.class);
        // Typing alone searches. Matching questions and topics appear with their 0个讨论 and 0个回答
        // counts, and the question without the word must not appear.
        screens.type(search.findViewById(R.id.ed_search), "冬季");
        waitForText(search, "冬季胎什么时候换");
        withText(search, "冬季自驾去哪儿");
        withText(search, "0个讨论");
        withText(search, "0个回答");
        assertTrue(withText(search.getWindow().getDecorView(), "保养周期") == null);

        // "搜索" keeps the words; an empty box shows them as history, and a tap on them searches again.
        screens.click(search.findViewById(R.id.tv_search));
        screens.type(search.findViewById(R.id.ed_search), "");
        screens.click(row(withText(search, "冬季")));
        assertEquals("冬季", ((TextView) search.findViewById(R.id.ed_search)).getText().toString());
        waitForText(search, "冬季胎什么时候换");

        // A topic found opens its detail.
        screens.click(row(withText(search, "冬季自驾去哪儿")));
        TopicDetailK7Activity detail = screens.await(TopicDetailK7Activity.class);
        waitForText(detail, "冬季自驾去哪儿");
    }

    @Test
    public void allTopics() throws Exception {
        server.community().addTopic(json("title", "\"洗车\"", "content", "\"你多久洗一次车\"", "photo", "\"\""));
        server.community().addTopic(json("title", "\"加油\"", "content", "\"92还是95\"", "photo", "\"\""));
        screens.click(main.findViewById(R.id.img_total));
        TopicsK7Activity topics = screens.await(TopicsK7Activity.class);
        waitForText(topics, "92还是95");
        List<String> texts = Screens.texts(topics);
        // The topic added second is listed before the first one.
        assertTrue(texts.toString(), texts.indexOf("92还是95") < texts.indexOf("你多久洗一次车"));
        screens.click(row(withText(topics, "你多久洗一次车")));
        TopicDetailK7Activity detail = screens.await(TopicDetailK7Activity.class);
        waitForText(detail, "你多久洗一次车");
    }

    /** Opens the topic from the list of all topics. */
    private TopicDetailK7Activity openTopic(String content) throws Exception {
        // Shared by the topic tests: opens the all-topics list, taps the row with the content and
        // waits until the detail shows it.
        screens.click(main.findViewById(R.id.img_total));
        TopicsK7Activity topics = screens.await(TopicsK7Activity.class);
        waitForText(topics, content);
        screens.click(row(withText(topics, content)));
        TopicDetailK7Activity detail = screens.await(TopicDetailK7Activity.class);
        waitForText(detail, content);
        return detail;
    }

    @Test
    public void topicVoteAndCommentOrder() throws Exception {
        int topic = server.community().addTopic(json("title", "\"自动挡\"", "content", "\"自动挡好还是手动挡好\"",
                "photo", "\"\"", "photo_detail", "\"\"",
                "topic_vote", "[{\"vote_name\": \"自动挡\", \"photo\": \"\"}, {\"vote_name\": \"手动挡\", \"photo\": \"\"}]")).get("id").getAsInt();
        // The earlier comment gets a praise, so the default order and time order put the two
        // comments opposite ways round.
        int first = server.community().addComment(other, topic, null, "先到的评论");
        server.community().addComment(other, topic, null, "后到的评论");
        server.community().praise(other, first);
        TopicDetailK7Activity detail = openTopic("自动挡好还是手动挡好");
        waitForText(detail, "后到的评论");
        List<String> texts = Screens.texts(detail);
        assertTrue("most praised first: " + texts, texts.indexOf("先到的评论") < texts.indexOf("后到的评论"));
        // Switching to time order reloads the list. The wait checks for the new order, not just
        // for any text.
        screens.click(detail.findViewById(R.id.tv_order_time));
        screens.waitFor(() -> {
            List<String> t = Screens.texts(detail);
            return t.indexOf("后到的评论") >= 0 && t.indexOf("后到的评论") < t.indexOf("先到的评论");
        }, 8000);
        texts = Screens.texts(detail);
        assertTrue("newest first: " + texts, texts.indexOf("后到的评论") < texts.indexOf("先到的评论"));

        // The negative vote asks for confirmation first. Afterwards each option shows its count
        // and share: one vote out of one is 100%, and the other option has 0 and 0%.
        screens.click(detail.findViewById(R.id.wb_negative));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText(detail, "票");
        assertEquals("手动挡（1票100%）", ((TextView) detail.findViewById(R.id.tv_negative)).getText().toString());
        assertEquals("自动挡（0票0%）", ((TextView) detail.findViewById(R.id.tv_positive)).getText().toString());
    }

    @Test
    public void commentPraiseDeleteReport() throws Exception {
        int topic = server.community().addTopic(json("title", "\"停车\"", "content", "\"小区停车难吗\"",
                "photo", "\"\"", "photo_detail", "\"\"")).get("id").getAsInt();
        int theirs = server.community().addComment(other, topic, null, "车位太少了");
        TopicDetailK7Activity detail = openTopic("小区停车难吗");
        waitForText(detail, "车位太少了");

        // comment on the topic
        screens.click(detail.findViewById(R.id.bottom).findViewById(R.id.et_content));
        TopicCommentDialog dialog = fragment(detail, TopicCommentDialog.class);
        screens.type(view(dialog, R.id.et_content), "晚上九点后就没位了");
        screens.click(view(dialog, R.id.btn_send));
        waitForText(detail, "晚上九点后就没位了");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // praise the other's comment
        View theirRow = row(withText(detail, "车位太少了"));
        screens.click(theirRow.findViewById(R.id.ll_praise));
        screens.waitFor(() -> server.community().praisedBy(theirs).contains(user), 5000);
        assertTrue(server.community().praisedBy(theirs).contains(user));
        // The praise count on the row shows 1 without the list being reloaded.
        assertEquals("1", ((TextView) theirRow.findViewById(R.id.tv_praise_num)).getText().toString());
        // another's comment offers report, not delete
        screens.click(theirRow.findViewById(R.id.img_menu));
        BottomAlert alert = fragment(detail, BottomAlert.class);
        // On another user's comment, the menu offers report but no delete.
        assertTrue(withText(alert.getView(), "删除") == null);
        screens.click(withText(alert.getView(), "举报"));
        screens.waitFor(() -> !server.community().reporters(theirs).isEmpty(), 5000);
        assertTrue(server.community().reporters(theirs).contains(user));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        // delete my own
        View mine = row(withText(detail, "晚上九点后就没位了"));
        screens.click(mine.findViewById(R.id.img_menu));
        // By now more than one BottomAlert can be in the manager, so the last fragment added, the
        // newest, is taken.
        BottomAlert mineAlert = (BottomAlert) detail.getSupportFragmentManager().getFragments().get(detail.getSupportFragmentManager().getFragments().size() - 1);
        screens.click(withText(mineAlert.getView(), "删除"));
        screens.waitFor(() -> withText(detail.getWindow().getDecorView(), "晚上九点后就没位了") == null, 5000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        withText(detail, "车位太少了");
        // reopened, the topic neither lists nor counts it
        detail.finish();
        screens.await(TopicsK7Activity.class).finish();
        TopicDetailK7Activity again = openTopic("小区停车难吗");
        waitForText(again, "车位太少了");
        assertTrue(withText(again.getWindow().getDecorView(), "晚上九点后就没位了") == null);
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_all_answer_num)).getText().toString());
    }

    @Test
    public void previewAndSavePicture() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        // The picture's address is the stub server's URL plus the path addPicture returns; the
        // comment then carries it.
        String url = server.url() + server.community().addPicture(png.toByteArray());
        int topic = server.community().addTopic(json("title", "\"晒车\"", "content", "\"晒晒你的爱车\"",
                "photo", "\"\"", "photo_detail", "\"\"")).get("id").getAsInt();
        server.community().addComment(other, topic, null, "我的新车", url);
        TopicDetailK7Activity detail = openTopic("晒晒你的爱车");
        waitForText(detail, "我的新车");
        screens.click(row(withText(detail, "我的新车")).findViewById(R.id.iv_comment_image));
        ImagePreviewActivity preview = screens.await(ImagePreviewActivity.class);
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_index_title)).getText().toString());
        // the full picture, where the list shows its thumbnail
        assertEquals(java.util.Collections.singletonList(url), java.util.Arrays.asList(preview.getIntent().getStringArrayExtra("extra_data")));
        assertEquals(1, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.vp_image)).getAdapter().getCount());

        // a long press on the loaded picture saves it to the gallery: a new JPEG among MediaStore's images
        android.widget.ImageView picture = (android.widget.ImageView) ((ViewGroup) preview.findViewById(R.id.vp_image)).getChildAt(0);
        // The long press can only act once the image has loaded.
        screens.waitFor(() -> picture.getDrawable() != null, 8000);
        // Robolectric's resolver has no media provider: the picture's next id gets a stream to write to
        android.content.ContentResolver gallery = preview.getApplicationContext().getContentResolver();
        shadowOf(gallery).setNextDatabaseIdForInserts(6);
        shadowOf(gallery).registerOutputStream(android.net.Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"),
                new java.io.ByteArrayOutputStream());
        long down = android.os.SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        // The DOWN alone starts the long press. The wait ends when the save menu fragment appears,
        // and only then is the UP sent.
        screens.waitFor(() -> !preview.getSupportFragmentManager().getFragments().isEmpty(), 3000);
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        screens.settle();
        screens.click(withText(fragment(preview, BottomAlert.class).getView(), "保存"));
        screens.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The last insert into the resolver is the saved picture: a row in external images with
        // JPEG type and a display name starting with IMG_.
        List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> inserts = shadowOf(gallery).getInsertStatements();
        org.robolectric.shadows.ShadowContentResolver.InsertStatement saved = inserts.get(inserts.size() - 1);
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("image/jpeg", saved.getContentValues().getAsString("mime_type"));
        assertTrue(saved.getContentValues().getAsString("_display_name").startsWith("IMG_"));
    }
}
