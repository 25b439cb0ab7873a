/* Stand-in for the host console's editor language: tells the editor which language its text is in. */
package com.sybase.central.editor;

public interface Parser {
}
