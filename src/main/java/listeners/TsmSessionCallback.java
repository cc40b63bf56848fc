/*
 * Reports Tsm operation success, and the posting, closing or deleting of a Tsm session by id.
 */
package listeners;

public interface TsmSessionCallback {
    void onSuccessTsmOperation();

    void onPostTsmSession(Long tsmSessionId);

    void onCloseTsmSession(Long tsmSessionId);

    void onDeleteTsmSession(Long tsmSessionId);
}
