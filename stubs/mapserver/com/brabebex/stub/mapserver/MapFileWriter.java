// Stand-in for the mapsforge map-writer (osmosis plugin) that makes the production server's
// "maps/{id}/file": writes a small mapsforge binary map file (format version 3, one sub-file with
// base zoom 14 for zoom levels 0-21, no debug data) from TownData, enough for VTM's MapDatabase.
// The published map-writer 0.4.1 needs mapsforge-core 0.4.1, which the app's mapsforge-core 0.20.0
// replaces on the class path, so this small writer follows the published file format instead.
package com.brabebex.stub.mapserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.oscim.tiling.source.mapfile.Projection;

/**
 * Assigns each element one zoom level from a fixed rule on its tags and keeps only the keys in
 * KEYS, where the published map-writer takes both from its tag-mapping file; ways go whole into
 * every base-zoom tile their bounding box crosses, neither clipped to the tile nor simplified as
 * the published writer does.
 */
final class MapFileWriter {
    private static final int BASE_ZOOM = 14, MIN_ZOOM = 0, MAX_ZOOM = 21;
    /** Tag keys kept as map tags; name, addr:housenumber and ref go in their own fields. */
    private static final Set<String> KEYS = Set.of("highway", "building", "leisure", "landuse",
            "amenity", "shop", "tourism", "place", "natural", "waterway", "railway", "oneway", "area");

    private static final class Element {
        final boolean isWay;
        final double[] lat, lon;
        final Map<String, String> tags;
        final int zoom;

        Element(boolean isWay, List<TownData.Node> nodes, Map<String, String> tags) {
            this.isWay = isWay;
            this.tags = tags;
            lat = new double[nodes.size()];
            lon = new double[nodes.size()];
            for (int i = 0; i < nodes.size(); i++) {
                lat[i] = nodes.get(i).lat;
                lon[i] = nodes.get(i).lon;
            }
            String place = tags.get("place"), highway = tags.get("highway");
            zoom = "town".equals(place) || "city".equals(place) ? 8 : place != null ? 12
                    : "primary".equals(highway) ? 10 : highway != null || tags.containsKey("leisure") ? 12
                    : mapTags().isEmpty() ? 15 : 14; // houses last
        }

        List<String> mapTags() {
            List<String> list = new ArrayList<>();
            new TreeMap<>(tags).forEach((k, v) -> { if (KEYS.contains(k)) list.add(k + "=" + v); });
            return list;
        }
    }

    static void write(TownData data, File file) throws IOException {
        List<Element> elements = new ArrayList<>();
        for (TownData.Node n : data.nodes)
            if (!n.tags.isEmpty()) elements.add(new Element(false, List.of(n), n.tags));
        for (TownData.Way w : data.ways) elements.add(new Element(true, w.nodes, w.tags));
        elements.sort(Comparator.comparingInt(e -> e.zoom));

        List<String> poiTags = new ArrayList<>(), wayTags = new ArrayList<>();
        double minLat = 90, minLon = 180, maxLat = -90, maxLon = -180;
        for (Element e : elements) {
            for (String t : e.mapTags()) {
                List<String> table = e.isWay ? wayTags : poiTags;
                if (!table.contains(t)) table.add(t);
            }
            for (int i = 0; i < e.lat.length; i++) {
                minLat = Math.min(minLat, e.lat[i]);
                maxLat = Math.max(maxLat, e.lat[i]);
                minLon = Math.min(minLon, e.lon[i]);
                maxLon = Math.max(maxLon, e.lon[i]);
            }
        }
        // a small margin only: VTM places the blocks of a query below base zoom correctly only when the
        // data's base-zoom tiles (one here) touch the query tile's lower right, so the box stays in them
        int[] box = {micro(minLat - 0.0002), micro(minLon - 0.0002), micro(maxLat + 0.0002), micro(maxLon + 0.0002)};

        // sub-file: 5-byte index entries for every base-zoom tile of the box, then the tiles
        long left = Projection.longitudeToTileX(box[1] / 1e6, BASE_ZOOM), right = Projection.longitudeToTileX(box[3] / 1e6, BASE_ZOOM);
        long top = Projection.latitudeToTileY(box[2] / 1e6, BASE_ZOOM), bottom = Projection.latitudeToTileY(box[0] / 1e6, BASE_ZOOM);
        int blocks = (int) ((right - left + 1) * (bottom - top + 1));
        ByteArrayOutputStream index = new ByteArrayOutputStream(), tiles = new ByteArrayOutputStream();
        for (long y = top; y <= bottom; y++) {
            for (long x = left; x <= right; x++) {
                long pointer = blocks * 5L + tiles.size();
                for (int shift = 32; shift >= 0; shift -= 8) index.write((int) (pointer >>> shift));
                tiles.write(tile(elements, x, y, poiTags, wayTags));
            }
        }
        byte[] subFile = concat(index.toByteArray(), tiles.toByteArray());

        byte[] header = header(box, poiTags, wayTags, 0, 0);
        header = header(box, poiTags, wayTags, header.length, header.length + subFile.length);
        Files.write(file.toPath(), concat(header, subFile));
    }

    private static byte[] header(int[] box, List<String> poiTags, List<String> wayTags, long start, long fileSize) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(3); // file version
        out.writeLong(fileSize);
        // A fixed creation time, unlike the published writer, which stamps the time it runs.
        out.writeLong(1700000000000L); // date of creation
        for (int v : box) out.writeInt(v);
        out.writeShort(256); // tile size
        string(out, "Mercator");
        out.writeByte(0x40 | 0x20 | 0x04); // start position, start zoom, created by
        out.writeInt((box[0] + box[2]) / 2);
        out.writeInt((box[1] + box[3]) / 2);
        out.writeByte(15);
        string(out, "brabebex stub mapserver");
        out.writeShort(poiTags.size());
        for (String t : poiTags) string(out, t);
        out.writeShort(wayTags.size());
        for (String t : wayTags) string(out, t);
        out.writeByte(1); // one sub-file
        out.writeByte(BASE_ZOOM);
        out.writeByte(MIN_ZOOM);
        out.writeByte(MAX_ZOOM);
        out.writeLong(start);
        out.writeLong(fileSize - start);
        byte[] remaining = bytes.toByteArray();
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream head = new DataOutputStream(all);
        head.write("mapsforge binary OSM".getBytes(StandardCharsets.US_ASCII));
        head.writeInt(remaining.length);
        head.write(remaining);
        return all.toByteArray();
    }

    /** One base-zoom tile: zoom table, first way offset, POIs, ways; coordinates relative to its top-left. */
    private static byte[] tile(List<Element> elements, long x, long y, List<String> poiTags, List<String> wayTags) throws IOException {
        double north = Projection.tileYToLatitude(y, BASE_ZOOM), south = Projection.tileYToLatitude(y + 1, BASE_ZOOM);
        double west = Projection.tileXToLongitude(x, BASE_ZOOM), east = Projection.tileXToLongitude(x + 1, BASE_ZOOM);
        int tileLat = (int) (north * 1e6), tileLon = (int) (west * 1e6);
        int[][] counts = new int[MAX_ZOOM - MIN_ZOOM + 1][2];
        ByteArrayOutputStream pois = new ByteArrayOutputStream(), ways = new ByteArrayOutputStream();
        for (Element e : elements) {
            if (!crosses(e, north, south, west, east)) continue;
            counts[e.zoom - MIN_ZOOM][e.isWay ? 1 : 0]++;
            ByteArrayOutputStream body = e.isWay ? new ByteArrayOutputStream() : pois;
            if (e.isWay) {
                // Marks all 16 sub-tiles as holding the way, where the published writer sets only
                // the bits of the sub-tiles the way actually crosses.
                body.write(0xff); // sub-tile bitmap: all 16 sub-tiles
                body.write(0xff);
            } else {
                signed(body, micro(e.lat[0]) - tileLat);
                signed(body, micro(e.lon[0]) - tileLon);
            }
            List<String> tags = e.mapTags();
            // Every element goes in layer 0, since the OSM layer tag, which the published writer
            // honours, is never read here.
            body.write(5 << 4 | tags.size()); // layer 0 (stored as 5), number of tags
            for (String t : tags) unsigned(body, (e.isWay ? wayTags : poiTags).indexOf(t));
            String name = e.tags.get("name"), number = e.tags.get("addr:housenumber"), ref = e.tags.get("ref");
            // The label-position (0x10), data-block-count (0x08) and double-delta (0x04) flags are
            // never set, so each way has one data block with single-delta coordinates; the
            // published writer may set any of them.
            body.write((name != null ? 0x80 : 0) | (number != null ? 0x40 : 0) | (e.isWay && ref != null ? 0x20 : 0));
            if (name != null) string(body, name);
            if (number != null) string(body, number);
            if (e.isWay) {
                if (ref != null) string(body, ref);
                unsigned(body, 1); // one coordinate block: the outer line or ring
                unsigned(body, e.lat.length);
                int lat = tileLat, lon = tileLon;
                for (int i = 0; i < e.lat.length; i++) { // first node from the tile corner, then single deltas
                    signed(body, micro(e.lat[i]) - lat);
                    signed(body, micro(e.lon[i]) - lon);
                    lat = micro(e.lat[i]);
                    lon = micro(e.lon[i]);
                }
                unsigned(ways, body.size());
                body.writeTo(ways);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int[] row : counts) {
            unsigned(out, row[0]);
            unsigned(out, row[1]);
        }
        unsigned(out, pois.size());
        pois.writeTo(out);
        ways.writeTo(out);
        return out.toByteArray();
    }

    private static boolean crosses(Element e, double north, double south, double west, double east) {
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (int i = 0; i < e.lat.length; i++) {
            minLat = Math.min(minLat, e.lat[i]);
            maxLat = Math.max(maxLat, e.lat[i]);
            minLon = Math.min(minLon, e.lon[i]);
            maxLon = Math.max(maxLon, e.lon[i]);
        }
        return minLat <= north && maxLat >= south && minLon <= east && maxLon >= west;
    }

    private static int micro(double degrees) {
        return (int) Math.round(degrees * 1e6);
    }

    private static void unsigned(OutputStream out, long v) throws IOException {
        while (v > 0x7f) {
            out.write((int) (v & 0x7f) | 0x80);
            v >>>= 7;
        }
        out.write((int) v);
    }

    private static void signed(OutputStream out, int v) throws IOException {
        int m = Math.abs(v);
        while (m > 0x3f) {
            out.write((m & 0x7f) | 0x80);
            m >>>= 7;
        }
        out.write(m | (v < 0 ? 0x40 : 0));
    }

    private static void string(OutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        unsigned(out, b.length);
        out.write(b);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
