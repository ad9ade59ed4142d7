/*
 * Runs a background thread that polls one session for signals until it disconnects or is asked to
 * stop. The constructor configures logging and starts the thread itself. Each loop calls
 * checkForSignals, sleeps for the session's pollInterval, then rechecks the session id. stopPoller
 * sets a flag and blocks until run clears the running flag.
 */
package com.obbenix.gbj;

import com.obbenix.gbjgci.GbjGciException;
import com.obbenix.gbjgci.GbjGciPreferences;
import com.obbenix.gbjgci.GbjGciSession;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GbjPoller extends Thread {

    private static Logger log;


    public GbjSession session;

    private volatile boolean connected;

    private volatile boolean running;
    private volatile boolean stopRequested;

    
    public GbjPoller(GbjSession s) {

        //Override root handler
        log = Logger.getLogger(GbjGciSession.class.getName());

        // The level is also applied to every root handler, so it affects all output routed through
        // them in the process.
        Level logLevel = GbjGciPreferences.logLevel(GbjPoller.class.getSimpleName());
        log.setLevel(logLevel);
        
        Handler[] handlers = Logger.getLogger("").getHandlers();
        
        for (int i = 0; i < handlers.length; i++)
            handlers[i].setLevel(logLevel);

        session = s;
        connected = true;

        running = true;
        stopRequested = false;

        // Starts the thread last, so the volatile flags and the session are set before run reads
        // them.
        this.start();

    }


    /**
     * Waits for run to finish, so a stop can take up to one pollInterval plus the current signal
     * check; interrupts during the 2 ms sleeps are ignored.
     */
    public synchronized void stopPoller() {

        // Mark that the polling thread should stop
        stopRequested = true;

        // Wait for the thread to complete.
        while (running) {
        
            try {
            
                Thread.sleep(2);
            
            }
            
            catch (InterruptedException e) {};
                
        }

    }


    @Override
    public void run() {

        log.fine("GbjPoller thread is running!");

        while (connected && !stopRequested) {
        
            try {
                
                session.checkForSignals(true);                   

            }

            catch (GbjGciException e) {
            
                System.out.println("[GBJPOLL]: Unexpected GbjGciException " + e.number);
                e.printStackTrace();
            
            }

            catch (GbjException e) {
            
                System.out.println("[GBJPOLL]: GbjException " + e.number);
                e.printStackTrace();
            
            }

            catch(NullPointerException e) {
            
                // A NullPointerException is taken as a lost session and ends the loop; other
                // exceptions are printed and polling continues.
                connected = false;
            
            }

            catch(Throwable e) {
                
                System.out.println("[GBJPOLL] Unknown error " + e);
                e.printStackTrace();
            
            }

            finally {
            
                if (connected) {
                    
                    try {

                        Thread.sleep(session.pollInterval);
                    
                    }
                    
                    catch (InterruptedException e){};

                    // A session id of zero or below ends polling after this sleep.
                    connected = (session.getSessionId() > 0);
                
                }
            
            }
            
        }

        running = false;
        log.fine("GbjPoller thread is stopping!");

    }

}
