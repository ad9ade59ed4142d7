/*
 * Tells the user in a modal dialog that a commit failed, and offers Ok to dismiss it or Report to
 * open an inspector on the transaction conflicts. The constructor builds the dialog, centres it
 * and shows it, so the call returns only after a button has closed it. Both buttons hide and
 * dispose the dialog. Report first asks the launcher's server support for the conflicts object and
 * opens a GbjInspector on it, using the launcher's session.
 */
package com.obbenix.tools;

import com.obbenix.gbj.GbjObject;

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

/**
Reports that the commit failed and allows to inspect conflicts
*/

public class GbxReportDialog extends JDialog implements ActionListener{

JButton reportButton, okButton;
JLabel report;
String value = "\nThe commit failed. \nUse the \"Report\" button to inspect transaction conflicts\n";
GbjLauncher launcher;


public GbxReportDialog(GbjLauncher launcher){
	this.setModal(true);
	this.launcher = launcher;
	Container content = this.getContentPane();
	reportButton = new JButton("Report");
	reportButton.addActionListener(this);

	okButton = new JButton("Ok");
	okButton.addActionListener(this);

	report = new JLabel(value);
	content.setLayout(new GridBagLayout());
	GridBagConstraints constraint = new GridBagConstraints();
	constraint.fill = GridBagConstraints.BOTH;
	constraint.gridwidth =  GridBagConstraints.REMAINDER;
	content.add(report, constraint);

	// Ok and Report share the row under the message, with Ok first and Report ending the row.
	constraint.gridwidth = GridBagConstraints.RELATIVE;
	constraint.weightx = 1.0;
	content.add(okButton, constraint);
	constraint.gridwidth =  GridBagConstraints.REMAINDER;
	content.add(reportButton, constraint);

	//pack dialog and display
	this.pack();
	Dimension windowSize = this.getSize();
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	int x = (screen.width - windowSize.width ) / 2;
	int y = (screen.height - windowSize.height ) / 2;
	this.setLocation(x,y);
	// Because the dialog was made modal first, this call blocks the caller until a button hides
	// the dialog.
	this.setVisible(true);

}

  /*
   * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
   */
  public void actionPerformed(ActionEvent actionEvent) {
  	if(actionEvent.getSource() == reportButton){
  		GbjObject conflicts = launcher.serverSupport().transactionConflicts();
  		new GbjInspector(conflicts, "Transaction Conflicts", launcher.session(), launcher);
  		this.setModal(false);
  		this.setVisible(false);
  		this.dispose();
  	}else if (actionEvent.getSource() == okButton) {
  		this.setModal(false);
  		this.setVisible(false);
  		this.dispose();
    }
  }
  
}
