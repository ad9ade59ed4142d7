package com.obbenix.gbj;

import com.obbenix.gbjgci.GbjGciException;

/**
 A subclass of GbjException. See class GbjException for details.
*/
public class GbjRuntimeException extends GbjException {


    /**
     * Protected, so only subclasses and this package can create an instance with no session.
     */
    protected GbjRuntimeException() { super(); }


    public GbjRuntimeException(GbjSession s, GbjGciException e) {
        super(s, e);
    }


}
