package com.obbenix.tools;

import javax.swing.JMenuItem;

/**
 * The menu item wrapper for the window menu. The windowID identifies
 * the window the item stands for.
 */
public class GbxWindowMenuItem extends JMenuItem {

  /**
   * Always overwritten by the constructor; the 0 default is never seen through getWindowID.
   */
  private int windowID = 0;
  
  public GbxWindowMenuItem (int windID, String title) {
    super(title);
    windowID = windID;
  }
  
  /**
   * Package-private, so only window-menu code in this package reads the id to find the window the
   * item was chosen for.
   */
  int getWindowID() {
    return windowID;
  }
}
