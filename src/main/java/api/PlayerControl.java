/*
 * Declares what a player object exposes: state flags, position, timestamp and length as Long
 * values, pixel width and height, text fields, typed source and renderer settings, and a release
 * call.
 */
package api;

import app.print.setting.CaseType;
import app.print.setting.ReceiptType;
import enums.ResolutionType;

public interface PlayerControl {
    String getTitle();

    boolean isActive();

    Long getPosition();

    ResolutionType getState();

    /**
     * Position values are boxed Long, so any of them can be null.
     */
    void setPosition(Long value);

    boolean isPlaying();

    Long getTimestamp();

    Object getPayload();

    boolean isReady();

    boolean isBuffering();

    void release();

    boolean isPaused();

    String formatTime(Long value);

    boolean isEnded();

    CaseType getSource();

    boolean isMuted();

    Long getLength();

    int getWidth();

    int getHeight();

    String getUrl();

    ReceiptType getRenderer();

    String getLabel();
}
