// Stand-in for osmbonuspack's org.osmdroid.bonuspack.kml.KmlDocument (the library is served by no
// registry): reads a GeoJSON FeatureCollection or Feature with gson; each feature becomes a
// KmlPlacemark in mKmlRoot.mItems.
package org.osmdroid.bonuspack.kml;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.osmdroid.util.GeoPoint;

public class KmlDocument {
    public KmlFolder mKmlRoot = new KmlFolder();

    /** Adds the file's features to mKmlRoot; false when the file cannot be read or parsed. */
    public boolean parseGeoJSON(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            String type = string(root.get("type"));
            ArrayList<KmlFeature> items = new ArrayList<>();
            if ("FeatureCollection".equals(type)) {
                for (JsonElement feature : root.getAsJsonArray("features")) {
                    items.add(placemark(feature.getAsJsonObject()));
                }
            } else if ("Feature".equals(type)) {
                items.add(placemark(root));
            } else {
                return false;
            }
            mKmlRoot.mItems.addAll(items);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static KmlPlacemark placemark(JsonObject feature) {
        KmlPlacemark placemark = new KmlPlacemark();
        JsonElement properties = feature.get("properties");
        if (properties != null && properties.isJsonObject() && properties.getAsJsonObject().size() > 0) {
            HashMap<String, String> data = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : properties.getAsJsonObject().entrySet()) {
                String value = string(entry.getValue());
                if (value != null) {
                    data.put(entry.getKey(), value);
                }
            }
            placemark.mExtendedData = data;
            placemark.mName = data.get("name");
            placemark.mDescription = data.get("description");
            placemark.mId = data.containsKey("id") ? data.get("id") : data.get("@id");
        }
        String id = string(feature.get("id"));
        if (id != null) {
            placemark.mId = id;
        }
        JsonElement geometry = feature.get("geometry");
        if (geometry != null && geometry.isJsonObject()) {
            JsonObject g = geometry.getAsJsonObject();
            if (g.has("geometries")) {
                g = g.getAsJsonArray("geometries").get(0).getAsJsonObject();
            }
            addPositions(g.get("coordinates"), placemark.mGeometry.mCoordinates);
        }
        return placemark;
    }

    /**
     * A position is [lon, lat(, alt)]. Point gives one, LineString and MultiPoint all; deeper
     * arrays take their first part (Polygon: outer ring, MultiLineString: first line,
     * MultiPolygon: first polygon's outer ring).
     */
    private static void addPositions(JsonElement coordinates, ArrayList<GeoPoint> out) {
        if (coordinates == null || !coordinates.isJsonArray() || coordinates.getAsJsonArray().size() == 0) {
            return;
        }
        JsonArray array = coordinates.getAsJsonArray();
        JsonElement first = array.get(0);
        if (first.isJsonPrimitive()) {
            out.add(position(array));
        } else if (first.getAsJsonArray().size() > 0 && first.getAsJsonArray().get(0).isJsonPrimitive()) {
            for (JsonElement p : array) {
                out.add(position(p.getAsJsonArray()));
            }
        } else {
            addPositions(first, out);
        }
    }

    private static GeoPoint position(JsonArray p) {
        if (p.size() > 2) {
            return new GeoPoint(p.get(1).getAsDouble(), p.get(0).getAsDouble(), p.get(2).getAsDouble());
        }
        return new GeoPoint(p.get(1).getAsDouble(), p.get(0).getAsDouble());
    }

    /** A JSON value as a string: primitives as their text, objects and arrays as JSON, null as null. */
    private static String string(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
