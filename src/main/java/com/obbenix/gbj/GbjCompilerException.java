/*
 * Compiler error whose message and error position are read lazily from the server by running code
 * on the first error argument, and only once, since the flag is set either way.
 */
package com.obbenix.gbj;

import com.obbenix.gbjgci.GbjGciException;

public class GbjCompilerException extends GbjException {
	private int errorPos;
	private boolean particularsFetched;

	public GbjCompilerException(GbjSession session,GbjGciException e) {
		super(session,e);
	}
	
	private void getParticulars() {
		// Any runtime failure, including missing args, is swallowed, leaving the GCI message and
		// position 0.
		try {
				message = ((GbjObject)args[0]).
					execute("^(GemStoneError at: System myUserProfile nativeLanguage) at: ((self at: 1) at: 1)").
					stringValue();
				errorPos = ((GbjObject)args[0]).execute("^(self at: 1) at: 2").intValue();
		} catch (RuntimeException ex) {
		} // Swallow the exception
		particularsFetched = true;
	}

	public int errorPosition() {
		if (!particularsFetched) getParticulars();
		return errorPos;
	}
	
	@Override
	public String getMessage() {
		if (!particularsFetched) getParticulars();
		return message;
	}
}
