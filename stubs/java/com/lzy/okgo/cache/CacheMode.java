// Stand-in for OkGo's CacheMode (com.lzy.net:okgo 2.0, not served): the modes the app sets.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Only the network; nothing is read from or written to the cache. */
    NO_CACHE,
    /** The cached reply first (onCacheSuccess), then the network reply (onSuccess), which is cached. */
    FIRST_CACHE_THEN_REQUEST,
    /** The cached reply if there is one, and no request; else the network reply, which is cached. */
    IF_NONE_CACHE_REQUEST
}
