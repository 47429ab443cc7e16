/*
 * One cache item, identified by its key, with an optional backing file, the file's size, a
 * last-touched time and optionally its deserialized content in memory. Entries sort by touch time,
 * newest first, and DiskCacheUtil orders its queue this way.
 */
package hu.taldarix.autrestlib.lib.cache;

import java.io.File;

public class CacheEntry implements Comparable<CacheEntry> {

    String key = null;

    File file = null;

    long size = 0;

    /**
     * The time in milliseconds since the epoch. It is read from the file's modification time or
     * set by touch.
     */
    long touched = 0;

    public Object content = null;

    public CacheEntry(String key) {
        this.key = key;
    }

    /**
     * The key is the filename up to its first dot, and size and touch time come from the file.
     */
    public CacheEntry(File file) {
        this.file = file;
        String filename = file.getName();
        key = CacheUtil.getKeyFromFilename(filename);
        updateEntry();
    }

    public void updateEntry() {
        size = file.length();
        touched = file.lastModified();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(key);
        sb.append(": ");
        if (file != null) {
            sb.append(file.getName());
        } else {
            sb.append("No file!");
        }

        return sb.toString();
    }

    public boolean inMemory() {
        return content != null;
    }

    /**
     * Also sets the file's modification time, so the order survives a reload from disk.
     */
    public void touch() {
        touched = System.currentTimeMillis();
        if (file != null) {
            file.setLastModified(touched);
        }

    }

    /**
     * @see java.lang.Comparable#compareTo(Object)
     */
    @Override
    public int compareTo(CacheEntry another) {
        // The order is reversed by time, so a later touch sorts first. For example, an entry
        // touched at 200 compared with one at 100 gives -1.
        return (touched > another.touched) ? -1 : (touched == another.touched) ? 0 : 1;
    }

}
