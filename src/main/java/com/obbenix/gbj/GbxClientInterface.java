/*
 * Routes a call that arrives at a client forwarder to its receiver. execute first looks for a
 * client adapter: the receiver itself if it is one, otherwise one the session finds. With an
 * adapter, the whole call goes to it. Without one, the selector is cut at its first colon and
 * dispatched by reflection in three steps: exact argument classes, then primitive types, then a
 * fixed set of basic selectors. parameterTypes is shared state that each step overwrites, and
 * exceptions thrown by the invoked method are unwrapped before they are rethrown.
 */
package com.obbenix.gbj;

import com.obbenix.gbjgci.GbjGciInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

/**
 * This is an internal class.
 * This class is used by GemStone/j for propagating a call from a
 * client forwarder to the corresponding call on either a GemStone/Smalltalk
 * object or a Java object.
 */
class GbxClientInterface {

  /**
   * Used only to find a client adapter for receivers that are not adapters themselves.
   */
  GbjSession session;
  Object receiver;
  String selector;
  Object[] args;
  /**
   * Holds the types of the most recent reflective lookup, since each dispatch step rebuilds it.
   */
  Class[] parameterTypes;

  private static Logger log =
          GbjGciInterface.setupLogger(GbxClientInterface.class);

  protected GbxClientInterface(GbjSession session,
                               Object receiver,
                               String selector,
                               Object[] args) {
    this.session = session;
    this.receiver = receiver;
    this.selector = selector;
    this.args = args;
  }

  /**
   * Throws an Error, not an exception, when a basic selector gets the wrong number of arguments.
   */
  private void checkArgs(int expected) {
    if (expected != args.length)
      throw new Error("Unable to dispatch client message.  " +
                      "Expected " + expected +
                      " arguments but received " + args.length);
  }

  /**
   * Keeps the text before the first colon, so "at:put:" becomes "at"; a selector with no colon is
   * returned unchanged.
   */
  private String getSelector(String name) {
    int i = name.indexOf(':');
    if (i == -1) return name;
    return name.substring(0, i);
  }

  /**
   * Maps each boxed wrapper to its primitive type, so an Integer argument gives int.class and can
   * match a method declared with an int parameter; any other object keeps its runtime class, so
   * the argument must not be null.
   */
  private Class getArgClass(Object arg) {
    if (arg instanceof Byte) return Byte.TYPE;
    if (arg instanceof Short) return Short.TYPE;
    if (arg instanceof Integer) return Integer.TYPE;
    if (arg instanceof Character) return Character.TYPE;
    if (arg instanceof Boolean) return Boolean.TYPE;
    if (arg instanceof Long) return Long.TYPE;
    if (arg instanceof Double) return Double.TYPE;
    if (arg instanceof Float) return Float.TYPE;
    return arg.getClass();
  }

  private Object dispatchGemStoneMessage() throws Throwable {
    // Uses exact runtime classes, so an Integer argument only matches an Integer parameter, not
    // int or Number.
    parameterTypes = new Class[args.length];
    for (int i = 0; i < parameterTypes.length; i++) {
      parameterTypes[i] = args[i].getClass();
    }
    try {
      // getDeclaredMethod searches only the receiver's own class, so inherited methods are not
      // found here.
      Method m = receiver.getClass().getDeclaredMethod(selector, parameterTypes);
      return m.invoke(receiver, args);
    }
    catch (NoSuchMethodException ex) {
      // retry with primitive parameter types
      return dispatchPrimitiveGemStoneMessage();
    } catch (InvocationTargetException ex) {
			// Rethrows what the invoked method threw rather than the reflection wrapper around it.
			throw ex.getTargetException();
		}
  }

  private Object dispatchPrimitiveGemStoneMessage() throws Throwable {
    parameterTypes = new Class[args.length];
    for (int i = 0; i < parameterTypes.length; i++) {
      parameterTypes[i] = getArgClass(args[i]);
    }
    try {
      Method m = receiver.getClass().getDeclaredMethod(selector, parameterTypes);
      return m.invoke(receiver, args);
    }
    catch (NoSuchMethodException ex) {
      // When neither the exact nor the primitive lookup matches, only the fixed basic selectors
      // remain.
      return dispatchBasicGemStoneMessage();
		} catch (InvocationTargetException ex) {
			throw ex.getTargetException();
		}
  }

  private Object dispatchBasicGemStoneMessage() {
    // "=" and "==" compare the receiver with the cached value of the argument, which must be a
    // GbjObject; "=" uses equals and "==" uses identity.
    if (selector.equals("=")) {
      checkArgs(1);
      return new Boolean(receiver.equals(((GbjObject)args[0]).cachedValue()));
    } else if (selector.equals("==")) {
      checkArgs(1);
      return new Boolean(receiver == ((GbjObject)args[0]).cachedValue());
    } else if (selector.equals("getClass")) {
      checkArgs(0);
      return receiver.getClass();
    } else if (selector.equals("hashCode")) {
      checkArgs(0);
      return new Integer(receiver.hashCode());
    } else if (selector.equals("toString") ||
               selector.equals("printString")) {
      checkArgs(0);
      return receiver.toString();
    } else {
      // Any other selector ends the dispatch chain with a GbjException naming the receiver and the
      // selector.
      throw new GbjException("Problem using client forwarder " +
                             receiver +
                             " selector " +
                             selector);
    }
  }

    public Object execute() throws Throwable {
    GbjClientAdapter clientAdapter;
    if (receiver instanceof GbjClientAdapter) {
      clientAdapter = (GbjClientAdapter) receiver;
    } else {
      clientAdapter = session.findClientAdapter(receiver);
    }
    Object result;
    if (clientAdapter == null) {
      // Only the reflective path trims the selector; an adapter receives it in full, colons
      // included.
      selector = getSelector(selector);
      result = dispatchGemStoneMessage();
    } else {
      result = clientAdapter.dispatchGemStoneMessage(session,
                                                   receiver,
                                                   selector,
                                                   args);
    }
    return result;
  }
}
