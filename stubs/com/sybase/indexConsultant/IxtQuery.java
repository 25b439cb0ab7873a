/* Stand-in for the index consultant engine's analysed query: a statement of the workload, how
 * often it ran, its kind, the tables that it names and the columns that its WHERE, ON and HAVING
 * conditions compare (owner.table.column), its estimated cost before and after the recommended
 * indexes, the rows that it changes, or why the analysis discarded it. */
package com.sybase.indexConsultant;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class IxtQuery {
	protected int _id;
	protected String _text;
	protected int _count;
	protected String _type = "";
	protected String _tables = "";
	protected String _columns = "";
	protected long _estimatedRows;
	protected double _before;
	protected double _after;
	protected String _discarded;

	IxtQuery(int id, String text, int count) {
		_id = id;
		_text = text;
		_count = count;
	}

	/** The compared columns, each as owner, table and column. */
	List<String[]> columns() {
		List<String[]> columns = new ArrayList<String[]>();
		for (String column : (_columns == null || _columns.isEmpty()) ? new String[0] : _columns.split(", ")) {
			columns.add(column.split("\\.", 3));
		}
		return columns;
	}

	boolean isChange() {
		return List.of("INSERT", "UPDATE", "DELETE").contains(_type);
	}

	/** The benefit of the recommended indexes over each run of the query. */
	public double getTotalBenefit() {
		return _count * (_before - _after);
	}

	public Vector convertToQueryResultVector() {
		return new Vector<Object>(List.of(_text, _count, new IxtFeedback.IxtDecimal(_before), new IxtFeedback.IxtDecimal(_after),
			new IxtFeedback.IxtDecimal(_before - _after)));
	}

	public Vector convertToAffectedVector() {
		return new Vector<Object>(List.of(_text, new IxtFeedback.IxtDecimal(_before), new IxtFeedback.IxtDecimal(_after)));
	}

	public Vector convertToAffectedResultsVector() {
		return new Vector<Object>(List.of(_type, _estimatedRows, _text, _tables, _columns));
	}

	public Vector convertToDiscardedQryVector() {
		return new Vector<Object>(List.of(_text));
	}

	@Override
	public String toString() {
		return _text;
	}
}
