/*
 * The contract for a cache that stores and returns named objects, reporting missing keys, disk
 * failures and JSON failures as checked exceptions.
 */
package hu.taldarix.autrestlib.lib.cache;

import hu.taldarix.autrestlib.lib.cache.exception.DiskException;
import hu.taldarix.autrestlib.lib.cache.exception.JsonException;
import hu.taldarix.autrestlib.lib.cache.exception.KeyNotFoundException;

public interface ICacheManager {
    public static final String TAGS_KEYNAME = "TAGS__KEYNAME";

    public <T> T get(String name, Class<T> type) throws KeyNotFoundException, DiskException, JsonException;

    public boolean contains(String name);

    public void set(String name, Object content) throws KeyNotFoundException, DiskException, JsonException;

}
