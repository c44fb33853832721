// Stands in for the app's back end: the files it hands out by address (the update package the version check names,
// the web pages the app opens), as a test or the start puts them on the server.
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Files served at /files/{name}; each request is remembered with the ticket cookie it came with. */
public class Files {
    private final StubServer server;
    private final Map<String, byte[]> contents = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    private final List<String> requests = new ArrayList<>();

    Files(StubServer server) {
        this.server = server;
        server.on("GET", "/files/{name}", c -> {
            String name = c.param("name");
            requests.add(name + " ticket=" + c.cookie("ticket"));
            if (!contents.containsKey(name)) {
                c.send(404, Call.envelope(404, "no such file: " + name, null));
                return;
            }
            c.send(200, types.get(name), contents.get(name));
        });
    }

    /** Puts a file on the server; gives its address. */
    public String put(String name, String contentType, byte[] content) {
        contents.put(name, content.clone());
        types.put(name, contentType);
        return server.url() + "/files/" + name;
    }

    /** The requests for files so far, in order, each as "name ticket=<cookie>". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }
}
