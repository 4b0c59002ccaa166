/*
 * Hands cached configuration text to Initializer.getEncodedConfig and returns that call's result
 * as the validated cache value.
 */
package com.inmobi.commons.analytics.androidsdk.impl.config;

import com.inmobi.commons.cache.CacheController;

final class ConfigCacheValidator implements CacheController.Validator {

    @Override
    public String validate(String cache) {
        return Initializer.getEncodedConfig(cache);
    }

}
