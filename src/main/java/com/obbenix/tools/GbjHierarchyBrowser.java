/*
 * Shows one class's hierarchy in a browser window, with the selected class's protocols and methods
 * beside it and source text below. The constructor stores the session and launcher before building
 * the widgets in initUI. myClass must be set through myClass_ before getClassList, defaultTitle or
 * displayWindow run, because each of them dereferences it. The class list is filled from
 * classHierarchyHoldersFor_ on myClass's proxy. After a class definition is accepted, that class
 * is reselected, and the hierarchy is rebased on it when it is not in the current list.
 */
package com.obbenix.tools;

import com.obbenix.gbj.GbjObject;
import com.obbenix.gbj.GbjSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

/**
 * <code>GbjHierarchyBrowser</code> is the GemBuilder for Java 
 * class hierarchy "tree" browser.
 *
 * See the {@link GbjBrowser} class for additional information.
 * 
 */
public class GbjHierarchyBrowser extends GbjBrowser {

/**
 * The class that defines the hierarchy of classes displayed
 * in this browser instance.
 */
	GbxClassHolder myClass;

/**
 * Constructor taking the current session and launcher, the main browser
 * for this GemBuilder instance.
 */
	public GbjHierarchyBrowser(GbjSession aSession, GbjLauncher aLauncher) {
		super();
		// These fields are assigned before initUI is called, so the session and launcher are
		// already set when the widgets are built.
		session = aSession;
		launcher = aLauncher;
		initUI();
	}

	protected void initUI() {
		setTitle("GBJ Class Browser");	
		
	// setup menu bar
		workspace = new JTextArea();
		createActionTable(workspace);
        makeActionPretty();
 		initMenuBar();

	    initPopupMenu();
	    this.setJMenuBar(menuBar);
 	    
		setSize(400, 300);
	 // setup content pane	
		content = getContentPane();
		content.setLayout(new BorderLayout());
		addWindowListener(this);
		
	// Setup the panes 
		methods = new JList();
		methods.addListSelectionListener(this);
		methods.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		classes = new JList();
		classes.addListSelectionListener(this);
		classes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    protocol = new JList();
		protocol.addListSelectionListener(this);
		protocol.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		symbolDictionaries = new JList();
				
		sScroll = new JScrollPane(workspace);
	  	pScroll = new JScrollPane(protocol);
	    pScroll.setViewportView(protocol);
			
		mScroll = new JScrollPane(methods);
		mScroll.setViewportView(methods);
			
		cScroll = new JScrollPane(classes);
	    cScroll.setViewportView(classes);

		// Both radio buttons belong to one ButtonGroup, so only one of Instance and Class can be
		// selected at a time.
		instOrClass = new ButtonGroup();
		instanceRB = new JRadioButton("Instance");
		classRB = new JRadioButton("Class");
		instOrClass.add(instanceRB);
		instOrClass.add(classRB);
 		
	// Add the JPanel
		buttonPanel = new JPanel();
		buttonPanel.setLayout( new GridBagLayout() );				
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.fill = GridBagConstraints.BOTH;
		constraint.weighty = 1;
		constraint.weightx = 1;
		// The class list takes a full row with weight 1, so it receives all extra height in the
		// left panel.
		constraint.gridwidth = GridBagConstraints.REMAINDER;
		buttonPanel.add(cScroll, constraint);		

		constraint.weighty = 0; 
		// RELATIVE and then REMAINDER put Instance and Class side by side on one row, and weighty
		// 0 keeps that row from stretching.
		constraint.gridwidth = GridBagConstraints.RELATIVE;
		buttonPanel.add(instanceRB,constraint);
		constraint.gridwidth = GridBagConstraints.REMAINDER;
		buttonPanel.add(classRB,constraint);
     
		JSplitPane s1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, buttonPanel,pScroll);
		s1.setDividerSize(4);
		s1.setDividerLocation(0.5);
		s1.setResizeWeight(.5);
		JSplitPane s2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, s1, mScroll);
		s2.setDividerSize(4);
		s2.setDividerLocation(0.5);
		// A resize weight of .66 gives two thirds of any added width to the class and protocol
		// side and one third to the method list.
		s2.setResizeWeight(.66);

		JSplitPane s3 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, s2, sScroll);
		s3.setDividerSize(4);
		s3.setDividerLocation(.25);
		// In the vertical split, the lists get a quarter of any added height and the source pane
		// gets the rest.
		s3.setResizeWeight(.25);
	  
			
		content.add(s3, BorderLayout.CENTER);
	
		if (mainFont != null) {
			updateFont(mainFont);
		}
		updateTabSize(tabsize);
	    updateWordWrap(wrap);
	    
	// Setup the List sizes.
		FontMetrics fontMetrics = this.getFontMetrics(classes.getFont());
		int height  = fontMetrics.getHeight();
		
		// Every list height is derived from this value. With a 15-pixel font line it becomes 60,
		// so the class list is 60 pixels high, methods 120, protocols 90 and the source pane 150.
		height *= 4;
		
		cScroll.setPreferredSize(new Dimension(200, height));
		mScroll.setPreferredSize(new Dimension(200,(2*height)));
		pScroll.setPreferredSize(new Dimension(200, (int)(1.5*height)));

		classes.addMouseListener(this);
		protocol.addMouseListener(this);
		methods.addMouseListener(this);
		workspace.addMouseListener(this);

		instanceRB.setActionCommand("Instance");
		classRB.setActionCommand("Class");
		instanceRB.setSelected(true);
		instanceRB.addActionListener(this);
		classRB.addActionListener(this);
		
		classes.setSelectedIndex(0);
		
		sScroll.setPreferredSize(new Dimension(400,(int)(2.5*height)));
		
		initPopupMenu();
		initOtherPopups();
		
		classes.addFocusListener(this);
		methods.addFocusListener(this);
		protocol.addFocusListener(this);

		selectedComponent = workspace;
	}

/**
 * Sets the class whose hierarchy is shown.
 */
	void myClass_(GbxClassHolder aClass) {
		myClass = aClass;
		}

	GbxClassHolder myClass() {
		return myClass;
	}

	GbxClassHolder[] getClassList() {
		// This throws if myClass_ has not been called, since myClass is dereferenced directly.
		return classHierarchyHoldersFor_(myClass.proxy());
	}

	void reinitialize() { 
		resetClassListSelecting_(selectedClass());
	}

	GbxDictionaryHolder selectedDictionaryForClass_(GbjObject aClass) {
		return dictionaryForClass_(aClass);
	}

	String text() {
		return textForClassOrMethod();
	}

	void postAcceptForClass_(GbxClassHolder aClass) {
		resetClassListSelecting_(aClass);
		// A new version of the class is outside the old version's hierarchy: show its own.
		if (selectedClass() == null) {
			myClass_(aClass);
			// The list is rebuilt a second time so that it uses the new root's hierarchy, and
			// aClass can then be found and selected in it.
			resetClassListSelecting_(aClass);
		}
	}

	boolean acceptText(String newText) { 
		return acceptClassOrMethodText(newText);
	}

	void postRemoveClass() {
		this.resetClass();
	}
	
	void postMoveClass() {
		this.resetClass();
	}

	String defaultTitle() {
		return 	"GBJ Hierarchy Browser: "+myClass().name();
	}

	protected void displayWindow() {
		// This method dereferences launcher without a null check, so the browser needs a launcher
		// before it is shown.
		this.setWindowID(launcher.getGlobalWindowID());
		this.setTitle(defaultTitle());
		launcher.registerWindow(this);
		launcher.addWindowMenu(this);
		super.displayWindow();
	}

	protected void addCustomMenus() {
		addClassMenu();
		addProtocolMenu();
		addMethodMenu(); 
	}


} // end class
