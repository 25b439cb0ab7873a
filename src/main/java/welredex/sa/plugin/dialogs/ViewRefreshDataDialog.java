/*
 * Asks the user which isolation level (refresh mode) to use when refreshing the data of one or
 * more views, then runs the refresh. The two showDialog overloads gather the views and whether any
 * of them has an IMMEDIATE refresh type, and _showDialog builds a modal dialog whose controller
 * keeps that state. The inner DialogPage shows one radio button per refresh mode. It preselects
 * the default mode for the database and the immediate flag, enables each button only if its mode
 * is supported, and on deploy stores the chosen mode in the outer _refreshMode. The outer deploy
 * passes that mode to _refreshData. _refreshData closes the result-set queries, refreshes the
 * views as cancelable tasks, and reopens the data query when exactly one view was refreshed.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAView;
import welredex.sa.plugin.CancelableTask;
import welredex.sa.plugin.CancelableTaskRunner;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.ResultSetDetailsPanel;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.ViewI;
import welredex.sa.plugin.ViewTC;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Presents a dialog which prompts the user for the isolation level
 * to use while refreshing data for one or more views.
 */

public class ViewRefreshDataDialog extends SQLAnyBaseDialogController {

  //#################################################################
  // Public Static Methods
  //#################################################################

  /**
   * Displays a dialog allowing the user to specify the isolation level
   * for refreshing data of the given view.
   * If <code>OK</code> is pressed, this method returns
   * <code>true</code> otherwise <code>false</code> is returned.
   */
  public static boolean showDialog(Window window, SAView view) {
    // The single view is wrapped in a one-element set. The immediate flag is true only when this
    // view's refresh type is IMMEDIATE.
    return _showDialog(window, view.getDatabase(),
      Collections.singleton(view), (view.getRefreshType() ==
      SAView.RefreshType.IMMEDIATE));
  }

  /**
   * Displays a dialog allowing the user to specify the isolation level
   * for refreshing the data of several views at once.
   * The given list must contain objects of type <code>ViewI</code>
   * and/or type <code>ViewTC</code>.
   * If <code>OK</code> is pressed, this method returns
   * <code>true</code> otherwise <code>false</code> is returned.
   */
  public static boolean showDialog(Window window, List list) {
    // A LinkedHashSet keeps the list's order and drops repeats, so a view that appears twice in
    // the list is refreshed once, and views are refreshed in list order.
    Set set = new LinkedHashSet(list.size());
    boolean anyImmediate = false;

    // The database comes from the first element only, so every element is expected to share it. An
    // empty list makes get(0) throw IndexOutOfBoundsException.
    Object o = list.get(0);
    SADatabase database;
    if (o instanceof ViewTC) {
      database = ((ViewTC)o).getView().getDatabase();
    }
    else if (o instanceof ViewI) {
      database = ((ViewI)o).getView().getDatabase();
    }
    else {
      // Only the first element's type is checked here; any first element that is neither a ViewTC
      // nor a ViewI ends the call with this error.
      throw new AssertionError("Unexpected item type: " +
        o.getClass().getName());
    }

    for (Iterator i = list.iterator(); i.hasNext();) {
      // Every element, not just the first, must be a SQLAnyBaseItem whose semantic object is an
      // SAView, or the casts throw ClassCastException.
      SAView view =
        (SAView)((SQLAnyBaseItem)i.next()).getSemanticObject();
      // The flag becomes true if at least one view is IMMEDIATE; for example, a list of one
      // IMMEDIATE view and one view of another type yields true.
      if (view.getRefreshType() == SAView.RefreshType.IMMEDIATE) {
        anyImmediate = true;
      }
      set.add(view);
    }

    return _showDialog(window, database, set, anyImmediate);
  }

  /**
   * Common function used by the <code>showDialog()</code> methods to
   * display the dialog.
   */
  protected static boolean _showDialog(Window window,
    SADatabase database, Set<SAView> views, boolean anyImmediate) {
    // Shared by both showDialog overloads. It creates the dialog support for the parent window
    // before the controller that is attached to it.
    final SCDialogSupport dialogSupport =
      Support.createDialogSupport(window);

    try {
      // Building the controller can throw SAException, because DialogPage's constructor looks up
      // the default refresh mode. The error is reported to the user and false is returned without
      // showing the dialog.
      dialogSupport.setDialogController(new ViewRefreshDataDialog(
        dialogSupport, database, views, anyImmediate));
    }
    catch (SAException ex) {
      Support.handleSAException(window, ex);
      return false;
    }

    dialogSupport.setTitle(Support.getString(
      "VIEW_REFRESH_DLG_WINT"));

    dialogSupport.setResizable(false);
    dialogSupport.setStandardButtons(true);

    // The dialog is modal, so render returns only after the dialog is closed, and its result
    // becomes the caller's result.
    dialogSupport.setModal(true);

    // render the dialog
    return dialogSupport.render();
  }

  /**
   * Common function used to refresh the data for one or more views
   * for a particular isolation level.
   */
  protected static boolean _refreshData(final SCDialogSupport dialogSupport,
    final SADatabase database, final Set<SAView> views,
    final SAView.RefreshMode refreshMode) {

    // close the queries in the Results panels for all
    // of the views we're about to refresh
    {
      // Each view's results-panel query is closed before any refresh starts. Only the single-view
      // case further down reopens one, so with several views these queries stay closed.
      for (Iterator i = views.iterator(); i.hasNext();) {
        ViewTC.closeQueryForResultSetDetailsPanel((SAView)i.next());
      }
    }

    // Views are refreshed one per task when the server cannot refresh several materialized views
    // in one go, or when there is at most one view. For example, three views on a server without
    // that support give three tasks, each with a progress message naming its view.
    if (!database.getServer().isMultipleRefreshMaterializedViewsSupported() ||
      (views.size() <= 1)) {
      // the server does not support multiple MVs being refreshed
      // at once or we only have one view -- so refresh them
      // one at a time
      for (Iterator i = views.iterator(); i.hasNext();) {
        final SAView view = (SAView)i.next();
        // If a task reports failure or cancellation (false), the method returns at once. Views
        // earlier in the set stay refreshed and later ones are not attempted.
        if (!CancelableTaskRunner.runTask(dialogSupport.getJDialog(),
          MessageText.format(Support.getString(
          "VIEW_WINT_REFRESHING_DATA_SINGLE"),
          new Object[] { view.getDisplayName() }),
          new CancelableTask() {
            public void run() throws SAException {
              view.refreshData(refreshMode);
            }
            public void cancel() {
              // Cancelling aborts whatever statement the database is currently executing, which is
              // the running refresh.
              database.cancelCurrentStatement();
            }
          })) {
          return false;
        }
      }
    }
    else {
      // the server supports multiple MVs being refreshed at once
      // and we have more than one view, so do them all in one go
      if (!CancelableTaskRunner.runTask(dialogSupport.getJDialog(),
        Support.getString(
          "VIEW_WINT_REFRESHING_DATA_MULTIPLE"),
        new CancelableTask() {
          public void run() throws SAException {
            // The whole set is refreshed by one call, so one cancel stops all of them.
            SAView.refreshData(views, refreshMode);
          }
          public void cancel() {
            database.cancelCurrentStatement();
          }
        })) {
        return false;
      }
    }

    // Reached only after every task succeeded. With exactly one view, its tree item is looked up
    // by display name in the database's view set.
    if (views.size() == 1) {
      DatabaseTC databaseTC = ProviderTC.getDatabaseTC(database);
      SAView view = (SAView)views.iterator().next();
      ViewTC viewTC =
        (ViewTC)databaseTC.getViewSetTC().findItem(
        view.getDisplayName());
      // findItem yields null when no item matches the name, and then nothing is reopened. The
      // query is reopened only if the data details tab is currently selected.
      if (viewTC != null) {
        if (ResultSetDetailsPanel.isDataDetailsTabSelected()) {
          viewTC.getResultSetDetailsPanel().openQuery();
        }
      }
    }

    return true;
  }

  //#################################################################
  // Protected Variables
  //#################################################################

  /** The items. */
  protected List _items;

  /** The database. */
  protected SADatabase _database;

  /** The views to refresh. */
  protected Set<SAView> _views;

  /** Whether any of the views being refreshed has a refresh type
      of <code>SAView.RefreshType.IMMEDIATE</code> */
  protected boolean _isImmediate;

  /** The refresh mode selected by the user. */
  protected SAView.RefreshMode _refreshMode;

  //#################################################################
  // Protected Constructors
  //#################################################################

  protected ViewRefreshDataDialog(
    SCDialogSupport dialogSupport, SADatabase database,
    Set<SAView> views, boolean isImmediate) throws SAException {

    // One page slot is reserved. The fields are set before DialogPage is built, because its
    // constructor calls _init, which reads _database and _isImmediate.
    super(dialogSupport, new SCPageController[1]);
    _database = database;
    _views = views;
    _isImmediate = isImmediate;
    _pageControllers[0] = new DialogPage(dialogSupport);
  }

  //#################################################################
  // Operations
  //#################################################################

  /**
   * Here's where we actually refresh the data.
   */
  public boolean deploy() {
    // Passes the mode stored by DialogPage.deploy, the only place in this class that assigns
    // _refreshMode. Its boolean result becomes the dialog's result.
    return _refreshData(_dialogSupport, _database,
      _views, _refreshMode);
  }

  //#################################################################
  // Super Overrides
  //#################################################################

  public void releaseResources() {
    _items = null;
    _database = null;
    _views = null;
    _refreshMode = null;

    super.releaseResources();
  }

  //#################################################################
  // Inner Classes
  //#################################################################

  /**
   * Handles all the input from the dialog.
   */
  protected class DialogPage extends SQLAnyBasePageController {

    /**
     * Caption placed in the first grid row, above the radio buttons.
     */
    protected SybLabel _isolationLevelTextLabel = new SybLabel(
      Support.getString("VIEW_REFRESH_DLG_SENC_ISOLATION_LEVEL"));
    protected SybRadioButton _readUncommittedRadioButton;
    protected SybRadioButton _readCommittedRadioButton;
    protected SybRadioButton _repeatableReadRadioButton;
    protected SybRadioButton _serializableRadioButton;
    protected SybRadioButton _snapshotRadioButton;
    protected SybRadioButton _shareModeRadioButton;
    protected SybRadioButton _exclusiveModeRadioButton;

    protected DialogPage(SCDialogSupport dialogSupport)
      throws SAException {
      super(dialogSupport);

      // Each component goes into column 0, and row is advanced after each add, so the label and
      // the seven buttons stack in one column.
      int row = 0;
      _panel.add(_isolationLevelTextLabel, 0, row, 0, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        SQLAnyPanelConstants.INSETS);
      ++row;

      _readUncommittedRadioButton = new SybRadioButton(Support.getString(
        "VIEW_REFRESH_DLG_RADB_READ_UNCOMMITTED"));
      _readCommittedRadioButton = new SybRadioButton(Support.getString(
        "VIEW_REFRESH_DLG_RADB_READ_COMMITTED"));
      _repeatableReadRadioButton = new SybRadioButton(Support.getString(
        "VIEW_REFRESH_DLG_RADB_REPEATABLE_READ"));
      _serializableRadioButton = new SybRadioButton(Support.getString(
        "VIEW_REFRESH_DLG_RADB_SERIALIZABLE"));
      _snapshotRadioButton = new SybRadioButton(Support.getString(
        "VIEW_REFRESH_DLG_RADB_SNAPSHOT"));
      _shareModeRadioButton = new SybRadioButton(Support.getString(
        "VIEW_REFRESH_DLG_RADB_SHARE_MODE"));
      _exclusiveModeRadioButton = new SybRadioButton(Support.getString(
        "VIEW_REFRESH_DLG_RADB_EXCLUSIVE_MODE"));

      // Grouping the seven buttons makes them mutually exclusive, so deploy sees at most one
      // selected.
      SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
        _readUncommittedRadioButton, _readCommittedRadioButton,
        _repeatableReadRadioButton, _serializableRadioButton,
        _snapshotRadioButton, _shareModeRadioButton,
        _exclusiveModeRadioButton
      });

      // The first button uses INSETS_FIRST, the middle ones INSETS_MIDDLE, and the last
      // INSETS_LAST, spacing the top and bottom of the group apart from its inner gaps.
      _panel.add(_readUncommittedRadioButton, 0, row, 0, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        SQLAnyPanelConstants.INSETS_FIRST);
      ++row;

      _panel.add(_readCommittedRadioButton, 0, row, 0, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        SQLAnyPanelConstants.INSETS_MIDDLE);
      ++row;

      _panel.add(_repeatableReadRadioButton, 0, row, 0, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        SQLAnyPanelConstants.INSETS_MIDDLE);
      ++row;

      _panel.add(_serializableRadioButton, 0, row, 0, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        SQLAnyPanelConstants.INSETS_MIDDLE);
      ++row;

      _panel.add(_snapshotRadioButton, 0, row, 0, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        SQLAnyPanelConstants.INSETS_MIDDLE);      
      ++row;

      _panel.add(_shareModeRadioButton, 0, row, 0, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        SQLAnyPanelConstants.INSETS_MIDDLE);      
      ++row;
      _panel.add(_exclusiveModeRadioButton, 0, row, 0, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        SQLAnyPanelConstants.INSETS_LAST);

      _init();
    }

    protected void _init() throws SAException {
      // The default depends on both the database and whether any view is IMMEDIATE, and the
      // matching button is preselected. A mode outside the seven cases raises AssertionError; the
      // message calls getDefaultRefreshMode again to name the mode.
      SAView.RefreshMode defMode = SAView.RefreshMode.getDefaultRefreshMode(
        _database, _isImmediate);
      switch (defMode) {
        case READ_UNCOMMITTED:
          _readUncommittedRadioButton.setSelected(true);
          break;
        case READ_COMMITTED:
          _readCommittedRadioButton.setSelected(true);
          break;
        case REPEATABLE_READ:
          _repeatableReadRadioButton.setSelected(true);
          break;
        case SERIALIZABLE:
          _serializableRadioButton.setSelected(true);
          break;
        case SNAPSHOT:
          _snapshotRadioButton.setSelected(true);
          break;
        case SHARE_MODE:
          _shareModeRadioButton.setSelected(true);
          break;
        case EXCLUSIVE_MODE:
          _exclusiveModeRadioButton.setSelected(true);
          break;
        default:
          throw new AssertionError("Unexpected refresh mode: " +
            SAView.RefreshMode.getDefaultRefreshMode(
            _database, _isImmediate));

      }
    }

    //#################################################################
    // Super Overrides
    //#################################################################

    public void enableComponents() {
      // Each button is enabled only when its mode reports itself supported for this database and
      // immediate flag, using the same two inputs as the default selection.
      _readUncommittedRadioButton.setEnabled(
        SAView.RefreshMode.READ_UNCOMMITTED.isSupported(_database, _isImmediate));
      _readCommittedRadioButton.setEnabled(
        SAView.RefreshMode.READ_COMMITTED.isSupported(_database, _isImmediate));      
      _repeatableReadRadioButton.setEnabled(
        SAView.RefreshMode.REPEATABLE_READ.isSupported(_database, _isImmediate));
      _serializableRadioButton.setEnabled(
         SAView.RefreshMode.SERIALIZABLE.isSupported(_database, _isImmediate));
      _snapshotRadioButton.setEnabled(
        SAView.RefreshMode.SNAPSHOT.isSupported(_database, _isImmediate));
      _shareModeRadioButton.setEnabled(
        SAView.RefreshMode.SHARE_MODE.isSupported(_database, _isImmediate));
      _exclusiveModeRadioButton.setEnabled(
        SAView.RefreshMode.EXCLUSIVE_MODE.isSupported(_database, _isImmediate));
    }

    public boolean deploy() {
      // The selected button is mapped to its mode, checked in the order the buttons are laid out.
      // If none is selected, it returns false and _refreshMode keeps its previous value.
      if (_readUncommittedRadioButton.isSelected()) {
        _refreshMode = SAView.RefreshMode.READ_UNCOMMITTED;
      }
      else if (_readCommittedRadioButton.isSelected()) {
        _refreshMode = SAView.RefreshMode.READ_COMMITTED;
      }
      else if (_repeatableReadRadioButton.isSelected()) {
        _refreshMode = SAView.RefreshMode.REPEATABLE_READ;
      }
      else if (_serializableRadioButton.isSelected()) {
        _refreshMode = SAView.RefreshMode.SERIALIZABLE;
      }
      else if (_snapshotRadioButton.isSelected()) {
        _refreshMode = SAView.RefreshMode.SNAPSHOT;
      }
      else if (_shareModeRadioButton.isSelected()) {
        _refreshMode = SAView.RefreshMode.SHARE_MODE;
      }
      else if (_exclusiveModeRadioButton.isSelected()) {
        _refreshMode = SAView.RefreshMode.EXCLUSIVE_MODE;
      }
      else {
        return false;
      }
      
      return true;
    }

    public void showHelp(boolean standAlone) {
        // Opens the help entry for this dialog; standAlone is passed through unchanged.
        Support.showHelpIndex("HELP_SA_VIEW_REFRESH_DLG",
          _dialogSupport, standAlone);
    }

    //#################################################################
    // Super Overrides
    //#################################################################

    public void releaseResources() {
      // Drops the references to this page's components before the superclass releases its own
      // resources.
      _isolationLevelTextLabel = null;
      _readUncommittedRadioButton = null;
      _readCommittedRadioButton = null;
      _repeatableReadRadioButton = null;
      _serializableRadioButton = null;
      _snapshotRadioButton = null;
      _shareModeRadioButton = null;
      _exclusiveModeRadioButton = null;

      super.releaseResources();
    }
  }
}
