/*
 * Wraps a GCI error and its session through GbjException's constructor.
 */
package com.obbenix.gbj;

import com.obbenix.gbjgci.GbjGciException;

public class GbjEventException extends GbjException {
	public GbjEventException(GbjSession session, GbjGciException e) {
		super(session,e);
	}
}
