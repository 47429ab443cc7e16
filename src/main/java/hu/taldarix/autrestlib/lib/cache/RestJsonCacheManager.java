/*
 * Keeps objects in a two-level cache, memory and disk, keyed by a hash of the caller's key name,
 * with one manager for each disk directory. The map finds entries by hashed key, and the queue
 * holds the same entries in the order produced by sorting after each touch. get loads absent
 * content from disk through DiskCacheUtil, and set stores the object, saves it to disk and then
 * trims. checkLimit walks the queue and drops memory content, then disk files, once running size
 * totals pass the two limits. The synchronized members hold the instance's lock while they change
 * the map and queue.
 */
package hu.taldarix.autrestlib.lib.cache;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import hu.taldarix.autrestlib.lib.cache.exception.DiskException;
import hu.taldarix.autrestlib.lib.cache.exception.JsonException;
import hu.taldarix.autrestlib.lib.cache.exception.KeyNotFoundException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class RestJsonCacheManager implements ICacheManager {
    public static final String TAG = "RESTJsonCacheManager";

    /**
     * Keyed by disk directory only, so a later getInstance call for the same directory returns the
     * existing manager and ignores its other arguments.
     */
    static Map<String, RestJsonCacheManager> instanceMap = new HashMap<String, RestJsonCacheManager>();

    /**
     * cache handler
     */
    Map<String, CacheEntry> cache = new HashMap<String, CacheEntry>();
    /**
     * Holds the same entries as the map, and its order decides which entries checkLimit trims
     * first.
     */
    LinkedList<CacheEntry> cacheQueue = new LinkedList<CacheEntry>();
    /**
     * Both limits are compared with running sums of entry sizes in checkLimit.
     */
    int memoryCacheLimit;
    int diskCacheLimit;

    Gson gson;
    DiskCacheUtil diskCacheUtil;

    /**
     * Fills the map and queue from entries already on disk, then trims them to the limits; the
     * lock is taken here because checkLimit is not synchronized itself.
     */
    private RestJsonCacheManager(Context context, Gson gson, String diskCacheDir,
                         int memoryCacheLimit, int diskCacheLimit) {
        this.gson = gson;
        this.memoryCacheLimit = memoryCacheLimit;
        this.diskCacheLimit = diskCacheLimit;
        diskCacheUtil = new DiskCacheUtil(context, gson, diskCacheDir);

        // load cache entries
        diskCacheUtil.refreshCache(cache, cacheQueue);

        synchronized (this) {
            checkLimit();
        }
    }

    public static RestJsonCacheManager getInstance(Context context, Gson gson, String diskCacheDir,
                                           int memoryCacheLimit, int diskCacheLimit) {

        RestJsonCacheManager instance = instanceMap.get(diskCacheDir);
        if (instance == null) {
            instance = new RestJsonCacheManager(context, gson, diskCacheDir, memoryCacheLimit, diskCacheLimit);
            instanceMap.put(diskCacheDir, instance);

        }
        return instance;
    }

    /**
     * get
     */

    @Override
    public synchronized boolean contains(String keyName) {
        // Entries are stored under a hash of the key name, so every lookup hashes first.
        String key = CacheUtil.getHashForKeyName(keyName);
        return containsKey(key);
    }

    public synchronized boolean containsInMemory(String keyName) {
        String key = CacheUtil.getHashForKeyName(keyName);
        // True only when the entry exists and still holds content; an entry trimmed from memory
        // stays listed until it is also dropped from disk.
        return containsKey(key) && cache.get(key).inMemory();
    }

    private boolean containsKey(String key) {
        Log.d(TAG, "  containsKey: " + key);
        return cache.containsKey(key);
    }

    private CacheEntry getCacheEntryForKeyName(String keyName) throws KeyNotFoundException {
        String key = CacheUtil.getHashForKeyName(keyName);
        // Throws when the key is absent, so the call below only fetches the existing entry and
        // never inserts.
        if (!containsKey(key)) {
            throw new KeyNotFoundException("Key: " + key + " (" + keyName + ")");
        }

        return getCacheEntryOrInsertNewForKeyName(keyName);
    }

    private CacheEntry getCacheEntryOrInsertNewForKeyName(String keyName) {
        String key = CacheUtil.getHashForKeyName(keyName);
        if (!containsKey(key)) {
            // A new entry goes into both the map and the end of the queue so the two stay in step;
            // it has no content until set fills it.
            CacheEntry cacheEntry = new CacheEntry(key);
            cache.put(cacheEntry.key, cacheEntry);
            cacheQueue.add(cacheEntry);
        }

        return cache.get(key);
    }

    @Override
    public <T> T get(String keyName, Class<T> type) throws KeyNotFoundException, DiskException, JsonException {
        Log.d(TAG, "get: " + keyName);
        // Null and empty names are rejected before the lock is taken, as KeyNotFoundException.
        if (keyName == null || keyName.length() == 0) {
            throw new KeyNotFoundException("Invalid key");
        }

        synchronized (this) {
            // A missing key throws here instead of creating an entry, unlike set.
            CacheEntry cacheEntry = getCacheEntryForKeyName(keyName);

            if (!cacheEntry.inMemory()) {
                Log.d(TAG, "  Load from disk");
                // Content is read from disk and turned into the given type only when it is not already in
                // memory.
                diskCacheUtil.loadCacheContent(cacheEntry, type);
            }
            // Reading also touches the entry and re-sorts the queue, which changes what the next
            // trim removes.
            touchEntry(cacheEntry);
            // Unchecked cast: memory holds whatever object was last set, whatever type was asked for.
            return (T) cacheEntry.content;
        }
    }

    /**
     * set
     */
    @Override
    public void set(String keyName, Object object) throws KeyNotFoundException, DiskException, JsonException {
        Log.d(TAG, "set: " + keyName);
        if (keyName == null || keyName.length() == 0) {
            throw new KeyNotFoundException("Invalid key");
        }

        synchronized (this) {
            CacheEntry cacheEntry = getCacheEntryOrInsertNewForKeyName(keyName);
            // Content is stored in memory first, and the object's runtime class, not a declared
            // type, is passed when saving.
            cacheEntry.content = object;
            diskCacheUtil.saveCacheContent(cacheEntry, object.getClass());
            touchEntry(cacheEntry);
            // Runs after the touch so trimming uses this entry's new place in the queue; an object
            // large enough to pass a limit there loses its content or is deleted right away.
            checkLimit();
        }
    }

    /**
     * Cache limit
     */
    public void checkLimit() {

        // Walks the queue adding sizes. Entries past memoryCacheLimit lose their memory copy, and
        // entries past diskCacheLimit are also deleted from disk, the queue and the map. With
        // memory limit 100, disk limit 250 and sizes 60, 50, 200, the totals are 60, 110, 310. The
        // second and third lose content, and only the third is deleted.
        long currentSize = 0;
        int memRemoved = 0;
        int diskRemoved = 0;
        Iterator<CacheEntry> it = cacheQueue.iterator();

        debugPrintCacheManager();

        while (it.hasNext()) {
            CacheEntry cacheEntry = it.next();
            long newSize = currentSize + cacheEntry.size;
            if (newSize > memoryCacheLimit) {
                memRemoved++;
                cacheEntry.content = null;
            }
            if (newSize > diskCacheLimit) {
                diskRemoved++;
                diskCacheUtil.deleteCacheFile(cacheEntry);
                it.remove();
                cache.remove(cacheEntry.key);

            }
            // Deleted entries still count toward the total, so once the total passes a limit every
            // later entry is past it too, as long as sizes are not negative.
            currentSize = newSize;

        }
        Log.d(TAG, "CheckLimit: memRemoved: " + memRemoved + ", diskRemoved: " + diskRemoved);
        debugPrintCacheManager();

    }

    private void touchEntry(CacheEntry cacheEntry) {
        cacheEntry.touch();
        // The whole queue is re-sorted on each get and set so its order reflects the updated touch
        // value.
        Collections.sort(cacheQueue);

    }

    /**
     * clear
     */
    public synchronized void clearMemoryCache() {
        // Entries and disk files remain, so a later get reloads content from disk.
        for (CacheEntry cacheEntry : cache.values()) {
            cacheEntry.content = null;
        }

    }

    /**
     * Drops content and disk files, then the entries from the map and the queue.
     */
    public synchronized void clearCache() {
        for (CacheEntry cacheEntry : cache.values()) {
            cacheEntry.content = null;
            diskCacheUtil.deleteCacheFile(cacheEntry);
        }
        cache.clear();
        cacheQueue.clear();
    }

    /**
     * Logs the touch value, key and size of each queued entry, in queue order.
     */
    public void debugPrintCacheManager() {
        Log.d(TAG, "Queue:");
        for (CacheEntry entry : cacheQueue) {
            Log.d(TAG, "  " + entry.touched + " - " + entry.key + " - size: " + entry.size);
        }
    }

}
