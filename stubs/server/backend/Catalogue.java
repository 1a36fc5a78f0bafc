// Stands in for the app's PHP backend: its card catalogue (categories, sub-categories, cards,
// filters, search keywords, theme icons, countries), read from the data file stubs/data/catalogue.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The catalogue file and the JSON rows the app reads built from it. Image paths stay relative. */
class Catalogue {

    final JsonObject root;

    Catalogue(File file) throws IOException {
        root = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), Request.UTF8)).getAsJsonObject();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    String date() {
        return s(root, "date");
    }

    String themeDate() {
        return s(root, "theme_date");
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : root.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String key, String id) {
        for (JsonObject o : list(key)) {
            if (s(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    JsonObject category(String id) {
        return find("categories", id);
    }

    JsonObject sub(String id) {
        return find("sub_categories", id);
    }

    JsonObject card(String id) {
        return find("cards", id);
    }

    JsonObject categoryOfSub(JsonObject sub) {
        return category(s(sub, "category_id"));
    }

    /** Dashboard rows (get_all_dashboard_categories). */
    JsonArray dashboard() {
        JsonArray out = new JsonArray();
        for (JsonObject c : list("categories")) {
            JsonObject row = new JsonObject();
            row.addProperty("main_category_id", s(c, "id"));
            row.addProperty("main_category_name", s(c, "name"));
            row.addProperty("main_category_bg_image", s(c, "image"));
            row.addProperty("main_category_bg_color", s(c, "color"));
            String direct = s(c, "sub_category_id");
            JsonObject sub = sub(direct);
            row.addProperty("sub_category_id", sub == null ? "0" : direct);
            row.addProperty("sub_category_name", sub == null ? "" : s(sub, "name"));
            row.addProperty("editor_type_name", sub == null ? "" : s(sub, "editor_type"));
            row.addProperty("display_name", s(c, "display_name"));
            out.add(row);
        }
        return out;
    }

    JsonArray keywords() {
        JsonArray out = new JsonArray();
        for (JsonObject k : list("keywords")) {
            JsonObject row = new JsonObject();
            row.addProperty("keyword_id", s(k, "id"));
            row.addProperty("keyword", s(k, "keyword"));
            row.addProperty("is_deleted", "0");
            out.add(row);
        }
        return out;
    }

    /** Side-menu rows: categories with their sub-categories; the image is a full URL here. */
    JsonArray menu(String url) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list("categories")) {
            JsonObject row = new JsonObject();
            row.addProperty("main_category_name", s(c, "name"));
            row.addProperty("main_category_id", s(c, "id"));
            row.addProperty("main_category_bg_image", url + s(c, "image"));
            JsonArray subs = new JsonArray();
            for (JsonObject sub : subsOf(s(c, "id"))) {
                JsonObject sr = new JsonObject();
                sr.addProperty("sub_category_id", s(sub, "id"));
                sr.addProperty("sub_category_name", s(sub, "name"));
                sr.addProperty("editor_type_name", s(sub, "editor_type"));
                subs.add(sr);
            }
            row.add("sub_category", subs);
            out.add(row);
        }
        return out;
    }

    List<JsonObject> subsOf(String categoryId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject sub : list("sub_categories")) {
            if (s(sub, "category_id").equals(categoryId)) {
                out.add(sub);
            }
        }
        return out;
    }

    JsonObject margin(JsonObject sub) {
        JsonObject m = sub.getAsJsonObject("margin");
        return m != null ? m : root.getAsJsonObject("margin");
    }

    /** A sub-category row with hex, rgb, margin, editor type and its cards. */
    JsonObject subRow(JsonObject sub) {
        JsonObject row = new JsonObject();
        row.addProperty("sub_category_id", s(sub, "id"));
        row.addProperty("sub_category_name", s(sub, "name"));
        row.addProperty("editor_type_name", s(sub, "editor_type"));
        row.addProperty("hex", s(sub, "hex"));
        row.addProperty("rgb", s(sub, "rgb"));
        row.add("margin", margin(sub));
        JsonArray cards = new JsonArray();
        for (JsonObject card : cardsOf(s(sub, "id"))) {
            cards.add(cardRow(card));
        }
        row.add("cards", cards);
        return row;
    }

    List<JsonObject> cardsOf(String subId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject card : list("cards")) {
            if (s(card, "sub_category_id").equals(subId)) {
                out.add(card);
            }
        }
        return out;
    }

    /** The CARD object the app's AllCards reads; card_url and card_thumb_url go after "url". */
    JsonObject cardRow(JsonObject card) {
        JsonObject sub = sub(s(card, "sub_category_id"));
        JsonObject cat = categoryOfSub(sub);
        JsonObject row = new JsonObject();
        row.addProperty("card_id", s(card, "id"));
        row.addProperty("card_name", s(card, "name"));
        row.addProperty("card_url", s(card, "file"));
        row.addProperty("card_thumb_url", s(card, "file"));
        row.addProperty("card_orientation", s(card, "orientation"));
        row.addProperty("editor_type", s(sub, "editor_type"));
        row.addProperty("variants", "");
        row.addProperty("variants_thumb", "");
        row.addProperty("sub_category_id", s(sub, "id"));
        row.addProperty("sub_category_name", s(sub, "name"));
        row.addProperty("main_category_id", s(cat, "id"));
        row.addProperty("main_category_name", s(cat, "name"));
        return row;
    }

    private static boolean anyIn(JsonObject card, String key, List<String> wanted) {
        if (wanted.isEmpty()) {
            return true;
        }
        JsonArray values = card.getAsJsonArray(key);
        for (JsonElement v : values) {
            if (wanted.contains(v.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The cards of a sub-category that pass the to-whom, tone and canvas (orientation) filters. */
    List<JsonObject> filter(String subId, List<String> toWhoms, List<String> tones, List<String> canvasIds) {
        List<String> orientations = new ArrayList<String>();
        for (String id : canvasIds) {
            JsonObject canvas = find("canvases", id);
            if (canvas != null) {
                orientations.add(s(canvas, "name").toLowerCase(Locale.ROOT));
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject card : cardsOf(subId)) {
            if (anyIn(card, "to_whom", toWhoms) && anyIn(card, "tone", tones)
                    && (canvasIds.isEmpty() || orientations.contains(s(card, "orientation")))) {
                out.add(card);
            }
        }
        return out;
    }

    /** The filter choices that the cards of one sub-category use. */
    JsonObject filters(String subId) {
        List<String> toWhoms = new ArrayList<String>();
        List<String> tones = new ArrayList<String>();
        List<String> orientations = new ArrayList<String>();
        for (JsonObject card : cardsOf(subId)) {
            for (JsonElement e : card.getAsJsonArray("to_whom")) {
                toWhoms.add(e.getAsString());
            }
            for (JsonElement e : card.getAsJsonArray("tone")) {
                tones.add(e.getAsString());
            }
            orientations.add(s(card, "orientation"));
        }
        JsonObject out = new JsonObject();
        JsonArray tw = new JsonArray();
        for (JsonObject t : list("to_whoms")) {
            if (toWhoms.contains(s(t, "id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("to_whom_id", s(t, "id"));
                row.addProperty("to_whom_name", s(t, "name"));
                row.addProperty("to_whom_image_url", s(t, "image"));
                tw.add(row);
            }
        }
        JsonArray to = new JsonArray();
        for (JsonObject t : list("tones")) {
            if (tones.contains(s(t, "id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("tone_id", s(t, "id"));
                row.addProperty("tone_name", s(t, "name"));
                to.add(row);
            }
        }
        JsonArray cv = new JsonArray();
        for (JsonObject c : list("canvases")) {
            if (orientations.contains(s(c, "name").toLowerCase(Locale.ROOT))) {
                JsonObject row = new JsonObject();
                row.addProperty("canvas_id", s(c, "id"));
                row.addProperty("canvas_name", s(c, "name"));
                cv.add(row);
            }
        }
        out.add("to_whoms", tw);
        out.add("tones", to);
        out.add("canvases", cv);
        return out;
    }

    /** Cards found by a keyword: the keyword list, then card, sub-category and category names. */
    List<JsonObject> search(String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        List<String> subIds = new ArrayList<String>();
        for (JsonObject kw : list("keywords")) {
            String word = s(kw, "keyword").toLowerCase(Locale.ROOT);
            if (k.length() > 0 && (word.contains(k) || k.contains(word))) {
                for (JsonElement e : kw.getAsJsonArray("sub_category_ids")) {
                    subIds.add(e.getAsString());
                }
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (k.length() == 0) {
            return out;
        }
        for (JsonObject card : list("cards")) {
            JsonObject sub = sub(s(card, "sub_category_id"));
            JsonObject cat = categoryOfSub(sub);
            if (subIds.contains(s(sub, "id"))
                    || s(card, "name").toLowerCase(Locale.ROOT).contains(k)
                    || s(sub, "name").toLowerCase(Locale.ROOT).contains(k)
                    || s(cat, "name").toLowerCase(Locale.ROOT).contains(k)) {
                out.add(card);
            }
        }
        return out;
    }

    /** {icon_name, icon_url} rows of one theme ("Default Theme" or "Special Theme"). */
    JsonArray themeIcons(String theme) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("themes").getAsJsonObject(theme).entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("icon_name", e.getKey());
            row.addProperty("icon_url", e.getValue().getAsString());
            out.add(row);
        }
        return out;
    }

    JsonArray countries() {
        JsonArray out = new JsonArray();
        for (JsonObject c : list("countries")) {
            JsonObject row = new JsonObject();
            row.addProperty("country_id", s(c, "id"));
            row.addProperty("country_name", s(c, "name"));
            row.addProperty("country_code", s(c, "code"));
            out.add(row);
        }
        return out;
    }
}
