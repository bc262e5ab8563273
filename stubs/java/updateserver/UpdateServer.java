// Stand-in for the parts update server: serves newer parts data, in the app's own data format
// (see app.data.AppDatabase), from its own data file (stubs/server/parts.csv), and the parts'
// pictures, on this machine only (127.0.0.1). The app finds it through the "updateServer"
// setting (R.string.update_server by default).
// Start: java stubs/java/updateserver/UpdateServer.java PORT [DATA_FILE]
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public final class UpdateServer {

    /**
     * Serves GET /parts.csv (the data file, read on each request) and GET /images/NAME.png (a
     * picture drawn for NAME) on 127.0.0.1:port; port 0 takes a free one.
     */
    public static HttpServer start(int port, final File dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/parts.csv", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "text/csv; charset=utf-8", Files.readAllBytes(dataFile.toPath()));
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/images/".length());
                if (!name.endsWith(".png")) {
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                    exchange.close();
                    return;
                }
                // A plain square in a colour of its own for each picture name
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int color = name.hashCode() & 0xFFFFFF;
                for (int y = 0; y < 64; y++) {
                    for (int x = 0; x < 64; x++) {
                        image.setRGB(x, y, color);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, "image/png", png.toByteArray());
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/server/parts.csv");
        HttpServer server = start(Integer.parseInt(args[0]), dataFile);
        System.out.println("Update server on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + dataFile);
    }
}
