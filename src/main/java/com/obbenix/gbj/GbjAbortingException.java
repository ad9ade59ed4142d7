/*
 * Carries a GCI error and its session, built by GbjException's constructor.
 */
package com.obbenix.gbj;

import com.obbenix.gbjgci.GbjGciException;

public class GbjAbortingException extends GbjException {
	public GbjAbortingException(GbjSession session,GbjGciException e) {
		super(session, e);
	}
}
