package com.obbenix.tools;

import java.util.LinkedList;

/**
 *  GbjSplashScreen: Class for adding a splash screen to a GBJ application.
 *  Call GbjSplashScreen.getInstance() to show it, GbjSplashScreen.initDone()
 *  to let it disappear, and GbjSplashScreen.addActionMessage(String) to
 *  queue progress messages for display.
 */
public class GbjSplashScreen {
    
    // Convenience members
    static GbxSplashScreenManager manager; 
    static LinkedList messages;
    static GbjSplashScreen splashscreen;
   
    /**
    * GbjSplashScreen: Private constructor to enforce the singleton
    */
    private GbjSplashScreen() {
	// The message queue must exist before the manager thread starts, because the thread may read
	// it at once.
	messages = new LinkedList();
	manager = new GbxSplashScreenManager();
	new Thread( manager ).start();
			
    }


    /**
    * Return the Singleton instance of the GbjSplashScreen for use.
    * Creates the object if it doesn't exist.
    */
    public static GbjSplashScreen getInstance() {
        // The check is not synchronized, so two threads calling this together could each create a
        // screen and a thread.
        if( splashscreen == null ) {
            splashscreen = new GbjSplashScreen();
            return splashscreen;
        }
       return splashscreen;
    }



    /**
    * addActionMessage: Appends a message to the end of the queue
    */
    synchronized public static void addActionMessage(String message) {
		messages.addLast(message);
    }


    /**
    * getActionMessage: Returns a single message from the head of the queue
    */
    synchronized public static String getActionMessage() {
	if (messages.size() > 0) {
	    return (String)messages.removeFirst();
	} else {
	    return null;
	}
    }


    /**
    * initDone: Sets the boolean for the manager to know if it is time to disappear
    */
    synchronized static public void initDone() {
        // Only sets the flag; queued messages still decide through done() when the queue is empty.
        manager.done = true;
    }


    /**
    * done: Returns true when no messages are left in the queue
    */
    synchronized static public boolean done() {
	// True means the queue is empty, not that initDone was called.
	if (messages.size() > 0) {
	    return false;
	} else {
            return true;
	}
    }
    
}
