/*
 * Asks how much space to preallocate for one dbspace and then performs it. A modal dialog shows an
 * amount spinner and a units combo box whose choices depend on the dbspace's database. The work
 * happens in two steps. First, the page's deploy copies the spinner value and the selected units
 * into fields of the outer controller. Then the outer deploy calls preallocateSpace with them. If
 * that call throws, the error is shown over the dialog and deploy returns false.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.SybLabel;

import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

public class DbspacePreallocateSpaceDialog extends SQLAnyBaseDialogController
{
	public static boolean
	showDialog (Window parent, SADbspace dbspace)
	{
		SCDialogSupport dialogSupport = Support.createDialogSupport(parent);

		// Construction here throws no SAException, so unlike the filter dialogs there is no error
		// path before rendering.
		dialogSupport.setDialogController(new DbspacePreallocateSpaceDialog(dialogSupport, dbspace));
		dialogSupport.setTitle(Support.getString("DBSPACE_PREALLOCATE_DLG_WINT"));
		dialogSupport.setResizable(false);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setModal(true);

		return dialogSupport.render();
	}


	protected DbspacePreallocateSpaceDialog (SCDialogSupport d, SADbspace dbspace)
	{
		super(d, new SCPageController[1]);

		_dbspace = dbspace;
		_pageControllers[0] = new DialogPage(d);
	}

	public boolean
	deploy ()
	{	
		try {
			_dbspace.preallocateSpace(_amount, _units);
		} catch (SAException e) {
			// getJDialog puts the error over this dialog rather than over the original parent
			// window.
			Support.showSAException(this.getJDialog(), e);
			return false;
		}

		return true;
	}

	public void
	releaseResources ()
	{
		_dbspace = null;
		// Only _units is cleared; _amount is a primitive and holds nothing to release.
		_units = null;

		super.releaseResources();
	}

		
	protected SADbspace                     _dbspace;
	/**
	 * Set by the page's deploy from the spinner; being an int, it cannot exceed Integer.MAX_VALUE.
	 */
	protected int                           _amount;
	protected SADbspace.PreallocationUnits _units;


	protected class DialogPage extends SQLAnyBasePageController
	{
		protected DialogPage (SCDialogSupport d)
		{
			super(d);

			_preallocateSpaceLabel = new SybLabel();
			// _amountSpinner is created by its field initializer, which runs after super(d) and
			// before this line, so the label is tied to an existing spinner rather than null.
			_preallocateSpaceLabel.setLabelFor(_amountSpinner);
			_unitsComboBox = new SQLAnyComboBox();

			this._panel.add(_preallocateSpaceLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.NORTH,     GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS      );
			this._panel.add(_amountSpinner,         0, 1, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS      );
			this._panel.add(_unitsComboBox,         1, 1, 0, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS      );

			_init();
		}


		protected void
		_init ()
		{
			// The units offered come from PreallocationUnits.values for this dbspace's database.
			// Each combo item pairs the localized name with its units constant, so deploy can read
			// the constant back as user data.
			for (SADbspace.PreallocationUnits units : SADbspace.PreallocationUnits.values(_dbspace.getDatabase())) {
				_unitsComboBox.addItem(new SQLAnyTextUserData(units.getLocalizedName(), units));
			}
			_preallocateSpaceLabel.setText(MessageText.format(Support.getString("DBSPACE_PREALLOCATE_DLG_QUEM_AMOUNT"), new Object[] { _dbspace.getDisplayName() } ));
		}

		public boolean
		deploy ()
		{
			_amount = _amountSpinner.getIntValue();
			// Read back from the selected item's user data, which _init set to a
			// PreallocationUnits constant.
			_units = (SADbspace.PreallocationUnits) _unitsComboBox.getSelectedUserData();
			return true;
		}

		public void
		showHelp (boolean contextSensitive)
		{
			Support.showHelpIndex("HELP_SA_DBSPACE_PREALLOCATE_DLG", this._dialogSupport, contextSensitive);
		}

		public void
		releaseResources ()
		{
			_preallocateSpaceLabel = null;
			_amountSpinner = null;
			_unitsComboBox = null;

			super.releaseResources();
		}

		protected SybLabel              _preallocateSpaceLabel;
		/**
		 * Created with the arguments 1, 1 and Integer.MAX_VALUE; the page's deploy reads its value
		 * with getIntValue.
		 */
		protected SQLAnyIntegerSpinner _amountSpinner = new SQLAnyIntegerSpinner(1, 1, Integer.MAX_VALUE);
		protected SQLAnyComboBox       _unitsComboBox;
	}
}
