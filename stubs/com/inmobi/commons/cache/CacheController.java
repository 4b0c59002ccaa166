/*
 * Stand-in for InMobi's ad SDK (com.inmobi.commons.cache.CacheController), which no registry serves.
 * Only the member that the project calls: the nested Validator interface.
 */
package com.inmobi.commons.cache;

public class CacheController {

    /** Checks a cached config string and gives the one to keep. */
    public interface Validator {
        String validate(String cache);
    }
}
