package com.obbenix.tools;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A simple modal dialog to select an item from a list of items.
 */


public class GbxListDialog extends JDialog implements ActionListener{
	  JLabel dataLabel;
	  JScrollPane sList;
	  JList datalist;
	  JButton okButton, cancelButton;
	  boolean result;
	  String dataItem;
	  /** the index of the selected  list item, or -1 if no item has been selected */
    int selectedIndex = -1;

/**
  * Creates new form GbxListDialog
  */
	public GbxListDialog(String title, String label, String[] list) {
		
  setTitle(title);
  setSize(250,300);
  setResizable(false);
  result = false;
  
  //the root pane of the dialog has: Label, List, Ok, Cancel
  Container content = this.getContentPane();
  content.setLayout(new GridBagLayout());
  GridBagConstraints constraint = new GridBagConstraints();
  constraint.fill = GridBagConstraints.BOTH;
  constraint.weighty = 1.0;
  constraint.gridwidth =  GridBagConstraints.REMAINDER;

  //Type question (label)
  dataLabel = new JLabel(label);
  content.add(dataLabel, constraint);

  //List of items
  datalist = new JList(list);
  // Preselects the first entry so OK always yields an item unless the list is empty, in which case
  // the selected value is null and the index is -1.
  datalist.setSelectedIndex(0);
  datalist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  constraint.weightx = 2.0;
  constraint.weighty = 3.0;
  sList = new JScrollPane(datalist);
  content.add(sList, constraint);

  //Ok and cancel
  constraint.fill = GridBagConstraints.NONE;
  constraint.weighty = 1.0;
  // RELATIVE puts OK next to last in its row, and the following REMAINDER puts Cancel on the same
  // row at its end.
  constraint.gridwidth = GridBagConstraints.RELATIVE;

  okButton = new JButton("OK");
  cancelButton =  new JButton("Cancel");

  okButton.addActionListener(this);
  cancelButton.addActionListener(this);
  content.add(okButton, constraint);
  constraint.gridwidth =  GridBagConstraints.REMAINDER;
  content.add(cancelButton, constraint);
  
  setModal(true);

  JRootPane root = this.getRootPane();
  root.setDefaultButton(okButton);
  // pack() replaces the earlier 250x300 setSize, so the final size comes from the components'
  // preferred sizes.
  this.pack();

  Dimension windowSize = this.getSize();
  Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
  // Centres on the screen, e.g. a 1024-wide screen and a 250-wide dialog give x = 387.
  int x = (screen.width - windowSize.width ) / 2;
  int y = (screen.height - windowSize.height ) / 2;
  this.setLocation(x,y);
  this.setVisible(true);
  }

	public void actionPerformed(ActionEvent actionEvent) {
	  if(actionEvent.getSource() == okButton){
	  result = true;
	  dataItem = (String)datalist.getSelectedValue();
    selectedIndex = datalist.getSelectedIndex();
	  setVisible(false);
	  }else{
	  result = false;
	  dataItem = null;
    selectedIndex = -1;
	  setVisible(false);
	  }
	}
	  
	/**
	 * Returns null after Cancel, and also when OK was pressed with no selection.
	 */
	public String result() { 
  if(result == true){
  	return dataItem;
  } else {
  	return null;
  }
  }

  /**
   * the index of the selected  list item, or -1 if no item has been selected
   */
  public int index() { return selectedIndex; }
}
