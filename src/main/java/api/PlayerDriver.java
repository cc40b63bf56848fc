/*
 * Declares a driver bound to a PlayerControl through attach, with reset and start.
 */
package api;

public interface PlayerDriver {

    void attach(PlayerControl player);

    void reset();

    void start();
}
