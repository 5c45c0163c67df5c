// Stand-in: part of the small working replacement of the operator's API server (which cannot be had here).
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the stand-in for the operator's API server: what it remembers. Operator records of cards
 * and NSC numbers (from catalogue.json), accounts with their family of devices, pending OTPs (sent
 * to the outbox file as an SMS / e-mail gateway would), sessions, profiles, playlists, blocked
 * languages, vouchers, reminders and device tokens. Every method answers a reply map.
 */
final class State {

    /** An operator record: a cable card or an NSC (broadband) number with its packs. */
    static final class Card {
        String kind, number, display;
        Set<String> packs = new HashSet<>();
        int limit;
    }

    static final class Playlist {
        String id, name;
        List<String> assets = new ArrayList<>();
    }

    /** The app profile of one family member, i.e. of one registered device. */
    static final class Member {
        String id, firstName = "", email = "", dob = "", pin = "", fbId = "", gId = "", twId = "", userImage = "";
        boolean emailVerified;
        byte[] photo;
        int photoVersion;
    }

    /** A card's or NSC number's account: holder name and mobile, devices, and what the family shares. */
    static final class Account {
        String id, kind, number, display;
        String firstName = "", mobile = "";
        boolean active;
        String parentDevice;
        Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
        Map<String, Member> members = new HashMap<>();
        List<Playlist> playlists = new ArrayList<>();
        Set<String> blocked = new HashSet<>();
        Set<String> vouchers = new LinkedHashSet<>();
        List<Map<String, Object>> reminders = new ArrayList<>();
    }

    /** An OTP waiting for its answer: sign-in of a device, a mobile change or an e-mail check. */
    static final class Otp {
        String code, to, deviceModel;
        Account account;
    }

    static final class Session {
        String id, deviceId, token;
        Account account;
    }

    final Catalogue catalogue;
    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Otp> otps = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Set<String> guestTokens = new HashSet<>();
    final SecureRandom random = new SecureRandom();
    int serial;

    State(Catalogue catalogue) {
        this.catalogue = catalogue;
        for (JsonNode c : catalogue.root.get("cards")) {
            JsonNode seed = c.get("account");
            if (seed == null) continue;
            Card card = c.has("vcnumber") ? card("cable", c.get("vcnumber").asText()) : card("nsc", c.get("nscnumber").asText());
            Account a = account(card);
            a.active = true;
            a.firstName = seed.get("first_name").asText();
            a.mobile = seed.get("mobile").asText();
            for (JsonNode d : seed.get("devices")) {
                addDevice(a, d.get("device_id").asText(), d.get("device_model").asText());
            }
            a.parentDevice = seed.get("devices").get(0).get("device_id").asText();
        }
    }

    /** The operator's record of a card ("cable") or NSC number ("nsc"), or null. */
    Card card(String kind, String number) {
        if (number == null || number.trim().isEmpty()) return null;
        number = number.trim();
        Card card = new Card();
        card.kind = kind;
        card.number = number;
        card.limit = catalogue.root.get("device_limit").asInt();
        String key = kind.equals("cable") ? "vcnumber" : "nscnumber";
        for (JsonNode c : catalogue.root.get("cards")) {
            if (number.equals(c.path(key).asText())) {
                card.display = c.path("nscdisplay").asText(number);
                card.limit = c.path("device_limit").asInt(card.limit);
                for (JsonNode p : c.get("packs")) card.packs.add(p.asText());
                return card;
            }
        }
        for (JsonNode r : catalogue.root.get("card_ranges")) {
            if (r.get("kind").asText().equals(kind) && number.matches("\\d+") && number.length() == r.get("from").asText().length()
                    && number.compareTo(r.get("from").asText()) >= 0 && number.compareTo(r.get("to").asText()) <= 0) {
                card.display = kind.equals("nsc") ? "N" + number : number;
                for (JsonNode p : r.get("packs")) card.packs.add(p.asText());
                return card;
            }
        }
        return null;
    }

    Account account(Card card) {
        return accounts.computeIfAbsent(card.kind + ":" + card.number, k -> {
            Account a = new Account();
            a.id = "u" + (++serial);
            a.kind = card.kind;
            a.number = card.number;
            a.display = card.display;
            Playlist p = new Playlist();
            p.id = "pl" + (++serial);
            p.name = "default";
            a.playlists.add(p);
            return a;
        });
    }

    void addDevice(Account a, String deviceId, String model) {
        if (a.devices.containsKey(deviceId)) return;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("device_id", deviceId);
        d.put("device_model", model == null || model.isEmpty() ? "Android device" : model);
        d.put("added_on", LocalDate.now().toString());
        a.devices.put(deviceId, d);
    }

    /** Writes an OTP to the outbox (file from axom.backend.outbox) as the SMS / e-mail gateway would send it. */
    String send(String to) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        Path file = Paths.get(System.getProperty("axom.backend.outbox", "target/backend-outbox.log"));
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            try (PrintWriter w = new PrintWriter(new FileWriter(file.toFile(), true))) {
                w.println(to + " " + code);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("[backend outbox] " + to + " " + code);
        return code;
    }

    static String masked(String mobile) {
        return mobile.length() < 4 ? mobile : "******" + mobile.substring(mobile.length() - 4);
    }

    /** The member profile of a device; the main device's starts with the holder's name. */
    Member member(Account a, String deviceId) {
        return a.members.computeIfAbsent(deviceId, d -> {
            Member m = new Member();
            m.id = "u" + (++serial);
            if (parent(a, d)) m.firstName = a.firstName;
            return m;
        });
    }

    boolean parent(Account a, String deviceId) {
        return a.parentDevice == null || a.parentDevice.equals(deviceId);
    }

    /** A profile reply: every key the screens read, for the account as seen from one device. */
    Map<String, Object> profile(String code, String message, Account a, String deviceId) {
        Member m = member(a, deviceId);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("user_id", m.id);
        r.put("first_name", m.firstName);
        r.put("mobile", a.mobile);
        r.put("email", m.email);
        r.put("dob", m.dob);
        r.put("pin", m.pin);
        r.put("den_family", parent(a, deviceId) ? "parent" : "child");
        r.put("denusertype", a.kind);
        r.put("vcnumber", a.kind.equals("cable") ? a.number : "");
        r.put("nscnumber", a.kind.equals("nsc") ? a.number : "");
        r.put("nscdisplay", a.kind.equals("nsc") ? a.display : "");
        r.put("isdenuseractive", a.active ? "1" : "");
        r.put("isEmailVerified", m.emailVerified ? "1" : "0");
        r.put("fb_id", m.fbId);
        r.put("g_id", m.gId);
        r.put("tw_id", m.twId);
        r.put("user_image", m.userImage);
        r.put("device_id", deviceId);
        Map<String, Object> reply = ApiServer.reply(code, message);
        reply.put("result", r);
        return reply;
    }

    static String kind(Map<String, String> p) {
        return p.getOrDefault("vcnumber", "").trim().isEmpty() ? "nsc" : "cable";
    }

    static String number(Map<String, String> p) {
        return kind(p).equals("cable") ? p.get("vcnumber").trim() : p.getOrDefault("nscnumber", "").trim();
    }

    static Map<String, Object> unknownCard(String kind) {
        return ApiServer.reply("0201", kind.equals("cable") ? "This card number is not in the operator's records."
                : "This NSC number is not in the operator's records.");
    }

    Map<String, Object> deviceList(String code, String message, Account a, Card card) {
        Map<String, Object> r = ApiServer.reply(code, message);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> d : a.devices.values()) {
            Map<String, Object> row = new LinkedHashMap<>(d);
            row.put("den_family", parent(a, (String) d.get("device_id")) ? "parent" : "child");
            list.add(row);
        }
        r.put("devices", list);
        r.put("device_limit", card.limit);
        r.put(a.kind.equals("cable") ? "vcnumber" : "nscnumber", a.number);
        return r;
    }

    /** CHECK_VC_ID / ACCSITE_BROADBAND_USER_CHECK. */
    Map<String, Object> check(String kind, Map<String, String> p) {
        Card card = card(kind, kind.equals("cable") ? p.get("vcnumber") : p.get("nscnumber"));
        if (card == null) return unknownCard(kind);
        Account a = accounts.get(kind + ":" + card.number);
        if (a == null || !a.active) return ApiServer.reply("200", "Number verified. Please enter your name and mobile number.");
        String device = p.getOrDefault("device_id", "");
        if (!a.devices.containsKey(device) && a.devices.size() >= card.limit) {
            Map<String, Object> r = deviceList("2121", "This number is already in use on " + a.devices.size()
                    + " devices, the most it allows. Remove a device to sign in here.", a, card);
            r.put("profile", profile("200", "Profile", a, device));
            return r;
        }
        Otp otp = new Otp();
        otp.account = a;
        otp.to = a.mobile;
        otp.code = send(a.mobile);
        otps.put(kind + ":" + card.number + "|" + device, otp);
        Map<String, Object> r = profile("202", "OTP sent", a, device);
        r.put("msg_string", "An OTP has been sent to the mobile number registered with this " + (kind.equals("cable") ? "card" : "NSC number")
                + " (" + masked(a.mobile) + ").");
        return r;
    }

    /** DENSIGUP / ACCSITE_BROADBAND_SIGNUP. */
    Map<String, Object> signUp(String kind, Map<String, String> p) {
        Card card = card(kind, kind.equals("cable") ? p.get("vcnumber") : p.get("nscnumber"));
        if (card == null) return unknownCard(kind);
        String mobile = p.getOrDefault("mobile", "").trim();
        if (!mobile.matches("\\d{10}")) return ApiServer.reply("214", "Please enter a valid 10 digit mobile number.");
        Account a = account(card);
        if (a.active) return ApiServer.reply("214", "This number is already registered; check the number again to sign in.");
        a.firstName = p.getOrDefault("first_name", "").trim();
        a.mobile = mobile;
        if (kind.equals("nsc") && !p.getOrDefault("nscdisplay", "").trim().isEmpty()) a.display = p.get("nscdisplay").trim();
        String device = p.getOrDefault("device_id", "");
        member(a, device).firstName = a.firstName;
        Otp otp = new Otp();
        otp.account = a;
        otp.to = mobile;
        otp.deviceModel = p.get("device_model");
        otp.code = send(mobile);
        otps.put(kind + ":" + card.number + "|" + device, otp);
        Map<String, Object> r = profile("210", "OTP sent", a, device);
        r.put("msg_string", "An OTP has been sent to " + mobile.substring(0, 2) + "******" + mobile.substring(8) + ".");
        return r;
    }

    /** VERIFY_OTP: activates the account or adds the device, and opens a session. */
    Map<String, Object> verifyOtp(Map<String, String> p) {
        String device = p.getOrDefault("device_id", "");
        String key = kind(p) + ":" + number(p) + "|" + device;
        Otp otp = otps.get(key);
        if (otp == null) return ApiServer.reply("0212", "No OTP is pending, please check the number again.");
        if (!otp.code.equals(p.getOrDefault("otp", "").trim())) return ApiServer.reply("0211", "Wrong OTP, please try again.");
        otps.remove(key);
        Account a = otp.account;
        Card card = card(a.kind, a.number);
        if (a.active && !a.devices.containsKey(device) && a.devices.size() >= card.limit) {
            return deviceList("2121", "This number is already in use on the most devices it allows.", a, card);
        }
        a.active = true;
        addDevice(a, device, p.getOrDefault("device_model", otp.deviceModel));
        if (a.parentDevice == null) a.parentDevice = device;
        sessions.values().removeIf(s -> s.account == a && s.deviceId.equals(device));
        Session s = new Session();
        s.id = "s" + UUID.randomUUID().toString().replace("-", "");
        s.account = a;
        s.deviceId = device;
        sessions.put(s.id, s);
        Map<String, Object> r = profile("200", "OTP verified", a, device);
        r.put("session_id", s.id);
        return r;
    }

    /** RESEND_OTP: a new code for the OTP pending for this number and device. */
    Map<String, Object> resendOtp(Map<String, String> p) {
        Otp otp = otps.get(kind(p) + ":" + number(p) + "|" + p.getOrDefault("device_id", ""));
        if (otp == null) return ApiServer.reply("0212", "No OTP is pending, please check the number again.");
        otp.code = send(otp.to);
        Map<String, Object> r = ApiServer.reply("200", "OTP sent");
        r.put("msg_string", "A new OTP has been sent to " + masked(otp.to) + ".");
        return r;
    }

    /** REMOVE_DEVICE: frees a slot of the account; the device's sessions end. */
    Map<String, Object> removeDevice(Map<String, String> p) {
        Card card = card(kind(p), number(p));
        Account a = card == null ? null : accounts.get(card.kind + ":" + card.number);
        if (a == null || !a.active) return unknownCard(kind(p));
        String device = p.getOrDefault("device_id", "");
        if (a.devices.remove(device) == null) return ApiServer.reply("0213", "This device is not registered on this number.");
        a.members.remove(device);
        if (device.equals(a.parentDevice)) a.parentDevice = null;
        sessions.values().removeIf(s -> s.account == a && s.deviceId.equals(device));
        return deviceList("200", "Device removed", a, card);
    }

    /** UPDATE_PROFILE: merges the given fields; a new mobile needs the OTP sent to it (0210, then otp). */
    Map<String, Object> updateProfile(Session s, Map<String, String> p, byte[] photo) {
        Account a = s.account;
        Member m = member(a, s.deviceId);
        String mobile = p.get("mobile") == null ? null : p.get("mobile").trim();
        if (mobile != null && !mobile.equals(a.mobile)) {
            if (!mobile.matches("\\d{10}")) return ApiServer.reply("214", "Please enter a valid 10 digit mobile number.");
            if (!parent(a, s.deviceId)) return ApiServer.reply("0215", "Only the main device can change the mobile number.");
            String key = "mobile|" + s.id;
            String given = p.getOrDefault("otp", "").trim();
            if (given.isEmpty()) {
                Otp otp = new Otp();
                otp.to = mobile;
                otp.code = send(mobile);
                otps.put(key, otp);
                Map<String, Object> r = ApiServer.reply("0210", "OTP sent");
                r.put("msg_string", "An OTP has been sent to " + masked(mobile) + ". Enter it to confirm the new number.");
                return r;
            }
            Otp otp = otps.get(key);
            if (otp == null || !otp.to.equals(mobile)) return ApiServer.reply("0212", "No OTP is pending for this number.");
            if (!otp.code.equals(given)) return ApiServer.reply("0211", "Wrong OTP, please try again.");
            otps.remove(key);
            a.mobile = mobile;
        }
        if (p.containsKey("first_name")) m.firstName = p.get("first_name").trim();
        if (p.containsKey("first_name") && parent(a, s.deviceId)) a.firstName = m.firstName;
        if (p.containsKey("dob")) m.dob = p.get("dob").trim();
        if (!p.getOrDefault("pin", "").trim().isEmpty()) m.pin = p.get("pin").trim();
        if (p.containsKey("fb_id")) m.fbId = p.get("fb_id");
        if (p.containsKey("g_id")) m.gId = p.get("g_id");
        if (p.containsKey("tw_id")) m.twId = p.get("tw_id");
        String email = p.get("email") == null ? null : p.get("email").trim();
        // a social sign-in's e-mail, vouched for by its service, is kept as verified
        boolean vouched = "1".equals(p.get("isEmailVerified")) && !(p.getOrDefault("fb_id", "") + p.getOrDefault("g_id", "")).isEmpty();
        if (email != null && (vouched || !email.equalsIgnoreCase(m.email))) {
            m.email = email;
            m.emailVerified = vouched && !email.isEmpty();
            if (!email.isEmpty() && !vouched) emailOtp(m);
        }
        if (!p.getOrDefault("social_image_url", "").trim().isEmpty()) {
            m.userImage = p.get("social_image_url").trim();
            m.photo = null;
        }
        if ("1".equals(p.get("isRemoveImage"))) {
            m.userImage = "";
            m.photo = null;
        }
        if (photo != null && photo.length > 0) {
            m.photo = photo;
            m.userImage = catalogue.base + "images/user/" + m.id + ".jpg?v=" + (++m.photoVersion);
        }
        return profile("200", "Profile updated", a, s.deviceId);
    }

    void emailOtp(Member m) {
        Otp otp = new Otp();
        otp.to = m.email;
        otp.code = send(m.email);
        otps.put("email|" + m.id, otp);
    }

    /** VERIFY_EMAIL: without otp sends one to the e-mail; with otp checks it. */
    Map<String, Object> verifyEmail(Session s, Map<String, String> p) {
        Member m = member(s.account, s.deviceId);
        String given = p.getOrDefault("otp", "").trim();
        if (given.isEmpty()) {
            String email = p.getOrDefault("email", "").trim();
            if (!email.isEmpty() && !email.equalsIgnoreCase(m.email)) {
                m.email = email;
                m.emailVerified = false;
            }
            if (m.email.isEmpty()) return ApiServer.reply("0216", "There is no e-mail address to verify.");
            emailOtp(m);
            Map<String, Object> r = ApiServer.reply("200", "OTP sent");
            r.put("msg_string", "An OTP has been sent to " + m.email + ".");
            return r;
        }
        Otp otp = otps.get("email|" + m.id);
        if (otp == null || !otp.to.equalsIgnoreCase(m.email)) return ApiServer.reply("0212", "No OTP is pending for this e-mail.");
        if (!otp.code.equals(given)) return ApiServer.reply("0211", "Wrong OTP, please try again.");
        otps.remove("email|" + m.id);
        m.emailVerified = true;
        return profile("200", "E-mail verified", s.account, s.deviceId);
    }

    Map<String, Object> deviceToken(Session s, Map<String, String> p) {
        String token = p.getOrDefault("device_token", "");
        if (s != null) s.token = token;
        else guestTokens.add(token);
        Map<String, Object> r = ApiServer.reply("200", "Device token saved");
        r.put("device_token", token);
        return r;
    }

    Map<String, Object> languages(Session s) {
        List<Object> list = new ArrayList<>();
        for (JsonNode l : catalogue.root.get("languages")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("language_code", l.get("language_code").asText());
            m.put("language_name", l.get("language_name").asText());
            m.put("isBlock", s != null && s.account.blocked.contains(l.get("language_code").asText()) ? "1" : "0");
            list.add(m);
        }
        Map<String, Object> r = ApiServer.reply("200", "Success");
        r.put("result", list);
        return r;
    }

    Map<String, Object> blockLanguages(Session s, Map<String, String> p) {
        s.account.blocked.clear();
        for (String code : p.getOrDefault("language_code", "").split(",")) {
            if (!code.trim().isEmpty()) s.account.blocked.add(code.trim());
        }
        return ApiServer.reply("200", "Languages saved");
    }

    /** REMINDER: list, action=add (asset_id of a programme), action=delete (id). */
    Map<String, Object> reminders(Session s, Map<String, String> p, LocalDateTime now) {
        Account a = s.account;
        String action = p.getOrDefault("action", "");
        if (action.equalsIgnoreCase("add")) {
            Catalogue.Programme pr = catalogue.programme(p.get("asset_id"));
            if (pr == null) return ApiServer.reply("0204", "Unknown programme");
            a.reminders.removeIf(m -> m.get("asset_id").equals(pr.id()));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", "r" + (++serial));
            m.put("name", pr.name);
            m.put("channel_name", pr.channel.name);
            m.put("time", pr.start.format(Catalogue.DAY) + " " + pr.start.format(Catalogue.HM));
            m.put("asset_id", pr.id());
            m.put("charge_code", pr.channel.code);
            a.reminders.add(m);
        } else if (action.equalsIgnoreCase("delete")) {
            if (!a.reminders.removeIf(m -> m.get("id").equals(p.get("id")))) return ApiServer.reply("0204", "Unknown reminder");
        }
        Map<String, Object> r = ApiServer.reply("200", a.reminders.isEmpty() ? "No reminders" : "Success");
        if (!a.reminders.isEmpty()) r.put("result", a.reminders);
        return r;
    }

    int voucherLimit() {
        return catalogue.root.get("voucher_limit").asInt();
    }

    /** ALLVOUCHERS: the vouchers not yet added, with allowed and used counts (222 when none is left). */
    Map<String, Object> vouchers(Session s) {
        Account a = s.account;
        int allowed = voucherLimit(), used = a.vouchers.size();
        List<Object> list = new ArrayList<>();
        for (JsonNode v : catalogue.root.get("vouchers")) {
            if (!a.vouchers.contains(v.get("id").asText())) list.add(v);
        }
        Map<String, Object> r = used >= allowed
                ? ApiServer.reply("222", "You have used all " + allowed + " of your vouchers.")
                : ApiServer.reply("200", "You can add " + (allowed - used) + " more of your " + allowed + " vouchers.");
        r.put("allowed_vouchers", allowed);
        r.put("used_vouchers", used);
        r.put("result", list);
        return r;
    }

    /** ADDVOUCHERS: 218 for an unknown or used id, 222 past the limit. */
    Map<String, Object> addVouchers(Session s, Map<String, String> p) {
        Account a = s.account;
        Set<String> known = new HashSet<>();
        for (JsonNode v : catalogue.root.get("vouchers")) known.add(v.get("id").asText());
        Set<String> ids = new LinkedHashSet<>();
        for (String id : p.getOrDefault("voucherIds", "").split(",")) {
            id = id.trim();
            if (!known.contains(id) || a.vouchers.contains(id) || !ids.add(id)) {
                return ApiServer.reply("218", "Voucher \"" + id + "\" is not valid.");
            }
        }
        int left = voucherLimit() - a.vouchers.size();
        if (ids.size() > left) return ApiServer.reply("222", "Only " + left + " more vouchers can be added.");
        a.vouchers.addAll(ids);
        return ApiServer.reply("200", "Vouchers added");
    }

    Playlist playlist(Account a, String id) {
        for (Playlist pl : a.playlists) {
            if (pl.id.equals(id)) return pl;
        }
        return null;
    }

    static Map<String, Object> playlistRow(Playlist pl) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", pl.id);
        m.put("name", pl.name);
        return m;
    }

    /** PLAYLIST: getplaylist, getPlayListAsset, add, create, delete, deleteAsset. */
    Map<String, Object> playlists(Session s, Map<String, String> p, LocalDateTime now) {
        Account a = s.account;
        String action = p.getOrDefault("action", "").toLowerCase(Locale.ROOT);
        Playlist pl = playlist(a, p.getOrDefault("playlistid", ""));
        String name = p.getOrDefault("name", "").trim();
        switch (action) {
            case "getplaylist": {
                List<Object> list = new ArrayList<>();
                for (Playlist x : a.playlists) list.add(playlistRow(x));
                Map<String, Object> r = ApiServer.reply("200", "Success");
                r.put("result", list);
                return r;
            }
            case "getplaylistasset": {
                if (pl == null) return ApiServer.reply("0204", "Unknown playlist");
                List<Object> rows = new ArrayList<>();
                for (String id : pl.assets) {
                    Map<String, Object> row = catalogue.rowById(id, now);
                    if (row != null) rows.add(row);
                }
                Map<String, Object> r = ApiServer.reply("200", rows.isEmpty() ? "This playlist is empty." : "Success");
                r.put("count", rows.size());
                r.put("result", rows);
                return r;
            }
            case "add":
            case "create": {
                if (pl == null && name.isEmpty()) return ApiServer.reply("0204", "Unknown playlist");
                for (Playlist x : a.playlists) {
                    if (pl == null && x.name.equalsIgnoreCase(name)) pl = x;
                }
                if (pl == null) {
                    pl = new Playlist();
                    pl.id = "pl" + (++serial);
                    pl.name = name;
                    a.playlists.add(pl);
                }
                if (action.equals("add")) {
                    String asset = p.getOrDefault("asset_id", "");
                    if (catalogue.rowById(asset, now) == null) return ApiServer.reply("0204", "Unknown asset");
                    if (!pl.assets.contains(asset)) pl.assets.add(0, asset);
                }
                Map<String, Object> r = ApiServer.reply("200", action.equals("add") ? "Added to " + pl.name : "Playlist created");
                r.put("result", playlistRow(pl));
                return r;
            }
            case "delete":
                if (pl == null) return ApiServer.reply("0204", "Unknown playlist");
                if (pl.name.equals("default")) return ApiServer.reply("0219", "The default playlist cannot be deleted.");
                a.playlists.remove(pl);
                return ApiServer.reply("200", "Playlist deleted");
            case "deleteasset":
                if (pl == null || !pl.assets.remove(p.getOrDefault("asset_id", ""))) return ApiServer.reply("0204", "Unknown playlist or asset");
                return ApiServer.reply("200", "Removed from " + pl.name);
            default:
                return ApiServer.reply("0204", "Unknown action");
        }
    }

    /** The packs of the session's card (none for a guest). */
    Set<String> packs(Session s) {
        if (s == null) return new HashSet<>();
        Card card = card(s.account.kind, s.account.number);
        return card == null ? new HashSet<>() : card.packs;
    }
}
