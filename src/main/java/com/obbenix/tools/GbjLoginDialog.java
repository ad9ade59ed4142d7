/*
 * Builds and shows a modal login form whose fields are prefilled from a GbjParameters object and,
 * when OK is pressed, written back into that same object. The constructor lays out the panels,
 * copies the current parameter values into the widgets, centers the window and shows it; because
 * the dialog is modal, the constructor does not return until the dialog is hidden. actionPerformed
 * handles both buttons, trimming each entry, storing blank user names and passwords as null and a
 * blank service as "gemnetobject", then hiding the dialog. Callers read getDialogResult after
 * construction to learn whether the values were accepted.
 */
package com.obbenix.tools;

import com.obbenix.gbj.GbjParameters;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Keymap;

/**
 * Acts as the listener for its own OK and Cancel buttons and for its own component events.
 */
public class GbjLoginDialog extends JDialog implements ComponentListener, ActionListener
{
	/**
	 * Login Information
	 */

	JLabel gemBrokerLabel;
	JTextField gemBrokerField;
	JLabel gemServerLabel;
	JTextField gemServerField;
	JLabel portBrokerLabel;
	JTextField portBrokerField;
	JLabel gUserLabel;
	JTextField gUserField;
	JLabel gPasswordLabel;
	JPasswordField gPasswordField;
	JLabel gemServiceLabel;
	JTextField gemServiceField;
	JLabel hUserLabel;
	JTextField hUserField;
	JLabel hPasswordLabel;
	JPasswordField hPasswordField;
	JLabel transactionLabel;
	/**
	 * Once transButtons groups these two, at most one can be selected, and Manual starts selected.
	 */
	JRadioButton manualTrans;
	JRadioButton autoTrans;
	JRadioButton format32;
	JRadioButton format641;
	JRadioButton format642;
	ButtonGroup transButtons;
	JLabel timeoutLabel;
	JTextField timeoutField;
	JLabel cTimeoutLabel;
	JTextField cTimeoutField;
	JButton okButton;
	JButton cancelButton;

        JPanel machinePanel;
	JPanel gUserPanel;
        JPanel sUserPanel;
	JPanel transactionPanel;
	JPanel buttonPanel;

        Container content;

	/**
	 * The caller's parameter object, edited in place when OK is pressed; if it is null the
	 * constructor logs it and OK reports an error and closes.
	 */
	GbjParameters loginData;

	/**
	 * Stays false unless OK copies the fields without error; Cancel, the null-parameter path and
	 * closing the window leave or set it false.
	 */
	boolean dialogValue;

	/*
	 * Action mappings 
	 */

	Hashtable actions;

	/*
	 * Logger instance 
	 */

	Logger logger = Logger.getLogger("com.obbenix.tools");


        /**
         * Padding in pixels for the empty borders and the button insets.
         */
        private static int BSIZE = 5;

        /**
         * Preferred height of each label, field and radio row; with EWIDTH as their preferred
         * width, a label and its field make a row 360 pixels wide before padding.
         */
        private static int EHEIGHT = 20;

        private static int EWIDTH = 180;

        /**
         * Preferred size of the OK and Cancel buttons.
         */
        private static int BTN_HEIGHT = 30;

        private static int BTN_WIDTH = 80;

	/**
	 * Blocks in show() until OK or Cancel hides the dialog; sessionParameters is kept as is and
	 * may be null, which leaves every field empty.
	 */
	public GbjLoginDialog(GbjParameters sessionParameters)
	{
	        //Keystrokes for cut, copy, and paste

		Action cutAction 	= new DefaultEditorKit.CutAction();
		Action copyAction 	= new DefaultEditorKit.CopyAction();
		Action pasteAction 	= new DefaultEditorKit.PasteAction();

		KeyStroke localkey;
		Keymap  keymap;

		loginData = sessionParameters;

		dialogValue = false;

                // Only a starting size; pack() later resizes the dialog to fit its contents.
                setSize(250,300);
		setModal(true);
		setTitle("Gemstone Login");

		/*
		 * Create remaining GUI
		 */

		/*
		 * Client Machine Server
		 */
		machinePanel = new JPanel();
		machinePanel.setLayout(new GridLayout(1,1));
		
		Container serverBox = Box.createHorizontalBox();
		gemServerLabel = new JLabel("Gemstone Server");
		gemServerLabel.setPreferredSize( new Dimension(EWIDTH, EHEIGHT) );
		gemServerField = new JTextField();
                gemServerField.setName("GemServer");
		gemServerField.setPreferredSize(new Dimension(EWIDTH, EHEIGHT));
                gemServerLabel.setBorder(new EmptyBorder(BSIZE, BSIZE, BSIZE, BSIZE));
		serverBox.add(gemServerLabel);
		serverBox.add(gemServerField);
		machinePanel.add(serverBox);
		machinePanel.setBorder(new EmptyBorder(BSIZE, BSIZE, BSIZE, BSIZE));
		keymap = gemServerField.getKeymap();
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, pasteAction );
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, cutAction );
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, copyAction );
		

		/*
		 * User Login/Password 
		 */
        
                Container gUserBox = Box.createHorizontalBox();
		gUserPanel = new JPanel();
		// Two rows: Gemstone user name above Gemstone password.
		gUserPanel.setLayout(new GridLayout(2,1));

		gUserLabel = new JLabel("Gemstone User");
                gUserLabel.setPreferredSize( new Dimension(EWIDTH, EHEIGHT) );
        
		gUserBox.add(gUserLabel);
                gUserLabel.setBorder(new EmptyBorder(BSIZE, BSIZE, BSIZE, BSIZE));
		gUserField = new JTextField();
                gUserField.setName("gusername");
		gUserField.setPreferredSize(new Dimension(EWIDTH, EHEIGHT));
		gUserBox.add(gUserField);
		keymap = gUserField.getKeymap();
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, pasteAction );
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, cutAction );
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, copyAction );

		Container gPasswordBox = Box.createHorizontalBox();
		gPasswordLabel = new JLabel("Gemstone Password");
                gPasswordLabel.setBorder(new EmptyBorder(BSIZE, BSIZE, BSIZE, BSIZE));
                gPasswordLabel.setPreferredSize( new Dimension(EWIDTH, EHEIGHT) );

		gPasswordField = new JPasswordField();
                gPasswordField.setName("gpassword");
		gPasswordField.setPreferredSize(new Dimension(EWIDTH, EHEIGHT));

		gPasswordBox.add(gPasswordLabel);
		gPasswordBox.add(gPasswordField);

                gUserPanel.add(gUserBox);
                gUserPanel.add(gPasswordBox);

                gUserPanel.setBorder(new EmptyBorder(BSIZE, BSIZE, BSIZE, BSIZE));

		// The password field gets only the paste binding; no cut or copy shortcut is added for it
		// here.
		keymap = gPasswordField.getKeymap();
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, pasteAction );

		Container serviceBox = Box.createHorizontalBox();
                sUserPanel = new JPanel();
		// Three rows: gem service, host user, host password.
		sUserPanel.setLayout(new GridLayout(3,1));
		gemServiceLabel = new JLabel("Gem Service");
                gemServiceLabel.setPreferredSize( new Dimension(EWIDTH, EHEIGHT) );
		gemServiceField = new JTextField();
                gemServiceField.setName("gService");
		gemServiceField.setPreferredSize(new Dimension(EWIDTH, EHEIGHT));
                gemServiceLabel.setBorder(new EmptyBorder(BSIZE, BSIZE, BSIZE, BSIZE));
		serviceBox.add(gemServiceLabel);
		serviceBox.add(gemServiceField);
		sUserPanel.add(serviceBox);
		keymap = gemServiceField.getKeymap();
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, pasteAction );
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, cutAction );
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, copyAction );

                Container hUserBox = Box.createHorizontalBox();
		hUserLabel = new JLabel("Host User");
                hUserLabel.setPreferredSize( new Dimension(EWIDTH, EHEIGHT) );
                hUserLabel.setBorder(new EmptyBorder(BSIZE, BSIZE, BSIZE, BSIZE));
		hUserField = new JTextField();
                hUserField.setName("huser");
		hUserField.setPreferredSize(new Dimension(EWIDTH, EHEIGHT));
		hUserBox.add(hUserLabel);
		hUserBox.add(hUserField);
		sUserPanel.add(hUserBox);
		keymap = hUserField.getKeymap();
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, pasteAction );
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, cutAction );
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, copyAction );

                Container hPasswordBox = Box.createHorizontalBox();
                hPasswordLabel = new JLabel("Host Password");
                hPasswordLabel.setPreferredSize( new Dimension(EWIDTH, EHEIGHT) );
		hPasswordField = new JPasswordField();
                hPasswordField.setName("hpassword");
                hPasswordField.setPreferredSize(new Dimension(EWIDTH, EHEIGHT));
                hPasswordLabel.setBorder(new EmptyBorder(BSIZE, BSIZE, BSIZE, BSIZE));
                hPasswordBox.add(hPasswordLabel);
                hPasswordBox.add(hPasswordField);
                sUserPanel.add(hPasswordBox);
                sUserPanel.setBorder(new EmptyBorder(BSIZE, BSIZE, BSIZE, BSIZE));
		// As with the Gemstone password, only paste is bound on the host password field.
		keymap = hPasswordField.getKeymap();
		localkey = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
		keymap.addActionForKeyStroke( localkey, pasteAction );

		/*
		 * Transaction Mode
		 */
        
                Container transactionBox = Box.createHorizontalBox();

                transactionPanel = new JPanel();
		transactionPanel.setLayout(new GridLayout(1,1));
		transactionLabel = new JLabel("Transaction Mode");
                transactionLabel.setPreferredSize( new Dimension(EWIDTH, EHEIGHT) );
                transactionLabel.setBorder(new EmptyBorder(BSIZE, BSIZE, BSIZE, BSIZE));
		manualTrans = new JRadioButton("Manual", true);
                // Each button takes half of EWIDTH (90 pixels), so the pair fills the 180-pixel
                // radioPanel and lines up with the text fields above.
                manualTrans.setPreferredSize( new Dimension(EWIDTH/2, EHEIGHT) );
		autoTrans = new JRadioButton("Auto");
                autoTrans.setPreferredSize( new Dimension(EWIDTH/2, EHEIGHT) );
                manualTrans.setName("mtrans");
                autoTrans.setName("atrans");

                transactionBox.add(transactionLabel);
                JPanel radioPanel = new JPanel();

                radioPanel.setLayout(new GridLayout(1,2));
                radioPanel.setPreferredSize( new Dimension(EWIDTH, EHEIGHT) );

                radioPanel.add(manualTrans);
                radioPanel.add(autoTrans);
                // A 10-pixel left padding separates the buttons from the label.
                radioPanel.setBorder(new EmptyBorder(0,BSIZE*2,0,0));
                transactionBox.add(radioPanel);


		// Grouping makes the two choices mutually exclusive, which actionPerformed relies on when
		// it checks Manual first.
		transButtons = new ButtonGroup();
		transButtons.add(manualTrans);
		transButtons.add(autoTrans);
                transactionPanel.add(transactionBox);
                transactionPanel.setBorder(new EmptyBorder(BSIZE, BSIZE, BSIZE, BSIZE));

		/*
		 * Buttons
		 */
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.insets = new Insets(BSIZE,BSIZE,BSIZE,BSIZE);
		okButton = new JButton("OK");
                okButton.setName("ok");
		cancelButton = new JButton("Cancel");
                cancelButton.setName("cancel");
		
		okButton.setPreferredSize(new Dimension(BTN_WIDTH, BTN_HEIGHT));
		cancelButton.setPreferredSize(new Dimension(BTN_WIDTH, BTN_HEIGHT));

		// actionPerformed tells the buttons apart by event source, not by these command strings.
		okButton.setActionCommand("Ok");
		cancelButton.setActionCommand("Cancel");

		buttonPanel.add(okButton, constraint);
		buttonPanel.add(cancelButton, constraint);

		// Both buttons report to this dialog's actionPerformed.
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

                //root pane registration
	        JRootPane root = getRootPane();
                // Pressing Enter in any field triggers OK.
                root.setDefaultButton(okButton);

		/*
		 * Layout the Dialog
		 */
		content = getContentPane();
		// FlowLayout keeps the vertical box at its preferred size and centers it.
		content.setLayout(new FlowLayout());

                // Stacks the sections top to bottom: server, Gemstone login, service and host
                // login, transaction mode, then buttons, with separators between.
                Container dialogBox = Box.createVerticalBox();
                dialogBox.add(machinePanel);
                dialogBox.add(gUserPanel);
                dialogBox.add(new JSeparator());
		dialogBox.add(sUserPanel);
                dialogBox.add(new JSeparator());
		dialogBox.add(transactionPanel);
                dialogBox.add(new JSeparator());
                dialogBox.add(new JSeparator());
                dialogBox.add(buttonPanel);

		content.add( dialogBox );

		// The four ComponentListener callbacks below are empty, so this registration does not
		// change behavior.
		addComponentListener(this);

                /*
                 * Set default values 
		 */
		if ( loginData == null )
		{
			// The fields stay empty and the dialog still opens; pressing OK then shows an error
			// and closes it.
			logger.severe("Invalid GbjParameters - can't be null");
                }
		else 
		{
                        // Copies the current values into the widgets; a null String leaves a text
                        // field empty.
                        gemServerField.setText(loginData.serverName);
			gUserField.setText(loginData.userName);
                        hUserField.setText(loginData.serverOSUserName);
			gPasswordField.setText(loginData.password);
                        hPasswordField.setText(loginData.serverOSPassword);
			gemServiceField.setText(loginData.gemnetName);

			// Any mode other than automatic, including an unrecognized value, shows Manual.
			if (loginData.transactionMode == GbjParameters.AUTOMATIC_TRANSACTIONS)
                        {
                                autoTrans.setSelected(true);
                        }
                        else
                        {
                                manualTrans.setSelected(true);
                        }

                }
                // Sizes the dialog to the preferred sizes of its contents, replacing the earlier
                // 250x300.
                pack();

		/*
		 * Center the dialog window 
		 */
                Dimension windowSize = getSize();
		// For a 1920x1080 screen and a 440x400 dialog this gives x = 740 and y = 340; a dialog
		// larger than the screen gets negative coordinates.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
                int x = (screen.width - windowSize.width)/2;
                int y = (screen.height - windowSize.height)/2;
                setLocation (x, y);
                setResizable(false);
		// Being modal, show() blocks here until actionPerformed calls setVisible(false) or the
		// window is closed.
		show();
	}

	/**
	 * Required by ComponentListener; this and the three handlers below do nothing.
	 */
	public void componentShown(ComponentEvent componentEvent)
	{
	}

	public void componentMoved(ComponentEvent componentEvent)
	{
	}

	public void componentResized(ComponentEvent componentEvent)
	{
	}

	public void componentHidden(ComponentEvent componentEvent)
	{		
	}

	/**
	 * Handles OK and Cancel, told apart by event source; events from any other source are ignored.
	 */
	public void actionPerformed(java.awt.event.ActionEvent actionEvent)
	{
		if (actionEvent.getSource() == okButton)
                {
			if ( loginData  != null )
			{
				try {
					if (gemServerField.getText().trim().length() == 0)
						loginData.serverName = null;
					else
						loginData.serverName  = gemServerField.getText().trim();

					loginData.serverName  = gemServerField.getText().trim();

					// A blank service falls back to "gemnetobject"; a blank Gemstone user, host
					// user or either password is stored as null.
					if (gemServiceField.getText().trim().length() == 0)
						loginData.gemnetName  = "gemnetobject";
					else
						loginData.gemnetName  = gemServiceField.getText().trim();

					// Falls back to manual if neither button is selected, which the button group
					// normally prevents.
					if (manualTrans.isSelected())
					{
						loginData.transactionMode = GbjParameters.MANUAL_TRANSACTIONS;
                                        }
					else
					if (autoTrans.isSelected())
					{
						loginData.transactionMode = GbjParameters.AUTOMATIC_TRANSACTIONS;
                                        }
                                        else {
                                                loginData.transactionMode = GbjParameters.MANUAL_TRANSACTIONS;
                                        }
                                        
					if (gUserField.getText().trim().length() == 0)
						loginData.userName = null;
					else
						loginData.userName = gUserField.getText().trim();

					// getPassword returns a char array, turned into a String here to trim and test
					// it; the stored password is trimmed, so leading and trailing spaces are
					// dropped.
					if (new String(gPasswordField.getPassword()).trim().length() == 0)
						loginData.password = null;
					else
						loginData.password = new String(gPasswordField.getPassword()).trim();

					if (new String(hPasswordField.getPassword()).trim().length() == 0)
						loginData.serverOSPassword = null;
					else
						loginData.serverOSPassword = new String(hPasswordField.getPassword()).trim();

					if (hUserField.getText().trim().length() == 0)
						loginData.serverOSUserName = null;
					else
						loginData.serverOSUserName = hUserField.getText().trim();

					// Set only after every field is copied; hiding the dialog then releases the
					// constructor's blocked show().
					dialogValue = true;
					setVisible(false);
                                }
                                catch (NullPointerException ne)
                                {
                                        // The error is shown and logged but the dialog stays open
                                        // with dialogValue unchanged so the user can retry; fields
                                        // copied before the exception remain in loginData.
                                        JOptionPane warning = new JOptionPane("Error Invalid Login Parameters", JOptionPane.ERROR_MESSAGE);
                                        JDialog dialog = warning.createDialog(this, "Error");
                                        logger.severe("Error Invalid Login Parameters");
                                        logger.severe(ne.toString());
                                        dialog.show();
                                }
				}
			else
                        {
                                // With no parameter object there is nothing to fill, so after the
                                // error message the dialog closes as if cancelled.
                                JOptionPane warning = new JOptionPane("Error Invalid Login Parameters", JOptionPane.ERROR_MESSAGE);
                                JDialog dialog = warning.createDialog(this, "Error");
                                logger.severe("Error Invalid Login Parameters");
                                dialog.show();
			        dialogValue = false;
			        setVisible(false);
                        }
		}
		else
		if (actionEvent.getSource() == cancelButton)
                {	
			// Cancel leaves loginData untouched.
			dialogValue = false;
			setVisible(false);
		}
	}

	/**
	 * Meaningful once the constructor has returned: true only if OK stored the values.
	 */
	public boolean getDialogResult()
	{
		return dialogValue;
        }

}
