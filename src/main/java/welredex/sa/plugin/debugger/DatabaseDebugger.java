package welredex.sa.plugin.debugger;

import com.sybase.asa.debugger.BreakInfo;
import com.sybase.asa.debugger.DBConnectionInfo;
import com.sybase.asa.debugger.DebugBreakpointConditionException;
import com.sybase.asa.debugger.DebugException;
import com.sybase.asa.debugger.DebugPositionInfo;
import com.sybase.asa.debugger.Debugger;
import com.sybase.asa.debugger.DebuggerFactory;
import com.sybase.asa.debugger.DebuggerListener;
import com.sybase.asa.debugger.ProcedureInfo;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.util.Dbg;

import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.JavaObjectSetTC;
import welredex.sa.plugin.ModeChangeListener;
import welredex.sa.plugin.ModeManager;
import welredex.sa.plugin.SQLEditorPanel;
import welredex.sa.plugin.Support;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Wrapper for the debugger api for one database connection.
 * This class also provides listeners for the debugger buttons and menu
 * items - specifically go, step into, step over, step out,
 * run to cursor and show execution point.
 */
public class DatabaseDebugger implements DebuggerListener, MouseListener,
                                  ActionListener, ModeChangeListener {
    /**
     * Frame for the current application.
     */
    protected JFrame _viewerFrame;
    /**
     * Server name as in the Tree Control.
     */
    protected String _serverName;
    /**
     * Database name as in the Tree Control.
     */
    protected String _databaseName;
    /**
     * Connection userid as in the Tree Control.
     */
    protected String _userId;
    /**
     * Instance of the debugger api.
     */
    protected Debugger _api;
    /**
     * Currently selected db connection.
     */
    protected DBConnectionInfo _currentDBConnectionInfo = null;
    /**
     * Array of connection information objects for the currently
     * active db connections.
     */
    protected DBConnectionInfo[] _dbConnInfo = null;
    /**
     * Code details panel containing the code editor.
     */
    protected SQLEditorPanel _currentCodeDetailsPanel = null;

    /**
     * Class name string.
     */
    static final String CLASS_NAME = "com.sybase.asa.plugin.DatabaseDebugger";

    /**
     * Constructor.  The debugger is initialized on the connection
     * created in the tree control for this server, database,
     * and userid combination.
     */
    public DatabaseDebugger(JFrame viewerFrame, DatabaseTC databaseTC,
                            String jdk) throws DebugException {
        _viewerFrame = viewerFrame;
        _databaseName = databaseTC.getDatabase().getName();
        _serverName = databaseTC.getDatabase().getServer().getName();
        _userId = databaseTC.getDatabase().getCurrentUser();
        _api = DebuggerFactory.create(databaseTC.getDatabase().getConnection(),
                                      jdk);
        _api.addDebuggerListener(this);
        updateBreakpoints(getBreakpoints());
    }

    /**
     * Accessor for the frame.
     */
    public JFrame getViewerFrame() {
        return _viewerFrame;
    }

    /**
     * Accessor for the server name.
     */
    public String getServerName() {
        return _serverName;
    }

    /**
     * Accessor for the database name.
     */
    public String getDatabaseName() {
        return _databaseName;
    }

    /**
     * Accessor for the user id.
     */
    public String getUserId() {
        return _userId;
    }

    /**
     * Convenience method.  Gets the ModeManager.
     */
    protected ModeManager getModeManager() {
        return Support.getModeManager();
    }

    /**
     * Accessor for the debugger api.
     */
    public Debugger getDebugger() {
        return _api;
    }

    /**
     * Convenience method to get the DBConnectionInfo object
     * associated with connId.
     */
    protected DBConnectionInfo getDBConnInfoforConnId(int connId)
    {
        if (_dbConnInfo != null) {
            for (int i = 0; i < _dbConnInfo.length; i++) {
                if (connId == _dbConnInfo[i].id) {
                    return _dbConnInfo[i];
                }
            }
        }

        return null;
    }

    /**
     * Accessor for the current db connection info object.
     */
    public DBConnectionInfo getCurrentConn() {
        return _currentDBConnectionInfo;
    }

    /**
     * Mutator for the current db connection.  Once a current
     * connection is set (by the user or by the debugger API),
     * the current procedure details are displayed and the
     * appropriate debugger buttons and menu items are
     * enabled and disabled.  This must be called on the AWT
     * thread.
     */
    public synchronized void setCurrentConn(DBConnectionInfo dbconn) {
        _currentDBConnectionInfo = dbconn;

        try {
            // Only a current connection that is paused at a breakpoint gets editor and details
            // updates. All other cases reset the UI to the idle state.
            if (_currentDBConnectionInfo != null &&
                    _api.atBreakpoint(_currentDBConnectionInfo.id)) {
                // update current procedure details and editor
                if (!updateDebuggerDetails(_currentDBConnectionInfo.id, true)) {
                    // if updateDebuggerDetails can't find or open this
                    // procedure go ahead and show it
                    DebugPositionInfo dpi =
                            _api.getDebugPosition(_currentDBConnectionInfo.id);
                    showProcedure(dpi.getProcedureKeyId());
                }

                // enable proper buttons and menu items and
                // listen to all components
                getModeManager().listenToDebuggerComponents(this, true);
            } else {
                // no current connection, or it is not at a breakpoint

                // clear current details panel and procedure details
                getModeManager().getDebuggerDetails().clear();

                // clear the current highlighted line on the current editor
                clearCurrentEditorLine();

                // make sure the proper buttons and menu items
                // are enabled.
                getModeManager().enableDebuggerButtonsAndMenus(2);

                // stop listening to debugger components
                getModeManager().listenToDebuggerComponents(this, false);
            }
        } catch (DebugException e) {
            // Errors are reported but not rethrown. The current connection stays set even if the
            // UI was not updated.
            Support.showDetailsError(e,
                    Support.getString("DEBUG_ERRM_SET_CONN_FAILED"));
            // on error, just let things proceed without usual updates
        }
    }

    /**
     * Show the procedure associated with the specified procedure
     * key id.  If procedure cannot be found in the procedure list
     * for this database connection, show an error.
     * Use this method when you wish the explorer to show the
     * procedure details for a procedure so the user can set
     * a break point in that procedure.
     */
    public boolean showProcedure(long procedureKeyId) {
        SQLAnyBaseContainer pcoi = null;
        boolean javaClass = false;
        String procName = null;
        // The tree node is looked up through its display name, which is built from the database
        // name and the user id. The result is not null-checked before use.
        DatabaseTC databaseTC =
            Support.getProviderTC().getServerTC(
                    _serverName).getDatabaseTC(
                            DatabaseTC.getDisplayName(_databaseName, _userId));

        try {
            // first look in the java class set for java classes
            javaClass = getDebugger().atJavaBreakpoint(_currentDBConnectionInfo.id);
            if (javaClass) {
                // javaClassId is used only in the debug message below. The lookup itself uses the
                // class name.
                long javaClassId = ProcedureInfo.getProcedureKeyIdForJavaClassId(procedureKeyId);
                String javaClassName = getDebugger().getCurrentJavaClassName(_currentDBConnectionInfo.id);
                try {
                    if (javaClassName != null) {
                        JavaObjectSetTC jos = null;
                        // The Java class set sits under the external environments folder when that
                        // feature is available, and directly under the database otherwise.
                        if (databaseTC.getDatabase().areExternalEnvironmentsAvailable()) {
                            jos = databaseTC.getExternalEnvSetTC().getJavaObjectSetTC();
                        } else {
                            jos  = databaseTC.getJavaObjectSetTC();
                        }
                        pcoi = (SQLAnyBaseContainer)
                                    jos.getJavaClassSetTC().findItem(javaClassName);
                        if (pcoi != null) {
                            pcoi.selectInTree();
                            Support.setSelectedDetailsTab(
                                        Support.getString("TABP_SOURCE"));
                        }
                    }
                } catch (Exception e) {
                    // The check below (with pcoi == null)
                    // will print the appropriate error strings
                }
                if (pcoi == null && dbgEnabled()) {
                    Dbg.println("!!! ERROR: Could not locate the Java class. "
                        + "server name: " + _serverName
                        + "  database name: " + _databaseName
                        + "  userId: " + _userId + "  java class id: "
                        + javaClassId + "  java class name: " + javaClassName);
                }
            }
        } catch (DebugException e) {
             if (dbgEnabled()) {
                 Dbg.println("!!! Error showing procedure: " + e);
             }
        }
        // if not at a Java breakpoint, look through the database object set
        if (!javaClass) {
            if (ProcedureInfo.isStoredProcedure(procedureKeyId)) {
                long procId = -1;
                try {
                    // get id for procedure
                    procId = ProcedureInfo.getStoredProcedureIdForProcedureKeyId(procedureKeyId);
                    // expand database and procedures folder
                    databaseTC.expand();
                    databaseTC.getProcedureSetTC().expand();
                    // find that procedure in the procedure items
                    // returns null if nothing found
                    pcoi = (SQLAnyBaseContainer)
                            databaseTC.getProcedureSetTC().findItemByKey(procId);
                    if (pcoi != null) {
                        pcoi.selectInTree();
                        procName = pcoi.getDisplayName();
                    }
                } catch (Exception e) {
                    if (dbgEnabled()) {
                        Dbg.println("!!! ERROR: Could not locate the procedure. "
                            + "server name: " + _serverName
                            + "  database name: " + _databaseName
                            + "  userId: " + _userId
                            + "  stored procedure id: " + procId);
                    }
                }
            } else if (ProcedureInfo.isTrigger(procedureKeyId)) {
                long procId = -1;
                try {
                    // get id for trigger
                    procId = ProcedureInfo.getTriggerIdForProcedureKeyId(procedureKeyId);
                    // expand database and triggers folder
                    databaseTC.expand();
                    databaseTC.getTriggerSetTC().expand();
                    // find that trigger in the trigger items
                    // returns null if nothing found
                    pcoi = (SQLAnyBaseContainer)
                            databaseTC.getTriggerSetTC().findItemByKey(procId);
                    if (pcoi != null) {
                        pcoi.selectInTree();
                        procName = pcoi.getDisplayName();
                    }
                } catch (Exception e) {
                    if (dbgEnabled()) {
                        Dbg.println("!!! ERROR: Could not locate the trigger. "
                            + "server name: " + _serverName
                            + "  database name: " + _databaseName
                            + "  userId: " + _userId
                            + "  trigger id: " + procId);
                    }
                }
            } else if (ProcedureInfo.isEvent(procedureKeyId)) {
                long procId = -1;
                try {
                    // get id for event
                    procId = ProcedureInfo.getEventIdForProcedureKeyId(procedureKeyId);
                    // expand database and events folder
                    databaseTC.expand();
                    databaseTC.getEventSetTC().expand();
                    // find that event in the event items
                    // returns null if nothing found
                    pcoi = (SQLAnyBaseContainer)
                            databaseTC.getEventSetTC().findItemByKey(procId);
                    if (pcoi != null) {
                        pcoi.selectInTree();
                        procName = pcoi.getDisplayName();
                    }
                } catch (Exception e) {
                    if (dbgEnabled()) {
                        Dbg.println("!!! ERROR: Could not locate the event. "
                            + "server name: " + _serverName
                            + "  database name: " + _databaseName
                            + "  userId: " + _userId
                            + "  event id: " + procId);
                    }
                }
            }
        }

        // pcoi is null if nothing found
        if (pcoi == null) {
            // procName is set only when an item was found, and pcoi is then non-null. So this
            // branch is reached only if a later step cleared pcoi.
            if (procName != null) {
                Support.showError(_viewerFrame,
                    MessageText.format(Support.getString(
                        "DEBUG_ERRM_COULD_NOT_SHOW_PROC_NAME"), new Object[] {
                        procName}));
            } else {
                Support.showError(_viewerFrame,
                    Support.getString("DEBUG_ERRM_COULD_NOT_SHOW_PROC"));
            }
            // Mode 1 sets the button and menu states to show that the procedure could not be
            // displayed.
            getModeManager().enableDebuggerButtonsAndMenus(1);
        }

        return pcoi != null;
    }

    /**
     * Set the code details panel being used by this DatabaseDebugger
     * instance.  The editor stored in this panel is highlighted
     * to show the current line in the current procedure and breakpoints
     * set in this procedure.
     */
    public synchronized void setCurrentCodeDetailsPanel(SQLEditorPanel panel) {
        _currentCodeDetailsPanel = panel;
    }

    /**
     * Get the code details panel being used by this DatabaseDebugger
     * instance.  The editor stored in this panel is highlighted
     * to show the current line in the current procedure and breakpoints
     * set in this procedure.
     */
    public synchronized SQLEditorPanel getCurrentCodeDetailsPanel() {
        return _currentCodeDetailsPanel;
    }

    /**
     * Get all the breakpoints for this database.
     */
    public ArrayList getBreakpoints() {
        return getModeManager().getBreakpoints(this);
    }

    /**
     * Set bi on the server and record it with the ModeManager,
     * replacing any matching breakpoint already recorded.
     */
    public void setBreakpoint(String databaseName, String procName,
                              BreakInfo bi)
                                throws DebugException {
        // The server is updated before the ModeManager. If setBreakpoint throws, nothing is
        // recorded locally.
        _api.setBreakpoint(bi);
        // pass in the databaseName so that we can
        // clear this breakpoint even if the database folder in
        // the tree is not expanded.
        BreakpointInfo breakInfo = new BreakpointInfo(_serverName,
                databaseName, _userId, procName, bi);
        // Removing before adding replaces any equal entry, so the list never holds duplicates.
        getModeManager().removeBreakpoint(breakInfo);
        getModeManager().addBreakpoint(breakInfo);
    }

    /**
     * Clear bi on the server and remove it from the ModeManager.
     */
    public void clearBreakpoint(String databaseName, BreakInfo bi)
                throws DebugException {
        // The procedure name is given as empty. The removal depends on BreakpointInfo matching,
        // not on the name.
        BreakpointInfo breakInfo = new BreakpointInfo(_serverName,
                databaseName, _userId, "", bi);
        // If clearing on the server throws, the local record is kept.
        _api.clearBreakpoint(bi);
        getModeManager().removeBreakpoint(breakInfo);
    }

    /**
     * Update the BreakInfo object related to the BreakpointInfo object
     * passed in.  Deletes that breakpoint on the server, sets it again on
     * the server, and finally updates the ModeManager with the
     * BreakpointInfo object.
     */
    public void updateBreakpoint(BreakpointInfo bi)
            throws DebugException {
        // Clearing then setting again pushes the edited BreakInfo, such as a changed condition, to
        // the server.
        _api.clearBreakpoint(bi.bi);
        _api.setBreakpoint(bi.bi);
        getModeManager().updateBreakpoint(bi);
    }

    /**
     * Updates the server to mimic the breakpoints list sent in.
     * This also causes the current code details panel to refresh
     * and scroll back to where it was before.
     * THIS MUST BE CALLED ON THE AWT THREAD!
     */
    public void updateBreakpoints(ArrayList breakpoints) throws DebugException {
        // Everything is cleared first, so the server ends up with exactly the given list. A null
        // _api still fails in the loop below unless the list is empty.
        if (_api != null) {
            _api.clearBreakpoints();
        }
        // set the breakpoints one at a time
        for (int i = 0; i < breakpoints.size(); i++) {
            BreakpointInfo bi = (BreakpointInfo) breakpoints.get(i);
            _api.setBreakpoint(bi.bi);
        }

        SQLEditorPanel currentProcedurePanel = getCurrentCodeDetailsPanel();
        if (currentProcedurePanel != null) {
            // The view rectangle is captured before refresh, which reloads the text and resets
            // scrolling.
            final Rectangle viewRect =
                    currentProcedurePanel.getEditor().getScrollPane().
                            getViewport().getViewRect();
            // refresh the text area and repaint
            if (currentProcedurePanel.getSQLAnyBaseContainer() != null) {
                currentProcedurePanel.getSQLAnyBaseContainer().refresh();
            }
            // The panel is read again because refresh may replace the current code details panel.
            final SQLEditorPanel latestCPP = getCurrentCodeDetailsPanel();
            if (latestCPP != null) {
                // must do this at the end
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // scroll the same text into view
                        // in other words, set it back to where it was before
                        // the procedure was refreshed
                        latestCPP.getEditor().getScrollPane().getViewport().
                                scrollRectToVisible(new Rectangle(
                                        viewRect.x + viewRect.width - 1,
                                        viewRect.y + viewRect.height - 1,
                                        1, 1));
                    }
                });
            }
        }
    }

    /**
     * Runs to the next breakpoint or to the end of the program.
     */
    protected void go() throws DebugException {
        if (_api == null) {
            if (dbgEnabled()) {
                Dbg.println("!!! ERROR: GO called when debugger api was null.");
            }
            return;
        }
        if (_currentDBConnectionInfo == null) {
            if (dbgEnabled()) {
                Dbg.println("!!! ERROR: GO called when _currentDBConnectionInfo is null.");
            }
            return;
        }
        // The highlight is cleared before resuming, because the old position is no longer valid
        // while running.
        clearCurrentEditorLine();
        _api.go(_currentDBConnectionInfo.id);
        // The list is refreshed so the tree shows the resumed state of the connection.
        updateConnectionList();
    }

    /**
     * Steps into methods and procedures called.  If a statement is not a method
     * or procedure call, this is the same as stepOver.
     */
    protected void stepInto() throws DebugException {
        if (_api == null) {
            if (dbgEnabled()) {
                Dbg.println("!!! ERROR: STEP INTO called when debugger api was null.");
            }
            return;
        }
        if (_currentDBConnectionInfo == null) {
            if (dbgEnabled()) {
                Dbg.println("!!! ERROR: STEP INTO called when _currentDBConnectionInfo is null.");
            }
            return;
        }
        clearCurrentEditorLine();
        _api.stepInto(_currentDBConnectionInfo.id);
        updateConnectionList();
    }

    /**
     * Steps over methods and procedures called.  If a statement is not a method
     * or procedure call, this is the same as stepInto.
     */
    protected void stepOver() throws DebugException {
        if (_api == null) {
            if (dbgEnabled()) {
                Dbg.println("!!! ERROR: STEP OVER called when debugger api was null.");
            }
            return;
        }
        if (_currentDBConnectionInfo == null) {
            if (dbgEnabled()) {
                Dbg.println("!!! ERROR: STEP OVER called when _currentDBConnectionInfo is null.");
            }
            return;
        }
        clearCurrentEditorLine();
        _api.stepOver(_currentDBConnectionInfo.id);
        updateConnectionList();
    }

    /**
     * Runs until the current procedure returns.  If this is the
     * last procedure called, it is the same as Go.
     */
    protected void stepOut() throws DebugException {
        if (_api == null) {
            if (dbgEnabled()) {
                Dbg.println("!!! ERROR: STEP OUT called when debugger api was null.");
            }
            return;
        }
        if (_currentDBConnectionInfo == null) {
            if (dbgEnabled()) {
                Dbg.println("!!! ERROR: STEP OUT called when _currentDBConnectionInfo is null.");
            }
            return;
        }
        clearCurrentEditorLine();
        _api.stepOut(_currentDBConnectionInfo.id);
        updateConnectionList();
    }

    /**
     * Runs until the line that the cursor is on is reached.
     */
    protected void runToCursor() throws DebugException {
        if (_api == null) {
            if (dbgEnabled()) {
                Dbg.println("!!! ERROR: RUN TO CURSOR called when debugger api was null.");
            }
            return;
        }
        if (_currentDBConnectionInfo == null) {
            if (dbgEnabled()) {
                Dbg.println("!!! ERROR: RUN TO CURSOR called when _currentDBConnectionInfo is null.");
            }
            return;
        }
        SQLEditorPanel currentPanel = getCurrentCodeDetailsPanel();
        if (currentPanel == null || currentPanel.getEditor() == null) {
            if (dbgEnabled()) {
                Dbg.println("!!! ERROR: current editor was null during a RUN TO CURSOR call.");
            }
            return;
        }
        // The caret line is compared against the paused line in the same procedure. Running
        // backwards or staying on the same line does nothing.
        int cursorLine = currentPanel.getEditor().getCaretLineAndColumn().y;
        DebugPositionInfo dpi =
                _api.getDebugPosition(_currentDBConnectionInfo.id);
        // only run forward from the current position
        if (cursorLine <= dpi.getLine()) {
            return;
        }
        try {
            // A temporary breakpoint is set at the cursor line. If setting it fails, go still runs
            // to the next breakpoint or to the end.
            _api.setTemporaryBreakpoint(new DebugPositionInfo(
                    _currentDBConnectionInfo.id, dpi.getProcedureKeyId(),
                    cursorLine));
        } catch (DebugException e) {
            // ignored; go on running regardless
        }
        clearCurrentEditorLine();
        _api.go(_currentDBConnectionInfo.id);
        updateConnectionList();
    }

    /**
     * Shows the location where execution is currently paused.
     */
    protected void showExecutionPoint() throws DebugException {
        if (_api == null || _currentDBConnectionInfo == null) {
            return;
        }
        DebugPositionInfo dpi =
                _api.getDebugPosition(_currentDBConnectionInfo.id);
        if (dpi != null) {
            // The details are updated only when the procedure could be shown.
            if (showProcedure(dpi.getProcedureKeyId())) {
                getModeManager().getDebuggerDetails().update(
                    dpi.getProcedureKeyId());
            }
        }
    }

    /**
     * Clears the current line on the current code editor.
     */
    protected void clearCurrentEditorLine() {
        SQLEditorPanel currentPanel = getCurrentCodeDetailsPanel();
        if (currentPanel != null && currentPanel.getEditor() != null) {
            // -1 removes the current line highlight
            currentPanel.getEditor().setCurrentLine(-1);
        }
        // Mode 2 is the "not paused" button state, applied even when no editor is open.
        getModeManager().enableDebuggerButtonsAndMenus(2);
    }

    /**
     * Update the list of database connections.  Typically, this is
     * called after the connection at the current connection info has
     * finished executing a statement and returned from the statement.
     */
    public void updateConnectionList() throws DebugException {
        // If the details panel rejects the new list (it returns false), the current connection is
        // dropped and the UI is reset.
        _dbConnInfo = _api.getDBConnectionInfo();
        // update the current list of connections in the tree control
        if (!getModeManager().getDebuggerDetails().updateConnections(
                this, _dbConnInfo)) {
            // call setCurrentConn with a connection of null
            // to make the necessary changes to all affected components
            setCurrentConn(null);
            // clear the details panel and connection details
            getModeManager().getDebuggerDetails().clear();
        }
    }

    /**
     * Updates the details panel and current procedure details.  If
     * showProcedure is true, and the current code panel shows a
     * different procedure, the procedure is shown.
     */
    protected boolean updateDebuggerDetails(int connId, boolean showProcedure)
                throws DebugException {
        boolean result = false;
        String currentJavaClass = null;

        // make sure that we are executing in the AWT thread
        if (dbgEnabled() &&
            Thread.currentThread().getName().indexOf("AWT") < 0)
        {
            Dbg.println("!!! ERROR: UpdateDebuggerDetails called from a thread other than the AWT thread.");
            return result;
        }

        // Only the current connection updates the editor and details. Events from other
        // connections are ignored and return false.
        if (_currentDBConnectionInfo == null ||
            _currentDBConnectionInfo.id != connId) {
            // ignore all other connections for now
            return result;
        }

        // set button states for this connection
        getModeManager().enableDebuggerButtonsAndMenus(3);

        DebugPositionInfo dpi = _api.getDebugPosition(connId);
        SQLEditorPanel currentPanel = getCurrentCodeDetailsPanel();
        if (currentPanel != null && currentPanel.getEditor() != null) {
            if (getDebugger().atJavaBreakpoint(_currentDBConnectionInfo.id)) {
                currentJavaClass = getDebugger().getCurrentJavaClassName(_currentDBConnectionInfo.id);
            }
            // The open panel is reused when its display name matches the current Java class, or
            // when its procedure key matches the stopped position. If currentJavaClass is null,
            // equals is false, so only the key comparison counts.
            if (currentPanel.getSQLAnyBaseContainer().getDisplayName(0).equals(currentJavaClass) ||
                    dpi.getProcedureKeyId() == currentPanel.getProcedureKeyId()) {
                // if current procedure is open already, update its
                // line to reflect the current position of this
                // connection or move to the end if returning
                if (dpi.getLine() != DebugPositionInfo.RETURNING_LINE_POSITION) {
                    // set position in current procedure
                    int topLine = currentPanel.getEditor().getCaretLineAndColumn(
                            currentPanel.getEditor().viewToModel(
                            currentPanel.getEditor().getScrollPane().getViewport().getViewPosition())).y;
                    currentPanel.getEditor().setCurrentLine(dpi.getLine());
                    // When moving down, goTo targets three lines past the current one, so a little
                    // context below it stays visible. For example, a current line of 20 targets
                    // line 23.
                    if (topLine < dpi.getLine()) {
                        currentPanel.getEditor().goTo(dpi.getLine() + 3);
                    } else {
                        currentPanel.getEditor().goTo(dpi.getLine());
                    }
                } else {
                    // move to last line of procedure
                    currentPanel.getEditor().setCurrentLine(currentPanel.getEditor().getLineCount());
                    currentPanel.getEditor().goTo(currentPanel.getEditor().getLineCount());
                }
            } else if (showProcedure) {
                // otherwise, go get the procedure
                result = showProcedure(dpi.getProcedureKeyId());
            }
        }

        // update the code details panel with the current
        // details about this connection
        if (dpi != null) {
            getModeManager().getDebuggerDetails().update(this,
                    _currentDBConnectionInfo.id, dpi.getProcedureKeyId());
        } else {
            getModeManager().getDebuggerDetails().update(this,
                    _currentDBConnectionInfo.id, 0L);
        }

        return result;
    }

    /**
     * Clears all breakpoints, resumes every connection stopped at a
     * breakpoint and refreshes the current code panel.
     */
    public void stopDebugging() {
        // Breakpoints are cleared before resuming, so resumed connections do not stop again.
        try {
            if (_api != null) {
                _api.clearBreakpoints();
            }
            if (_dbConnInfo != null) {
                for (int i = 0; i < _dbConnInfo.length; i++) {
                    // Only connections from the last fetched list are resumed. Connections that
                    // were never listed stay paused.
                    if (_api.atBreakpoint(_dbConnInfo[i].id)) {
                        _api.go(_dbConnInfo[i].id);
                    }
                }
            }
        } catch (DebugException e) {
            // don't need these errors
        }
        // refresh the code panel so that the highlighting goes away
        SQLEditorPanel cdp = getCurrentCodeDetailsPanel();
        if (cdp != null && cdp.getSQLAnyBaseContainer() != null) {
            cdp.getSQLAnyBaseContainer().refresh();
        }
    }

    /**
     * Clean up.  Should be called as the last step before disabling
     * debugger mode.  Stops listening to the debugger components,
     * destroys the debugger api and drops all references held.
     */
    public void releaseResources() {
        // stop listening
        getModeManager().listenToDebuggerComponents(this, false);
        // destroy the api
        try {
            _api.removeDebuggerListener(this);
            // The fields are nulled even if destroy fails, so later calls take their null-api
            // early returns.
            _api.destroy();
        } catch (DebugException e) {
            if (dbgEnabled()) {
                Dbg.println("!!! ERROR destroying debugger API: " + e);
            }
        }
        _api = null;
        _dbConnInfo = null;
        _currentCodeDetailsPanel = null;
        _viewerFrame = null;
        _currentDBConnectionInfo = null;
    }

    /**
     * True if debugging is on in this class.
     */
    protected boolean dbgEnabled() {
        // This always returns false, so every Dbg.println guarded by it is skipped.
        return false;
    }

    ///////////////////////////////////////////////////////////////////
    // Interface Implementations
    ///////////////////////////////////////////////////////////////////

    /**
     * Implementation of ModeChangeListener.  This method always
     * returns true.
     */
    public boolean canModeChange() {
        return true;
    }

    /**
     * Implementation of ModeChangeListener.  When leaving debugging mode,
     * clears all breakpoints and resumes stopped connections; when
     * entering it, restores the breakpoints.
     */
    public void modeChanged(boolean newMode) {
        // Leaving debug mode frees paused connections, the same way stopDebugging does, but leaves
        // the editor as it is.
        if (newMode == false) {
            try {
                if (_api != null) {
                    _api.clearBreakpoints();
                }
                if (_dbConnInfo != null) {
                    for (int i = 0; i < _dbConnInfo.length; i++) {
                        if (_api.atBreakpoint(_dbConnInfo[i].id)) {
                            _api.go(_dbConnInfo[i].id);
                        }
                    }
                }
            } catch (DebugException e) {
                // don't need these errors
            }
        } else {
            try {
                // Entering debug mode again pushes the breakpoints kept by the ModeManager back to
                // the server.
                updateBreakpoints(getBreakpoints());
            } catch (DebugException e) {
                Support.showDetailsError(e,
                        Support.getString("DEBUG_ERRM_RESTORE_BREAKS_FAILED"));
            }
        }
    }

    /**
     * Implementation of ModeChangeListener.  Not used.
     * @param oldMode indicates the mode being switched from
     * @param newMode indicates the mode being switched to
     */
    public void modeChanged(ModeManager.Mode oldMode, ModeManager.Mode newMode) {
    }

    /**
     * Called by Debugger when debugger event occurs.
     * Implementation of DebuggerListener interface.
     */
    public void debuggerEventOccurred(int eventType, int connectionId) {
        boolean response = true;
        String connName = null;
        DebugBreakpointConditionException badCondition = null;
        boolean showTheProcedure = true;

        try {
          switch (eventType) {
            // The event types are numeric codes from the debugger api. The pairs in each group
            // (195/6 and 192/1) are handled the same way.
            case 193: // new connection
            case 194: // closed connection
                if (dbgEnabled()) {
                    Dbg.println("!!! DebuggerListener event NEW/CLOSE_CONNECTION from connection id: "  + connectionId);
                }
                //  if we closed the current connection, clear the editor
                if (eventType == 194 &&
                    _currentDBConnectionInfo != null &&
                    _currentDBConnectionInfo.id == connectionId) {
                        clearCurrentEditorLine();
                }
                // update the connections and turn buttons on/off
                updateConnectionList();
                break;
            case 195: // single step / break in JDK
            case 6:
                if (dbgEnabled()) {
                    Dbg.println("!!! DebuggerListener event SINGLE_STEP or BREAK_IN_JDK from connection id: " +
                            connectionId);
                }
                // This connection must have current breakpoint
                showExecutionPoint();
                updateDebuggerDetails(connectionId, false);
                break;
            case 192: // Java / SQL breakpoint hit
            case 1:
                if (dbgEnabled()) {
                    Dbg.println("!!! DebuggerListener event JAVA/BREAKPOINT_HIT from connection id: "
                        + connectionId);
                }
                updateConnectionList();
                // getDBConnInfoforConnId returns null when connectionId is not in the list just
                // fetched, and the name then stays null.
                DBConnectionInfo hitConn = getDBConnInfoforConnId(connectionId);
                connName = hitConn != null ? hitConn.name : null;
                // When the server reports no name, the current connection's numeric id is used as
                // the name in the dialog text.
                if (connName == null && _currentDBConnectionInfo != null) {
                    connName = String.valueOf(_currentDBConnectionInfo.id);
                }
                // If the breakpoint hit and the current connection is
                // null then just set the 'current connection' and be done.
                if (_currentDBConnectionInfo == null) {
                    if (_api != null) {
                        badCondition =
                                _api.getDebugBreakpointConditionException();
                    }
                    DBConnectionInfo selectedConnection =
                        getModeManager().getDebuggerDetails().selectConnection(
                            connectionId, _serverName, _databaseName);
                    getModeManager().changeCurrentConn(selectedConnection,
                        _serverName, _databaseName, true);
                    // A failed breakpoint condition is reported even though the connection has
                    // already been adopted.
                    if (badCondition != null) {
                        String message = MessageText.format(
                           Support.getString("DEBUG_ERRM_BAD_CONDITION"),
                           new Object[] {
                               badCondition.getCondition(),
                               badCondition.getServerError()
                           });
                        Support.showError(_viewerFrame, message);
                    }
                } else {
                    // Show a breakpoint dialog if the connectionId is
                    // different from the current.
                    if (_currentDBConnectionInfo.id != connectionId) {
                        if (_api != null) {
                            badCondition =
                                 _api.getDebugBreakpointConditionException();
                        }
                        String message;
                        if (badCondition != null) {
                            // The InformOfBreakpointHit preference decides two things: whether the
                            // question is appended to the condition error, and whether the yes/no
                            // dialog is shown at all.
                            response = Support.getBooleanPreference(
                                    Support.getProfile(),
                                    "InformOfBreakpointHit", true);
                            if (response) {
                                message = MessageText.format(
                                  Support.getString("DEBUG_ERRM_BAD_CONDITION"),
                                  new Object[] {
                                    badCondition.getCondition(),
                                    badCondition.getServerError()
                                  }) + "\n\n" +
                                      Support.getString("DEBUG_QUES_BREAKPOINT_HIT");
                            } else {
                                message = MessageText.format(
                                  Support.getString("DEBUG_ERRM_BAD_CONDITION"),
                                  new Object[] {
                                    badCondition.getCondition(),
                                    badCondition.getServerError()
                                  });
                            }
                        } else {
                            message = Support.getString(
                                    "DEBUG_QUES_BREAKPOINT_HIT");
                        }

                        // The question is suppressed, so only the error is shown, and the answer
                        // remembered in InformOfBreakpointHitLastResult decides whether to switch.
                        if (badCondition != null && !response) {
                            Support.showError(_viewerFrame, message);
                            if (Support.getBooleanPreference(
                                    Support.getProfile(),
                                    "InformOfBreakpointHitLastResult", false)) {
                                DBConnectionInfo selectedConnection =
                                    getModeManager().getDebuggerDetails().
                                    selectConnection(connectionId,
                                    _serverName, _databaseName);
                                getModeManager().changeCurrentConn(
                                    selectedConnection, _serverName,
                                    _databaseName, true);
                            }
                        } else {
                            boolean doit =
                                DoNotShowAgainDialog.showQuestionYesNoDialog(
                                        _viewerFrame,
                                        MessageText.format(message,
                                            new Object[] { connName,
                                            _serverName }),
                                        Support.getProfile(),
                                        "InformOfBreakpointHit", false);
                            if (doit) {
                                DBConnectionInfo selectedConnection =
                                    getModeManager().getDebuggerDetails().
                                    selectConnection(connectionId,
                                    _serverName, _databaseName);
                                getModeManager().changeCurrentConn(
                                    selectedConnection, _serverName,
                                    _databaseName, true);
                            }
                        }
                    } else {
                        // The stopped connection is the current one, so the position is shown
                        // here, and updateDebuggerDetails must not open the procedure a second
                        // time.
                        showExecutionPoint();
                        showTheProcedure = false;
                    }

                }

                // this will also, if showTheProcedure == true, show
                // the procedure at the current position
                updateDebuggerDetails(connectionId, showTheProcedure);
                break;
            case 199: // cancelled
                // The connection id stands in for the name if the cancelled connection is no
                // longer listed.
                DBConnectionInfo cancelledConn = getDBConnInfoforConnId(connectionId);
                connName = cancelledConn != null ? cancelledConn.name
                                                 : String.valueOf(connectionId);
                clearCurrentEditorLine();
                updateConnectionList();
                // let the user know that this has happened.
                DoNotShowAgainDialog.showWarningDialog(_viewerFrame,
                        MessageText.format(
                        Support.getString("DEBUG_INFO_BREAKPOINT_CANCEL"),
                        new Object[] {connName,
                        _serverName }), Support.getProfile(),
                        "InformOfBreakpointCancel");
                if (dbgEnabled()) {
                    Dbg.println("!!! DebuggerListener event EVENT_CANCELLED from connection id: " +
                            connectionId);
                }
                break;
            }
        } catch (DebugException e) {
            Support.showDetailsError(e,
                    Support.getString("DEBUG_ERRM_EVENT_FAILED"));
            // on error, just let things proceed without usual updates
        }
    }

    /**
     * Display status bar hints for the debugger menu items.
     * @param evt complete information about event causing this to be
     *  invoked.
     */
    public void mouseEntered(MouseEvent evt) {
        // The menu items are matched by their index in ModeManager.debugMenuItems. Index 0 to 5
        // map in order to go, step into, step over, step out, run to cursor and show execution
        // point.
        if (evt.getSource() == ModeManager.debugMenuItems[0]) {
            Support.getViewerSupport().setStatusBarMessage(
                Support.getString("DEBUG_MHNT_GO"));
        } else if (evt.getSource() == ModeManager.debugMenuItems[1]) {
            Support.getViewerSupport().setStatusBarMessage(
                Support.getString("DEBUG_MHNT_STEP_INTO"));
        } else if (evt.getSource() == ModeManager.debugMenuItems[2]) {
            Support.getViewerSupport().setStatusBarMessage(
                Support.getString("DEBUG_MHNT_STEP_OVER"));
        } else if (evt.getSource() == ModeManager.debugMenuItems[3]) {
            Support.getViewerSupport().setStatusBarMessage(
                Support.getString("DEBUG_MHNT_STEP_OUT"));
        } else if (evt.getSource() == ModeManager.debugMenuItems[4]) {
            Support.getViewerSupport().setStatusBarMessage(
                Support.getString("DEBUG_MHNT_RUN_TO_CURSOR"));
        } else if (evt.getSource() == ModeManager.debugMenuItems[5]) {
            Support.getViewerSupport().setStatusBarMessage(
                Support.getString("DEBUG_MHNT_SHOW_EXECUTION_POINT"));
        }
    }

    /**
     * Action when mouse exited from this component
     */
    public void mouseExited(MouseEvent evt) {
        Support.getViewerSupport().setStatusBarMessage(null);
    }

    /*
     * Not used.
     */
    public void mousePressed(MouseEvent evt) { }
    /*
     * Not used.
     */
    public void mouseReleased(MouseEvent evt) { }
    /*
     * Not used.
     */
    public void mouseClicked(MouseEvent evt) { }

    /*
     * These are the actionListeners defined for the debugger buttons
     */
    public void actionPerformed(ActionEvent evt) {
        Support.getViewerSupport().setStatusBarMessage(null);
        try {
            // Each action can come from a menu item or a toolbar button. The button indices (6, 8
            // to 11, 13) are not contiguous with the menu indices.
            if (evt.getSource() == ModeManager.debugMenuItems[0] ||
                        evt.getSource() == ModeManager.debuggerButtons[6]) {
                go();
            } else if (evt.getSource() == ModeManager.debugMenuItems[1] ||
                            evt.getSource() == ModeManager.debuggerButtons[8]) {
                stepInto();
            } else if (evt.getSource() == ModeManager.debugMenuItems[2] ||
                            evt.getSource() == ModeManager.debuggerButtons[9]) {
                stepOver();
            } else if (evt.getSource() == ModeManager.debugMenuItems[3] ||
                            evt.getSource() == ModeManager.debuggerButtons[10]) {
                stepOut();
            } else if (evt.getSource() == ModeManager.debugMenuItems[4] ||
                            evt.getSource() == ModeManager.debuggerButtons[11]) {
                runToCursor();
            } else if (evt.getSource() == ModeManager.debugMenuItems[5] ||
                            evt.getSource() == ModeManager.debuggerButtons[13]) {
                showExecutionPoint();
            }
        } catch (DebugException e) {
            // Any api failure from a debugger command is reported as a communication error.
            Support.showDetailsError(e,
                    Support.getString("DEBUG_ERRM_COMM_FAILED"));
        }
    }
}
