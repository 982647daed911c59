// Stand-in for the server of the TV channel's configuration (its host is a placeholder that can't
// be reached): a loopback HTTP server that answers GET .../<location>/channel.json with the file
// <location>/channel.json of its folder (channels/ beside this file: global and br), and 404 for a
// location it has no file for. The app reaches it through the setting channel.server (see
// CreateChannelTask.SERVER_SETTING).
package com.drabeza.playkids.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ChannelConfigServer {

    /** The files it serves, from the project's folder. */
    public static final File FILES = new File("stubs/com/drabeza/playkids/standin/channels");

    private final HttpServer server;

    private ChannelConfigServer(final File files) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            File file = path.length < 2 ? null : new File(new File(files, path[path.length - 2]), path[path.length - 1]);
            if (file == null || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] json = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, json.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(json);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** Starts a server of those files on a free loopback port. */
    public static ChannelConfigServer start(File files) throws IOException {
        return new ChannelConfigServer(files);
    }

    /** The address to give the app as its channel.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
