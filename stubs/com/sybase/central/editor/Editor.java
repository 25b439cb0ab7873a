/* Stand-in for the host console's text editor component. */
package com.sybase.central.editor;

import javax.swing.JTextArea;

public class Editor extends JTextArea {
}
