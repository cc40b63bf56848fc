package enums;

/**
 * Declaration order fixes the ordinals: NOT_READY 0, READY 1, FATAL 2.
 */
public enum ReadinessState {
    /**
     * The system is not ready to be used.
     */
    NOT_READY,

    /**
     * The system is ready to be used.
     */
    READY,

    /**
     * The system is not ready to be used and
     * it will never be.
     */
    FATAL
}
