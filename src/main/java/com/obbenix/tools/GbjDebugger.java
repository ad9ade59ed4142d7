package com.obbenix.tools;

import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjGemStoneErrors;
import com.obbenix.gbj.GbjObject;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

/**
 * <code>GbjDebugger</code> is a Gbj debugger.
 *
 * You can invoke the debugger on most any Smalltalk GemStone/S error.
 */
public class GbjDebugger extends GbjMethodListBrowser {

/**
 * The GemStone error 
 */
	GbjException exception;
/**
 * GemStone process being debugged.
 */
	GbjObject gsProcess;
/**
 * Inspector 
 */
	GbjInspectorPanel contextInspector;
/**
 * Inspector 
 */
	GbjInspectorPanel receiverInspector;
/**
 * Maximum number of stack levels fetched
 */
	int maxLevels;
/**
 * If the source of the debugger was from a IDE tool. 
 */
	GbxTool sourceTool;
	
/**
 * Inspect the result of the continueProcess
 */
 	boolean inspectResult = false;
/**
 * Print the result in the source tool
 */
 	boolean printResult = false;
	
/**
 * Button 
 */
	JButton stepOverButton;
/**
 * Button 
 */
	JButton stepIntoButton;
/**
 * Button 
 */
	JButton continueButton;
/**
 * Button 
 */
	JButton trimStackButton;	
/**
 * Panel 
 */
	JPanel buttonPanel;
/**
 * Panel 
 */
	JPanel methodsPanel;
/**
 * Menu 
 */
	JMenu processMenu;
/**
 * Menu
 */
	JMenu receiverMenu;
/**
 * Menu
 */
	JMenu contextMenu;
/**
 * Debugger split pane: context/receiver
 */
 	JSplitPane inspectPanel;
/**
 * Debugger split pane: activations methods
 */
 	JSplitPane codePanel;

private Logger logger;  
/*
* used when not called from the GUI
*/
private CountDownLatch finishedCounter; 

// ======= Interface Functions ===============

	/**
 	 * Updates the receiver.
 	 */
	protected void update() {
		resetFields();
	}

/**
 * Sets the method code and the appropriate receiver and context 
 * inspectors to the ones indicated by <code>aMethod</code>.
 */
	void method_(GbxMethodHolder aMethodHolder) {
		super.method_(aMethodHolder);
		resetInspectors();
	}		

	void inspectContextSelection() {
		contextInspector.inspectField();
	}

	void inspectReceiverSelection() {
		receiverInspector.inspectField();
	}

/**
	<code>moreStack</code> 
	Doubles the number of stack levels shown.
 */
	public void moreStack() {
		// There is no upper bound; starting from 100 the limit goes 200, 400, 800, and every call
		// fetches that many levels from the server again.
		maxLevels*=2;  // just show as many as they like, may be expensive
		resetFields();
	}

/**
 * Reset the stack so that the message ends with the receiver corresponding to the selected index
 */
	public void trimStack() {
		if (selectedMethod()==null) {
			JOptionPane.showMessageDialog(this, "There is no method selected", "Trim Stack", JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			// The server's frame levels are one based while list indexes are zero based, so
			// selected index 0 is level 1, the top of the stack.
			serverSupport().trimStackOf_toLevel_(gsProcess, methods.getSelectedIndex()+1);
		} catch (GbjException exc) {
			this.processError_(exc);
		}
		// The stack is refetched even when trimming failed, so the list always shows the process
		// as the server now holds it.
		this.resetFields();
		methods.setSelectedIndex(0);
		methodSelected();
	}
/**
 * Steps into the process
 */
	public void stepInto() {
		try {
			if (processFinished_(serverSupport().stepIntoInProcess_(gsProcess)))
				return;
		} catch (GbjException anException) {
			// Error 6002 during a step is handled by resuming the process that the exception
			// carries rather than reporting it; any other error goes to processError_. Either way
			// the stack is then refetched.
			if (anException.number==GbjGemStoneErrors.RT_ERR_STEP) {
				serverSupport().continueProcess_(anException.process, getSession());
			} else {
				processError_(anException);
			}
		}
		resetFields();
	    methods.setSelectedIndex(0);
		methodSelected();
	}

/**
 * Answers whether a step ran the process to completion. A different object coming back means it
 * did and this is its result, which is processed before the debugger closes; the same process
 * object means it stopped again and the debugger stays open.
 */
	boolean processFinished_(GbjObject aGemStoneProcess) {
		if (aGemStoneProcess.equals(gsProcess))
			return false;
		processResult_ (aGemStoneProcess);
		this.closeWindow();
		return true;
	}

/**
 * <p>stepOver - steps over the selected frame.</p>  
 *
 * <p>If the process finishes, its result is processed and the debugger closes.</p>
 */
	public void stepOver() {
		
		try {
			if (processFinished_(
				serverSupport().stepOverInProcess_inFrame_(gsProcess, methods.getSelectedIndex()+1)))
				return;
		} catch (GbjException anException) {
			processError_(anException);
		}
		resetFields();
	    methods.setSelectedIndex(0);
		methodSelected();
	}

/**
 * Set the text of the split pane and select the error, if it is in this image.
 */
	void resetText() {
	    String source = text();
		workspace.setText(source);
		// select the error that caused the problem
		if (selectedMethod() != null) {
			int start = selectedObject().textPosition;
			int stop = selectedObject().endPoint;
			// An end point before the start means there is no position to highlight, so the
			// selection is left alone.
			if (stop >= start) {
				workspace.requestFocus();
				// The activation's text positions are one based and the end is inclusive; e.g.
				// textPosition 5 and endPoint 9 become select(4, 9), the characters at Java
				// indexes 4 to 8.
				workspace.select(start - 1, stop); // string values are 1 based
			}				
		} else {
			// With no frame selected and no method text, the exception message is shown so the
			// pane is never blank.
			if (source.length() == 0) {
				workspace.setText(exception.message);
			}
		}
	}		

/**
 * Fills in the fields of the debugger.
 */
	void resetFields() {
		methodList = this.getFieldList();
		updateListWidget_withObjects_(methods, methodList);
		selectTopOfStack();
	}

/**
 * Inspects or prints the result of the finished process.
 */
	public void processResult_(GbjObject result) {
		if (inspectResult) {
			new GbjInspector(result, null, session(), launcher);
		} else {
			if (printResult && sourceTool != null) {
				sourceTool.printResult(serverSupport().printStringFor_(result));
			}
		}
	}

// ======= Support Functions ===============

/**
 * Returns the activation holders of the debugged process, or an empty
 * array when there is no exception.
 */
 	GbxActivationHolder[] getFieldList() {
		// Without an exception there is no process to walk, so the list is empty and no server
		// call is made.
		return exception == null ? 
			new GbxActivationHolder[0] :
		 	activationHoldersFor_maxLevels_(gsProcess, maxLevels);
	}


// ======= Constructors and Initialization ===============

/**
 * <code>GbjDebugger</code> constructors.
 */
	public GbjDebugger() {
		super();
	}
	
/**
 * <code>GbjDebugger</code> constructor; returns only after the debugger window is closed.
 */
	public GbjDebugger(GbjException anException) {
		super(); 
		System.out.println("GBJ Debugger A  "+anException);
		// Passing false makes initializeFrom block until the window closes, so this constructor
		// returns only after the debugger is dismissed.
		initializeFrom(anException, false);
	}

	GbjDebugger(GbjException anException, GbjLauncher aLauncher, boolean print, boolean inspect) {
		this(anException, aLauncher, print, inspect, null);
	}

/**
 * Used from a GemStone tool, which receives the printed result and any further errors.
 */
	GbjDebugger(GbjException anException, GbjLauncher aLauncher, boolean print, boolean inspect, GbxTool aTool) {
		super(); 
		this.logger = Logger.getLogger("com.obbenix.tools");
		this.sourceTool = aTool;
		this.inspectResult = inspect;
		this.printResult = print;
		launcher = aLauncher;
		this.logger.info("GBJ Debugger ");
		this.logger.info(""+anException);
		System.out.println("GBJ Debugger B  "+anException);
		
		// Passing true means the caller is GUI code, so initializeFrom returns as soon as the
		// window is shown instead of waiting.
		initializeFrom(anException, true); 
	}

	GbjDebugger(GbjException anException, GbjLauncher aLauncher) {
		super(); 
		this.logger = Logger.getLogger("com.obbenix.tools");
		this.logger.info("GBJ Debugger ");
		this.logger.info(""+anException);
		launcher = aLauncher;
		System.out.println("GBJ Debugger C "+anException);
		
		initializeFrom(anException, true);
	}

/**
 * Inspect the selected activation holder with the selected context and receivers.
 */
	void resetInspectors() {
		if (selectedMethod() != null) {
				receiverInspector.inspect_(selectedObject().receiver);
				contextInspector.inspect_(selectedObject().argsAndTempNames, selectedObject().argsAndTemps);
		} else {
			receiverInspector.inspect_(null);
			contextInspector.inspect_(null, null);
		}	
	}

/**
 * return the selected object as an activation holder
 */
	GbxActivationHolder selectedObject() {
		return (GbxActivationHolder) selectedMethod();
	}

	/**
	 * The list is refreshed here before a frame is selected; an empty list leaves no frame, so
	 * only the text is reset.
	 */
	void selectTopOfStack() {
		if (methodList().length > 0)
			method_(methodList()[0]); // activation frame zero is top of stack
		else
			resetText();
	}


/**
 * Creates the tool's GUI.
 */
	protected void initUI() {

		workspace = new JTextArea();
		createActionTable(workspace);
		makeActionPretty();
		initMenuBar();
		initPopupMenu();
		this.setJMenuBar(menuBar);
		setSize(470, 450);
		content = getContentPane();
		content.setLayout(new BorderLayout());
		addWindowListener(this);
		addComponentListener(this);

		stepOverButton = new JButton("Step Over");
		stepOverButton.addActionListener(this);
		stepOverButton.setName("Step Over JButton");
		stepOverButton.setActionCommand("Step Over"); 
		stepIntoButton = new JButton("Step Into");
		stepIntoButton.addActionListener(this);
		stepIntoButton.setName("Step Into JButton");
		stepIntoButton.setActionCommand("Step Into"); 
		continueButton = new JButton("Continue");
		continueButton.setName("Continue JButton");
		continueButton.addActionListener(this);
		continueButton.setActionCommand("Continue");
		trimStackButton = new JButton("Trim Stack");
		trimStackButton.setName("Trim Stack JButton");
		trimStackButton.setActionCommand("Trim Stack");			
		trimStackButton.addActionListener(this);
		buttonPanel = new JPanel();
		buttonPanel.setLayout( new FlowLayout() );
		buttonPanel.add(stepOverButton);
		buttonPanel.add(stepIntoButton);
		buttonPanel.add(continueButton);
		buttonPanel.add(trimStackButton);
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.gridwidth = GridBagConstraints.REMAINDER;
		constraint.weighty = 0; 
		constraint.weightx = 0; 
		
		workspace.addMouseListener(this);
		sScroll = new JScrollPane(workspace);

		// ==== Lists ====
		symbolDictionaries = new JList();
		classes = new JList();
		protocol = new JList();
		methods = new JList();
		mScroll = new JScrollPane();
		mScroll.setViewportView(methods);
		methods.addMouseListener(this);
		methods.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		contextInspector = new GbjInspectorPanel(session, launcher);
		receiverInspector = new GbjInspectorPanel(session, launcher);

		if (mainFont != null) {
			updateFont(mainFont);
		} else {
			mainFont = workspace.getFont();
		}
		
		updateTabSize(tabsize);
	    updateWordWrap(wrap);
		
		FontMetrics fontMetrics = this.getFontMetrics(workspace.getFont());
		int height  = fontMetrics.getHeight();
		
		// The stack list is seven text lines tall and the source pane is one and a half times
		// that, so the source pane gets more room.
		height*=7;
		
	    mScroll.setPreferredSize(new Dimension(400,height));
	    sScroll.setPreferredSize(new Dimension(400,(int)(1.5*height)));
		
	    constraint.weighty = 1; 
		constraint.weightx = 1; 
		constraint.fill = GridBagConstraints.BOTH; 
	
		inspectPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, receiverInspector, contextInspector);
		
		// The split starts even and extra space is shared equally between the receiver and context
		// inspectors.
		inspectPanel.setDividerLocation(0.5);
		inspectPanel.setDividerSize(4);
		inspectPanel.setResizeWeight(.5);
		
		codePanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mScroll, sScroll); 
		
		// The stack list keeps a quarter of the height and the source pane gets the rest as the
		// window grows.
		codePanel.setDividerLocation(.25);
		codePanel.setDividerSize(4);
		codePanel.setResizeWeight(.25);
	  
		content.add(buttonPanel, BorderLayout.NORTH); 
		content.add(codePanel, BorderLayout.CENTER);  
		content.add(inspectPanel, BorderLayout.SOUTH); 
			
	}

/**
 * Sets the exception, sets up the GUI by calling <code>initUI</code>
 * and calls debug(anException)
 * @param anException GbjException 
 */
	void initializeFrom(GbjException anException, boolean fromGui) {
		session_(anException.session);
		gsProcess = anException.process;
		// The first fetch shows at most 100 frames; moreStack doubles this limit.
		maxLevels = 100;
		if (!fromGui) {
			// Debugger will remain open until the user closes it.
			finishedCounter = new CountDownLatch(1);
		}
		// The latch is created before the window exists so that a close event can never arrive
		// while the field is still null.
		initUI();
		debug(anException);
		
		// The window is displayed only after debug has set the exception, because displayWindow
		// calls update, which fetches the stack and reads the exception.
		displayWindow();
		
		if (!fromGui) {
			boolean done = false;
			while (!done) {
				try {
					// The wait runs in one second slices and an interrupt is swallowed, so the
					// loop ends only when the latch is counted down by a window close.
					done = finishedCounter.await(1000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException ie) { }
			}
		}
	}

	
/**
 * Called when the window is closing; releases a caller waiting in
 * <code>initializeFrom</code>.
 */
	public void windowClosing(WindowEvent e) {

		if (finishedCounter != null) {
			// Both closing and closed count down; once the count is zero an extra countDown has no
			// effect, so it is harmless for both events to fire.
			finishedCounter.countDown();
		}
		super.windowClosing(e);
	}

	public void windowClosed(WindowEvent e) {
		if (finishedCounter != null) {
			finishedCounter.countDown();
		}
		super.windowClosed(e);
	}

/**
 * Sets the exception being debugged and fills in the stack.
 */
	void debug(GbjException anException) {
		exception = anException;
		resetFields();
	}		

/**
 * Get the list of activation holders corresponding to aProcess.
 */
	GbxActivationHolder[] activationHoldersFor_maxLevels_(GbjObject aProcess, int levels) {
		// The wait cursor is always restored, because a GbjException is caught and replaced by an
		// empty array instead of escaping.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		GbxActivationHolder[] methodHolders = null;
		try {
			methodHolders = serverSupport().
				activationHoldersFor_maxLevels_(aProcess, levels);
		} catch(GbjException exc) {
			methodHolders = new GbxActivationHolder[] {};
			processError_(exc);
		}
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return methodHolders;
	}

	String defaultTitle() {
		return 	"GBJ Debugger on:"+session().getShortName();
	}

	public GbjObject contextObject() {
		return (selectedObject() == null) ? 
			null : selectedObject().receiver;
	}

	public GbjObject doitNames() {
		return (selectedObject() == null) ? 
			null : selectedObject().argsAndTempNames;
	}

	public GbjObject doitValues() {
		return (selectedObject() == null) ? 
			null : selectedObject().argsAndTemps;
	}

	boolean compileMethod(String aString) {
		if (selectedMethod() != null && 
			!selectedMethod().remoteClass().equals(this.getSession().kernel.Nil)) {
			// After a method compiles, the stack is trimmed back to that frame so execution
			// restarts from the new code.
			if (super.compileMethod(aString)) {
				trimStack();
				return true;
			}
		} else {
			JOptionPane.showMessageDialog(this, "There is no method selected", "Compile Method", JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	void browseMethod() {
		if (selectedMethod() != null && 
			!selectedMethod().remoteClass().equals(this.getSession().kernel.Nil)) {
			super.browseMethod();
		} else {
			JOptionPane.showMessageDialog(this, "There is no method selected", "Browse Method", JOptionPane.ERROR_MESSAGE);
		}
	}

	void fileOutMethod() {
		if (selectedMethod() != null && 
			!selectedMethod().remoteClass().equals(this.getSession().kernel.Nil)) {
			super.fileOutMethod();
		} else {
			JOptionPane.showMessageDialog(this, "There is no method selected", "File Out Method", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void continueProcess() {

		// The window is closed before the process resumes, so any new debugger opened for a later
		// error does not sit beside this one.
		this.closeWindow(); // close this one so that the parent one can be re_activated later
			try {
				GbjObject aGemStoneProcess = 
					this.serverSupport().continueProcess_(gsProcess, getSession());
				// The same process coming back means it halted again (for example at a
				// breakpoint), so it is passed back to the tool or launcher as a new exception
				// instead of being treated as a result.
				if (aGemStoneProcess.equals(gsProcess)) {
					exception.setMessage("Method Breakpoint Encountered");
					if (this.sourceTool==null && this.launcher!=null) {
						// Without a source tool, printing is always off, because there is nowhere
						// to print the result.
						this.launcher.processGbjException(exception, false, inspectResult);
					} else {
						// Without a launcher either, the debugger reports it as a tool itself.
						(this.sourceTool==null ? this : this.sourceTool).processGbjException(exception, printResult, inspectResult);
 	  				}
				} else {					
					this.processResult_(aGemStoneProcess);
				}
			} catch (GbjException anException) {
				if (this.sourceTool==null && this.launcher!=null) {
					this.launcher.processGbjException(anException, false, inspectResult);
				} else {
					(this.sourceTool==null ? this : this.sourceTool).processGbjException(anException, printResult, inspectResult);
 	  			}
			}
	}

	public void explainExcept() {
		// Clearing the selection makes resetText show the exception message instead of method
		// source.
		methods.clearSelection();	
		method_(null);
	}

	protected void displayWindow() {
		if (launcher != null) {
			this.setWindowID(launcher.getGlobalWindowID());
			this.setTitle(defaultTitle());
			launcher.registerWindow(this);
			launcher.addWindowMenu(this);
		} else {
			this.setTitle(defaultTitle());
		}
			
		this.update();
		this.pack();
		Dimension windowSize = this.getSize();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is centred on the screen, e.g. a 1920 wide screen and a 470 wide window give
		// x = 725.
		int x = (screen.width - windowSize.width) / 2;
		int y = (screen.height - windowSize.height) / 2;
		this.setLocation(x,y);
		this.setVisible(true);

		// The top frame is selected after the window is visible, so its source and inspectors fill
		// in at once.
		methods.setSelectedIndex(0); 
		methodSelected();
	}

	public void componentResized(ComponentEvent e) {
		super.componentResized(e);
		// The 15 and 35 pixel margins allow for the window frame; each inspector gets half of the
		// rest less 3, and a height of five text lines.
		int x = getWidth()-15;
		int y = getHeight()-35;
		
		FontMetrics fontMetrics = this.getFontMetrics(workspace.getFont());
		int height  = fontMetrics.getHeight();
		
		height*=5;

		contextInspector.resizePanel((x/2)-3, height);
		contextInspector.invalidate();
		receiverInspector.resizePanel((x/2)-3, height  );
		receiverInspector.invalidate();
		inspectPanel.invalidate();
		this.validate();
	}

	public void actionPerformed(ActionEvent e) {
	
		String action = e.getActionCommand();

		if (action.equals("Step Over")) {
			stepOver();
			return;
		} 
		
		if (action.equals("Step Into")) {
			stepInto();
			return;
		}
	
		if (action.equals("Continue")) {
			continueProcess();
			return;
		} 

		if (action.equals("Trim Stack")) {
			trimStack();
			return;
		}

		if (action.equals("Explain")) { 		
			explainExcept();
			return;
		} 		

		if (action.equals("Inspect Context")) {
			inspectContextSelection();
			return;
		} 

		if (action.equals("Inspect Receiver")) {
			inspectReceiverSelection();
			return;
		} 
		if (action.equals("Copy Stack")) {
			this.copyStack();
			return;
		}
		if (action.equals("More Stack")) {
			moreStack();
			return;
		}

		// Commands not handled here fall through to the browser, which handles the method menu
		// items and the rest.
		super.actionPerformed(e);
	}


	
	protected void addMethodMenu() {
		JMenuItem item = new JMenuItem("File Out As");
		item.addActionListener(this);
		item.setActionCommand("File Out As Method");
		methodMenu.add(item);

		methodMenu.addSeparator();
		
		item = new JMenuItem("Browse Method");
		item.setActionCommand("Browse Method");
		item.addActionListener(this);
		methodMenu.add(item);

	    item = new JMenuItem("Senders");
	    item.setActionCommand("Senders");
	    item.addActionListener(this);
	    methodMenu.add(item);

	    item = new JMenuItem("Implementors");
	    item.setActionCommand("Implementors");
	    item.addActionListener(this);
	    methodMenu.add(item);

	    item = new JMenuItem("Messages");
	    item.setActionCommand("Messages");
	    item.addActionListener(this);
	    methodMenu.add(item);

	}

	protected void addCustomMenus() {
		methodMenu = new JMenu("Method");
		methodMenu.setName("Method Menu");
		menuBar.add(methodMenu);
		addMethodMenu(); 
	
		processMenu = new JMenu("Process");
	  	menuBar.add(processMenu);
		JMenuItem item = new JMenuItem("Step Over");
		item.addActionListener(this);
		item.setActionCommand("Step Over"); 
	   	processMenu.add(item);
		item = new JMenuItem("Step Into");
		item.addActionListener(this);
		item.setActionCommand("Step Into"); 
	   	processMenu.add(item);

		processMenu.addSeparator();

		item = new JMenuItem("Explain");
		item.addActionListener(this);
		item.setActionCommand("Explain");
	   	processMenu.add(item);

		item = new JMenuItem("Continue");
		item.addActionListener(this);
		item.setActionCommand("Continue");
	   	processMenu.add(item);

		item = new JMenuItem("Trim Stack");
		item.addActionListener(this);
		item.setActionCommand("Trim Stack");
	   	processMenu.add(item);

		processMenu.addSeparator();

		item = new JMenuItem("Copy Stack");
		item.addActionListener(this);
		item.setActionCommand("Copy Stack");
		processMenu.add(item);
		item = new JMenuItem("More Stack");
		item.addActionListener(this);
		item.setActionCommand("More Stack");
		processMenu.add(item);

	
		receiverMenu = new JMenu("Receiver");
	  	menuBar.add(receiverMenu);
		item = new JMenuItem("Inspect");
		item.addActionListener(this);
		item.setActionCommand("Inspect Receiver"); 
	   	receiverMenu.add(item);

		contextMenu = new JMenu("Context");
	  	menuBar.add(contextMenu);
		item = new JMenuItem("Inspect");
		item.addActionListener(this);
		item.setActionCommand("Inspect Context"); 
	   	contextMenu.add(item);
	}



/**
 * Applies the font to the browser and to both inspectors.
 * @param font new font
 */
public void updateFont(Font font) {
	super.updateFont(font);
	
	contextInspector.updateFont(font);
	receiverInspector.updateFont(font);
}

    protected void copyStack() {
	    String stack = "";
	    for (int i = 0; i < methods.getModel().getSize(); i++)
			stack += (String) methods.getModel().getElementAt(i) + "\n";

		JTextArea copyArea = new JTextArea();
		copyArea.append(stack);
		copyArea.selectAll();
		// A throwaway text area copies to the system clipboard through Swing's own copy support.
		copyArea.copy(); 
	}
} // end class
