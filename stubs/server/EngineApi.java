/*
 * Stand-in for the meeting side of the native conference engine (the MCU/signalling the engine
 * reaches on its own), part of the conference server stand-in (see ConferenceServer). The app's
 * engine stand-in (com.branevia.api.jni.Absphone) does its meeting operations through this private
 * API.
 *
 * ENGINE API
 * Requests: POST http://<host>:<httpPort>/engine/<op>, body = a JSON object (a leading "_json=" is
 * tolerated), answer = a JSON object with "result": 0 = ok, otherwise
 *   1 unknown meeting   2 bad request       3 unknown member/viewer/user   4 meeting not running
 *   5 meeting full      6 meeting has members (not removable)   7 not chairman
 *   8 chairman held by another member   9 meeting number in use   10 caller not in a meeting/live
 * (the app shows a failed meeting code c as 10000 + c). Callers identify themselves with "ws_id",
 * the id the websocket (port 10236) gave them in its first message {"engine":"connected","ws_id"}.
 * In-meeting calls also accept "member_id" (from /engine/call) instead. The "host" used in
 * addresses is the Host header of the request.
 *
 * MEETING RESULT (answer of joinMeeting, liveAddress, createMeeting, live/join), for
 * ITCMeetingLiveResult: {result, meeting_id, meeting_number, meeting_name, meeting_type
 * ("PUBLIC"|"PRIVATE"; ITCMeetingLiveResult.setMeetingType takes 0 for PRIVATE, 1 for PUBLIC),
 * meeting_address ("H323:<number>@host" for PUBLIC, "VCS:<number>@host" for PRIVATE, as the
 * meeting list builds it), meeting_password (md5 of the meeting password, "" when none),
 * live_address (rtmp://host:1935/live/<number> unless the data file sets one), live_password
 * (md5, "" when none), status ("READY"|"WORKING"|"STOPPED")}.
 *
 * M (a meeting member) = {id (long member/terminal id), name, user_id (-1 = no account), platform
 * (ITCEnums.Platform ordinal), audio, video, floor (asked to speak), chairman}.
 *
 * /engine/loginInfo     {}                       -> {result, https:false, web_port, app_key}
 *                       (answer to loginRelatedInfoRequest; ask it on the default web port 18080)
 * /engine/joinMeeting   {number}                 -> MEETING RESULT; 1 unknown, 4 stopped
 * /engine/liveAddress   {meeting_id | number}    -> MEETING RESULT; 1 unknown
 * /engine/createMeeting {template_id, number ("" = next free), name, start, end ("yyyy-MM-dd
 *                       HH:mm:ss" or ""), meeting_password, chairman_password, live_password,
 *                       user_id, member_ids ("1,2" ids)} -> MEETING RESULT of the new PRIVATE
 *                       meeting (members = user_id + member_ids); 3 unknown user, 9 number in use,
 *                       2 bad times; it then shows in the 1008 list of its members.
 * /engine/stopMeeting   {meeting_id}             -> {result}; members and viewers get
 *                       {"engine":"disconnected","reason":"stopped"}
 * /engine/removeMeeting {meeting_id}             -> {result}; 6 while members are in it
 * /engine/call          {ws_id, address ("VCS:<number>@host", "H323:<number>@host" or the
 *                       number), name (terminal name; default the logged-in user's name), user_id
 *                       (when no logged-in socket)} -> {result, protocol ("VCS"|"H323"), mt_id,
 *                       number, name, type, address, password, chairman_password (plain),
 *                       live_address, member_id (the caller's), chairman_id (-1 = none),
 *                       members:[M]}; 1 unknown, 4 not running, 5 full. Joining again from the same
 *                       socket returns the same member; a live viewer stops viewing. The others get
 *                       "members" with added:[M].
 * /engine/hangup        {ws_id | member_id}      -> {result}; others get "members" with removed:[M]
 *                       (and "chairman" -1 and "mode" when the chairman left). Closing the socket
 *                       does the same.
 * /engine/chairman      {ws_id | member_id, apply:bool} -> {result, chairman_id}; apply takes the
 *                       free chair (8 when another holds it), !apply releases own chair; all members
 *                       get "chairman" and "mode". (The chairman password is checked by the app.)
 * /engine/broadcast     {ws_id | member_id, on:bool} -> {result}; the chairman starts/stops
 *                       speaking to all (chairman broadcast); all members get "mode"; 7 not
 *                       chairman. Releasing the chair (or the chairman leaving) ends it.
 * /engine/floor         {ws_id | member_id, apply:bool} -> {result, granted}; with no chairman or
 *                       as chairman the own audio opens at once ("audio" to all), otherwise the
 *                       member's floor flag is set/cleared and the others get "floor".
 * /engine/floorAssign   {ws_id | member_id, target, open:bool} -> {result}; chairman (or anyone
 *                       when there is none, or on oneself) opens/closes target's audio; all get
 *                       "audio"; 7 not chairman, 3 unknown target
 * /engine/source        {ws_id | member_id, target, stream (0 main, 1 aux), open:bool} -> {result};
 *                       the caller starts/stops receiving target's stream ("<target>:<stream>" in
 *                       its sources); 3 unknown target
 * /engine/drop          {ws_id | member_id, target} -> {result}; chairman or oneself; target gets
 *                       {"engine":"disconnected","reason":"dropped"}, others "members" removed
 * /engine/dtmf          {ws_id | member_id, keys} -> {result}; the keys (DTMF tones) are added
 *                       to the member's dtmf; 2 when keys is empty
 * /engine/chat          {ws_id, text}            -> {result}; every member and viewer of the
 *                       caller's meeting (caller included) gets "chat"
 * /engine/live/join     {ws_id, meeting_id | number | live_address, name} -> MEETING RESULT plus
 *                       live_members; members get "liveMembers"
 * /engine/live/leave    {ws_id}                  -> {result}; members get "liveMembers"
 * /engine/live/apply    {ws_id}                  -> {result}; viewer asks to join the meeting: the
 *                       chairman (or every member when there is none) gets "liveApply"
 * /engine/live/answer   {ws_id | member_id, id (viewer ws_id), agree:bool} -> {result}; viewer gets
 *                       "liveAnswer"; 7 when another member holds the chair
 * /engine/live/invite   {ws_id | member_id, ids ("1,2" viewer ws_ids)} -> {result, ids:[sent]};
 *                       each viewer gets "liveAnswer" agree:true
 * /engine/live/result   {ws_id, result}          -> {result}; the chairman (or every member) gets
 *                       "liveResult" (a viewer's outcome of joining after an accept)
 * /engine/toLive        {ws_id | member_id, target} -> {result}; chairman moves a member to the
 *                       live stream: target gets "toLive"
 * /engine/ring          {to (ws_id) | user_id, ws_id (caller), name, address} -> {result}; rings a
 *                       terminal: the socket "to" and every socket logged in as user_id get "ring"
 *                       (name defaults to the caller socket's name, address to its meeting's
 *                       address; "" = a point-to-point H.323 call); 3 when no socket got it
 *
 * PUSHES (websocket text to the engine's socket, keyed by "engine", all with "mt_id"):
 *   {"engine":"connected","ws_id"}                       on open (no mt_id)
 *   {"engine":"members","added":[M],"removed":[M],"members":[M],"chairman_id"}
 *   {"engine":"chairman","chairman_id"}
 *   {"engine":"audio","members":[{"id","audio"}]}
 *   {"engine":"floor","member_id","apply"}
 *   {"engine":"mode","mode"}  (ITCEnums.MeetingMode ordinal: 0 free, 1 chairman, 3 broadcast)
 *   {"engine":"disconnected","reason":"dropped"|"stopped"}
 *   {"engine":"chat","id" (sender ws_id),"name","content"}
 *   {"engine":"liveMembers","members":[{"id" (ws_id),"name"}]}
 *   {"engine":"liveApply","id","name"}
 *   {"engine":"liveAnswer","agree","number","address"}
 *   {"engine":"liveResult","id","result"}
 *   {"engine":"toLive","number","live_address","live_password" (md5)}
 *   {"engine":"ring","name","address"}                   (no mt_id)
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static server.ConferenceServer.arr;
import static server.ConferenceServer.bool;
import static server.ConferenceServer.lng;
import static server.ConferenceServer.md5;
import static server.ConferenceServer.num;
import static server.ConferenceServer.obj;
import static server.ConferenceServer.str;

class EngineApi {

    private final ConferenceServer s;

    EngineApi(ConferenceServer s) {
        this.s = s;
    }

    void handle(HttpExchange ex) throws IOException {
        JsonObject out;
        try {
            byte[] body = AppApi.readAll(ex.getRequestBody());
            JsonObject req = body.length == 0 ? new JsonObject() : AppApi.parseJson(body);
            String op = ex.getRequestURI().getPath().substring("/engine/".length());
            String host = AppApi.hostOf(ex);
            synchronized (s) {
                out = dispatch(op, req, host);
            }
        } catch (RuntimeException e) {
            out = AppApi.result(2);
        }
        AppApi.reply(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject dispatch(String op, JsonObject r, String host) {
        switch (op) {
            case "loginInfo":
                return obj("result", 0, "https", false, "web_port", s.getHttpPort(), "app_key", s.data.app_key);
            case "joinMeeting": return joinMeeting(r, host);
            case "liveAddress": return liveAddress(r, host);
            case "createMeeting": return createMeeting(r, host);
            case "stopMeeting": return stopMeeting(r);
            case "removeMeeting": return removeMeeting(r);
            case "call": return call(r, host);
            case "hangup": return hangup(r);
            case "chairman": return chairman(r);
            case "broadcast": return broadcast(r);
            case "source": return source(r);
            case "floor": return floor(r);
            case "floorAssign": return floorAssign(r);
            case "drop": return drop(r);
            case "dtmf": return dtmf(r);
            case "chat": return chat(r);
            case "live/join": return liveJoin(r, host);
            case "live/leave": return liveLeave(r);
            case "live/apply": return liveApply(r);
            case "live/answer": return liveAnswer(r, host);
            case "live/invite": return liveInvite(r, host);
            case "live/result": return liveResult(r);
            case "toLive": return toLive(r, host);
            case "ring": return ring(r, host);
            default: return AppApi.result(2);
        }
    }

    /* ------------------------------------------------------------------ meetings */

    private JsonObject meetingResult(ConferenceServer.Meeting m, String host) {
        return obj("result", 0, "meeting_id", m.id, "meeting_number", m.number, "meeting_name", m.name,
                "meeting_type", m.type, "meeting_address", s.addressOf(m, host),
                "meeting_password", m.password == null || m.password.isEmpty() ? "" : md5(m.password),
                "live_address", s.liveAddressOf(m, host),
                "live_password", m.live_password == null || m.live_password.isEmpty() ? "" : md5(m.live_password),
                "status", s.statusOf(m));
    }

    private JsonObject joinMeeting(JsonObject r, String host) {
        ConferenceServer.Meeting m = s.meetingByNumber(str(r, "number", ""));
        if (m == null) {
            return AppApi.result(1);
        }
        if ("STOPPED".equals(s.statusOf(m))) {
            return AppApi.result(4);
        }
        return meetingResult(m, host);
    }

    private ConferenceServer.Meeting findMeeting(JsonObject r) {
        String id = str(r, "meeting_id", "");
        ConferenceServer.Meeting m = id.isEmpty() ? null : s.meeting(id);
        if (m == null && !str(r, "number", "").isEmpty()) {
            m = s.meetingByNumber(str(r, "number", ""));
        }
        String live = str(r, "live_address", "");
        if (m == null && live.contains("/")) {
            m = s.meetingByNumber(live.substring(live.lastIndexOf('/') + 1));
        }
        return m;
    }

    private JsonObject liveAddress(JsonObject r, String host) {
        ConferenceServer.Meeting m = findMeeting(r);
        return m == null ? AppApi.result(1) : meetingResult(m, host);
    }

    private JsonObject createMeeting(JsonObject r, String host) {
        ConferenceServer.User u = s.userById(num(r, "user_id", -1));
        if (u == null) {
            return AppApi.result(3);
        }
        String number = str(r, "number", "").trim();
        if (number.isEmpty()) {
            int max = 8000;
            for (ConferenceServer.Meeting m : s.meetings.values()) {
                try {
                    max = Math.max(max, Integer.parseInt(m.number));
                } catch (NumberFormatException ignored) {
                    // not a numeric meeting number
                }
            }
            number = Integer.toString(max + 1);
        } else if (s.meetingByNumber(number) != null) {
            return AppApi.result(9);
        }
        String start = str(r, "start", "").trim();
        String end = str(r, "end", "").trim();
        long st = ConferenceServer.parseTime(start);
        long en = ConferenceServer.parseTime(end);
        if (st < 0 || en < 0 || st > 0 && en > 0 && en <= st) {
            return AppApi.result(2);
        }
        ConferenceServer.Meeting m = new ConferenceServer.Meeting();
        do {
            m.id = Integer.toString(200 + s.nextId());
        } while (s.meetings.containsKey(m.id));
        m.number = number;
        String name = str(r, "name", "").trim();
        m.name = name.isEmpty() ? u.name + "'s meeting" : name;
        m.type = "PRIVATE";
        m.status = "WORKING";
        m.capacity = s.data.default_capacity;
        m.start = start;
        m.end = end;
        m.password = str(r, "meeting_password", "");
        m.chairman_password = str(r, "chairman_password", "");
        m.live_password = str(r, "live_password", "");
        m.creator = u.id;
        m.template_id = num(r, "template_id", 0);
        m.members.add(u.id);
        for (String id : str(r, "member_ids", "").split("[,;\\s]+")) {
            try {
                int uid = Integer.parseInt(id);
                if (s.userById(uid) != null && !m.members.contains(uid)) {
                    m.members.add(uid);
                }
            } catch (NumberFormatException ignored) {
                // empty or not an id
            }
        }
        m.pages.add(new ConferenceServer.Page());
        s.meetings.put(m.id, m);
        return meetingResult(m, host);
    }

    private JsonObject stopMeeting(JsonObject r) {
        ConferenceServer.Meeting m = s.meeting(str(r, "meeting_id", ""));
        if (m == null) {
            return AppApi.result(1);
        }
        m.status = "STOPPED";
        JsonObject bye = obj("engine", "disconnected", "mt_id", m.id, "reason", "stopped");
        for (ConferenceServer.Participant p : m.participants) {
            unbind(p);
            send(p.wsId, bye);
        }
        for (ConferenceServer.Viewer v : m.viewers) {
            unbind(v);
            send(v.wsId, bye);
        }
        m.participants.clear();
        m.viewers.clear();
        m.chairmanId = -1;
        return AppApi.result(0);
    }

    private JsonObject removeMeeting(JsonObject r) {
        ConferenceServer.Meeting m = s.meeting(str(r, "meeting_id", ""));
        if (m == null) {
            return AppApi.result(1);
        }
        if (!m.participants.isEmpty()) {
            return AppApi.result(6);
        }
        for (ConferenceServer.Viewer v : m.viewers) {
            unbind(v);
        }
        s.meetings.remove(m.id);
        return AppApi.result(0);
    }

    /* ------------------------------------------------------------------ in the meeting */

    private JsonObject member(ConferenceServer.Participant p) {
        return obj("id", p.id, "name", p.name, "user_id", p.userId, "platform", p.platform, "audio", p.audio,
                "video", p.video, "floor", p.floor, "chairman", p.meeting != null && p.meeting.chairmanId == p.id);
    }

    private JsonArray members(ConferenceServer.Meeting m) {
        JsonArray a = new JsonArray();
        for (ConferenceServer.Participant p : m.participants) {
            a.add(member(p));
        }
        return a;
    }

    private JsonArray liveMembers(ConferenceServer.Meeting m) {
        JsonArray a = new JsonArray();
        for (ConferenceServer.Viewer v : m.viewers) {
            a.add(obj("id", v.wsId, "name", v.name));
        }
        return a;
    }

    private JsonObject call(JsonObject r, String host) {
        String address = str(r, "address", "");
        ConferenceServer.Meeting m = s.meetingByAddress(address);
        if (m == null) {
            return AppApi.result(1);
        }
        if ("STOPPED".equals(s.statusOf(m))) {
            return AppApi.result(4);
        }
        SocketHub.Conn c = conn(r);
        ConferenceServer.Participant p = c == null ? null : c.participant;
        if (p == null || p.meeting != m) {
            if (m.participants.size() >= m.capacity) {
                return AppApi.result(5);
            }
            if (c != null) {
                leave(c);
            }
            p = new ConferenceServer.Participant();
            p.id = s.memberSeq++;
            p.meeting = m;
            ConferenceServer.User u = c != null && c.user != null ? c.user : s.userById(num(r, "user_id", -1));
            if (u != null) {
                p.userId = u.id;
                p.platform = u.platform;
            }
            String name = str(r, "name", "").trim();
            p.name = !name.isEmpty() ? name : c != null && !c.name.isEmpty() ? c.name
                    : u != null ? u.name : "Terminal " + p.id;
            if (c != null) {
                p.wsId = c.id;
                c.participant = p;
            }
            m.participants.add(p);
            m.status = "WORKING";
            push(m, obj("engine", "members", "mt_id", m.id, "added", arr(member(p)), "removed", new JsonArray(),
                    "members", members(m), "chairman_id", m.chairmanId), p);
        }
        JsonObject out = obj("result", 0, "protocol", address.startsWith("H323:") ? "H323" : "VCS", "mt_id", m.id,
                "number", m.number, "name", m.name, "type", m.type, "address", s.addressOf(m, host),
                "password", m.password, "chairman_password", m.chairman_password,
                "live_address", s.liveAddressOf(m, host), "member_id", p.id, "chairman_id", m.chairmanId);
        out.add("members", members(m));
        return out;
    }

    /** Takes the socket out of its meeting or live room (hang-up, socket closed, new call). */
    void leave(SocketHub.Conn c) {
        if (c.participant != null) {
            removeParticipant(c.participant);
        }
        if (c.viewer != null) {
            ConferenceServer.Meeting m = c.viewer.meeting;
            m.viewers.remove(c.viewer);
            unbind(c.viewer);
            push(m, obj("engine", "liveMembers", "mt_id", m.id, "members", liveMembers(m)), null);
        }
    }

    private void removeParticipant(ConferenceServer.Participant p) {
        ConferenceServer.Meeting m = p.meeting;
        m.participants.remove(p);
        unbind(p);
        JsonObject gone = member(p);
        if (m.chairmanId == p.id) {
            m.chairmanId = -1;
            push(m, obj("engine", "chairman", "mt_id", m.id, "chairman_id", -1), null);
            pushMode(m);
        }
        push(m, obj("engine", "members", "mt_id", m.id, "added", new JsonArray(), "removed", arr(gone),
                "members", members(m), "chairman_id", m.chairmanId), null);
    }

    private JsonObject hangup(JsonObject r) {
        ConferenceServer.Participant p = self(r);
        if (p == null) {
            return AppApi.result(10);
        }
        removeParticipant(p);
        return AppApi.result(0);
    }

    private JsonObject chairman(JsonObject r) {
        ConferenceServer.Participant p = self(r);
        if (p == null) {
            return AppApi.result(10);
        }
        ConferenceServer.Meeting m = p.meeting;
        if (bool(r, "apply", true)) {
            if (m.chairmanId != -1 && m.chairmanId != p.id) {
                return AppApi.result(8);
            }
            m.chairmanId = p.id;
        } else if (m.chairmanId == p.id) {
            m.chairmanId = -1;
        } else {
            return AppApi.result(7);
        }
        push(m, obj("engine", "chairman", "mt_id", m.id, "chairman_id", m.chairmanId), null);
        pushMode(m);
        return obj("result", 0, "chairman_id", m.chairmanId);
    }

    private JsonObject broadcast(JsonObject r) {
        ConferenceServer.Participant p = self(r);
        if (p == null) {
            return AppApi.result(10);
        }
        if (p.meeting.chairmanId != p.id) {
            return AppApi.result(7);
        }
        p.meeting.broadcast = bool(r, "on", true);
        pushMode(p.meeting);
        return AppApi.result(0);
    }

    /** The meeting's mode to all members; a broadcast ends with its chairman. */
    private void pushMode(ConferenceServer.Meeting m) {
        m.broadcast &= m.chairmanId != -1;
        push(m, obj("engine", "mode", "mt_id", m.id, "mode", m.broadcast ? 3 : m.chairmanId != -1 ? 1 : 0), null);
    }

    private JsonObject source(JsonObject r) {
        ConferenceServer.Participant p = self(r);
        if (p == null) {
            return AppApi.result(10);
        }
        ConferenceServer.Participant t = target(p, r);
        if (t == null) {
            return AppApi.result(3);
        }
        String source = t.id + ":" + num(r, "stream", 0);
        p.sources.remove(source);
        if (bool(r, "open", true)) {
            p.sources.add(source);
        }
        return AppApi.result(0);
    }

    private boolean mayControl(ConferenceServer.Participant p) {
        return p.meeting.chairmanId == -1 || p.meeting.chairmanId == p.id;
    }

    private JsonObject floor(JsonObject r) {
        ConferenceServer.Participant p = self(r);
        if (p == null) {
            return AppApi.result(10);
        }
        ConferenceServer.Meeting m = p.meeting;
        boolean apply = bool(r, "apply", true);
        if (apply && mayControl(p)) {
            p.audio = true;
            p.floor = false;
            push(m, obj("engine", "audio", "mt_id", m.id, "members", arr(obj("id", p.id, "audio", true))), null);
            return obj("result", 0, "granted", true);
        }
        p.floor = apply;
        push(m, obj("engine", "floor", "mt_id", m.id, "member_id", p.id, "apply", apply), p);
        return obj("result", 0, "granted", false);
    }

    private JsonObject floorAssign(JsonObject r) {
        ConferenceServer.Participant p = self(r);
        if (p == null) {
            return AppApi.result(10);
        }
        ConferenceServer.Participant t = target(p, r);
        if (t == null) {
            return AppApi.result(3);
        }
        if (t != p && !mayControl(p)) {
            return AppApi.result(7);
        }
        t.audio = bool(r, "open", true);
        t.floor = false;
        push(p.meeting, obj("engine", "audio", "mt_id", p.meeting.id, "members", arr(obj("id", t.id, "audio", t.audio))), null);
        return AppApi.result(0);
    }

    private JsonObject drop(JsonObject r) {
        ConferenceServer.Participant p = self(r);
        if (p == null) {
            return AppApi.result(10);
        }
        ConferenceServer.Participant t = target(p, r);
        if (t == null) {
            return AppApi.result(3);
        }
        if (t != p && p.meeting.chairmanId != p.id) {
            return AppApi.result(7);
        }
        String wsId = t.wsId;
        removeParticipant(t);
        send(wsId, obj("engine", "disconnected", "mt_id", p.meeting.id, "reason", "dropped"));
        return AppApi.result(0);
    }

    private JsonObject dtmf(JsonObject r) {
        ConferenceServer.Participant p = self(r);
        if (p == null) {
            return AppApi.result(10);
        }
        String keys = str(r, "keys", "");
        if (keys.isEmpty()) {
            return AppApi.result(2);
        }
        p.dtmf += keys;
        return AppApi.result(0);
    }

    private JsonObject chat(JsonObject r) {
        SocketHub.Conn c = conn(r);
        ConferenceServer.Meeting m = c == null ? null : c.meeting();
        String text = str(r, "text", "");
        if (m == null) {
            return AppApi.result(10);
        }
        if (text.isEmpty()) {
            return AppApi.result(2);
        }
        String name = c.participant != null ? c.participant.name : c.viewer.name;
        JsonObject msg = obj("engine", "chat", "mt_id", m.id, "id", c.id, "name", name, "content", text);
        push(m, msg, null);
        for (ConferenceServer.Viewer v : m.viewers) {
            send(v.wsId, msg);
        }
        return AppApi.result(0);
    }

    /* ------------------------------------------------------------------ live */

    private JsonObject liveJoin(JsonObject r, String host) {
        SocketHub.Conn c = conn(r);
        ConferenceServer.Meeting m = findMeeting(r);
        if (c == null) {
            return AppApi.result(2);
        }
        if (m == null) {
            return AppApi.result(1);
        }
        if ("STOPPED".equals(s.statusOf(m))) {
            return AppApi.result(4);
        }
        if (c.viewer == null || c.viewer.meeting != m) {
            leave(c);
            ConferenceServer.Viewer v = new ConferenceServer.Viewer();
            v.wsId = c.id;
            v.meeting = m;
            v.userId = c.user == null ? -1 : c.user.id;
            String name = str(r, "name", "").trim();
            v.name = !name.isEmpty() ? name : !c.name.isEmpty() ? c.name : "Viewer " + c.id;
            c.viewer = v;
            m.viewers.add(v);
            push(m, obj("engine", "liveMembers", "mt_id", m.id, "members", liveMembers(m)), null);
        }
        JsonObject out = meetingResult(m, host);
        out.add("live_members", liveMembers(m));
        return out;
    }

    private JsonObject liveLeave(JsonObject r) {
        SocketHub.Conn c = conn(r);
        if (c == null || c.viewer == null) {
            return AppApi.result(10);
        }
        leave(c);
        return AppApi.result(0);
    }

    private JsonObject liveApply(JsonObject r) {
        SocketHub.Conn c = conn(r);
        if (c == null || c.viewer == null) {
            return AppApi.result(10);
        }
        ConferenceServer.Meeting m = c.viewer.meeting;
        toChair(m, obj("engine", "liveApply", "mt_id", m.id, "id", c.id, "name", c.viewer.name));
        return AppApi.result(0);
    }

    private JsonObject liveAnswer(JsonObject r, String host) {
        ConferenceServer.Participant p = self(r);
        if (p == null) {
            return AppApi.result(10);
        }
        if (!mayControl(p)) {
            return AppApi.result(7);
        }
        ConferenceServer.Viewer v = viewer(p.meeting, str(r, "id", ""));
        if (v == null) {
            return AppApi.result(3);
        }
        send(v.wsId, answer(p.meeting, bool(r, "agree", false), host));
        return AppApi.result(0);
    }

    private JsonObject liveInvite(JsonObject r, String host) {
        ConferenceServer.Participant p = self(r);
        if (p == null) {
            return AppApi.result(10);
        }
        if (!mayControl(p)) {
            return AppApi.result(7);
        }
        JsonArray sent = new JsonArray();
        for (String id : str(r, "ids", "").split("[,;\\s]+")) {
            ConferenceServer.Viewer v = viewer(p.meeting, id);
            if (v != null) {
                send(v.wsId, answer(p.meeting, true, host));
                sent.add(id);
            }
        }
        return obj("result", sent.size() == 0 ? 3 : 0, "ids", sent);
    }

    private JsonObject answer(ConferenceServer.Meeting m, boolean agree, String host) {
        return obj("engine", "liveAnswer", "mt_id", m.id, "agree", agree, "number", m.number,
                "address", s.addressOf(m, host));
    }

    private JsonObject liveResult(JsonObject r) {
        SocketHub.Conn c = conn(r);
        ConferenceServer.Meeting m = c == null ? null : c.meeting();
        if (m == null) {
            return AppApi.result(10);
        }
        toChair(m, obj("engine", "liveResult", "mt_id", m.id, "id", c.id, "result", num(r, "result", 0)));
        return AppApi.result(0);
    }

    private JsonObject toLive(JsonObject r, String host) {
        ConferenceServer.Participant p = self(r);
        if (p == null) {
            return AppApi.result(10);
        }
        ConferenceServer.Participant t = target(p, r);
        if (t == null) {
            return AppApi.result(3);
        }
        if (p.meeting.chairmanId != p.id) {
            return AppApi.result(7);
        }
        ConferenceServer.Meeting m = p.meeting;
        send(t.wsId, obj("engine", "toLive", "mt_id", m.id, "number", m.number, "live_address", s.liveAddressOf(m, host),
                "live_password", m.live_password == null || m.live_password.isEmpty() ? "" : md5(m.live_password)));
        return AppApi.result(0);
    }

    private JsonObject ring(JsonObject r, String host) {
        SocketHub.Conn c = conn(r);
        ConferenceServer.Meeting m = c == null ? null : c.meeting();
        JsonObject ring = obj("engine", "ring", "name", str(r, "name", c == null ? "" : c.name),
                "address", str(r, "address", m == null ? "" : s.addressOf(m, host)));
        return AppApi.result(s.hub == null || s.hub.sendTo(str(r, "to", ""), num(r, "user_id", -1), ring) == 0 ? 3 : 0);
    }

    /* ------------------------------------------------------------------ plumbing */

    private SocketHub.Conn conn(JsonObject r) {
        return s.hub == null ? null : s.hub.conn(str(r, "ws_id", null));
    }

    /** The caller's member: by ws_id, else by member_id. */
    private ConferenceServer.Participant self(JsonObject r) {
        SocketHub.Conn c = conn(r);
        if (c != null && c.participant != null) {
            return c.participant;
        }
        long id = lng(r, "member_id", -1);
        return id < 0 ? null : s.participant(id);
    }

    private ConferenceServer.Participant target(ConferenceServer.Participant p, JsonObject r) {
        long id = lng(r, "target", -1);
        for (ConferenceServer.Participant t : p.meeting.participants) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    private static ConferenceServer.Viewer viewer(ConferenceServer.Meeting m, String wsId) {
        for (ConferenceServer.Viewer v : m.viewers) {
            if (v.wsId.equals(wsId)) {
                return v;
            }
        }
        return null;
    }

    private void unbind(ConferenceServer.Participant p) {
        SocketHub.Conn c = s.hub == null ? null : s.hub.conn(p.wsId);
        if (c != null && c.participant == p) {
            c.participant = null;
        }
    }

    private void unbind(ConferenceServer.Viewer v) {
        SocketHub.Conn c = s.hub == null ? null : s.hub.conn(v.wsId);
        if (c != null && c.viewer == v) {
            c.viewer = null;
        }
    }

    private void send(String wsId, JsonObject msg) {
        if (s.hub != null && wsId != null) {
            s.hub.send(wsId, msg);
        }
    }

    /** To the meeting's member sockets, except member {@code except}. */
    private void push(ConferenceServer.Meeting m, JsonObject msg, ConferenceServer.Participant except) {
        for (ConferenceServer.Participant p : new ArrayList<>(m.participants)) {
            if (p != except) {
                send(p.wsId, msg);
            }
        }
    }

    /** To the chairman, or to every member when there is none. */
    private void toChair(ConferenceServer.Meeting m, JsonObject msg) {
        List<ConferenceServer.Participant> to = new ArrayList<>();
        for (ConferenceServer.Participant p : m.participants) {
            if (m.chairmanId == -1 || p.id == m.chairmanId) {
                to.add(p);
            }
        }
        for (ConferenceServer.Participant p : to) {
            send(p.wsId, msg);
        }
    }
}
