// Stand-in for the document management web application that the scripts drive, which can't be had
// here: one JDK HTTP server on localhost serving the plain pages in stubs/site.
// Start it from the project's root: java stubs/StandIn.java [port, 8080 by default]

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class StandIn {

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    Path site = Path.of("stubs", "site");
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      Path file = site.resolve(path.equals("/") ? "index.html" : path.substring(1));
      if (!Files.isRegularFile(file)) {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
        return;
      }
      byte[] page = Files.readAllBytes(file);
      exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
      if (path.startsWith("/win/")) {
        // A popup then runs in its own process, so a dialog that the main window raises while a
        // click in the popup is still finishing doesn't stall the driver.
        exchange.getResponseHeaders().set("Cross-Origin-Opener-Policy", "same-origin");
      }
      exchange.sendResponseHeaders(200, page.length);
      exchange.getResponseBody().write(page);
      exchange.close();
    });
    server.start();
    System.out.println("Stand-in listening on http://localhost:" + port + "/");
  }
}
