/*
 * A stand-in for the game's server, not a rebuild of it. It is a plain HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver and Gson) that keeps in memory what the app sends and answers
 * the endpoints of the app's services/*ServiceApi interfaces from that. Nothing is saved: it
 * starts empty each time. Run: java standin.server.GameServer [port] (default 9090).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameServer implements HttpHandler {

    private static final long HOUR = 3600000L;
    private static final long WAR_TIME = 24 * HOUR;   // a war (POST /wars) lasts a day
    private static final long WAR_PHASE = 20 * HOUR;  // the last 20 hours of a WAR event are its war, the time before is voting
    private static final int CLAN_SIZE = 50;
    private static final int RANK_RANGE = 50;         // /ranks lists the armies this many places above and below the given rank
    // attack type : percent destroyed : of what (gold, natural resources, a unit list, a unit name, a unit category or all units)
    private static final String ATTACK_RULES = "10:10:gold,101:5:natural,1:10:INFANTRY_CORPS,2:5:defenceUnits,3:10:Power Plant,"
            + "4:5:productionUnits,9:15:Gold Mine,11:20:defenceUnits,12:10:all,13:10:productionUnits,14:15:attackUnits,"
            + "15:15:defenceUnits,16:10:all,17:15:all";
    private static final List<String> RESULTS = Arrays.asList("SUCCESS", "FAILURE", "MAJOR_SUCCESS", "MEDIUM_SUCCESS",
            "MINOR_SUCCESS", "MAJOR_FAILURE", "MEDIUM_FAILURE", "MINOR_FAILURE");
    // path parts that are names, not ids
    private static final List<String> WORDS = Arrays.asList("restore", "update", "info", "defense", "attack", "ranks",
            "active", "score", "leaders", "vote", "serverTime", "count", "private", "group");

    private final Gson gson = new Gson();
    private final JsonParser parser = new JsonParser();
    private final Map<String, JsonArray> lists = new HashMap<>();
    private final Map<String, Long> lastSeen = new HashMap<>();
    private int nextId = 1;
    private HttpServer http;

    // the request being answered (one at a time)
    private Map<String, List<String>> query;
    private String auth;
    private String body;

    private static class Status extends RuntimeException {
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9090);
        System.out.println("Game server stand-in on http://127.0.0.1:" + server.getPort());
    }

    /** Starts a stand-in on 127.0.0.1; port 0 takes a free port. */
    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds an item (JSON) to a list it holds, e.g. "news", "live_updates", "natural_resources", "army_updates". */
    public synchronized void hold(String name, String json) {
        list(name).add(parser.parse(json));
    }

    /** A copy of a list it holds: "armies", "clans", "messages", "market_items", "events", "wars", "bonuses", ... */
    public synchronized JsonArray held(String name) {
        return copy(list(name)).getAsJsonArray();
    }

    /** Forgets everything it holds. */
    public synchronized void clear() {
        lists.clear();
        lastSeen.clear();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String out;
        try {
            query = parseQuery(exchange.getRequestURI().getRawQuery());
            auth = exchange.getRequestHeaders().getFirst("Authorization");
            body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith("/wartycoon/")) {
                throw new Status(404, "Not found");
            }
            settle();
            out = gson.toJson(route(exchange.getRequestMethod(), path.substring("/wartycoon/".length()).split("/")));
        } catch (Status e) {
            code = e.code;
            out = gson.toJson(e.getMessage());
        } catch (RuntimeException e) { // an unreadable body or query
            code = 400;
            out = gson.toJson(String.valueOf(e));
        }
        byte[] bytes = out.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JsonElement route(String method, String[] parts) {
        String id = null;
        StringBuilder key = new StringBuilder(method + " " + parts[0]);
        for (int i = 1; i < parts.length; i++) {
            boolean word = WORDS.contains(parts[i]);
            if (!word && id == null) {
                id = parts[i];
            }
            key.append('/').append(word ? parts[i] : "{}");
        }
        switch (key.toString()) {
            case "POST action_logs": {
                JsonObject army = caller(), session = bodyObject();
                session.addProperty("id", newId());
                session.addProperty("armyId", str(army, "id"));
                list("action_logs").add(session);
                return new JsonPrimitive(str(session, "id"));
            }
            case "POST army": {
                JsonObject army = bodyObject();
                army.addProperty("id", newId());
                army.addProperty("accessToken", UUID.randomUUID().toString());
                army.addProperty("lastUpdate", now());
                list("armies").add(army);
                lastSeen.put(str(army, "id"), now());
                return own(army);
            }
            case "PUT army/{}":
                return updateArmy(id);
            case "GET army/{}/update":
                return armyUpdate(own(army(id), true));
            case "GET army/{}/info":
                caller();
                return item(army(id));
            case "PUT army/restore": {
                JsonObject army = caller();
                lastSeen.put(str(army, "id"), now());
                return own(army);
            }
            case "GET army/{}/defense":
                caller();
                return arr(army(id), "defenceUnits");
            case "PUT v1/attack/{}": {
                caller();
                army(id).add("mapItems", parser.parse(body));
                return attack(id, "0", Boolean.parseBoolean(q("isSuccess")) ? "SUCCESS" : "FAILURE");
            }
            case "GET attack/{}":
                caller();
                return arr(army(id), "mapItems");
            case "PUT v2/attack/{}": {
                long defence = 0;
                for (JsonElement e : arr(army(id), "defenceUnits")) {
                    defence += num(e.getAsJsonObject(), "amount") * num(e.getAsJsonObject(), "defencePower");
                }
                return attack(id, q("type"), Long.parseLong(q("attackPower")) > defence ? "SUCCESS" : "FAILURE");
            }
            case "PUT v3/attack/{}":
                return attack(id, q("type"), q("attackResult"));
            case "GET bonus": {
                JsonObject army = caller(), bonus = find(list("bonuses"), "name", q("name"));
                if (bonus == null) {
                    throw new Status(404, "No such bonus");
                }
                JsonArray claimedBy = arrIn(bonus, "claimedBy");
                if (claimedBy.contains(army.get("id"))) {
                    throw new Status(409, "Bonus already claimed");
                }
                claimedBy.add(army.get("id"));
                return new JsonPrimitive(String.valueOf(num(bonus, "crystals")));
            }
            case "POST bonus": {
                JsonObject bonus = new JsonObject();
                bonus.addProperty("name", q("name"));
                bonus.addProperty("crystals", Long.parseLong(q("crystals")));
                list("bonuses").remove(find(list("bonuses"), "name", q("name")));
                list("bonuses").add(bonus);
                return new JsonPrimitive(q("name"));
            }
            case "POST clans": {
                JsonObject army = caller(), clan = new JsonObject();
                clan.addProperty("id", newId());
                for (String field : new String[] {"name", "about", "symbolCode", "founder"}) {
                    clan.addProperty(field, q(field));
                }
                clan.addProperty("founderId", str(army, "id"));
                list("clans").add(clan);
                arrIn(clan, "memberIds").add(army.get("id"));
                army.addProperty("clanId", str(clan, "id"));
                return clanView(clan);
            }
            case "PUT clans/{}":
                return updateClan(caller(), clan(id));
            case "GET clans/{}":
                caller();
                return clanView(clan(id));
            case "GET clans": {
                caller();
                JsonArray items = new JsonArray();
                for (JsonElement e : list("clans")) {
                    JsonObject clan = clanView(e.getAsJsonObject()), item = new JsonObject();
                    for (String field : new String[] {"id", "name", "symbolCode", "rank", "worth"}) {
                        item.add(field, clan.get(field));
                    }
                    item.addProperty("membersCount", clan.getAsJsonArray("members").size());
                    items.add(item);
                }
                return sort(items, "rank", false);
            }
            case "GET countries/ranks": {
                caller();
                JsonArray items = new JsonArray();
                for (String code : countries()) {
                    JsonObject country = country(code), item = new JsonObject();
                    for (String field : new String[] {"id", "countryCode", "name", "rank", "worth"}) {
                        item.add(field, country.get(field));
                    }
                    items.add(item);
                }
                return sort(items, "rank", false);
            }
            case "GET countries/{}":
                caller();
                return country(id);
            case "GET events/active":
                caller();
                for (JsonObject event : events(query.get("eventTypesFilter"), null)) {
                    if (!"COMPLETED".equals(str(event, "eventStatus"))) {
                        return eventView(event);
                    }
                }
                throw new Status(404, "No active event");
            case "POST events":
                caller();
                return addEvent(bodyObject());
            case "GET events/{}":
                caller();
                return eventView(event(id));
            case "POST events/{}/score": {
                String country = str(caller(), "countryCode");
                JsonObject event = event(id), scores = obj(event, "scores");
                if (country == null || "COMPLETED".equals(str(event, "eventStatus"))) {
                    throw new Status(409, "No score can be added");
                }
                scores.addProperty(country, num(scores, country) + Long.parseLong(q("points")));
                return leaders(event);
            }
            case "GET events/{}/leaders":
                caller();
                return leaders(event(id));
            case "POST events/{}/vote": {
                caller();
                JsonObject vote = obj(event(id), "eventVote");
                JsonArray voters = arrIn(vote, "voters");
                String field = "YES".equals(q("vote")) ? "yesVotes" : "NO".equals(q("vote")) ? "noVotes" : null;
                if (field == null || voters.contains(new JsonPrimitive(auth))) {
                    throw new Status(409, "No vote can be added");
                }
                voters.add(new JsonPrimitive(auth));
                vote.addProperty(field, num(vote, field) + 1);
                return eventView(event(id));
            }
            case "GET events": {
                caller();
                JsonArray events = new JsonArray();
                for (JsonObject event : events(query.get("eventTypesFilter"), q("countryCode"))) {
                    events.add(eventView(event));
                }
                return events;
            }
            case "GET general/serverTime": {
                JsonObject info = new JsonObject();
                info.addProperty("serverTime", now());
                return info;
            }
            case "GET live_updates":
                return copy(list("live_updates"));
            case "PUT market_items":
                return updateMarketItem(find(list("market_items"), "id", str(bodyObject(), "id")), q("status"));
            case "POST market_items": {
                JsonObject item = bodyObject();
                item.addProperty("id", newId());
                item.addProperty("status", "IN_PROGRESS");
                list("market_items").add(item);
                return item;
            }
            case "GET market_items": {
                JsonArray items = new JsonArray();
                for (JsonElement e : sort(list("market_items"), "date", true)) {
                    String status = str(e.getAsJsonObject(), "status");
                    if (items.size() < Integer.parseInt(q("page_size")) && !"CANCELED".equals(status) && !"DELETED".equals(status)) {
                        items.add(e);
                    }
                }
                return items;
            }
            case "POST messages":
                return sendMessage(caller());
            case "GET messages/count": {
                caller();
                long count = 0;
                for (JsonElement e : list("messages")) {
                    JsonObject message = e.getAsJsonObject();
                    if (num(message, "date") > Long.parseLong(q("lastUpdate")) && !same(str(message, "fromId"), q("id"))
                            && (same(str(message, "toId"), q("clanId")) || "PRIVATE".equals(str(message, "messageType")) && same(str(message, "toId"), q("id")))) {
                        count++;
                    }
                }
                JsonObject messageCount = new JsonObject();
                messageCount.addProperty("count", count);
                messageCount.addProperty("lastUpdate", Long.parseLong(q("now")));
                return messageCount;
            }
            case "GET messages/private": {
                String me = str(caller(), "id");
                JsonArray messages = new JsonArray();
                for (JsonElement e : list("messages")) {
                    JsonObject message = e.getAsJsonObject();
                    if ("PRIVATE".equals(str(message, "messageType")) && (me.equals(str(message, "fromId")) || me.equals(str(message, "toId")))) {
                        messages.add(message);
                    }
                }
                return messages;
            }
            case "GET messages/group": {
                caller();
                JsonArray messages = new JsonArray();
                for (JsonElement e : list("messages")) {
                    JsonObject message = e.getAsJsonObject();
                    if (!"PRIVATE".equals(str(message, "messageType")) && same(str(message, "toId"), q("id"))) {
                        messages.add(message);
                    }
                }
                return messages;
            }
            case "GET natural_resources": {
                JsonArray trends = new JsonArray();
                for (JsonElement e : list("natural_resources")) {
                    long date = num(e.getAsJsonObject(), "date");
                    if (date >= Long.parseLong(q("start")) && date <= Long.parseLong(q("end"))) {
                        trends.add(e);
                    }
                }
                return trends;
            }
            case "GET news":
                return copy(list("news"));
            case "GET notifications":
                return notifications(caller());
            case "GET ranks": {
                caller();
                List<JsonObject> armies = ranked();
                long rank = Math.max(1, Math.min(armies.size(), Long.parseLong(q("rank"))));
                JsonArray items = new JsonArray();
                for (int i = 0; i < armies.size(); i++) {
                    if (Math.abs(i + 1 - rank) <= RANK_RANGE || same(str(armies.get(i), "id"), q("onrangeid"))) {
                        items.add(item(armies.get(i)));
                    }
                }
                return items;
            }
            case "POST wars":
                return createWar(q("attackerCountryCode"), q("enemyCountryCode"), find(list("armies"), "id", q("initiatorId")));
        }
        throw new Status(404, "No such endpoint: " + key);
    }

    // ---- armies

    private JsonObject caller() {
        JsonObject army = auth == null ? null : find(list("armies"), "accessToken", auth);
        if (army == null) {
            throw new Status(401, "Unknown access token");
        }
        return army;
    }

    private JsonObject army(String id) {
        JsonObject army = find(list("armies"), "id", id);
        if (army == null) {
            throw new Status(404, "No army " + id);
        }
        return army;
    }

    /** The army as its owner gets it, with its rank; mine checks that the request carries its token. */
    private JsonObject own(JsonObject army, boolean mine) {
        if (mine && !same(str(army, "accessToken"), auth)) {
            throw new Status(401, "Wrong access token");
        }
        JsonObject answer = copy(army).getAsJsonObject();
        answer.addProperty("rank", ranked().indexOf(army) + 1);
        return answer;
    }

    private JsonObject own(JsonObject army) {
        return own(army, false);
    }

    private JsonElement updateArmy(String id) {
        JsonObject old = own(army(id), true), army = bodyObject();
        army.addProperty("id", id);
        army.add("accessToken", old.get("accessToken"));
        army.addProperty("lastUpdate", now());
        // results the server wrote (properties, attacks on it) stay until the app sends them back
        JsonObject properties = obj(old, "properties");
        for (Map.Entry<String, JsonElement> e : obj(army, "properties").entrySet()) {
            properties.add(e.getKey(), e.getValue());
        }
        army.add("properties", properties);
        JsonArray attacks = arrIn(army, "attacks");
        for (JsonElement e : arr(old, "attacks")) {
            if (find(attacks, "id", str(e.getAsJsonObject(), "id")) == null) {
                attacks.add(e);
            }
        }
        JsonArray armies = list("armies");
        armies.set(indexOf(armies, army(id)), army);
        lastSeen.put(id, now());
        return own(army);
    }

    /** An update held for the army (by its token or name), given once; values not given read -1. */
    private JsonElement armyUpdate(JsonObject army) {
        for (JsonElement e : list("army_updates")) {
            JsonObject update = e.getAsJsonObject();
            if ((same(str(update, "accessToken"), auth) || same(str(update, "armyName"), str(army, "name")))
                    && (update.get("isUpdated") == null || !update.get("isUpdated").getAsBoolean())) {
                update.addProperty("isUpdated", true);
                JsonObject answer = copy(update).getAsJsonObject();
                for (String field : new String[] {"setResources", "addResources", "setCrystals", "addCrystals", "setTechLevel"}) {
                    if (!answer.has(field)) {
                        answer.addProperty(field, -1);
                    }
                }
                return answer;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** Armies by worth, highest first: the rank of an army is its place here. */
    private List<JsonObject> ranked() {
        List<JsonObject> armies = new ArrayList<>();
        for (JsonElement e : list("armies")) {
            armies.add(e.getAsJsonObject());
        }
        Collections.sort(armies, (a, b) -> Long.compare(num(b, "worth"), num(a, "worth")));
        return armies;
    }

    private JsonObject item(JsonObject army) {
        JsonObject item = new JsonObject();
        for (String field : new String[] {"id", "name", "countryCode", "level", "aggressiveRank", "worth"}) {
            if (army.has(field)) {
                item.add(field, army.get(field));
            }
        }
        item.addProperty("rank", ranked().indexOf(army) + 1);
        JsonObject latLng = objOf(army, "latLng");
        if (latLng.has("latitude")) {
            item.add("latitude", latLng.get("latitude"));
            item.add("longtitude", latLng.get("longitude"));
        }
        return item;
    }

    // ---- attacks

    private JsonElement attack(String id, String type, String result) {
        JsonObject defender = army(id), attacker = army(q("attackerId"));
        if (!RESULTS.contains(result)) {
            throw new Status(400, "Unknown attack result " + result);
        }
        boolean success = result.contains("SUCCESS");
        JsonObject attack = new JsonObject();
        attack.addProperty("id", newId());
        attack.addProperty("attackerName", str(attacker, "name"));
        attack.addProperty("attackerId", str(attacker, "id"));
        attack.addProperty("type", Integer.parseInt(type));
        attack.addProperty("time", now());
        attack.addProperty("attackResult", result);
        attack.add("units", success ? losses(defender, type) : new JsonObject());
        attack.addProperty("updated", false);
        attack.addProperty("newWorth", num(defender, "worth"));
        arrIn(defender, "attacks").add(attack);
        if (success) {
            scoreWar(str(attacker, "countryCode"), str(defender, "countryCode"), result.startsWith("MAJOR") ? 3 : result.startsWith("MEDIUM") ? 2 : 1);
        }
        return copy(attack);
    }

    /** What the attack type destroys of the army, by unit name ("Resources" is gold). */
    private JsonObject losses(JsonObject army, String type) {
        JsonObject lost = new JsonObject();
        for (String rule : ATTACK_RULES.split(",")) {
            String[] r = rule.split(":");
            if (!r[0].equals(type)) {
                continue;
            }
            long percent = Long.parseLong(r[1]);
            if (r[2].equals("gold")) {
                lose(lost, "Resources", num(army, "resources") * percent / 100);
            }
            for (JsonElement e : r[2].equals("natural") ? arr(army, "naturalResources") : new JsonArray()) {
                lose(lost, "natural-resource_" + str(e.getAsJsonObject(), "name"), num(e.getAsJsonObject(), "amount") * percent / 100);
            }
            for (String units : new String[] {"productionUnits", "defenceUnits", "attackUnits"}) {
                for (JsonElement e : arr(army, units)) {
                    JsonObject unit = e.getAsJsonObject();
                    if (r[2].equals("all") || r[2].equals(units) || r[2].equals(str(unit, "name")) || r[2].equals(str(unit, "unitCategory"))) {
                        lose(lost, str(unit, "name"), num(unit, "amount") * percent / 100);
                    }
                }
            }
        }
        return lost;
    }

    private static void lose(JsonObject lost, String name, long amount) {
        if (amount > 0) {
            lost.addProperty(name, amount);
        }
    }

    // ---- clans

    private JsonObject clan(String id) {
        JsonObject clan = find(list("clans"), "id", id);
        if (clan == null) {
            throw new Status(404, "No clan " + id);
        }
        return clan;
    }

    private JsonElement updateClan(JsonObject army, JsonObject clan) {
        String action = q("action");
        JsonArray ids = arrIn(clan, "memberIds");
        for (JsonElement e : arr(bodyObject(), "members")) {
            JsonObject member = army(str(e.getAsJsonObject(), "id"));
            if ("JOIN".equals(action)) {
                if (member != army) {
                    throw new Status(403, "An army joins only by itself");
                }
                if (ids.size() >= CLAN_SIZE) {
                    throw new Status(409, "The clan is full");
                }
                if (!ids.contains(member.get("id"))) {
                    ids.add(member.get("id"));
                }
                member.add("clanId", clan.get("id"));
            } else if ("LEAVE".equals(action)) {
                if (member != army && !same(str(clan, "founderId"), str(army, "id"))) {
                    throw new Status(403, "Only the founder removes other members");
                }
                ids.remove(member.get("id"));
                if (same(str(member, "clanId"), str(clan, "id"))) {
                    member.remove("clanId");
                }
            } else {
                throw new Status(400, "Unknown action " + action);
            }
        }
        if (ids.size() == 0) {
            list("clans").remove(clan);
        }
        return clanView(clan);
    }

    private long clanWorth(JsonObject clan) {
        long worth = 0;
        for (JsonElement id : arr(clan, "memberIds")) {
            JsonObject member = find(list("armies"), "id", id.getAsString());
            worth += member == null ? 0 : num(member, "worth");
        }
        return worth;
    }

    private JsonObject clanView(JsonObject clan) {
        JsonObject answer = copy(clan).getAsJsonObject();
        JsonArray ids = arr(clan, "memberIds"), members = new JsonArray();
        answer.remove("memberIds");
        for (JsonElement id : ids) {
            JsonObject member = find(list("armies"), "id", id.getAsString());
            if (member != null) {
                members.add(item(member));
            }
        }
        long rank = 1, day = 0, week = 0;
        for (JsonElement e : list("clans")) {
            rank += clanWorth(e.getAsJsonObject()) > clanWorth(clan) ? 1 : 0;
        }
        for (JsonElement army : list("armies")) {
            for (JsonElement e : arr(army.getAsJsonObject(), "attacks")) {
                JsonObject attack = e.getAsJsonObject();
                long age = now() - num(attack, "time");
                if (ids.contains(attack.get("attackerId")) && String.valueOf(str(attack, "attackResult")).contains("SUCCESS")) {
                    day += age < WAR_TIME ? 1 : 0;
                    week += age < 7 * WAR_TIME ? 1 : 0;
                }
            }
        }
        answer.add("members", members);
        answer.add("managers", new JsonArray());
        answer.addProperty("rank", rank);
        answer.addProperty("worth", clanWorth(clan));
        answer.addProperty("successfullAttacks24Hours", day);
        answer.addProperty("successfullAttacks7Days", week);
        return answer;
    }

    // ---- countries and wars

    /** Codes of the countries that have armies, by their armies' worth, highest first. */
    private List<String> countries() {
        final Map<String, Long> worth = new HashMap<>();
        for (JsonObject army : ranked()) {
            String code = str(army, "countryCode");
            if (code != null) {
                worth.put(code, (worth.containsKey(code) ? worth.get(code) : 0) + num(army, "worth"));
            }
        }
        List<String> codes = new ArrayList<>(worth.keySet());
        Collections.sort(codes, (a, b) -> Long.compare(worth.get(b), worth.get(a)));
        return codes;
    }

    private JsonObject country(String code) {
        JsonObject country = new JsonObject();
        country.addProperty("id", code);
        country.addProperty("name", code);
        country.addProperty("countryCode", code);
        long worth = 0, colonies = 0;
        for (JsonObject army : ranked()) {
            if (code.equals(str(army, "countryCode"))) {
                if (colonies++ == 0) {
                    country.add("chiefCommanderId", army.get("id"));
                }
                worth += num(army, "worth");
            }
        }
        // a country whose armies are worth nothing yet is not ranked (rank 0)
        country.addProperty("rank", worth > 0 ? countries().indexOf(code) + 1 : 0);
        country.addProperty("worth", worth);
        country.addProperty("totalColonies", colonies);
        JsonArray wars = new JsonArray();
        boolean active = false;
        for (JsonElement e : list("wars")) {
            JsonObject war = e.getAsJsonObject();
            if (code.equals(str(war, "attackerCountryCode")) || code.equals(str(war, "enemyCountryCode"))) {
                wars.add(war(war, code));
                active |= "ACTIVE".equals(str(war, "status"));
            }
        }
        country.add("wars", wars);
        country.addProperty("hasActiveWar", active);
        return country;
    }

    private boolean atWar(String code) {
        for (JsonElement e : list("wars")) {
            JsonObject war = e.getAsJsonObject();
            if ("ACTIVE".equals(str(war, "status")) && (code.equals(str(war, "attackerCountryCode")) || code.equals(str(war, "enemyCountryCode")))) {
                return true;
            }
        }
        return false;
    }

    private JsonElement createWar(String attacker, String enemy, JsonObject initiator) {
        String error = initiator == null ? "Unknown army"
                : attacker == null || enemy == null || attacker.equals(enemy) ? "Choose another country"
                : atWar(attacker) || atWar(enemy) ? "One of the countries is already at war!" : null;
        if (error != null) {
            JsonObject failed = new JsonObject();
            failed.addProperty("status", "FAILED");
            failed.addProperty("error", error);
            return failed;
        }
        JsonObject war = new JsonObject();
        war.addProperty("id", newId());
        war.addProperty("attackerCountryCode", attacker);
        war.addProperty("enemyCountryCode", enemy);
        war.add("initiatorId", initiator.get("id"));
        war.addProperty("startDate", now());
        war.addProperty("status", "ACTIVE");
        war.addProperty("attackerScore", 0);
        war.addProperty("enemyScore", 0);
        list("wars").add(war);
        return war(war, attacker);
    }

    /** A war as the given side sees it. */
    private JsonObject war(JsonObject war, String side) {
        boolean attacker = side.equals(str(war, "attackerCountryCode"));
        long yours = num(war, attacker ? "attackerScore" : "enemyScore"), theirs = num(war, attacker ? "enemyScore" : "attackerScore");
        JsonObject answer = new JsonObject();
        JsonObject initiator = find(list("armies"), "id", str(war, "initiatorId"));
        if (initiator != null) {
            answer.add("initiator", item(initiator));
        }
        answer.addProperty("enemyCountryCode", str(war, attacker ? "enemyCountryCode" : "attackerCountryCode"));
        answer.addProperty("status", str(war, "status"));
        answer.addProperty("startDate", num(war, "startDate"));
        answer.addProperty("yourScore", yours);
        answer.addProperty("enemyScore", theirs);
        if ("FINISHED".equals(str(war, "status"))) {
            answer.addProperty("result", yours > theirs ? "WON" : yours < theirs ? "LOST" : "TIE");
        }
        return answer;
    }

    /** A successful attack between two countries at war scores for the attacker's side. */
    private void scoreWar(String from, String to, int points) {
        for (JsonElement e : list("wars")) {
            JsonObject war = e.getAsJsonObject();
            String side = from != null && from.equals(str(war, "attackerCountryCode")) && same(to, str(war, "enemyCountryCode")) ? "attackerScore"
                    : from != null && from.equals(str(war, "enemyCountryCode")) && same(to, str(war, "attackerCountryCode")) ? "enemyScore" : null;
            if (side != null && "ACTIVE".equals(str(war, "status"))) {
                war.addProperty(side, num(war, side) + points);
            }
        }
    }

    // ---- events

    private JsonObject event(String id) {
        JsonObject event = find(list("events"), "id", id);
        if (event == null) {
            throw new Status(404, "No event " + id);
        }
        return event;
    }

    private List<JsonObject> events(List<String> types, String country) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : list("events")) {
            JsonObject event = e.getAsJsonObject(), properties = objOf(event, "properties");
            if ((types == null || types.contains(str(event, "eventType"))) && (country == null
                    || country.equals(str(properties, "attackerCountryCode")) || country.equals(str(properties, "enemyCountryCode")))) {
                events.add(event);
            }
        }
        return events;
    }

    private JsonElement addEvent(JsonObject event) {
        JsonObject properties = obj(event, "properties");
        String attacker = str(properties, "attackerCountryCode"), enemy = str(properties, "enemyCountryCode");
        boolean war = "WAR".equals(str(event, "eventType"));
        boolean open = false;
        for (JsonObject other : events(Collections.singletonList("WAR"), attacker)) {
            JsonObject p = objOf(other, "properties");
            open |= !"COMPLETED".equals(str(other, "eventStatus")) && (same(enemy, str(p, "attackerCountryCode")) || same(enemy, str(p, "enemyCountryCode")));
        }
        if (war && (attacker == null || enemy == null || attacker.equals(enemy) || open)) {
            event.addProperty("eventStatus", "FAILED");
            return event;
        }
        event.addProperty("id", newId());
        if (num(event, "startTime") == 0) {
            event.addProperty("startTime", now());
        }
        if (str(event, "eventStatus") == null) {
            event.addProperty("eventStatus", "SCHEDULED");
        }
        list("events").add(event);
        if (war) {
            news(attacker + " started a relationship with " + enemy);
        }
        return eventView(event);
    }

    /** The event as the app reads it: its leader (a country ahead of all others) and the time now. */
    private JsonObject eventView(JsonObject event) {
        JsonObject answer = copy(event).getAsJsonObject();
        answer.remove("scores");
        JsonArray leaders = leaders(event);
        if (leaders.size() > 0 && (leaders.size() == 1 || num(leaders.get(0).getAsJsonObject(), "score") > num(leaders.get(1).getAsJsonObject(), "score"))) {
            answer.add("leader", leaders.get(0));
        }
        if ("WAR".equals(str(event, "eventType")) && "SCHEDULED".equals(str(event, "eventStatus"))
                && now() >= num(event, "startTime") + num(event, "duration") - WAR_PHASE) {
            answer.addProperty("eventStatus", "RUNNING");
        }
        answer.addProperty("serverTime", now());
        return answer;
    }

    private JsonArray leaders(JsonObject event) {
        JsonArray leaders = new JsonArray();
        for (Map.Entry<String, JsonElement> e : objOf(event, "scores").entrySet()) {
            JsonObject score = new JsonObject();
            score.addProperty("countryCode", e.getKey());
            score.add("score", e.getValue());
            leaders.add(score);
        }
        return sort(leaders, "score", true);
    }

    /** Ends what is over: wars after a day, events after their duration (a WAR event pays each army of both sides). */
    private void settle() {
        for (JsonElement e : list("wars")) {
            JsonObject war = e.getAsJsonObject();
            if ("ACTIVE".equals(str(war, "status")) && num(war, "startDate") + WAR_TIME <= now()) {
                war.addProperty("status", "FINISHED");
                warNews(str(war, "attackerCountryCode"), str(war, "enemyCountryCode"), num(war, "attackerScore"), num(war, "enemyScore"));
            }
        }
        for (JsonElement e : list("events")) {
            JsonObject event = e.getAsJsonObject();
            if ("COMPLETED".equals(str(event, "eventStatus")) || num(event, "startTime") + num(event, "duration") > now()) {
                continue;
            }
            event.addProperty("eventStatus", "COMPLETED");
            JsonObject properties = objOf(event, "properties"), vote = objOf(event, "eventVote"), scores = objOf(event, "scores");
            String attacker = str(properties, "attackerCountryCode"), enemy = str(properties, "enemyCountryCode");
            if (!"WAR".equals(str(event, "eventType")) || attacker == null || enemy == null) {
                continue;
            }
            if (num(vote, "noVotes") > num(vote, "yesVotes")) {
                news(attacker + " and " + enemy + " signed a peace treaty");
                continue;
            }
            long a = num(scores, attacker), b = num(scores, enemy);
            for (JsonElement army : list("armies")) {
                String code = str(army.getAsJsonObject(), "countryCode");
                if (attacker.equals(code) || enemy.equals(code)) {
                    // gold won (or lost) is 100 per point of difference, as donations are 100 gold a point
                    obj(army.getAsJsonObject(), "properties").addProperty(str(event, "id"), String.valueOf(100 * (attacker.equals(code) ? a - b : b - a)));
                }
            }
            warNews(attacker, enemy, a, b);
        }
    }

    private void warNews(String attacker, String enemy, long a, long b) {
        news(a == b ? attacker + " and " + enemy + " ended their war with a tie"
                : (a > b ? attacker : enemy) + " won the war with " + (a > b ? enemy : attacker));
    }

    private void news(String title) {
        JsonObject news = new JsonObject();
        news.addProperty("title", title);
        news.addProperty("subTitle", "");
        news.addProperty("time", now());
        list("news").add(news);
    }

    // ---- market, messages, notifications

    /** A new offer is IN_PROGRESS; an IN_PROGRESS sent by a taker completes it, which its initiator then sees. */
    private JsonElement updateMarketItem(JsonObject item, String status) {
        if (item == null) {
            throw new Status(404, "No such market item");
        }
        if ("IN_PROGRESS".equals(status)) {
            if (!"IN_PROGRESS".equals(str(item, "status"))) {
                throw new Status(409, "The trade is no longer open");
            }
            status = "COMPLETED";
            // a trade of gold for a natural resource gives that resource's price in gold
            boolean givesGold = "GOLD".equals(str(item, "givestUnit")), needsGold = "GOLD".equals(str(item, "needsUnit"));
            if (givesGold != needsGold && num(item, givesGold ? "needsAmount" : "givesAmount") > 0) {
                JsonObject trend = new JsonObject();
                trend.addProperty("name", str(item, givesGold ? "needsUnit" : "givestUnit").toUpperCase());
                trend.addProperty("date", now());
                trend.addProperty("value", (float) num(item, givesGold ? "givesAmount" : "needsAmount") / num(item, givesGold ? "needsAmount" : "givesAmount"));
                list("natural_resources").add(trend);
            }
        } else if (!"CANCELED".equals(status) && !"DELETED".equals(status)) {
            throw new Status(400, "Unknown status " + status);
        }
        item.addProperty("status", status);
        return new JsonPrimitive(status);
    }

    private JsonElement sendMessage(JsonObject army) {
        JsonObject from = army(q("from"));
        if (from != army) {
            throw new Status(403, "An army sends only its own messages");
        }
        String type = q("messageType"), to = q("to");
        JsonObject message = new JsonObject();
        message.addProperty("id", newId());
        message.add("from", from.get("name"));
        message.add("fromId", from.get("id"));
        message.add("to", "PRIVATE".equals(type) ? army(to).get("name") : "CLAN".equals(type) ? clan(to).get("name") : new JsonPrimitive(to));
        message.addProperty("toId", to);
        message.addProperty("message", parser.parse(body).getAsString());
        message.addProperty("date", now());
        message.addProperty("messageType", type);
        list("messages").add(message);
        return message;
    }

    /** What happened to the army since it last came online (created, updated or restored). */
    private JsonElement notifications(JsonObject army) {
        String me = str(army, "id");
        long since = lastSeen.containsKey(me) ? lastSeen.get(me) : 0;
        JsonObject notifications = new JsonObject();
        for (JsonElement e : arr(army, "attacks")) {
            JsonObject attack = e.getAsJsonObject();
            if (num(attack, "time") > since) {
                notification(notifications, "ATTACKED", str(attack, "attackerName") + " attacked your army!", num(attack, "time"));
            }
        }
        for (JsonElement e : list("messages")) {
            JsonObject message = e.getAsJsonObject();
            if (num(message, "date") <= since || me.equals(str(message, "fromId"))) {
                continue;
            }
            if ("PRIVATE".equals(str(message, "messageType")) && me.equals(str(message, "toId"))) {
                notification(notifications, "PRIVATE_MESSAGE", "New message from " + str(message, "from"), num(message, "date"));
            } else if (same(str(message, "toId"), str(army, "clanId"))) {
                notification(notifications, "CLAN_MESSAGE", "New message in your clan from " + str(message, "from"), num(message, "date"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", me);
        answer.addProperty("armyId", me);
        answer.add("notifications", notifications);
        return answer;
    }

    private static void notification(JsonObject notifications, String type, String message, long time) {
        JsonObject notification = new JsonObject();
        notification.addProperty("message", message);
        notification.addProperty("time", time);
        notifications.add(type, notification);
    }

    // ---- plumbing

    private long now() {
        return System.currentTimeMillis();
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private String q(String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    private JsonObject bodyObject() {
        JsonElement json = parser.parse(body);
        if (!json.isJsonObject()) {
            throw new Status(400, "A JSON object was expected");
        }
        return json.getAsJsonObject();
    }

    private JsonArray list(String name) {
        if (!lists.containsKey(name)) {
            lists.put(name, new JsonArray());
        }
        return lists.get(name);
    }

    private JsonElement copy(JsonElement json) {
        return parser.parse(json.toString());
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    private static JsonElement get(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e;
    }

    private static String str(JsonObject o, String field) {
        return get(o, field) == null ? null : get(o, field).getAsString();
    }

    private static long num(JsonObject o, String field) {
        return get(o, field) == null ? 0 : (long) get(o, field).getAsDouble();
    }

    /** The array in the field, or an empty one that is not attached. */
    private static JsonArray arr(JsonObject o, String field) {
        return get(o, field) == null ? new JsonArray() : get(o, field).getAsJsonArray();
    }

    /** The array in the field, attached when it was missing. */
    private static JsonArray arrIn(JsonObject o, String field) {
        if (get(o, field) == null) {
            o.add(field, new JsonArray());
        }
        return o.getAsJsonArray(field);
    }

    /** The object in the field, or an empty one that is not attached. */
    private static JsonObject objOf(JsonObject o, String field) {
        return get(o, field) == null ? new JsonObject() : get(o, field).getAsJsonObject();
    }

    /** The object in the field, attached when it was missing. */
    private static JsonObject obj(JsonObject o, String field) {
        if (get(o, field) == null) {
            o.add(field, new JsonObject());
        }
        return o.getAsJsonObject(field);
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int indexOf(JsonArray array, JsonObject o) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == o) {
                return i;
            }
        }
        return -1;
    }

    private static JsonArray sort(JsonArray array, final String field, final boolean descending) {
        List<JsonElement> elements = new ArrayList<>();
        for (JsonElement e : array) {
            elements.add(e);
        }
        Collections.sort(elements, (a, b) -> (descending ? -1 : 1) * Long.compare(num(a.getAsJsonObject(), field), num(b.getAsJsonObject(), field)));
        JsonArray sorted = new JsonArray();
        for (JsonElement e : elements) {
            sorted.add(e);
        }
        return sorted;
    }

    private static Map<String, List<String>> parseQuery(String raw) throws IOException {
        Map<String, List<String>> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            query.computeIfAbsent(name, k -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
