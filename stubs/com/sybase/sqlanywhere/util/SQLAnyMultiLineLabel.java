/* Stand-in for the framework's multi-line label: read-only text that wraps at word breaks and looks like a label. */
package com.sybase.sqlanywhere.util;

import com.sybase.util.SybMultiLineLabel;

public class SQLAnyMultiLineLabel extends SybMultiLineLabel {
	public SQLAnyMultiLineLabel() {
		this("");
	}

	public SQLAnyMultiLineLabel(String text) {
		super(text);
	}
}
