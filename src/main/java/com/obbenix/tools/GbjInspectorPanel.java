package com.obbenix.tools;

import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjObject;
import com.obbenix.gbj.GbjSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <code>GbjInspectorPanel</code> shows the slots of a server object: its named and indexed slots
 * in a list, and the print string of the selected slot beside it. A slot can be inspected in its
 * own inspector (double click) and given a new value. The debugger uses two of them, on the
 * receiver of a frame and on the frame's arguments and temporaries.
 */
public class GbjInspectorPanel extends JPanel implements ListSelectionListener {

/**
 * The most indexed slots fetched from the server.
 */
	static int maxObjects = 100;

	GbjSession session;
	GbjLauncher launcher;

/**
 * The inspected object; null when the panel shows names and values (a context) or nothing.
 */
	GbjObject inspected;

/**
 * The slots; when an object is inspected the first one stands for the object itself.
 */
	GbxObjectHolder[] holders = new GbxObjectHolder[0];

	JList slots;
	JTextArea valueText;
	JScrollPane slotScroll, valueScroll;
	JSplitPane split;

	private GbxToolsSupport toolsSupport;

	public GbjInspectorPanel(GbjSession aSession, GbjLauncher aLauncher) {
		session = aSession;
		launcher = aLauncher;
		setLayout(new BorderLayout());
		slots = new JList();
		slots.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		slots.addListSelectionListener(this);
		slots.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					inspectField();
			}
		});
		valueText = new JTextArea();
		slotScroll = new JScrollPane(slots);
		valueScroll = new JScrollPane(valueText);
		slotScroll.setPreferredSize(new Dimension(150, 150));
		valueScroll.setPreferredSize(new Dimension(250, 150));
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, slotScroll, valueScroll);
		split.setDividerSize(4);
		split.setResizeWeight(.4);
		add(split, BorderLayout.CENTER);
	}

	GbxToolsSupport serverSupport() {
		if (launcher != null && launcher.session() == session)
			return launcher.serverSupport();
		if (toolsSupport == null)
			toolsSupport = new GbxToolsSupportImpl(session);
		return toolsSupport;
	}

/**
 * Shows the slots of anObject, or nothing for null.
 */
	void inspect_(GbjObject anObject) {
		inspected = anObject;
		holders = new GbxObjectHolder[0];
		if (anObject != null) {
			try {
				holders = serverSupport().objectHoldersFor_maxObjects_(anObject, maxObjects);
			} catch (GbjException e) {
				processError_(e);
			}
		}
		resetList();
	}

/**
 * Shows the names and values of a context (the arguments and temporaries of a frame).
 */
	void inspect_(GbjObject names, GbjObject values) {
		inspected = null;
		holders = new GbxObjectHolder[0];
		if (names != null) {
			try {
				holders = serverSupport().objectHoldersForNames_values_(names, values);
			} catch (GbjException e) {
				processError_(e);
			}
		}
		resetList();
	}

	void resetList() {
		String[] names = new String[holders.length];
		for (int i = 0; i < holders.length; i++)
			names[i] = holders[i].displayString();
		slots.setListData(names);
		valueText.setText("");
		if (names.length > 0)
			slots.setSelectedIndex(0);
	}

	GbxObjectHolder selectedHolder() {
		int index = slots.getSelectedIndex();
		return (index < 0 || index >= holders.length) ? null : holders[index];
	}

/**
 * The holder that stands for the inspected object itself, with its class name and sizes.
 */
	GbxObjectHolder selfHolder() {
		return (inspected == null || holders.length == 0) ? null : holders[0];
	}

/**
 * Shows the print string of the selected slot.
 */
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		GbxObjectHolder holder = selectedHolder();
		if (holder == null) {
			valueText.setText("");
			return;
		}
		try {
			valueText.setText(serverSupport().printStringFor_(holder.proxy()));
			valueText.setCaretPosition(0);
		} catch (GbjException ex) {
			valueText.setText(GbxTool.errorText(ex));
		}
	}

/**
 * Opens an inspector on the selected slot.
 */
	void inspectField() {
		GbxObjectHolder holder = selectedHolder();
		if (holder != null)
			new GbjInspector(holder.proxy(), holder.name(), session, launcher);
	}

/**
 * Evaluates the value text in the context of the inspected object and stores the result into
 * the selected slot.
 */
	void changeValue() {
		GbxObjectHolder holder = selectedHolder();
		if (holder == null || inspected == null || holder == selfHolder()) {
			JOptionPane.showMessageDialog(this, "There is no slot of an object selected", "Change Value", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int index = slots.getSelectedIndex();
		try {
			GbjObject newValue = serverSupport().evaluate_inContext_names_values_printing_(
				valueText.getText(), inspected, null, null, false);
			serverSupport().storeObject_intoObject_atIndex_atKey_isNamedSlot_(newValue, inspected,
				holder.isNamedSlot ? holder.namedSlot : holder.indexableSlot, holder.slotObject, holder.isNamedSlot);
		} catch (GbjException e) {
			processError_(e);
		}
		inspect_(inspected);
		if (index < holders.length)
			slots.setSelectedIndex(index);
	}

	void processError_(GbjException anException) {
		JOptionPane.showMessageDialog(this, GbxTool.errorText(anException), "GemStone Error", JOptionPane.ERROR_MESSAGE);
	}

	void resizePanel(int width, int height) {
		setPreferredSize(new Dimension(width, height));
	}

	void updateFont(Font font) {
		if (font != null) {
			slots.setFont(font);
			valueText.setFont(font);
		}
	}
}
