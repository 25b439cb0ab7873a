/*
 * Creates a new debugger breakpoint or edits an existing one, writing the user's choices back into
 * the BreakpointInfo passed to showDialog. Whether that object already holds a BreakInfo decides
 * the mode: edit mode shows the stored server, database and procedure locked, so only condition,
 * count and the enabled flag can change. Add mode lists servers, then the connected non-utility
 * databases of the chosen server, then the procedures, triggers, events and Java classes known to
 * that database's debugger. A change in an upper combo reloads the ones below it. onOk copies the
 * choices into _bpi and saves the condition history to the profile.
 */
package welredex.sa.plugin.debugger;

import com.sybase.asa.debugger.BreakInfo;
import com.sybase.asa.debugger.ClassInfo;
import com.sybase.asa.debugger.DebugException;
import com.sybase.asa.debugger.ProcedureInfo;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyIconTextData;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.MRUComboBox;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SAServer;
import welredex.sa.SAUtils;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.ServerTC;
import welredex.sa.plugin.Support;

import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

public class EditBreakpointDialog extends SQLAnyBaseDialogController {
    protected EditBreakpointDialog(SCDialogSupport scdialogsupport, BreakpointInfo breakpointinfo) {
        super(scdialogsupport, new SCPageController[1]);
        _addBreakpoint = true;
        _list = Support.getProfile().readString(PREVIOUS_BREAKPOINT_CONDITIONS);

        _bpi = breakpointinfo;
        if (breakpointinfo.bi != null) {
            _addBreakpoint = false;
        }
        _pageControllers[0] = new EditBreakpointDialogPage(scdialogsupport);
    }

    /**
     * The dialog is modal. The caller reads the outcome from breakpointinfo, which onOk changes in
     * place, and gets back whatever render reports.
     */
    public static boolean showDialog(Window window, BreakpointInfo breakpointinfo) {
        SCDialogSupport scdialogsupport = Support.createDialogSupport(window);
        scdialogsupport.setDialogController(new EditBreakpointDialog(scdialogsupport, breakpointinfo));
        if (breakpointinfo.bi != null) {
            scdialogsupport.setTitle(Support.getString("DEBUG_EDIT_BREAKPOINT_DLG_WINT_EDIT_BREAKPOINT"));
        } else {
            scdialogsupport.setTitle(Support.getString("DEBUG_EDIT_BREAKPOINT_DLG_WINT_NEW_BREAKPOINT"));
        }
        scdialogsupport.setResizable(true);
        scdialogsupport.setStandardButtons(true);
        scdialogsupport.setModal(true);
        return scdialogsupport.render();
    }

    public void releaseResources() {
        super.releaseResources();
    }

    /**
     * Shared with the inner page. In add mode onOk also assigns a new BreakInfo to its bi field.
     */
    protected BreakpointInfo _bpi;
    protected boolean _addBreakpoint;
    /**
     * Profile key for the condition history string. It is read in the constructor and written back
     * in onOk.
     */
    protected static String PREVIOUS_BREAKPOINT_CONDITIONS = "PreviousBreakpointConditions";
    String _list;

    /**
     * Listens to the server and database combos only, and only in add mode; edit mode never
     * attaches the listener.
     */
    protected class EditBreakpointDialogPage extends SQLAnyBasePageController implements ItemListener {
        protected EditBreakpointDialogPage(SCDialogSupport scdialogsupport) {
            super(scdialogsupport);
            // Each row pairs a label with its component through setLabelFor. The one label field
            // is reused for every row, so afterwards it refers only to the last label made.
            label = new SybLabel(Support.getString("DEBUG_EDIT_BREAKPOINT_DLG_LBCM_SERVER"));
            _panel.add(label, 0, 0, 1, 1, 0.0D, 0.0D, 18, 0, SQLAnyPanelConstants.INSETS, 0, 0);
            serverNameCBox = new SQLAnyComboBox();
            label.setLabelFor(serverNameCBox);
            _panel.add(serverNameCBox, 1, 0, 0, 1, 1.0D, 0.0D, 18, 2, SQLAnyPanelConstants.INSETS, 0, 0);
            label = new SybLabel(Support.getString("DEBUG_EDIT_BREAKPOINT_DLG_LBCM_DATABASE"));
            _panel.add(label, 0, 1, 1, 1, 0.0D, 0.0D, 18, 0, SQLAnyPanelConstants.INSETS, 0, 0);
            databaseNameCBox = new SQLAnyComboBox();
            label.setLabelFor(databaseNameCBox);
            _panel.add(databaseNameCBox, 1, 1, 0, 1, 1.0D, 0.0D, 18, 2, SQLAnyPanelConstants.INSETS, 0, 0);
            // In add mode the label always reads as procedure, even though the combo below it also
            // lists triggers, events and Java classes.
            if (_bpi.bi != null) {
                if (ProcedureInfo.isJavaClass(_bpi.bi.getProcedureKeyId())) {
                    typeLabel = new SybLabel(Support.getString("DEBUG_EDIT_BREAKPOINT_DLG_LBCM_JAVA_CLASS"));
                } else if (ProcedureInfo.isEvent(_bpi.bi.getProcedureKeyId())) {
                    typeLabel = new SybLabel(Support.getString("DEBUG_EDIT_BREAKPOINT_DLG_LBCM_EVENT"));
                } else if (ProcedureInfo.isTrigger(_bpi.bi.getProcedureKeyId())) {
                    typeLabel = new SybLabel(Support.getString("DEBUG_EDIT_BREAKPOINT_DLG_LBCM_TRIGGER"));
                } else {
                    typeLabel = new SybLabel(Support.getString("DEBUG_EDIT_BREAKPOINT_DLG_LBCM_PROCEDURE"));
                }
            } else {
                typeLabel = new SybLabel(Support.getString("DEBUG_EDIT_BREAKPOINT_DLG_LBCM_PROCEDURE"));
            }
            _panel.add(typeLabel, 0, 2, 1, 1, 0.0D, 0.0D, 18, 0, SQLAnyPanelConstants.INSETS, 0, 0);
            typeNameCBox = new SQLAnyComboBox();
            typeLabel.setLabelFor(typeNameCBox);
            _panel.add(typeNameCBox, 1, 2, 0, 1, 1.0D, 0.0D, 18, 2, SQLAnyPanelConstants.INSETS, 0, 0);
            label = new SybLabel(Support.getString("DEBUG_EDIT_BREAKPOINT_DLG_LBCM_CONDITION"));
            _panel.add(label, 0, 3, 1, 1, 0.0D, 0.0D, 18, 0, SQLAnyPanelConstants.INSETS, 0, 0);
            // Seeded with the saved history string read in the constructor, so earlier conditions
            // can be picked again.
            conditionComboBox = new MRUComboBox(_list);
            label.setLabelFor(conditionComboBox);
            _panel.add(conditionComboBox, 1, 3, 0, 1, 1.0D, 0.0D, 18, 2, SQLAnyPanelConstants.INSETS, 0, 0);
            label = new SybLabel(Support.getString("DEBUG_EDIT_BREAKPOINT_DLG_LBCM_COUNT"));
            _panel.add(label, 0, 4, 1, 1, 0.0D, 0.0D, 18, 0, SQLAnyPanelConstants.INSETS, 0, 0);
            countTextField = new SQLAnyIntegerTextField();
            label.setLabelFor(countTextField);
            _panel.add(countTextField, 1, 4, 0, 1, 1.0D, 0.0D, 18, 2, SQLAnyPanelConstants.INSETS, 0, 0);
            enabledCheckBox = new SybCheckBox(Support.getString("DEBUG_EDIT_BREAKPOINT_DLG_CHKB_ENABLE"));
            _panel.add(enabledCheckBox, 0, 5, 0, 0, 1.0D, 1.0D, 18, 0, SQLAnyPanelConstants.INSETS, 0, 5);
        }

        /**
         * Rebuilds the database combo for the selected server. When a debugger is given, its
         * database is remembered and, if selectItem is set, selected. Otherwise the first listed
         * database's debugger is used. Example: A (connected), B (utility) and C (connected, owned
         * by the given debugger) fill the combo as [A, C] with selectedIndex 1. When no debugger
         * results, updateProcedures is not called and the procedure combo keeps its current items.
         */
        protected void updateDatabasesAndProcedures(DatabaseDebugger databasedebugger, boolean selectItem) {
            DatabaseTC databaseTC = null;
            int selectedIndex = 0;
            databaseNameCBox.removeItemListener(this);
            databaseNameCBox.removeAllItems();
            // Precondition: the server combo has a selected item, because the result is cast and
            // dereferenced without a check.
            String serverName = ((SQLAnyIconTextData) serverNameCBox.getSelectedItem()).toString();
            ServerTC serverTC = Support.getProviderTC().getServerTC(serverName);
            if (serverTC != null) {
                if (!serverTC.isOpened()) {
                    serverTC.open(0);
                }
                Enumeration databaseTCs = serverTC.getItems();
                while (databaseTCs.hasMoreElements()) {
                    DatabaseTC listedTC = (DatabaseTC) databaseTCs.nextElement();
                    // Only connected, non-utility databases can be debugged
                    if (listedTC.getDatabase().isConnected() && !listedTC.getDatabase().isUtility()) {
                        // If no debugger is given, the first database offered in the combo is
                        // used as a fallback.
                        if (databaseTC == null) {
                            databaseTC = listedTC;
                        }
                        databaseNameCBox.addItem(new SQLAnyIconTextData(listedTC.getDatabase().getIcon(false), listedTC.getDatabase().getName()));
                        if (databasedebugger != null && Support.getModeManager().getDatabaseDebugger(listedTC) == databasedebugger) {
                            // selectedIndex is the index of the item just added to the combo.
                            selectedIndex = databaseNameCBox.getItemCount() - 1;
                            databaseTC = listedTC;
                        }
                    }
                }
                if (databasedebugger != null) {
                    if (selectItem) {
                        // The database combo's listener is still detached, so changing the
                        // selection here does not fire itemStateChanged and load the procedures
                        // twice.
                        databaseNameCBox.setSelectedIndex(selectedIndex);
                    }
                } else if (databaseTC != null) {
                    databasedebugger = Support.getModeManager().getDatabaseDebugger(databaseTC);
                }
            }
            databaseNameCBox.addItemListener(this);
            if (databasedebugger != null) {
                updateProcedures(databasedebugger);
            }
        }

        /**
         * Clears the combo and reloads it from the debugger. Each item carries its key id as a
         * Long, and onOk reads that id back. Events show their name only. Triggers show name,
         * table and owner, so trg_upd on orders owned by DBA reads "trg_upd - orders (DBA)". Other
         * procedures show name and owner, and Java classes, added last, show their name. On any
         * failure an error is shown, and the items added before the failure stay.
         */
        protected void updateProcedures(DatabaseDebugger databasedebugger) {
            ProcedureInfo aprocedureinfo[] = null;
            ClassInfo aclassinfo[] = null;
            StringBuilder stringbuilder = new StringBuilder();
            typeNameCBox.removeAllItems();
            try {
                // Refreshed first so the list that follows reflects the database's current
                // objects.
                databasedebugger.getDebugger().refreshProcedureInfo();
                aprocedureinfo = databasedebugger.getDebugger().getProcedureInfo();
                for (int i = 0; i < aprocedureinfo.length; i++) {
                    if (ProcedureInfo.isEvent(aprocedureinfo[i].procedureKeyId)) {
                        typeNameCBox.addItem(new SQLAnyIconTextUserData(SAUtils.getIcon("event"), aprocedureinfo[i].name, new Long(aprocedureinfo[i].procedureKeyId)));
                        continue;
                    }
                    if (ProcedureInfo.isTrigger(aprocedureinfo[i].procedureKeyId)) {
                        // One builder is reused for every item, so it is reset before each label
                        // is built.
                        stringbuilder.setLength(0);
                        stringbuilder.append(aprocedureinfo[i].name).append(' ').append('-').append(' ').append(aprocedureinfo[i].getTableName()).append(' ').
                                append('(').append(aprocedureinfo[i].owner).append(')');
                        typeNameCBox
                                .addItem(new SQLAnyIconTextUserData(SAUtils.getIcon("trigger"), stringbuilder.toString(), new Long(aprocedureinfo[i].procedureKeyId)));
                        continue;
                    }
                    stringbuilder.setLength(0);
                    stringbuilder.append(aprocedureinfo[i].name).append(' ').append('(').append(aprocedureinfo[i].owner).append(')');
                    typeNameCBox.addItem(new SQLAnyIconTextUserData(SAUtils.getIcon("proc"), stringbuilder.toString(), new Long(aprocedureinfo[i].procedureKeyId)));
                }

                aclassinfo = databasedebugger.getDebugger().getClassInfo();
                for (int j = 0; j < aclassinfo.length; j++) {
                    typeNameCBox.addItem(new SQLAnyIconTextUserData(SAUtils.getIcon("javaclass"), aclassinfo[j].name, new Long(aclassinfo[j].id)));
                }

            } catch (Throwable throwable) {
                Support.showDetailsError(throwable, Support.getString("DEBUG_ERRM_COMM_FAILED"));
            }
        }

        /**
         * Edit mode loads single fixed items and attaches no listeners. Add mode lists every
         * server, selects the one holding the current debugger, and then loads its databases and
         * procedures.
         */
        public void onInitDialog() {
            int i = 0;
            int selectedIndex = 0;
            if (_bpi.bi != null) {
                serverNameCBox.addItem(new SQLAnyIconTextData(SAUtils.getIcon("server"), _bpi.serverName));
                databaseNameCBox.addItem(new SQLAnyIconTextData(SAUtils.getIcon("database"), _bpi.databaseName));
                if (ProcedureInfo.isJavaClass(_bpi.bi.getProcedureKeyId())) {
                    // The item carries the same Long key id that updateProcedures would set, so
                    // onOk handles both modes the same way.
                    typeNameCBox.addItem(new SQLAnyIconTextUserData(SAUtils.getIcon("javaclass"), _bpi.procName, new Long(_bpi.bi.getProcedureKeyId())));
                } else if (ProcedureInfo.isEvent(_bpi.bi.getProcedureKeyId())) {
                    typeNameCBox.addItem(new SQLAnyIconTextUserData(SAUtils.getIcon("event"), _bpi.procName, new Long(_bpi.bi.getProcedureKeyId())));
                } else if (ProcedureInfo.isTrigger(_bpi.bi.getProcedureKeyId())) {
                    typeNameCBox.addItem(new SQLAnyIconTextUserData(SAUtils.getIcon("trigger"), _bpi.procName, new Long(_bpi.bi.getProcedureKeyId())));
                } else {
                    typeNameCBox.addItem(new SQLAnyIconTextUserData(SAUtils.getIcon("proc"), _bpi.procName, new Long(_bpi.bi.getProcedureKeyId())));
                }
                // The target of an existing breakpoint cannot change. onOk still resolves its
                // debugger from these fixed names.
                serverNameCBox.setEnabled(false);
                databaseNameCBox.setEnabled(false);
                typeNameCBox.setEnabled(false);
                conditionComboBox.setSelectedItem(_bpi.bi.getCondition());
                countTextField.setValue(_bpi.bi.getCount());
                enabledCheckBox.setSelected(_bpi.bi.isEnabled());
                // Queued on the event thread so the focus request runs after the current dialog
                // setup has finished.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        conditionComboBox.requestFocus();
                    }

                });
            } else {
                // The debugger of the currently active database, or null. It decides which server
                // and database start out selected.
                DatabaseDebugger databasedebugger = Support.getModeManager().getDebuggerDetails().getCurrentDatabaseDebugger();
                ProviderTC providertc = Support.getProviderTC();
                if (!providertc.isOpened()) {
                    providertc.open(0);
                }
                for (Enumeration enumeration = providertc.getServerItems(); enumeration.hasMoreElements();) {
                    ServerTC servertc = (ServerTC) enumeration.nextElement();
                    SAServer saserver = servertc.getServer();
                    String serverName = saserver.getName();
                    serverNameCBox.addItem(new SQLAnyIconTextData(saserver.getIcon(false), serverName));
                    // Records the list position of the matching server. With servers [s1, s2] and
                    // a debugger on s2, selectedIndex becomes 1. With no match it stays 0.
                    if (databasedebugger != null && databasedebugger.getServerName().equals(serverName)) {
                        selectedIndex = i;
                    }
                    i++;
                }

                if (databasedebugger != null) {
                    serverNameCBox.setSelectedIndex(selectedIndex);
                }
                serverNameCBox.addItemListener(this);
                databaseNameCBox.addItemListener(this);
                // Defaults for a new breakpoint: no condition, count 0, enabled.
                conditionComboBox.setSelectedItem("");
                countTextField.setValue(0);
                enabledCheckBox.setSelected(true);
                updateDatabasesAndProcedures(databasedebugger, true);
            }
            super.onInitDialog();
        }

        /**
         * Returns false and keeps the dialog open when no debugger exists for the chosen server
         * and database, or when no procedure is selected. This assumes the server and database
         * combos each have a selection, since getSelectedItem is cast and dereferenced without a
         * check.
         */
        public boolean onOk() {
            DatabaseDebugger databasedebugger = null;
            SQLAnyIconTextUserData sqlanyicontextuserdata = null;
            int lineNumbers[] = null;
            long procedureKeyId = 0L;
            String serverName = ((SQLAnyIconTextData) serverNameCBox.getSelectedItem()).toString();
            String databaseName = ((SQLAnyIconTextData) databaseNameCBox.getSelectedItem()).toString();
            // Both modes resolve the debugger from the names shown. In edit mode these are the
            // stored names.
            databasedebugger = Support.getModeManager().getDatabaseDebugger(serverName, databaseName);
            if (databasedebugger == null) {
                return false;
            }
            sqlanyicontextuserdata = (SQLAnyIconTextUserData) typeNameCBox.getSelectedItem();
            if (sqlanyicontextuserdata == null) {
                return false;
            }
            // The Long user data put on every item by updateProcedures or onInitDialog.
            procedureKeyId = ((Long) sqlanyicontextuserdata.getUserData()).longValue();
            if (_bpi.bi == null) {
                try {
                    lineNumbers = databasedebugger.getDebugger().getProcedureLineNumbers(procedureKeyId);
                    if (lineNumbers != null) {
                        // Sorted so that index 0 holds the smallest line: {12, 5, 9} gives 5.
                        Arrays.sort(lineNumbers);
                    }
                } catch (DebugException debugexception) {

                }
                // New breakpoints go on the first executable line, or line 1 if none is known
                int lineNumber;
                if (lineNumbers != null && lineNumbers.length > 0) {
                    lineNumber = lineNumbers[0];
                } else {
                    lineNumber = 1;
                }
                _bpi.bi = new BreakInfo(procedureKeyId, lineNumber, null, 0, true);
            }
            _bpi.serverName = serverName;
            _bpi.databaseName = databaseName;
            _bpi.userId = databasedebugger.getUserId();
            // The combo text, for example "name (owner)" for a procedure. In edit mode it is the
            // stored name unchanged.
            _bpi.procName = sqlanyicontextuserdata.toString();
            _bpi.bi.setCondition(conditionComboBox.getStringValue());
            _bpi.bi.setCount(countTextField.getValue());
            _bpi.bi.setEnabled(enabledCheckBox.isSelected());
            // Saves the updated history so the next dialog offers it.
            Support.getProfile().writeString(PREVIOUS_BREAKPOINT_CONDITIONS, conditionComboBox.getMRUList());
            return super.onOk();
        }

        /**
         * Detaches the item listener added in add mode before the base class releases the page.
         */
        public void releaseResources() {
            serverNameCBox.removeItemListener(this);
            databaseNameCBox.removeItemListener(this);
            super.releaseResources();
        }

        /**
         * The help topic follows the mode chosen in the constructor.
         */
        public void showHelp(boolean flag) {
            if (_addBreakpoint) {
                Support.showHelpIndex("HELP_SA_DEBUGGER_ADD_BREAKPOINT_DLG", _dialogSupport, flag);
            } else {
                Support.showHelpIndex("HELP_SA_DEBUGGER_EDIT_BREAKPOINT_DLG", _dialogSupport, flag);
            }
        }

        /**
         * A server change rebuilds the databases with no debugger, so the first usable database's
         * procedures are loaded. A database change reloads procedures only when a debugger exists
         * for that pair.
         */
        public void itemStateChanged(ItemEvent itemevent) {
            if (itemevent.getSource() == serverNameCBox) {
                updateDatabasesAndProcedures(null, false);
            } else if (itemevent.getSource() == databaseNameCBox) {
                String serverName = ((SQLAnyIconTextData) serverNameCBox.getSelectedItem()).toString();
                String databaseName = ((SQLAnyIconTextData) databaseNameCBox.getSelectedItem()).toString();
                DatabaseDebugger databasedebugger = Support.getModeManager().getDatabaseDebugger(serverName, databaseName);
                if (databasedebugger != null) {
                    updateProcedures(databasedebugger);
                }
            }
        }

        protected SQLAnyComboBox serverNameCBox;
        protected SQLAnyComboBox databaseNameCBox;
        protected SQLAnyComboBox typeNameCBox;
        protected MRUComboBox conditionComboBox;
        protected SQLAnyIntegerTextField countTextField;
        protected SybCheckBox enabledCheckBox;
        protected SybLabel label;
        protected SybLabel typeLabel;

    }

}
