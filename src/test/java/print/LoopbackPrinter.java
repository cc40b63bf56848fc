package print;

import app.APP;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a network receipt printer: a TCP listener on 127.0.0.1 (the seed's printer address)
 * whose port the app reaches through the PRINTER_PORT setting; it keeps every byte it receives.
 */
final class LoopbackPrinter implements AutoCloseable {

    private final ServerSocket socket = new ServerSocket(0);
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    LoopbackPrinter() throws Exception {
        APP.Preferences.edit().putInt("PRINTER_PORT", socket.getLocalPort()).commit();
        Thread listener = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept(); InputStream in = client.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        synchronized (received) { received.write(buffer, 0, n); }
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        });
        listener.setDaemon(true);
        listener.start();
    }

    byte[] bytes() {
        synchronized (received) { return received.toByteArray(); }
    }

    /** The received bytes as printer text (one char per byte). */
    String text() {
        return new String(bytes(), StandardCharsets.ISO_8859_1);
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
