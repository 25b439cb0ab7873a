/*
 * Runs a single-page wizard that creates a MobiLink user from a name typed by the user. showDialog
 * builds the wizard, shows it as a modal dialog and, on success, expands the database's MobiLink
 * user set in the tree, finds the new user by display name and selects it with the caller's
 * selectType. On the page, proceed is enabled while the trimmed name is non-empty. Leaving the
 * page warns about SQL reserved words, and finishing checks that the name is a valid identifier
 * not already used, ignoring case. The page's deploy sets the name, then the dialog's deploy
 * creates the user and passes it back through the output reference.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAMobiLinkUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.MobiLinkUserTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MobiLinkUserWizard extends SQLAnyBaseWizardDialogController
{
	public static boolean showDialog( Window parent, SADatabase database, byte selectType )
	{
		SCDialogSupport dialog = Support.createDialogSupport( parent );
		OutputParm<SAMobiLinkUser> mobiLinkUserRef = new OutputParm<SAMobiLinkUser>();

		dialog.setDialogController( new MobiLinkUserWizard( dialog, database, mobiLinkUserRef ) );
		dialog.setTitle( Support.getString( "MLUSER_WIZ_WINT" ) );
		dialog.setResizable( true );
		dialog.setStandardButtons( true );
		dialog.setHelpButton( false );
		dialog.setModal( true );

		if( !dialog.render() )
		{
			return( false );
		}

		SAMobiLinkUser mobiLinkUser = mobiLinkUserRef.value;
		DatabaseTC databaseTC = ProviderTC.getDatabaseTC( database );

		// The user set is expanded before findItem so that the lookup by display name searches its
		// children.
		databaseTC.getMobiLinkUserSetTC().expand();

		MobiLinkUserTC mobiLinkUserTC = (MobiLinkUserTC)databaseTC.getMobiLinkUserSetTC().findItem( mobiLinkUser.getDisplayName() );
		mobiLinkUserTC.select( selectType );

		return( true );
	}

	protected static final Icon ICON_MLUSER_WIZ = SAUtils.getWizardIcon( "mluserwiz" );

	protected MobiLinkUserWizard( SCDialogSupport dialog, SADatabase database,
		OutputParm<SAMobiLinkUser> mobiLinkUserRef )
	{
		// One page slot, filled with the name page once the fields it reads are set.
		super( dialog, new SCPageController[1] );

		_database = database;
		_mobiLinkUserRef = mobiLinkUserRef;
		_mobiLinkUser = new SAMobiLinkUser( _database );

		_pageControllers[0] = new NamePage( dialog );
	}

	/**
	 * Saves the named user to the database and stores it for showDialog; on failure the error is
	 * shown and the dialog stays open.
	 */
	public boolean deploy()
	{
		try
		{
			_mobiLinkUser.create();
			_mobiLinkUserRef.value = _mobiLinkUser;

			return( true );
		}
		catch( SAException e )
		{
			Support.showSAException( getJDialog(), e );

			return( false );
		}
	}

	public void releaseResources()
	{
		_database = null;
		_mobiLinkUserRef = null;
		_mobiLinkUser = null;

		super.releaseResources();
	}

	protected class NamePage extends SQLAnyBaseWizardPageController implements DocumentListener
	{
		protected NamePage( SCDialogSupport dialog )
		{
			// Page flags for the wizard's proceed buttons
			super( dialog, ICON_MLUSER_WIZ, Support.getString( "MLUSER_WIZ_WIZT_NAME" ),
				Support.getString( "MLUSER_WIZ_WIZD_NAME" ),
				16777280 );

			_nameTextField.setPreferredWidth( 500 );
			_nameTextLabel = new SybLabel( Support.getString( "MLUSER_WIZ_QUEM_NAME" ) );
			_nameTextLabel.setLabelFor( _nameTextField );

			_panel.add( _nameTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS );
			_panel.add( _nameTextField, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
			_panel.add( Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE );

			_finishTextLabel = new SybLabel( Support.getString( "MLUSER_WIZ_SENT_FINISH" ) );

			_panel.add( _finishTextLabel, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS_WIZARD_FINISH );

			_init();
		}

		protected void _init()
		{
			_nameTextField.getDocument().addDocumentListener( this );
		}

		/**
		 * The name is trimmed first, so text of only spaces leaves the proceed buttons disabled.
		 */
		public void enableComponents()
		{
			setProceedButtonsEnabled( _nameTextField.getText().trim().length() > 0 );
		}

		/**
		 * When the reserved-word check returns true, focus goes back to the name field and the
		 * page is not left.
		 */
		public boolean verifyOnDeactivation()
		{
			if( Support.warnIfSQLReservedWord( getJDialog(), _database, _nameTextField.getText().trim() ) )
			{
				_nameTextField.requestFocusInWindow();

				return( false );
			}

			return( true );
		}

		/**
		 * After the identifier check, the lookup ignores case, so a name such as "Alice" is
		 * rejected when "alice" already exists.
		 */
		public boolean verify()
		{
			String name = _nameTextField.getText().trim();

			if( Support.errorIfIdentifierInvalid( getJDialog(), _database, name ) )
			{
				_nameTextField.requestFocusInWindow();

				return( false );
			}

			try
			{
				SAMobiLinkUser mobiLinkUser = _database.getMobiLinkUserSet().getObjectByNameIgnoreCase( name );

				if( mobiLinkUser == null )
				{
					return( true );
				}

				Support.showError( getJDialog(), Support.getString( "MLUSER_ERRM_NAME_EXISTS" ) );
				_nameTextField.requestFocus();

				return( false );
			}
			catch( SAException e )
			{
				Support.showSAException( getJDialog(), e );

				return( false );
			}
		}

		public boolean deploy()
		{
			// Uses the same trimmed text that verify accepted.
			_mobiLinkUser.setName( _nameTextField.getText().trim() );

			return( true );
		}

		/**
		 * The listener is removed before the field is nulled, since the removal needs the field's
		 * document.
		 */
		public void releaseResources()
		{
			_nameTextField.getDocument().removeDocumentListener( this );
			_nameTextLabel = null;
			_nameTextField = null;
			_finishTextLabel = null;

			super.releaseResources();
		}

		/**
		 * All three document events route to enableComponents, so any edit re-evaluates the
		 * proceed buttons.
		 */
		public void changedUpdate( DocumentEvent e )
		{
			enableComponents();
		}

		public void insertUpdate( DocumentEvent e )
		{
			enableComponents();
		}

		public void removeUpdate( DocumentEvent e )
		{
			enableComponents();
		}

		protected SybLabel _nameTextLabel;
		/**
		 * Created at declaration, so it already exists when the constructor body sets its width
		 * and attaches its label.
		 */
		protected SQLAnyTextField _nameTextField = new SQLAnyTextField();
		protected SybLabel _finishTextLabel;
	}

	protected SADatabase _database;
	protected OutputParm<SAMobiLinkUser> _mobiLinkUserRef;
	protected SAMobiLinkUser _mobiLinkUser;
}
