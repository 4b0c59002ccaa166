/*
 * Stand-in for InMobi's ad SDK config initializer, which no registry serves. Only the member that
 * ConfigCacheValidator calls: there is no ad server here, so the cached config is kept as it is.
 */
package com.inmobi.commons.analytics.androidsdk.impl.config;

public class Initializer {

    public static String getEncodedConfig(String cache) {
        return cache;
    }
}
