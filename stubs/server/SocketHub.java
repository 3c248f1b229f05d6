/*
 * Stand-in for the conference server's signalling websocket (port 10236, path "/"), part of the
 * conference server stand-in (see ConferenceServer).
 *
 * On open every socket gets an id and is told it: {"engine":"connected","ws_id":"<n>"}.
 * Messages keyed by "msgId" (account and meeting-list signalling), each with "data":[{...}]:
 *   1001 login {account, password (md5), platform, register_id} -> 1002 {result, data:[{name,user_id,
 *        grid_id,phone_number}]}; result 5 = unknown or deleted account, 6 = wrong password. The
 *        user keeps the register_id (push registration id) of its last log-in.
 *   1003 keepalive -> no answer.
 *   1007 {user_id} -> 1008 {result, data:[{conference_list:[{conference_id, conference_name,
 *        conference_number, conference_type (0 PUBLIC / 1 PRIVATE), online_members, max_members}]}]}:
 *        PUBLIC meetings and PRIVATE ones listing the user, not stopped; result 13 = socket not logged
 *        in as user_id.
 *   1009 {grid_id} -> 1010 {result, data:[{contact_list:[{grid_id,parent_id,grid_name,hierarchy_idx,
 *        hierarchy,members:[{user_id,name,platform,phone_number}]}]}]}: the whole tree holding grid_id;
 *        result 3 = unknown grid, 13 = not logged in.
 *   1011 {user_id, conference_address} -> 1012 {result, data:[{conference_address, grant}]}: granted
 *        when the meeting exists, is running, is not full and is PUBLIC or lists the user.
 *   1013 {conference_address, user_array} -> adds the users to the meeting's members and pushes
 *        1015 {data:[{conference_address}]} to every socket they are logged in on.
 *   1023 {user_id, name, password (md5)} -> 1024 {result, result_str, data:[{user_id,name,password}]}.
 *   1025 {user_id} -> 1026 {result, result_str}; the account is deleted and its sockets logged out.
 * Messages keyed by "type" (data conference; the sender must be in a meeting through the engine API):
 *   1004 whiteboard item -> stored on the page "index" with a new int id; 2010 (the item, "id" = item
 *        id) to the meeting's other sockets, 2016 {index, mark, data:[item]} back to the sender.
 *   1005 remove {index, note, image} -> clears the page's items (note) and/or background (image);
 *        2009 {index, note, image} to the others.
 *   1006 share-aux whiteboard -> toggles the meeting's flag; 2012 {status} to every socket in it.
 *   1008 name {name} -> the socket's display name (and its meeting member's name).
 *   1009 revoke {index} -> removes the sender's last item on that page; 2015 {index, id} to every
 *        socket in the meeting (the sender's board takes the item back too).
 * HTTP additions push 2008 (paging), 2011 (background), 2012 (share aux), 2020 (vote added) and
 * 2021 (sign-in added) to the meeting's sockets; engine pushes are described in EngineApi.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static server.ConferenceServer.arr;
import static server.ConferenceServer.bool;
import static server.ConferenceServer.num;
import static server.ConferenceServer.obj;
import static server.ConferenceServer.str;

class SocketHub extends WebSocketServer {

    static class Conn {
        String id;
        WebSocket ws;
        ConferenceServer.User user;
        String name = "";
        ConferenceServer.Participant participant;
        ConferenceServer.Viewer viewer;

        ConferenceServer.Meeting meeting() {
            return participant != null ? participant.meeting : viewer != null ? viewer.meeting : null;
        }
    }

    private final ConferenceServer s;
    private final Map<String, Conn> conns = new LinkedHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;
    private int connSeq = 1;

    SocketHub(ConferenceServer s, InetSocketAddress address) {
        super(address);
        this.s = s;
        setReuseAddr(true);
    }

    void startAndWait() throws IOException {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) {
                throw new IOException("websocket server did not start");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (startError != null) {
            throw new IOException("websocket server failed to start", startError);
        }
    }

    int boundPort() {
        return getPort();
    }

    Conn conn(String wsId) {
        synchronized (s) {
            return wsId == null ? null : conns.get(wsId);
        }
    }

    boolean isLoggedIn(ConferenceServer.User u) {
        for (Conn c : conns.values()) {
            if (c.user == u) {
                return true;
            }
        }
        return false;
    }

    /* ------------------------------------------------------------------ events */

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onError(WebSocket ws, Exception ex) {
        if (ws == null) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        synchronized (s) {
            Conn c = new Conn();
            c.id = Integer.toString(connSeq++);
            c.ws = ws;
            ws.setAttachment(c);
            conns.put(c.id, c);
            send(c, obj("engine", "connected", "ws_id", c.id));
        }
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
        synchronized (s) {
            Conn c = ws.getAttachment();
            if (c == null) {
                return;
            }
            conns.remove(c.id);
            s.engine.leave(c);
            c.user = null;
        }
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        synchronized (s) {
            Conn c = ws.getAttachment();
            if (m.has("msgId")) {
                JsonObject d = first(m);
                switch (num(m, "msgId", 0)) {
                    case 1001: login(c, d); break;
                    case 1007: meetingList(c, d); break;
                    case 1009: contacts(c, d); break;
                    case 1011: apply(c, d); break;
                    case 1013: invite(c, d); break;
                    case 1023: modifyUser(c, d); break;
                    case 1025: deleteUser(c, d); break;
                    default: break;
                }
            } else if (m.has("type")) {
                switch (num(m, "type", 0)) {
                    case 1004: whiteboardItem(c, m); break;
                    case 1005: whiteboardRemove(c, m); break;
                    case 1006: shareAux(c); break;
                    case 1008: rename(c, m); break;
                    case 1009: revoke(c, m); break;
                    default: break;
                }
            }
        }
    }

    private static JsonObject first(JsonObject m) {
        JsonElement d = m.get("data");
        if (d != null && d.isJsonArray() && d.getAsJsonArray().size() > 0 && d.getAsJsonArray().get(0).isJsonObject()) {
            return d.getAsJsonArray().get(0).getAsJsonObject();
        }
        return d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
    }

    /* ------------------------------------------------------------------ msgId messages */

    private void login(Conn c, JsonObject d) {
        String account = str(d, "account", "");
        ConferenceServer.User u = null;
        for (ConferenceServer.User x : s.users.values()) {
            if (!x.deleted && (account.equals(x.account) || account.equals(x.phone))) {
                u = x;
                break;
            }
        }
        if (u == null) {
            send(c, obj("msgId", 1002, "result", 5, "data", new JsonArray()));
        } else if (!u.passwordMd5.equalsIgnoreCase(str(d, "password", ""))) {
            send(c, obj("msgId", 1002, "result", 6, "data", new JsonArray()));
        } else {
            c.user = u;
            c.name = u.name;
            u.registerId = str(d, "register_id", "");
            send(c, obj("msgId", 1002, "result", 0, "data", arr(obj("name", u.name, "user_id", u.id,
                    "grid_id", u.grid_id, "phone_number", u.phone == null ? "" : u.phone))));
        }
    }

    private boolean loggedInAs(Conn c, int userId) {
        return c.user != null && !c.user.deleted && c.user.id == userId;
    }

    private void meetingList(Conn c, JsonObject d) {
        int userId = num(d, "user_id", -1);
        if (!loggedInAs(c, userId)) {
            send(c, obj("msgId", 1008, "result", 13, "data", new JsonArray()));
            return;
        }
        JsonArray list = new JsonArray();
        for (ConferenceServer.Meeting m : s.meetings.values()) {
            if (!"STOPPED".equals(s.statusOf(m)) && s.mayJoin(m, userId)) {
                list.add(obj("conference_id", m.id, "conference_name", m.name, "conference_number", m.number,
                        "conference_type", "PUBLIC".equals(m.type) ? 0 : 1,
                        "online_members", m.participants.size(), "max_members", m.capacity));
            }
        }
        send(c, obj("msgId", 1008, "result", 0, "data", arr(obj("conference_list", list))));
    }

    private void contacts(Conn c, JsonObject d) {
        int gridId = num(d, "grid_id", -1);
        ConferenceServer.Grid g = s.grids.get(gridId);
        if (c.user == null || g == null) {
            send(c, obj("msgId", 1010, "result", c.user == null ? 13 : 3, "data", new JsonArray()));
            return;
        }
        while (s.grids.containsKey(g.parent_id) && g.parent_id != g.grid_id) {
            g = s.grids.get(g.parent_id);
        }
        JsonArray list = new JsonArray();
        addGrid(list, g, 0, g.grid_name);
        send(c, obj("msgId", 1010, "result", 0, "data", arr(obj("contact_list", list))));
    }

    private void addGrid(JsonArray list, ConferenceServer.Grid g, int depth, String path) {
        JsonArray members = new JsonArray();
        for (ConferenceServer.User u : s.users.values()) {
            if (!u.deleted && u.grid_id == g.grid_id) {
                members.add(obj("user_id", u.id, "name", u.name, "platform", u.platform,
                        "phone_number", u.phone == null ? "" : u.phone));
            }
        }
        list.add(obj("grid_id", g.grid_id, "parent_id", g.parent_id, "grid_name", g.grid_name,
                "hierarchy_idx", depth, "hierarchy", path, "members", members));
        for (ConferenceServer.Grid child : s.grids.values()) {
            if (child.parent_id == g.grid_id && child != g) {
                addGrid(list, child, depth + 1, path + "/" + child.grid_name);
            }
        }
    }

    private void apply(Conn c, JsonObject d) {
        String address = str(d, "conference_address", "");
        int userId = num(d, "user_id", -1);
        ConferenceServer.Meeting m = s.meetingByAddress(address);
        boolean grant = loggedInAs(c, userId) && m != null && "WORKING".equals(s.statusOf(m))
                && m.participants.size() < m.capacity && s.mayJoin(m, userId);
        send(c, obj("msgId", 1012, "result", 0, "data", arr(obj("conference_address", address, "grant", grant))));
    }

    private void invite(Conn c, JsonObject d) {
        String address = str(d, "conference_address", "");
        ConferenceServer.Meeting m = s.meetingByAddress(address);
        JsonElement ids = d.get("user_array");
        if (c.user == null || m == null || ids == null || !ids.isJsonArray()) {
            return;
        }
        for (JsonElement e : ids.getAsJsonArray()) {
            int id;
            try {
                id = e.getAsInt();
            } catch (RuntimeException ex) {
                continue;
            }
            ConferenceServer.User u = s.userById(id);
            if (u == null) {
                continue;
            }
            if (!m.members.contains(id)) {
                m.members.add(id);
            }
            for (Conn other : conns.values()) {
                if (other != c && other.user == u) {
                    send(other, obj("msgId", 1015, "data", arr(obj("conference_address", address))));
                }
            }
        }
    }

    private void modifyUser(Conn c, JsonObject d) {
        int userId = num(d, "user_id", -1);
        String name = str(d, "name", "");
        String password = str(d, "password", "");
        JsonObject echo = obj("user_id", Integer.toString(userId), "name", name, "password", password);
        if (!loggedInAs(c, userId)) {
            send(c, obj("msgId", 1024, "result", 13, "result_str", "not logged in", "data", arr(echo)));
        } else if (name.trim().isEmpty()) {
            send(c, obj("msgId", 1024, "result", 2, "result_str", "empty name", "data", arr(echo)));
        } else {
            c.user.name = name;
            if (!password.isEmpty()) {
                c.user.passwordMd5 = password.toLowerCase();
            }
            c.name = name;
            send(c, obj("msgId", 1024, "result", 0, "result_str", "ok", "data", arr(echo)));
        }
    }

    private void deleteUser(Conn c, JsonObject d) {
        int userId = num(d, "user_id", -1);
        if (!loggedInAs(c, userId)) {
            send(c, obj("msgId", 1026, "result", 13, "result_str", "not logged in"));
            return;
        }
        ConferenceServer.User u = c.user;
        u.deleted = true;
        for (ConferenceServer.Meeting m : s.meetings.values()) {
            m.members.remove(Integer.valueOf(u.id));
        }
        send(c, obj("msgId", 1026, "result", 0, "result_str", "ok"));
        for (Conn other : conns.values()) {
            if (other.user == u) {
                other.user = null;
            }
        }
    }

    /* ------------------------------------------------------------------ type messages */

    private void whiteboardItem(Conn c, JsonObject m) {
        ConferenceServer.Meeting mt = c.participant == null ? null : c.participant.meeting;
        int index = num(m, "index", -1);
        if (mt == null || index < 0 || index >= mt.pages.size()) {
            return;
        }
        int itemId = s.nextId();
        JsonObject item = m.deepCopy();
        item.remove("type");
        item.remove("mark");
        item.remove("index");
        item.addProperty("id", itemId);
        item.addProperty("author", c.id);
        mt.pages.get(index).items.add(item);
        JsonObject relay = m.deepCopy();
        relay.addProperty("type", 2010);
        relay.addProperty("id", itemId);
        toMeeting(mt, relay, c);
        JsonObject sent = item.deepCopy();
        sent.remove("author");
        send(c, obj("type", 2016, "index", index, "mark", str(m, "mark", "1"), "data", arr(sent)));
    }

    private void whiteboardRemove(Conn c, JsonObject m) {
        ConferenceServer.Meeting mt = c.participant == null ? null : c.participant.meeting;
        int index = num(m, "index", -1);
        if (mt == null || index < 0 || index >= mt.pages.size()) {
            return;
        }
        boolean note = bool(m, "note", true);
        boolean image = bool(m, "image", false);
        ConferenceServer.Page p = mt.pages.get(index);
        if (note) {
            p.items.clear();
        }
        if (image) {
            p.image = null;
            p.imageName = "";
        }
        toMeeting(mt, obj("type", 2009, "index", index, "note", note, "image", image), c);
    }

    private void shareAux(Conn c) {
        ConferenceServer.Meeting mt = c.participant == null ? null : c.participant.meeting;
        if (mt == null) {
            return;
        }
        mt.shareAux = !mt.shareAux;
        toMeeting(mt, obj("type", 2012, "status", mt.shareAux), null);
    }

    private void rename(Conn c, JsonObject m) {
        String name = str(m, "name", "");
        if (name.isEmpty()) {
            return;
        }
        c.name = name;
        if (c.participant != null) {
            c.participant.name = name;
        }
        if (c.viewer != null) {
            c.viewer.name = name;
        }
    }

    private void revoke(Conn c, JsonObject m) {
        ConferenceServer.Meeting mt = c.participant == null ? null : c.participant.meeting;
        int index = num(m, "index", -1);
        if (mt == null || index < 0 || index >= mt.pages.size()) {
            return;
        }
        List<JsonObject> items = mt.pages.get(index).items;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (c.id.equals(str(items.get(i), "author", ""))) {
                int id = num(items.remove(i), "id", 0);
                toMeeting(mt, obj("type", 2015, "index", index, "id", id), null);
                return;
            }
        }
    }

    /* ------------------------------------------------------------------ sending */

    void send(Conn c, JsonObject msg) {
        if (c != null && c.ws != null && c.ws.isOpen()) {
            c.ws.send(msg.toString());
        }
    }

    void send(String wsId, JsonObject msg) {
        send(wsId == null ? null : conns.get(wsId), msg);
    }

    /** To socket wsId and every socket logged in as user userId; returns how many got it. */
    int sendTo(String wsId, int userId, JsonObject msg) {
        int n = 0;
        for (Conn c : conns.values()) {
            if (c.id.equals(wsId) || c.user != null && c.user.id == userId) {
                send(c, msg);
                n++;
            }
        }
        return n;
    }

    /** To the sockets of the meeting's members (not its live viewers), except one. */
    void toMeeting(ConferenceServer.Meeting m, JsonObject msg, Conn except) {
        for (ConferenceServer.Participant p : new ArrayList<>(m.participants)) {
            if (p.wsId != null && (except == null || !p.wsId.equals(except.id))) {
                send(p.wsId, msg);
            }
        }
    }

    /** To the meeting's member sockets whose user is not userId. */
    void toMeetingExceptUser(ConferenceServer.Meeting m, JsonObject msg, int userId) {
        for (ConferenceServer.Participant p : new ArrayList<>(m.participants)) {
            Conn c = p.wsId == null ? null : conns.get(p.wsId);
            if (c != null && (c.user == null || c.user.id != userId) && p.userId != userId) {
                send(c, msg);
            }
        }
    }
}
