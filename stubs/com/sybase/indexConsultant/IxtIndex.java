/* Stand-in for the index consultant engine's index: one that the analysis recommends (virtual,
 * on one column of a table, clustered or not, with the pages it takes, its benefit to the
 * workload's queries and its cost to the workload's changes of rows), or an existing index that no
 * query of the workload uses, which the analysis proposes to drop. */
package com.sybase.indexConsultant;

import java.util.List;
import java.util.Vector;

public class IxtIndex {
	protected String _creator;
	protected String _table;
	protected String _column;
	protected String _name;
	protected boolean _isVirtual;
	protected boolean _isClustered;
	protected int _pages;
	protected double _benefit;
	protected double _updateCost;
	/** The total benefit of all the indexes that the analysis recommends. */
	protected double _allBenefits;

	IxtIndex(String creator, String table, String column, String name, boolean isVirtual, boolean isClustered, int pages, double benefit,
			double updateCost) {
		_creator = creator;
		_table = table;
		_column = column;
		_name = name;
		_isVirtual = isVirtual;
		_isClustered = isClustered;
		_pages = pages;
		_benefit = benefit;
		_updateCost = updateCost;
	}

	public String getName() {
		return _name;
	}

	/** Whether the index is recommended (virtual) rather than existing. */
	public boolean isVirtual() {
		return _isVirtual;
	}

	/** Size in pages. */
	public int getSize() {
		return _pages;
	}

	/** The cost the index adds to inserts, updates and deletes. */
	public double getDUIPenalty() {
		return _updateCost;
	}

	public double retrieveTotalBenefit() {
		return _benefit;
	}

	/** The index's share, in percent, of the benefit of all the recommended indexes. */
	public double retrieveRelativeBenefit() {
		return (_allBenefits > 0) ? Math.round(1000 * _benefit / _allBenefits) / 10.0 : 0;
	}

	/** The row for the table of recommended indexes. */
	public Vector convertToFullIDXVector() {
		return new Vector<Object>(List.of(_creator, _table, _column, _isClustered ? "Y" : "N", _isVirtual ? "VIRTUAL" : "EXISTING", _pages,
			new IxtFeedback.IxtDecimal(retrieveRelativeBenefit()), new IxtFeedback.IxtDecimal(_benefit),
			new IxtFeedback.IxtDecimal(_updateCost), new IxtFeedback.IxtDecimal(_benefit - _updateCost)));
	}

	/** The row for the table of indexes a query uses. */
	public Vector convertToIndexesUsedVector() {
		return new Vector<Object>(List.of(_creator, _table, _column, _isClustered ? "Y" : "N", _isVirtual ? "VIRTUAL" : "EXISTING"));
	}

	/** The row for the table of unused existing indexes. */
	public Vector convertToUselessIDXVector() {
		return new Vector<Object>(List.of(_table, _name));
	}

	@Override
	public String toString() {
		return _name;
	}
}
