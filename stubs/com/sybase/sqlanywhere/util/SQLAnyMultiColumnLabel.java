/* Stand-in for the framework's multi-column label: a grid of texts and icon texts, such as a legend. */
package com.sybase.sqlanywhere.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SQLAnyMultiColumnLabel extends JPanel {
	protected final Object[][] _cells;
	protected Dimension _spacing = new Dimension(0, 0);
	protected int[] _extraColumnSpacing = new int[0];

	/** cells holds the rows; a cell is a text, an icon holder with text, or null for an empty cell. */
	public SQLAnyMultiColumnLabel(Object[][] cells) {
		super(new GridBagLayout());
		_cells = cells;
		layoutCells();
	}

	/** Pixels between neighbouring cells across and down. */
	public void setIntercellSpacing(Dimension spacing) {
		_spacing = spacing;
		layoutCells();
	}

	/** Pixels added after each column, one entry a column. */
	public void setExtraIntercolumnSpacing(int[] spacing) {
		_extraColumnSpacing = spacing;
		layoutCells();
	}

	protected void layoutCells() {
		removeAll();
		for (int row = 0; row < _cells.length; row++) {
			for (int col = 0; col < _cells[row].length; col++) {
				Object cell = _cells[row][col];
				JLabel label = new JLabel(cell == null ? "" : cell.toString());
				if (cell instanceof SQLAnyIconable) {
					label.setIcon(((SQLAnyIconable) cell).getIcon());
				}
				int extra = col < _extraColumnSpacing.length ? _extraColumnSpacing[col] : 0;
				add(label, new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, _spacing.height, _spacing.width + extra), 0, 0));
			}
		}
		revalidate();
	}
}
