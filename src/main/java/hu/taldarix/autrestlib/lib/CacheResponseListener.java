/*
 * An empty abstract ResponseListener base, marked deprecated, that adds no members of its own.
 */
package hu.taldarix.autrestlib.lib;

import hu.taldarix.autrestlib.lib.interfaces.ResponseListener;

@Deprecated
public abstract class CacheResponseListener implements ResponseListener {
}
