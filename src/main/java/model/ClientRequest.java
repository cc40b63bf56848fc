package model;

import android.os.Bundle;

import app.message.MessageCommand;

/**
 * The last request a client sent to the service: its command, data bundle and the time it was
 * made, kept by ClientApi to drop duplicates sent within a few seconds.
 */
public class ClientRequest {

    private final MessageCommand command;
    private final Bundle bundle;
    private final Long timestamp;

    public ClientRequest(MessageCommand command, Bundle bundle) {
        this.command = command;
        this.bundle = bundle;
        this.timestamp = System.currentTimeMillis();
    }

    public MessageCommand getCommand() {
        return command;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
