/*
 * Three preset cache lifetimes (10000, 30000 and 60000); setCacheTime overwrites the value on the
 * shared constant, so every caller sees the change.
 */
package enums;

public enum CacheDuration {
    Short(10000L), Middle(30000L), Long(60000L);
    private long cacheTime;
    CacheDuration() {
    }
    public long getCacheTime() {
        return cacheTime;
    }
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    CacheDuration(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
