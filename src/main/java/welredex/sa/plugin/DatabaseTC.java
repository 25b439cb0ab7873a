package welredex.sa.plugin;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.dbdiagram.DBDiagramClient;
import com.sybase.dbdiagram.DBDiagramPanel;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.BusyDialog;

import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.SARemoteServer;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.auditing.AuditInfoDetailsPanel;
import welredex.sa.plugin.deadlocks.DeadlocksDetailsPanel;
import welredex.sa.plugin.dialogs.DatabaseConfigureOwnerFilterDialog;
import welredex.sa.plugin.dialogs.DatabaseConfigureTypeFilterDialog;
import welredex.sa.plugin.dialogs.UserOptionsDialog;
import welredex.sa.plugin.indexconsultant.IndexConsultant;
import welredex.sa.plugin.profiling.ProfileSummarySetDC;
import welredex.sa.plugin.properties.DatabaseProperties;
import welredex.sa.plugin.properties.DbspaceProperties;
import welredex.sa.plugin.properties.RemoteServerProperties;
import welredex.sa.plugin.tracing.TracingWizard;
import welredex.sa.plugin.wizards.BackupDatabaseWizard;
import welredex.sa.plugin.wizards.CreateBackupImagesWizard;
import welredex.sa.plugin.wizards.ExtractDatabaseWizard;
import welredex.sa.plugin.wizards.MaintPlanWizard;
import welredex.sa.plugin.wizards.MigrateDatabaseWizard;
import welredex.sa.plugin.wizards.ProcedureWizard;
import welredex.sa.plugin.wizards.SQLDocWizard;
import welredex.sa.plugin.wizards.TableWizard;
import welredex.sa.plugin.wizards.UnloadDatabaseWizard;
import welredex.sa.plugin.wizards.UpgradeDatabaseWizard;
import welredex.sa.plugin.wizards.UserWizard;
import welredex.sa.plugin.wizards.ValidateDatabaseWizard;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

// Represents a database within a server in the viewer

public class DatabaseTC extends SQLAnyBaseContainer implements DBDiagramClient {

	
	// Constants determining the columns in the Contents list view.
	protected static final int COL_FOLDERS = 1;

	
	// Define possible design mode tasks.
	protected static final SQLAnyTaskList TASKS_1 = 
								new SQLAnyTaskList( Support.getString( "TSKL_DATABASE_DESIGN" ),
													new SQLAnyTaskItem[] {
														new SQLAnyTaskItem( DESIGN_NEW_TABLE,				
																			SAUtils.getTaskIcon( "newtable" ),
																			Support.getString( "TASK_CREATE_TABLE" ) ),
														new SQLAnyTaskItem( DESIGN_NEW_PROC,
																			SAUtils.getTaskIcon( "newproc" ),
																			Support.getString( "TASK_CREATE_PROC" ) ),
														new SQLAnyTaskItem( DESIGN_NEW_USER,	
																			SAUtils.getTaskIcon( "newuser" ),
																			Support.getString( "TASK_CREATE_USER" ) ),
														new SQLAnyTaskItem( DESIGN_EXAMINE_ER_DIAGRAM,
																		    SAUtils.getTaskIcon( "erdiagram" ),
																		    Support.getString( "TASK_DATABASE_EXAMINE_ER_DIAGRAM" ) )
													} );


	protected static final SQLAnyTaskList TASKS_2 = 
								new SQLAnyTaskList( Support.getString( "TSKL_DATABASE_MAINTENANCE" ),
													new SQLAnyTaskItem[] {
														new SQLAnyTaskItem( DESIGN_NEW_MAINTPLAN,
																			SAUtils.getTaskIcon( "newmaintplan" ),
																			Support.getString( "TASK_CREATE_MAINTPLAN" ) ),
														new SQLAnyTaskItem( BACKUP_DATABASE,
																			SAUtils.getTaskIcon( "database" ),
																			Support.getString( "TASK_DATABASE_MAINT_BACKUP" ) ),
														new SQLAnyTaskItem( CREATE_BACKUP_IMAGES,
																			SAUtils.getTaskIcon( "database" ),
																			Support.getString( "TASK_DATABASE_MAINT_IMAGE_BACKUP" ) ),
														new SQLAnyTaskItem( VALIDATE_DATABASE,
																			SAUtils.getTaskIcon( "database" ),
																			Support.getString( "TASK_DATABASE_MAINT_VALIDATE" ) )
													} );


	// Objects that have been retrieved lazily.
	protected TableSetTC _tableSetTC;
	protected ViewSetTC _viewSetTC;
	protected IndexSetTC _indexSetTC;
	protected TextIndexSetTC _textIndexSetTC;
	protected TextConfigurationSetTC _textConfigurationSetTC;
	protected TriggerSetTC _triggerSetTC;
	protected SystemTriggerSetTC _systemTriggerSetTC;
	protected ProcedureSetTC _procedureSetTC;
	protected EventSetTC _eventSetTC;
	protected DomainSetTC _domainSetTC;
	protected ExternalEnvSetTC _externalEnvSetTC;
	protected JavaObjectSetTC _javaObjectSetTC;
	protected UserSetTC _userSetTC;
	protected LoginPolicySetTC _loginPolicySetTC;
	protected LoginMappingSetTC _loginMappingSetTC;
	protected SQLRemoteUserSetTC _sqlRemoteUserSetTC;
	protected MobiLinkUserSetTC _mobiLinkUserSetTC;
	protected PublicationSetTC _publicationSetTC;
	protected SQLRemoteSubscriptionSetTC _sqlRemoteSubscriptionSetTC;
	protected MobiLinkSubscriptionSetTC _mobiLinkSubscriptionSetTC;
	protected SyncProfileSetTC _syncProfileSetTC;
	protected DbspaceSetTC _dbspaceSetTC;
	protected RemoteServerSetTC _remoteServerSetTC;
	protected DirectoryServerSetTC _directoryServerSetTC;
	protected ExternalLoginSetTC _externalLoginSetTC;
	protected WebServiceSetTC _webServiceSetTC;
	protected MaintPlanSetTC _maintPlanSetTC;


	// Objects that have been retrieved lazily and that are used in multiple
	// views.
	protected ConnectedUserSetDC _connectedUserSetDC;
	protected TablePageUsageSetDC _tablePageUsageSetDC;
	protected TableLockSetDC _tableLockSetDC;
	protected ProfileSummarySetDC _profileSummarySetDC;


	// Objects that have been retrieved lazily and that are used only in
	// the details view.
	protected DBDiagramDetailsPanel _dbDiagramDetailsPanel;
	protected ERDiagramDetailsPanel _erDiagramDetailsPanel;
	protected DeadlocksDetailsPanel _deadlocksDetailsPanel;
	protected AuditInfoDetailsPanel _auditInfoDetailsPanel;

	
	// Other useful values
	protected ServerTC _serverTC;
	protected SADatabase _database;
	protected SAServer _server;
	protected boolean _isConnected;
	protected boolean _isUtility;
	protected Set<Filters.ObjectType> _filteredTypes;
	protected boolean _isTypeFilterEnabled;


	// Build display name.
	public static String getDisplayName( SADatabase db ) {
		return getDisplayName( db.getName(), db.isConnected() ? db.getCurrentUser() : null );
	}

	public static String getDisplayName( String name, String user ) {
		return user != null ? SQLAnyUtils.buildNameWithUser( name, user ) : name;
	}


	// Return task list for debug or profile mode for this database.
	public static SQLAnyTaskList getDebugOrProfileModeTaskList( SADatabase database ) {
		switch ( ModeManager.getMode() ) {
			case DEBUG:
				return new SQLAnyTaskList( Support.getString( "TSKL_DEBUG" ),
										   new SQLAnyTaskItem[] {
											new SQLAnyTaskItem( DEBUG_TRIGGER,
																SAUtils.getTaskIcon( "trigger" ),
																Support.getString( "TASK_DEBUG_TRIGGER" ) ),
											new SQLAnyTaskItem( DEBUG_PROC,
																SAUtils.getTaskIcon( "proc" ),
																Support.getString( "TASK_DEBUG_PROC" ) ),
											new SQLAnyTaskItem( DEBUG_EVENT,
																SAUtils.getTaskIcon( "event" ),
																Support.getString( "TASK_DEBUG_EVENT" ) ) } );

			case PROFILE:
				return new SQLAnyTaskList( Support.getString( "TSKL_PROFILE" ),
										   new SQLAnyTaskItem[] {
											new SQLAnyTaskItem( PROFILE_TRIGGER,
																SAUtils.getTaskIcon( "trigger" ),
																Support.getString( "TASK_PROFILE_TRIGGER" ) ),
											new SQLAnyTaskItem( PROFILE_SYSTRIG,
																SAUtils.getTaskIcon( "fkey" ),
																Support.getString( "TASK_PROFILE_SYSTRIG" ) ),
											new SQLAnyTaskItem( PROFILE_PROC,
																SAUtils.getTaskIcon( "proc" ),
																Support.getString( "TASK_PROFILE_PROC" ) ),
											new SQLAnyTaskItem( PROFILE_EVENT,
																SAUtils.getTaskIcon( "event" ),
																Support.getString( "TASK_PROFILE_EVENT" ) ),
											new SQLAnyTaskItem( PROFILE_DB_SETTINGS,
																SAUtils.getTaskIcon( "modeprofile" ),
																Support.getString( database.isProfilingEnabled()
																						? "TASK_PROFILE_SETTINGS_ON"
																						: "TASK_PROFILE_SETTINGS_OFF" ) ) } );

			default:
				break;
		}

		// DESIGN has no task list here; callers must only use this outside design mode, and
		// getSCTaskLists calls it only when ModeManager.isDesign() is false.
		throw new AssertionError( "Unexpected mode: " + ModeManager.getMode() );
	}
	

	// Constructor
	public DatabaseTC( ServerTC serverTC, SADatabase database ) {

		// Invoke superclass to initialize display name.
		super( getDisplayName( database ), true, serverTC );

		// Initialize other members.
		_serverTC = serverTC;
		_database = database;
		_server = _serverTC.getServer();
		_isConnected = _database.isConnected();
		_isUtility = _database.isUtility();
		
		// Register for databases for design/profile mode.
		if( _isConnected
		&&	! _isUtility ) {
			// Only connected, non-utility databases are registered with the mode manager, matching
			// the cases where open() adds folders.
			Support.getModeManager().registerDatabase( this );
		}
	
		// Set information for sortable columns.
		setHeadingInfo( new SQLAnyHeader[] {
			SQLAnyHeader.getInstance( Support.getString( "CONTENTS_TABP_SORT_MENU_FOLDERS" ),
					 				  Support.getString( "CONTENTS_TABP_TBLH_ABRV_FOLDERS" ),
					 				  COL_FOLDERS, 550 ) } );
	}


	// Get the server.
	public ServerTC getServerTC() {
		return _serverTC;
	}


	// Get the database.
	public SADatabase getDatabase() {
		return _database;
	}


	// Get the table set.
	public TableSetTC getTableSetTC() {

		// Each set container is created once on first use and keeps its fixed sorting type from 1
		// to 27 until close() or releaseResources() sets the field back to null.
		if( _tableSetTC == null ) {
			_tableSetTC = new TableSetTC( this );
			_tableSetTC.setSortingType( 1 );
		}

		return _tableSetTC;
	}


	// Get the view set.
	public ViewSetTC getViewSetTC() {

		if( _viewSetTC == null ) {
			_viewSetTC = new ViewSetTC( this );
			_viewSetTC.setSortingType( 2 );
		}

		return _viewSetTC;
	}


	// Get the index set.
	public IndexSetTC getIndexSetTC() {

		if( _indexSetTC == null ) {
			_indexSetTC = new IndexSetTC( this );
			_indexSetTC.setSortingType( 3 );
		}

		return _indexSetTC;
	}


	// Get the text index set.
	public TextIndexSetTC getTextIndexSetTC() {

		if( _textIndexSetTC == null ) {
			_textIndexSetTC = new TextIndexSetTC( this );
			_textIndexSetTC.setSortingType( 4 );
		}

		return _textIndexSetTC;
	}


	// Get the text configuration set.
	public TextConfigurationSetTC getTextConfigurationSetTC() {

		if( _textConfigurationSetTC == null ) {
			_textConfigurationSetTC = new TextConfigurationSetTC( this );
			_textConfigurationSetTC.setSortingType( 5 );
		}

		return _textConfigurationSetTC;
	}


	// Get the trigger set.
	public TriggerSetTC getTriggerSetTC() {

		if( _triggerSetTC == null ) {
			_triggerSetTC = new TriggerSetTC( this );
			_triggerSetTC.setSortingType( 6 );
		}

		return _triggerSetTC;
	}


	// Get the system trigger set.
	public SystemTriggerSetTC getSystemTriggerSetTC() {

		if( _systemTriggerSetTC == null ) {
			_systemTriggerSetTC = new SystemTriggerSetTC( this );
			_systemTriggerSetTC.setSortingType( 7 );
		}

		return _systemTriggerSetTC;
	}


	// Get the procedure set.
	public ProcedureSetTC getProcedureSetTC() {

		if( _procedureSetTC == null ) {
			_procedureSetTC = new ProcedureSetTC( this );
			_procedureSetTC.setSortingType( 8 );
		}

		return _procedureSetTC;
	}


	// Get the event set.
	public EventSetTC getEventSetTC() {

		if( _eventSetTC == null ) {
			_eventSetTC = new EventSetTC( this );
			_eventSetTC.setSortingType( 9 );
		}

		return _eventSetTC;
	}


	// Get the domain set.
	public DomainSetTC getDomainSetTC() {

		if( _domainSetTC == null ) {
			_domainSetTC = new DomainSetTC( this );
			_domainSetTC.setSortingType( 10 );
		}

		return _domainSetTC;
	}


	// Get the external env set.
	public ExternalEnvSetTC getExternalEnvSetTC() {

		if( _externalEnvSetTC == null ) {
			_externalEnvSetTC = new ExternalEnvSetTC( this );
			_externalEnvSetTC.setSortingType( 11 );
		}

		return _externalEnvSetTC;
	}


	// Get the Java object set.
	public JavaObjectSetTC getJavaObjectSetTC() {

		// This assert runs only when assertions are enabled; without them the Java object set is
		// still created.
		assert	! _database.areExternalEnvironmentsAvailable() : "DatabaseTC.getJavaObjectSetTC() not supported for 11.0.0 and later databases";
	
		if( _javaObjectSetTC == null ) {
			_javaObjectSetTC = new JavaObjectSetTC( this );
			_javaObjectSetTC.setSortingType( 12 );
		}

		return _javaObjectSetTC;
	}


	// Get the user set.
	public UserSetTC getUserSetTC() {

		if( _userSetTC == null ) {
			_userSetTC = new UserSetTC( this );
			_userSetTC.setSortingType( 13 );
		}

		return _userSetTC;
	}


	// Get the login policy set.
	public LoginPolicySetTC getLoginPolicySetTC() {

		if( _loginPolicySetTC == null ) {
			_loginPolicySetTC = new LoginPolicySetTC( this );
			_loginPolicySetTC.setSortingType( 14 );
		}

		return _loginPolicySetTC;
	}


	// Get the login mapping set.
	public LoginMappingSetTC getLoginMappingSetTC() {

		if( _loginMappingSetTC == null ) {
			_loginMappingSetTC = new LoginMappingSetTC( this );
			_loginMappingSetTC.setSortingType( 15 );
		}

		return _loginMappingSetTC;
	}


	// Get the SQL Remote user set.
	public SQLRemoteUserSetTC getSQLRemoteUserSetTC() {

		if( _sqlRemoteUserSetTC == null ) {
			_sqlRemoteUserSetTC = new SQLRemoteUserSetTC( this );
			_sqlRemoteUserSetTC.setSortingType( 16 );
		}

		return _sqlRemoteUserSetTC;
	}


	// Get the MobiLink user set.
	public MobiLinkUserSetTC getMobiLinkUserSetTC() {

		if( _mobiLinkUserSetTC == null ) {
			_mobiLinkUserSetTC = new MobiLinkUserSetTC( this );
			_mobiLinkUserSetTC.setSortingType( 17 );
		}

		return _mobiLinkUserSetTC;
	}


	// Get the publication set.
	public PublicationSetTC getPublicationSetTC() {

		if( _publicationSetTC == null ) {
			_publicationSetTC = new PublicationSetTC( this );
			_publicationSetTC.setSortingType( 18 );
		}

		return _publicationSetTC;
	}


	// Get the SQL Remote subscription set.
	public SQLRemoteSubscriptionSetTC getSQLRemoteSubscriptionSetTC() {

		if( _sqlRemoteSubscriptionSetTC == null ) {
			_sqlRemoteSubscriptionSetTC = new SQLRemoteSubscriptionSetTC( this );
			_sqlRemoteSubscriptionSetTC.setSortingType( 19 );
		}

		return _sqlRemoteSubscriptionSetTC;
	}


	// Get the MobiLink subscription set.
	public MobiLinkSubscriptionSetTC getMobiLinkSubscriptionSetTC() {

		if( _mobiLinkSubscriptionSetTC == null ) {
			_mobiLinkSubscriptionSetTC = new MobiLinkSubscriptionSetTC( this );
			_mobiLinkSubscriptionSetTC.setSortingType( 20 );
		}

		return _mobiLinkSubscriptionSetTC;
	}


	// Get the sync profile set.
	public SyncProfileSetTC getSyncProfileSetTC() {

		if( _syncProfileSetTC == null ) {
			_syncProfileSetTC = new SyncProfileSetTC( this );
			_syncProfileSetTC.setSortingType( 21 );
		}

		return _syncProfileSetTC;
	}


	// Get the dbspace set.
	public DbspaceSetTC getDbspaceSetTC() {

		if( _dbspaceSetTC == null ) {
			_dbspaceSetTC = new DbspaceSetTC( this );
			_dbspaceSetTC.setSortingType( 22 );
		}

		return _dbspaceSetTC;
	}


	// Get the remote server set.
	public RemoteServerSetTC getRemoteServerSetTC() {

		if( _remoteServerSetTC == null ) {
			_remoteServerSetTC = new RemoteServerSetTC( this );
			_remoteServerSetTC.setSortingType( 23 );
		}

		return _remoteServerSetTC;
	}


	// Get the directory server set.
	public DirectoryServerSetTC getDirectoryServerSetTC() {

		if( _directoryServerSetTC == null ) {
			_directoryServerSetTC = new DirectoryServerSetTC( this );
			_directoryServerSetTC.setSortingType( 24 );
		}

		return _directoryServerSetTC;
	}


	// Get the External login set.
	public ExternalLoginSetTC getExternalLoginSetTC() {

		if( _externalLoginSetTC == null ) {
			_externalLoginSetTC = new ExternalLoginSetTC( this );
			_externalLoginSetTC.setSortingType( 25 );
		}

		return _externalLoginSetTC;
	}


	// Get the web service set.
	public WebServiceSetTC getWebServiceSetTC() {

		if( _webServiceSetTC == null ) {
			_webServiceSetTC = new WebServiceSetTC( this );
			_webServiceSetTC.setSortingType( 26 );
		}

		return _webServiceSetTC;
	}


	// Get the maintenance plan set.
	public MaintPlanSetTC getMaintPlanSetTC() {

		if( _maintPlanSetTC == null ) {
			_maintPlanSetTC = new MaintPlanSetTC( this );
			_maintPlanSetTC.setSortingType( 27 );
		}

		return _maintPlanSetTC;
	}


	// Get the connected user set.
	public ConnectedUserSetDC getConnectedUserSetDC() {

		if( _connectedUserSetDC == null )
			_connectedUserSetDC = new ConnectedUserSetDC( this );

		return _connectedUserSetDC;
	}


	// Get the table page usage details container.
	public TablePageUsageSetDC getTablePageUsageSetDC() {

		if( _tablePageUsageSetDC == null )
			_tablePageUsageSetDC = new TablePageUsageSetDC( this );

		return _tablePageUsageSetDC;
	}


	// Get the table lock details container.
	public TableLockSetDC getTableLockSetDC() {

		if( _tableLockSetDC == null )
			_tableLockSetDC = new TableLockSetDC( this );

		return _tableLockSetDC;
	}


	// Get the profile summary details container.
	public ProfileSummarySetDC getProfileSummarySetDC() {

		if( _profileSummarySetDC == null )
			_profileSummarySetDC = new ProfileSummarySetDC( this );

		return _profileSummarySetDC;
	}


	// Get the DBDiagram Details Panel.
	public DBDiagramDetailsPanel getDBDiagramDetailsPanel() {

		if( _dbDiagramDetailsPanel == null )
			_dbDiagramDetailsPanel = new DBDiagramDetailsPanel( this );

		return _dbDiagramDetailsPanel;
	}


	// Get the ER Diagram Details Panel.
	public ERDiagramDetailsPanel getERDiagramDetailsPanel() {

		if( _erDiagramDetailsPanel == null )
			_erDiagramDetailsPanel = new ERDiagramDetailsPanel( this );

		return _erDiagramDetailsPanel;
	}


	// Get the Deadlocks Details Panel.
	public DeadlocksDetailsPanel getDeadlocksDetailsPanel() {

		if( _deadlocksDetailsPanel == null )
			_deadlocksDetailsPanel = new DeadlocksDetailsPanel( this );

		return _deadlocksDetailsPanel;
	}


	// Get the Audit Info Details Panel.
	public AuditInfoDetailsPanel getAuditInfoDetailsPanel() {

		if( _auditInfoDetailsPanel == null )
			_auditInfoDetailsPanel = new AuditInfoDetailsPanel( this );

		return _auditInfoDetailsPanel;
	}


	// True if filtered.
	public boolean isFiltered( Filters.ObjectType type ) {
		
		// Some types are never filtered in debug and profile mode.
		switch( ModeManager.getMode() ) {
			// In design mode every type is subject to the type filter below.
			case DESIGN:
				break;
		
			case DEBUG:
				switch( type ) {
					case TRIGGER:
					case PROC:
					case EVENT:
					case JAVAOBJ:
						// In debug mode these folders stay visible whatever the filter says, since
						// debugging needs them; the task list offers triggers, procedures and
						// events.
						return false;
					default:
						break;
				}
				break;
						
			case PROFILE:
				switch( type ) {
					case TRIGGER:
					case PROC:
					case EVENT:
					case SYSTRIG:
						// In profile mode system triggers stay visible in place of Java objects,
						// matching the profile task list.
						return false;
					default:
						break;
				}
				break;
						
			default:
				throw new AssertionError( "Unexpected mode: " + ModeManager.getMode() );
		}
		
		// Return true if the type is in the filtered set and type filtering has been enabled.
		return _isTypeFilterEnabled
		&&	   _filteredTypes != null
		&&	   _filteredTypes.contains( type );
	}


	// Get the set of object types to be filtered.
	public Set<Filters.ObjectType> getFilteredTypes() {
		return _filteredTypes;
	}


	// True if the object type filter is enabled.
	public boolean isTypeFilterEnabled() {
		return _isTypeFilterEnabled;
	}


	// Set the set of filtered types and the enabled flag.
	public void setFilteredTypes( Set<Filters.ObjectType> filteredTypes, boolean isEnabled ) {

		// The fields are updated and the node refreshed only when something really changed, so
		// repeated identical calls cause no refresh; an unopened node just keeps the new state.
		if( ! SQLAnyUtils.equals( filteredTypes, _filteredTypes )
		||	isEnabled != _isTypeFilterEnabled ) {

			_filteredTypes = filteredTypes;
			_isTypeFilterEnabled = isEnabled;

			if( this.isOpened() ) {
				this.refresh();
			}
		}
	}


	// Navigate in the tree to a container.
	public void goToTreeContainer( Filters.ObjectType type, String name ) {

		// Unfilter.
		Filters.unfilterType( this, type );

		// Get a reference to the object set parent TreeContainer.
		SQLAnyBaseContainer objectSetTC = _getObjectSetTC( type );

		// Expand the tree item.
		objectSetTC.expandTreeItem( objectSetTC );

		// Retrieve the object with the specified name.
		SQLAnyBaseContainer searchResult = (SQLAnyBaseContainer)objectSetTC.findItem( name );

		// Select it if it was found.
		if( searchResult != null) {
			searchResult.select();
		} else {
			Support.showError( MessageText.format( Support.getString( "DATABASE_ERRM_OBJECT_NOT_FOUND" ),
												   new Object[] { name } ) );
		}
	}


	// Refresh folder.
	public boolean refreshFolder() {

		try {
			
			// Mark the object dirty.
			_database.markDirty();

			// Indicate success.
			return true;

		} catch( SAException e ) {

			// Handle the exception.
			Support.handleSAException( e );

			// Return false.
			return false;
		}
	}
	

	// Open this node.
	public boolean open() {

		// Don't open if already open.
		if( isOpened() ) return true;

		// If the database is connected then add the folders.
		if( _isConnected
		&&  ! _isUtility ) {

			// Make sure the filter is loaded.
			Filters.loadAndApplyTypeFilter( _database );

			// Add nodes for the checked folders.
			for( Filters.ObjectType objectType : Filters.ObjectType.values() ) {

				// A type is skipped when it does not apply to this database, such as Java objects
				// where external environments are available, which also keeps getJavaObjectSetTC's
				// assert from firing.
				if( objectType.isApplicable( _database ) && ! isFiltered( objectType ) ) {
					addItem( _getObjectSetTC( objectType ) );
				}
			}
		}

		// Indicate success.
		return true;
	}


	// Get the SCProfile.
	public SCProfile getSCProfile() {
		return Support.getProfile();
	}


	// Called when a notification occurs.
	public boolean onNotify( JFrame frame, int event, Enumeration selection, int info ) {

		switch( event ) {

			case 201:

				// If it's not connected then connect first.
				if( ! _isConnected ) {
					_connect( frame );

					return false;
				}
				break;

			default:
				break;
		}

		// Invoke the superclass to perform further processing.
		return super.onNotify( frame, event, selection, info );
	}


	// Detach this node from all of its child containers.
	public void close() {

		if( _tableSetTC != null )
			_tableSetTC.releaseResources();

		if( _viewSetTC != null )
			_viewSetTC.releaseResources();

		if( _indexSetTC != null )
			_indexSetTC.releaseResources();

		if( _textIndexSetTC != null )
			_textIndexSetTC.releaseResources();

		if( _textConfigurationSetTC != null )
			_textConfigurationSetTC.releaseResources();

		if( _triggerSetTC != null )
			_triggerSetTC.releaseResources();

		if( _systemTriggerSetTC != null )
			_systemTriggerSetTC.releaseResources();

		if( _procedureSetTC != null )
			_procedureSetTC.releaseResources();

		if( _eventSetTC != null )
			_eventSetTC.releaseResources();

		if( _domainSetTC != null )
			_domainSetTC.releaseResources();

		if( _externalEnvSetTC != null )
			_externalEnvSetTC.releaseResources();

		if( _javaObjectSetTC != null )
			_javaObjectSetTC.releaseResources();

		if( _userSetTC != null )
			_userSetTC.releaseResources();

		if( _loginPolicySetTC != null )
			_loginPolicySetTC.releaseResources();

		if( _loginMappingSetTC != null )
			_loginMappingSetTC.releaseResources();

		if( _sqlRemoteUserSetTC != null )
			_sqlRemoteUserSetTC.releaseResources();

		if( _mobiLinkUserSetTC != null )
			_mobiLinkUserSetTC.releaseResources();

		if( _publicationSetTC != null )
			_publicationSetTC.releaseResources();

		if( _sqlRemoteSubscriptionSetTC != null )
			_sqlRemoteSubscriptionSetTC.releaseResources();

		if( _mobiLinkSubscriptionSetTC != null )
			_mobiLinkSubscriptionSetTC.releaseResources();

		if( _syncProfileSetTC != null )
			_syncProfileSetTC.releaseResources();

		if( _dbspaceSetTC != null )
			_dbspaceSetTC.releaseResources();

		if( _remoteServerSetTC != null )
			_remoteServerSetTC.releaseResources();

		if( _directoryServerSetTC != null )
			_directoryServerSetTC.releaseResources();

		if( _externalLoginSetTC != null )
			_externalLoginSetTC.releaseResources();

		if( _webServiceSetTC != null )
			_webServiceSetTC.releaseResources();

		if( _maintPlanSetTC != null )
			_maintPlanSetTC.releaseResources();

		if( _connectedUserSetDC != null )
			_connectedUserSetDC.releaseResources();

		if( _tablePageUsageSetDC != null )
			_tablePageUsageSetDC.releaseResources();

		if( _tableLockSetDC != null )
			_tableLockSetDC.releaseResources();

		if( _profileSummarySetDC != null )
			_profileSummarySetDC.releaseResources();

		if( _dbDiagramDetailsPanel != null )
			_dbDiagramDetailsPanel.releaseAllResources();

		if( _erDiagramDetailsPanel != null )
			_erDiagramDetailsPanel.releaseAllResources();

		if( _deadlocksDetailsPanel != null )
			_deadlocksDetailsPanel.releaseAllResources();

		if( _auditInfoDetailsPanel != null )
			_auditInfoDetailsPanel.releaseAllResources();

		// The fields are cleared after every child is released, so the lazy getters build fresh
		// containers the next time the node opens.
		_tableSetTC = null;
		_viewSetTC = null;
		_indexSetTC = null;
		_textIndexSetTC = null;
		_textConfigurationSetTC = null;
		_triggerSetTC = null;
		_systemTriggerSetTC = null;
		_procedureSetTC = null;
		_eventSetTC = null;
		_domainSetTC = null;
		_externalEnvSetTC = null;
		_javaObjectSetTC = null;
		_userSetTC = null;
		_loginPolicySetTC = null;
		_loginMappingSetTC = null;
		_sqlRemoteUserSetTC = null;
		_mobiLinkUserSetTC = null;
		_publicationSetTC = null;
		_sqlRemoteSubscriptionSetTC = null;
		_mobiLinkSubscriptionSetTC = null;
		_syncProfileSetTC = null;
		_dbspaceSetTC = null;
		_remoteServerSetTC = null;
		_directoryServerSetTC = null;
		_externalLoginSetTC = null;
		_webServiceSetTC = null;
		_maintPlanSetTC = null;
		_connectedUserSetDC = null;
		_tablePageUsageSetDC = null;
		_tableLockSetDC = null;
		_profileSummarySetDC = null;
		_dbDiagramDetailsPanel = null;
		_erDiagramDetailsPanel = null;
		_deadlocksDetailsPanel = null;
		_auditInfoDetailsPanel = null;

		// Invoke superclass to perform further processing.
		super.close();
	}


	// Return details panels.
	public Object[] getDetailsPanels( JFrame frame ) {

		// Return null if the resources of this object have been released.
		if( areResourcesReleased() ) return null;

		// Initialize the list of details panels.
		List panels = new ArrayList();

		// If the database is connected...
		if( _isConnected
		&&	! _isUtility ) {

			// Add the contents details panel.
			panels.add( Support.createDetailsListPanel( Support.getString( "TABP_CONTENTS" ) ) );

			// DBDiagram is not supported on legacy databases.
			if( ! _database.isLegacy() ) {

				// Add the dbdiagram details panel.
				panels.add( getDBDiagramDetailsPanel() );
			}
		}

		// Add the connected users details panel.
		panels.add( Support.createDetailsListPanel( Support.getString( "TABP_CONNECTED_USERS" ),
								  				    getConnectedUserSetDC() ) );

		// If the database is connected...
		if( _isConnected
		&&	! _isUtility ) {

			// Add the table page usage details panel.
			panels.add( Support.createDetailsListPanel( Support.getString( "TABP_TABLE_PAGE_USAGE" ),
														getTablePageUsageSetDC() ) );

			// Add the table locks details panel.
			panels.add( Support.createDetailsListPanel( Support.getString( "TABP_TABLE_LOCKS" ),
														getTableLockSetDC() ) );

			// Add the profile summary details panel if profiling mode.
			if( ModeManager.isProfiling() ) {
				panels.add( Support.createDetailsListPanel( Support.getString( "TABP_PROFILING_RESULTS" ),
															getProfileSummarySetDC() ) );
			}

			// Add the ER Diagram details panel.
			panels.add( getERDiagramDetailsPanel() );

			// These panels are not supported on legacy databases.
			if( ! _database.isLegacy() ) {

				// Add the deadlocks details panel.
				panels.add( getDeadlocksDetailsPanel() );

				// Add the audit info details panel.
				panels.add( getAuditInfoDetailsPanel() );
			}
		}

		// Save an array of the details panels.
		_detailsPanels = panels.toArray( new Object[ panels.size() ] );

		// Return the array of details panels.
		return _detailsPanels;
	}


	// Get the task lists.
	public SCTaskList[] getSCTaskLists() {

		// Initialize an array of task lists.
		List taskLists = new ArrayList();

		// Add database specific task lists.
		int i = 0;

		if( _isConnected
		&& ! _isUtility ) {

			if( ModeManager.isDesign() ) {

				// Add design mode task lists.
				SQLAnyTaskList taskList = TASKS_1;
				// TASKS_1 and TASKS_2 are static and shared by every DatabaseTC, so setting their
				// expansion state here changes it for all databases until the next call sets it
				// again.
				taskList.setExpanded( getTaskListExpansionState( i++ ) );
				taskLists.add( taskList );

				taskList = TASKS_2;
				taskList.setExpanded( getTaskListExpansionState( i++ ) );
				taskLists.add( taskList );

			} else {

				// Add the debug/profile mode task list.
				SQLAnyTaskList taskList = getDebugOrProfileModeTaskList( _database );
				taskList.setExpanded( getTaskListExpansionState( i++ ) );
				taskLists.add( taskList );
			}
		}

		// The index i keeps counting from the mode-specific lists, so each list's saved expansion
		// state matches its position: in design mode these two get 2 and 3, otherwise 1 and 2, and
		// with no database lists they get 0 and 1.
		taskLists.add( Support.getConnectedDatabasesTaskList( getTaskListExpansionState( i++ ), _database ) );
		taskLists.add( Support.getOtherTaskList( getTaskListExpansionState( i++ ), null, null,
											new SQLAnyTaskItem( WORK_WITH_SERVER,
																				_server.getIcon( false ),
																				MessageText.format( Support.getString( "TASK_WORK_WITH_SERVER" ),
																									new Object[] { _server.getName() } ) ) ) );

		// Return an array of task lists.
		return (SQLAnyTaskList[])taskLists.toArray( new SQLAnyTaskList[ taskLists.size() ] );
	}


	// Get the large image.
	public Icon getLargeImage() {
		return _database.getIcon( true );
	}
	

	// Get the image.
	public Icon getImage( boolean opened ) {

		// Return null if the resources of this object have been released.
		if( areResourcesReleased() ) return null;

		return _database.getIcon( false );
	}


	// Get the type name of the database for use as contents type.
	public String getSCItemType() {
		return _database.getDisplayType();
	}


	// Get the column value to be displayed for a row and a column.
	public String getDisplayName( int col ) {

		switch( col ) {
			case 0:
				return getDisplayName();
			case 1:
				return _database.getName();
			case 2:
				return _database.getDisplayType();
			case 3:
				return String.valueOf( _database.getDatabaseId() );
			case 4:
				return _database.getDisplayCapabilityId();
			case 5:
				return _database.getDisplayJavaLocation();
			case 6:
				return _database.getDisplayJavaMainUserid();
			case 7:
				return _database.getDisplayJDKVersion();
			case 8:
				return String.valueOf( _database.getPageSize().getValue() );
			case 9:
				return _database.getFileName();
			case 10:
				return _database.getLogFileName();
			case 11:
				return _database.getMirrorLogFileName();
			case 12:
				return _database.getTempFileName();
			case 13:
				return _database.getCurrentUser();
			case 14:
				// Connection details need a live connection, so these columns are null when the
				// database is not connected.
				return _isConnected ? String.valueOf( _database.getSAConnection().getConnectionId() ) : null;
			case 15:
				return _isConnected ? _database.getSAConnection().getConnectionName() : null;
			case 16:
				return _isConnected ? _database.getSAConnection().getConnectionType() : null;
			case 17:
				return _database.getDisplayConnectionCount();
		}

		// Any column number outside 0 to 17 yields null.
		return null;
	}


	// Get the context menu for this database content item.
	public SCMenu getContextMenu( boolean opened, Enumeration selection ) {

		// Return null if the resources of this object have been released.
		if( areResourcesReleased() ) return null;

		// Get the mode flags.
		boolean isDesign = ModeManager.isDesign();

		// Determine if the database is Windows CE.
		boolean isWindowsCE = _server.isWindowsCE();

		// Initialize a new menu.
		_contextMenu = new SQLAnyMenu();

		// Add relevant profile related menu items.
		if( _isProfileSummaryShowing() ) {
		    _contextMenu.addItem( new SQLAnyMenuItem( PROFILE_DB_SETTINGS,
		    									  Support.getString( "DATABASE_CTXT_MENU_PROF_SETTINGS" ),
		    									  Support.getString( "DATABASE_CTXT_MHNT_PROF_SETTINGS" ) ) );
		    _contextMenu.addItem( new SQLAnyMenuItem() );
		}

		// Add menu items for the ER Diagram panel.
		if( _isERDiagramShowing() ) {
			_contextMenu.addItem( new SQLAnyMenuItem( CHOOSE_TABLES,
	   				  						      Support.getString( "DATABASE_CTXT_MENE_CHOOSE_TABLES" ),
	   				  						      Support.getString( "DATABASE_CTXT_MHNT_CHOOSE_TABLES" ),
	   				  						      KeyStroke.getKeyStroke( KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) ) );
		}

		// Add menu items to print an ER Diagram or the Deadlocks.
		if( _isERDiagramShowing()
		||	_isDeadlocksShowing() ) {
			_contextMenu.addItem( new SQLAnyMenuItem( PRINT,
													  Support.ICON_PRINT,
													  Support.getString( "DATABASE_CTXT_MENE_PRINT" ),
													  Support.getString( "DATABASE_CTXT_MHNT_PRINT" ),
													  KeyStroke.getKeyStroke( KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) ) );
			_contextMenu.addItem( new SQLAnyMenuItem() );
		}

		// Add connection related menu items.
		if( ! _isConnected ) {
			_contextMenu.addItem( new SQLAnyMenuItem( CONNECT_TO_THIS_DB,
													  Support.ICON_CONNECT,
													  Support.getString( "DATABASE_CTXT_MENE_CONNECT" ),
													  Support.getString( "MHNT_CONNECT" ) ) );
			_contextMenu.addItem( new SQLAnyMenuItem() );
			_contextMenu.addItem( new SQLAnyMenuItem( STOP_DATABASE,
													  Support.getString( "DATABASE_CTXT_MENU_STOP_DATABASE" ),
													  Support.getString( "DATABASE_CTXT_MHNT_STOP_DATABASE" ) ) );
			_contextMenu.addItem( new SQLAnyMenuItem() );
		} else {
			_contextMenu.addItem( new SQLAnyMenuItem( OPEN_ISQL,
													  Support.ICON_ISQL,
													  Support.getString( "DATABASE_CTXT_MENU_OPEN_ISQL" ),
													  Support.getString( "DATABASE_CTXT_MHNT_OPEN_ISQL" ) ) );

			// Put the following only if the database is not a utility database.
			if( ! _isUtility ) {
				// Menu type 4 creates a checkbox; it can be ticked only when a filter is defined,
				// and it shows whether that filter is enabled.
				_contextMenu.addItem( new SQLAnyMenuItem() );
				// 4 is the checkbox menu item type.
				SQLAnyMenuItem item = new SQLAnyMenuItem( 4,
										                        FILTER_OBJECTS_BY_OWNER,
										                        Support.getString( "DATABASE_CTXT_MENE_FILTER_OBJECTS_BY_OWNER" ),
										                        Support.getString( "DATABASE_CTXT_MHNT_FILTER_OBJECTS_BY_OWNER" ) );
				item.setEnabled( Filters.isOwnerFilterDefined( _database ) );
				item.setSelected( Filters.isOwnerFilterEnabled( _database ) );
				_contextMenu.addItem( item );
				_contextMenu.addItem( new SQLAnyMenuItem( CONFIGURE_OWNER_FILTER,
														  Support.getString( "DATABASE_CTXT_MENE_CONFIGURE_OWNER_FILTER" ),
														  Support.getString( "DATABASE_CTXT_MHNT_CONFIGURE_OWNER_FILTER" ) ) );

				_contextMenu.addItem( new SQLAnyMenuItem() );
				item = new SQLAnyMenuItem( 4,
										   FILTER_OBJECTS_BY_TYPE,
										   Support.getString( "DATABASE_CTXT_MENE_FILTER_OBJECTS_BY_TYPE" ),
										   Support.getString( "DATABASE_CTXT_MHNT_FILTER_OBJECTS_BY_TYPE" ) );
				item.setEnabled( Filters.isTypeFilterDefined( _database ) );
				item.setSelected( Filters.isTypeFilterEnabled( _database ) );
				_contextMenu.addItem( item );
				_contextMenu.addItem( new SQLAnyMenuItem( CONFIGURE_TYPE_FILTER,
														  Support.getString( "DATABASE_CTXT_MENE_CONFIGURE_TYPE_FILTER" ),
														  Support.getString( "DATABASE_CTXT_MHNT_CONFIGURE_TYPE_FILTER" ) ) );
				_contextMenu.addItem( new SQLAnyMenuItem() );
				_contextMenu.addItem( new SQLAnyMenuItem( OPTIONS,
												  Support.getString( "DATABASE_CTXT_MENU_OPTIONS" ),
												  Support.getString( "MHNT_OPTIONS" ) ) );
			}
			_contextMenu.addItem( new SQLAnyMenuItem() );
			_contextMenu.addItem( new SQLAnyMenuItem( DISCONNECT,
													  Support.ICON_DISCONNECT,
													  Support.getString( "DATABASE_CTXT_MENU_DISCONNECT" ),
													  Support.getString( "MHNT_DISCONNECT" ) ) );
			_contextMenu.addItem( new SQLAnyMenuItem() );

			// Put the following only if the database is not a utility database.
			if( ! _isUtility ) {
				SQLAnyMenuItem item = new SQLAnyMenuItem( UPGRADE_DATABASE,
									  					  Support.getString( "DATABASE_CTXT_MENE_UPGRADE_DATABASE" ),
									  					  Support.getString( "DATABASE_CTXT_MHNT_UPGRADE_DATABASE" ) );
				// Maintenance items stay visible outside design mode but are disabled there;
				// several are also disabled on Windows CE.
				item.setEnabled( isDesign && ! isWindowsCE );
				_contextMenu.addItem( item );
				item = new SQLAnyMenuItem( BACKUP_DATABASE,
										   Support.getString( "DATABASE_CTXT_MENE_BACKUP_DATABASE" ),
						  				   Support.getString( "DATABASE_CTXT_MHNT_BACKUP_DATABASE" ) );
				item.setEnabled( isDesign && ! isWindowsCE );
				_contextMenu.addItem( item );
				item = new SQLAnyMenuItem( CREATE_BACKUP_IMAGES,
										   Support.getString( "DATABASE_CTXT_MENE_CREATE_BACKUP_IMAGES" ),
						  				   Support.getString( "DATABASE_CTXT_MHNT_CREATE_BACKUP_IMAGES" ) );
				item.setEnabled( isDesign );
				_contextMenu.addItem( item );
				// Unload and extract are offered only when the utility DLL is loaded.
				if ( Support.isUtilityDLLLoaded() ) {
					item = new SQLAnyMenuItem( UNLOAD_DATABASE,
											   Support.getString( "DATABASE_CTXT_MENE_UNLOAD_DATABASE" ),
							  				   Support.getString( "DATABASE_CTXT_MHNT_UNLOAD_DATABASE" ) );
					item.setEnabled( isDesign && ! isWindowsCE );
					_contextMenu.addItem( item );
					item = new SQLAnyMenuItem( EXTRACT_DATABASE,
							   				   Support.getString( "DATABASE_CTXT_MENE_EXTRACT_DATABASE" ),
							   				   Support.getString( "DATABASE_CTXT_MHNT_EXTRACT_DATABASE" ) );
					item.setEnabled( isDesign && ! _database.isLegacy() && ! isWindowsCE );
					_contextMenu.addItem( item );
				}
				item = new SQLAnyMenuItem( VALIDATE_DATABASE,
										   Support.getString( "DATABASE_CTXT_MENE_VALIDATE_DATABASE" ),
						  				   Support.getString( "DATABASE_CTXT_MHNT_VALIDATE_DATABASE" ) );
				item.setEnabled( isDesign );
				_contextMenu.addItem( item );
				item = new SQLAnyMenuItem( MIGRATE_DATABASE,
				   						   Support.getString( "DATABASE_CTXT_MENE_MIGRATE_DATABASE" ),
				   						   Support.getString( "DATABASE_CTXT_MHNT_MIGRATE_DATABASE" ) );
				item.setEnabled( isDesign && ! isWindowsCE );
				_contextMenu.addItem( item );
				// The index consultant is offered only for servers with major version 9.
				if ( _serverTC.getServer().getMajorVersionNumber() == 9) {
					_contextMenu.addItem( new SQLAnyMenuItem( INDEX_CONSULTANT,
															  Support.getString( "DATABASE_CTXT_MENE_INDEX_CONSULTANT" ),
															  Support.getString( "DATABASE_CTXT_MHNT_INDEX_CONSULTANT" )));
				}
				item = new SQLAnyMenuItem( GENERATE_SQLDOC,
										   Support.getString( "DATABASE_CTXT_MENE_GENERATE_SQLDOC" ),
						  				   Support.getString( "DATABASE_CTXT_MHNT_GENERATE_SQLDOC" ) );
				item.setEnabled( isDesign );
				_contextMenu.addItem( item );
				_contextMenu.addItem( new SQLAnyMenuItem() );
			}

			// Add either tracing or profiling menu items depending on database
			// type (except for utility databases).
			if( ! _isUtility ) {

				// Tracing on later databases...
				if( ! _database.isLegacy() ) {

					// Add the Tracing submenu.
					if( _database.hasTracingLevels() ) {

						// Add a submenu.
						SQLAnyMenu submenu = new SQLAnyMenu( Support.getString( "DATABASE_CTXT_MNAM_TRACING" ) );

						// If tracing isn't attached...
						if( ! _database.isTracingAttached() ) {

							// Add the relevant menu items to the submenu.
							submenu.addItem( new SQLAnyMenuItem( ATTACH_TRACING,
																 Support.getString( "DATABASE_CTXT_MENE_ATTACH_TRACING" ),
																 Support.getString( "DATABASE_CTXT_MHNT_ATTACH_TRACING" ) ) );
							submenu.addItem( new SQLAnyMenuItem( CLEAR_TRACING_LEVELS,
																 Support.getString( "DATABASE_CTXT_MENU_CLEAR_TRACING" ),
																 Support.getString( "DATABASE_CTXT_MHNT_CLEAR_TRACING" ) ) );
						} else {

							// Add the relevant menu items to the submenu.
							submenu.addItem( new SQLAnyMenuItem( DETACH_TRACING_WITH_SAVE,
																 Support.getString( "DATABASE_CTXT_MENU_DETACH_WITH_SAVE" ),
																 Support.getString( "DATABASE_CTXT_MHNT_WITH_SAVE" ) ) );
							submenu.addItem( new SQLAnyMenuItem( DETACH_TRACING_WITHOUT_SAVE,
																 Support.getString( "DATABASE_CTXT_MENU_DETACH_WITHOUT_SAVE" ),
																 Support.getString( "DATABASE_CTXT_MHNT_WITHOUT_SAVE" ) ) );
							submenu.addItem( new SQLAnyMenuItem( CHANGE_TRACING_LEVELS,
																 Support.getString( "DATABASE_CTXT_MENE_CHANGE_TRACING" ),
																 Support.getString( "DATABASE_CTXT_MHNT_CHANGE_TRACING" ) ) );
						}
						_contextMenu.addItem( submenu );
					} else {
						_contextMenu.addItem( new SQLAnyMenuItem( TRACING,
      				  			   								  Support.getString( "DATABASE_CTXT_MENU_TRACING" ),
      				  			   								  Support.getString( "DATABASE_CTXT_MHNT_TRACING" ) ) );
					}
					_contextMenu.addItem( new SQLAnyMenuItem() );

				// ...legacy databases.
				} else {

					// Determine whether profiling is enabled.
					boolean isProfilingEnabled = _database.isProfilingEnabled();

					// Add the Profiling submenu.
					SQLAnyMenu submenu = new SQLAnyMenu( Support.getString( "DATABASE_CTXT_MNAM_PROFILING" ) );
					// Start and stop are offered alternately by the current profiling state; clear
					// is offered only while profiling is on.
					if( ! isProfilingEnabled )
						submenu.addItem( new SQLAnyMenuItem( START_PROFILING,
																			 Support.getString( "DATABASE_CTXT_MENU_START_PROFILING" ),
																			 Support.getString( "DATABASE_CTXT_MHNT_START_PROFILING" ) ) );
					else
						submenu.addItem( new SQLAnyMenuItem( STOP_PROFILING,
																			 Support.getString( "DATABASE_CTXT_MENU_STOP_PROFILING" ),
																			 Support.getString( "DATABASE_CTXT_MHNT_STOP_PROFILING" ) ) );
					submenu.addItem( new SQLAnyMenuItem( RESET_PROFILING,
														 Support.getString( "DATABASE_CTXT_MENU_RESET_PROFILING_INFO" ),
														 Support.getString( "DATABASE_CTXT_MHNT_RESET_PROFILING_INFO" ) ) );
					if( isProfilingEnabled )
						submenu.addItem( new SQLAnyMenuItem( CLEAR_PROFILING,
															 Support.getString( "DATABASE_CTXT_MENU_CLEAR_PROFILING_INFO" ),
															 Support.getString( "DATABASE_CTXT_MHNT_CLEAR_PROFILING_INFO" ) ) );
					_contextMenu.addItem( submenu );
					_contextMenu.addItem( new SQLAnyMenuItem() );
				}
			}
		}

		// Add Properties item.
		_contextMenu.addItem( new SQLAnyMenuItem( 107,
												  Support.ICON_PROPERTIES,
												  Support.getString( "DATABASE_CTXT_MENU_PROPERTIES" ),
												  Support.getString( "MHNT_PROPERTIES" ) ) );

		// Return the menu.
		return _contextMenu;
	}


	// Get the buttons to be enabled in the Viewer tool bar.
	public int getEnabledViewerToolBarButtons( Enumeration selection ) {
		// The same fixed toolbar button mask is returned for every selection.
		return 64;
	}


	// True if it's ok to batch activate the specified command.
	public boolean isOkToBatch( int actionId ) {

		switch( actionId ) {
			case CONNECT:
			case STOP_DATABASE:
			case DISCONNECT:
				// Connect, stop and disconnect may run on a multi-item selection; the handlers
				// loop over the whole selection.
				return true;
		}

		// Invoke superclass and return its response.
		return super.isOkToBatch( actionId );
	}


	// Invoked when a command occurs.
	public void onCommand( JFrame frame, int actionId, Enumeration selection, int info ) {

		switch( actionId ) {
			case 107:
				DatabaseProperties.showDialog( frame, this );
				break;

			case 210:
			case 211:
				updateTaskListExpansionStates( actionId, info );
				break;

			case CONNECT:
				Support.getSAPlugin().connect( frame );
				break;

			case CONNECT_TO_THIS_DB:
				_connect( frame, selection );
				break;

			case STOP_DATABASE:
				_stopDatabase( frame, selection );
				break;

			case FILTER_OBJECTS_BY_OWNER:
				Filters.toggleOwnerFilterEnabled( _database );
				break;

			case CONFIGURE_OWNER_FILTER:
				DatabaseConfigureOwnerFilterDialog.showDialog( frame, _database );
				break;

			case FILTER_OBJECTS_BY_TYPE:
				Filters.toggleTypeFilterEnabled( _database );
				break;

			case CONFIGURE_TYPE_FILTER:
				DatabaseConfigureTypeFilterDialog.showDialog( frame, _database );
				break;

			case OPTIONS:
				UserOptionsDialog.showDialog( frame, _database );
				break;

			case DISCONNECT:
				_disconnect( frame, selection );
				break;

			case UPGRADE_DATABASE:
				UpgradeDatabaseWizard.showDialog( frame, _database );
				break;

			case BACKUP_DATABASE:
				BackupDatabaseWizard.showDialog( frame, _database );
				break;

			case CREATE_BACKUP_IMAGES:
				CreateBackupImagesWizard.showDialog( frame, _database );
				break;

			case UNLOAD_DATABASE:
				UnloadDatabaseWizard.showDialog( frame, _database );
				break;

			case EXTRACT_DATABASE:
				ExtractDatabaseWizard.showDialog( frame, _database, null );
				break;

			case VALIDATE_DATABASE:
				ValidateDatabaseWizard.showDialog( frame, _database );
				break;

			case MIGRATE_DATABASE:
				MigrateDatabaseWizard.showDialog( frame, _database );
				break;

			case OPEN_ISQL:
				Support.openISQL( frame, _database.getConnectionInfo(), null, false, (byte) 0 );
				break;

			case GENERATE_SQLDOC:
				SQLDocWizard.showDialog( frame, _database );
				break;

			case INDEX_CONSULTANT:
				IndexConsultant.showDialog( frame, _database );
				break;

			case HELP_ON_SQLANY:
				Support.getSAPlugin().onHelpCommand( frame, HELP );
				break;

			case WORK_WITH_SERVER:
				_serverTC.select();
				break;

			case WORK_WITH_DB:
				this.selectInTree();
				Support.setSelectedDetailsTab( Support.getString( "TABP_CONTENTS" ) );
				break;

			case PROFILE_DB_RESULTS:
				this.selectInTree();
				Support.setSelectedDetailsTab( Support.getString( "TABP_PROFILING_RESULTS" ) );
				break;

			case DESIGN_NEW_TABLE:
				// This uses getTableSetTC(), which creates the table set if open() has not, as
				// happens when the type filter hides the folder.
				getTableSetTC().select();
				TableWizard.showDialog( frame, this.getTableSetTC(), false );
				break;

			case DESIGN_NEW_PROC:
				// As with the table set, the procedure set is created here through its getter if
				// open() has not created it.
				getProcedureSetTC().select();
				ProcedureWizard.showDialog( frame, _database, false );
				break;

			case DESIGN_NEW_USER:
				getUserSetTC().select();
				UserWizard.showDialog( frame, _database, SAUser.UserType.USER, (byte) 2 );
				break;

			case DESIGN_NEW_MAINTPLAN:
				getMaintPlanSetTC().select();
				MaintPlanWizard.showDialog( frame, _database, (byte) 2 );
				break;

			// Choose Tables and Print of the ER diagram's (or the deadlocks') tab are its details container's.
			case CHOOSE_TABLES:
			case PRINT:
				( _isDeadlocksShowing() ? getDeadlocksDetailsPanel() : getERDiagramDetailsPanel() ).getSCDetailsContainer().onCommand( frame, actionId, selection, info );
				break;

			case DESIGN_EXAMINE_ER_DIAGRAM:
				Support.getViewerSupport().startWait();
				Support.setSelectedDetailsTab( Support.getString( "TABP_ER_DIAGRAM" ) );
				Support.getViewerSupport().endWait();
				break;

			case DEBUG_PROC:
				// The debug and profile task handlers below select set fields directly, so
				// each set must have been created by open() before its task can run. isFiltered
				// never hides these types in those modes.
				_procedureSetTC.select();
				break;

			case DEBUG_EVENT:
				_eventSetTC.select();
				break;

			case DEBUG_TRIGGER:
				_triggerSetTC.select();
				break;

			case START_PROFILING:
				try {
					_database.setProfiling( true );
					this.refresh();
					Support.getModeManager().refreshProcedureProfilingDatabasesTable();
				}
				catch( SAException e ) {
					Support.handleSAException( frame, e, Support.getString( "DATABASE_ERRM_START_PROFILING_FAILED" ) );
				}
				break;

			case STOP_PROFILING:
				try {
					_database.setProfiling( false );
					this.refresh();
					Support.getModeManager().refreshProcedureProfilingDatabasesTable();
				}
				catch( SAException e ) {
					Support.handleSAException( frame, e, Support.getString( "DATABASE_ERRM_STOP_PROFILING_FAILED" ) );
				}
				break;

			case RESET_PROFILING:
				try {
					_database.resetProfiling();
					this.refresh();
				}
				catch( SAException e ) {
					Support.handleSAException( frame, e, Support.getString( "DATABASE_ERRM_RESET_PROFILING_FAILED" ) );
				}
				break;

			case CLEAR_PROFILING:
				try {
					_database.clearProfiling();
					this.refresh();
					Support.getModeManager().refreshProcedureProfilingDatabasesTable();
				}
				catch( SAException e ) {
					Support.handleSAException( frame, e, Support.getString( "DATABASE_ERRM_CLEAR_PROFILING_FAILED" ) );
				}
				break;

			case PROFILE_DB_SETTINGS:
				DatabaseProperties.showDialog( frame, this, 16 );
				break;

			case BACK_TO_THE_TOP:
				Support.getViewerSupport().selectTreeRootNode();
				break;

			case PROFILE_TRIGGER:
				_triggerSetTC.select();
				Support.setSelectedDetailsTab( Support.getString( "TABP_TRIGGERS" ) );
				break;

			case PROFILE_TRIGGER_SET_RESULTS:
				_triggerSetTC.select();
				Support.setSelectedDetailsTab( Support.getString( "TABP_PROFILING_RESULTS" ) );
				break;

			case PROFILE_SYSTRIG:
				_systemTriggerSetTC.select();
				Support.setSelectedDetailsTab( Support.getString( "TABP_SYSTEM_TRIGGERS" ) );
				break;

			case PROFILE_SYSTRIG_SET_RESULTS:
				_systemTriggerSetTC.select();
				Support.setSelectedDetailsTab( Support.getString( "TABP_PROFILING_RESULTS" ) );
				break;

			case PROFILE_PROC:
				_procedureSetTC.select();
				Support.setSelectedDetailsTab( Support.getString( "TABP_PROCEDURES_AND_FUNCTIONS" ) );
				break;

			case PROFILE_PROC_SET_RESULTS:
				_procedureSetTC.select();
				Support.setSelectedDetailsTab( Support.getString( "TABP_PROFILING_RESULTS" ) );
				break;

			case PROFILE_EVENT:
				_eventSetTC.select();
				Support.setSelectedDetailsTab( Support.getString( "TABP_EVENTS" ) );
				break;

			case PROFILE_EVENT_SET_RESULTS:
				_eventSetTC.select();
				Support.setSelectedDetailsTab( Support.getString( "TABP_PROFILING_RESULTS" ) );
				break;

			case TRACING:
				try {
					TracingWizard.showDialog( frame, this, TRACING, _database.isTracingAttached() );
				}
				catch( SAException e ) {
					Support.handleSAException( frame, e, Support.getString( "DATABASE_ERRM_GET_TRACING_INFO_FAIL" ) );
				}
				break;

			case ATTACH_TRACING:
				try {
					TracingWizard.showDialog( frame, this, ATTACH_TRACING, false );
				}
				catch( SAException e ) {
					Support.handleSAException( frame, e, Support.getString( "DATABASE_ERRM_GET_TRACING_INFO_FAIL" ) );
				}
				break;

			case CHANGE_TRACING_LEVELS:
				try {
					TracingWizard.showDialog( frame, this, CHANGE_TRACING_LEVELS, _database.isTracingAttached() );
				}
				catch( SAException e ) {
					Support.handleSAException( frame, e, Support.getString( "DATABASE_ERRM_GET_TRACING_INFO_FAIL" ) );
				}
				break;

			case CLEAR_TRACING_LEVELS:
				try {
					_database.clearTracingLevels();
				}
				catch( SAException e ) {
					Support.handleSAException( frame, e, Support.getString( "DATABASE_ERRM_CLEAR_TRACING_LEVELS_FAILED" ) );
				}
				break;

			case DETACH_TRACING_WITH_SAVE:
				// The detach runs on the BusyDialog's runnable, away from the caller, so the frame
				// is captured as a final local and all UI work after the detach goes back to the
				// Swing event thread through invokeLater.
				final JFrame f_frame = Support.getViewerFrame();
				new BusyDialog( f_frame, Support.getString( "TRACING_STOP_WITH_SAVE_DLG_WINT" ),
										 Support.getString( "TRACING_STOP_WITH_SAVE_DLG_SENT_SAVING" ),
										 new Runnable() {
					public void run() {
						try {
							_database.detachTracing( true );
							// Session ids are refreshed only after a detach succeeds; on failure
							// only the error is shown.
							SwingUtilities.invokeLater( new Runnable() {
								public void run() {
									Support.getModeManager().refreshProfilingLoggingSessionIds();
								}
							} );
						}
						catch( SAException e ) {
							SwingUtilities.invokeLater( new Runnable() {
								public void run() {
									Support.handleSAException( f_frame, e, Support.getString( "DATABASE_ERRM_DETACH_TRACING_FAILED" ) );
								}
							} );
						}
					}
				} );
				break;

			case DETACH_TRACING_WITHOUT_SAVE:
				try {
					_database.detachTracing( false );
				}
				catch( SAException e ) {
					Support.handleSAException( frame, e, Support.getString( "DATABASE_ERRM_DETACH_TRACING_FAILED" ) );
				}
				break;

			default:
				// Any action id not handled above goes to the provider-level database command
				// handler.
				ProviderTC.handleDatabaseCmdId( actionId );
				break;
		}
	}


	// Release resources of this object and of the contained objects.
	public void releaseResources() {

		// Release resources in contained objects and set references to
		// null before invoking the superclass.
		if( _tableSetTC != null )
			_tableSetTC.releaseResources();

		if( _viewSetTC != null )
			_viewSetTC.releaseResources();

		if( _indexSetTC != null )
			_indexSetTC.releaseResources();

		if( _textIndexSetTC != null )
			_textIndexSetTC.releaseResources();

		if( _textConfigurationSetTC != null )
			_textConfigurationSetTC.releaseResources();

		if( _triggerSetTC != null )
			_triggerSetTC.releaseResources();

		if( _systemTriggerSetTC != null )
			_systemTriggerSetTC.releaseResources();

		if( _procedureSetTC != null )
			_procedureSetTC.releaseResources();

		if( _eventSetTC != null )
			_eventSetTC.releaseResources();

		if( _domainSetTC != null )
			_domainSetTC.releaseResources();

		if( _externalEnvSetTC != null )
			_externalEnvSetTC.releaseResources();

		if( _javaObjectSetTC != null )
			_javaObjectSetTC.releaseResources();

		if( _userSetTC != null )
			_userSetTC.releaseResources();

		if( _loginPolicySetTC != null )
			_loginPolicySetTC.releaseResources();

		if( _loginMappingSetTC != null )
			_loginMappingSetTC.releaseResources();

		if( _sqlRemoteUserSetTC != null )
			_sqlRemoteUserSetTC.releaseResources();

		if( _mobiLinkUserSetTC != null )
			_mobiLinkUserSetTC.releaseResources();

		if( _publicationSetTC != null )
			_publicationSetTC.releaseResources();

		if( _sqlRemoteSubscriptionSetTC != null )
			_sqlRemoteSubscriptionSetTC.releaseResources();

		if( _mobiLinkSubscriptionSetTC != null )
			_mobiLinkSubscriptionSetTC.releaseResources();

		if( _syncProfileSetTC != null )
			_syncProfileSetTC.releaseResources();

		if( _dbspaceSetTC != null )
			_dbspaceSetTC.releaseResources();

		if( _remoteServerSetTC != null )
			_remoteServerSetTC.releaseResources();

		if( _directoryServerSetTC != null )
			_directoryServerSetTC.releaseResources();

		if( _externalLoginSetTC != null )
			_externalLoginSetTC.releaseResources();

		if( _webServiceSetTC != null )
			_webServiceSetTC.releaseResources();

		if( _maintPlanSetTC != null )
			_maintPlanSetTC.releaseResources();

		if( _connectedUserSetDC != null )
			_connectedUserSetDC.releaseResources();

		if( _tablePageUsageSetDC != null )
			_tablePageUsageSetDC.releaseResources();

		if( _tableLockSetDC != null )
			_tableLockSetDC.releaseResources();

		if( _profileSummarySetDC != null )
			_profileSummarySetDC.releaseResources();

		if( _dbDiagramDetailsPanel != null )
			_dbDiagramDetailsPanel.releaseAllResources();

		if( _erDiagramDetailsPanel != null )
			_erDiagramDetailsPanel.releaseAllResources();

		if( _deadlocksDetailsPanel != null )
			_deadlocksDetailsPanel.releaseAllResources();

		if( _auditInfoDetailsPanel != null )
			_auditInfoDetailsPanel.releaseAllResources();

		_tableSetTC = null;
		_viewSetTC = null;
		_indexSetTC = null;
		_textIndexSetTC = null;
		_textConfigurationSetTC = null;
		_triggerSetTC = null;
		_systemTriggerSetTC = null;
		_procedureSetTC = null;
		_eventSetTC = null;
		_domainSetTC = null;
		_externalEnvSetTC = null;
		_javaObjectSetTC = null;
		_userSetTC = null;
		_loginPolicySetTC = null;
		_loginMappingSetTC = null;
		_sqlRemoteUserSetTC = null;
		_mobiLinkUserSetTC = null;
		_publicationSetTC = null;
		_sqlRemoteSubscriptionSetTC = null;
		_mobiLinkSubscriptionSetTC = null;
		_syncProfileSetTC = null;
		_dbspaceSetTC = null;
		_remoteServerSetTC = null;
		_directoryServerSetTC = null;
		_externalLoginSetTC = null;
		_webServiceSetTC = null;
		_maintPlanSetTC = null;
		_connectedUserSetDC = null;
		_tablePageUsageSetDC = null;
		_tableLockSetDC = null;
		_profileSummarySetDC = null;
		_dbDiagramDetailsPanel = null;
		_erDiagramDetailsPanel = null;
		_deadlocksDetailsPanel = null;
		_auditInfoDetailsPanel = null;

		// Set other references to null.
		_serverTC = null;
		_database = null;
		_server = null;
		_filteredTypes = null;

		// Invoke superclass to perform further processing.
		super.releaseResources();
	}




	// Get the search options to be displayed in the Search dialog.
	public SCSearchOption[] getSCSearchOptions() {
		return SQLAnySupport.loadSearchOptions( getSCProfile(), ProviderTC.SEARCH_OPTIONS_ALL );
	}




	// --------------------------------
	// Implementation of DBDiagramClient
	// --------------------------------

	// Commit the transaction.
	public void commitConnection() throws SQLException {

		// Perform the commit.
		try {
			// The SAException is reported to the user first. Only a SQLException cause is rethrown
			// to the diagram client; any other cause is swallowed after it has been reported.
			_database.commit();
		} catch( SAException e ) {
			Support.handleSAException( e, Support.getString( "DATABASE_ERRM_COMMIT_FAILED" ) );

			// Extract and re-throw the cause SQLException.
			Throwable cause = e.getCause();
			if( cause instanceof SQLException ) throw (SQLException)cause;
		}
	}


	// Execute the specified SQL statement.
	public Object[][] executeSQL( DBDiagramPanel dbDiagramPanel, String sql ) throws SQLException {

		// Initialize the result to return.
		Object[][] result = new Object[][] {};

		// Initialize a statement and a list to hold the rows.
		Statement stmt = null;
		List list = null;

		try {
			// Create a statement.
			stmt = _database.createStatement();

			// Execute the SQL statement.
			ResultSet resultSet = _database.getSAConnection().executeQuery( sql, stmt );

			// Save all the rows that are retrieved.
			while( resultSet.next() ) {
				// The list is created on the first row only, so a query with no rows leaves it
				// null and the method returns null.
				if( list == null ) list = new ArrayList( 1 );

				// Save the row.
				Object[] row = new Object[ resultSet.getMetaData().getColumnCount() ];
				// JDBC columns are numbered from 1, so array slot i holds column i + 1.
				for( int i = 0; i < row.length; i++ ) row[i] = resultSet.getObject( i + 1 );

				// Add the row to the list of rows.
				list.add( row );
			}

		} catch( SAException e ) {
			// Extract and re-throw the cause SQLException.
			Throwable cause = e.getCause();
			// If the SAException has no SQLException cause, nothing is thrown and list keeps any
			// rows read so far, or stays null.
			if( cause instanceof SQLException ) throw (SQLException)cause;
		} finally {
			// Close the statement to release it unless there's no statement.
			if( stmt != null ) {
				// A close failure is ignored so that it can never hide the query's result or its
				// exception.
				try { stmt.close(); }
				catch( SQLException e ) {}
			}
		}

		// Convert the list of rows into an array if a non-null list was
		// created; otherwise return null.
		return list != null ? (Object[][]) list.toArray( result ) : null;
	}


	// Called when a menu item is selected. Returns 0 when handled and
	// 2 when the named object could not be found.
	public int itemSelected( DBDiagramPanel dbDiagramPanel, int menuItemId, String item ) {

		switch( menuItemId ) {
			case 1:
				Support.showHelpIndex( "HELP_SA_SET_MULTIPROGRAMMING_LEVEL", Support.getViewerFrame(), true );
				return 0;
			case 2:
			case 4:
			case 5:
			case 8:
			case 9:
				// These ids are returned as 1, the same as an unknown id in the default case; per
				// the method contract, 0 means handled and 2 means the named object was not found.
				return 1;
			case 3:
				try {
					// Get the dbspace.
					SADbspace dbspace = _database.getDbspaceSet().getObjectByName( item );
					if( dbspace == null ) {
						return 2;
					}

					// Show the dbspace's properties.
					DbspaceProperties.showDialog( Support.getViewerFrame(), dbspace );
					return 0;

				} catch( SAException e ) {
					Support.handleSAException( e );
					return 2;
				}
			case 6:
				Support.showHelpIndex( "HELP_SA_ABOUT_BLOCKING", Support.getViewerFrame(), true );
				return 0;
			case 7:
				try {
					// Get the remoteServer.
					SARemoteServer remoteServer = _database.getRemoteServerSet().getObjectByName( item );
					if( remoteServer == null ) {
						return 2;
					}

					// Show the remote server's properties.
					RemoteServerProperties.showDialog( Support.getViewerFrame(), remoteServer );
					return 0;

				} catch( SAException e ) {
					Support.handleSAException( e );
					return 2;
				}
			default:
				return 1;
		}
	}


	// Display the dialog for checking whether there are any updates to the software.
	public void showCheckForUpdatesDialog( DBDiagramPanel dbDiagramPanel ) {
		SAUpdateService.showCheckForUpdatesDialog( Support.getViewerFrame() );
	}


	// Display the specified chapter of the help.
	public void showHelp( DBDiagramPanel dbDiagramPanel, int helpChapter ) {

		switch( helpChapter ) {
			case 101:
			case 102:
				Support.showHelpIndex( "HELP_SA_DBDIAGRAM_MIRRORING", Support.getViewerFrame(), true );
				break;
			case 103:
				Support.showHelpIndex( "HELP_SA_DBDIAGRAM_MOBILINK", Support.getViewerFrame(), true );
				break;
			case 104:
				Support.showHelpIndex( "HELP_SA_DBDIAGRAM_QANYWHERE", Support.getViewerFrame(), true );
				break;
			case 105:
				Support.showHelpIndex( "HELP_SA_DBDIAGRAM_REMOTE_SERVER", Support.getViewerFrame(), true );
				break;
			case 106:
				Support.showHelpIndex( "HELP_SA_DBDIAGRAM_SQL_REMOTE", Support.getViewerFrame(), true );
				break;
		}
	}




	// --------------------------------
	// Other helper methods
	// --------------------------------

	// Get a reference to the specified set's TreeContainer.
	protected SQLAnyBaseContainer _getObjectSetTC( Filters.ObjectType objectType ) {
		
		switch( objectType ) {
			case TRIGGER: return getTriggerSetTC();
			case PROC: return getProcedureSetTC();
			case EVENT: return getEventSetTC();
			case JAVAOBJ: return getJavaObjectSetTC();
			case SYSTRIG: return getSystemTriggerSetTC();
			case TABLE: return getTableSetTC();
			case VIEW: return getViewSetTC();
			case INDEX: return getIndexSetTC();
			case TXTINDEX: return getTextIndexSetTC();
			case TXTCONFIG: return getTextConfigurationSetTC();
			case DOMAIN: return getDomainSetTC();
			case EXTENV: return getExternalEnvSetTC();
			case USER: return getUserSetTC();
			case LOGINPOL: return getLoginPolicySetTC();
			case LOGINMAP: return getLoginMappingSetTC();
			case SRUSER: return getSQLRemoteUserSetTC();
			case MLUSER: return getMobiLinkUserSetTC();
			case PUB: return getPublicationSetTC();
			case SRSUB: return getSQLRemoteSubscriptionSetTC();
			case MLSUB: return getMobiLinkSubscriptionSetTC();
			case SYNCPROF: return getSyncProfileSetTC();
			case DBSPACE: return getDbspaceSetTC();
			case REMSERVER: return getRemoteServerSetTC();
			case DIRSERVER: return getDirectoryServerSetTC();
			case EXTLOGIN: return getExternalLoginSetTC();
			case WEBSERVICE: return getWebServiceSetTC();
			case MAINTPLAN: return getMaintPlanSetTC();
			default: break;
		}

		// Every ObjectType must be mapped above; a new enum value without a case fails here when
		// open() or goToTreeContainer reaches it.
		throw new AssertionError( "Unexpected object type: " + objectType );
	}

	
	// True if the profile summary details panel is being shown.
	protected boolean _isProfileSummaryShowing() {
		
		String selectedTabText = Support.getViewerSupport().getSelectedDetailsTabName();
		return selectedTabText != null
		&& 	   selectedTabText.equals( Support.getString( "TABP_PROFILING_RESULTS" ) );
	}

	
	// True if the ER Diagram details panel is being shown.
	protected boolean _isERDiagramShowing() {
		
		String selectedTabText = Support.getViewerSupport().getSelectedDetailsTabName();
		return selectedTabText != null
		&& 	   selectedTabText.equals( Support.getString( "TABP_ER_DIAGRAM" ) );
	}

	
	// True if the Deadlocks details panel is being shown.
	protected boolean _isDeadlocksShowing() {
		
		String selectedTabText = Support.getViewerSupport().getSelectedDetailsTabName();
		return selectedTabText != null
		&& 	   selectedTabText.equals( Support.getString( "TABP_DEADLOCKS" ) );
	}

	
	// Connect to this database.
	protected void _connect( JFrame frame ) {

		// Get the connection information of the server.
		ASAConnectionInfo connectionInfo = _server.getConnectionInfo();

		// Set up the connection information.
		ASAConnectionInfo newConnectionInfo = new ASAConnectionInfo();
		newConnectionInfo.serverName = _server.getName();
		newConnectionInfo.databaseName = _database.getName();
		// The new connection reuses the server's generated parameters but names this database, so
		// it reaches the same server.
		newConnectionInfo.generatedParms = connectionInfo.generatedParms;

		// Connect to the database.
		Connections.connect( frame, newConnectionInfo, true, true );
	}


	// Initiate multiple connections to the databases that are selected.
	protected void _connect( JFrame frame, Enumeration selection ) {

		// Get the connection information of the server.
		ASAConnectionInfo connectionInfo = _server.getConnectionInfo();

		// Initialize a list to hold connection information related to the databases.
		ArrayList connectionInfos = new ArrayList();

		// Create and save a connection info for each database that was selected.
		while( selection.hasMoreElements() ) {

			// Get the next database.
			DatabaseTC databaseTC = (DatabaseTC)selection.nextElement();

			// Set up the connection information.
			ASAConnectionInfo newConnectionInfo = new ASAConnectionInfo();
			newConnectionInfo.serverName = _server.getName();
			newConnectionInfo.databaseName = databaseTC.getDatabase().getName();
			newConnectionInfo.generatedParms = connectionInfo.generatedParms;

			// Save the connection information.
			connectionInfos.add( newConnectionInfo );
		}

		// Connect to the databases.
		Iterator iter = connectionInfos.iterator();
		while( iter.hasNext() ) {

			// Get the next connection info and connect to the database.
			ASAConnectionInfo newConnectionInfo = (ASAConnectionInfo)iter.next();
			Connections.connect( frame, newConnectionInfo, true, true );
		}
	}


	// Disconnect the databases that are selected.
	protected void _disconnect( JFrame frame, Enumeration selection ) {

		// Save all databases that were selected.
		ArrayList databases = new ArrayList();
		while( selection.hasMoreElements() ) {
			DatabaseTC databaseTC = (DatabaseTC)selection.nextElement();
			databases.add( databaseTC.getDatabase() );
		}

		// Disconnect from the databases.
		Connections.disconnect( frame, databases, true );
	}


	// Stop the databases that are selected.
	protected void _stopDatabase( JFrame frame, Enumeration selection ) {

		boolean isStopped = false;
		List<SADatabase> connected = new ArrayList<SADatabase>();

		// Stop each database and refresh the server to update the UI.
		while( selection.hasMoreElements() ) {
			DatabaseTC databaseTC = (DatabaseTC)selection.nextElement();
			SADatabase database = databaseTC.getDatabase();

			// 0 = yes, 2 = cancel.
			int result = Support.showQuestionYesNoCancel( frame,
														  MessageText.format( Support.getString( "DATABASE_QUES_CONFIRM_STOP_DATABASE" ),
																			  new Object[] { database.getName() } ) );
			// Cancel stops the loop and leaves the remaining databases running; databases already
			// stopped stay stopped. The last argument is true only when the answer was yes.
			if( result == 2 ) break;
			try {
				SAServerUtils.stopDatabase( _server, database.getName(), result == 0 );
				if( database.isConnected() ) connected.add( database );
				isStopped = true;
			} catch( SAException e ) {
				// One failure is reported and the loop moves on to the next selected database.
				Support.handleSAException( frame, e );
			}
		}

		// The console's connections to the stopped dbs are gone: remove them, as the upgrade does
		// after its stop. That refreshes the server, which lets go of this folder (and of its own
		// once no connection to the server is left).
		ServerTC serverTC = _serverTC;
		Connections.disconnect( frame, connected, true );

		// If any of the dbs were stopped then refresh.
		if( isStopped && ! serverTC.areResourcesReleased() ) serverTC.refresh();
	}
}
