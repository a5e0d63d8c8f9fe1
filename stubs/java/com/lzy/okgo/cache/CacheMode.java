/*
 * Stand-in for OkGo's com.lzy.okgo.cache.CacheMode: how a request may use the response cache. The app hands
 * these to its own request layer (util.okgo), which applies them.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always ask the server; never read or write the cache. */
    NO_CACHE,
    /** Ask the server; read the cached answer only when the request fails. */
    REQUEST_FAILED_READ_CACHE
}
