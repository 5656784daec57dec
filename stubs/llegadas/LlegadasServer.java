/*
 * Stand-in for the arrivals server that ParadaActivity asks (string urlLlegadasParada). The real
 * service follows the buses live and can't be had here: this one answers each stop from the small
 * table in stubs/llegadas.txt. Start it from the project's root, before the arrivals screen is used:
 *     java stubs/llegadas/LlegadasServer.java [port [table]]
 */
package llegadas;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class LlegadasServer {

    public static final int PORT = 8765;

    private LlegadasServer() {
    }

    /** Serves GET /llegadas?idApp=...&idParada=N on localhost until the server is stopped. */
    public static HttpServer start(int port, Path table) throws IOException {
        // Each row of the table: stop, line, minutes ("-" when the bus has no estimate).
        final List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(table, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.trim().split("\\s+"));
            }
        }

        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/llegadas", exchange -> {
            String stop = parameter(exchange.getRequestURI().getRawQuery(), "idParada");
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<llegadas>");
            for (String[] row : rows) {
                if (row[0].equals(stop)) {
                    xml.append("<llegada><linea>").append(row[1]).append("</linea><minutosParaLlegar>")
                            .append(row[2]).append("</minutosParaLlegar></llegada>");
                }
            }
            xml.append("</llegadas>\n");

            byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim();
                }
            }
        }
        return "";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path table = Paths.get(args.length > 1 ? args[1] : "stubs/llegadas.txt");
        start(port, table);
        System.out.println("Arrivals stand-in on http://localhost:" + port + "/llegadas, table " + table);
    }
}
