package com.obbenix.tools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Simple class that invokes a reflected
 * method on a receiver with the given arguments.
 */

public class GbxAdaptor {
    public void invokeMethod(Method aMethod,Object aReceiver,Object[] args) throws InvocationTargetException, IllegalAccessException {
	// The return value of the call is discarded; exceptions from the invoked method come out
	// wrapped in InvocationTargetException.
	aMethod.invoke(aReceiver,args);
    }

}
