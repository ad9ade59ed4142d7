package com.obbenix.gbj;

public interface GbjClientAdapter {
	/**
	 * The receiver is the client object that the server's message was sent to.
	 */
	public Object dispatchGemStoneMessage(GbjSession session,Object receiver,String methodName,Object[] args);
}
