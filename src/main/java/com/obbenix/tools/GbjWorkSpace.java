/*
 * Builds a text workspace window whose session menu and code-running menu items are switched on or
 * off by whether a session is given. The constructors chain from the launcher form to the session
 * form to the no-argument form. So the UI is built and the window displayed first, then the
 * session is stored and the UI enabled or disabled, and the launcher is registered last. enableUI
 * and disableUI walk the standard popup, the file menu and the edit menu, match items by action
 * command, and then set the status label to match.
 */
package com.obbenix.tools;

import com.obbenix.gbj.GbjSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

/** 
  GbjWorkSpace is the user interface to workspace windows.
  The GbjWorkSpace tool provides Doits, Print Its, and Inspect Its  which will be
  sent to the text tool  selected by the user.

The mouse click popup has Do It, Inspect It, and Print It options.
 @see GbjLauncher
 */
public class GbjWorkSpace extends GbxTool {

   /**
    * Scroll pane around the workspace text area, given a preferred size of 350 by 250 in initUI.
    */
   JScrollPane textScrollArea;
   /**
    * Constructs a workspace using launcher
    * on the session.
    * @param session
    * @param launcher
    */
public GbjWorkSpace(GbjSession session, GbjLauncher launcher) {
    // Runs the session constructor first, so by the time the launcher is stored and this window
    // registered, the window has already been built, displayed and enabled or disabled.
    this(session);
    this.launcher = launcher;
    launcher.registerWindow(this);
}
/**
 * Constructs a workspace associated with
 * session.
 * @param session
 */
public GbjWorkSpace(GbjSession session) {
    this();
    this.session = session;
    // A null session leaves the session menu and the Do-It, Print-It, Inspect-It, File-It In and
    // File In items disabled, with the status reading Not Connected.
    if (session !=null)
	enableUI();
    else
	disableUI();
}
/** Constructs a new workspace.
     */
public GbjWorkSpace() {
    // initUI must come before displayWindow so the window is shown with its components in place;
    // session and launcher are still unset at this point.
    initUI();
    displayWindow();   
}
/**
 * Every item gets an action command because enableUI and disableUI match on it, and they compare
 * the file menu's commands without a null check; File In is the only item here that they toggle.
 */
protected void initFileMenu() {
	JMenuItem item;
	item = new JMenuItem("Open");
	item.setName("Open MenuItem");
	fileMenu.add(item);
	item.addActionListener(this);
	item.setActionCommand("Open");
	item = new JMenuItem("Save as");
	item.setName("Save As MenuItem");
	item.setActionCommand("Save As");
	item.addActionListener(this);
	fileMenu.add(item);
	item = new JMenuItem("File In");
	item.setName("File In MenuItem");
	item.setActionCommand("File In");
	item.addActionListener(this);
	fileMenu.add(item);
	fileMenu.add(new JSeparator());
	item = new JMenuItem("Close");
	item.setName("Close MenuItem");
	item.setActionCommand("Close");
	item.addActionListener(this);
	fileMenu.add(item);
}
protected void initHelpMenu() {
    }
/**
 * Defines session menu for WorkSpace
 * window. Overrides superclass definition.
 * 
 */
protected void initSessionMenu() {
    JMenuItem item;
    item = new JMenuItem("Commit");
    item.setName("Commit MenuItem");
    item.setActionCommand("Commit");
    // Commit is bound to Ctrl+Shift+S.
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
    item.addActionListener(this);
    sessionMenu.add(item);
    item = new JMenuItem("Begin");
    item.setActionCommand("Begin");
    item.setName("Begin MenuItem");
    item.addActionListener(this);
    sessionMenu.add(item);
    item = new JMenuItem("Abort");
    item.setActionCommand("Abort");
    item.setName("Abort MenuItem");
    item.addActionListener(this);
    sessionMenu.add(item);	
}

/**
 * Overrides superclass definition
 * of initUI. Defines GUI
 * components and behavior for 
 * workspace windows.
 */
protected void initUI() {
    // The text area and its action table exist before super.initUI() runs, and the content pane is
    // filled only after it, with the scroll area in the center and the status panel below.
    workspace = new JTextArea();
    createActionTable(workspace);
    makeActionPretty();
    super.initUI();
    // Starts as Not Connected; the constructors then call enableUI or disableUI, which overwrite
    // it.
    statusMessage = new JLabel("Not Connected");
    textScrollArea = new JScrollPane(workspace);
    textScrollArea.setPreferredSize(new Dimension(350,250));
    content.add(textScrollArea,BorderLayout.CENTER);
    statusPanel = new JPanel();
    statusPanel.add(statusMessage);
    content.add(statusPanel,BorderLayout.SOUTH);
    workspace.addMouseListener(this);
    selectedComponent = workspace;
    // mainFont may be null, in which case updateFont keeps the text area's current font.
    updateFont(mainFont);
    updateTabSize(tabsize);
    updateWordWrap(wrap);
    // set name.
    setName("Workspace Window");
}

public void updateFont(Font font){
   if (font != null) {
      workspace.setFont(font);
   }
}  

/**
 * Enable the UI: the session menu and the
 * code-executing menu items.
 */

protected void enableUI() {
   MenuElement[] menuElements;	
   JMenuItem item;

  // enable the session menu
   sessionMenu.setEnabled(true);
   
    // The popup's sub-elements need not all be menu items, so only JMenuItem instances are checked
    // against the four action commands.
    menuElements = stdPopUp.getSubElements();

    int count=	menuElements.length;
    MenuElement element;
    String actionCommand;
	
	for (int i=0; i<count; i++) {
	   element=menuElements[i];
           if (element instanceof JMenuItem) { 
              item = (JMenuItem) element;
	      if (element != null) {
		 actionCommand = item.getActionCommand();
		 if (actionCommand != null) {
		 if (actionCommand.equals("File-It In")) {
		       item.setEnabled(true);
		    }
		 else if (actionCommand.equals("Do-It")) {
		       item.setEnabled(true);	  	
		    }
		 else if (actionCommand.equals("Print-It")) {
		       item.setEnabled(true);	
		    }
		 else if (actionCommand.equals("Inspect-It")) {
		       item.setEnabled(true);	  	
		    }
		   
	         }
	     }
	  }
       }  

   // JMenu.getItem returns null for entries that are not menu items, such as the separator added
   // in initFileMenu, so those are skipped.
   count =	fileMenu.getItemCount();
   for (int i=0;i <count; i++) {
       item= fileMenu.getItem(i);
       if (item != null) {
	  actionCommand = item.getActionCommand();
	  if (actionCommand.equals("File In")) {
	      item.setEnabled(true);
          }
       }
    }
   count =	editMenu.getItemCount();
   for (int i=0;i <count; i++) {
       item= editMenu.getItem(i);
       if (item != null) {
	  actionCommand = item.getActionCommand();
	  if (actionCommand != null) {
	  if (actionCommand.equals("File-It In")) {
	      item.setEnabled(true);
          }
	  else if (actionCommand.equals("Do-It")) {
	      item.setEnabled(true);
	  }
	  else if (actionCommand.equals("Print-It")) {
	      item.setEnabled(true);
          }
	  else if (actionCommand.equals("Inspect-It")) {
	      item.setEnabled(true);
	  }
	  }
       }
    }	  
    // The label shows the session's string form after the prefix, for example Connected: followed
    // by session.toString().
    statusMessage.setText("Connected: " + session);
}

   /**
    * Disable the UI: the session menu and the
    * code-executing menu items.
    */
   
   protected void disableUI() {
   MenuElement[] menuElements;	
   JMenuItem item;

  // disable the session menu
   sessionMenu.setEnabled(false);
   
    // Mirrors enableUI step for step with false, so an item toggled by one method has to be added
    // to both.
    menuElements = stdPopUp.getSubElements();

    int count=	menuElements.length;
    MenuElement element;
    String actionCommand;
	
	for (int i=0; i<count; i++) {
	   element=menuElements[i];
           if (element instanceof JMenuItem) {
              item = (JMenuItem) element;
	      if (element != null) {
		 actionCommand = item.getActionCommand();
		 if (actionCommand != null) {
		 if (actionCommand.equals("File-It In")) {
		       item.setEnabled(false);
		    }
		 else if (actionCommand.equals("Do-It")) {
		       item.setEnabled(false);	  	
		    }
		 else if (actionCommand.equals("Print-It")) {
		       item.setEnabled(false);	
		    }
		 else if (actionCommand.equals("Inspect-It")) {
		       item.setEnabled(false);	  	
		    }
		   
	         }
	     }
	  }
       }  

   count =	fileMenu.getItemCount();
   for (int i=0;i <count; i++) {
       item= fileMenu.getItem(i);
       if (item != null) {
	  actionCommand = item.getActionCommand();
	  if (actionCommand.equals("File In")) {
	      item.setEnabled(false);
          }
       }
    }
   count =	editMenu.getItemCount();
   for (int i=0;i <count; i++) {
       item= editMenu.getItem(i);
       if (item != null) {
	  actionCommand = item.getActionCommand();
	  if (actionCommand != null) {
	  if (actionCommand.equals("File-It In")) {
	      item.setEnabled(false);
          }
	  else if (actionCommand.equals("Do-It")) {
	      item.setEnabled(false);
	  }
	  else if (actionCommand.equals("Print-It")) {
	      item.setEnabled(false);
          }
	  else if (actionCommand.equals("Inspect-It")) {
	      item.setEnabled(false);
	  }
	  }
       }
    }	  
    // Restores the text that initUI set.
    statusMessage.setText("Not Connected");
}



}
