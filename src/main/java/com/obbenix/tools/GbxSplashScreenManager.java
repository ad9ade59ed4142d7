package com.obbenix.tools;

import javax.swing.SwingUtilities;

/**
 * Runs the splash screen for GbjSplashScreen: shows a GbxSplashScreen, displays the queued
 * progress messages one by one, and closes it once initDone has been called and the queue is
 * empty.
 */
class GbxSplashScreenManager implements Runnable {

    /**
     * Set by GbjSplashScreen.initDone.
     */
    volatile boolean done = false;

    GbxSplashScreen splash;

    public void run() {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    splash = new GbxSplashScreen();
                    splash.setVisible(true);
                }
            });
            while (!(done && GbjSplashScreen.done())) {
                final String message = GbjSplashScreen.getActionMessage();
                if (message != null) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            splash.displayMessage(message + "\n");
                        }
                    });
                }
                // Each message stays readable for a moment before the next one.
                Thread.sleep(message == null ? 50 : 300);
            }
            Thread.sleep(300);
        } catch (Exception e) {
            // An interrupted or failed splash screen only ends the splash screen.
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (splash != null)
                    splash.dispose();
            }
        });
    }
}
