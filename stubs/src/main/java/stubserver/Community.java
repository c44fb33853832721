// Stands in for the app's back end: the Community tab's feed (topics with votes and comments, questions with
// answers), recommended topics, questions to answer, praises, the old community tab's question and topic lists, the
// old home page's top topic and the old reply page's replies.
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
                .on("POST", "/topic/topic/{id}/topic_vote/", this::vote)
                .on("POST", "/api/questions/", this::postQuestion)
                .on("GET", "/api/questions/", this::questionList)
                .on("GET", "/api/questions/{id}/", this::question)
                .on("GET", "/api/questions/{id}/answers/", this::answers)
                .on("POST", "/api/answers/", this::postAnswer)
                .on("GET", "/community/media/{index}/", c -> c.send(200, "image/jpeg", media.get(c.intParam("index"))))
                .on("GET", "/community/search/", this::search)
                .on("GET", "/community/topic/list/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonArray list = new JsonArray();
                    for (JsonElement t : page(newest(topics), c.number("page", 1), c.number("page_size", 20))) list.add(topicView(t.getAsJsonObject(), u));
                    c.ok(list);
                })
                .on("GET", "/community/topic/{id}/", this::topic)
                .on("GET", "/topic/topic/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject t : newest(topics)) list.add(topicView(t, u));
                    c.ok(listPage(list, c.number("page", 1), 20));
                })
                .on("GET", "/topic/topic/top/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u != null) c.ok(topics.isEmpty() ? null : topicView(newest(topics).get(0), u));
                })
                .on("GET", "/topic/topic/{id}/", this::topic)
                .on("GET", "/community/topic/{id}/comment/", c -> thread(c, "topic_id", "comment_ids", "comment_list"))
                .on("GET", "/topic/comment/", c -> oldComments(c, "topic_id", c.number("topic", 0)))
                .on("GET", "/topic/comment/{id}/reply_detail/", c -> oldComments(c, "comment_id", c.intParam("id")))
                .on("POST", "/topic/comment/", this::postOldComment)
                .on("PUT", "/topic/topic/{id}/topic_view/", c -> {
                    JsonObject t = topics.get(c.intParam("id"));
                    if (t == null) c.fail(404, "话题不存在");
                    else {
                        t.addProperty("view_number", t.get("view_number").getAsInt() + 1);
                        c.ok(new JsonObject());
                    }
                })
                .on("GET", "/community/question/{id}/answer/", c -> thread(c, "question_id", "answer_ids", "answer_list"))
                .on("DELETE", "/topic/comment/{id}/", this::delete)
                .on("DELETE", "/api/answers/{id}/", this::delete)
                .on("PUT", "/topic/comment/{id}/report_comment/", this::report)
                .on("PATCH", "/api/answers/{id}/report/", this::report)
                .on("PATCH", "/api/answers/{id}/like/", c -> like(c, "true".equals(c.field("is_like"))))
                .on("GET", "/community/my_question/", c -> mine(c, questions))
                .on("GET", "/community/my_answer/", c -> mine(c, replies))
                .on("GET", "/community/my_like_answer//", this::myPraises)
                .on("DELETE", "/api/questions/{id}/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    if (authors.get(c.intParam("id")) != u || questions.remove(c.intParam("id")) == null) c.fail(404, "问题不存在");
                    else c.ok(new JsonObject());
                })
                .on("GET", "/community/my_question/history/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    List<JsonObject> seen = new ArrayList<>();
                    for (Map.Entry<Integer, String> e : history.getOrDefault(u, new LinkedHashMap<>()).entrySet()) {
                        JsonObject q = questions.get(e.getKey());
                        if (q == null) continue;
                        JsonObject o = new JsonObject();
                        o.add("id", q.get("id"));
                        o.add("title", q.get("title"));
                        o.addProperty("view_time", e.getValue());
                        o.add("user_info", q.get("user_info"));
                        seen.add(0, o);
                    }
                    c.ok(page(seen, c.number("page", 1), c.number("page_size", 20)));
                })
                .on("GET", "/message/community/my_received_answers/", c -> received(c, false))
                .on("GET", "/message/community/my_received_replies/", c -> received(c, true))
                .on("GET", "/api/answers/my_received_likes/", this::receivedLikes)
                .on("DELETE", "/community/question/history/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    history.remove(u);
                    c.ok(null);
                });
    }

    /** Questions each user opened, in the order of their last look, with its time. */
    private final Map<Accounts.User, LinkedHashMap<Integer, String>> history = new HashMap<>();
    /** Who reported which comment or answer. */
    private final Map<Integer, Set<Accounts.User>> reports = new HashMap<>();

    /** Users who reported the comment or answer. */
    public Set<Accounts.User> reporters(int id) {
        return reports.getOrDefault(id, new HashSet<>());
    }

    /** A comment on a topic (or, with replyTo, a reply to one of its comments) by the user, with pictures' URLs; gives its id. */
    public int addComment(Accounts.User user, int topicId, Integer replyTo, String content, String... pictures) {
        JsonObject r = new JsonObject();
        r.addProperty("id", ++lastId);
        r.addProperty("topic_id", topicId);
        if (replyTo != null) r.addProperty("comment_id", replyTo);
        r.addProperty("content", content);
        r.add("media", new JsonArray());
        for (String picture : pictures) r.getAsJsonArray("media").add(picture);
        r.addProperty("is_active", 1);
        r.addProperty("publisher_like", false);
        r.addProperty("create_time", Call.now());
        r.add("user_info", userInfo(user, null));
        replies.put(lastId, r);
        authors.put(lastId, user);
        JsonObject topic = topics.get(topicId);
        topic.addProperty("comment_number", topic.get("comment_number").getAsInt() + 1);
        return lastId;
    }

    /** An answer of the user to the question; gives its id. */
    public int addAnswer(Accounts.User user, int questionId, String content) {
        JsonObject r = new JsonObject();
        r.addProperty("id", ++lastId);
        r.addProperty("question_id", questionId);
        r.addProperty("content", content);
        r.add("media", new JsonArray());
        r.addProperty("is_active", 1);
        r.addProperty("publisher_like", false);
        r.addProperty("create_time", Call.now());
        r.add("user_info", userInfo(user, null));
        replies.put(lastId, r);
        authors.put(lastId, user);
        JsonObject q = questions.get(questionId);
        q.addProperty("answer_number", q.get("answer_number").getAsInt() + 1);
        return lastId;
    }

    /** A picture as the app uploads them (e.g. a PNG); gives the path it is served at. */
    public String addPicture(byte[] image) {
        media.add(image);
        return "/community/media/" + (media.size() - 1) + "/";
    }

    /** Users who praise the comment or answer. */
    public Set<Accounts.User> praisedBy(int id) {
        return likes.getOrDefault(id, new HashSet<>());
    }

    /** The user praises the comment or answer. */
    public void praise(Accounts.User user, int id) {
        likes.computeIfAbsent(id, k -> new HashSet<>()).add(user);
    }

    /** The questions the server holds, newest first (as the app sent them). */
    public List<JsonObject> questions() {
        return newest(questions);
    }

    private void postQuestion(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        String title = c.field("title");
        if (title == null || title.trim().isEmpty()) {
            c.fail(400, "标题不能为空");
            return;
        }
        int id = addQuestion(u, title, c.field("content"));
        JsonObject q = questions.get(id);
        JsonElement files = c.json().getAsJsonObject().get("file_list");
        if (files != null && files.isJsonArray()) {
            for (JsonElement f : files.getAsJsonArray()) media.add(java.util.Base64.getMimeDecoder().decode(f.getAsString()));
            for (int i = media.size() - files.getAsJsonArray().size(); i < media.size(); i++) {
                q.getAsJsonArray("media").add(c.base() + "/community/media/" + i + "/");
            }
        }
        q.add("user_info", userInfo(u, c.json().getAsJsonObject().get("user_info")));
        c.ok(q);
    }

    /** Pictures the app sent with questions, served at /community/media/{index}/. */
    private final List<byte[]> media = new ArrayList<>();

    private void question(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject q = questions.get(c.intParam("id"));
        if (q == null) {
            c.fail(404, "问题不存在");
            return;
        }
        q.addProperty("view_number", q.get("view_number").getAsInt() + 1);
        LinkedHashMap<Integer, String> seen = history.computeIfAbsent(u, k -> new LinkedHashMap<>());
        seen.remove(q.get("id").getAsInt());
        seen.put(q.get("id").getAsInt(), Call.now());
        c.ok(q);
    }

    /** The old question detail's answers (AllAnswer): newest first, paged; no answer is marked hot. */
    private void answers(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : newest(replies)) {
            if (r.has("question_id") && r.get("question_id").getAsInt() == c.intParam("id") && !r.has("comment_id")) list.add(replyView(r, u));
        }
        int page = c.number("page", 1), size = c.number("page_size", 20);
        JsonObject results = new JsonObject();
        results.add("top", new JsonArray());
        results.add("answer", page(list, page, size));
        JsonObject data = new JsonObject();
        data.add("results", results);
        if (page * size < list.size()) data.addProperty("next", "?page=" + (page + 1));
        c.ok(data);
    }

    /** The old Q&A list: all users' questions, newest first, each with its three newest answers (answer). */
    private void questionList(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : newest(questions)) {
            JsonObject o = q.deepCopy();
            List<JsonObject> answers = new ArrayList<>();
            for (JsonObject r : newest(replies)) {
                if (r.has("question_id") && r.get("question_id").getAsInt() == q.get("id").getAsInt() && !r.has("comment_id")) answers.add(replyView(r, u));
            }
            o.add("answer", page(answers, 1, 3));
            list.add(o);
        }
        c.ok(listPage(list, c.number("page", 1), c.number("page_size", 20)));
    }

    /** One page as a ListResponse: results, and next while more follow. */
    private static JsonObject listPage(List<JsonObject> list, int page, int size) {
        JsonObject data = new JsonObject();
        data.add("results", page(list, page, size));
        if (page * size < list.size()) data.addProperty("next", "?page=" + (page + 1));
        return data;
    }

    /** The old question detail's answer (AnswerRequest: content, user_info, question.id). */
    private void postAnswer(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject body = c.json().getAsJsonObject();
        int questionId = body.getAsJsonObject("question").get("id").getAsInt();
        if (!questions.containsKey(questionId)) {
            c.fail(404, "问题不存在");
            return;
        }
        JsonObject r = replies.get(addAnswer(u, questionId, c.field("content")));
        r.add("user_info", userInfo(u, body.get("user_info")));
        c.ok(replyView(r, u));
    }

    /** Topics and questions whose title or content holds the words, as SearchCommunityResponse. */
    private void search(Call c) throws IOException {
        if (server.accounts().user(c) == null) return;
        String words = c.query("search") == null ? "" : c.query("search");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : newest(topics)) {
            String text = t.has("title") ? t.get("title").getAsString() : t.get("content").getAsString();
            if (text.contains(words) || t.get("content").getAsString().contains(words)) found.add(hit(t, "topic", text, "comment_number"));
        }
        for (JsonObject q : newest(questions)) {
            if (q.get("title").getAsString().contains(words)) found.add(hit(q, "question", q.get("title").getAsString(), "answer_number"));
        }
        c.ok(page(found, c.number("page", 1), c.number("page_size", 20)));
    }

    private static JsonObject hit(JsonObject item, String type, String text, String counter) {
        JsonObject o = new JsonObject();
        o.addProperty("id", item.get("id").getAsString());
        o.addProperty("type", type);
        o.addProperty("content", text);
        o.add("reply_number", item.get(counter));
        return o;
    }

    private void topic(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject t = topics.get(c.intParam("id"));
        if (t == null) c.fail(404, "话题不存在");
        else c.ok(topicView(t, u));
    }

    /**
     * A topic's comments or a question's answers: the ids of the first level not deleted with their replies' ids, and
     * every body by id. order_by=time gives the newest first; otherwise the most praised come first, then by floor.
     */
    private void thread(Call c, String key, String idsName, String listName) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        int parent = c.intParam("id");
        List<JsonObject> first = new ArrayList<>();
        JsonObject bodies = new JsonObject();
        int floor = 0;
        for (JsonObject r : replies.values()) {
            if (!r.has(key) || r.get(key).getAsInt() != parent) continue;
            JsonObject o = replyView(r, u);
            if (!r.has("comment_id") && r.get("is_active").getAsInt() != 0) {
                o.addProperty("floor", ++floor);
                first.add(o);
            }
            bodies.add(r.get("id").getAsString(), o);
        }
        if ("time".equals(c.query("order_by"))) {
            java.util.Collections.reverse(first);
        } else {
            first.sort((a, b) -> b.get("like_number").getAsInt() - a.get("like_number").getAsInt());
        }
        JsonArray ids = new JsonArray();
        for (JsonElement e : page(first, c.number("page", 1), c.number("page_size", 20))) {
            JsonObject id = new JsonObject();
            id.add("id", e.getAsJsonObject().get("id"));
            JsonArray sub = new JsonArray();
            for (JsonObject r : replies.values()) {
                if (r.has("comment_id") && r.get("comment_id").getAsInt() == id.get("id").getAsInt()) sub.add(r.get("id"));
            }
            id.add("reply_id_list", sub);
            ids.add(id);
        }
        JsonObject data = new JsonObject();
        data.add(idsName, ids);
        data.add(listName, bodies);
        c.ok(data);
    }

    /**
     * The old topic detail's comments (Comment: flat, with the author's name and photo), or a comment's replies (key
     * comment_id): newest first, paged.
     */
    private void oldComments(Call c, String key, int id) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : newest(replies)) {
            if (!r.has(key) || r.get(key).getAsInt() != id || (key.equals("topic_id") && r.has("comment_id"))
                    || r.get("is_active").getAsInt() == 0) continue;
            list.add(oldComment(r, u));
        }
        int page = c.number("page", 1), size = 20;
        JsonObject data = new JsonObject();
        data.add("results", page(list, page, size));
        if (page * size < list.size()) data.addProperty("next", "?topic=" + c.number("topic", 0) + "&page=" + (page + 1));
        c.ok(data);
    }

    /** A comment as the old screens' Comment reads it. */
    private JsonObject oldComment(JsonObject r, Accounts.User u) {
        JsonObject o = replyView(r, u);
        o.add("topic", r.get("topic_id"));
        o.add("user_id", r.getAsJsonObject("user_info").get("id"));
        o.add("nickname", r.getAsJsonObject("user_info").get("username"));
        o.add("photo", r.getAsJsonObject("user_info").get("head_img"));
        o.add("time", r.get("create_time"));
        int replyNumber = 0;
        for (JsonObject sub : replies.values()) {
            if (sub.has("comment_id") && sub.get("comment_id").getAsInt() == r.get("id").getAsInt()) replyNumber++;
        }
        o.addProperty("reply_number", replyNumber);
        if (r.has("reply_to")) o.add("reply_comment", oldComment(replies.get(r.get("reply_to").getAsInt()), u));
        return o;
    }

    /**
     * The old reply page's reply (CommentRequest: topic, content, reply_comment, brand_name, serial_name), kept under
     * the first-level comment.
     */
    private void postOldComment(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        if (!topics.containsKey(c.number("topic", 0))) {
            c.fail(404, "话题不存在");
            return;
        }
        // a reply to a reply is listed under the same comment, quoting the reply it answers
        JsonObject to = replies.get(c.number("reply_comment", 0));
        Integer comment = to == null ? null : to.has("comment_id") ? to.get("comment_id").getAsInt() : to.get("id").getAsInt();
        JsonObject r = replies.get(addComment(u, c.number("topic", 0), comment, c.field("content")));
        if (to != null && to.has("comment_id")) r.add("reply_to", to.get("id"));
        r.addProperty("brand_name", c.field("brand_name"));
        r.addProperty("serial_name", c.field("serial_name"));
        c.ok(oldComment(r, u));
    }

    /** The author takes back a comment or answer: marked deleted, a first-level one leaves its thread and its parent's count. */
    private void delete(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject r = replies.get(c.intParam("id"));
        if (r == null || authors.get(c.intParam("id")) != u) {
            c.fail(404, "评论不存在");
            return;
        }
        r.addProperty("is_active", 0);
        JsonObject parent = r.has("topic_id") ? topics.get(r.get("topic_id").getAsInt()) : questions.get(r.get("question_id").getAsInt());
        String counter = r.has("topic_id") ? "comment_number" : "answer_number";
        if (parent != null && !r.has("comment_id")) parent.addProperty(counter, parent.get(counter).getAsInt() - 1);
        c.ok(new JsonObject());
    }

    private void report(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        int id = c.intParam("id");
        if (!replies.containsKey(id)) c.fail(404, "评论不存在");
        else if (!reports.computeIfAbsent(id, k -> new HashSet<>()).add(u)) c.fail(400, "您已经举报过了");
        else c.ok(new JsonObject());
    }

    /** The user's own questions (newest first) or answers (with their question). */
    private void mine(Call c, Map<Integer, JsonObject> from) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : newest(from)) {
            if (authors.get(o.get("id").getAsInt()) != u || (from == replies && !o.has("question_id"))) continue;
            list.add(withQuestion(from == replies ? replyView(o, u) : o));
        }
        c.ok(page(list, c.number("page", 1), c.number("page_size", 20)));
    }

    private JsonObject withQuestion(JsonObject answer) {
        if (answer.has("question_id") && questions.containsKey(answer.get("question_id").getAsInt())) {
            JsonObject q = questions.get(answer.get("question_id").getAsInt());
            JsonObject brief = new JsonObject();
            brief.add("id", q.get("id"));
            brief.add("title", q.get("title"));
            answer.add("question", brief);
        }
        return answer;
    }

    /**
     * Answers others gave to the user's questions, or (replies) others' replies to the user's comments and answers,
     * newest first, with what they answer (target: 1 a question, 2 a topic) and the reply's parent.
     */
    private void received(Call c, boolean replied) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : newest(replies)) {
            int id = r.get("id").getAsInt();
            JsonObject parent = r.has("comment_id") ? replies.get(r.get("comment_id").getAsInt()) : null;
            boolean question = r.has("question_id");
            Accounts.User to = parent != null ? authors.get(parent.get("id").getAsInt())
                    : question ? authors.get(r.get("question_id").getAsInt()) : null;
            if (authors.get(id) == u || to != u || replied != (parent != null)) continue;
            JsonObject o = replyView(r, u);
            o.addProperty("msg_id", String.valueOf(id));
            o.addProperty("is_read", false);
            JsonObject about = question ? questions.get(r.get("question_id").getAsInt()) : topics.get(r.get("topic_id").getAsInt());
            JsonObject target = new JsonObject();
            target.add("id", about.get("id"));
            target.addProperty("type", question ? 1 : 2);
            target.addProperty("is_active", 1);
            target.add("title", about.has("title") ? about.get("title") : about.get("content"));
            o.add("target", target);
            if (parent != null) o.add("reply", replyView(parent, u));
            list.add(o);
        }
        c.ok(page(list, c.number("page", 1), c.number("page_size", 20)));
    }

    /** The user's answers and comments that others praised, as Praise in a ListResponse. */
    private void receivedLikes(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : newest(replies)) {
            int id = r.get("id").getAsInt();
            Set<Accounts.User> liked = new HashSet<>(likes.getOrDefault(id, new HashSet<>()));
            liked.remove(u);
            if (authors.get(id) != u || liked.isEmpty()) continue;
            boolean question = r.has("question_id");
            JsonObject about = question ? questions.get(r.get("question_id").getAsInt()) : topics.get(r.get("topic_id").getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(id));
            o.addProperty("like_number", liked.size());
            o.addProperty("jump_id", about.get("id").getAsString());
            o.addProperty("user_id", u.id);
            o.add("title", about.has("title") ? about.get("title") : about.get("content"));
            o.addProperty("type", question ? "community_answer" : "community_comment");
            o.add("content", r.get("content"));
            o.add("update_time", r.get("create_time"));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("results", page(list, c.number("page", 1), c.number("page_size", 20)));
        data.add("next", null);
        c.ok(data);
    }

    /** Answers the user praised, newest first. */
    private void myPraises(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : newest(replies)) {
            if (r.has("question_id") && likes.getOrDefault(r.get("id").getAsInt(), new HashSet<>()).contains(u)) list.add(withQuestion(replyView(r, u)));
        }
        c.ok(page(list, c.number("page", 1), c.number("page_size", 20)));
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
        if (c.number("comment_id", 0) != 0) r.addProperty("comment_id", c.number("comment_id", 0));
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
