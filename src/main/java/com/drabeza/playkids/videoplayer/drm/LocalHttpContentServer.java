package com.drabeza.playkids.videoplayer.drm;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A local HTTP server through which the players read protected (.enc) videos: getUrl gives a
 * loopback address for a video's path or URL, and the server streams that content to whoever asks
 * for it. The content is served as it is stored.
 */
public class LocalHttpContentServer {

    private static final String TAG = "LocalHttpContentServer";

    private final Map<String, String> sources = new ConcurrentHashMap<>();
    private ServerSocket serverSocket;
    private int port;

    /**
     * Starts listening on a free loopback port, or after a release on the port it had, so that the
     * addresses it gave still serve their videos; if it can't, getUrl says so.
     */
    public synchronized void start() {
        if (serverSocket != null) {
            return;
        }
        try {
            serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            port = serverSocket.getLocalPort();
        } catch (IOException e) {
            Log.w(TAG, "Could not listen: " + e.getMessage());
            return;
        }
        final ServerSocket listening = serverSocket;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        final Socket client = listening.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, TAG).start();
                    } catch (IOException e) {
                        Log.d(TAG, "Stopped: " + e.getMessage());
                    }
                }
            }
        }, TAG);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The loopback address that serves this video; the server must be started. */
    public String getUrl(String encryptedUrl) throws IOException {
        if (serverSocket == null) {
            throw new IOException("The content server is not started");
        }
        String key = UUID.randomUUID().toString();
        sources.put(key, encryptedUrl);
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + key + "/" + Uri.parse(encryptedUrl).getLastPathSegment();
    }

    public synchronized void release() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.d(TAG, "Close failed: " + e.getMessage());
            }
            serverSocket = null;
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client; OutputStream out = socket.getOutputStream()) {
            String requestLine = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            String path = parts.length > 1 ? parts[1] : "/";
            String[] segments = path.split("/");
            String source = segments.length > 1 ? sources.get(segments[1]) : null;
            if (source == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
                return;
            }
            try (InputStream in = open(source)) {
                out.write("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "Serving failed: " + e.getMessage());
        }
    }

    private static InputStream open(String source) throws IOException {
        Uri uri = Uri.parse(source);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return new URL(source).openStream();
        }
        return new FileInputStream(new File("file".equals(uri.getScheme()) ? uri.getPath() : source));
    }
}
