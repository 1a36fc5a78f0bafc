// Stands in for the app's PHP backend: the services under index.php/ServicesV5/ and
// index.php/Oauth/guestOauthToken (tokens, users, catalogue replies, card sharing, contacts) and
// the per-device push queues that the GCM stand-in fetches. Everything is kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/** The backend's state and services. Callers hold the lock (every method is synchronized). */
class Services {

    static class User {
        String id, name, email, birthdate, phone, countryCode, password, fbId, gId, tId, otp;
        String lat = "", lng = "", pushKey = "", deviceKey = "", profileImage = "", deviceInfo = "";
        int deviceInfoUpdates;
        boolean verified;
    }

    static class Token {
        boolean user;
        String userId;
        long expiresAt;
    }

    static class Share {
        String id, senderId, receiverId, cardUrl, cardName, cardId, subId, subName, timeZone;
        long due, seenAt;
        boolean delivered, cancelled, seen;
    }

    static class Contact {
        String id, owner;
        List<String> numbers = new ArrayList<String>();
    }

    static class Upload {
        byte[] bytes;
        boolean special;
    }

    private final Catalogue cat;
    private final String baseUrl;
    private final String httpsUrl;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Set<String> deletedUsers = new LinkedHashSet<String>();
    private final Map<String, Token> tokens = new HashMap<String, Token>();
    private final Map<String, String> refreshTokens = new HashMap<String, String>();
    private final Map<String, String> devicePushKeys = new LinkedHashMap<String, String>();
    private final Map<String, List<Map<String, String>>> pushQueues = new HashMap<String, List<Map<String, String>>>();
    private final List<Share> shares = new ArrayList<Share>();
    private final Map<String, Contact> contacts = new LinkedHashMap<String, Contact>();
    private final Map<String, Upload> uploads = new HashMap<String, Upload>();
    private final Map<String, Integer> legalAccepted = new HashMap<String, Integer>();
    private int nextUserId = 1, nextShareId = 1, nextContactId = 1, legalVersion = 1;

    boolean forceUpdate, legalUpdate, maintenance, specialTheme;
    boolean uidPhNoMatch = true;
    private String themeDate;

    Services(Catalogue cat, String baseUrl, String httpsUrl) {
        this.cat = cat;
        this.baseUrl = baseUrl;
        this.httpsUrl = httpsUrl;
        this.themeDate = cat.themeDate();
    }

    // ---------------------------------------------------------------- settings

    synchronized void setLegalUpdate(boolean on) {
        if (on && !legalUpdate) {
            legalVersion++;
        }
        legalUpdate = on;
    }

    synchronized void setSpecialTheme(boolean on) {
        if (specialTheme && !on) {
            // New date, so that devices on the special theme fetch the default one again.
            themeDate = format(new Date(), TimeZone.getDefault(), "yyyy-MM-dd HH:mm:ss");
        }
        specialTheme = on;
    }

    // ---------------------------------------------------------------- dispatch

    synchronized JsonObject call(String name, Request r) {
        deliverDue();
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 1);
        out.addProperty("errorMessage", "");
        out.addProperty("maintenance_break", false);
        out.addProperty("sign_up", false);
        out.addProperty("login", false);
        out.addProperty("tokenUpdated", false);
        out.addProperty("guestOauthToken", false);
        if (maintenance) {
            out.addProperty("maintenance_break", true);
            return fail(out, "The service is under maintenance, please try again later");
        }
        if (name.equals("guestOauthToken")) {
            return guestToken(r, out);
        }
        JsonObject json = r.json() != null && r.json().isJsonObject() ? r.json().getAsJsonObject() : null;
        JsonObject contactsJson = json == null ? null : json.getAsJsonObject("contacts");
        String userId = r.has("sender_user_id") ? r.get("sender_user_id")
                : contactsJson != null ? Catalogue.s(contactsJson, "user_id") : r.get("user_id");
        if (name.equals("export_contacts")) {
            out.addProperty("action", name);
            out.add("data", new JsonArray());
        }
        if (deletedUsers.contains(userId)) {
            out.addProperty("sign_up", true);
            return fail(out, "Your account no longer exists, please sign up again");
        }
        if (name.equals("export_contacts")) {
            if (json == null || !checkToken(Catalogue.s(json, "access_token"), Catalogue.s(json, "scope"), Catalogue.s(json, "refresh_token"), out)) {
                return json == null ? fail(out, "No contacts sent") : out;
            }
        } else if (!name.equals("upload_special_card")
                && !checkToken(r.get("access_token"), r.get("scope"), r.get("refresh_token"), out)) {
            return out;
        }
        switch (name) {
            case "get_splash_screen_info":
                return splash(r, out);
            case "login":
                return login(r, out);
            case "register":
                return register(r, out);
            case "verify_user":
                return verify(r, out);
            case "forgot_password":
                return newPassword(userByPhone(r.get("user_phone_no")), out);
            case "reset_password":
                // The app tells the user that a reset link has been sent; the password stays until it is used.
                if (users.get(r.get("user_id")) == null) {
                    return fail(out, "User not registered");
                }
                out.addProperty("message", "A link to reset your password has been sent.");
                return out;
            case "get_profile_info":
                return profile(r, out);
            case "update_profile_info":
                return updateProfile(r, out);
            case "update_user_email":
                return updateEmail(r, out);
            case "upload_profile_photo":
                return uploadPhoto(r, out);
            case "delete_profile_photo":
                return deletePhoto(r, out);
            case "delete_app_user_admin":
                return deleteUser(r, out);
            case "device_info_update":
                return deviceInfo(r, out);
            case "update_legal_version":
                return legal(r, out);
            case "get_country_info":
                out.add("data", cat.countries());
                return out;
            case "get_all_dashboard_categories":
                return dashboard(r, out);
            case "get_menu_items":
                out.addProperty("url", imagesUrl());
                out.add("data", cat.menu(imagesUrl()));
                return out;
            case "get_sub_category_from_main_category_id":
                return subCategories(r, out);
            case "get_all_cards_by_sub_category":
                return cards(r, out, false);
            case "apply_filter":
                return cards(r, out, true);
            case "get_filters_by_category":
                return filters(r, out);
            case "search":
                return search(r, out);
            case "upload_card":
                return upload(r, out, false);
            case "upload_special_card":
                return upload(r, out, true);
            case "schedule_share_multiple":
                return scheduleShare(r, out);
            case "notification_seen":
                return seen(r, out);
            case "schedule_share_info":
                return shareInfo(r, out);
            case "delete_schedule_share_later":
                return cancelShare(r, out);
            case "export_contacts":
                return exportContacts(contactsJson, out);
            default:
                return fail(out, "Unknown service " + name);
        }
    }

    private static JsonObject fail(JsonObject out, String message) {
        out.addProperty("errorCode", 0);
        out.addProperty("errorMessage", message);
        return out;
    }

    private String imagesUrl() {
        return baseUrl + "images/";
    }

    // ---------------------------------------------------------------- tokens

    private String newSecret() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static long tokenSeconds() {
        return Long.getLong("saydilse.tokenSeconds", 3600L);
    }

    private String issue(boolean user, String userId) {
        String value = newSecret();
        Token t = new Token();
        t.user = user;
        t.userId = userId;
        t.expiresAt = System.currentTimeMillis() + tokenSeconds() * 1000L;
        tokens.put(value, t);
        return value;
    }

    /** A user token with a new refresh token, as the oauth object of login and register. */
    private JsonObject userOauth(String userId) {
        String refresh = newSecret();
        refreshTokens.put(refresh, userId);
        return oauth(issue(true, userId), refresh);
    }

    private static JsonObject oauth(String access, String refresh) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("scope", "user");
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", tokenSeconds());
        return o;
    }

    private JsonObject guestToken(Request r, JsonObject out) {
        if (!r.get("client_id").equals("android")) {
            return fail(out, "Unknown client");
        }
        JsonObject data = new JsonObject();
        data.addProperty("access_token", issue(false, null));
        data.addProperty("scope", "guest");
        data.addProperty("expires_in", tokenSeconds());
        data.addProperty("token_type", "Bearer");
        out.add("data", data);
        return out;
    }

    /**
     * A live token passes. An expired or unknown one is renewed from a live refresh token
     * (tokenUpdated + oauth); otherwise the reply asks for a new guest token, or for a new login
     * when it was a user's token.
     */
    private boolean checkToken(String access, String scope, String refresh, JsonObject out) {
        Token t = tokens.get(access);
        if (t != null && t.expiresAt > System.currentTimeMillis()) {
            return true;
        }
        String owner = refresh.length() == 0 ? null : refreshTokens.get(refresh);
        if (owner != null && users.containsKey(owner) && (t == null || t.user)) {
            tokens.remove(access);
            out.addProperty("tokenUpdated", true);
            out.add("oauth", oauth(issue(true, owner), refresh));
            return true;
        }
        if ((t != null && t.user) || scope.equalsIgnoreCase("user")) {
            out.addProperty("login", true);
            fail(out, "Your session has expired, please login again");
        } else {
            out.addProperty("guestOauthToken", true);
            fail(out, "The guest token has expired");
        }
        return false;
    }

    // ---------------------------------------------------------------- users

    private static String digits(String s) {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        int i = 0;
        while (i < d.length() - 1 && d.charAt(i) == '0') {
            i++;
        }
        return d.substring(i);
    }

    /** Whether a number (with or without country code, leading zeros or "+") is the user's phone. */
    private static boolean hasPhone(User u, String number) {
        String d = digits(number);
        String phone = digits(u.phone);
        return phone.length() > 0 && (d.equals(phone) || d.equals(digits(u.countryCode) + phone));
    }

    private User userByPhone(String number) {
        for (User u : users.values()) {
            if (number.length() > 0 && hasPhone(u, number)) {
                return u;
            }
        }
        return null;
    }

    private static String birthdate(String s) {
        String[][] patterns = {{"\\d{4}/\\d{1,2}/\\d{1,2}", "yyyy/MM/dd"}, {"\\d{1,2}/\\d{1,2}/\\d{4}", "MM/dd/yyyy"},
                {"\\d{4}-\\d{1,2}-\\d{1,2}", "yyyy-MM-dd"}};
        for (String[] p : patterns) {
            if (s.trim().matches(p[0])) {
                try {
                    SimpleDateFormat in = new SimpleDateFormat(p[1], Locale.US);
                    in.setLenient(false);
                    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(in.parse(s.trim()));
                } catch (ParseException ignored) {
                }
            }
        }
        return s.trim();
    }

    private JsonObject userRow(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("user_name", u.name);
        o.addProperty("user_email", u.email);
        o.addProperty("user_birthdate", u.birthdate);
        o.addProperty("user_phone_no", u.phone);
        o.addProperty("country_code", u.countryCode);
        o.addProperty("user_fb_id", u.fbId);
        o.addProperty("user_g_id", u.gId);
        o.addProperty("user_t_id", u.tId);
        o.addProperty("lattitude", u.lat);
        o.addProperty("longitude", u.lng);
        o.addProperty("profile_image", u.profileImage.length() == 0 ? "" : baseUrl + "uploads/" + u.profileImage);
        o.addProperty("is_verified", u.verified ? "1" : "0");
        return o;
    }

    private void device(User u, Request r) {
        String device = r.get("device_unique_key");
        String pushKey = r.get("push_key");
        if (device.length() > 0 && pushKey.length() > 0) {
            devicePushKeys.put(device, pushKey);
        }
        if (u != null) {
            if (pushKey.length() > 0) {
                // A device's key belongs to the user last signed in on it.
                for (User other : users.values()) {
                    if (pushKey.equals(other.pushKey)) {
                        other.pushKey = "";
                    }
                }
                u.pushKey = pushKey;
            }
            if (device.length() > 0) {
                u.deviceKey = device;
            }
        }
    }

    private JsonObject splash(Request r, JsonObject out) {
        User u = users.get(r.get("user_id"));
        device(u, r);
        String phone = r.get("user_phone_no");
        boolean match = uidPhNoMatch && (u == null || phone.length() == 0 || hasPhone(u, phone));
        Integer accepted = legalAccepted.get(u != null ? "u:" + u.id : "d:" + r.get("device_unique_key"));
        JsonObject data = new JsonObject();
        data.addProperty("url", imagesUrl());
        data.addProperty("force_update", forceUpdate);
        data.addProperty("v_update", Catalogue.s(cat.root, "latest_version"));
        data.addProperty("v_up_url", baseUrl + "static/update.html");
        data.addProperty("l_update", legalUpdate && (accepted == null || accepted < legalVersion));
        data.addProperty("l_up_url", baseUrl + "static/legal.html");
        data.addProperty("u_name", u == null ? "" : u.name);
        data.addProperty("uid_ph_no_match", match ? 1 : 0);
        data.addProperty("limit", Catalogue.s(cat.root, "limit"));
        JsonObject special = new JsonObject();
        special.addProperty("updated", specialTheme);
        special.add("data", specialTheme ? cat.themeIcons("Special Theme") : new JsonArray());
        boolean defaultUpdated = !themeDate.equals(r.get("update_date"));
        JsonObject def = new JsonObject();
        def.addProperty("updated", defaultUpdated);
        def.addProperty("date", themeDate);
        def.add("data", defaultUpdated ? cat.themeIcons("Default Theme") : new JsonArray());
        data.add("theme_type_special", special);
        data.add("theme_type_default", def);
        out.add("data", data);
        return out;
    }

    private JsonObject login(Request r, JsonObject out) {
        User found = null;
        boolean social = false;
        String[] keys = {"user_fb_id", "user_g_id", "user_t_id"};
        for (String key : keys) {
            String id = r.get(key);
            if (id.length() == 0) {
                continue;
            }
            social = true;
            for (User u : users.values()) {
                String own = key.equals("user_fb_id") ? u.fbId : key.equals("user_g_id") ? u.gId : u.tId;
                if (id.equals(own) && found == null) {
                    found = u;
                }
            }
        }
        if (!social) {
            User u = userByPhone(r.get("user_phone_no"));
            if (u != null && u.password.length() > 0 && u.password.equals(r.get("user_password"))) {
                found = u;
            }
        }
        if (found == null) {
            return fail(out, social ? "User not registered" : "Invalid phone number or password");
        }
        device(found, r);
        out.addProperty("errorMessage", "Login successful");
        out.add("oauth", userOauth(found.id));
        out.addProperty("otp", found.verified ? "" : found.otp);
        JsonArray data = new JsonArray();
        data.add(userRow(found));
        out.add("data", data);
        return out;
    }

    private JsonObject register(Request r, JsonObject out) {
        String phone = r.get("user_phone_no").trim();
        String password = r.get("user_password");
        String fb = r.get("user_fb_id"), g = r.get("user_g_id"), t = r.get("user_t_id");
        if (r.get("user_name").trim().length() == 0 || digits(phone).length() == 0
                || (password.length() == 0 && fb.length() == 0 && g.length() == 0 && t.length() == 0)) {
            return fail(out, "Name, phone number and a password or social account are required");
        }
        for (User u : users.values()) {
            if (hasPhone(u, r.get("country_code") + phone) || hasPhone(u, phone)
                    || (fb.length() > 0 && fb.equals(u.fbId)) || (g.length() > 0 && g.equals(u.gId))
                    || (t.length() > 0 && t.equals(u.tId))) {
                return fail(out, "User already registered");
            }
        }
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.name = r.get("user_name").trim();
        u.email = r.get("user_email").trim();
        u.birthdate = birthdate(r.get("user_birthdate"));
        u.phone = phone;
        u.countryCode = r.get("country_code").trim();
        u.password = password;
        u.fbId = fb;
        u.gId = g;
        u.tId = t;
        u.lat = r.get("lattitude");
        u.lng = r.get("longitude");
        u.otp = String.valueOf(1000 + random.nextInt(9000));
        users.put(u.id, u);
        device(u, r);
        out.addProperty("errorMessage", "Registered successfully");
        out.add("oauth", userOauth(u.id));
        JsonObject data = userRow(u);
        data.addProperty("otp", u.otp);
        out.add("data", data);
        // Everyone who holds this number in an exported contact list hears of it.
        for (Contact c : contacts.values()) {
            for (String number : c.numbers) {
                if (hasPhone(u, number) && !c.owner.equals("u:" + u.id)) {
                    JsonObject d = new JsonObject();
                    d.addProperty("message", u.name + " has joined Saydilse");
                    d.addProperty("contact_id", c.id);
                    d.addProperty("server_id", u.id);
                    push(ownerPushKey(c.owner), "register", d);
                    break;
                }
            }
        }
        return out;
    }

    private JsonObject verify(Request r, JsonObject out) {
        User u = users.get(r.get("user_id"));
        if (u == null) {
            return fail(out, "User not found");
        }
        u.verified = true;
        out.addProperty("errorMessage", "Your number is verified");
        out.addProperty("welcome_card_url", imagesUrl() + Catalogue.s(cat.root, "welcome_card"));
        return out;
    }

    private JsonObject newPassword(User u, JsonObject out) {
        if (u == null) {
            return fail(out, "User not registered");
        }
        u.password = String.valueOf(100000 + random.nextInt(900000));
        out.addProperty("message", "Your new password is " + u.password);
        return out;
    }

    private JsonObject profile(Request r, JsonObject out) {
        User u = users.get(r.get("user_id"));
        if (u == null) {
            return fail(out, "User not found");
        }
        JsonArray data = new JsonArray();
        data.add(userRow(u));
        out.add("data", data);
        return out;
    }

    private JsonObject updateProfile(Request r, JsonObject out) {
        User u = users.get(r.get("user_id"));
        if (u == null) {
            return fail(out, "User not found");
        }
        if (r.has("user_name") && r.get("user_name").trim().length() > 0) {
            u.name = r.get("user_name").trim();
        }
        if (r.has("user_email")) {
            u.email = r.get("user_email").trim();
        }
        if (r.has("user_birthdate") && r.get("user_birthdate").trim().length() > 0) {
            u.birthdate = birthdate(r.get("user_birthdate"));
        }
        out.addProperty("errorMessage", "Profile updated");
        out.add("data", userRow(u));
        return out;
    }

    private JsonObject updateEmail(Request r, JsonObject out) {
        User u = users.get(r.get("user_id"));
        String email = r.get("user_email").trim();
        if (u == null) {
            return fail(out, "User not found");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(out, "Please enter a valid email address");
        }
        u.email = email;
        out.addProperty("message", "Your email address has been saved");
        return out;
    }

    private JsonObject uploadPhoto(Request r, JsonObject out) {
        User u = users.get(r.get("user_id"));
        Request.FilePart f = r.file("image_name") != null ? r.file("image_name") : r.file();
        if (u == null) {
            return fail(out, "User not found");
        }
        if (f == null || f.bytes.length == 0) {
            return fail(out, "No photo received");
        }
        u.profileImage = store(f, false);
        out.addProperty("profile_image", baseUrl + "uploads/" + u.profileImage);
        out.addProperty("errorMessage", "Photo uploaded");
        return out;
    }

    private JsonObject deletePhoto(Request r, JsonObject out) {
        User u = users.get(r.get("user_id"));
        if (u == null) {
            return fail(out, "User not found");
        }
        uploads.remove(u.profileImage);
        u.profileImage = "";
        out.addProperty("message", "Photo removed");
        return out;
    }

    private JsonObject deleteUser(Request r, JsonObject out) {
        User u = users.get(r.get("user_id"));
        if (u == null || !hasPhone(u, r.get("user_phone_no"))) {
            return fail(out, "User not found");
        }
        users.remove(u.id);
        deletedUsers.add(u.id);
        tokens.values().removeAll(tokensOf(u.id));
        refreshTokens.values().removeAll(Collections.singleton(u.id));
        out.addProperty("message", "Your account has been deleted");
        return out;
    }

    private List<Token> tokensOf(String userId) {
        List<Token> out = new ArrayList<Token>();
        for (Token t : tokens.values()) {
            if (userId.equals(t.userId)) {
                out.add(t);
            }
        }
        return out;
    }

    private JsonObject deviceInfo(Request r, JsonObject out) {
        User u = users.get(r.get("user_id"));
        device(u, r);
        if (u != null) {
            u.deviceInfo = r.get("device_info");
            u.deviceInfoUpdates++;
        }
        return out;
    }

    synchronized void clearEmail(String userId) {
        User u = users.get(userId);
        if (u != null) {
            u.email = "";
        }
    }

    /** The device_info last sent for a user and how many times it was sent, or null for no user. */
    synchronized String[] deviceInfo(String userId) {
        User u = users.get(userId);
        return u == null ? null : new String[]{u.deviceInfo, String.valueOf(u.deviceInfoUpdates)};
    }

    private JsonObject legal(Request r, JsonObject out) {
        User u = users.get(r.get("user_id"));
        if (u != null) {
            legalAccepted.put("u:" + u.id, legalVersion);
        }
        if (r.get("device_unique_key").length() > 0) {
            legalAccepted.put("d:" + r.get("device_unique_key"), legalVersion);
        }
        out.addProperty("message", "Thank you for accepting the updated terms");
        return out;
    }

    // ---------------------------------------------------------------- catalogue

    private JsonObject dashboard(Request r, JsonObject out) {
        User u = users.get(r.get("user_id"));
        boolean updated = !cat.date().equals(r.get("update_date"));
        out.addProperty("url", imagesUrl());
        out.addProperty("last_updated_dt", format(new Date(), TimeZone.getDefault(), "yyyy-MM-dd HH:mm:ss"));
        out.addProperty("updated", updated);
        out.addProperty("date", cat.date());
        out.add("data", updated ? cat.dashboard() : new JsonArray());
        out.add("keywords", cat.keywords());
        out.addProperty("email_required", u != null && u.email.length() == 0);
        out.addProperty("gps_required", false);
        out.addProperty("gps_message", "Please turn on location services");
        return out;
    }

    private JsonObject subCategories(Request r, JsonObject out) {
        if (cat.category(r.get("main_category_id")) == null) {
            return fail(out, "Category not found");
        }
        boolean updated = !cat.date().equals(r.get("update_date"));
        JsonArray data = new JsonArray();
        if (updated) {
            for (JsonObject sub : cat.subsOf(r.get("main_category_id"))) {
                data.add(cat.subRow(sub));
            }
        }
        out.addProperty("url", imagesUrl());
        out.addProperty("updated", updated);
        out.addProperty("update_date", cat.date());
        out.add("data", data);
        return out;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** One page (offset, limit) of cards with total_cards_count, as the card grid reads it. */
    private JsonObject page(Request r, JsonObject out, List<JsonObject> cards, JsonObject sub, boolean perCard) {
        int offset = Math.max(0, number(r.get("offset"), 0));
        int limit = number(r.get("limit"), 0);
        int end = limit > 0 ? Math.min(cards.size(), offset + limit) : cards.size();
        if (offset >= end) {
            return fail(out, cards.isEmpty() ? "No cards found" : "No more cards");
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_cards_count", String.valueOf(cards.size()));
        data.addProperty("editor_type", Catalogue.s(sub, "editor_type"));
        data.addProperty("hex", Catalogue.s(sub, "hex"));
        data.addProperty("rgb", Catalogue.s(sub, "rgb"));
        data.add("margin", cat.margin(sub));
        JsonArray rows = new JsonArray();
        for (JsonObject card : cards.subList(offset, end)) {
            JsonObject row = cat.cardRow(card);
            if (perCard) {
                JsonObject own = cat.sub(Catalogue.s(card, "sub_category_id"));
                row.addProperty("hex", Catalogue.s(own, "hex"));
                row.addProperty("rgb", Catalogue.s(own, "rgb"));
                row.add("margin", cat.margin(own));
            }
            rows.add(row);
        }
        data.add("cards", rows);
        out.addProperty("url", imagesUrl());
        out.add("data", data);
        return out;
    }

    private JsonObject cards(Request r, JsonObject out, boolean filtered) {
        JsonObject sub = cat.sub(r.get("sub_category_id"));
        if (sub == null) {
            return fail(out, "No cards found");
        }
        List<JsonObject> cards = filtered
                ? cat.filter(Catalogue.s(sub, "id"), r.all("to_whom_id[]"), r.all("tone_id[]"), r.all("orientation_id[]"))
                : cat.cardsOf(Catalogue.s(sub, "id"));
        return page(r, out, cards, sub, false);
    }

    private JsonObject filters(Request r, JsonObject out) {
        if (cat.sub(r.get("sub_category_id")) == null) {
            return fail(out, "No filters found");
        }
        JsonArray data = new JsonArray();
        data.add(cat.filters(r.get("sub_category_id")));
        out.addProperty("url", imagesUrl());
        out.add("data", data);
        return out;
    }

    private JsonObject search(Request r, JsonObject out) {
        List<JsonObject> found = cat.search(r.get("keyword"));
        if (found.isEmpty()) {
            return fail(out, "No cards found for \"" + r.get("keyword") + "\"");
        }
        return page(r, out, found, cat.sub(Catalogue.s(found.get(0), "sub_category_id")), true);
    }

    // ---------------------------------------------------------------- sharing

    private String store(Request.FilePart f, boolean special) {
        String name = f.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.length() == 0 || name.startsWith(".")) {
            name = "upload" + name;
        }
        String base = name, ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        for (int i = 2; uploads.containsKey(name); i++) {
            name = base + "_" + i + ext;
        }
        Upload up = new Upload();
        up.bytes = f.bytes;
        up.special = special;
        uploads.put(name, up);
        return name;
    }

    synchronized byte[] upload(String name) {
        Upload up = uploads.get(name);
        return up == null ? null : up.bytes;
    }

    private JsonObject upload(Request r, JsonObject out, boolean special) {
        Request.FilePart f = r.file("image_name") != null ? r.file("image_name") : r.file();
        if (f == null || f.bytes.length == 0) {
            return fail(out, "No card received");
        }
        String name = store(f, special);
        out.addProperty("card_url", httpsUrl + "uploads/" + name);
        out.addProperty("card_name", stem(name));
        out.addProperty("errorMessage", "Card uploaded");
        return out;
    }

    private static String lastSegment(String url) {
        String s = url;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /** A card's file name without its image extension: the card_name the sender's app keeps. */
    private static String stem(String name) {
        return name.replaceAll("(?i)\\.(png|jpe?g|gif)$", "");
    }

    static TimeZone zone(String tz) {
        String t = tz == null ? "" : tz.trim();
        if (t.matches("[+-]\\d{1,2}(:?\\d{2})?")) {
            return TimeZone.getTimeZone("GMT" + t);
        }
        TimeZone z = TimeZone.getTimeZone(t);
        return z.getID().equals("GMT") && !t.startsWith("GMT") && !t.equals("UTC") ? TimeZone.getDefault() : z;
    }

    static String format(Date d, TimeZone tz, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(tz);
        return f.format(d);
    }

    private JsonObject scheduleShare(Request r, JsonObject out) {
        User sender = users.get(r.get("sender_user_id"));
        List<String> receivers = r.all("reciver_user_ids[]");
        String cardUrl = r.get("card_url").trim();
        TimeZone tz = zone(r.get("time_zone"));
        if (sender == null) {
            return fail(out, "User not found");
        }
        if (receivers.isEmpty() || cardUrl.length() == 0) {
            return fail(out, "Please choose a card and at least one receiver");
        }
        long due = System.currentTimeMillis();
        if (!r.get("share_now").equals("1")) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                f.setTimeZone(tz);
                due = f.parse(r.get("share_date_time").trim()).getTime();
            } catch (ParseException e) {
                return fail(out, "Invalid share date");
            }
        }
        JsonArray data = new JsonArray();
        for (String receiver : receivers) {
            Share s = new Share();
            s.id = String.valueOf(nextShareId++);
            s.senderId = sender.id;
            s.receiverId = receiver;
            s.cardUrl = cardUrl;
            s.cardName = stem(lastSegment(cardUrl));
            s.cardId = r.get("card_id");
            s.subId = r.get("sub_category_id");
            s.subName = r.get("sub_category_name");
            s.timeZone = r.get("time_zone");
            s.due = due;
            shares.add(s);
            JsonObject row = new JsonObject();
            row.addProperty("share_id", s.id);
            row.addProperty("reciver_user_id", receiver);
            row.addProperty("share_date_time", format(new Date(due), tz, "yyyy-MM-dd HH:mm:ss"));
            data.add(row);
        }
        deliverDue();
        out.addProperty("errorMessage", r.get("share_now").equals("1") ? "Card sent" : "Card scheduled");
        out.addProperty("card_name", stem(lastSegment(cardUrl)));
        out.add("data", data);
        return out;
    }

    /** Turns every share whose time has come into a "share" push to its receiver. */
    synchronized void deliverDue() {
        long now = System.currentTimeMillis();
        for (Share s : shares) {
            if (s.delivered || s.cancelled || s.due > now) {
                continue;
            }
            s.delivered = true;
            User receiver = users.get(s.receiverId);
            if (receiver != null && receiver.pushKey.length() > 0) {
                push(receiver.pushKey, "share", shareData(s));
            }
        }
    }

    private JsonObject shareData(Share s) {
        String file = lastSegment(s.cardUrl);
        JsonObject card = cat.card(s.cardId);
        Upload up = uploads.get(file);
        String url;
        String thumb;
        if (up != null) {
            url = httpsUrl + "uploads/" + file;
            thumb = url;
        } else {
            for (JsonObject c : cat.cardsOf(card == null ? "" : Catalogue.s(card, "sub_category_id"))) {
                if (Catalogue.s(c, "file").equals(file)) {
                    card = c;
                }
            }
            url = card != null ? httpsUrl + "images/" + Catalogue.s(card, "file") : s.cardUrl;
            thumb = url;
        }
        JsonObject sub = cat.sub(s.subId);
        if (sub == null && card != null) {
            sub = cat.sub(Catalogue.s(card, "sub_category_id"));
        }
        JsonObject category = sub == null ? null : cat.categoryOfSub(sub);
        User sender = users.get(s.senderId);
        JsonObject d = new JsonObject();
        d.addProperty("nt_sender_id", s.senderId);
        d.addProperty("nt_sender_name", sender == null ? "" : sender.name);
        d.addProperty("nt_share_id", s.id);
        d.addProperty("nt_card_url", url);
        d.addProperty("nt_card_thumb_url", thumb);
        d.addProperty("nt_date", format(new Date(s.due), zone(s.timeZone), "yyyy-MM-dd HH:mm:ss"));
        d.addProperty("nt_sub_category_id", s.subId);
        d.addProperty("nt_sub_category_name", s.subName);
        // A card is answered with a thank-you card, from the sub-category that the Thank You
        // category opens; a thank-you card itself is answered with a reply from its own category.
        String thanksSub = "";
        for (JsonElement e : cat.root.getAsJsonArray("categories")) {
            if (Catalogue.s(e.getAsJsonObject(), "name").equals("Thank You")) {
                thanksSub = Catalogue.s(e.getAsJsonObject(), "sub_category_id");
            }
        }
        JsonObject thanks = cat.sub(thanksSub);
        boolean isThanks = thanks != null && category != null && Catalogue.s(category, "id").equals(Catalogue.s(thanks, "category_id"));
        d.addProperty("nt_thank_you", thanks == null || isThanks ? "0" : thanksSub);
        d.addProperty("nt_thank_you_name", thanks == null || isThanks ? "" : Catalogue.s(thanks, "name"));
        d.addProperty("main_category_id", category == null ? "" : Catalogue.s(category, "id"));
        d.addProperty("main_category_name", category == null ? "" : Catalogue.s(category, "name"));
        d.addProperty("main_category_bg_image", category == null ? "" : imagesUrl() + Catalogue.s(category, "image"));
        d.addProperty("reply", isThanks ? "1" : "0");
        d.addProperty("special", up != null && up.special);
        d.addProperty("cheak", true);
        d.addProperty("nt_seen_call", true);
        d.addProperty("orientation_name", card == null ? "portrait" : Catalogue.s(card, "orientation"));
        return d;
    }

    private JsonObject seen(Request r, JsonObject out) {
        for (Share s : shares) {
            if (s.id.equals(r.get("share_id")) && s.receiverId.equals(r.get("user_id")) && s.delivered) {
                if (!s.seen) {
                    s.seen = true;
                    s.seenAt = System.currentTimeMillis();
                }
                out.addProperty("errorMessage", "Seen");
                return out;
            }
        }
        return fail(out, "Card not found");
    }

    private JsonObject shareInfo(Request r, JsonObject out) {
        JsonArray data = new JsonArray();
        for (String name : r.all("card_name[]")) {
            JsonArray rows = new JsonArray();
            for (Share s : shares) {
                if (s.senderId.equals(r.get("user_id")) && s.cardName.equals(name) && !s.cancelled) {
                    JsonObject row = new JsonObject();
                    row.addProperty("share_id", s.id);
                    row.addProperty("app_user_id", s.receiverId);
                    row.addProperty("is_seen", s.seen ? "1" : "0");
                    row.addProperty("seen_date_time", s.seen ? format(new Date(s.seenAt), zone(s.timeZone), "dd/MM/yyyy hh:mm:ss a") : "");
                    rows.add(row);
                }
            }
            if (rows.size() > 0) {
                JsonObject card = new JsonObject();
                card.addProperty("card_name", name);
                card.add("data", rows);
                data.add(card);
            }
        }
        out.add("data", data);
        return out;
    }

    private JsonObject cancelShare(Request r, JsonObject out) {
        int cancelled = 0;
        for (Share s : shares) {
            if (s.senderId.equals(r.get("user_id")) && s.cardName.equals(r.get("card_name")) && !s.delivered && !s.cancelled) {
                s.cancelled = true;
                cancelled++;
            }
        }
        if (cancelled == 0) {
            return fail(out, "No scheduled card to cancel");
        }
        out.addProperty("errorMessage", "Scheduled card cancelled");
        return out;
    }

    // ---------------------------------------------------------------- contacts

    private String ownerPushKey(String owner) {
        if (owner.startsWith("u:")) {
            User u = users.get(owner.substring(2));
            return u == null ? "" : u.pushKey;
        }
        String key = devicePushKeys.get(owner.substring(2));
        return key == null ? "" : key;
    }

    private JsonObject exportContacts(JsonObject c, JsonObject out) {
        JsonArray entries = c == null ? null : c.getAsJsonArray("data");
        if (entries == null) {
            return fail(out, "No contacts sent");
        }
        String userId = Catalogue.s(c, "user_id");
        String owner = users.containsKey(userId) ? "u:" + userId : "d:" + Catalogue.s(c, "device_id");
        JsonArray data = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            String deviceContactId = Catalogue.s(entry, "device_contact_id");
            String key = owner + "|" + deviceContactId;
            Contact contact = contacts.get(key);
            if (contact == null) {
                contact = new Contact();
                contact.id = String.valueOf(nextContactId++);
                contact.owner = owner;
                contacts.put(key, contact);
            }
            JsonArray numbers = new JsonArray();
            JsonArray serverIds = new JsonArray();
            JsonArray sent = entry.getAsJsonArray("contact_numbers");
            if (sent != null) {
                for (JsonElement n : sent) {
                    String number = n.getAsString();
                    if (!contact.numbers.contains(number)) {
                        contact.numbers.add(number);
                    }
                    User u = userByPhone(number);
                    numbers.add(number);
                    serverIds.add(u == null ? "0" : u.id);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("contact_id", contact.id);
            row.addProperty("device_contact_id", deviceContactId);
            row.addProperty("contact_name", Catalogue.s(entry, "contact_name"));
            row.add("contact_numbers", numbers);
            row.add("contact_email_id", new JsonArray());
            row.add("server_id", serverIds);
            data.add(row);
        }
        out.addProperty("last_date", format(new Date(), zone(Catalogue.s(c, "time_zone")), "yyyy-MM-dd HH:mm:ss"));
        out.add("data", data);
        return out;
    }

    // ---------------------------------------------------------------- pushes

    private void push(String pushKey, String subject, JsonObject data) {
        if (pushKey == null || pushKey.length() == 0) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("subject", subject);
        message.add("data", data);
        Map<String, String> bundle = new LinkedHashMap<String, String>();
        bundle.put("message", message.toString());
        List<Map<String, String>> queue = pushQueues.get(pushKey);
        if (queue == null) {
            queue = new ArrayList<Map<String, String>>();
            pushQueues.put(pushKey, queue);
        }
        queue.add(bundle);
    }

    /** Empties one push key's queue: a JSON array of objects with string values. */
    synchronized JsonArray fetch(String pushKey) {
        deliverDue();
        JsonArray out = new JsonArray();
        List<Map<String, String>> queue = pushQueues.remove(pushKey);
        if (queue != null) {
            for (Map<String, String> bundle : queue) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, String> e : bundle.entrySet()) {
                    o.addProperty(e.getKey(), e.getValue());
                }
                out.add(o);
            }
        }
        return out;
    }

    /** A general_message push to every push key the backend knows. */
    synchronized void generalMessage(String message, String expiredDate, String type, String id,
                                     String posButton, String negButton) {
        JsonObject d = new JsonObject();
        d.addProperty("message", message);
        d.addProperty("expired_date", expiredDate);
        d.addProperty("type", type);
        d.addProperty("pos_button", posButton);
        d.addProperty("neg_button", negButton);
        JsonObject sub = type.equals("special") ? cat.sub(id) : null;
        JsonObject category = sub != null ? cat.categoryOfSub(sub) : type.equals("category") ? cat.category(id) : null;
        if (sub != null) {
            d.addProperty("sub_category_id", Catalogue.s(sub, "id"));
            d.addProperty("sub_category_name", Catalogue.s(sub, "name"));
        }
        if (category != null) {
            d.addProperty("main_category_id", Catalogue.s(category, "id"));
            d.addProperty("main_category_name", Catalogue.s(category, "name"));
            d.addProperty("main_category_bg_image", imagesUrl() + Catalogue.s(category, "image"));
        }
        Set<String> keys = new LinkedHashSet<String>(devicePushKeys.values());
        for (User u : users.values()) {
            keys.add(u.pushKey);
        }
        for (String key : keys) {
            push(key, "general_message", d);
        }
    }
}
