// Backend replacement of the app's server (a stand-in, in-memory): the map's endpoints (notes of a city with
// their places, and the provinces and cities).
package com.tornelix.social3d.server;

import static com.tornelix.social3d.server.BackendServer.integer;
import static com.tornelix.social3d.server.BackendServer.str;

import com.google.gson.JsonObject;
import com.tornelix.social3d.server.BackendServer.Answer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Tables: "cities" {id (area code), name, parentid, leveltype (1 province, 2 city), firstLetter, pinyin, lat,
 * lng}; the notes' places are the "latitude", "longitude" and "city" of the feed's "notes" (a note with a
 * place and no city is in the city whose centre is nearest).
 */
public class MapApi {
    private final Store store;

    public MapApi(BackendServer server) {
        this.store = server.store();
        server.route("/api/getNoteArea", this::getNoteArea);
        server.route("/api/getArea", this::getArea);
    }

    /** {city}: the places of the notes in that city that everyone may see. */
    private Answer getNoteArea(JsonObject d) {
        String city = str(d, "city");
        if (city == null) return Answer.fail("请选择城市");
        List<JsonObject> places = new ArrayList<>();
        for (JsonObject note : store.find("notes", r -> r.has("latitude") && r.has("longitude"))) {
            if (FeedApi.visible(store, note, null) && city.equals(cityOf(note))) {
                JsonObject place = new JsonObject();
                place.add("id", note.get("id"));
                place.add("latitude", note.get("latitude"));
                place.add("longitude", note.get("longitude"));
                places.add(place);
            }
        }
        return Answer.ok("ok", places.toArray());
    }

    /** {leveltype, parentid?}: the areas of that level (of that parent), in pinyin order. */
    private Answer getArea(JsonObject d) {
        Integer level = integer(d, "leveltype");
        String parent = str(d, "parentid");
        if (level == null) return Answer.fail("参数错误");
        List<JsonObject> areas = store.find("cities", r -> r.get("leveltype").getAsInt() == level
                && (parent == null || parent.equals(r.get("parentid").getAsString())));
        areas.sort(Comparator.comparing(r -> r.get("pinyin").getAsString()));
        return Answer.ok("ok", areas.toArray());
    }

    private String cityOf(JsonObject note) {
        if (note.has("city")) return note.get("city").getAsString();
        double lat = note.get("latitude").getAsDouble(), lng = note.get("longitude").getAsDouble();
        String nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject city : store.find("cities", r -> r.get("leveltype").getAsInt() == 2)) {
            double dLat = city.get("lat").getAsDouble() - lat, dLng = city.get("lng").getAsDouble() - lng;
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = city.get("name").getAsString();
            }
        }
        return nearest;
    }
}
