/* Stand-in for the framework's collapsible panel: a titled header that shows or hides the components added to the panel. */
package com.sybase.util;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

public class CollapsiblePanel extends JPanel {
	protected JToggleButton _header;
	protected JPanel _content;

	public CollapsiblePanel(String title, Icon icon) {
		super(new BorderLayout());
		_header = new JToggleButton(title, icon, true);
		_header.setHorizontalAlignment(JToggleButton.LEADING);
		_header.setSelectedIcon(icon);
		_header.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		_header.setForeground(UIUtils.getExplorerBarGroupTextColor());
		_header.setFont(UIManager.getFont("Label.font").deriveFont(java.awt.Font.BOLD));
		_header.addActionListener(e -> setExpanded(_header.isSelected()));
		_content = new JPanel(new BorderLayout());
		super.addImpl(_header, BorderLayout.NORTH, -1);
		super.addImpl(_content, BorderLayout.CENTER, -1);
	}

	/** Components added to the panel go under the header. */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		_content.add(comp, constraints == null ? BorderLayout.CENTER : constraints, index);
	}

	public void setExpanded(boolean expanded) {
		_header.setSelected(expanded);
		_content.setVisible(expanded);
		revalidate();
	}

	public void releaseResources() {
		DialogUtils.removeComponents(_content);
	}
}
