package com.obbenix.tools;

import com.obbenix.gbj.GbjObject;
import com.obbenix.gbj.GbjSession;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;

/**
 * <code>GbjInspector</code> is the inspector window on a server object: a GbjInspectorPanel
 * with the object's slots. The code run in its text (Do-It, Print-It, Inspect-It) runs in the
 * context of the inspected object, so <code>self</code> and the instance variables are visible.
 */
public class GbjInspector extends GbxTool {

	GbjInspectorPanel inspectorPanel;
	String label;

/**
 * Opens an inspector on anObject; label names it in the title, or null for its class name.
 */
	public GbjInspector(GbjObject anObject, String label, GbjSession aSession, GbjLauncher aLauncher) {
		this.label = label;
		session = aSession;
		launcher = aLauncher;
		inspectorPanel = new GbjInspectorPanel(aSession, aLauncher);
		initUI();
		inspectorPanel.inspect_(anObject);
		if (session != null)
			enableUI();
		else
			disableUI();
		setTitle(defaultTitle());
		if (launcher != null) {
			setWindowID(launcher.getGlobalWindowID());
			launcher.registerWindow(this);
			launcher.addWindowMenu(this);
		}
		displayWindow();
	}

	protected void initUI() {
		workspace = inspectorPanel.valueText;
		createActionTable(workspace);
		makeActionPretty();
		super.initUI();
		content.add(inspectorPanel, BorderLayout.CENTER);
		workspace.addMouseListener(this);
		selectedComponent = workspace;
		updateFont(mainFont);
		updateTabSize(tabsize);
		updateWordWrap(wrap);
		setName("Inspector Window");
	}

	protected void addCustomMenus() {
		JMenu inspectMenu = new JMenu("Inspector");
		inspectMenu.setName("Inspector Menu");
		inspectMenu.add(menuItem("Inspect Slot", "Inspect Slot", null));
		inspectMenu.add(menuItem("Change Value", "Change Value", null));
		menuBar.add(inspectMenu);
	}

	String defaultTitle() {
		String name = label;
		if (name == null && inspectorPanel.selfHolder() != null)
			name = inspectorPanel.selfHolder().className;
		return "GBJ Inspector: " + (name == null ? "nil" : name);
	}

/**
 * Code runs with the inspected object as its receiver.
 */
	public GbjObject contextObject() {
		return inspectorPanel.inspected;
	}

	public void updateFont(Font font) {
		inspectorPanel.updateFont(font);
	}

	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		if (action.equals("Inspect Slot"))
			inspectorPanel.inspectField();
		else if (action.equals("Change Value"))
			inspectorPanel.changeValue();
		else
			super.actionPerformed(e);
	}
}
