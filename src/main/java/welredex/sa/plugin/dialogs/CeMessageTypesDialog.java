/*
 * Lets the user view and edit the parameters of Connected Edition message types through native
 * calls. showDialog opens a connection via CeConnectDialog and fetches the message type names, and
 * only then builds the dialog. The page loads each type's parameters into MessageTypeParameter
 * arrays that are attached as user data to the rows of the message types table. Edits in the
 * parameters table change those shared arrays in place, and deploy writes back only the entries
 * flagged as modified. The connection stays open while the dialog is shown and is released by
 * _ceDisconnect when the dialog is deployed or cancelled, or when the fetch fails.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.NativeSupport;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPropertyData;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTable;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTableChangeEvent;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTableChangeListener;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.util.SybLabel;

import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.List;

import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for viewing and modifying Connected Edition message types.
 */
public class CeMessageTypesDialog extends SQLAnyBaseDialogController
{
	/** Displays the Connected Edition message types dialog. */
	public static boolean showDialog(Window parentDialog)
	{
		// The connect dialog must succeed before any native call is made; if the user cancels it
		// or it fails, nothing else happens and false is returned.
		if(!CeConnectDialog.showDialog(parentDialog)) {
			return false;
		}
		List messageTypes = null;
		try {
			// The wait cursor covers only the native fetch and is ended on both the success path
			// and the error path.
			Support.getViewerSupport().startWait();
			messageTypes = NativeSupport.ceGetMessageTypes();
			Support.getViewerSupport().endWait();
			// A null or empty list is treated as a failure; the already opened connection is
			// released before returning.
			if(messageTypes == null || messageTypes.size() == 0) {
				Support.showError(parentDialog, Support.getString("CE_MSGTYPES_DLG_ERRM_NO_MESSAGE_TYPES"));
				_ceDisconnect();
				return false;
			}
		}
		catch(UnsatisfiedLinkError e) {
			Support.getViewerSupport().endWait();
			Support.showDetailsError(parentDialog, e, Support.getString("CE_MSGTYPES_DLG_ERRM_GET_MSGTYPES_FAILED"));
			_ceDisconnect();
			return false;
		}
		SCDialogSupport dialogSupport = Support.createDialogSupport(parentDialog);
		// The controller is created with the fetched list, and its page reads that list while it
		// is being constructed.
		dialogSupport.setDialogController(new CeMessageTypesDialog(dialogSupport, messageTypes));
		dialogSupport.setTitle(Support.getString("CE_MSGTYPES_DLG_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setModal(true);
		return dialogSupport.render();
	}

	/** Creates the Connected Edition message types dialog. */
	protected CeMessageTypesDialog(SCDialogSupport dialogSupport, List<String> messageTypes)
	{
		// The page array is allocated empty and filled afterwards, because DialogPage reads
		// _messageTypes in its constructor; assigning _messageTypes first is required.
		super(dialogSupport, new SCPageController[1]);
		_messageTypes = messageTypes;
		_pageControllers[0] = new DialogPage(dialogSupport);
	}

	/** Ensures there's no connection. */
	protected static void _ceDisconnect()
	{
		try {
			// Any link failure is ignored, since this runs on cleanup paths where there is nothing
			// left to report.
			NativeSupport.ceDisconnect();
		}
		catch(UnsatisfiedLinkError e) {
		} // just make sure the connection is released
	}

	/** Releases resources. */
	@Override
	public void releaseResources()
	{
		_messageTypes = null;
		super.releaseResources();
	}

	/** Contains the information for a parameter of a message type. */
	protected static class MessageTypeParameter
	{
		/**
		 * The modified flag starts false, so deploy writes back only parameters the user has
		 * actually edited.
		 */
		MessageTypeParameter(String name, String value)
		{
			this.name = name;
			this.value = value;
			isModified = false;
		}

		String name;
		String value;
		boolean isModified;
	}

	////////////////////////////////////////////////////////////////////////////////
	// DIALOG PAGE
	////////////////////////////////////////////////////////////////////////////////

	/** Page for the Connected Edition message types dialog. */
	protected class DialogPage extends SQLAnyBasePageController
		implements ListSelectionListener, SQLAnyPropertyTableChangeListener
	{
		/** Creates the page for the Connected Edition message types dialog. */
		protected DialogPage(SCDialogSupport dialogSupport)
		{
			// _messageTypesTable is already built by its field initializer at this point, because
			// field initializers run after super returns and before the rest of the constructor
			// body.
			super(dialogSupport);

			// Single selection lets the parameters table always show exactly one type's
			// parameters, or none.
			_messageTypesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_messageTypesTable.getScrollPane().setPreferredSize(new Dimension(400, 100));
			_messageTypesTextLabel = new SybLabel(Support.getString("CE_MSGTYPES_DLG_SNCM_MESSAGE_TYPES"));
			_messageTypesTextLabel.setLabelFor(_messageTypesTable);
			_panel.add(_messageTypesTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
			  GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			// The two tables split extra vertical space evenly through their 0.5 weights.
			_panel.add(_messageTypesTable.getScrollPane(), 0, 1, 0, 1, 1, 0.5, GridBagConstraints.WEST,
			  GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			_panel.add(new JSeparator(), 0, 2, 0, 1, 0, 0, GridBagConstraints.WEST,
			  GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_parametersPropertyTable = new SQLAnyPropertyTable(new SQLAnyTableColumnInfo[] {
				new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
				new SQLAnyTableColumnInfo(Support.getString("TBLH_VALUE"), Support.getString("TBLH_VALUE_TTIP")),
			});
			_parametersPropertyTable.getScrollPane().setPreferredSize(new Dimension(400, 200));
			_parametersTextLabel = new SybLabel(Support.getString("CE_MSGTYPES_DLG_SNCM_PARAMETERS"));
			_parametersTextLabel.setLabelFor(_parametersPropertyTable);
			_panel.add(_parametersTextLabel, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST,
			  GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_parametersPropertyTable.getScrollPane(), 0, 4, 0, 1, 1, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			  SQLAnyPanelConstants.INSETS);
			// Native calls are kept in _init, after every component exists.
			_init();
		}

		/** Performs rest of initialization, involving native calls. */
		protected void _init()
		{
			Support.getViewerSupport().startWait();
			try {
				int nMessageTypes = _messageTypes.size();
				for(int i = 0; i < nMessageTypes; i++) {
					String messageType = _messageTypes.get(i);
					// The native call returns a flat list alternating name and value; for example,
					// 6 entries become 3 parameters at indexes 0/1, 2/3 and 4/5.
					List messageTypeParametersList = NativeSupport.ceGetMessageTypeParameters(messageType);
					// Types with no parameters are skipped and get no row, so the table can hold
					// fewer rows than _messageTypes.
					if(messageTypeParametersList == null) {
						continue;
					}
					int nParameters = messageTypeParametersList.size();
					if(nParameters == 0) {
						continue;
					}
					int actualNParameters = nParameters / 2;
					MessageTypeParameter[] messageTypeParameters = new MessageTypeParameter[actualNParameters];
					for(int j = 0, k = 0; j < nParameters; j += 2, k++) {
						String name = (String)messageTypeParametersList.get(j);
						String value = (String)messageTypeParametersList.get(j+1);
						messageTypeParameters[k] = new MessageTypeParameter(name, value);
					}
					// The parameter array is stored as row user data; later steps look it up by
					// row instead of keeping a separate map.
					_messageTypesTable.addRow(new Object[] {
						new SQLAnyIconTextUserData(SAUtils.getIcon("msgtype"), messageType, messageTypeParameters) });
				}
			}
			catch(UnsatisfiedLinkError e) {
				Support.showDetailsError(e, Support.getString("CE_MSGTYPES_DLG_ERRM_GET_PARAMETERS_FAILED"));
			}
			Support.getViewerSupport().endWait();
			// Listeners are registered only after the rows have been loaded.
			_messageTypesTable.addListSelectionListener(this);
			_parametersPropertyTable.addPropertyTableChangeListener(this);
		}

		//
		// ENABLE COMPONENTS
		//

		/** Enables/disables components based on the current state of the dialog. */
		@Override
		public void enableComponents()
		{
			// The parameters table is disabled whenever no message type is selected, so no edit
			// can happen without a target array.
			boolean haveSelection = (_messageTypesTable.getSelectedRow() != -1);
			_parametersTextLabel.setEnabled(haveSelection);
			_parametersPropertyTable.setEnabled(haveSelection);
		}

		//
		// REFRESH PARAMETERS LIST
		//

		/** Refreshes the parameters list with the selected message type's parameters. */
		protected void _refreshParametersList()
		{
			int viewRow = _messageTypesTable.getSelectedRow();
			// Clearing first means a lost selection leaves an empty parameters table.
			_parametersPropertyTable.clear();
			if(viewRow == -1) {
				return;
			}
			MessageTypeParameter[] messageTypeParameters =
			  ((MessageTypeParameter[])_messageTypesTable.getUserDataAt(viewRow, 0));
			for(MessageTypeParameter parameter: messageTypeParameters) {
				_parametersPropertyTable.addRow(new Object[] {
					parameter.name, new SQLAnyPropertyData(parameter.value) });
			}
			// Rows are sorted by name for display; _updateParameterValue maps the view row back to
			// the model row to find the matching array entry.
			_parametersPropertyTable.setSortColumn(0);
		}

		//
		// UPDATE PARAMETER VALUE
		//

		/** Updates a Connected Edition message type parameter's value. */
		protected void _updateParameterValue(SQLAnyPropertyTableChangeEvent event)
		{
			int viewRow = _messageTypesTable.getSelectedRow();
			if(viewRow == -1) {
				return;
			}
			MessageTypeParameter[] messageTypeParameters =
			  ((MessageTypeParameter[])_messageTypesTable.getUserDataAt(viewRow, 0));
			// Model rows were added in array order, so after sorting the converted model index
			// equals the index into messageTypeParameters.
			int parameterCol = _parametersPropertyTable.convertRowIndexToModel(event.getRow());
			MessageTypeParameter messageTypeParameter = messageTypeParameters[parameterCol];
			// This mutates the object shared with the row's user data, so the edit survives
			// changes of selection and is seen by deploy.
			messageTypeParameter.value = (String)event.getValue();
			messageTypeParameter.isModified = true;
		}

		//
		// DEPLOY
		//

		/** Commits changes made to the object. */
		public boolean deploy()
		{
			_dialogSupport.startWait();
			try {
				int nMessageTypes = _messageTypesTable.getRowCount();
				// Every row is walked, not only the selected one, so edits made to any type are
				// written back.
				for(int i = 0; i < nMessageTypes; i++) {
					String messageType = _messageTypesTable.getTextAt(i, 0);
					MessageTypeParameter[] messageTypeParameters =
					  (MessageTypeParameter[])_messageTypesTable.getUserDataAt(i, 0);
					for(MessageTypeParameter messageTypeParameter: messageTypeParameters) {
						if(messageTypeParameter.isModified) {
							// A failed write is reported but the loop continues with the remaining
							// parameters.
							if(!NativeSupport.ceSetMessageTypeParameter(
							  messageType, messageTypeParameter.name, messageTypeParameter.value)) {
								Support.showError(getJDialog(), Support.getString("CE_MSGTYPES_DLG_ERRM_SET_PARAMETER_FAILED"));
							}
						}
					}		
				}
			}
			catch(UnsatisfiedLinkError e) {
				Support.showDetailsError(getJDialog(), e, Support.getString("CE_MSGTYPES_DLG_ERRM_SET_PARAMETER_FAILED"));
			}
			_dialogSupport.endWait();
			// The connection is released whether or not the writes succeeded, and true is returned
			// so the dialog closes.
			_ceDisconnect();
			return true;
		}

		//
		// PAGE HOOKS
		//

		/** Called by the page controller when the dialog is made active. */
		@Override
		public boolean onSetActive()
		{
			if(!super.onSetActive()) {
				return false;
			}
			if(_messageTypesTable.getRowCount() > 0) {
				// Selecting the first type fires valueChanged, which fills the parameters table
				// before its own row count is checked on the next line.
				_messageTypesTable.selectRow(0);
			}
			if(_parametersPropertyTable.getRowCount() > 0) {
				_parametersPropertyTable.selectRow(0);
			}
			return true;
		}

		/** Called when the Cancel button is pressed. */
		@Override
		public boolean onCancel()
		{
			// Cancelling releases the native connection that showDialog opened.
			_ceDisconnect();
			return super.onCancel();
		}

		//
		// SHOW HELP
		//

		public void showHelp(boolean isWizard)
		{
			Support.showHelpIndex("HELP_SA_CE_MSGTYPES_DLG", _dialogSupport, isWizard);
		}

		//
		// DIALOG-SPECIFIC METHODS
		//

		/** Releases resources. */
		@Override
		public void releaseResources()
		{
			// Listeners are removed before the table references are set to null, since removal
			// needs those tables.
			_messageTypesTable.removeListSelectionListener(this);
			_parametersPropertyTable.removePropertyTableChangeListener(this);
			_messageTypesTextLabel = null;
			_messageTypesTable = null;
			_parametersTextLabel = null;
			_parametersPropertyTable = null;
			super.releaseResources();
		}

		//
		// LIST SELECTION LISTENER METHODS
		//

		/** Called when the message type selection changes. */
		@Override
		public void valueChanged(ListSelectionEvent event)
		{
			// The parameters are refreshed before components are re-enabled, so the table is
			// enabled with the new contents already in place.
			_refreshParametersList();
			enableComponents();
		}

		//
		// PROPERTY TABLE CHANGE LISTENER METHODS
		//

		/** Called when a parameter value's changes. */
		public void valueChanged(SQLAnyPropertyTableChangeEvent event)
		{
			_updateParameterValue(event);
		}

		////////////////////////////////////////////////////////////////////////////////
		// UI OBJECTS OF DIALOG PAGE
		////////////////////////////////////////////////////////////////////////////////

		/** Label for message types table. */
		protected SybLabel _messageTypesTextLabel;

		/** Message types table. */
		protected SQLAnyTable _messageTypesTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
			new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
		});

		/** Label for parameters table. */
		protected SybLabel _parametersTextLabel;

		/** Parameters table. */
		protected SQLAnyPropertyTable _parametersPropertyTable;
	}

	////////////////////////////////////////////////////////////////////////////////
	// INSTANCE VARIABLES
	////////////////////////////////////////////////////////////////////////////////

	/** Connected Edition message types. */
	protected List<String> _messageTypes;
}
