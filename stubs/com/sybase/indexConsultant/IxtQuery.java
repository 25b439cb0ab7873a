/* Stand-in for the index consultant engine's analysed query. Only the engine makes them, so the
 * stand-in has none. */
package com.sybase.indexConsultant;

import java.util.Vector;

public interface IxtQuery {
	double getTotalBenefit();
	Vector convertToQueryResultVector();
	Vector convertToAffectedVector();
	Vector convertToAffectedResultsVector();
	Vector convertToDiscardedQryVector();
}
