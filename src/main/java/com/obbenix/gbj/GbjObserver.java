package com.obbenix.gbj;

import java.util.Observer;

/**
 * Extends java.util.Observer, so implementors must also provide update(Observable, Object).
 */
public interface GbjObserver extends Observer {

    /**
     Invoked by the observed GbjObservable with the event name and its argument.
    */
    public void update(com.obbenix.gbj.GbjObservable o, String event, Object arg);

}
