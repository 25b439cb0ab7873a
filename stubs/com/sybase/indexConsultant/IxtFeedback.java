/* Stand-in for the index consultant engine's progress display: the controls the engine reports its
 * progress and phases to while an analysis runs: the phase in the status, the query analysed in the
 * substatus, the statements analysed so far on the progress bar, and a row for each completed phase
 * in the phase summary. */
package com.sybase.indexConsultant;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class IxtFeedback {
	protected JProgressBar _progressBar;
	protected JComponent _status;
	protected JComponent _substatus;
	protected DefaultTableModel _phaseSummary;

	/** @param phaseSummary the table of the completed phases */
	public IxtFeedback(JProgressBar progressBar, JComponent status, JComponent substatus, DefaultTableModel phaseSummary) {
		_progressBar = progressBar;
		_status = status;
		_substatus = substatus;
		_phaseSummary = phaseSummary;
	}

	/** Shows the phase that starts. */
	void phaseStarted(int phase) {
		SwingUtilities.invokeLater(() -> _setText(_status, "Phase " + phase));
	}

	/** Shows the query that the analysis reads now. */
	void analyzing(String query) {
		SwingUtilities.invokeLater(() -> _setText(_substatus, query));
	}

	/** Moves the progress bar on by the runs of a statement analysed. */
	void analyzed(int runs) {
		SwingUtilities.invokeLater(() -> {
			if (_progressBar != null && _progressBar.getMaximum() > 0) {
				_progressBar.setValue(Math.min(_progressBar.getValue() + runs, _progressBar.getMaximum()));
				_progressBar.setString((100 * _progressBar.getValue() / _progressBar.getMaximum()) + "%");
			}
		});
	}

	/** Adds a completed phase to the phase summary: its number, total cost, pages, average improvement and time. */
	void phaseCompleted(Object[] row) {
		SwingUtilities.invokeLater(() -> {
			if (_phaseSummary != null) {
				_phaseSummary.addRow(row);
			}
		});
	}

	protected static void _setText(JComponent component, String text) {
		if (component instanceof JLabel) {
			((JLabel)component).setText(text);
		}
	}

	/** A decimal figure (a cost or benefit) shown in result tables with two decimals. */
	public static class IxtDecimal extends Number {
		protected double _value;

		public IxtDecimal(double value) {
			_value = value;
		}

		public int intValue() {
			return (int) _value;
		}

		public long longValue() {
			return (long) _value;
		}

		public float floatValue() {
			return (float) _value;
		}

		public double doubleValue() {
			return _value;
		}

		@Override
		public String toString() {
			return String.format("%.2f", _value);
		}
	}
}
