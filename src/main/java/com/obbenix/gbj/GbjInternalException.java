package com.obbenix.gbj;

import com.obbenix.gbjgci.GbjGciException;

/**
 * Exceptions in this category indicate that GemStone has encountered a condition which really should not be possible.
 */
public class GbjInternalException extends GbjException {

    /**
     * Raised for errors numbered in the 5000 range.
     */
    public GbjInternalException(GbjSession session, GbjGciException e) {
        super(session, e);
    }
}
