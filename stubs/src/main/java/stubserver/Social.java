// Stands in for the app's back end: the older travel-notes social area (/social/...), praises of travel notes.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Who praised which travel note: a praise adds the signed-in user, an un-praise takes them off. */
public class Social {

    private final Map<Integer, List<Integer>> praises = new HashMap<>();

    Social(StubServer server) {
        server.on("PUT", "/social/travel/{id}/praise/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            List<Integer> users = praises.computeIfAbsent(c.intParam("id"), id -> new ArrayList<>());
            if (!users.contains(u.id)) users.add(u.id);
            c.ok(users.size());
        }).on("DELETE", "/social/travel/{id}/praise/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            List<Integer> users = praises.computeIfAbsent(c.intParam("id"), id -> new ArrayList<>());
            users.remove((Integer) u.id);
            c.ok(users.size());
        });
    }

    /** The ids of the users who praise the travel note now. */
    public List<Integer> praisers(int travelId) {
        return praises.getOrDefault(travelId, new ArrayList<>());
    }
}
