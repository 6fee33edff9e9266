/*
 * Stand-in for the app's outside web servers: the storage bucket and CDN hosts of app.ads.AppConfig
 * (also those that ConfigUpdateHandler and AppUtils.getBackupUrls build) and the Unsplash and Pixabay
 * photo search APIs that OnlinePhotosListActivity calls. One HTTPS server on 127.0.0.1 serves the
 * files of content/www/ at the same paths on every host, and answers the two photo searches from the
 * photo metadata in content/photos.tsv. The JVM that runs the app maps the host names to 127.0.0.1
 * (-Djdk.net.hosts.file=stubs/server/hosts) and trusts the certificate that make-cert.sh makes
 * (-Djavax.net.ssl.trustStore=target/content/truststore.p12).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {
    public static final char[] PASSWORD = "changeit".toCharArray();

    public final File dir;
    public final File keystore;
    public HttpsServer server;
    public int port;
    // One entry per request answered: status, host, path and query.
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /**
     * A server on the files of dir/www/ and the photos of dir/photos.tsv, with the key and
     * certificate of the PKCS12 keystore file.
     */
    public ContentServer(File dir, File keystore) {
        this.dir = dir;
        this.keystore = keystore;
    }

    /**
     * A server on the folder named by the system property content.dir (default "content") and the
     * keystore named by content.keystore (default "target/content/server.p12").
     */
    public ContentServer() {
        this(new File(System.getProperty("content.dir", "content")),
                new File(System.getProperty("content.keystore", "target/content/server.p12")));
    }

    /**
     * Starts serving HTTPS on 127.0.0.1 at the port; port 0 takes a free one. The port used is
     * left in the port field.
     */
    public void start(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
    }

    /**
     * Stops the server at once.
     */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Answers one request: /search/photos is the Unsplash search, /api/ the Pixabay search, any
     * other path the file of www/ at that path, or 404.
     */
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            // Photo URLs point back at the host that was asked, e.g. https://api.unsplash.com/photos/1.jpg
            String base = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            byte[] body;
            String type;
            // Neither search checks credentials here, while Unsplash wants an access key on every
            // request and Pixabay a key parameter, and both refuse a request without one.
            if (path.equals("/search/photos")) {
                body = unsplashSearch(query, base).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (path.equals("/api/")) {
                body = pixabaySearch(query, base).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else {
                File file = new File(new File(dir, "www"), path);
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                    type = URLConnection.guessContentTypeFromName(file.getName());
                } else {
                    status = 404;
                    body = "Not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
            }
            if (type != null) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            log.add(status + " " + exchange.getRequestHeaders().getFirst("Host") + uri);
        } finally {
            exchange.close();
        }
    }

    /**
     * Splits a raw query string into decoded names and values.
     */
    public static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /**
     * Returns the photos of photos.tsv whose tags match the query and whose shape fits the
     * orientation ("portrait"/"vertical": taller than wide; "landscape"/"horizontal": wider than
     * tall; anything else: all). Each photo is its tab-separated fields: id, file, width, height,
     * name, username, user id, tags.
     */
    public List<String[]> findPhotos(String query, String orientation) throws IOException {
        List<String[]> found = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, "photos.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] photo = line.split("\t");
            int width = Integer.parseInt(photo[2]);
            int height = Integer.parseInt(photo[3]);
            // Both orientation vocabularies are accepted for both searches here; Unsplash also
            // knows squarish, which falls through to all photos in this server.
            if ((orientation.equals("portrait") || orientation.equals("vertical")) && height <= width) {
                continue;
            }
            if ((orientation.equals("landscape") || orientation.equals("horizontal")) && width <= height) {
                continue;
            }
            if (matches(photo[7], query)) {
                found.add(photo);
            }
        }
        return found;
    }

    /**
     * True when each word of the query (ignoring case) starts one of the comma-separated tags. An
     * empty query matches every photo.
     */
    public static boolean matches(String tags, String query) {
        for (String word : query.toLowerCase().trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            boolean found = false;
            for (String tag : tags.split(",")) {
                if (tag.trim().toLowerCase().startsWith(word)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * The photos of one page: page counts from 1, perPage photos a page.
     */
    public static List<String[]> page(List<String[]> photos, int page, int perPage) {
        int from = Math.min(photos.size(), Math.max(0, (page - 1) * perPage));
        int to = Math.min(photos.size(), from + perPage);
        return photos.subList(from, to);
    }

    /**
     * Answers an Unsplash photo search (query, page, per_page, orientation) with total,
     * total_pages and the results' id, width, height, urls.regular and thumb, user.username and
     * name, links.download and download_location.
     */
    public String unsplashSearch(Map<String, String> query, String base) throws IOException {
        List<String[]> photos = findPhotos(query.getOrDefault("query", ""), query.getOrDefault("orientation", ""));
        // per_page is used as given here, while Unsplash caps it at 30.
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
        int totalPages = (photos.size() + perPage - 1) / perPage;
        StringBuilder json = new StringBuilder("{\"total\":" + photos.size() + ",\"total_pages\":" + totalPages + ",\"results\":[");
        String separator = "";
        for (String[] photo : page(photos, Integer.parseInt(query.getOrDefault("page", "1")), perPage)) {
            // The w query on thumb and webformatURL is dropped by the file route, which reads only
            // the path, so these serve the full file, where Unsplash and Pixabay serve resized
            // images.
            String url = base + photo[1];
            // download_location points at the image file itself here, while Unsplash's is an API
            // endpoint that records the download and answers with JSON.
            json.append(separator)
                    .append("{\"id\":").append(quote(photo[0]))
                    .append(",\"width\":").append(photo[2])
                    .append(",\"height\":").append(photo[3])
                    .append(",\"urls\":{\"regular\":").append(quote(url))
                    .append(",\"thumb\":").append(quote(url + "?w=200"))
                    .append("},\"user\":{\"username\":").append(quote(photo[5]))
                    .append(",\"name\":").append(quote(photo[4]))
                    .append("},\"links\":{\"download\":").append(quote(url))
                    .append(",\"download_location\":").append(quote(url + "?ixid=" + photo[0]))
                    .append("}}");
            separator = ",";
        }
        return json.append("]}").toString();
    }

    /**
     * Answers a Pixabay photo search (q, page, per_page, orientation) with total, totalHits and
     * the hits' id, pageURL, webformatURL, largeImageURL, imageWidth, imageHeight, user_id and
     * user.
     */
    public String pixabaySearch(Map<String, String> query, String base) throws IOException {
        List<String[]> photos = findPhotos(query.getOrDefault("q", ""), query.getOrDefault("orientation", ""));
        // per_page is used as given here, while Pixabay accepts only 3 to 200.
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "20"));
        // totalHits always equals total here, while Pixabay caps totalHits at the 500 images that
        // one query can page through.
        StringBuilder json = new StringBuilder("{\"total\":" + photos.size() + ",\"totalHits\":" + photos.size() + ",\"hits\":[");
        String separator = "";
        for (String[] photo : page(photos, Integer.parseInt(query.getOrDefault("page", "1")), perPage)) {
            String url = base + photo[1];
            // The id is written as a JSON string here, while Pixabay sends it as a number.
            json.append(separator)
                    .append("{\"id\":").append(quote(photo[0]))
                    .append(",\"pageURL\":").append(quote(url))
                    .append(",\"webformatURL\":").append(quote(url + "?w=640"))
                    .append(",\"largeImageURL\":").append(quote(url))
                    .append(",\"imageWidth\":").append(photo[2])
                    .append(",\"imageHeight\":").append(photo[3])
                    .append(",\"user_id\":").append(photo[6])
                    .append(",\"user\":").append(quote(photo[5]))
                    .append("}");
            separator = ",";
        }
        return json.append("]}").toString();
    }

    /**
     * The text as a JSON string.
     */
    public static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Serves until the process ends: the port is the first argument, else 443.
     */
    public static void main(String[] args) throws Exception {
        ContentServer contentServer = new ContentServer();
        contentServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("content server: https://127.0.0.1:" + contentServer.port + "/ on " + new File(contentServer.dir, "www"));
    }
}
