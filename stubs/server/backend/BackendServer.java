// Stands in for the app's PHP backend (index.php/ServicesV5/*, index.php/Oauth/guestOauthToken),
// which can't be had: a small working server on this machine, over http and (for the card URLs in
// pushes) https with a self-signed certificate for localhost. It also serves the card images, the
// uploaded cards, the static pages, and the push relay (GET /push/fetch?token=<push key>).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File dataDir;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;
    private Services services;

    private BackendServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1; a port of 0 takes any free port. */
    public static BackendServer start(int port, int httpsPort) throws IOException {
        BackendServer server = new BackendServer(new File(System.getProperty("saydilse.data", "stubs/data")));
        server.open(port, httpsPort);
        return server;
    }

    /** The PKCS12 keystore holding the localhost certificate (made with keytool when missing). */
    public static String keystorePath() {
        return System.getProperty("saydilse.keystore", "target/localhost.p12");
    }

    private void open(int port, int httpsPort) throws IOException {
        Catalogue catalogue = new Catalogue(new File(dataDir, "catalogue.json"));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        executor = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 50);
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        services = new Services(catalogue, baseUrl(), "https://localhost:" + httpsPort() + "/");
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        };
        http.createContext("/", handler);
        https.createContext("/", handler);
        http.setExecutor(executor);
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    private static SSLContext sslContext() throws IOException {
        File store = new File(keystorePath());
        if (!store.exists()) {
            makeKeystore(store);
        }
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(store);
            try {
                ks.load(in, STORE_PASSWORD);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot use the keystore " + store, e);
        }
    }

    private static void makeKeystore(File store) throws IOException {
        File parent = store.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        String output = new String(Request.readAll(p.getInputStream()), Request.UTF8);
        try {
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("keytool interrupted", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    // ------------------------------------------------------------ settings for tests and runs

    public void setForceUpdate(boolean on) {
        synchronized (services) {
            services.forceUpdate = on;
        }
    }

    /** On: every user or device that has not called update_legal_version since gets l_update. */
    public void setLegalUpdate(boolean on) {
        services.setLegalUpdate(on);
    }

    /** On: every service answers maintenance_break. */
    public void setMaintenance(boolean on) {
        synchronized (services) {
            services.maintenance = on;
        }
    }

    /** Off: the splash answers uid_ph_no_match 0 (otherwise 0 only when user and phone differ). */
    public void setUidPhNoMatch(boolean match) {
        synchronized (services) {
            services.uidPhNoMatch = match;
        }
    }

    /** On: the splash sends the special theme's icons. */
    public void setSpecialTheme(boolean on) {
        services.setSpecialTheme(on);
    }

    /**
     * Queues a general_message push to every known push key. type "category" (id = main category
     * id), "special" (id = sub-category id), "update", or anything else for a plain message;
     * expiredDate is "yyyy-MM-dd HH:mm:ss".
     */
    public void sendGeneralMessage(String message, String expiredDate, String type, String id,
                                   String posButton, String negButton) {
        services.generalMessage(message, expiredDate, type, id, posButton, negButton);
    }

    /** Removes a user's e-mail address on the server (as an admin would), so the app is asked for one. */
    public void clearEmail(String userId) {
        services.clearEmail(userId);
    }

    /** {device_info text, number of device_info_update calls} of a user, or null. */
    public String[] deviceInfo(String userId) {
        return services.deviceInfo(userId);
    }

    /** Turns the scheduled shares that are due into pushes (also done on every request). */
    public void deliverDue() {
        services.deliverDue();
    }

    // ------------------------------------------------------------ http

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            services.deliverDue();
            Request r = new Request(ex);
            if (path.startsWith("/index.php/ServicesV5/") || path.equals("/index.php/Oauth/guestOauthToken")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(services.call(name, r)).getBytes(Request.UTF8));
            } else if (path.equals("/push/fetch")) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(services.fetch(r.get("token"))).getBytes(Request.UTF8));
            } else if (path.startsWith("/images/")) {
                sendFile(ex, new File(dataDir, "images"), path.substring("/images/".length()));
            } else if (path.startsWith("/static/")) {
                sendFile(ex, new File(dataDir, "static"), path.substring("/static/".length()));
            } else if (path.startsWith("/uploads/")) {
                byte[] bytes = services.upload(path.substring("/uploads/".length()));
                if (bytes == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(Request.UTF8));
                } else {
                    send(ex, 200, imageType(bytes), bytes);
                }
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(Request.UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject out = new JsonObject();
            out.addProperty("errorCode", 0);
            out.addProperty("errorMessage", "Server error: " + e);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(Request.UTF8));
        }
    }

    private void sendFile(HttpExchange ex, File dir, String name) throws IOException {
        File f = new File(dir, name);
        if (name.length() == 0 || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            send(ex, 404, "text/plain", "Not found".getBytes(Request.UTF8));
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        send(ex, 200, name.endsWith(".html") ? "text/html; charset=utf-8" : imageType(bytes), bytes);
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return "image/png";
        }
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        try {
            if (!head) {
                out.write(body);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Runs until killed; ports from saydilse.port (8086) and saydilse.httpsPort (8446). A line
     * "general_message TYPE ID TEXT" on standard input sends a general message, valid for a day,
     * to every device.
     */
    public static void main(String[] args) throws Exception {
        BackendServer server = start(Integer.getInteger("saydilse.port", 8086), Integer.getInteger("saydilse.httpsPort", 8446));
        System.out.println("Saydilse backend stand-in: " + server.baseUrl() + " and https://localhost:"
                + server.httpsPort() + "/ (data " + server.dataDir.getAbsolutePath() + ", keystore "
                + new File(keystorePath()).getAbsolutePath() + ")");
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split(" +", 4);
            if (words.length == 4 && words[0].equals("general_message")) {
                String expiry = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                        .format(new java.util.Date(System.currentTimeMillis() + 86400000L));
                server.sendGeneralMessage(words[3], expiry, words[1], words[2], "OK", "Cancel");
                System.out.println("queued for every device");
            }
        }
        Thread.currentThread().join();
    }
}
