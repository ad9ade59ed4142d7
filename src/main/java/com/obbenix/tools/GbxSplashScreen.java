/*
 * Shows an undecorated 300 by 300 window centred on the screen, with a logo above a scrolling text
 * area for status messages and a wait cursor over both. The constructor only builds and positions
 * the window and does not show it. displayMessage appends text exactly as given and moves the
 * caret to the end, so the newest message scrolls into view.
 */
package com.obbenix.tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;

class GbxSplashScreen extends JWindow{
	JTextArea textMessages;

 	public GbxSplashScreen(){
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int x = (int)(dim.getWidth()-300)/2;
		int y = (int)(dim.getHeight()-300)/2;
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Color color = new Color(160, 78, 195);
		GbxImagePanel logo = new GbxImagePanel();
		logo.setPreferredSize(new Dimension(100,50));
		// The logo panel turns these bytes into an image only when it first asks for one, on its
		// first paint.
		logo.bytes(GbxGifs.logoBytes);
		
		textMessages = new JTextArea();
		textMessages.setBackground(color);
		textMessages.setEditable(false);
		textMessages.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		JScrollPane spane = new JScrollPane(textMessages);
		
		Container con = this.getContentPane();
		con.setLayout(new BorderLayout());
		con.add(logo,BorderLayout.NORTH);
		con.add(spane,BorderLayout.CENTER);
		
		this.setBackground(color);
		this.setLocation(x,y);
		this.setSize(300,300);

	}
	
	public void displayMessage(String message){
		textMessages.append(message);
		int pos = textMessages.getDocument().getLength();
		textMessages.setCaretPosition(pos);
	}
	
}
