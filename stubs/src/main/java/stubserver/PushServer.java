// Stands in for the TCP push server the old TelmenexService talks to (Apache MINA, the frames of
// com.telmenex.mafpbl's codec carrying telmenex.proto.lxt messages), on 127.0.0.1 at a free port.
package stubserver;

import com.telmenex.mafpbl.MessageCodecFactory;
import com.telmenex.mafpbl.model.GeneralProtocolPacket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import telmenex.proto.lxt.client.Client;
import telmenex.proto.lxt.monitor.Monitor;
import telmenex.proto.lxt.terminal.Terminal;

/**
 * A log-in with a ticket the back end issued answers SUCCESS with the ticket's user, then the user's vehicle group
 * (as a test gave it with {@link #vehicles}); another ticket answers FAILED. A report a test hands to {@link #report}
 * is kept in its terminal's history and pushed to every logged-in client; history queries answer the kept reports of
 * their time range. What the clients send is kept: tickets, subscriptions, confirmed alarms, heartbeats.
 */
public class PushServer {

    private final StubServer server;
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final Map<Integer, Client.VehicleGroup> groups = new ConcurrentHashMap<>();
    private final Map<String, List<Terminal.LocationReport>> history = new ConcurrentHashMap<>();
    private final List<IoSession> loggedIn = new CopyOnWriteArrayList<>();
    /** The tickets of the log-ins received, in order. */
    public final List<String> tickets = new CopyOnWriteArrayList<>();
    /** Terminal id and on/off of each subscription received, in order. */
    public final List<long[]> subscriptions = new CopyOnWriteArrayList<>();
    public final List<Long> confirmedAlarms = new CopyOnWriteArrayList<>();
    public final List<Client.QueryHistory> historyQueries = new CopyOnWriteArrayList<>();
    public volatile int heartBeats;

    PushServer(StubServer server) throws IOException {
        this.server = server;
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MessageCodecFactory()));
        acceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) throws Exception {
                receive(session, (GeneralProtocolPacket) message);
            }

            @Override
            public void sessionClosed(IoSession session) {
                loggedIn.remove(session);
            }
        });
        acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
    }

    public int port() {
        return acceptor.getLocalAddress().getPort();
    }

    /** The vehicles the user's log-in gets. */
    public void vehicles(Accounts.User user, Client.VehicleGroup group) {
        groups.put(user.id, group);
    }

    /** Keeps the report in its terminal's history and pushes it to the logged-in clients. */
    public void report(Terminal.LocationReport report) {
        history.computeIfAbsent(report.getTerminalName(), k -> new CopyOnWriteArrayList<>()).add(report);
        send("telmenex.proto.lxt.terminal.LocationReport", report.toByteArray());
    }

    public void onlineStatus(String terminalName, boolean online) {
        send("telmenex.proto.lxt.terminal.OnlineStatus", Terminal.OnlineStatus.of(terminalName, online).toByteArray());
    }

    public boolean connected() {
        return !loggedIn.isEmpty();
    }

    public void stop() {
        for (IoSession s : acceptor.getManagedSessions().values()) s.closeNow();
        acceptor.unbind();
        acceptor.dispose(true);
    }

    private void send(String name, byte[] content) {
        for (IoSession s : loggedIn) s.write(GeneralProtocolPacket.getInstance(name, content));
    }

    private void receive(IoSession session, GeneralProtocolPacket packet) throws IOException {
        String name = packet.getMessageName();
        byte[] content = packet.getContent();
        if ("telmenex.proto.lxt.client.Login".equals(name)) {
            Client.Login login = Client.Login.parseFrom(content);
            tickets.add(login.getTicket());
            Accounts.User u = server.accounts().byTicket(login.getTicket());
            if (u == null) {
                reply(session, "RequestResponse", Client.RequestResponse.of(Client.RequestResponse.ResponseType.FAILED, null).toByteArray());
                return;
            }
            Client.User user = Client.User.newBuilder().setUserId(u.id).setUsername(u.username == null ? "" : u.username)
                    .setFirstName(u.nickname == null ? "" : u.nickname).setPhoneNumber(u.phone).build();
            reply(session, "RequestResponse", Client.RequestResponse.of(Client.RequestResponse.ResponseType.SUCCESS, user).toByteArray());
            loggedIn.add(session);
            Client.VehicleGroup group = groups.get(u.id);
            reply(session, "VehicleGroup", (group == null ? Client.VehicleGroup.newBuilder().build() : group).toByteArray());
        } else if ("telmenex.proto.lxt.client.SubscribeTerminal".equals(name)) {
            for (Client.SubscribeTerminal.SubscribeOption o : Client.SubscribeTerminal.parseFrom(content).getTerminalsList()) {
                subscriptions.add(new long[]{o.getTerminalId(), o.getEnable() ? 1 : 0});
            }
        } else if ("telmenex.proto.lxt.client.ConfirmAlarm".equals(name)) {
            confirmedAlarms.add(Client.ConfirmAlarm.parseFrom(content).getAlarmId());
        } else if ("telmenex.proto.lxt.client.QueryHistory".equals(name)) {
            Client.QueryHistory q = Client.QueryHistory.parseFrom(content);
            historyQueries.add(q);
            List<Terminal.LocationReport> found = new ArrayList<>();
            for (Terminal.LocationReport r : history.getOrDefault(q.getTerminalName(), new ArrayList<>())) {
                if (r.getDatetime() >= q.getStartDatetime() && r.getDatetime() <= q.getEndDatetime()) found.add(r);
            }
            reply(session, "History", Client.History.of(q.getTerminalName(), found).toByteArray());
        } else if ("telmenex.proto.lxt.monitor.HeartBeat".equals(name)) {
            Monitor.HeartBeat.parseFrom(content);
            heartBeats++;
        }
    }

    private void reply(IoSession session, String name, byte[] content) {
        session.write(GeneralProtocolPacket.getInstance("telmenex.proto.lxt.client." + name, content));
    }
}
