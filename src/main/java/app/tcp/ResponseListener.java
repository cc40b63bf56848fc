/*
 * Runs one login exchange in the background. It opens a fresh socket in SharedSocket, writes the
 * request, then reads text chunks until end of stream, a failure or disconnect. Each chunk is
 * posted to the Handler created with the task, which passes it to the client's message listener.
 * disconnect closes the streams and the shared socket, stops the loop and reports to the Callback,
 * so setCallback must be called before execute.
 */
package app.tcp;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class ResponseListener extends AsyncTask<Void, Void, Void> {

    /**
     * Chunk size in chars; a reply longer than this, or split by the network, reaches onMessage as
     * several calls.
     */
    private int bufferSize = 1024;
    private boolean running = true;
    private Callback callback;
    private Handler handler;
    private InputStream input;
    private OutputStream out;
    private String host;
    private String lastResponse;
    private TcpClient client;
    private String request;
    private TcpClient.MessageListener messageListener;
    private int port;

    public ResponseListener(
            ConnectionSettings settings,
            String requestCommand,
            TcpClient connection) {
        this.host = settings.getHost();
        this.port = settings.getPort();
        this.lastResponse = "";
        // new Handler() binds to the constructing thread's Looper, so posted runnables run there
        // rather than on the background thread.
        this.handler = new Handler();
        this.client = connection;
        this.messageListener = connection.getMessageListener();
        this.request = requestCommand;
    }

    public void disconnect(String reason) {
        try {
            if (this.input != null)
                this.input.close();
            if (this.out != null)
                this.out.close();
            if (SharedSocket.socket != null) {
                SharedSocket.socket.close();
                SharedSocket.socket = null;
            }
        } catch (IOException e) {
            Log.i("ListenFromServer", e.getMessage());
            // A close failure replaces the given reason with the exception message.
            reason = e.getMessage();
            e.printStackTrace();
        } finally {
            // Done in finally so the loop stops and the callback fires even when a close throws.
            running = false;
            this.cancel(true);
            callback.onResult(SharedSocket.wrongResponse, reason);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Only one shared socket is kept, so any socket left from an earlier task is closed
            // first.
            if (SharedSocket.socket != null) SharedSocket.socket.close();
            SharedSocket.socket = new Socket(host, port);
            input = SharedSocket.socket.getInputStream();
            out = SharedSocket.socket.getOutputStream();
            out.write(request.getBytes());
            out.flush();
            Log.i("ListenFromServer", SharedSocket.socket.getInetAddress().toString());
        } catch (IOException e) {
            Log.i("ListenFromServer", e.getMessage());
            // disconnect nulls the shared socket, so the finally block below does not run it a
            // second time.
            disconnect(DisconnectReason.DISCONNECTED.name());
            e.printStackTrace();
        }

        try {
            // The reader holds back a character whose bytes are split between two reads until
            // its last byte arrives, so it is not decoded as two broken halves.
            InputStreamReader reader = new InputStreamReader(input, "UTF-8");
            char[] chunk = new char[bufferSize];
            int len;

            while (running) {
                // read blocks until data arrives; -1 means the server closed the stream.
                if ((len = reader.read(chunk)) == -1) break;
                final String response = new String(chunk, 0, len);
                lastResponse = response;
                Log.i("ListenFromServer", "Response: " + lastResponse);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // While the shared flag is set, the chunk is dropped and the connection
                        // closed instead of being delivered.
                        if (SharedSocket.wrongResponse) {
                            disconnect(DisconnectReason.USERCONTROL.name());
                            Log.i("ListenFromServer", "Wrong response !" + response);
                            return;
                        }
                        Log.i("ListenFromServer", response);
                        // Response
                        messageListener.onMessage(response);
                        // The disconnect listener runs after each message as a status hook, so
                        // ServerLogin reports the connected state, now true.
                        client.setConnected(true);
                        if (client != null)
                            if (client.getDisconnectListener() != null)
                                client.getDisconnectListener().onDisconnect();
                    }
                });
            }
        } catch (UnknownHostException e) {
            disconnect(DisconnectReason.DISCONNECTED.name());
            Log.i("ListenFromServer", e.getMessage());
        } catch (IOException e) {
            disconnect(DisconnectReason.DISCONNECTED.name());
            Log.i("ListenFromServer", e.getMessage());
        } finally {
            // When the loop ends normally the socket is still set, so this closes it and fires the
            // callback.
            if (SharedSocket.socket != null)
                disconnect(DisconnectReason.USERCONTROL.name());
            // Returning here ends the task without rethrowing any other failure.
            return null;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onResult(boolean wrongResponse, String command);
    }
}
