// Stand-in for the app's map API server (AppConstant.HOST_URL): serves the made-up town of
// stubs/mapserver/town.osm on 127.0.0.1 as map list, map file, GeoJSON zip, categories and
// GraphHopper graph zip; any other path is 404. The files are built once into target/mapserver/.
// Usage: mvn -o -q test-compile && mvn -o -q dependency:build-classpath -Dmdep.outputFile=/tmp/cp.txt
//        java -cp target/test-classes:$(cat /tmp/cp.txt) com.brabebex.stub.mapserver.MapServer [port]
//        prints the base URL "http://127.0.0.1:PORT/api/" and serves until killed; tests call start()/stop().
package com.brabebex.stub.mapserver;

import com.graphhopper.GraphHopper;
import com.graphhopper.GraphHopperConfig;
import com.graphhopper.config.CHProfile;
import com.graphhopper.config.Profile;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MapServer {
    public static final int MAP_ID = 1;
    private static final String MAPS = "{\"result\":[{\"id\":" + MAP_ID + ",\"name\":\"Lemlem\"}]}";
    private static HttpServer server;

    private MapServer() {
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts the server on a free port (once) and returns its base URL, ending in "/api/". */
    public static synchronized String start() throws Exception {
        return start(0);
    }

    private static synchronized String start(int port) throws Exception {
        if (server == null) {
            File base = baseDir(), out = new File(base, "target/mapserver");
            File osm = new File(base, "stubs/mapserver/town.osm");
            build(osm, out);
            byte[] map = Files.readAllBytes(new File(out, "town.map").toPath());
            byte[] json = Files.readAllBytes(new File(out, "splitjson.zip").toPath());
            byte[] graph = Files.readAllBytes(new File(out, "graph.zip").toPath());
            byte[] categories = Files.readAllBytes(new File(base, "stubs/mapserver/categories.json").toPath());
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath(), maps = "/api/maps/" + MAP_ID;
                if (path.equals("/api/maps")) send(exchange, 200, "application/json; charset=utf-8", MAPS.getBytes(StandardCharsets.UTF_8));
                else if (path.equals(maps + "/file")) send(exchange, 200, "application/octet-stream", map);
                else if (path.equals(maps + "/json")) send(exchange, 200, "application/zip", json);
                else if (path.equals(maps + "/graph")) send(exchange, 200, "application/zip", graph);
                else if (path.equals("/api/categories")) send(exchange, 200, "application/json; charset=utf-8", categories);
                else send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            });
            s.start();
            server = s;
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The project folder: above target/test-classes, where this class is compiled to, else the working directory. */
    private static File baseDir() throws Exception {
        URL url = MapServer.class.getResource("MapServer.class");
        if (url != null && "file".equals(url.getProtocol())) {
            File dir = new File(url.toURI());
            for (int i = 0; i < 7 && dir != null; i++) dir = dir.getParentFile();
            if (dir != null && new File(dir, "stubs/mapserver/town.osm").exists()) return dir;
        }
        return new File(System.getProperty("user.dir"));
    }

    /** Makes town.map, splitjson.zip and graph.zip from town.osm unless they are there and newer. */
    static void build(File osm, File out) throws Exception {
        out.mkdirs();
        TownData data = TownData.read(osm);
        File map = new File(out, "town.map"), json = new File(out, "splitjson.zip"), graph = new File(out, "graph.zip");
        if (stale(map, osm)) {
            File tmp = new File(out, "town.map.tmp");
            MapFileWriter.write(data, tmp);
            Files.move(tmp.toPath(), map.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        if (stale(json, osm)) {
            File tmp = new File(out, "splitjson.zip.tmp");
            data.writeGeoJsonZip(tmp);
            Files.move(tmp.toPath(), json.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        if (stale(graph, osm)) {
            File dir = new File(out, "graph-gh"), tmp = new File(out, "graph.zip.tmp");
            delete(dir);
            GraphHopper hopper = new GraphHopper().init(graphConfig(dir).putObject("datareader.file", osm.getPath()));
            hopper.importOrLoad();
            hopper.close();
            try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(tmp.toPath()))) {
                for (File f : dir.listFiles()) {
                    if (f.getName().equals("gh.lock")) continue;
                    z.putNextEntry(new ZipEntry(f.getName()));
                    Files.copy(f.toPath(), z);
                    z.closeEntry();
                }
            }
            Files.move(tmp.toPath(), graph.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * The graph's settings: profile "car" (vehicle car, weighting fastest, no turn costs) with CH
     * prepared, encoded value max_speed for the "max_speed" path detail.
     */
    static GraphHopperConfig graphConfig(File dir) {
        return new GraphHopperConfig()
                .putObject("graph.location", dir.getPath())
                .putObject("graph.flag_encoders", "car")
                .putObject("graph.encoded_values", "max_speed")
                .setProfiles(List.of(new Profile("car").setVehicle("car").setWeighting("fastest").setTurnCosts(false)))
                .setCHProfiles(List.of(new CHProfile("car")));
    }

    private static boolean stale(File file, File source) {
        return !file.exists() || file.lastModified() < source.lastModified();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
