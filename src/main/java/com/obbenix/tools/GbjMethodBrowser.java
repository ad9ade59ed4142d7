/*
 * Opens a browser window for a single method: a list of methods across the top and an editable
 * source pane below, using the browser machinery inherited from GbjBrowser. Displayed and accepted
 * text both depend on the selected method: with none selected the pane shows an empty string and
 * accepting returns false, otherwise the text is compiled. Removing a method deletes it on the
 * server and empties the list. Resizing gives the list a strip one and a half text lines tall and
 * gives the source pane the rest.
 */
package com.obbenix.tools;

import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.event.ComponentEvent;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

public class GbjMethodBrowser extends GbjBrowser
{

    	String label;

	/**
	 * Stores the session and launcher, then builds the window.
	 */
	public GbjMethodBrowser(GbjSession session, GbjLauncher launcher)
	{
		this.session = session;
                this.launcher = launcher;
		initUI();
	}

	/**
	 * Builds no UI; initUI is not called here.
	 */
	public GbjMethodBrowser()
	{
		super();
	}

	boolean isMethodBrowser()
	{
		return true;
	}
        
        /*
         * reinitialize by resetting the method 
         */
	void reinitialize()
        {
                resetMethod();
	}

	
	protected void initUI()
	{
		setTitle("GBJ Method Browser");
		
		workspace = new JTextArea();
		
		/* 
		 * Swing API to create key-bindings with global
		 * action-handlers
		 */

		createActionTable(workspace);
		makeActionPretty();
		
                workspace.addMouseListener(this);
                sScroll = new JScrollPane(workspace);

                symbolDictionaries = new JList();
                classes = new JList();
                protocol = new JList();
                methods = new JList();
                
                mScroll = new JScrollPane();
                mScroll.setViewportView(methods);
                methods.addMouseListener(this);
       		methods.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		initMenuBar();
		initPopupMenu();

                setJMenuBar(menuBar);

		content = getContentPane();
		content.setLayout(new BorderLayout());
                GridBagConstraints constraint = new GridBagConstraints();
                constraint.fill = GridBagConstraints.BOTH;
                constraint.gridwidth = constraint.REMAINDER;	
                content.add(methods, "North");
		constraint.gridy = constraint.RELATIVE;
                content.add(sScroll, "Center");

		/*
		 * Event Handling
		 */
                addWindowListener(this);
		addComponentListener(this);

                initOtherPopups();
                
                if ( mainFont != null )
                {
                	updateFont(mainFont);
                }

		/*
                 * initialize WorkSpace properties
		 */
		updateTabSize(tabsize);
                updateWordWrap(wrap);
                

		// The method strip is 1.5 text lines tall, so a 16-pixel line height gives a 24-pixel
		// strip.
		FontMetrics fontMetrics = getFontMetrics(workspace.getFont());
		int height = (int) (fontMetrics.getHeight() * 1.5);
	        mScroll.setPreferredSize(new Dimension(300, height));
		sScroll.setPreferredSize(new Dimension(300, 300));
		
		// Records the current size in the inherited ySize and xSize fields.
		ySize = getHeight();
		xSize = getWidth();
        }
        /*
         * Return the text for current selected method 
         */
	String text()
	{
		if (selectedMethod() == null)
			return new String();
                else
                	return textForMethod();
        }
        

    protected void initCustomMenus()
    {
        methodMenu = new JMenu("Method");
        methodMenu.setName("Method Menu");
	}

    protected void addCustomMenus()
    {
    	addMethodMenu();
    }

    /* 
     * accept the modified text
     */
    boolean acceptText(String newText)
    {
        if ( selectedMethod() == null)
		return false;
        else
        	return compileMethod(newText);
    }

    /* 
     * override for removing the selected method 
     */
    protected void finishRemoveMethod()
    {
        try
        {
        	// On success the method list is replaced by an empty one; a GbjException skips that
        	// and is passed to processError_.
        	serverSupport().removeMethod_fromClass_(
                selectedMethod().name(),selectedClassOrMetaclass());
        	methodList_method_(new GbxMethodHolder[0], null);
        }
        catch (GbjException e)
        {
        	processError_(e);
        }
     }

    /**
     * For a 600x400 window and a 16-pixel line height, the strip gets 600x24 and the source pane
     * 600x376; invalidate followed by validate lays them out again at those sizes.
     */
    public void componentResized(ComponentEvent componentEvent)
    {
        FontMetrics fontMetrics = getFontMetrics(workspace.getFont());
        int height = (int) (fontMetrics.getHeight() * 1.5);
        int y = getHeight();
	int x = getWidth();
        
	sScroll.setPreferredSize(new Dimension(x, y - height));
	mScroll.setPreferredSize(new Dimension(x , height));
	sScroll.invalidate();
	mScroll.invalidate();

	validate();

	ySize = getHeight();
	xSize = getWidth();
     }

    public void updateFont(Font font)
     {
        workspace.setFont(font);
        methods.setFont(font);
     }
    
    protected void displayWindow() 
    {
        // Selects the first method before update and the inherited display run; if the list is
        // empty, nothing is selected.
        methods.setSelectedIndex(0);
	update();
        super.displayWindow();
    }
}
