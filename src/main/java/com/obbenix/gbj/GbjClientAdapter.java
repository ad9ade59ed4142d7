package com.obbenix.gbj;

public interface GbjClientAdapter {
	/**
	 * The no_op argument is passed through without being read here.
	 */
	public Object dispatchGemStoneMessage(GbjSession session,Object no_op,String methodName,Object[] args);
}
