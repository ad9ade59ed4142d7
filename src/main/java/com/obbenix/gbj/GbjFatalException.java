package com.obbenix.gbj;

import com.obbenix.gbjgci.GbjGciException;

/**
 * Exceptions in this category indicate a serious problem with your GemStone
 * installation. If you encounter a fatal error, contact your GemStone system administrator.
 */
public class GbjFatalException extends GbjException {

    /**
     * Leaves message and number at their defaults, without a session or server error.
     */
    protected GbjFatalException() {
    }

    public GbjFatalException(GbjSession session, GbjGciException e) {
        super(session, e);
    }
}
