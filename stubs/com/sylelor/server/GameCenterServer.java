/*
 * Stand-in for the game center server (https://www.portal.example and https://alt.portal.example,
 * /game_center/game_center.php; the portal's other pages answer plain HTML), which can't be had.
 * A request over plain HTTP, which would show the session key to the network, is refused (403).
 * It keeps players (with their own photo URL and SMS and Twitter invite texts), friendships,
 * blocks, messages and games (with their icon URLs) in memory, answers the requests (act 1 to
 * 10) from that state and changes it on invite, accept, reject, delete, block and unblock. It
 * serves the images it is given at /game_center/photo/<name>. Only a test or run seeds it with
 * players (the session key says who asks) and images.
 */
package com.sylelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameCenterServer {

    public static final String NOT_FOUND = "查無此玩家";
    private static final String PHOTO_PATH = "/game_center/photo/";

    /** A player of the game center. */
    public static final class Player {
        public final long fid;
        public final String userId;
        public final String nickname;
        public boolean online;
        /** The URL of the player's photo, and the texts of his SMS and Twitter invites. */
        public String photo = "";
        public String sms = "";
        public String twitter = "";
        public final Set<Long> friends = new LinkedHashSet<Long>();
        public final Set<Long> blocked = new LinkedHashSet<Long>();
        /** Pending: invite (from uId) and answer (uId accepted my invite); already: handled. */
        public final Map<Long, String> pending = new LinkedHashMap<Long, String>();
        public final Set<Long> already = new LinkedHashSet<Long>();
        public final List<JSONObject> games = new ArrayList<JSONObject>();
        public final List<String> invitedEmails = new ArrayList<String>();
        public final List<String> invitedFacebookIds = new ArrayList<String>();

        Player(long fid, String userId, String nickname, boolean online) {
            this.fid = fid;
            this.userId = userId;
            this.nickname = nickname;
            this.online = online;
        }
    }

    private static final Map<Long, Player> sPlayers = new LinkedHashMap<Long, Player>();
    private static final Map<String, Long> sSessions = new LinkedHashMap<String, Long>();
    private static final Map<String, Long> sMessageTimes = new LinkedHashMap<String, Long>();
    private static final Map<String, byte[]> sPhotos = new LinkedHashMap<String, byte[]>();
    private static boolean sSilent = false;

    public static synchronized void start() throws IOException {
        HttpHandler api = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!(exchange instanceof HttpsExchange)) {
                    WebServer.reply(exchange, 403, "text/plain", "HTTPS only");
                    return;
                }
                request(exchange);
            }
        };
        HttpHandler page = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                WebServer.reply(exchange, 200, "text/html; charset=utf-8",
                        "<html><body>" + exchange.getRequestURI().getPath() + "</body></html>");
            }
        };
        HttpHandler photo = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] image;
                synchronized (GameCenterServer.class) {
                    image = sPhotos.get(exchange.getRequestURI().getPath().substring(PHOTO_PATH.length()));
                }
                if (image == null) {
                    WebServer.reply(exchange, 404, "text/plain", "no such photo");
                } else {
                    WebServer.reply(exchange, 200, "image/png", image);
                }
            }
        };
        for (String host : new String[] { "www.portal.example", "alt.portal.example", "th.portal.example" }) {
            WebServer.route(host, "/game_center/game_center.php", api);
            WebServer.route(host, PHOTO_PATH, photo);
            WebServer.route(host, "/", page);
        }
    }

    /** Only for a test or run: a player, signed in with the session key (null: not signed in). */
    public static synchronized Player addPlayer(long fid, String userId, String nickname, String sessionKey, boolean online) {
        Player player = new Player(fid, userId, nickname, online);
        sPlayers.put(fid, player);
        if (sessionKey != null) {
            sSessions.put(sessionKey, fid);
        }
        return player;
    }

    public static synchronized void befriend(long a, long b) {
        sPlayers.get(a).friends.add(b);
        sPlayers.get(b).friends.add(a);
    }

    /** from invites to as friend. */
    public static synchronized void invite(long from, long to) {
        sPlayers.get(to).pending.put(from, "invite");
        sMessageTimes.put(to + ">" + from, System.currentTimeMillis());
    }

    /** A game the player plays: its bundle id, name, icon URL and page, and how many play it. */
    public static synchronized void addGame(long fid, String bundleId, String name, String pic, String link, int online) {
        try {
            sPlayers.get(fid).games.add(new JSONObject().put("bundleID", bundleId).put("name", name).put("link", link)
                    .put("pic", pic).put("online", online));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Only for a test or run: an image that this server serves; its URL. */
    public static synchronized String addPhoto(String name, byte[] image) {
        sPhotos.put(name, image);
        return "http://www.portal.example" + PHOTO_PATH + name;
    }

    public static synchronized Player player(long fid) {
        return sPlayers.get(fid);
    }

    /** Only for a test: requests get no answer (the connection drops), or answers again. */
    public static synchronized void setSilent(boolean silent) {
        sSilent = silent;
    }

    public static synchronized void reset() {
        sSilent = false;
        sPlayers.clear();
        sSessions.clear();
        sMessageTimes.clear();
        sPhotos.clear();
    }

    private static void request(HttpExchange exchange) throws IOException {
        Map<String, String> query = WebServer.form(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            query.putAll(WebServer.form(new String(WebServer.body(exchange), WebServer.UTF8)));
        }
        String answer;
        synchronized (GameCenterServer.class) {
            if (sSilent) {
                exchange.close();
                return;
            }
            Long me = sSessions.get(query.get("PSKEY"));
            try {
                answer = me == null ? "" : answer(sPlayers.get(me), query);
            } catch (JSONException | RuntimeException e) {
                answer = String.valueOf(e);
            }
        }
        WebServer.reply(exchange, 200, "text/plain; charset=utf-8", answer);
    }

    private static JSONObject card(Player player) throws JSONException {
        return new JSONObject().put("fid", player.fid).put("userid", player.userId)
                .put("nickname", player.nickname).put("H", player.photo);
    }

    private static JSONArray message(Player me, long uId) throws JSONException {
        Player other = sPlayers.get(uId);
        Long time = sMessageTimes.get(me.fid + ">" + uId);
        long secondsAgo = time == null ? 0 : (System.currentTimeMillis() - time) / 1000;
        return new JSONArray().put(String.valueOf(uId)).put(other.nickname).put(other.userId)
                .put(String.valueOf(secondsAgo)).put(other.photo);
    }

    private static String answer(Player me, Map<String, String> query) throws JSONException {
        int act = Integer.parseInt(query.get("act"));
        String input = query.get("input");
        switch (act) {
            case 1: {
                JSONArray open = new JSONArray();
                JSONArray close = new JSONArray();
                for (long fid : me.friends) {
                    Player friend = sPlayers.get(fid);
                    (friend.online ? open : close).put(card(friend));
                }
                JSONArray hate = new JSONArray();
                for (long fid : me.blocked) {
                    hate.put(card(sPlayers.get(fid)));
                }
                return new JSONObject().put("user", card(me).put("sms", me.sms)
                        .put("twitter", me.twitter).put("unreadmsg", String.valueOf(me.pending.size())))
                        .put("open", open).put("close", close).put("hate_list", hate).toString();
            }
            case 2: {
                JSONArray found = new JSONArray();
                for (Player player : sPlayers.values()) {
                    if (player != me && input != null && !input.isEmpty()
                            && (player.userId.contains(input) || player.nickname.contains(input))) {
                        found.put(card(player).put("C", "").put("isfriend", me.friends.contains(player.fid) ? 1 : 0)
                                .put("ishate", me.blocked.contains(player.fid) ? 1 : 0));
                    }
                }
                return found.length() == 0 ? NOT_FOUND : found.toString();
            }
            case 3:
                me.invitedEmails.add(input);
                return "";
            case 4:
                for (String id : input.split(",")) {
                    me.invitedFacebookIds.add(id);
                }
                return "";
            case 5: {
                Player other = sPlayers.get(Long.parseLong(input));
                if (me.friends.contains(other.fid)) {
                    return "已經是好友";
                }
                invite(me.fid, other.fid);
                return "";
            }
            case 6: {
                long fid = Long.parseLong(input);
                me.friends.remove(fid);
                sPlayers.get(fid).friends.remove(me.fid);
                return "";
            }
            case 7: {
                JSONArray answers = new JSONArray();
                JSONArray invites = new JSONArray();
                for (Map.Entry<Long, String> pending : me.pending.entrySet()) {
                    ("answer".equals(pending.getValue()) ? answers : invites).put(message(me, pending.getKey()));
                }
                JSONArray already = new JSONArray();
                for (long uId : me.already) {
                    already.put(message(me, uId));
                }
                return new JSONObject().put("friend_num", String.valueOf(me.friends.size()))
                        .put("answer", answers).put("invite", invites).put("already", already).toString();
            }
            case 8: {
                String type = query.get("input1");
                boolean ok = "1".equals(query.get("input2"));
                if ("4".equals(type)) {
                    me.already.clear();
                    return "";
                }
                long uId = Long.parseLong(input);
                if ("3".equals(type)) {
                    me.already.remove(uId);
                } else if (me.pending.remove(uId) != null) {
                    if ("1".equals(type) && ok) {
                        befriend(me.fid, uId);
                        sPlayers.get(uId).pending.put(me.fid, "answer");
                        sMessageTimes.put(uId + ">" + me.fid, System.currentTimeMillis());
                        me.already.add(uId);
                    } else if ("2".equals(type)) {
                        me.already.add(uId);
                    }
                }
                return "";
            }
            case 9: {
                long fid = Long.parseLong(input);
                if ("1".equals(query.get("input1"))) {
                    me.blocked.add(fid);
                } else {
                    me.blocked.remove(fid);
                }
                return "";
            }
            case 10: {
                // each game of that friend, with my other friends who play it too and their photos
                long fid = Long.parseLong(input);
                JSONArray games = new JSONArray();
                for (JSONObject game : sPlayers.get(fid).games) {
                    JSONArray photos = new JSONArray();
                    for (long friend : me.friends) {
                        for (JSONObject played : sPlayers.get(friend).games) {
                            if (friend != fid && played.getString("bundleID").equals(game.getString("bundleID"))) {
                                photos.put(sPlayers.get(friend).photo);
                            }
                        }
                    }
                    // a game that none of my other friends plays comes without play_info
                    games.put(new JSONObject(game.toString()).putOpt("play_info", photos.length() == 0 ? null : photos)
                            .put("number", new JSONArray().put(game.getInt("online")).put(photos.length())));
                }
                return games.toString();
            }
            default:
                return "";
        }
    }

    private GameCenterServer() {
    }
}
