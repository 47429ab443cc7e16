/*
 * Stores cache entries as JSON files named key + ".cache" in one directory, using Gson through
 * RestSerializationHelper. refreshCache rebuilds a caller-owned map and queue from the files on
 * disk. loadCacheContent and saveCacheContent move one entry's content between memory and its
 * file. getCacheFile ties each entry to its file, so saving an entry without a file creates one
 * that a later refresh maps back to the same key.
 */
package hu.taldarix.autrestlib.lib.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import hu.taldarix.autrestlib.lib.cache.exception.DiskException;
import hu.taldarix.autrestlib.lib.cache.exception.JsonException;
import hu.taldarix.autrestlib.lib.serialization.RestSerializationHelper;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

public class DiskCacheUtil {

    public static final String TAG = "DiskCacheUtil";

    private static final int CACHE_BUFFER_SIZE = 4096;

    protected File cacheDir;

    protected Gson gson;

    /**
     * Uses the external cache dir when external storage is mounted, otherwise the internal one,
     * and creates the named subdirectory there.
     */
    public DiskCacheUtil(Context context, Gson gson, String cacheDirName) {
        Log.d(TAG, "DiskCache (dir: " + cacheDirName + ")");

        this.gson = gson;

        File mainCacheDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mainCacheDir = context.getExternalCacheDir();
        } else {
            mainCacheDir = context.getCacheDir();
        }

        cacheDir = new File(mainCacheDir, cacheDirName);
        Log.d(TAG, "CacheDir: " + cacheDir.getPath());

        Log.d(TAG, "isDirectory: " + cacheDir.isDirectory());
        // mkdirs returns false when the directory already exists, so the isDirectory check keeps
        // an existing directory from being treated as an error.
        if (!cacheDir.mkdirs() && (!cacheDir.isDirectory())) {
            Log.d(TAG, "Cache Dir error!");
            throw new RuntimeException("Cache dir error?");
        }
        Log.d(TAG, "CacheDir: " + cacheDir.getPath());
    }

    /**
     * An existing key only has its size and time refreshed. A new key goes into both the map and
     * the queue, which keeps the two in step.
     */
    private void refreshCacheEntry(Map<String, CacheEntry> cache, LinkedList<CacheEntry> cacheQueue, File file) {
        String key = CacheUtil.getKeyFromFilename(file.getName());
        if (cache.containsKey(key)) {
            CacheEntry cacheEntry = cache.get(key);
            cacheEntry.updateEntry();
        } else {
            CacheEntry cacheEntry = new CacheEntry(file);
            cache.put(cacheEntry.key, cacheEntry);
            cacheQueue.add(cacheEntry);
        }
    }

    /**
     * Reloads the map and the queue from the ".cache" files on disk, then sorts the queue with the
     * newest first.
     */
    protected void refreshCache(Map<String, CacheEntry> cache, LinkedList<CacheEntry> cacheQueue) {
        Log.d(TAG, "  refreshCache");

        // Both collections are cleared first, so entries whose files are gone do not survive the
        // refresh.
        cache.clear();
        cacheQueue.clear();

        // TODO error handling
        File[] files = cacheDir.listFiles();
        for (File file : files) {
            if (CacheUtil.isCacheFile(file.getName())) {
                refreshCacheEntry(cache, cacheQueue, file);
            }
        }

        Log.d(TAG, "    refreshCache END: " + cache.size());

        Collections.sort(cacheQueue);
    }

    /**
     * Reads the whole file, then deserializes it into cacheEntry.content as the given type. A read
     * failure becomes a DiskException and a parse failure a JsonException. In either case content
     * is not changed.
     */
    public <T> void loadCacheContent(CacheEntry cacheEntry, Class<T> type) throws DiskException, JsonException {
        // load disk content
        Log.d(TAG, "  loadCacheContent: " + cacheEntry.key + " (" + type.getName() + ")");

        String cacheContent;

        // read disk content string
        try {
            FileInputStream inputStream = new FileInputStream(cacheEntry.file);

            byte[] buffer = new byte[CACHE_BUFFER_SIZE];
            int nRead;
            // collect raw bytes so multi-byte characters are not split at buffer boundaries
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            while ((nRead = inputStream.read(buffer, 0, CACHE_BUFFER_SIZE)) != -1) {
                bytes.write(buffer, 0, nRead);
            }
            inputStream.close();

            // The bytes are decoded only after all of them are read, using the platform default
            // charset.
            cacheContent = bytes.toString();

            Log.d(TAG, "    get result: " + cacheContent);
        } catch (Exception ex) {
            throw new DiskException(ex);
        }

        // deserialize
        try {
            cacheEntry.content = RestSerializationHelper.fromJson(gson, cacheContent, type);
        } catch (Exception ex) {
            throw new JsonException(ex);
        }
    }


    /**
     * Lazily gives the entry the file key + ".cache" in the cache dir. getKeyFromFilename maps
     * that name back to the key, as long as the key has no dot.
     */
    protected File getCacheFile(CacheEntry cacheEntry) {

        if (cacheEntry.file == null) {
            cacheEntry.file = new File(cacheDir, cacheEntry.key + ".cache");
        }

        return cacheEntry.file;
    }


    /**
     * The content is serialized before the file is opened, so a JsonException leaves the existing
     * file untouched. FileWriter then overwrites the file from the start.
     */
    public void saveCacheContent(CacheEntry cacheEntry, Class type) throws JsonException, DiskException {
        // disk save
        Log.d(TAG, "  set: " + cacheEntry.key);

        String contentStr;

        try {
            contentStr = RestSerializationHelper.toJson(gson, cacheEntry.content, type);
        } catch (Exception ex) {
            Log.d(TAG, "saveCacheContent exception");
            ex.printStackTrace();
            throw new JsonException("", ex);
        }

        File file = getCacheFile(cacheEntry);

        try {
            // use buffering
            BufferedWriter output = new BufferedWriter(new FileWriter(file), CACHE_BUFFER_SIZE);

            try {
                output.write(contentStr);
            } finally {
                // closing the BufferedWriter flushes and closes the underlying FileWriter
                output.close();
            }
        } catch (IOException ex) {
            Log.d(TAG, "saveCacheContent exception");
            ex.printStackTrace();
            throw new DiskException("saveCacheContent exception", ex);
        } finally {
            Log.d(TAG, "saveToCache END");
        }

        // Only the size is updated here; the touch time is left as it was.
        cacheEntry.size = file.length();
    }


    /**
     * The delete result is ignored. Clearing file makes a later getCacheFile build the path again
     * from the key.
     */
    public void deleteCacheFile(CacheEntry cacheEntry) {
        File file = getCacheFile(cacheEntry);
        file.delete();
        cacheEntry.file = null;
    }

}
