package com.obbenix.gbj;

import com.obbenix.gbjgci.GbjGciException;

/**
 * Exceptions in this category are triggered outside the GemStone kernel.
 */
public class GbjNonKernelException extends GbjException {

    /**
     * Raised for errors that come from outside the GemStone kernel.
     */
    public GbjNonKernelException(GbjSession session, GbjGciException e) {
        super(session, e);
    }
}
