// Stand-in: part of the small working replacement of the operator's API server (which cannot be had here).
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the operator's API server: the catalogue (channels, daily programme
 * schedules, movies and shows) read from catalogue.json beside it, and the listings computed from
 * it. Rows use the JSON names of the app's models.
 */
final class Catalogue {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DAY_ID = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter HM_ID = DateTimeFormatter.ofPattern("HHmm");

    /** A channel, movie, show or trailer. kind: livetv, movie, tvshow, episode or trailer. */
    static final class Asset {
        String id, code, name, kind, genre, language, tab, packs, synopsis, channel, trailer;
        int minutes;
        boolean adult;
    }

    /** One programme of a channel on one day. */
    static final class Programme {
        Asset channel;
        LocalDateTime start, end;
        String name;

        String id() {
            return "p_" + channel.id + "_" + start.format(DAY_ID) + "_" + start.format(HM_ID);
        }

        /** Catch-up charge code; a programme on air plays the channel itself. */
        String chargeCode(LocalDateTime now) {
            if (now.isBefore(start)) return "";
            return now.isBefore(end) ? channel.code : "cu_" + channel.code + "_" + start.format(DAY_ID) + "_" + start.format(HM_ID);
        }
    }

    final JsonNode root;
    final List<Asset> assets = new ArrayList<>();
    final Map<String, Asset> byId = new HashMap<>();
    final Map<String, Asset> byCode = new HashMap<>();
    final Map<String, Integer> views = new HashMap<>();
    String base;

    Catalogue(String base) throws IOException {
        this.base = base;
        try (InputStream in = Catalogue.class.getResourceAsStream("/backend/catalogue.json")) {
            root = new ObjectMapper().readTree(in);
        }
        for (String list : new String[]{"channels", "movies", "shows"}) {
            for (JsonNode n : root.get(list)) {
                Asset a = new Asset();
                a.id = n.get("id").asText();
                a.code = n.get("code").asText();
                a.name = n.get("name").asText();
                a.kind = list.equals("channels") ? "livetv" : list.equals("movies") ? "movie" : n.path("kind").asText("tvshow");
                a.genre = n.get("genre").asText();
                a.language = n.get("language").asText();
                a.tab = n.get("tab").asText();
                a.packs = n.get("packs").asText();
                a.synopsis = n.path("synopsis").asText();
                a.channel = a.kind.equals("livetv") ? a.name : n.path("channel").asText();
                a.minutes = n.path("minutes").asInt(0);
                a.adult = n.path("adult").asBoolean(false);
                assets.add(a);
                byId.put(a.id, a);
                byCode.put(a.code, a);
                if (!list.equals("channels")) trailer(a);
            }
        }
    }

    /** A movie's or show's trailer: a free two-minute clip with its own charge code and stream, in no listing. */
    private void trailer(Asset a) {
        Asset t = new Asset();
        t.id = a.id + "_trailer";
        t.code = a.trailer = "tr_" + a.code;
        t.name = a.name + " (Trailer)";
        t.kind = "trailer";
        t.genre = a.genre;
        t.language = a.language;
        t.tab = "";
        t.packs = "free";
        t.synopsis = a.synopsis;
        t.channel = a.channel;
        t.minutes = 2;
        byCode.put(t.code, t);
    }

    String image(String id) {
        return base + "images/" + id + ".png";
    }

    String languageName(String code) {
        for (JsonNode l : root.get("languages")) {
            if (l.get("language_code").asText().equals(code)) return l.get("language_name").asText();
        }
        return code;
    }

    /** A listing row: the keys of ShowModel and MoviesModel together. */
    Map<String, Object> row(Asset a) {
        Map<String, Object> r = new LinkedHashMap<>();
        boolean live = a.kind.equals("livetv");
        r.put("_id", a.id);
        r.put("code", a.code);
        r.put("charge_code", a.code);
        r.put("name", a.name);
        r.put("title", a.name);
        r.put("channel_name", a.channel);
        r.put("image", image(a.id));
        r.put("image_public_id", a.id);
        r.put("channel_logo", image(a.id));
        r.put("synopsis", a.synopsis);
        r.put("hours", live ? null : String.valueOf(a.minutes / 60));
        r.put("min", live ? null : String.format(Locale.ROOT, "%02d", a.minutes % 60));
        r.put("sec", live ? null : "00");
        r.put("duration", live ? null : String.valueOf(a.minutes));
        r.put("content_id", a.id);
        r.put("content_type", a.kind);
        r.put("content_availability", live ? "live" : "available");
        r.put("ctype", live ? "channel" : "vod");
        r.put("videoid", live ? "" : a.id);
        r.put("packs", a.packs);
        r.put("genre", a.genre);
        r.put("language", a.language);
        r.put("trailor", a.trailer);
        r.put("type", a.kind);
        r.put("is_adult", a.adult ? "yes" : "no");
        r.put("noOfView", String.valueOf(views.getOrDefault(a.id, 0)));
        r.put("no", "1");
        return r;
    }

    /** A row for a programme (GET_EPG, BROWSE_ALL_CHANNEL, playlists, reminders). */
    Map<String, Object> row(Programme p, LocalDateTime now) {
        Map<String, Object> r = new LinkedHashMap<>();
        boolean onAir = !now.isBefore(p.start) && now.isBefore(p.end);
        r.put("_id", p.id());
        r.put("asset_id", p.id());
        r.put("code", p.channel.code);
        r.put("charge_code", p.chargeCode(now));
        r.put("name", p.name);
        r.put("title", p.name);
        r.put("channel_name", p.channel.name);
        r.put("image", image(p.channel.id));
        r.put("image_public_id", p.channel.id);
        r.put("synopsis", p.name + " on " + p.channel.name);
        r.put("date", p.start.format(DAY));
        r.put("start_time", p.start.format(HM));
        r.put("end_time", p.end.format(HM));
        r.put("playnow", onAir ? "y" : "n");
        r.put("type", onAir ? "livetv" : now.isBefore(p.start) ? "upcoming" : "catchup");
        r.put("content_type", "catchup");
        r.put("packs", p.channel.packs);
        r.put("genre", p.channel.genre);
        r.put("language", p.channel.language);
        return r;
    }

    /** The programmes of a channel on a day, from its genre's daily schedule. */
    List<Programme> programmes(Asset channel, LocalDate day) {
        List<Programme> out = new ArrayList<>();
        JsonNode slots = root.get("schedules").get(channel.genre);
        for (int i = 0; slots != null && i < slots.size(); i++) {
            Programme p = new Programme();
            p.channel = channel;
            p.name = slots.get(i).get(1).asText();
            p.start = day.atTime(LocalTime.parse(slots.get(i).get(0).asText()));
            p.end = i + 1 < slots.size() ? day.atTime(LocalTime.parse(slots.get(i + 1).get(0).asText())) : day.plusDays(1).atStartOfDay();
            out.add(p);
        }
        return out;
    }

    /** The programme with an id made by Programme.id(), or null. */
    Programme programme(String id) {
        String[] f = id == null ? new String[0] : id.split("_");
        if (f.length != 4 || !f[0].equals("p") || !byId.containsKey(f[1])) return null;
        try {
            for (Programme p : programmes(byId.get(f[1]), LocalDate.parse(f[2], DAY_ID))) {
                if (p.id().equals(id)) return p;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** Any asset row by id (asset or programme), or null. */
    Map<String, Object> rowById(String id, LocalDateTime now) {
        if (byId.containsKey(id)) return row(byId.get(id));
        Programme p = programme(id);
        return p == null ? null : row(p, now);
    }

    static boolean anyOf(String filter, String... values) {
        if (filter == null || filter.trim().isEmpty()) return true;
        for (String f : filter.split(",")) {
            for (String v : values) {
                if (!f.trim().isEmpty() && f.trim().equalsIgnoreCase(v)) return true;
            }
        }
        return false;
    }

    static boolean contains(String text, String part) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    boolean filtered(Asset a, String genre, String language, Set<String> blocked) {
        return anyOf(names(genre), a.genre) && anyOf(names(language), a.language, languageName(a.language)) && !blocked.contains(a.language);
    }

    /** A filter as the app stores and sends it, a JSON array of names ("" for none), comma-joined. */
    static String names(String filter) {
        try {
            return filter == null || !filter.trim().startsWith("[") ? filter : String.join(",", new ObjectMapper().readValue(filter, String[].class));
        } catch (IOException e) {
            return filter;
        }
    }

    /** URL: search, tab, genre and language filters, then one page. */
    Map<String, Object> url(Map<String, String> p, Set<String> blocked) {
        String search = p.getOrDefault("search_text", "").trim();
        String tab = p.getOrDefault("header_tab_filter", "").trim();
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Asset a : assets) {
            boolean in;
            if (!search.isEmpty()) {
                in = contains(a.name, search) || contains(a.channel, search) || contains(a.synopsis, search);
            } else if (tab.isEmpty() || tab.equalsIgnoreCase("all")) {
                in = a.kind.equals("livetv");
            } else {
                in = a.tab.equalsIgnoreCase(tab);
            }
            if (in && filtered(a, p.get("genre"), p.get("language"), blocked)) hits.add(row(a));
        }
        int limit = Math.max(1, number(p.get("limit"), search.isEmpty() ? 10 : 100));
        int page = Math.max(1, number(p.get("page_no"), 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(hits.size(), page * limit); i++) {
            hits.get(i).put("no", String.valueOf(i + 1));
            rows.add(hits.get(i));
        }
        Map<String, Object> r = ApiServer.reply("200", hits.isEmpty() ? "No record found." : "Success");
        r.put("count", hits.size());
        r.put("result", rows);
        return r;
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** LIVE_TV_TABS for type=livetv or content_type=exclusive (its Originals tab included). */
    Map<String, Object> tabs(Map<String, String> p) {
        String section = p.getOrDefault("content_type", "").isEmpty() ? "livetv" : p.get("content_type").toLowerCase(Locale.ROOT);
        JsonNode tabs = root.get("tabs").get(section);
        if (tabs == null) {
            Map<String, Object> r = ApiServer.reply("0204", "No tabs for " + section);
            r.put("error_message", "Nothing here yet.");
            return r;
        }
        Map<String, Object> r = ApiServer.reply("200", "Success");
        r.put("error_message", "");
        r.put("result", tabs);
        return r;
    }

    /** BROWSE_ALL_CHANNEL: type=category lists genres; otherwise one list of today's programmes per channel. */
    Map<String, Object> browse(Map<String, String> p, Set<String> blocked, LocalDateTime now) {
        Map<String, Object> r = ApiServer.reply("200", "Success");
        List<Object> result = new ArrayList<>();
        if ("category".equalsIgnoreCase(p.get("type"))) {
            for (JsonNode g : root.get("genres")) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("category_code", g.asText().toLowerCase(Locale.ROOT));
                c.put("category_name", g.asText());
                c.put("image", image("genre_" + g.asText().toLowerCase(Locale.ROOT)));
                result.add(c);
            }
        } else {
            List<Asset> channels = new ArrayList<>();
            for (Asset a : assets) {
                if (a.kind.equals("livetv") && filtered(a, p.get("genre"), p.get("language"), blocked)
                        && anyOf(p.get("category_code"), a.genre)) channels.add(a);
            }
            channels.sort((x, y) -> x.name.compareToIgnoreCase(y.name));
            for (Asset c : channels) {
                List<Object> section = new ArrayList<>();
                for (Programme pr : programmes(c, now.toLocalDate())) section.add(row(pr, now));
                result.add(section);
            }
        }
        r.put("result", result);
        return r;
    }

    /** GET_EPG: the date list and one day's programmes of a channel. */
    Map<String, Object> epg(Map<String, String> p, LocalDateTime now) {
        Asset c = byCode.get(p.getOrDefault("channel_code", ""));
        if (c == null || !c.kind.equals("livetv")) return ApiServer.reply("0204", "Unknown channel");
        LocalDate today = now.toLocalDate();
        LocalDate day;
        try {
            day = p.getOrDefault("epgdate", "").isEmpty() ? today : LocalDate.parse(p.get("epgdate"), DAY);
        } catch (RuntimeException e) {
            return ApiServer.reply("0204", "Unknown date");
        }
        // today first: the screen shows today's programmes under the first date
        List<Object> dates = new ArrayList<>();
        for (int i : new int[]{0, -1, -2, -3, -4, -5, -6, 1}) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("basic_date", today.plusDays(i).format(DAY));
            d.put("display_date", i == 0 ? "Today" : i == -1 ? "Yesterday" : i == 1 ? "Tomorrow"
                    : today.plusDays(i).format(DateTimeFormatter.ofPattern("EEE, d MMM", Locale.ENGLISH)));
            dates.add(d);
        }
        List<Object> rows = new ArrayList<>();
        for (Programme pr : programmes(c, day)) {
            if (!"t".equalsIgnoreCase(p.get("is_avail")) || !now.isBefore(pr.start)) rows.add(row(pr, now));
        }
        Map<String, Object> r = ApiServer.reply("200", rows.isEmpty() ? "No programmes" : "Success");
        r.put("date_list", dates);
        r.put("result", rows);
        return r;
    }

    /** RECOMMEND: assets like the one with this code (genre, language) and matching search_text. */
    Map<String, Object> recommend(Map<String, String> p, Set<String> blocked) {
        String code = p.getOrDefault("code", "");
        // a catch-up programme (cu_<channel code>_yyyyMMdd_HHmm) is recommended for as its channel
        Asset seed = byCode.get(code.startsWith("cu_") ? code.substring(3, Math.max(3, code.length() - "_yyyyMMdd_HHmm".length())) : code);
        String search = p.getOrDefault("search_text", "");
        search = search == null ? "" : search.trim();
        List<Object[]> scored = new ArrayList<>();
        for (Asset a : assets) {
            if (a == seed || blocked.contains(a.language)) continue;
            int score = (!search.isEmpty() && (contains(a.name, search) || contains(a.synopsis, search)) ? 4 : 0)
                    + (seed != null && a.genre.equals(seed.genre) ? 2 : 0)
                    + (seed != null && a.language.equals(seed.language) ? 1 : 0);
            if (score > 0) scored.add(new Object[]{score, a});
        }
        scored.sort((x, y) -> (Integer) y[0] - (Integer) x[0]);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < Math.min(10, scored.size()); i++) {
            Map<String, Object> row = row((Asset) scored.get(i)[1]);
            row.put("no", String.valueOf(i + 1));
            rows.add(row);
        }
        Map<String, Object> r = ApiServer.reply("200", rows.isEmpty() ? "No record found." : "Success");
        r.put("result", rows);
        return r;
    }

    /** SEARCH: hits in the Algolia form read by search.SearchResultsJsonParser. */
    Map<String, Object> search(Map<String, String> p, Set<String> blocked) {
        String q = p.getOrDefault("search_text", p.getOrDefault("query", "")).trim();
        int limit = number(p.get("limit"), 20);
        List<Object> hits = new ArrayList<>();
        int total = 0;
        for (Asset a : assets) {
            if (q.isEmpty() || blocked.contains(a.language)
                    || !(contains(a.name, q) || contains(a.channel, q) || contains(a.synopsis, q))) continue;
            total++;
            if (hits.size() >= limit) continue;
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("objectID", a.id);
            h.put("name", a.name);
            h.put("thumbnail", image(a.id));
            Map<String, Object> row = row(a);
            for (String k : Arrays.asList("code", "synopsis", "charge_code", "type", "hours", "min", "sec", "ctype", "videoid",
                    "image_public_id", "content_availability", "channel_name", "packs")) h.put(k, row.get(k) == null ? "" : row.get(k));
            h.put("download_rights", "no");
            // Only the first case-insensitive occurrence of the query in the name is wrapped in em
            // tags, and only the name gets a highlight entry, with matchLevel either none or full;
            // Algolia itself can highlight every searchable attribute and also reports partial
            // matches.
            int at = a.name.toLowerCase(Locale.ROOT).indexOf(q.toLowerCase(Locale.ROOT));
            Map<String, Object> name = new LinkedHashMap<>();
            name.put("value", at < 0 ? a.name : a.name.substring(0, at) + "<em>" + a.name.substring(at, at + q.length()) + "</em>" + a.name.substring(at + q.length()));
            name.put("matchLevel", at < 0 ? "none" : "full");
            name.put("matchedWords", at < 0 ? Collections.emptyList() : Collections.singletonList(q.toLowerCase(Locale.ROOT)));
            h.put("_highlightResult", Collections.singletonMap("name", name));
            hits.add(h);
        }
        // The reply carries only query, nbHits and hits, with hits cut off at limit; an Algolia
        // search response also has paging fields such as page, nbPages and hitsPerPage, which this
        // stub leaves out.
        Map<String, Object> r = ApiServer.reply("200", "Success");
        r.put("query", q);
        r.put("nbHits", total);
        r.put("hits", hits);
        return r;
    }

    /** GET_VIDEO_URL: the stream of a charge code, its bitrates and packs, for an account's packs. */
    Map<String, Object> videoUrl(Map<String, String> p, Set<String> packs, LocalDateTime now) {
        String cc = p.getOrDefault("charge_code", "");
        Asset a = byCode.get(cc);
        String type = a == null ? null : a.kind, name = a == null ? null : a.name, assetId = a == null ? null : a.id;
        if (a == null && cc.startsWith("cu_")) {
            int cut = cc.length() - "_yyyyMMdd_HHmm".length();
            Asset c = cut > 3 ? byCode.get(cc.substring(3, cut)) : null;
            Programme pr = c == null ? null : programme("p_" + c.id + cc.substring(cut));
            if (pr != null && !now.isBefore(pr.end)) {
                a = c;
                type = "catchup";
                name = pr.name;
                assetId = pr.id();
            }
        }
        if (a == null) return ApiServer.reply("0204", "Unknown charge code");
        boolean subscribed = false;
        List<Object> packList = new ArrayList<>();
        for (String code : a.packs.split(",")) {
            subscribed |= code.equals("free") || packs.contains(code);
            for (JsonNode pk : root.get("packs")) {
                if (!pk.get("code").asText().equals(code)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("code", code);
                m.put("name", pk.get("name").asText());
                m.put("price", pk.get("price").asText());
                m.put("billing_url", base + "billing?pack=" + code + "&charge_code=" + cc);
                m.put("remove_url", base + "billing/remove?pack=" + code);
                packList.add(m);
            }
        }
        List<Object> bitrates = new ArrayList<>();
        if (subscribed) {
            views.merge(a.id, 1, Integer::sum);
            for (String b : new String[]{"Auto", "720p", "480p", "240p"}) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", b);
                m.put("url", base + "stream/" + cc + "/" + b.toLowerCase(Locale.ROOT) + ".m3u8");
                bitrates.add(m);
            }
        }
        Map<String, Object> res = new LinkedHashMap<>(row(a));
        res.put("_id", assetId);
        res.put("code", cc);
        res.put("charge_code", cc);
        res.put("asset_id", assetId);
        res.put("name", name);
        res.put("title", name);
        res.put("type", type);
        res.put("subscribed", subscribed ? "1" : "0");
        res.put("url", subscribed ? base + "stream/" + cc + "/auto.m3u8" : "");
        res.put("bitrates", bitrates);
        res.put("packs", packList);
        res.put("operators", root.get("operators"));
        Map<String, Object> r = ApiServer.reply("200", subscribed ? "Success" : "Your subscription does not include " + name);
        r.put("result", res);
        return r;
    }
}
