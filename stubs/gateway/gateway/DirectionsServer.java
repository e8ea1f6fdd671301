/*
 * Answers Directions requests over TLS with a made-up route. Unlike the Google service, it checks
 * no API key, where the real service denies keyless requests with REQUEST_DENIED. It does not
 * geocode place names, so any origin or destination that is not "lat,lng" gives INVALID_REQUEST.
 * Its single route carries only one leg with distance, duration and one step's polyline, with no
 * overview_polyline, bounds, locations or step instructions.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the Directions web service the map screens ask (https://maps.googleapis.com/maps/api/directions/json,
 * port 443; stubs/hosts points the host at this machine). Its certificate is the self-signed one in
 * stubs/stand-ins.p12 (password "changeit"), which the test JVM trusts (surefire's argLine sets it as trust store).
 * GET ...?origin=lat,lng&destination=lat,lng answers one route: from the origin north/south to the destination's
 * latitude, then east/west to it, as an encoded polyline, with its length and a driving time at 30 km/h.
 * A missing or unreadable point gives status INVALID_REQUEST and no routes.
 */
public class DirectionsServer {
    private static final double KMH = 30;
    private HttpsServer https;

    public static DirectionsServer start() {
        try {
            DirectionsServer d = new DirectionsServer();
            d.https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("maps.googleapis.com"), 443), 0);
            d.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            d.https.createContext("/maps/api/directions/json", d::directions);
            d.https.start();
            return d;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** TLS with the stand-ins' certificate (stubs/stand-ins.p12, or the file the property stand-ins.keystore names). */
    static SSLContext tls() {
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stand-ins.keystore", "stubs/stand-ins.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        https.stop(0);
    }

    private void directions(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String p : query.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0) q.put(p.substring(0, eq), java.net.URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
        }
        byte[] body = answer(q.get("origin"), q.get("destination")).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String answer(String origin, String destination) {
        double[] a = point(origin), b = point(destination);
        if (a == null || b == null) return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        double[][] path = {a, {b[0], a[1]}, b};
        double km = km(path[0], path[1]) + km(path[1], path[2]);
        int meters = (int) Math.round(km * 1000), seconds = (int) Math.round(km / KMH * 3600);
        String distance = meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", km);
        String duration = Math.max(1, Math.round(seconds / 60.0)) + " mins";
        return "{\"status\":\"OK\",\"routes\":[{\"legs\":[{"
                + "\"distance\":{\"text\":\"" + distance + "\",\"value\":" + meters + "},"
                + "\"duration\":{\"text\":\"" + duration + "\",\"value\":" + seconds + "},"
                + "\"steps\":[{\"polyline\":{\"points\":\"" + encode(path).replace("\\", "\\\\") + "\"}}]}]}]}";
    }

    private static double[] point(String text) {
        try {
            String[] p = text.split(",");
            return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Haversine distance in km. */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline format: per point, zig-zag base-32 varints of the deltas in 1e-5 degrees. */
    private static String encode(double[][] path) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : path) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            varint(lat - lastLat, out);
            varint(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void varint(long delta, StringBuilder out) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
