/*
 * Runs a single-page wizard that creates a MobiLink subscription pairing one publication with one
 * MobiLink user. The static entry points first check that the database has at least one
 * publication and one MobiLink user, then build the wizard and show it as a modal dialog. The
 * constructor decides which side the user must pick: opened from the tree container, both tables
 * appear; opened from a details container, the container supplies one side. On finish, the page's
 * verify rejects an existing pairing and its deploy copies names into the unsaved subscription,
 * the dialog's deploy creates it and stores it in the output reference, and the caller selects the
 * new item in the container that opened the wizard.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAMobiLinkSettings;
import welredex.sa.SAMobiLinkSubscription;
import welredex.sa.SAMobiLinkUser;
import welredex.sa.SAPublication;
import welredex.sa.SAUtils;
import welredex.sa.plugin.MobiLinkSubscriptionI;
import welredex.sa.plugin.MobiLinkSubscriptionSetDC;
import welredex.sa.plugin.MobiLinkSubscriptionSetTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MobiLinkSubscriptionWizard extends SQLAnyBaseWizardDialogController
{
	/**
	 * Entry from the tree container, where neither publication nor user is fixed, so both
	 * selection tables are shown.
	 */
	public static boolean showDialog( Window parent, MobiLinkSubscriptionSetTC mobiLinkSubscriptionSetTC )
	{
		return( _showDialog( parent, mobiLinkSubscriptionSetTC.getMobiLinkSubscriptionSet().getDatabase(),
			mobiLinkSubscriptionSetTC, null ) );
	}

	/**
	 * Entry from a details container, whose container type fixes either the publication or the
	 * user.
	 */
	public static boolean showDialog( Window parent, MobiLinkSubscriptionSetDC mobiLinkSubscriptionSetDC )
	{
		return( _showDialog( parent, mobiLinkSubscriptionSetDC.getMobiLinkSubscriptionSet().getDatabase(),
			null, mobiLinkSubscriptionSetDC ) );
	}

	/**
	 * Exactly one of the two container arguments is expected to be non-null; it picks the
	 * constructor branch and the container searched for the new item afterwards.
	 */
	protected static boolean _showDialog( Window parent, SADatabase database,
		MobiLinkSubscriptionSetTC mobiLinkSubscriptionSetTC, MobiLinkSubscriptionSetDC mobiLinkSubscriptionSetDC )
	{
		try
		{
			// A subscription needs both a publication and a user, so an empty set of either shows
			// an error and returns false before any dialog is built; a failure loading either set
			// goes to handleSAException instead.
			if( database.getPublicationSet().getObjects().size() == 0 )
			{
				Support.showError( parent, Support.getString( "MLSUB_ERRM_NO_PUBLICATIONS" ) );

				return( false );
			}

			if( database.getMobiLinkUserSet().getObjects().size() == 0 )
			{
				Support.showError( parent, Support.getString( "MLSUB_ERRM_NO_MOBILINK_USERS" ) );

				return( false );
			}
		}
		catch( SAException e )
		{
			Support.handleSAException( parent, e );

			return( false );
		}

		SCDialogSupport dialog = Support.createDialogSupport( parent );
		// Stays empty unless the wizard's deploy creates the subscription, so it is read only
		// after render reports success.
		OutputParm<SAMobiLinkSubscription> mobiLinkSubscriptionRef = new OutputParm<SAMobiLinkSubscription>();

		try
		{
			dialog.setDialogController( new MobiLinkSubscriptionWizard(
				dialog, database, mobiLinkSubscriptionSetTC, mobiLinkSubscriptionSetDC, mobiLinkSubscriptionRef ) );
		}
		catch( SAException e )
		{
			Support.handleSAException( parent, e );

			return( false );
		}

		dialog.setTitle( Support.getString( "MLSUB_WIZ_WINT" ) );
		dialog.setResizable( true );
		dialog.setStandardButtons( true );
		dialog.setHelpButton( false );
		dialog.setModal( true );

		// False here means the dialog was cancelled or deploy failed, so there is no new item to
		// select.
		if( !dialog.render() )
		{
			return( false );
		}

		SAMobiLinkSubscription mobiLinkSubscription = mobiLinkSubscriptionRef.value;
		MobiLinkSubscriptionI mobiLinkSubscriptionI;

		// The new item is looked up by display name in whichever container opened the wizard,
		// matching the non-null argument.
		if( mobiLinkSubscriptionSetTC != null )
		{
			mobiLinkSubscriptionI = (MobiLinkSubscriptionI)mobiLinkSubscriptionSetTC.findItem(
				mobiLinkSubscription.getDisplayName() );
		}
		else
		{
			mobiLinkSubscriptionI = (MobiLinkSubscriptionI)mobiLinkSubscriptionSetDC.findItem(
				mobiLinkSubscription.getDisplayName() );
		}

		// Select the newly created subscription
		mobiLinkSubscriptionI.select( (byte)2 );

		return( true );
	}

	protected static final Icon ICON_MLSUB_WIZ = SAUtils.getWizardIcon( "mlsubwiz" );

	/**
	 * The show flags and the fixed side must be set before the page is built at the end, because
	 * the PublicationPage constructor reads them to decide which tables to create.
	 */
	protected MobiLinkSubscriptionWizard( SCDialogSupport dialog, SADatabase database,
		MobiLinkSubscriptionSetTC mobiLinkSubscriptionSetTC, MobiLinkSubscriptionSetDC mobiLinkSubscriptionSetDC,
		OutputParm<SAMobiLinkSubscription> mobiLinkSubscriptionRef ) throws SAException
	{
		super( dialog, new SCPageController[1] );

		_database = database;
		_mobiLinkSubscriptionSetTC = mobiLinkSubscriptionSetTC;
		_mobiLinkSubscriptionSetDC = mobiLinkSubscriptionSetDC;
		_mobiLinkSubscriptionRef = mobiLinkSubscriptionRef;
		_mobiLinkSubscription = new SAMobiLinkSubscription( _database );

		if( _mobiLinkSubscriptionSetTC != null )
		{
			_showPublications = true;
			_showMobiLinkUsers = true;
		}
		else
		{
			// A PUBLICATION container fixes the publication, so only the users table is shown; an
			// MLUSER container fixes the user, so only the publications table is shown; any other
			// type fails with an AssertionError.
			switch( _mobiLinkSubscriptionSetDC.getContainerType() )
			{
				case PUBLICATION:
				{
					_showMobiLinkUsers = true;
					_publication = _mobiLinkSubscriptionSetDC.getPublicationTC().getPublication();

					break;
				}

				case MLUSER:
				{
					_showPublications = true;
					_mobiLinkUser = _mobiLinkSubscriptionSetDC.getMobiLinkUserTC().getMobiLinkUser();

					break;
				}

				default:
				{
					throw new AssertionError( "Unexpected container type: "
						+ _mobiLinkSubscriptionSetDC.getContainerType() );
				}
			}
		}

		_pageControllers[0] = new PublicationPage( dialog );
	}

	/**
	 * Runs after the page has filled in the publication and user names, then saves the
	 * subscription to the database and hands it to the caller through the output reference; on
	 * failure the error is shown and the dialog stays open.
	 */
	public boolean deploy()
	{
		try
		{
			_mobiLinkSubscription.create();
			_mobiLinkSubscriptionRef.value = _mobiLinkSubscription;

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
		_mobiLinkSubscriptionSetTC = null;
		_mobiLinkSubscriptionSetDC = null;
		_mobiLinkSubscriptionRef = null;
		_mobiLinkSubscription = null;
		_publication = null;
		_mobiLinkUser = null;

		super.releaseResources();
	}

	/**
	 * The only page: up to two single-selection tables stacked in grid rows 0 to 3, with the
	 * finish sentence in row 4.
	 */
	protected class PublicationPage extends SQLAnyBaseWizardPageController implements ListSelectionListener
	{
		protected PublicationPage( SCDialogSupport dialog ) throws SAException
		{
			// Page flags for the wizard's proceed buttons
			super( dialog, ICON_MLSUB_WIZ, Support.getString( "MLSUB_WIZ_WIZT_PUBLICATION" ),
				Support.getString( "MLSUB_WIZ_WIZD_PUBLICATION" ),
				16777280 );

			if( _showPublications )
			{
				_publicationsTable = new SQLAnyTable( new SQLAnyTableColumnInfo[]{
					new SQLAnyTableColumnInfo( Support.getString( "TBLH_NAME" ), Support.getString( "TBLH_NAME_TTIP" ) ),
					new SQLAnyTableColumnInfo( Support.getString( "TBLH_OWNER" ), Support.getString( "TBLH_OWNER_TTIP" ) ),
					new SQLAnyTableColumnInfo( Support.getString( "TBLH_COMMENT" ), Support.getString( "TBLH_COMMENT_TTIP" ) )
				} );

				_publicationsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
				_publicationsTable.getScrollPane().setPreferredSize( new Dimension( 500, 150 ) );
				_publicationsTextLabel = new SybLabel( Support.getString( "MLSUB_WIZ_QUEM_PUBLICATION" ) );
				_publicationsTextLabel.setLabelFor( _publicationsTable );

				_panel.add( _publicationsTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
				// Each table gets a vertical weight of 0.5, so when both are shown they split the
				// extra height evenly.
				_panel.add( _publicationsTable.getScrollPane(), 0, 1, 0, 1, 1.0, 0.5, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS );
			}

			if( _showMobiLinkUsers )
			{
				_mobiLinkUsersTable = new SQLAnyTable( new SQLAnyTableColumnInfo[]{
					new SQLAnyTableColumnInfo( Support.getString( "TBLH_NAME" ), Support.getString( "TBLH_NAME_TTIP" ) ),
					new SQLAnyTableColumnInfo( Support.getString( "TBLH_PROTOCOL" ), Support.getString( "TBLH_PROTOCOL_TTIP" ) ),
					new SQLAnyTableColumnInfo( Support.getString( "TBLH_CONNECTION_PARAMETERS" ),
						Support.getString( "TBLH_CONNECTION_PARAMETERS_TTIP" ) )
				} );

				_mobiLinkUsersTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
				_mobiLinkUsersTable.getScrollPane().setPreferredSize( new Dimension( 500, 150 ) );
				_mobiLinkUsersTextLabel = new SybLabel( Support.getString( "MLSUB_WIZ_QUEM_MOBILINK_USER" ) );
				_mobiLinkUsersTextLabel.setLabelFor( _mobiLinkUsersTable );

				_panel.add( _mobiLinkUsersTextLabel, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
				_panel.add( _mobiLinkUsersTable.getScrollPane(), 0, 3, 0, 1, 1.0, 0.5, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS );
			}

			_finishTextLabel = new SybLabel( Support.getString( "MLSUB_WIZ_SENT_FINISH" ) );

			_panel.add( _finishTextLabel, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS );

			_init();
		}

		/**
		 * Column 0 of every row carries the publication or user object itself as user data, which
		 * verify reads back from the selected row.
		 */
		protected void _init() throws SAException
		{
			SAPublication publication;
			SAMobiLinkUser mobiLinkUser;

			if( _showPublications )
			{
				Iterator itr = _database.getPublicationSet().getObjects().iterator();

				while( itr.hasNext() )
				{
					publication = (SAPublication)itr.next();

					_publicationsTable.addRow( new Object[]{
						new SQLAnyIconTextUserData( publication.getIcon(), publication.getName(), publication ),
						publication.getOwner(), SQLAnyUtils.compressWhitespace( publication.getComment() )
					} );
				}
			}

			if( _showMobiLinkUsers )
			{
				Iterator itr = _database.getMobiLinkUserSet().getObjects().iterator();

				while( itr.hasNext() )
				{
					mobiLinkUser = (SAMobiLinkUser)itr.next();

					_mobiLinkUsersTable.addRow( new Object[]{
						Support.createITU( mobiLinkUser ),
						SAMobiLinkSettings.getDisplayServerConnType( mobiLinkUser.getServerConnType() ),
						mobiLinkUser.getServerConnect()
					} );
				}
			}

			if( _showPublications )
			{
				_publicationsTable.addListSelectionListener( this );
			}

			if( _showMobiLinkUsers )
			{
				_mobiLinkUsersTable.addListSelectionListener( this );
			}
		}

		/**
		 * Proceed is enabled only when every shown table has a selected row; a hidden table counts
		 * as satisfied. For example, opened on a publication, only the users table shows, and the
		 * buttons enable once a user row is selected.
		 */
		public void enableComponents()
		{
			setProceedButtonsEnabled( ( !_showPublications || ( _publicationsTable.getSelectedRow() != -1 ) ) &&
				( !_showMobiLinkUsers || ( _mobiLinkUsersTable.getSelectedRow() != -1 ) ) );
		}

		/**
		 * Copies the selected objects into the outer fields, leaving the constructor-set value for
		 * a hidden side, then scans the existing subscriptions for the same publication id and
		 * user name. A match shows an error and returns false, with focus moved to the
		 * publications table if it is shown, otherwise to the users table.
		 */
		public boolean verify()
		{
			int row;

			if( _showPublications )
			{
				row = _publicationsTable.getSelectedRow();
				_publication = (SAPublication)_publicationsTable.getUserDataAt( row, 0 );
			}

			if( _showMobiLinkUsers )
			{
				row = _mobiLinkUsersTable.getSelectedRow();
				_mobiLinkUser = (SAMobiLinkUser)_mobiLinkUsersTable.getUserDataAt( row, 0 );
			}

			try
			{
				Iterator itr = _database.getMobiLinkSubscriptionSet().getObjects().iterator();
				SAMobiLinkSubscription mobiLinkSubscription;

				while( itr.hasNext() )
				{
					mobiLinkSubscription = (SAMobiLinkSubscription)itr.next();

					if( mobiLinkSubscription.getPublicationId() == _publication.getPublicationId() &&
						mobiLinkSubscription.getUserName().equals( _mobiLinkUser.getName() ) )
					{
						Support.showError( getJDialog(), Support.getString( "MLSUB_ERRM_SUBSCRIPTION_EXISTS" ) );

						if( _showPublications )
						{
							_publicationsTable.requestFocusInWindow();
						}
						else if( _showMobiLinkUsers )
						{
							_mobiLinkUsersTable.requestFocusInWindow();
						}

						return( false );
					}
				}

				return( true );
			}
			catch( SAException e )
			{
				Support.showSAException( getJDialog(), e );

				return( false );
			}
		}

		/**
		 * Only records the names; the database row is created by the outer wizard's deploy.
		 */
		public boolean deploy()
		{
			_mobiLinkSubscription.setPublicationName( _publication.getName() );
			_mobiLinkSubscription.setPublicationOwner( _publication.getOwner() );
			_mobiLinkSubscription.setUserName( _mobiLinkUser.getName() );

			return( true );
		}

		/**
		 * Removes the listeners registered in _init, using the same show flags so that only tables
		 * that were built are touched.
		 */
		public void releaseResources()
		{
			if( _showPublications )
			{
				_publicationsTable.removeListSelectionListener( this );
			}

			if( _showMobiLinkUsers )
			{
				_mobiLinkUsersTable.removeListSelectionListener( this );
			}

			super.releaseResources();
		}

		/**
		 * Any selection change in either table re-evaluates the proceed buttons.
		 */
		public void valueChanged( ListSelectionEvent e )
		{
			enableComponents();
		}

		protected SybLabel _publicationsTextLabel;
		protected SQLAnyTable _publicationsTable;
		protected SybLabel _mobiLinkUsersTextLabel;
		protected SQLAnyTable _mobiLinkUsersTable;
		protected SybLabel _finishTextLabel;
	}

	protected SADatabase _database;
	protected MobiLinkSubscriptionSetTC _mobiLinkSubscriptionSetTC;
	protected MobiLinkSubscriptionSetDC _mobiLinkSubscriptionSetDC;
	protected OutputParm<SAMobiLinkSubscription> _mobiLinkSubscriptionRef;
	protected SAMobiLinkSubscription _mobiLinkSubscription;
	/**
	 * True when the user must choose this side; false when the opening container already fixes it.
	 */
	protected boolean _showPublications;
	protected boolean _showMobiLinkUsers;
	/**
	 * Preset by the constructor when the container fixes this side, otherwise set from the table
	 * selection in verify.
	 */
	protected SAPublication _publication;
	protected SAMobiLinkUser _mobiLinkUser;
}
