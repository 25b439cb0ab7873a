package welredex.sa.plugin.profiling;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders a ProfilingConnection as "number (name - user)", for example "12 (conn1 - DBA)". Other
 * values are shown with the default renderer text.
 */
public class ProfilingConnectionListCellRenderer extends DefaultListCellRenderer {

    // One shared String buffer is reused for rendering all profiling-connection items.

    protected static StringBuilder _string = new StringBuilder();

    @Override
    public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass call sets colors, borders and a default text first. The text is then
        // replaced below only for connection values.
        super.getListCellRendererComponent (list, value, index, isSelected, cellHasFocus);

        // Set the string to display for the profiling connection

        if (value instanceof ProfilingConnection) {
          // Construct the string for the profiling connection

          ProfilingConnection connection = (ProfilingConnection) value;
          // The buffer is cleared because it still holds the previous cell's text. Null fields are
          // appended as the word "null".
          _string.setLength(0);
          _string.append(connection.connectionNumber);
          _string.append(' ');
          _string.append('(');
          _string.append(connection.connectionName);
          _string.append(' ');
          _string.append('-');
          _string.append(' ');
          _string.append(connection.userName);
          _string.append(')');

          // Set the string

          setText(_string.toString());
        } // End if

        return (this);
    } // End of method
} // End of class
