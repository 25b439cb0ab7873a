/* Stand-in for the index consultant engine's progress display: the controls the engine reports its
 * progress and phases to while an analysis runs. */
package com.sybase.indexConsultant;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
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
