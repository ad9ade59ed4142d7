/*
 * Lets the user edit client settings in a modal dialog: verbose flags for client and server,
 * preference checkboxes, tab size, look and feel, and a font whose sample text updates as the
 * lists change. The constructor fills the controls from its arguments, lays them out, centres the
 * dialog and shows it, so the call returns only once the dialog is hidden. OK applies the chosen
 * look and feel through UIManager, then copies every control into private fields and sets result.
 * Cancel only hides the dialog. Callers read resultValue and the getters afterwards.
 */
package com.obbenix.tools;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import com.incors.plaf.kunststoff.KunststoffTheme;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Gbx Settings panel for changing the apperance and preferences for the GemStone
 *  GBJ Launcher.
 */

public class GbxSettingsDialog extends JDialog implements ActionListener, MouseListener, ListSelectionListener{
   JComboBox lookFeelList;
   Container content;
   JList fontlist,fontsize;
   JScrollPane fontScroll, fontSizeScroll;
   JButton okButton, cancelButton;
   JCheckBox verboseClient, verboseServer, wordWrap, savePrefs, autoLogin, savePassword;
   JComboBox tabSize;
   JTextArea fontDisplay;
   JScrollPane textPane;
  
   /**
    * These track the current selections of the two font lists. valueChanged and mouseReleased
    * update them, and OK builds newFont from them.
    */
   private int currentFontSize;
   private String fontName;
   /**
    * Name of the look and feel that was active when the dialog opened; the combo box is reset to
    * it when switching fails.
    */
   private String originalLandF;
   private Font newFont;
   /**
    * result becomes true only when OK's handling finishes without an exception. cVerbose and
    * sVerbose start out as the constructor arguments.
    */
   private boolean result = false, cVerbose, sVerbose;
  /**
   * These five fields are written only by OK, because the constructor's parameters of the same
   * names shadow them. Until then their getters return false or 0.
   */
  private int tabsize;
  private boolean autologin;
  private boolean wrap;
  private boolean saveprefs;
  private boolean savepassword;

	public GbxSettingsDialog(){
	  // Passes no font (so size 12 and the text area's own font are used), every flag false, and
	  // tab size 3.
	  this(null,false, false,false,false,false,3,false);
	}

/**
 *  Creates a new instance of SettingsDialog
 */
	public GbxSettingsDialog(Font currentFont, boolean clientVerbose,
	               boolean serverVerbose, boolean autologin, boolean saveprefs,
	                 boolean wrap, int tabsize, boolean savepassword) {
		super();
    this.cVerbose = clientVerbose;
    this.sVerbose = serverVerbose;
		this.setTitle("GBJ Settings");
		// Modal, so the show at the end of this constructor blocks the caller until OK or Cancel
		// hides the dialog.
		this.setModal(true);
    this.setResizable(false);

   fontDisplay = new JTextArea();
   fontDisplay.setEditable(false);
   textPane = new JScrollPane();
   textPane.setViewportView(fontDisplay);
   fontDisplay.setText("THE QUICK BROWN FOX JUMPED OVER THE SLOW LAZY DOG.\n"+
                       "the quick brown fox jumped over the slow lazy dog.\n"+
                       "1 2 3 4 5 6 7 8 9 0");
	 content = this.getContentPane();
	 content.setLayout(new GridBagLayout());
/**
 *  Look and Feel selection list. Only items that are available on the current platform are shown,
 *  plus Kunststoff.
 *   <p>the four buttons Ok Cancel, Client Verbose, and Server Verbose
 */

		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
	  verboseClient = new JCheckBox("Client");
	  verboseClient.setSelected(clientVerbose);
	  verboseServer = new JCheckBox("Server");
	  verboseServer.setSelected(serverVerbose);

    wordWrap = new JCheckBox("Word Wrap");
    // Entry i holds size i+1, which the constructor and OK use to convert between sizes and
    // indices.
    String[] tabsizes = {"1","2","3","4","5","6","7","8","9","10"};
    tabSize = new JComboBox(tabsizes);

    savePrefs = new JCheckBox("Save Preferences");
    savePrefs.setSelected(saveprefs);
    savePrefs.setToolTipText("Save preferences file when GBJ Launcher shutsdown");

    autoLogin = new JCheckBox("Auto Login");
    autoLogin.setToolTipText("Attempt to automaticly login to server next start-up");
    autoLogin.setSelected(autologin);

    savePassword = new JCheckBox("Save Password");
    savePassword.setToolTipText("Use with caution -saves passwords to preference file in clear text");
    savePassword.setSelected(savepassword);

    // Looks and feels are matched by display name, both here and when OK applies the choice.
    originalLandF = UIManager.getLookAndFeel().getName();
    UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
    this.lookFeelList = new JComboBox();

    boolean kunststoffLoaded = false;
    // Combo index i matches info index i because items are added in this order, and Kunststoff, if
    // it is added, comes after the loop.
    for(int i=0; i<info.length;i++) {
      this.lookFeelList.addItem(info[i].getName());
      if (info[i].getName().equals("Kunststoff")){
        kunststoffLoaded = true;
      }
      if(info[i].getName().equals(originalLandF)) {
        lookFeelList.setSelectedIndex(i);
      }
    }

    // A Kunststoff entry that is not installed is applied by OK through its own branch, not
    // through UIManager's installed list.
    if (!kunststoffLoaded) {
      lookFeelList.addItem("Kunststoff");
    }



/**
 *  Take the current font and show that in the dialog. Also
 *  show the available fonts for selection in a list
 *  JText area displays the selected font and size
 */

		if (currentFont != null){
			this.currentFontSize = currentFont.getSize();
		  this.fontName = currentFont.getFontName();
		}else{
		  this.currentFontSize = 12;
		  this.fontName = this.fontDisplay.getFont().getFontName();
		}
		
		// The TreeSet sorts the names and drops duplicates, so fonts that share a name are listed
		// once.
		Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
	  //sort the array
	  TreeSet sortedNames= new TreeSet();
	  int fontSelected = 0;
	  for(int i =0;i < fonts.length; i++){
		sortedNames.add(fonts[i].getFontName());
	  }
	  Object[] fontNames = sortedNames.toArray();
	  // Setting i to the length ends the loop at the first match. With no match, fontSelected
	  // stays 0.
	  for(int i =0;i < fontNames.length; i++){
		if (fontName.equals(fontNames[i])){
		  //if there is no match then set first (zero) element as selected
		  fontSelected = i;
		  i = fontNames.length;
		}
	  }

	  fontlist = new JList(fontNames);
	  fontlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	  fontlist.setSelectedIndex(fontSelected);
	  fontScroll = new JScrollPane(fontlist);

	  String[] fontSizes = {"8","9","10","12","14","18","24","32"};
	  fontsize = new JList(fontSizes);
	  fontsize.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	  // Sizes are compared as text. 12 matches "12" at index 3, while 11 matches nothing, which
	  // leaves no selection, so the fallback below picks index 2, "10".
	  for(int i =0; i < fontSizes.length; i++){
		if(String.valueOf(currentFontSize).equals(fontSizes[i])){
		  fontsize.setSelectedIndex(i);
		  i = fontSizes.length;
		  }
		}
	  //a size that is not in the list falls back to a default entry
	  if(fontsize.getSelectedIndex() == -1)
	    fontsize.setSelectedIndex(2);

	  fontSizeScroll = new JScrollPane(fontsize);
		// One constraints object is reused and changed between adds. gridwidth REMAINDER gives
		// each titled panel a row of its own.
		GridBagConstraints constraint = new GridBagConstraints();
    constraint.gridwidth = GridBagConstraints.REMAINDER;
    constraint.fill = GridBagConstraints.HORIZONTAL;
    JPanel verbosePane = new JPanel(new GridLayout(1,2));
    verbosePane.setBorder(BorderFactory.createTitledBorder("Verbose"));
    verbosePane.add(verboseClient);
    verbosePane.add(verboseServer);
    this.content.add(verbosePane,constraint);

    constraint.gridwidth = GridBagConstraints.REMAINDER;
    constraint.fill = GridBagConstraints.HORIZONTAL;
    // A two-row grid holding five components, the last being the tab size label with its combo
    // box.
    JPanel prefPane = new JPanel(new GridLayout(2,3));
    prefPane.setBorder(BorderFactory.createTitledBorder("Preferences"));
    prefPane.add(savePrefs);
    prefPane.add(autoLogin);
    prefPane.add(savePassword);
    prefPane.add(wordWrap);
    JPanel tabPanel = new JPanel(new GridLayout(1,2));
    JLabel tabLabel = new JLabel("Tab Size:");
    tabPanel.add(tabLabel);
    tabPanel.add(tabSize);
    prefPane.add(tabPanel);
    this.content.add(prefPane,constraint);

    JPanel lookFeelPanel = new JPanel();
    lookFeelPanel.setBorder(BorderFactory.createTitledBorder("Look and Feel"));
    lookFeelPanel.add(lookFeelList);
    constraint.gridwidth = GridBagConstraints.REMAINDER;
    this.content.add(lookFeelPanel,constraint);

		JPanel fontPanel = new JPanel();
		fontPanel.setBorder(BorderFactory.createTitledBorder("Fonts"));
		fontPanel.setLayout(new GridBagLayout());
		constraint.gridwidth = GridBagConstraints.RELATIVE;
    // gridheight stays 2 for every later add that uses this object, including fontPanel's own add
    // to the content pane.
    constraint.gridheight = 2;
		// The font names and sizes together are as wide as the sample text below them.
		fontScroll.setPreferredSize(new Dimension(205,155));
		fontPanel.add(fontScroll, constraint);
		constraint.gridwidth =  GridBagConstraints.REMAINDER;
		fontSizeScroll.setPreferredSize(new Dimension(80,155));
		fontPanel.add(fontSizeScroll, constraint);
		textPane.setPreferredSize(new Dimension(285,100));
		fontPanel.add(textPane, constraint);
		this.content.add(fontPanel,constraint);

		JPanel buttonPanel = new JPanel();
  	buttonPanel.setLayout(new FlowLayout());
  	buttonPanel.add(okButton);
  	buttonPanel.add(cancelButton);
	  // Added without constraints, so the layout uses default GridBagConstraints for the button
	  // row.
	  this.content.add(buttonPanel);

	  /**MouseListeners are needed to tell if the user clicked on the scrolltext list item*/
	  this.fontlist.addMouseListener(this);
	  this.fontsize.addMouseListener(this);
	  // Registered after the initial selections above, so those setSelectedIndex calls do not
	  // reach valueChanged.
	  this.fontlist.addListSelectionListener(this);
	  this.fontsize.addListSelectionListener(this);
	  okButton.addActionListener(this);
	  cancelButton.addActionListener(this);
	  // Reads the fields back from the lists so they match what is shown. With size 11 this gives
	  // 10, and an unknown font name gives the first sorted name.
	  currentFontSize = Integer.parseInt((String)(this.fontsize.getSelectedValue()));
		fontName = (String)(this.fontlist.getSelectedValue());
	  this.fontDisplay.setFont(new Font(fontName, Font.PLAIN, currentFontSize));
    this.autoLogin.setSelected(autologin);
    this.savePrefs.setSelected(saveprefs);
    this.wordWrap.setSelected(wrap);
    // tabsize must be 1 to 10. A value of 0 gives index -1, which clears the selection and makes
    // OK store 0; any other value outside the range makes JComboBox throw
    // IllegalArgumentException.
    this.tabSize.setSelectedIndex(tabsize-1);

	  JRootPane root = this.getRootPane();
	  root.setDefaultButton(okButton);
	  this.pack();
	  Dimension windowSize = this.getSize();
	  Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	  int x = (screen.width - windowSize.width ) / 2;
	  int y = (screen.height - windowSize.height ) / 2;
	  this.setLocation(x,y);
	  // Blocks here while the dialog is modal and visible.
	  this.show();
  } //constructor

  /**
   * OK builds newFont first, then applies the look and feel. Only if that succeeds does it hide
   * the dialog and copy the controls. Any exception leaves the dialog open and result unchanged,
   * with newFont already replaced.
   */
  public void actionPerformed(ActionEvent actionEvent) {
	  if(actionEvent.getSource() == okButton){
	  	  try{
	  	  // The chosen font is taken from the fields that follow the lists' selection.
	  	  this.newFont = new Font(fontName, Font.PLAIN, currentFontSize);
		  
		  UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
      String lfName = (String)lookFeelList.getSelectedItem();
      if (lfName != null){
         for(int i=0; i<info.length;i++) {
            if(lfName.equals(info[i].getName())) {
              UIManager.setLookAndFeel(info[i].getClassName());
              i = info.length;
            }
         }
		  		  
  		 // Kunststoff is created and themed directly. When it is also installed, the loop above
  		 // has just set it by class name, and it is set again here.
  		 if (lfName.equals("Kunststoff")){
			KunststoffLookAndFeel kunststoff = new KunststoffLookAndFeel();
			KunststoffLookAndFeel.setCurrentTheme(new KunststoffTheme());
			UIManager.setLookAndFeel(kunststoff);
		  }
      }
	  setVisible(false);
	  //get results
	  this.cVerbose = this.verboseClient.isSelected();
	  this.sVerbose = this.verboseServer.isSelected();
    this.autologin = this.autoLogin.isSelected();
    this.saveprefs = this.savePrefs.isSelected();
    this.savepassword = this.savePassword.isSelected();
    // Converts the index back to a size: index 2 gives 3.
    this.tabsize = this.tabSize.getSelectedIndex()+1;
    this.wrap = this.wordWrap.isSelected();
		this.result = true;
  	  } catch(UnsupportedLookAndFeelException e){
  	  	JOptionPane.showMessageDialog(this,"Look and feel not supported on this platform.","Error",JOptionPane.ERROR_MESSAGE);
  		  for(int i = 0; i<lookFeelList.getItemCount();i++){
  		  	if (this.originalLandF.equals(lookFeelList.getItemAt(i))){
  		  		
  		  	lookFeelList.setSelectedIndex(i);
  		  	}
  		  }
  		  
  	  	} catch (NullPointerException e){
  	  	JOptionPane.showMessageDialog(this, "Unknow Error - Contact technical support","Error",JOptionPane.ERROR_MESSAGE);
  	  	e.printStackTrace();
  	  	} catch(Exception e){
  	  	JOptionPane.showMessageDialog(this, "Unknow Error - Contact technical support","Error",JOptionPane.ERROR_MESSAGE);
  	  	e.printStackTrace();
  	  	}
	  }else if (actionEvent.getSource() == cancelButton){
		  // Cancel leaves every other stored field as it was. getFontUpdate returns whatever an
		  // earlier OK attempt built, or null.
		  this.setVisible(false);
		  result = false;
	  }
  }

  public boolean resultValue(){
  return this.result;
  }
  /**
   * Null until OK is pressed. An OK whose look-and-feel change failed also sets it, so check
   * resultValue first.
   */
  public Font getFontUpdate(){
    return this.newFont;
  }
  	public boolean getClientVerbose(){
  		return this.cVerbose;
  	}
	public boolean getServerVerbose(){
  		return this.sVerbose;
  	}
  public int getTabSize(){return tabsize;}
  public boolean getWordWrap(){return wrap;}
  public boolean getPref(){return saveprefs;}
  public boolean getAutoLogin(){return autologin;}
  public void mouseExited(MouseEvent e){;}
  /**
   * Repaints the sample text on release; valueChanged follows every selection change, keyboard
   * ones too.
   */
  public void mouseReleased(MouseEvent mouseEvent) {
	  // Uses the size kept in the field, so clicking a font name keeps the chosen size.
	  if(mouseEvent.getSource() == fontlist){
		fontName = (String)((JList)mouseEvent.getSource()).getSelectedValue();
		fontDisplay.setFont(new Font(fontName, Font.PLAIN, currentFontSize));

  	  }
	  if(mouseEvent.getSource() == fontsize){
		currentFontSize = Integer.parseInt((String)((JList)mouseEvent.getSource()).getSelectedValue());
		fontDisplay.setFont(new Font(fontName, Font.PLAIN, currentFontSize));
  	  }
  } //mouseReleased
  /**
   * Reads both lists on every change, so a change in either list refreshes the sample with the
   * other list's current selection.
   */
  public void valueChanged(ListSelectionEvent e) {
	fontName = (String)fontlist.getSelectedValue();
	currentFontSize = Integer.parseInt((String)fontsize.getSelectedValue());
	fontDisplay.setFont(new Font(fontName, Font.PLAIN, currentFontSize));
  }
  public void mousePressed(MouseEvent m){;}
  public void mouseClicked(MouseEvent m){;}
  public void mouseEntered(MouseEvent m){;}
  public boolean getSavePassword(){return savepassword;}

} //GbxSettingsDialog
