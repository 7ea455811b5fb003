// Stand-in data for the map server (stubs/mapserver): reads the hand-written town.osm and turns it
// into the GeoJSON zip that the production server's "maps/{id}/json" download provides. Not a
// general OSM tool: nodes, ways and tags only, no relations.
package com.brabebex.stub.mapserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class TownData {
    static final class Node {
        long id;
        double lat, lon;
        final Map<String, String> tags = new LinkedHashMap<>();
    }

    static final class Way {
        long id;
        final List<Node> nodes = new ArrayList<>();
        final Map<String, String> tags = new LinkedHashMap<>();

        /**
         * Any closed way of four or more nodes counts as a polygon unless it has a highway tag
         * without area=yes; OSM's usual area rules also keep some other closed ways, such as
         * barriers, as lines, which this rule does not.
         */
        boolean isArea() {
            return nodes.size() > 3 && nodes.get(0) == nodes.get(nodes.size() - 1)
                    && (!tags.containsKey("highway") || "yes".equals(tags.get("area")));
        }
    }

    final List<Node> nodes = new ArrayList<>();
    final List<Way> ways = new ArrayList<>();

    static TownData read(File osm) throws Exception {
        TownData data = new TownData();
        Map<Long, Node> byId = new LinkedHashMap<>();
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(osm).getDocumentElement();
        NodeList list = root.getElementsByTagName("node");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            Node n = new Node();
            n.id = Long.parseLong(e.getAttribute("id"));
            n.lat = Double.parseDouble(e.getAttribute("lat"));
            n.lon = Double.parseDouble(e.getAttribute("lon"));
            readTags(e, n.tags);
            byId.put(n.id, n);
            data.nodes.add(n);
        }
        list = root.getElementsByTagName("way");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            Way w = new Way();
            w.id = Long.parseLong(e.getAttribute("id"));
            NodeList refs = e.getElementsByTagName("nd");
            for (int j = 0; j < refs.getLength(); j++)
                w.nodes.add(byId.get(Long.parseLong(((Element) refs.item(j)).getAttribute("ref"))));
            readTags(e, w.tags);
            data.ways.add(w);
        }
        return data;
    }

    private static void readTags(Element e, Map<String, String> tags) {
        NodeList list = e.getElementsByTagName("tag");
        for (int i = 0; i < list.getLength(); i++) {
            Element t = (Element) list.item(i);
            tags.put(t.getAttribute("k"), t.getAttribute("v"));
        }
    }

    /** Which GeoJSON file a feature goes to. */
    private static String fileOf(Map<String, String> tags, boolean isNode) {
        if (isNode && tags.containsKey("place")) return "places.geojson";
        if (!isNode && tags.containsKey("highway")) return "streets.geojson";
        if (isNode && tags.containsKey("addr:housenumber") && !tags.containsKey("amenity")
                && !tags.containsKey("shop") && !tags.containsKey("tourism")) return "houses.geojson";
        return "pois.geojson";
    }

    /** Writes places, streets, houses and pois .geojson FeatureCollections into one zip. */
    void writeGeoJsonZip(File zip) throws IOException {
        Map<String, JsonArray> files = new LinkedHashMap<>();
        for (String name : new String[]{"places.geojson", "streets.geojson", "houses.geojson", "pois.geojson"})
            files.put(name, new JsonArray());
        for (Node n : nodes) {
            if (n.tags.isEmpty()) continue;
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "Point");
            geometry.add("coordinates", position(n));
            files.get(fileOf(n.tags, true)).add(feature("node/" + n.id, n.tags, geometry));
        }
        for (Way w : ways) {
            JsonArray line = new JsonArray();
            for (Node n : w.nodes) line.add(position(n));
            JsonObject geometry = new JsonObject();
            if (w.isArea()) {
                JsonArray rings = new JsonArray();
                rings.add(line);
                geometry.addProperty("type", "Polygon");
                geometry.add("coordinates", rings);
            } else {
                geometry.addProperty("type", "LineString");
                geometry.add("coordinates", line);
            }
            files.get(fileOf(w.tags, false)).add(feature("way/" + w.id, w.tags, geometry));
        }
        try (OutputStream out = Files.newOutputStream(zip.toPath()); ZipOutputStream z = new ZipOutputStream(out)) {
            for (Map.Entry<String, JsonArray> file : files.entrySet()) {
                JsonObject collection = new JsonObject();
                collection.addProperty("type", "FeatureCollection");
                collection.add("features", file.getValue());
                z.putNextEntry(new ZipEntry(file.getKey()));
                z.write(new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create()
                        .toJson(collection).getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
    }

    private static JsonArray position(Node n) {
        JsonArray p = new JsonArray();
        p.add(n.lon);
        p.add(n.lat);
        return p;
    }

    private static JsonObject feature(String id, Map<String, String> tags, JsonObject geometry) {
        JsonObject f = new JsonObject();
        f.addProperty("type", "Feature");
        f.addProperty("id", id);
        JsonObject properties = new JsonObject();
        tags.forEach(properties::addProperty);
        f.add("properties", properties);
        f.add("geometry", geometry);
        return f;
    }
}
