package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Stands in for the programme's mobile gateway server (hosts mobile-gateway.example, gateway.example,
 * upload.example and upload-service.example, port 55031), over HTTPS with the certificate in stubs/stand-ins.p12.
 * A request is GET /request?type=ANDROID&id=<device>&data=<hex of "COMMAND!#!field!#!...">; the reply body is "CC:payload"
 * with CC "00" for success. Answers come from the data file (system property gateway.data, default
 * stubs/gateway/gateway-data.txt) and from what earlier messages changed; the state lives in this instance.
 * GET /img/<file> serves the banner images.
 */
public class GatewayServer {
    private final Store store;
    private final Accounts accounts;
    private final Balance balance;
    private final Claims claims;
    private final Simulations simulations;
    private HttpsServer http;
    private ExecutorService pool;

    private GatewayServer(Store store, int port) {
        this.store = store;
        accounts = new Accounts(store, "https://gateway.example:" + port + "/img/");
        balance = new Balance(store);
        claims = new Claims(store);
        simulations = new Simulations(store);
    }

    public static GatewayServer start(int port) {
        try {
            Store store = Store.load(Path.of(System.getProperty("gateway.data", "stubs/gateway/gateway-data.txt")));
            GatewayServer g = new GatewayServer(store, port);
            g.http = HttpsServer.create(new InetSocketAddress(host(), port), 0);
            g.http.setHttpsConfigurator(new HttpsConfigurator(DirectionsServer.tls()));
            g.http.createContext("/request", g::request);
            g.http.createContext("/img/", g::image);
            g.pool = Executors.newCachedThreadPool();
            g.http.setExecutor(g.pool);
            g.http.start();
            return g;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The address the gateway host names resolve to on this machine (stubs/hosts), else the loopback. */
    static InetAddress host() {
        try {
            return InetAddress.getByName("mobile-gateway.example");
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] a) {
        start(55031);
        System.out.println("Gateway stand-in listening on " + host().getHostAddress() + ":55031");
    }

    /** The last verification code sent to the account with this e-mail (null if none is pending). */
    public synchronized String codeFor(String email) {
        return store.codes.get(store.account(email));
    }

    /** The uploaded file stored for an agenda number and document code (null if none). */
    public synchronized byte[] upload(String agenda, String docCode) {
        return store.uploads.get(agenda + "|" + docCode);
    }

    synchronized String answer(String[] f, byte[] body, String contentType) {
        switch (f[0]) {
            case "LOGINSSOBYEMAIL": return accounts.login(f);
            case "CONFIRMACT": return accounts.confirmEmail(f);
            case "CONFIRMKPJ": return accounts.confirmPhone(f);
            case "MAKESINGLEAKUNSSO": return accounts.merge(f);
            case "RESETPINSSO": return accounts.findAccount(f);
            case "KIRIMKODEVERIFIKASI": return accounts.sendCode(f);
            case "CHANGEPIN": return accounts.changePin(f);
            case "REGISTERSSO": return accounts.register(f);
            case "CHANGEEMAIL1": return accounts.changeEmail1(f);
            case "CHANGEEMAIL2": return accounts.changeEmail2(f);
            case "CHANGEHP": return accounts.changePhone(f);
            case "GETNEWIMAGEBANNER": return accounts.banners();
            case "VERSION": return f[1].equals(store.version) ? "00:LATEST" : "00:UPDATE|" + store.version;
            case "CEKSIMPLESALDOJHT": return balance.balances(f);
            case "TAMBAHKPJJHTNEW": return balance.addKpj(f);
            case "INQSINGLEPENGADUAN": return balance.complaintInquiry(f);
            case "SUBMITPENGADUAN": return balance.submitComplaint(f);
            case "GETLISTSEBABKLAIM": return claims.causes();
            case "GETLISTDOKUMEN": return claims.documents(f);
            case "GETLISTKANTOREKLAIMKANWIL": return claims.offices("kanwil", null);
            case "GETLISTKANTOREKLAIMCABANG": return claims.offices("cabang", f[1]);
            case "GETLISTPROPEKLAIM": return claims.provinces();
            case "GETSTATUSKLAIM": return claims.status(f);
            case "GENERATESEQUENCEEKLAIM": return claims.sequence(f);
            case "SIMPANDATAUSER": return claims.save(f);
            case "SIMPANFINALDATAUSER": return claims.submit(f);
            case "UPLOADEKLAIMDOC": return claims.upload(f, body, contentType);
            case "SIMULASIJHT": return simulations.jht(f);
            case "KALKULATORJP": return simulations.pension(f);
            case "GETLISTPROPINSI": return simulations.provinces();
            case "GETLISTKABUPATEN": return simulations.regencies(f);
            case "GETLISTKANTOR": return simulations.offices(f);
            default: return "99:Perintah tidak dikenal";
        }
    }

    private void request(HttpExchange ex) throws IOException {
        String reply;
        try {
            String data = "";
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("data=")) data = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            reply = answer(unhex(data).split("!#!", -1), body, ex.getRequestHeaders().getFirst("Content-Type"));
        } catch (RuntimeException e) {
            reply = "99:Data permintaan tidak valid";
        }
        send(ex, 200, "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** Reverses ServerRequestActivity.toHex: two hex digits a character. */
    static String unhex(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        return sb.toString();
    }

    /** A small PNG drawn for a banner of the data file, coloured after its name. */
    private void image(HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().substring("/img/".length());
        String[] banner = null;
        synchronized (this) {
            for (String[] b : store.rows("banner")) if (b[1].equals(file)) banner = b;
        }
        if (banner == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(banner[0].hashCode() & 0xffffff));
        g.fillRect(0, 0, 320, 160);
        g.setColor(Color.WHITE);
        g.fillRect(20, 110, 280, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** 5000000 gives "5,000,000". */
    static String money(double amount) {
        return String.format(Locale.US, "%,d", Math.round(amount));
    }
}
