/*
 * Stand-in for the movie site that Utils reads (www.imdb.com), which can't be had here: a small
 * HTTP server on a loopback port over the catalogue beside it (catalogue.txt, one movie a line:
 * id|title|year|minutes|release date|director|genres|actors|plot|kind). It serves the three kinds
 * of page that Utils parses, in the markup that Utils' markers and offsets read:
 *   /find?...&q=<title>&s=all  the "Titles" section of the catalogue's titles that contain the query
 *   /title/<id>/               one movie's page
 *   /poster/<id>.png           a small PNG poster, sent as application/octet-stream
 * The app reaches it through the JVM's proxy settings http.proxyHost=127.0.0.1 and
 * http.proxyPort=<port>. Start it by hand with: java stubs/moviesite/imdb/MovieSite.java [port]
 */
package imdb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public final class MovieSite {
    public static final String CATALOGUE = "stubs/moviesite/imdb/catalogue.txt";
    private static final String SITE = "http://www.imdb.com";

    private final Map<String, String[]> m_movies = new LinkedHashMap<>();

    private MovieSite(String catalogue) throws IOException {
        for (String line : Files.readAllLines(Paths.get(catalogue), StandardCharsets.UTF_8))
            if (!line.isEmpty())
                m_movies.put(line.split("\\|")[0], line.split("\\|", -1));
    }

    /** Starts the site on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, String catalogue) throws IOException {
        MovieSite site = new MovieSite(catalogue);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", site::answer);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099, CATALOGUE);
        System.out.println("Movie site stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] movie = m_movies.get(path.replaceAll("^/(title|poster)/([^/.]+).*$", "$2"));
        if (path.equals("/find"))
            send(exchange, 200, "text/html", search(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
        else if (path.startsWith("/title/") && movie != null)
            send(exchange, 200, "text/html", page(movie).getBytes(StandardCharsets.UTF_8));
        else if (path.startsWith("/poster/") && movie != null)
            send(exchange, 200, "application/octet-stream", poster(movie));
        else
            send(exchange, 404, "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String search(String query) {
        String wanted = "";
        for (String pair : query == null ? new String[0] : query.split("&"))
            if (pair.startsWith("q="))
                wanted = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
        StringBuilder rows = new StringBuilder();
        for (String[] movie : m_movies.values()) {
            // Matches titles that contain the query, ignoring case, and lists them in catalogue
            // order; a missing or empty q lists every movie, whereas the real site also matches
            // looser wordings and orders results by its own ranking.
            if (!movie[1].toLowerCase(Locale.ROOT).contains(wanted))
                continue;
            String link = "<a href=\"/title/" + movie[0] + "/?ref_=fn_al_tt_1\" >";
            rows.append("<tr class=\"findResult\"><td class=\"primary_photo\">").append(link)
                    .append("<img src=\"").append(SITE).append("/poster/").append(movie[0]).append(".png\" /></a></td>")
                    .append("<td class=\"result_text\"> ").append(link).append(movie[1]).append("</a> (")
                    .append(movie[2]).append(")").append(movie[9].isEmpty() ? "" : " (" + movie[9] + ")").append(" </td></tr>\n");
        }
        return "<html><body><div class=\"findSection\">\n"
                + (rows.length() == 0 ? "<h1 class=\"findHeader\">No results found</h1>\n"
                : "<h3 class=\"findSectionHeader\"><a name=\"tt\"></a>Titles</h3>\n<table class=\"findList\">\n" + rows + "</table>\n")
                + "</div></body></html>\n";
    }

    private static String page(String[] movie) {
        // The poster link points at a path on the site's own host, where the real site serves its
        // poster images from a separate image host.
        StringBuilder page = new StringBuilder("<html><head>\n<link rel=\"image_src\" href=\"" + SITE + "/poster/" + movie[0] + ".png\">\n</head><body>\n");
        page.append("<h1 itemprop=\"name\"><span class=\"itemprop\" itemprop=\"name\">").append(movie[1]).append("</span></h1>\n");
        page.append("<time itemprop=\"duration\" datetime=\"PT").append(movie[3]).append("M\">\n    ").append(movie[3]).append(" min\n</time>\n");
        for (String genre : movie[6].split(","))
            page.append("<a href=\"/genre/").append(genre).append("\"><span class=\"itemprop\" itemprop=\"genre\">").append(genre).append("</span></a>\n");
        page.append("<p itemprop=\"description\">").append(movie[8]).append("</p>\n");
        page.append("<div itemprop=\"director\"><a href=\"/name/\"><span class=\"itemprop\" itemprop=\"name\">").append(movie[5]).append("</span></a></div>\n");
        page.append("<table class=\"cast_list\">\n");
        for (String actor : movie[7].split(","))
            page.append("<tr><td itemprop=\"actors\"><a href=\"/name/\"><span class=\"itemprop\" itemprop=\"name\">").append(actor).append("</span></a></td></tr>\n");
        page.append("</table>\n<div class=\"ghost\"></div>\n");
        // Every page gives USA as the release country, whatever the movie, where the real site
        // names the country the date belongs to.
        page.append("<div class=\"txt-block\"><h4 class=\"inline\">Release Date:</h4> ").append(movie[4]).append(" (USA)\n<span class=\"see-more\">See more</span></div>\n");
        return page.append("</body></html>\n").toString();
    }

    /** A poster-shaped block in a colour of the movie's own. */
    private static byte[] poster(String[] movie) throws IOException {
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        // Posters are plain 40 by 60 blocks in one of twelve hues taken from the id's hash, not
        // real artwork.
        graphics.setColor(Color.getHSBColor(Math.floorMod(movie[0].hashCode(), 12) / 12f, 0.6f, 0.8f));
        graphics.fillRect(0, 0, 40, 60);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
