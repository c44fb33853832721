// Stands in for the app's back end: the Community tab's feed (topics with votes and comments, questions with
// answers), recommended topics, questions to answer, and praises.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Topics are an operator's ({@link #addTopic}); questions are the users' ({@link #addQuestion}, for the Q&A
 * endpoints and tests); comments on topics and answers to questions are what the app posts. Feeds list the newest
 * first; votes, praises and who posted are kept per user.
 */
public class Community {

    private final StubServer server;
    private final Map<Integer, JsonObject> topics = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> questions = new LinkedHashMap<>();
    /** Comments on topics and answers to questions, by id; "topic_id" or "question_id" says where. */
    private final Map<Integer, JsonObject> replies = new LinkedHashMap<>();
    private final Map<Integer, Accounts.User> authors = new HashMap<>();
    private final Map<Integer, Set<Accounts.User>> likes = new HashMap<>();
    private final Map<Integer, Map<Accounts.User, Integer>> votes = new HashMap<>();
    private int lastId;

    Community(StubServer server) {
        this.server = server;
        server.on("GET", "/community/list/", this::feed)
                .on("GET", "/community/topic/recommend/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    int size = c.number("size", topics.size());
                    JsonArray list = new JsonArray();
                    for (JsonObject t : newest(topics)) {
                        if (list.size() == size) break;
                        JsonObject o = new JsonObject();
                        o.addProperty("id", t.get("id").getAsString());
                        o.add("title", t.get("title"));
                        o.add("content", t.get("content"));
                        o.addProperty("has_vote", votes.getOrDefault(t.get("id").getAsInt(), new HashMap<>()).containsKey(u));
                        list.add(o);
                    }
                    c.ok(list);
                })
                .on("GET", "/community/invite_questions/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u != null) c.ok(invites(u));
                })
                .on("POST", "/community/topic/comment/", c -> reply(c, "topic_id", topics))
                .on("POST", "/community/answer/", c -> reply(c, "question_id", questions))
                .on("PUT", "/topic/comment/{id}/like/", c -> like(c, true))
                .on("PUT", "/topic/comment/{id}/unlike/", c -> like(c, false))
                .on("POST", "/topic/topic/{id}/topic_vote/", this::vote);
    }

    /** A topic (content, title, photo, photo_detail, is_top, topic_vote: [{vote_name, photo}, ...]); ids are given to it and its options. */
    public JsonObject addTopic(JsonObject fields) {
        JsonObject topic = fields.deepCopy();
        topic.addProperty("id", ++lastId);
        if (!topic.has("topic_vote")) topic.add("topic_vote", new JsonArray());
        for (JsonElement option : topic.getAsJsonArray("topic_vote")) {
            option.getAsJsonObject().addProperty("id", ++lastId);
        }
        topic.addProperty("comment_number", 0);
        topic.addProperty("view_number", 0);
        topic.addProperty("create_time", Call.now());
        topics.put(topic.get("id").getAsInt(), topic);
        return topic;
    }

    /** A question the user asks; gives its id. */
    public int addQuestion(Accounts.User user, String title, String content) {
        JsonObject q = new JsonObject();
        q.addProperty("id", ++lastId);
        q.addProperty("title", title);
        q.addProperty("content", content);
        q.add("media", new JsonArray());
        q.addProperty("view_number", 0);
        q.addProperty("answer_number", 0);
        q.addProperty("create_time", Call.now());
        q.add("user_info", userInfo(user, null));
        questions.put(lastId, q);
        authors.put(lastId, user);
        return lastId;
    }

    /** The poster as the app's UserInfo reads it; brand, serial and vehicle_type are what the app sent. */
    private JsonObject userInfo(Accounts.User u, JsonElement sent) {
        JsonObject o = sent != null && sent.isJsonObject() ? sent.getAsJsonObject().deepCopy() : new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.nickname);
        o.addProperty("head_img", u.photo);
        o.addProperty("is_vip", server.vehicles().firstId(u, true) != 0);
        return o;
    }

    private static List<JsonObject> newest(Map<Integer, JsonObject> map) {
        List<JsonObject> list = new ArrayList<>(map.values());
        java.util.Collections.reverse(list);
        return list;
    }

    private static JsonArray page(List<JsonObject> list, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) out.add(list.get(i));
        return out;
    }

    /** A comment or answer as the user sees it: with the user's praise. */
    private JsonObject replyView(JsonObject r, Accounts.User u) {
        JsonObject o = r.deepCopy();
        Set<Accounts.User> liked = likes.getOrDefault(r.get("id").getAsInt(), new HashSet<>());
        o.addProperty("like_number", liked.size());
        o.addProperty("i_like", liked.contains(u));
        return o;
    }

    /** The two most praised replies under the key's id. */
    private JsonArray hot(String key, int id, Accounts.User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : replies.values()) {
            if (r.has(key) && r.get(key).getAsInt() == id) list.add(replyView(r, u));
        }
        list.sort((a, b) -> b.get("like_number").getAsInt() - a.get("like_number").getAsInt());
        return page(list, 1, 2);
    }

    private JsonObject topicView(JsonObject t, Accounts.User u) {
        JsonObject o = t.deepCopy();
        Map<Accounts.User, Integer> topicVotes = votes.getOrDefault(t.get("id").getAsInt(), new HashMap<>());
        for (JsonElement e : o.getAsJsonArray("topic_vote")) {
            JsonObject option = e.getAsJsonObject();
            int count = 0;
            for (int vote : topicVotes.values()) {
                if (vote == option.get("id").getAsInt()) count++;
            }
            option.addProperty("vote_number", count);
            option.addProperty("total_vote_number", count);
            option.addProperty("i_voted", Integer.valueOf(option.get("id").getAsInt()).equals(topicVotes.get(u)));
        }
        o.addProperty("has_vote", topicVotes.containsKey(u));
        o.add("hot_comments", hot("topic_id", t.get("id").getAsInt(), u));
        return o;
    }

    private void feed(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        int page = c.number("page", 1);
        int size = c.number("page_size", 10);
        JsonArray topicPage = new JsonArray();
        for (JsonElement t : page(newest(topics), page, size)) topicPage.add(topicView(t.getAsJsonObject(), u));
        JsonArray questionPage = new JsonArray();
        for (JsonElement q : page(newest(questions), page, size)) {
            JsonObject o = q.getAsJsonObject().deepCopy();
            o.add("hot_answers", hot("question_id", o.get("id").getAsInt(), u));
            questionPage.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("topics", topicPage);
        data.add("questions", questionPage);
        data.add("invite_questions", page == 1 ? invites(u) : new JsonArray());
        c.ok(data);
    }

    /** Other users' questions that have no answer yet, newest first. */
    private JsonArray invites(Accounts.User u) {
        JsonArray list = new JsonArray();
        for (JsonObject q : newest(questions)) {
            if (authors.get(q.get("id").getAsInt()) != u && q.get("answer_number").getAsInt() == 0) {
                JsonObject o = new JsonObject();
                o.add("id", q.get("id"));
                o.add("title", q.get("title"));
                list.add(o);
            }
        }
        return list;
    }

    /** A comment on a topic or an answer to a question (key names which); counts it on its parent. */
    private void reply(Call c, String key, Map<Integer, JsonObject> parents) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject parent = parents.get(c.number(key, 0));
        String content = c.field("content");
        if (parent == null) {
            c.fail(404, "内容不存在");
            return;
        }
        if (content == null || content.trim().isEmpty()) {
            c.fail(400, "内容不能为空");
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", ++lastId);
        r.addProperty(key, parent.get("id").getAsInt());
        r.addProperty("content", content);
        JsonElement media = c.json().getAsJsonObject().get("media_list");
        r.add("media", media == null || media.isJsonNull() ? new JsonArray() : media);
        r.addProperty("is_active", 1);
        r.addProperty("publisher_like", false);
        r.addProperty("create_time", Call.now());
        r.add("user_info", userInfo(u, c.json().getAsJsonObject().get("user_info")));
        replies.put(lastId, r);
        authors.put(lastId, u);
        String counter = key.equals("topic_id") ? "comment_number" : "answer_number";
        parent.addProperty(counter, parent.get(counter).getAsInt() + 1);
        c.ok(replyView(r, u));
    }

    private void like(Call c, boolean like) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        int id = c.intParam("id");
        if (!replies.containsKey(id)) {
            c.fail(404, "评论不存在");
            return;
        }
        Set<Accounts.User> liked = likes.computeIfAbsent(id, k -> new HashSet<>());
        if (like) liked.add(u);
        else liked.remove(u);
        c.ok(replyView(replies.get(id), u));
    }

    /** One vote a user, for one of the topic's options; answers the topic with the counts. */
    private void vote(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject topic = topics.get(c.intParam("id"));
        if (topic == null) {
            c.fail(404, "话题不存在");
            return;
        }
        int vote = c.number("vote", 0);
        boolean known = false;
        for (JsonElement option : topic.getAsJsonArray("topic_vote")) {
            known |= option.getAsJsonObject().get("id").getAsInt() == vote;
        }
        Map<Accounts.User, Integer> topicVotes = votes.computeIfAbsent(topic.get("id").getAsInt(), k -> new HashMap<>());
        if (!known) {
            c.fail(400, "投票选项不存在");
        } else if (topicVotes.containsKey(u)) {
            c.fail(400, "您已经投过票了");
        } else {
            topicVotes.put(u, vote);
            c.ok(topicView(topic, u));
        }
    }
}
