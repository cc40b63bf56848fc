/*
 * Keeps response strings in memory keyed by Uri, alongside a second map holding the
 * epoch-millisecond time each entry was cached. addToCacheMemory writes both maps, get needs a hit
 * in both to rebuild an HttpProtocol.HttpResponse, and removeExpired drops entries older than the
 * CacheDuration.Long window, measured against System.currentTimeMillis. Each method updates the
 * two ConcurrentHashMaps one after the other rather than as a single step.
 */
package app.http;

import android.net.Uri;

import app.APPLog;

import enums.CacheDuration;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HttpCache {
    private ConcurrentHashMap<Uri, String> responses;
    private ConcurrentHashMap<Uri, Long> cacheTimes;

    public HttpCache() {
        responses = new ConcurrentHashMap<>();
        cacheTimes = new ConcurrentHashMap<>();
    }

    /**
     * Deletes the time before the response; removeExpired calls it for entries that are stale or
     * have a null time.
     */
    private void removeFromCacheMemory(final Uri uri) {
        if (uri == null) {
            APPLog.W("HttpdCache", "removeFromCacheMemory() | Uri is NULL!");
            return;
        }

        // An empty responses map ends the call here even if cacheTimes still holds the Uri.
        if (this.responses == null || this.responses.size() == 0) return;

        if (this.cacheTimes != null)
            this.cacheTimes.remove(uri);

        if (this.responses != null)
            this.responses.remove(uri);
        APPLog.I("HttpdCache", "removeFromCacheMemory() | Uri: " + uri.toString());
    }

    // Add URI to memory cache
    public boolean addToCacheMemory(final Uri uri, final String response, final Long cacheTime) {

        if (uri == null || cacheTime == null) {
            APPLog.W("HttpdCache", "addToCacheMemory() | Uri or Cache Time is NULL!");
            return false;
        }

        // A response made only of whitespace counts as empty, so "   " is rejected the same way as
        // null.
        if (response == null || response.trim().length() == 0) {
            APPLog.W("HttpdCache", "addToCacheMemory() | Response String is NULL or EMPTY!");
            return false;
        }

        if (this.responses != null) {
            // An existing response is kept: adding the same Uri again with a new body only
            // refreshes its time in cacheTimes.
            if (!this.responses.containsKey(uri))
                this.responses.put(uri, response);
        }

        if (this.cacheTimes != null)
            this.cacheTimes.put(uri, cacheTime);

        APPLog.I("HttpdCache", "addToCacheMemory() | Uri: " + uri.toString() + " CacheTime: " + cacheTime);
        return true;
    }

    public void removeExpired() {
        if (this.responses == null || this.responses.size() == 0) return;

        Set<Map.Entry<Uri, Long>> cacheTimeSet = this.cacheTimes.entrySet();
        if (cacheTimeSet == null || cacheTimeSet.size() == 0) return;

        // Removing entries during this loop is allowed because ConcurrentHashMap iterators are
        // weakly consistent and do not throw ConcurrentModificationException.
        for (Map.Entry<Uri, Long> cacheTimeEntry : cacheTimeSet) {
            Uri entryUri = cacheTimeEntry.getKey();
            if (entryUri == null) continue;

            Long entryCacheTime = cacheTimeEntry.getValue();
            if (entryCacheTime == null) {
                removeFromCacheMemory(entryUri);
                continue;
            }

            // Age in milliseconds; for example, cached at 1,000 and now 61,000 gives 60,000. The
            // entry is removed only if this age is strictly greater than CacheDuration.Long's
            // cache time, so an age exactly equal to it is kept.
            Long cacheDuration = System.currentTimeMillis() - entryCacheTime;
            if (cacheDuration > CacheDuration.Long.getCacheTime()
            ) // Remove from cache
            {
                removeFromCacheMemory(entryUri);
            }
        }
    }

    public void clear() {
        if (this.cacheTimes != null)
            this.cacheTimes.clear();

        if (this.responses != null)
            this.responses.clear();
    }

    public boolean contains(final Uri uri) {
        if (uri == null || this.responses == null || this.responses.size() == 0) return false;

        return this.responses.containsKey(uri);
    }


    /**
     * Cache Time of URI/Response pair
     */
    public Long getCacheTime(final Uri uri) {
        if (uri == null) return null;

        if (this.cacheTimes == null) return null;

        return this.cacheTimes.get(uri);
    }

    /**
     * Returns Cached Response of URI from memory
     *
     * @param uri URI of The Request
     */
    public HttpProtocol.HttpResponse get(final Uri uri) {
        if (uri == null)
            return null;

        if (this.responses == null || this.cacheTimes == null)
            return null;

        // Get Response String from memory
        String response = this.responses.get(uri);
        if (response == null)
            return null;

        // Get CacheTime of Uri
        Long cacheTime = this.cacheTimes.get(uri);
        // Both halves must be present: a response with no recorded time returns null rather than a
        // partial result.
        if (cacheTime == null)
            return null;

        return HttpProtocol.HttpResponse.create(response, cacheTime);
    }
}
