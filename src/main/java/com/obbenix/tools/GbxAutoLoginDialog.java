/*
 * Shows a modal dialog that collects a GemStone password and a host password, then hides itself
 * when OK or Cancel is pressed. Because the dialog is modal, show() in the constructor blocks
 * until actionPerformed hides it. When construction returns, the caller can read getOK() and, if
 * it is true, the two password strings.
 */
package com.obbenix.tools;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;

/**
 *   GbxAutoLoginDialog creates a dialog allowing you to put in a Gemstone password
    for auto login.

Host password - password for host system to log in with.

Gemstone password - password for Gemstone system to log in with.

OK - Stores the entered passwords.

Cancel - Closes the dialog without storing the passwords.
   
 */
public
class GbxAutoLoginDialog extends JDialog implements ActionListener {

   JButton okButton;
   JButton cancelButton;
   String hostPassword_Str;
   String gemstonePassword_Str;
   JPasswordField hostPassword;
   JPasswordField gemstonePassword;
   /**
    * Stays false unless OK is pressed, including when the title bar's close box is used, which
    * hides a JDialog by default.
    */
   boolean ok = false;

public
GbxAutoLoginDialog() {
    super();
    setModal(true);
    setResizable(false);
    setTitle("Auto Login");
    Container content = getContentPane();
    hostPassword = new JPasswordField();
    hostPassword.setPreferredSize(new Dimension(200,25));
    gemstonePassword = new JPasswordField();
    gemstonePassword.setPreferredSize(new Dimension(200,25));
    okButton = new JButton("OK");
    cancelButton = new JButton("Cancel");    
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    // This size is replaced by pack() below, which sizes the dialog to its components' preferred
    // sizes.
    setSize(300,200);

    GridBagConstraints constraint = new GridBagConstraints();
    constraint.insets = new Insets(2,2,2,2);
    content.setLayout(new GridBagLayout());
    constraint.fill = GridBagConstraints.NONE;
    constraint.weightx = 1.0;
    // Each row is a right-anchored label followed by a left-anchored field whose gridwidth
    // REMAINDER ends the row; the button panel then takes a full row of its own.
    constraint.anchor = GridBagConstraints.EAST;
    content.add(new JLabel("Gemstone Password:"),constraint);
    constraint.gridwidth = GridBagConstraints.REMAINDER;
    constraint.anchor = GridBagConstraints.WEST;
    content.add(gemstonePassword,constraint);
    constraint.anchor = GridBagConstraints.EAST;
    constraint.gridwidth = GridBagConstraints.RELATIVE;
    content.add(new JLabel("Host Password:"),constraint);
    constraint.anchor = GridBagConstraints.WEST;
    constraint.gridwidth = GridBagConstraints.REMAINDER;
    content.add(hostPassword,constraint);
    constraint.gridwidth = GridBagConstraints.RELATIVE;
    constraint.weightx = 0.0;
    JPanel buttonPanel = new JPanel(new FlowLayout());
    okButton.setPreferredSize(new Dimension(100,25));
    buttonPanel.add(okButton);
    cancelButton.setPreferredSize(new Dimension(100,25));
    constraint.gridwidth = GridBagConstraints.REMAINDER;
    buttonPanel.add(cancelButton);
    constraint.fill = GridBagConstraints.HORIZONTAL;
    content.add(buttonPanel,constraint);
    JRootPane root = getRootPane();
    // Pressing Enter in either password field triggers OK.
    root.setDefaultButton(okButton);
    
    pack();
    
    Dimension windowSize = getSize();
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

    // Centers the packed dialog, e.g. a 1920 by 1080 screen and a 300 by 120 dialog give a
    // position of 810, 480.
    int x = (screen.width - windowSize.width) / 2;
    int y = (screen.height - windowSize.height) / 2;

    setLocation(x,y);
    show();
}


public void actionPerformed(ActionEvent actionEvent) {
    if (actionEvent.getSource() == okButton) {
	    // getPassword returns a char array, which is turned into a String here; the fields are
	    // read only on OK, so after Cancel the getters return null.
	    hostPassword_Str = String.valueOf(hostPassword.getPassword());
            gemstonePassword_Str = String.valueOf(gemstonePassword.getPassword());
	    ok = true;
    } else if (actionEvent.getSource() == cancelButton) {
	    ok = false;
    } 			
    // Hiding the dialog ends the modal show() call in the constructor, whichever button was
    // pressed.
    setVisible(false);
}	


public boolean getOK() {
    return ok;
}

public String getHostPassword() {
    return hostPassword_Str;
}

public String getGemstonePassword() {
    return gemstonePassword_Str;
}

}

// End of GbxAutoLoginDialog.java
