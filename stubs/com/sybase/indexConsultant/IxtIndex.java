/* Stand-in for the index consultant engine's recommended (or existing) index. Only the engine
 * makes them, so the stand-in has none. */
package com.sybase.indexConsultant;

import java.util.Vector;

public interface IxtIndex {
	String getName();
	/** Whether the index is recommended (virtual) rather than existing. */
	boolean isVirtual();
	/** Size in pages. */
	int getSize();
	/** The cost the index adds to inserts, updates and deletes. */
	double getDUIPenalty();
	double retrieveTotalBenefit();
	double retrieveRelativeBenefit();
	/** The row for the table of recommended indexes. */
	Vector convertToFullIDXVector();
	/** The row for the table of indexes a query uses. */
	Vector convertToIndexesUsedVector();
	/** The row for the table of unused existing indexes. */
	Vector convertToUselessIDXVector();
}
