/*
 * Stand-in for the conference server's web-SDK HTTP service, part of the conference server
 * stand-in (see ConferenceServer).
 *
 * POST /app/<name>App.do: form body "_json=" + URL-encoded {"data":{...},"sign":S}, where
 * S = md5(<name>App.do + md5("itc")) in lower-case hex; multipart calls carry "sign" as a text part
 * and the upload as part "file". POST /sdk/memberRecord.do takes a bare JSON object. Every answer
 * is JSON with "result": 0 = ok, 1 = wrong sign, 2 = bad or missing field, 3 = unknown
 * user/meeting/item, 4 = not allowed in the current state, 5 = duplicate.
 * GET /file/<mt_id>/meeting_qr_code.png, /file/avatar/<name>, /file/share/<id>,
 * /file/wb/<mt_id>/<name>, /file/sign/<id>/sign_qr_code.png, /file/app/<apk>,
 * /file/app/describe.html, /file/expression/pngs.zip and gifs.zip.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.ConferenceServer.arr;
import static server.ConferenceServer.b64;
import static server.ConferenceServer.bool;
import static server.ConferenceServer.fmt;
import static server.ConferenceServer.md5;
import static server.ConferenceServer.num;
import static server.ConferenceServer.obj;
import static server.ConferenceServer.str;
import static server.ConferenceServer.unb64;

class AppApi {

    static final String SIGN_BASIC = md5("itc");

    private final ConferenceServer s;
    private final Random random = new Random();

    AppApi(ConferenceServer s) {
        this.s = s;
    }

    static class Part {
        String name;
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/file/")) {
                serveFile(ex, path);
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject out;
            if ("/sdk/memberRecord.do".equals(path)) {
                out = memberRecord(parseJson(body));
            } else if (path.startsWith("/app/") && path.endsWith("App.do")) {
                out = app(ex, path.substring(path.lastIndexOf('/') + 1), body);
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject app(HttpExchange ex, String name, byte[] body) {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = ct != null && ct.toLowerCase().startsWith("multipart/form-data");
        String expected = md5(name + SIGN_BASIC);
        if (multipart) {
            Map<String, Part> parts = multipart(body, ct);
            Part sign = parts.get("sign");
            if (sign == null || !expected.equalsIgnoreCase(sign.text())) {
                return result(1);
            }
            synchronized (s) {
                switch (name) {
                    case "uploadShareFileApp.do": return uploadShareFile(parts);
                    case "modifyUserAvatarApp.do": return modifyAvatar(parts);
                    case "modifyWhiteboardBgImageApp.do": return whiteboardBgImage(parts);
                    case "uploadPhonePhotoFileApp.do": return gridPhotos(parts);
                    default: return result(2);
                }
            }
        }
        JsonObject req;
        try {
            req = parseJson(body);
        } catch (RuntimeException e) {
            return result(2);
        }
        if (!expected.equalsIgnoreCase(str(req, "sign", ""))) {
            return result(1);
        }
        JsonObject d = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
        String host = hostOf(ex);
        synchronized (s) {
            switch (name) {
                case "getAppVersionApp.do": return appVersion(d);
                case "getUserByAccountApp.do": return userByAccount(d);
                case "listShareFilesApp.do": return listShareFiles(d);
                case "removeShareFileApp.do": return removeShareFile(d);
                case "addVoteApp.do": return addVote(d);
                case "listVotesApp.do": return listVotes(d);
                case "getVoteApp.do": return getVote(d);
                case "userVoteApp.do": return userVote(d);
                case "listOptionUsersApp.do": return optionUsers(d);
                case "removeVoteApp.do": return s.votes.remove(num(d, "id", -1)) == null ? result(3) : result(0);
                case "stopVoteApp.do": return stopVote(d);
                case "addSignApp.do": return addSign(d);
                case "listSignsApp.do": return listSigns(d);
                case "userSignApp.do": return userSign(d);
                case "getSignApp.do": return getSign(d);
                case "removeSignApp.do": return s.signs.remove(num(d, "id", -1)) == null ? result(3) : result(0);
                case "stopSignApp.do": return stopSign(d);
                case "getEnterpriseApp.do": return enterprise(d);
                case "listEnterpriseMembersApp.do": return enterpriseMembers(d);
                case "listOptionalMembersApp.do": return optionalMembers(d);
                case "listMeetingMembersApp.do": return meetingMembers(d);
                case "modifyNicknameApp.do": return modifyNickname(d);
                case "modifyPasswordApp.do": return modifyPassword(d);
                case "getCodeByPhoneApp.do": return verifyCode(d, "phone");
                case "getCodeByEmailApp.do": return verifyCode(d, "email");
                case "userRegisterApp.do": return register(d);
                case "listLivesApp.do": return listLives(d, host);
                case "getLiveInfoApp.do": return getLiveInfo(d);
                case "setLiveInfoApp.do": return setLiveInfo(d);
                case "getServerConfigApp.do": return serverConfig();
                case "getChatExpressionApp.do": return obj("result", 0, "version", s.data.expression_version,
                        "path_png", "/file/expression/pngs.zip", "path_gif", "/file/expression/gifs.zip");
                case "listWhiteboardInfoApp.do": return whiteboardInfo(d);
                case "listWhiteboardItemsApp.do": return whiteboardItems(d);
                case "modifyWhiteboardPagingApp.do": return whiteboardPaging(d);
                case "modifyWhiteboardBgColorApp.do": return whiteboardBgColor(d);
                case "startShareAuxApp.do": return startShareAux(d);
                default: return result(2);
            }
        }
    }

    /* ------------------------------------------------------------------ account */

    private JsonObject appVersion(JsonObject d) {
        ConferenceServer.AppVersion v = s.data.app_version;
        if (num(d, "type", -1) != v.type) {
            return result(3);
        }
        return obj("result", 0, "version_info", v.version_info, "version_code", v.version_code,
                "app_url", "/file/app/" + v.file_name, "app_size", s.apk.length,
                "describe_url", "/file/app/describe.html");
    }

    private JsonObject userByAccount(JsonObject d) {
        ConferenceServer.User u = s.findUser(str(d, "account", ""));
        if (u == null) {
            return result(3);
        }
        return obj("result", 0, "id", u.id, "account", u.account, "nickname", u.name,
                "phone_email", phoneEmail(u), "avatar", u.avatar, "grid_id", u.grid_id);
    }

    private static String phoneEmail(ConferenceServer.User u) {
        return u.phone != null && !u.phone.isEmpty() ? u.phone : u.email == null ? "" : u.email;
    }

    private JsonObject modifyAvatar(Map<String, Part> parts) {
        ConferenceServer.User u = s.userById(partInt(parts, "id"));
        Part file = parts.get("file");
        if (u == null) {
            return result(3);
        }
        if (file == null || file.data.length == 0) {
            return result(2);
        }
        String suffix = parts.containsKey("suffix") ? parts.get("suffix").text() : ".jpg";
        if (!suffix.matches("\\.[A-Za-z0-9]{1,5}")) {
            suffix = ".jpg";
        }
        String name = "u" + u.id + "_" + s.nextId() + suffix;
        s.avatarFiles.put(name, file.data);
        u.avatar = "/file/avatar/" + name;
        return obj("result", 0, "avatar", u.avatar);
    }

    private JsonObject modifyNickname(JsonObject d) {
        ConferenceServer.User u = s.userById(num(d, "id", -1));
        String nickname = str(d, "nickname", "").trim();
        if (u == null) {
            return result(3);
        }
        if (nickname.isEmpty()) {
            return result(2);
        }
        u.name = nickname;
        return result(0);
    }

    private JsonObject modifyPassword(JsonObject d) {
        ConferenceServer.User u = s.userById(num(d, "id", -1));
        String password = str(d, "password", "");
        if (u == null) {
            return result(3);
        }
        if (password.isEmpty()) {
            return result(2);
        }
        if (!u.passwordMd5.equalsIgnoreCase(str(d, "originalPwd", ""))) {
            return result(4);
        }
        u.passwordMd5 = password.toLowerCase();
        return result(0);
    }

    private ConferenceServer.User userByPhoneEmail(String value) {
        for (ConferenceServer.User u : s.users.values()) {
            if (!u.deleted && (value.equals(u.phone) || value.equals(u.email))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject verifyCode(JsonObject d, String key) {
        String value = str(d, key, "").trim();
        int type = num(d, "type", 0);
        if (value.isEmpty()) {
            return result(2);
        }
        ConferenceServer.User u = userByPhoneEmail(value);
        int code = 100000 + random.nextInt(900000);
        if (type == 1) {
            if (u == null) {
                return result(3);
            }
            s.verifyCodes.put(value, code);
            return obj("result", 0, "code", code, "id", u.id);
        }
        if (u != null) {
            return result(5);
        }
        s.verifyCodes.put(value, code);
        return obj("result", 0, "code", code);
    }

    private JsonObject register(JsonObject d) {
        String phoneEmail = str(d, "phone_email", "").trim();
        String password = str(d, "password", "");
        if (phoneEmail.isEmpty() || password.isEmpty()) {
            return result(2);
        }
        if (userByPhoneEmail(phoneEmail) != null || s.findUser(phoneEmail) != null) {
            return result(5);
        }
        ConferenceServer.User u = new ConferenceServer.User();
        u.id = s.users.keySet().stream().max(Integer::compare).orElse(1000) + 1;
        u.account = phoneEmail;
        u.name = str(d, "nickname", phoneEmail);
        if (num(d, "register_mode", 0) == 0) {
            u.phone = phoneEmail;
        } else {
            u.email = phoneEmail;
        }
        u.passwordMd5 = password.toLowerCase();
        String avatar = "u" + u.id + "_0.png";
        s.avatarFiles.put(avatar, ConferenceServer.avatarPng(u.id));
        u.avatar = "/file/avatar/" + avatar;
        s.users.put(u.id, u);
        return obj("result", 0, "account", u.account);
    }

    /* ------------------------------------------------------------------ enterprise / members */

    private JsonObject member(ConferenceServer.User u) {
        String initials = u.name == null || u.name.isEmpty() ? "#" : u.name.substring(0, 1).toUpperCase();
        return obj("id", u.id, "account", u.account, "nickname", u.name, "nickname_initials", initials,
                "phone_email", phoneEmail(u), "avatar", u.avatar, "isOnline", online(u));
    }

    private boolean online(ConferenceServer.User u) {
        for (ConferenceServer.Meeting m : s.meetings.values()) {
            for (ConferenceServer.Participant p : m.participants) {
                if (p.userId == u.id) {
                    return true;
                }
            }
        }
        return s.hub != null && s.hub.isLoggedIn(u);
    }

    private List<ConferenceServer.User> enterpriseUsers(int epId) {
        List<ConferenceServer.User> list = new ArrayList<>();
        for (ConferenceServer.User u : s.users.values()) {
            if (!u.deleted && u.enterprise == epId) {
                list.add(u);
            }
        }
        return list;
    }

    private JsonObject enterprise(JsonObject d) {
        ConferenceServer.User u = s.userById(num(d, "id", -1));
        ConferenceServer.Enterprise e = u == null ? null : s.enterprises.get(u.enterprise);
        if (e == null) {
            return result(3);
        }
        JsonArray related = new JsonArray();
        for (int id : e.related) {
            ConferenceServer.Enterprise r = s.enterprises.get(id);
            if (r != null) {
                related.add(obj("id", r.id, "name", r.name, "number", enterpriseUsers(r.id).size()));
            }
        }
        return obj("result", 0, "id", e.id, "name", e.name, "number", enterpriseUsers(e.id).size(), "data", related);
    }

    private JsonObject enterpriseMembers(JsonObject d) {
        ConferenceServer.Enterprise e = s.enterprises.get(num(d, "id", -1));
        if (e == null) {
            return result(3);
        }
        List<ConferenceServer.User> list = enterpriseUsers(e.id);
        if (num(d, "order", 0) == 1) {
            list.sort(Comparator.comparing(u -> u.name == null ? "" : u.name.toUpperCase()));
        }
        JsonArray data = new JsonArray();
        for (ConferenceServer.User u : list) {
            data.add(member(u));
        }
        return obj("result", 0, "data", data);
    }

    private JsonObject optionalMembers(JsonObject d) {
        ConferenceServer.User self = s.userById(num(d, "id", -1));
        ConferenceServer.Enterprise own = self == null ? null : s.enterprises.get(self.enterprise);
        if (own == null) {
            return result(3);
        }
        String search = str(d, "name", "").trim().toLowerCase();
        List<ConferenceServer.Enterprise> eps = new ArrayList<>();
        eps.add(own);
        for (int id : own.related) {
            if (s.enterprises.containsKey(id)) {
                eps.add(s.enterprises.get(id));
            }
        }
        JsonArray data = new JsonArray();
        for (ConferenceServer.Enterprise e : eps) {
            JsonArray members = new JsonArray();
            for (ConferenceServer.User u : enterpriseUsers(e.id)) {
                if (u != self && (search.isEmpty() || u.name.toLowerCase().contains(search)
                        || u.account.toLowerCase().contains(search))) {
                    members.add(member(u));
                }
            }
            data.add(obj("ep_id", e.id, "ep_name", e.name, "members", members));
        }
        return obj("result", 0, "data", data);
    }

    private JsonObject meetingMembers(JsonObject d) {
        ConferenceServer.Meeting m = s.meeting(str(d, "mt_id", ""));
        if (m == null) {
            return result(3);
        }
        JsonArray data = new JsonArray();
        for (int id : m.members) {
            ConferenceServer.User u = s.userById(id);
            if (u != null) {
                ConferenceServer.Enterprise e = s.enterprises.get(u.enterprise);
                data.add(obj("id", u.id, "name", u.name, "ep_name", e == null ? "" : e.name, "account", u.account,
                        "phone_email", phoneEmail(u), "avatar", u.avatar));
            }
        }
        return obj("result", 0, "data", data);
    }

    /* ------------------------------------------------------------------ shared files */

    private JsonObject listShareFiles(JsonObject d) {
        ConferenceServer.Meeting m = s.meeting(str(d, "mt_id", ""));
        if (m == null) {
            return result(3);
        }
        JsonArray data = new JsonArray();
        for (ConferenceServer.SharedFile f : s.files.values()) {
            if (f.mtId.equals(m.id)) {
                data.add(obj("id", f.id, "name", f.name, "size", f.data.length, "position", 0,
                        "url", "/file/share/" + f.id, "creator", f.creator, "create_time", fmt(f.time)));
            }
        }
        return obj("result", 0, "data", data);
    }

    private JsonObject removeShareFile(JsonObject d) {
        return s.files.remove(num(d, "id", -1)) == null ? result(3) : result(0);
    }

    private JsonObject uploadShareFile(Map<String, Part> parts) {
        ConferenceServer.Meeting m = s.meeting(partText(parts, "mt_id"));
        ConferenceServer.User u = s.userById(partInt(parts, "us_id"));
        Part file = parts.get("file");
        if (m == null || u == null) {
            return result(3);
        }
        if (file == null || file.filename == null || file.filename.isEmpty()) {
            return result(2);
        }
        ConferenceServer.SharedFile f = new ConferenceServer.SharedFile();
        f.id = s.nextId();
        f.mtId = m.id;
        f.name = file.filename.substring(Math.max(file.filename.lastIndexOf('/'), file.filename.lastIndexOf('\\')) + 1);
        f.data = file.data;
        f.userId = u.id;
        f.creator = u.name;
        f.time = System.currentTimeMillis();
        s.files.put(f.id, f);
        return result(0);
    }

    private JsonObject gridPhotos(Map<String, Part> parts) {
        ConferenceServer.User u = s.userById(partInt(parts, "us_id"));
        Part file = parts.get("file");
        if (u == null) {
            return result(3);
        }
        if (file == null || file.data.length < 4 || file.data[0] != 'P' || file.data[1] != 'K') {
            return result(2);
        }
        ConferenceServer.GridUpload g = new ConferenceServer.GridUpload();
        g.userId = u.id;
        g.name = file.filename;
        g.data = file.data;
        g.time = System.currentTimeMillis();
        s.gridUploads.add(g);
        return result(0);
    }

    /* ------------------------------------------------------------------ votes */

    private static String text(JsonObject d, String key, boolean base64) {
        String v = str(d, key, "");
        try {
            return base64 ? unb64(v) : v;
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    private static int vstatus(ConferenceServer.Vote v) {
        return v.stopped || System.currentTimeMillis() >= v.expires ? 1 : 0;
    }

    private JsonObject addVote(JsonObject d) {
        ConferenceServer.Meeting m = s.meeting(str(d, "mt_id", ""));
        ConferenceServer.User u = s.userById(num(d, "us_id", -1));
        boolean b64 = bool(d, "base64_switch", false);
        if (m == null || u == null) {
            return result(3);
        }
        String content = text(d, "content", b64);
        JsonElement opts = d.get("options");
        if (content.trim().isEmpty() || opts == null || !opts.isJsonArray() || opts.getAsJsonArray().size() < 2) {
            return result(2);
        }
        ConferenceServer.Vote v = new ConferenceServer.Vote();
        v.id = s.nextId();
        v.mtId = m.id;
        v.creatorId = u.id;
        v.creator = u.name;
        v.content = content;
        v.selMode = num(d, "sel_mode", 0);
        v.privacy = num(d, "rivacy_mode", 0);
        v.resultMode = num(d, "result_mode", 0);
        v.created = System.currentTimeMillis();
        v.expires = v.created + Math.max(1, num(d, "validity", 1)) * 86400000L;
        for (JsonElement e : opts.getAsJsonArray()) {
            ConferenceServer.VoteOption o = new ConferenceServer.VoteOption();
            o.id = s.nextId();
            o.text = e.isJsonObject() ? text(e.getAsJsonObject(), "option", b64) : e.getAsString();
            v.options.add(o);
        }
        s.votes.put(v.id, v);
        if (s.hub != null) {
            s.hub.toMeetingExceptUser(m, obj("type", 2020, "us_id", u.id, "us_name", u.name, "theme", b64(content)), u.id);
        }
        return result(0);
    }

    private JsonObject listVotes(JsonObject d) {
        String mtId = str(d, "mt_id", "");
        if (s.meeting(mtId) == null) {
            return result(3);
        }
        boolean b64 = bool(d, "base64_switch", false);
        int userId = num(d, "us_id", -1);
        JsonArray data = new JsonArray();
        for (ConferenceServer.Vote v : s.votes.values()) {
            if (v.mtId.equals(mtId)) {
                data.add(obj("id", v.id, "status", vstatus(v), "content", b64 ? b64(v.content) : v.content,
                        "creator_id", v.creatorId, "creator", v.creator, "create_time", fmt(v.created),
                        "expire_time", fmt(v.expires), "isVote", voted(v, userId) != null));
            }
        }
        return obj("result", 0, "base64_switch", b64, "data", data);
    }

    private static ConferenceServer.Ballot voted(ConferenceServer.Vote v, int userId) {
        for (ConferenceServer.Ballot b : v.ballots) {
            if (b.userId == userId) {
                return b;
            }
        }
        return null;
    }

    private static int count(ConferenceServer.Vote v, int optionId) {
        int n = 0;
        for (ConferenceServer.Ballot b : v.ballots) {
            if (b.optionIds.contains(optionId)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject getVote(JsonObject d) {
        ConferenceServer.Vote v = s.votes.get(num(d, "id", -1));
        if (v == null) {
            return result(3);
        }
        ConferenceServer.Ballot mine = voted(v, num(d, "us_id", -1));
        int max = 0;
        for (ConferenceServer.VoteOption o : v.options) {
            max = Math.max(max, count(v, o.id));
        }
        JsonArray options = new JsonArray();
        for (ConferenceServer.VoteOption o : v.options) {
            options.add(obj("id", o.id, "option", o.text, "quantity", count(v, o.id), "max_votes", max,
                    "isVote", mine != null && mine.optionIds.contains(o.id)));
        }
        return obj("result", 0, "base64_switch", false, "status", vstatus(v), "content", v.content,
                "creator", v.creator, "sel_mode", v.selMode, "rivacy_mode", v.privacy, "result_mode", v.resultMode,
                "total_quantity", v.ballots.size(), "options", options);
    }

    private JsonObject userVote(JsonObject d) {
        ConferenceServer.Vote v = s.votes.get(num(d, "id", -1));
        ConferenceServer.User u = s.userById(num(d, "us_id", -1));
        if (v == null || u == null) {
            return result(3);
        }
        if (vstatus(v) != 0 || voted(v, u.id) != null) {
            return result(4);
        }
        List<Integer> chosen = new ArrayList<>();
        JsonElement opts = d.get("options");
        if (opts != null && opts.isJsonArray()) {
            for (JsonElement e : opts.getAsJsonArray()) {
                int id = e.isJsonObject() ? num(e.getAsJsonObject(), "id", -1) : e.getAsInt();
                boolean known = false;
                for (ConferenceServer.VoteOption o : v.options) {
                    known |= o.id == id;
                }
                if (!known || chosen.contains(id)) {
                    return result(2);
                }
                chosen.add(id);
            }
        }
        if (chosen.isEmpty() || v.selMode == 0 && chosen.size() > 1) {
            return result(2);
        }
        ConferenceServer.Ballot b = new ConferenceServer.Ballot();
        b.userId = u.id;
        b.name = u.name;
        b.optionIds = chosen;
        b.time = System.currentTimeMillis();
        v.ballots.add(b);
        return result(0);
    }

    private JsonObject optionUsers(JsonObject d) {
        ConferenceServer.Vote v = s.votes.get(num(d, "id", -1));
        int optionId = num(d, "option_id", -1);
        if (v == null || v.options.stream().noneMatch(o -> o.id == optionId)) {
            return result(3);
        }
        if (v.privacy == 1) {
            return result(4);
        }
        JsonArray users = new JsonArray();
        for (ConferenceServer.Ballot b : v.ballots) {
            if (b.optionIds.contains(optionId)) {
                users.add(obj("name", b.name, "create_time", fmt(b.time)));
            }
        }
        return obj("result", 0, "users", users);
    }

    private JsonObject stopVote(JsonObject d) {
        ConferenceServer.Vote v = s.votes.get(num(d, "id", -1));
        if (v == null) {
            return result(3);
        }
        v.stopped = true;
        return result(0);
    }

    /* ------------------------------------------------------------------ sign-ins */

    private static int sstatus(ConferenceServer.Sign g) {
        return g.stopped || g.expires != -1 && System.currentTimeMillis() >= g.expires ? 1 : 0;
    }

    private JsonObject addSign(JsonObject d) {
        ConferenceServer.Meeting m = s.meeting(str(d, "mt_id", ""));
        ConferenceServer.User u = s.userById(num(d, "us_id", -1));
        if (m == null || u == null) {
            return result(3);
        }
        String theme = text(d, "theme", bool(d, "base64_switch", false));
        if (theme.trim().isEmpty()) {
            return result(2);
        }
        ConferenceServer.Sign g = new ConferenceServer.Sign();
        g.id = s.nextId();
        g.mtId = m.id;
        g.creatorId = u.id;
        g.creator = u.name;
        g.theme = theme;
        g.created = System.currentTimeMillis();
        g.validitySecond = d.has("validity_second") ? num(d, "validity_second", 0) : num(d, "validity", 0) * 3600;
        g.expires = g.validitySecond <= 0 ? -1 : g.created + g.validitySecond * 1000L;
        s.signs.put(g.id, g);
        if (s.hub != null) {
            s.hub.toMeetingExceptUser(m, obj("type", 2021, "us_id", u.id, "us_name", u.name), u.id);
        }
        return result(0);
    }

    private static boolean signed(ConferenceServer.Sign g, ConferenceServer.User u) {
        for (ConferenceServer.SignRecord r : g.records) {
            if (u != null && (r.phone.equals(u.phone) || r.name.equals(u.name))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject listSigns(JsonObject d) {
        String mtId = str(d, "mt_id", "");
        if (s.meeting(mtId) == null) {
            return result(3);
        }
        boolean b64 = bool(d, "base64_switch", false);
        ConferenceServer.User u = s.userById(num(d, "us_id", -1));
        JsonArray data = new JsonArray();
        for (ConferenceServer.Sign g : s.signs.values()) {
            if (g.mtId.equals(mtId)) {
                data.add(obj("id", g.id, "status", sstatus(g), "theme", b64 ? b64(g.theme) : g.theme,
                        "creator", g.creator, "create_time", fmt(g.created),
                        "expire_time", g.expires == -1 ? "-1" : fmt(g.expires), "isSign", signed(g, u),
                        "url", "/file/sign/" + g.id + "/sign_qr_code.png"));
            }
        }
        return obj("result", 0, "base64_switch", b64, "data", data);
    }

    private JsonObject userSign(JsonObject d) {
        ConferenceServer.Sign g = s.signs.get(num(d, "id", -1));
        String name = str(d, "name", "").trim();
        String phone = str(d, "phone", "").trim();
        String uuid = str(d, "uuid", "");
        if (g == null) {
            return result(3);
        }
        if (name.isEmpty() || phone.isEmpty()) {
            return result(2);
        }
        if (sstatus(g) != 0) {
            return result(4);
        }
        for (ConferenceServer.SignRecord r : g.records) {
            if (r.phone.equals(phone) || !uuid.isEmpty() && r.uuid.equals(uuid)) {
                return result(5);
            }
        }
        ConferenceServer.SignRecord r = new ConferenceServer.SignRecord();
        r.name = name;
        r.phone = phone;
        r.uuid = uuid;
        r.time = System.currentTimeMillis();
        g.records.add(r);
        return result(0);
    }

    private JsonObject getSign(JsonObject d) {
        ConferenceServer.Sign g = s.signs.get(num(d, "id", -1));
        if (g == null) {
            return result(3);
        }
        boolean b64 = bool(d, "base64_switch", false);
        JsonArray records = new JsonArray();
        for (ConferenceServer.SignRecord r : g.records) {
            records.add(obj("creator", r.name, "create_time", fmt(r.time)));
        }
        return obj("result", 0, "base64_switch", b64, "status", sstatus(g), "theme", b64 ? b64(g.theme) : g.theme,
                "validity_second", g.validitySecond, "validity", g.validitySecond / 3600, "creator", g.creator,
                "create_time", fmt(g.created), "expire_time", g.expires == -1 ? "-1" : fmt(g.expires),
                "records", records);
    }

    private JsonObject stopSign(JsonObject d) {
        ConferenceServer.Sign g = s.signs.get(num(d, "id", -1));
        if (g == null) {
            return result(3);
        }
        g.stopped = true;
        return result(0);
    }

    /* ------------------------------------------------------------------ live / config */

    private JsonObject listLives(JsonObject d, String host) {
        ConferenceServer.Meeting m = s.meeting(str(d, "mt_id", ""));
        if (m == null) {
            return result(3);
        }
        return obj("result", 0, "password", m.live_password, "data", arr(obj("name", m.name,
                "rtmp", s.liveAddressOf(m, host), "hls", "http://" + host + ":" + s.getHttpPort() + "/hls/" + m.number + ".m3u8")));
    }

    private JsonObject getLiveInfo(JsonObject d) {
        ConferenceServer.Meeting m = s.meeting(str(d, "mt_id", ""));
        if (m == null) {
            return result(3);
        }
        return obj("result", 0, "boards", m.pages.size(), "status", m.liveStatus, "member_id", m.liveMemberId,
                "chat", num(s.data.server_config, "live_chat", 1));
    }

    private JsonObject setLiveInfo(JsonObject d) {
        ConferenceServer.Meeting m = s.meeting(str(d, "mt_id", ""));
        if (m == null) {
            return result(3);
        }
        m.liveStatus = num(d, "status", m.liveStatus);
        m.liveMemberId = ConferenceServer.lng(d, "member_id", m.liveMemberId);
        return result(0);
    }

    private JsonObject serverConfig() {
        JsonObject c = s.data.server_config;
        return obj("result", 0, "weixin_website_share", num(c, "weixin_website_share", 0),
                "live_chat", num(c, "live_chat", 1), "whiteboard_max_page", maxPages());
    }

    private int maxPages() {
        return num(s.data.server_config, "whiteboard_max_page", 10);
    }

    /* ------------------------------------------------------------------ whiteboard */

    private JsonObject whiteboardInfo(JsonObject d) {
        ConferenceServer.Meeting m = s.meeting(str(d, "mt_id", ""));
        if (m == null) {
            return result(3);
        }
        JsonArray data = new JsonArray();
        for (int i = 0; i < m.pages.size(); i++) {
            ConferenceServer.Page p = m.pages.get(i);
            data.add(obj("index", i, "bg_color", p.color, "bg_image", bgPath(m, p), "bg_image_name", p.imageName));
        }
        return obj("result", 0, "total", m.pages.size(), "data", data);
    }

    private static String bgPath(ConferenceServer.Meeting m, ConferenceServer.Page p) {
        return p.image == null ? "" : "/file/wb/" + m.id + "/" + p.imageName;
    }

    private JsonObject whiteboardItems(JsonObject d) {
        ConferenceServer.Meeting m = s.meeting(str(d, "mt_id", ""));
        int index = num(d, "index", -1);
        if (m == null || index < 0 || index >= m.pages.size()) {
            return result(3);
        }
        JsonArray data = new JsonArray();
        for (JsonObject item : m.pages.get(index).items) {
            JsonObject copy = item.deepCopy();
            copy.remove("author");
            data.add(copy);
        }
        return obj("result", 0, "data", data);
    }

    private JsonObject whiteboardPaging(JsonObject d) {
        ConferenceServer.Meeting m = s.meeting(str(d, "mt_id", ""));
        int index = num(d, "index", -2);
        if (m == null) {
            return result(3);
        }
        if (index == -1) {
            if (m.pages.size() >= maxPages()) {
                return result(4);
            }
            m.pages.add(new ConferenceServer.Page());
        } else {
            if (index < 0 || index >= m.pages.size()) {
                return result(3);
            }
            if (m.pages.size() <= 1) {
                return result(4);
            }
            m.pages.remove(index);
        }
        toMeeting(m, obj("type", 2008, "index", index), str(d, "us_id", ""));
        return result(0);
    }

    private JsonObject whiteboardBgColor(JsonObject d) {
        ConferenceServer.Meeting m = s.meeting(str(d, "mt_id", ""));
        int index = num(d, "index", -1);
        String color = str(d, "color", "").replace("#", "");
        if (m == null || index < 0 || index >= m.pages.size()) {
            return result(3);
        }
        if (!color.matches("[0-9A-Fa-f]{6}")) {
            return result(2);
        }
        ConferenceServer.Page p = m.pages.get(index);
        p.color = color.toUpperCase();
        p.image = null;
        p.imageName = "";
        toMeeting(m, obj("type", 2011, "index", index, "bg_color", p.color, "bg_image", ""), str(d, "us_id", ""));
        return result(0);
    }

    private JsonObject whiteboardBgImage(Map<String, Part> parts) {
        ConferenceServer.Meeting m = s.meeting(partText(parts, "mt_id"));
        int index = partInt(parts, "index");
        Part file = parts.get("file");
        if (m == null || index < 0 || index >= m.pages.size()) {
            return result(3);
        }
        if (file == null || file.data.length == 0) {
            return result(2);
        }
        String ext = file.filename != null && file.filename.matches(".*\\.[A-Za-z0-9]{1,5}")
                ? file.filename.substring(file.filename.lastIndexOf('.')) : ".png";
        ConferenceServer.Page p = m.pages.get(index);
        p.image = file.data;
        p.imageName = "wb_" + m.id + "_" + s.nextId() + ext;
        toMeeting(m, obj("type", 2011, "index", index, "bg_color", p.color, "bg_image", bgPath(m, p)),
                partText(parts, "us_id"));
        return result(0);
    }

    private JsonObject startShareAux(JsonObject d) {
        ConferenceServer.Meeting m = s.meeting(str(d, "mt_id", ""));
        if (m == null) {
            return result(3);
        }
        m.shareAux = true;
        toMeeting(m, obj("type", 2012, "status", true), null);
        return result(0);
    }

    private void toMeeting(ConferenceServer.Meeting m, JsonObject msg, String exceptWsId) {
        if (s.hub != null) {
            s.hub.toMeeting(m, msg, exceptWsId == null || exceptWsId.isEmpty() ? null : s.hub.conn(exceptWsId));
        }
    }

    /* ------------------------------------------------------------------ statistics */

    private JsonObject memberRecord(JsonObject d) {
        if (!d.has("value1") || !d.has("value4")) {
            return result(2);
        }
        return result(0);
    }

    /* ------------------------------------------------------------------ files */

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String[] seg = path.substring("/file/".length()).split("/");
        byte[] body = null;
        String type = "application/octet-stream";
        String host = hostOf(ex);
        synchronized (s) {
            if (seg.length == 2 && "avatar".equals(seg[0])) {
                body = s.avatarFiles.get(seg[1]);
                type = seg[1].endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (seg.length == 2 && "share".equals(seg[0])) {
                ConferenceServer.SharedFile f = s.files.get(parseInt(seg[1]));
                body = f == null ? null : f.data;
            } else if (seg.length == 3 && "wb".equals(seg[0])) {
                ConferenceServer.Meeting m = s.meeting(seg[1]);
                for (ConferenceServer.Page p : m == null ? new ArrayList<ConferenceServer.Page>() : m.pages) {
                    if (p.image != null && p.imageName.equals(seg[2])) {
                        body = p.image;
                    }
                }
            } else if (seg.length == 3 && "sign".equals(seg[0]) && "sign_qr_code.png".equals(seg[2])) {
                if (s.signs.containsKey(parseInt(seg[1]))) {
                    String payload = obj("type", 0, "data", obj("id", parseInt(seg[1]),
                            "url", "http://" + host + ":" + s.getHttpPort())).toString();
                    body = ConferenceServer.qrPng(b64(payload));
                    type = "image/png";
                }
            } else if (seg.length == 2 && "app".equals(seg[0])) {
                if (seg[1].equals(s.data.app_version.file_name)) {
                    body = s.apk;
                    type = "application/vnd.android.package-archive";
                } else if ("describe.html".equals(seg[1])) {
                    body = ("<html><body><h3>" + s.data.app_version.version_info + "</h3></body></html>")
                            .getBytes(StandardCharsets.UTF_8);
                    type = "text/html;charset=UTF-8";
                }
            } else if (seg.length == 2 && "expression".equals(seg[0])) {
                if ("pngs.zip".equals(seg[1]) || "gifs.zip".equals(seg[1])) {
                    body = s.expressionZip(seg[1].substring(0, 3));
                    type = "application/zip";
                }
            } else if (seg.length == 2 && "meeting_qr_code.png".equals(seg[1])) {
                ConferenceServer.Meeting m = s.meeting(seg[0]);
                if (m != null) {
                    JsonObject payload = obj("type", 1, "data", obj("number", m.number, "scheme", "http",
                            "port", s.getHttpPort(), "ips", arr(obj("ip", host))));
                    body = ConferenceServer.qrPng(b64(payload.toString()));
                    type = "image/png";
                }
            }
        }
        if (body == null) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, 200, type, body);
        }
    }

    /* ------------------------------------------------------------------ plumbing */

    static JsonObject result(int r) {
        return obj("result", r);
    }

    static String hostOf(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null || h.isEmpty()) {
            return ex.getLocalAddress().getAddress().getHostAddress();
        }
        return h.startsWith("[") ? h.substring(0, h.indexOf(']') + 1) : h.split(":")[0];
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A form body "_json=" + URL-encoded JSON, read as a form parser does, or bare JSON. */
    static JsonObject parseJson(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("_json=")) {
            int end = text.indexOf('&');
            text = URLDecoder.decode(text.substring(6, end < 0 ? text.length() : end), StandardCharsets.UTF_8);
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String partText(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null ? "" : p.text().trim();
    }

    private static int partInt(Map<String, Part> parts, String name) {
        return parseInt(partText(parts, name));
    }

    /** Splits a multipart/form-data body into its parts, keyed by field name. */
    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return parts;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2;
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition")) {
                    part.name = attr(line, "name");
                    part.filename = attr(line, "filename");
                }
            }
            part.data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            if (part.name != null) {
                parts.put(part.name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static String attr(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
