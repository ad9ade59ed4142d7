package com.obbenix.gbj;

/**
 An interface implemented by classes in which local objects can register interest.
*/
public interface GbjObservable {


    /**
     Causes the passed observer to be associated with the object
    */
    public void addObserver(GbjObserver o);

    
    /**
     Causes the observer to be no longer associated with the object
    */
    public void removeObserver(GbjObserver o);

    
    /**
     Notifies the associated observers of the event, passing 'arg' along.
    */
    public void notifyObservers(String event, Object arg);

}
