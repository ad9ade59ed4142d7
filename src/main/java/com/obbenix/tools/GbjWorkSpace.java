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

   JScrollPane textScrollArea;
   /**
    * Constructs a workspace using launcher
    * on the session.
    * @param session
    * @param launcher
    */
public GbjWorkSpace(GbjSession session, GbjLauncher launcher) {
    this(session);
    this.launcher = launcher;
    // Registration happens after the no-argument constructor has already built and shown the
    // window.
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
    // Without a session the session menu and code-running items stay disabled until a session is
    // set.
    if (session !=null)
	enableUI();
    else
	disableUI();
}
/** Constructs a new workspace.
     */
public GbjWorkSpace() {
    initUI();
    // The window is shown before the session is assigned, so it first appears in its disconnected
    // state.
    displayWindow();   
}
protected void initFileMenu() {
	JMenuItem tmenuitem;
	tmenuitem = new JMenuItem("Open");
	tmenuitem.setName("Open MenuItem");
	fileMenu.add(tmenuitem);
	tmenuitem.addActionListener(this);
	tmenuitem.setActionCommand("Open");
	tmenuitem = new JMenuItem("Save as");
	tmenuitem.setName("Save As MenuItem");
	tmenuitem.setActionCommand("Save As");
	tmenuitem.addActionListener(this);
	fileMenu.add(tmenuitem);
	tmenuitem = new JMenuItem("File In");
	tmenuitem.setName("File In MenuItem");
	tmenuitem.setActionCommand("File In");
	tmenuitem.addActionListener(this);
	fileMenu.add(tmenuitem);
	fileMenu.add(new JSeparator());
	tmenuitem = new JMenuItem("Close");
	tmenuitem.setName("Close MenuItem");
	tmenuitem.setActionCommand("Close");
	tmenuitem.addActionListener(this);
	fileMenu.add(tmenuitem);
}
protected void initHelpMenu() {
    }
/**
 * Defines session menu for WorkSpace
 * window. Overrides superclass definition.
 * 
 */
protected void initSessionMenu() {
    JMenuItem tmenuitem;
    tmenuitem = new JMenuItem("Commit");
    tmenuitem.setName("Commit MenuItem");
    tmenuitem.setActionCommand("Commit");
    tmenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
    tmenuitem.addActionListener(this);
    sessionMenu.add(tmenuitem);
    tmenuitem = new JMenuItem("Begin");
    tmenuitem.setActionCommand("Begin");
    tmenuitem.setName("Begin MenuItem");
    tmenuitem.addActionListener(this);
    sessionMenu.add(tmenuitem);
    tmenuitem = new JMenuItem("Abort");
    tmenuitem.setActionCommand("Abort");
    tmenuitem.setName("Abort MenuItem");
    tmenuitem.addActionListener(this);
    sessionMenu.add(tmenuitem);	
}

/**
 * Overrides superclass definition
 * of initUI. Defines GUI
 * components and behavior for 
 * workspace windows.
 */
protected void initUI() {
    workspace = new JTextArea();
    createActionTable(workspace);
    makeActionPretty();
    // The text area and its action table must exist before the superclass builds menus and popups
    // that refer to them.
    super.initUI();
    statusMessage = new JLabel("Not Connected");
    textScrollArea = new JScrollPane(workspace);
    textScrollArea.setPreferredSize(new Dimension(350,250));
    content.add(textScrollArea,BorderLayout.CENTER);
    statusPanel = new JPanel();
    statusPanel.add(statusMessage);
    content.add(statusPanel,BorderLayout.SOUTH);
    workspace.addMouseListener(this);
    selectedComponent = workspace;
    // updateFont ignores null, so an unset main font keeps the text area default.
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
   // Only items whose action commands match these exact strings are changed; renaming a command in
   // the menus makes it drop out of this switch.
   MenuElement[] menuElements;	
   JMenuItem tempMI;

  // enable the session menu
   sessionMenu.setEnabled(true);
   
    menuElements = stdPopUp.getSubElements();

    int x=	menuElements.length;
    MenuElement temp;
    String actionCommand;
	
	for (int y=0; y<x; y++) {
	   temp=menuElements[y];
           if (temp instanceof JMenuItem) { 
              tempMI = (JMenuItem) temp;
	      if (temp != null) {
		 actionCommand = tempMI.getActionCommand();
		 if (actionCommand != null) {
		 if (actionCommand.equals("File-It In")) {
		       tempMI.setEnabled(true);
		    }
		 else if (actionCommand.equals("Do-It")) {
		       tempMI.setEnabled(true);	  	
		    }
		 else if (actionCommand.equals("Print-It")) {
		       tempMI.setEnabled(true);	
		    }
		 else if (actionCommand.equals("Inspect-It")) {
		       tempMI.setEnabled(true);	  	
		    }
		   
	         }
	     }
	  }
       }  

   x =	fileMenu.getItemCount();
   for (int y=0;y <x; y++) {
       tempMI= fileMenu.getItem(y);
       if (tempMI != null) {
	  actionCommand = tempMI.getActionCommand();
	  // Unlike the other loops this one has no null check on the action command, so a File menu
	  // item without a command would throw here.
	  if (actionCommand.equals("File In")) {
	      tempMI.setEnabled(true);
          }
       }
    }
   x =	editMenu.getItemCount();
   for (int y=0;y <x; y++) {
       tempMI= editMenu.getItem(y);
       if (tempMI != null) {
	  actionCommand = tempMI.getActionCommand();
	  if (actionCommand != null) {
	  if (actionCommand.equals("File-It In")) {
	      tempMI.setEnabled(true);
          }
	  else if (actionCommand.equals("Do-It")) {
	      tempMI.setEnabled(true);
	  }
	  else if (actionCommand.equals("Print-It")) {
	      tempMI.setEnabled(true);
          }
	  else if (actionCommand.equals("Inspect-It")) {
	      tempMI.setEnabled(true);
	  }
	  }
       }
    }	  
    // The status text uses the session's string form.
    statusMessage.setText("Connected: " + session);
}

   /**
    * Disable the UI: the session menu and the
    * code-executing menu items.
    */
   
   protected void disableUI() {
   // Mirror of enableUI; both must list the same commands or an item can be left in the wrong
   // state after a disconnect.
   MenuElement[] menuElements;	
   JMenuItem tempMI;

  // disable the session menu
   sessionMenu.setEnabled(false);
   
    menuElements = stdPopUp.getSubElements();

    int x=	menuElements.length;
    MenuElement temp;
    String actionCommand;
	
	for (int y=0; y<x; y++) {
	   temp=menuElements[y];
           if (temp instanceof JMenuItem) {
              tempMI = (JMenuItem) temp;
	      if (temp != null) {
		 actionCommand = tempMI.getActionCommand();
		 if (actionCommand != null) {
		 if (actionCommand.equals("File-It In")) {
		       tempMI.setEnabled(false);
		    }
		 else if (actionCommand.equals("Do-It")) {
		       tempMI.setEnabled(false);	  	
		    }
		 else if (actionCommand.equals("Print-It")) {
		       tempMI.setEnabled(false);	
		    }
		 else if (actionCommand.equals("Inspect-It")) {
		       tempMI.setEnabled(false);	  	
		    }
		   
	         }
	     }
	  }
       }  

   x =	fileMenu.getItemCount();
   for (int y=0;y <x; y++) {
       tempMI= fileMenu.getItem(y);
       if (tempMI != null) {
	  actionCommand = tempMI.getActionCommand();
	  if (actionCommand.equals("File In")) {
	      tempMI.setEnabled(false);
          }
       }
    }
   x =	editMenu.getItemCount();
   for (int y=0;y <x; y++) {
       tempMI= editMenu.getItem(y);
       if (tempMI != null) {
	  actionCommand = tempMI.getActionCommand();
	  if (actionCommand != null) {
	  if (actionCommand.equals("File-It In")) {
	      tempMI.setEnabled(false);
          }
	  else if (actionCommand.equals("Do-It")) {
	      tempMI.setEnabled(false);
	  }
	  else if (actionCommand.equals("Print-It")) {
	      tempMI.setEnabled(false);
          }
	  else if (actionCommand.equals("Inspect-It")) {
	      tempMI.setEnabled(false);
	  }
	  }
       }
    }	  
    statusMessage.setText("Not Connected");
}



}
