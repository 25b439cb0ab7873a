/*
 * Shows a modal dialog where the user enters argument values for one stored procedure, and returns
 * the call statement built from them. showDialog wraps a single ProcedureCallDialog page in a
 * default dialog controller, and createUI fills the page with a parameter table read through the
 * given connection. When OK is pressed, onOk copies the table's call statement into _sql, which
 * showDialog returns only if render reports true. In every other case the result is null.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.DefaultSCDialogController;
import com.sybase.central.DefaultSCPageController;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.storedProcedureParameterTable.StoredProcedureParameterTable;
import com.sybase.util.SybLabel;

import welredex.sa.SAProcedure;
import welredex.sa.plugin.Support;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * The <CODE>ProcedureCallDialog</CODE> class presents a dialog with a
 * StoredProcedureParameterTable to the user with which the user can
 * enter the parameters required to call the specified procedure.
 *
 */
public class ProcedureCallDialog extends DefaultSCPageController {

    protected SAProcedure _procedure;
    /**
     * Stays null when the procedure's parameters could not be read; onOk relies on that.
     */
    protected StoredProcedureParameterTable _table = null;
    /**
     * Set only by onOk and read by showDialog once render returns.
     */
    protected String _sql = null;

    public static String showDialog(JFrame parent, Connection conn,
                                    SAProcedure entry) {

        String sql = null;

        SCDialogSupport dialog = Support.createDialogSupport(parent);
        ProcedureCallDialog page = new ProcedureCallDialog(dialog, conn, entry);

        // The trailing 0 refers to the first and only page in the array.
        DefaultSCDialogController controller = new DefaultSCDialogController(dialog,
                            new SCPageController[] { page },
                            0);
        dialog.setDialogController(controller);

        dialog.setTitle(MessageText.format(Support.getString("PROC_CALL_DLG_WINT"),
                                           new Object[] { entry.getDisplayName() }));
        dialog.setModal(true);
        dialog.setResizable(true);
        dialog.setHelpButton(false);

        boolean ok = dialog.render();
        // A cancelled dialog leaves sql null, so callers get null for both a cancel and an OK with
        // no table.
        if (ok) {
            sql = page._sql;
        }

        return sql;
    }

    ProcedureCallDialog(SCDialogSupport dialog, Connection conn, SAProcedure entry) {
        super(dialog, new JPanel());

        // The procedure and parameter table are set up here, inside the constructor, so the page
        // is complete before the controller is built.
        createUI(conn, entry);
    }

    protected void createUI(Connection conn, SAProcedure entry) {
        _procedure = entry;

        JPanel panel = getJPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        try {
            // The null argument is passed as is; the owner and name identify which procedure's
            // parameters to load.
            _table = new StoredProcedureParameterTable(conn, null, _procedure.getOwner(), _procedure.getName());
            _table.setAlignmentX(Component.LEFT_ALIGNMENT);

            InputMap map = _table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            // Binding Enter to "none" here stops the table's own handling of Enter while focus is
            // inside it; Escape gets the same binding below.
            map.put(stroke, "none");

            stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            map.put(stroke, "none");
        } catch (SQLException se) {
            // can't get the parameters for this procedure
        }

        // The label and scroll pane are added even when _table is null, so the dialog still opens
        // with an empty area.
        JLabel title = new SybLabel(Support.getString("PROC_CALL_DLG_ENTER_VALUES"));
        title.setAlignmentX(Component.LEFT_ALIGNMENT);
        title.setLabelFor(_table);
        panel.add(title);

        panel.add(Box.createVerticalStrut(4));

        JScrollPane scroller = new JScrollPane(_table);
        scroller.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(scroller);
    }

    public boolean onOk() {
        if (_table != null) {
            _sql = _table.getCallStatement();
        }

        // Always true, so OK closes the dialog even if no statement was produced.
        return true;
    }

    public void releaseResources() {
        // _sql is not cleared, so the statement stays on the page.
        _table = null;

        super.releaseResources();
    }

}
