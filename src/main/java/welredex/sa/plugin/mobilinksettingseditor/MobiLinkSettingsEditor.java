package welredex.sa.plugin.mobilinksettingseditor;

import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyCheckIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyPropertyData;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTable;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTableChangeEvent;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTableChangeListener;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckEvent;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckListener;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAMobiLinkSettings;
import welredex.sa.SAMobiLinkSubscription;
import welredex.sa.SAMobiLinkUser;
import welredex.sa.SAPublication;
import welredex.sa.SAServer;
import welredex.sa.SASyncProfile;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

/**
 * Viewer/editor for {@link SAMobiLinkSettings}.
 * 
 * This class provides a set of panels that view/edit the dbmlsync options and connection settings associated with MobiLink
 * objects, for both non-legacy and legacy databases.
 */
public class MobiLinkSettingsEditor
{
	/** Object type to view/edit the MobiLink settings for. */
	protected enum ObjectType
	{
		/** Object type for synchronization profiles. */
		SYNCPROF(
			Support.getString("MLEDIT_SENC_CONNECTION_SYNCHRONIZATION_PROFILE"), //$NON-NLS-1$
			Support.getString("MLEDIT_SNCM_OPTIONS_SYNCHRONIZATION_PROFILE")), //$NON-NLS-1$

		/** Object type for publications. */
		PUB(
			Support.getString("MLEDIT_SENC_CONNECTION_PUBLICATION"), //$NON-NLS-1$
			Support.getString("MLEDIT_SNCM_OPTIONS_PUBLICATION")), //$NON-NLS-1$

		/** Object type for MobiLink users. */
		MLUSER(
			Support.getString("MLEDIT_SENC_CONNECTION_MOBILINK_USER"), //$NON-NLS-1$
			Support.getString("MLEDIT_SNCM_OPTIONS_MOBILINK_USER")), //$NON-NLS-1$

		/** Object type for MobiLink subscriptions. */
		MLSUB(
			Support.getString("MLEDIT_SENC_CONNECTION_SUBSCRIPTION"), //$NON-NLS-1$
			Support.getString("MLEDIT_SNCM_OPTIONS_SUBSCRIPTION")); //$NON-NLS-1$

		/** Label to use for the connection page objects having this type. */
		protected String _connectionPageLabel;

		/** Label to use for the extended options page objects having this type. */
		protected String _extendedOptionsPageLabel;

		/**
		 * Initialization constructor.
		 * 
		 * @param connectionPageLabel The label to use for the connection page objects having this type.
		 * @param extendedOptionsPageLabel The label to use for the extended options page objects having this type.
		 */
		ObjectType(
			String connectionPageLabel,
			String extendedOptionsPageLabel)
		{
			_connectionPageLabel = connectionPageLabel;
			_extendedOptionsPageLabel = extendedOptionsPageLabel;
		}
	}

	/** Constant for regex pattern for matching against a comma separated list of publication names. */
	protected static final String REGEX_PUB_NAMES_COMMA_SEPARATED = "[^ ,]+"; //$NON-NLS-1$

	/**
	 * Values of a tri-state combo box for integral settings. The first value is a single space, standing for "not set".
	 */
	protected static final String STRS_TRISTATE_COMBOBOX_INT_VALUES[] = { " ", "0", "1" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** Similar to {@link #STRS_TRISTATE_COMBOBOX_INT_VALUES}, but for boolean values. */
	protected static final String STRS_TRISTATE_COMBOBOX_BOOLEAN_VALUES[] = { " ", "OFF", "ON" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** Values of the version combo box. The first value is a single space, standing for "not set". */
	protected static final String STRS_VERSION_COMBOBOX_VALUES[] = { " ", "1.0", "1.1" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** Parent of any dialogs that are spawned. */
	protected Window _parent;

	/** Object type being viewed/edited. */
	protected ObjectType _type;

	/** Database associated with the {@link #_settings}. */
	protected SADatabase _database;

	/** Cached value of {@link SADatabase#isLegacy()}. */
	protected boolean _isLegacy;

	/** Cached value of {@link SAServer#isLocal()}. */
	protected boolean _isLocal;

	/** Cached value of {@link SAServer#isMobiLinkHttpWithEncryptionSupported()}. */
	protected boolean _isMobiLinkHttpWithEncryptionSupported;

	/** Cached value of {@link SAServer#isMobiLinkHttpsFipsSupported()}. */
	protected boolean _isMobiLinkHttpsFipsSupported;

	/** Cached value of {@link SAServer#isMobiLinkRsaFipsSecuritySupported()}. */
	protected boolean _isMobiLinkRsaFipsSecuritySupported;

	/** Settings being viewed/edited. */
	protected SAMobiLinkSettings _settings;

	/** Basic page. */
	protected BasicPage _basicPage;

	/** Advanced page. */
	protected AdvancedPage _advancedPage;

	/** Miscellaneous page. */
	protected MiscellaneousPage _miscPage;

	/** Connection page. */
	protected ConnectionPage _connectionPage;

	/** Extended options page. */
	protected ExtendedOptionsPage _extendedOptionsPage;

	/**
	 * Initialization constructor for the synchronization profile object type.
	 * 
	 * @param profile The synchronization profile whose MobiLink settings are to be viewed/edited.
	 */
	public MobiLinkSettingsEditor(
		SASyncProfile profile)
	{
		_init(ObjectType.SYNCPROF, profile.getDatabase(), new SAMobiLinkSettings(profile));
	}

	/**
	 * Initialization constructor for the publication object type.
	 * 
	 * @param publication The publication whose MobiLink settings are to be viewed/edited.
	 */
	public MobiLinkSettingsEditor(
		SAPublication publication)
	{
		_init(ObjectType.PUB, publication.getDatabase(), new SAMobiLinkSettings(publication));
	}

	/**
	 * Initialization constructor for the user object type.
	 * 
	 * @param user The user whose MobiLink settings are to be viewed/edited.
	 */
	public MobiLinkSettingsEditor(
		SAMobiLinkUser user)
	{
		_init(ObjectType.MLUSER, user.getDatabase(), new SAMobiLinkSettings(user));
	}

	/**
	 * Initialization constructor for the MobiLink subscription object type.
	 * 
	 * @param subscription The subscription whose MobiLink settings are to be viewed/edited.
	 */
	public MobiLinkSettingsEditor(
		SAMobiLinkSubscription subscription)
	{
		_init(ObjectType.MLSUB, subscription.getDatabase(), new SAMobiLinkSettings(subscription));
	}

	/**
	 * Common initialization.
	 * 
	 * @param type Object type being viewed/edited.
	 * @param database Database associated with the settings being viewed/edited.
	 * @param settings {@link SAMobiLinkSettings} being viewed/edited.
	 */
	protected void _init(
		ObjectType type,
		SADatabase database,
		SAMobiLinkSettings settings)
	{
		_type = type;
		_database = database;

		// Server capabilities are cached before any page is built, because the page constructors
		// call _init, which reads them.
		_isLegacy = database.isLegacy();

		SAServer server = database.getServer();
		_isLocal = server.isLocal();
		_isMobiLinkHttpWithEncryptionSupported = server.isMobiLinkHttpWithEncryptionSupported();
		_isMobiLinkHttpsFipsSupported = server.isMobiLinkHttpsFipsSupported();
		_isMobiLinkRsaFipsSecuritySupported = server.isMobiLinkRsaFipsSecuritySupported();

		_settings = settings;

		// Only profiles have the dbmlsync pages
		if (_type == ObjectType.SYNCPROF)
		{
			_basicPage = new BasicPage();
			_advancedPage = new AdvancedPage();
			_miscPage = new MiscellaneousPage();
		}
		_connectionPage = new ConnectionPage();
		_extendedOptionsPage = new ExtendedOptionsPage();
	}

	/** Must be called when the editor is no longer needed to avoid resource leaks. */
	public void destroy()
	{
		// Must mirror the SYNCPROF check in _init, because the dbmlsync pages are null for other
		// object types.
		if (_type == ObjectType.SYNCPROF)
		{
			_basicPage._destroy();
			_advancedPage._destroy();
			_miscPage._destroy();
		}
		_connectionPage._destroy();
		_extendedOptionsPage._destroy();

		_parent = null;
		_type = null;
		_database = null;

		// The settings object was created by the public constructors and is released here as well.
		if (_settings != null)
		{
			_settings.destroy();
		}
		_settings = null;

		_basicPage = null;
		_advancedPage = null;
		_miscPage = null;
		_connectionPage = null;
		_extendedOptionsPage = null;
	}

	/**
	 * Returns the parent window for any dialogs that need to be spawned.
	 * 
	 * @return Parent window for any dialogs that need to be spawned.
	 */
	public Window getParentWindow()
	{
		return _parent;
	}

	/**
	 * Sets the parent window for any dialogs that need to be spawned.
	 * 
	 * @param window Parent window for any dialogs that need to be spawned.
	 */
	public void setParentWindow(
		Window window)
	{
		_parent = window;
		if (_type == ObjectType.SYNCPROF)
		{
			_basicPage._setParentWindow();
			_advancedPage._setParentWindow();
			_miscPage._setParentWindow();
		}
		_connectionPage._setParentWindow();
		_extendedOptionsPage._setParentWindow();
	}

	/**
	 * Returns the database associated with the {@link SAMobiLinkSettings} being viewed/edited.
	 * 
	 * @return Database associated with the {@link SAMobiLinkSettings} being viewed/edited.
	 */
	public SADatabase getDatabase()
	{
		return _database;
	}

	/**
	 * Returns the basic page.
	 * 
	 * @return Basic page.
	 */
	public Page getBasicPage()
	{
		return _basicPage;
	}

	/**
	 * Returns the advanced page.
	 * 
	 * @return Advanced page.
	 */
	public Page getAdvancedPage()
	{
		return _advancedPage;
	}

	/**
	 * Returns the miscellaneous page.
	 * 
	 * @return Miscellaneous page.
	 */
	public Page getMiscPage()
	{
		return _miscPage;
	}

	/**
	 * Returns the connection page.
	 * 
	 * @return Connection page.
	 */
	public Page getConnectionPage()
	{
		return _connectionPage;
	}

	/**
	 * Returns the extended options page.
	 * 
	 * @return Extended options page.
	 */
	public Page getExtendedOptionsPage()
	{
		return _extendedOptionsPage;
	}

	/**
	 * Returns the option definition obtained so far.
	 * 
	 * @return Option definition obtained so far.
	 */
	public String getDefinition()
	{
		// Only profiles have the dbmlsync pages, and the calls below would fail on null pages for
		// other types.
		if (_type != ObjectType.SYNCPROF)
		{
			throw new AssertionError("Definition is only supported for synchronization profiles");
		}

		// Copy the current values of all pages to the underlying settings first
		_basicPage._updateSettings();
		_advancedPage._updateSettings();
		_miscPage._updateSettings();
		_connectionPage._updateSettings();
		_extendedOptionsPage._updateSettings();

		return _settings.getDefinition();
	}

	/**
	 * Returns the connection type to be used when connecting to the MobiLink server.
	 * 
	 * @return Connection type to be used when connecting to the MobiLink server.
	 */
	public String getServerConnType()
	{
		// Copies the connection page into _settings first so the returned value matches what is on
		// screen.
		_connectionPage._updateSettings();
		return _settings.getServerConnType();
	}

	/**
	 * Returns the parameters to specify how to connect to the MobiLink server.
	 * 
	 * @return Parameters to specify how to connect to the MobiLink server.
	 */
	public String getServerConnect()
	{
		_connectionPage._updateSettings();
		return _settings.getServerConnect();
	}

	/**
	 * Returns the user-specified extended options, represented as an option string.
	 * 
	 * @return User-specified extended options, represented as an option string.
	 */
	public String getExtendedOptions()
	{
		// Copies the table into _settings first so a value being edited is included.
		_extendedOptionsPage._updateSettings();
		return _settings.getExtendedOptions();
	}

	/** The pages of the editor. */
	public abstract class Page extends SQLAnyGridBagPanel
	{
		/** Listeners. */
		protected EventListenerList _listeners = new EventListenerList();

		/**
		 * Loads the settings into the components and registers the listeners.
		 */
		protected abstract void _init();

		/**
		 * Enables/disables components based on their dependencies.
		 */
		protected abstract void _enableComponents();

		/**
		 * Sets the parent window for any dialogs that need to be spawned.
		 */
		protected abstract void _setParentWindow();

		/**
		 * Copies the page's settings to the settings.
		 */
		protected abstract void _updateSettings();

		/**
		 * Cleans up any resources. Always needs to be invoked.
		 */
		protected abstract void _destroy();

		/**
		 * Determines whether all settings are in a complete definition state.
		 * 
		 * @return Whether all settings are in a complete definition state.
		 */
		public abstract boolean verify();

		/**
		 * Adds a settings change listener.
		 * 
		 * @param listener The settings change listener to add.
		 */
		public void addSettingsChangeListener(
			MobiLinkSettingsChangeListener listener)
		{
			_listeners.add(MobiLinkSettingsChangeListener.class, listener);
		}

		/**
		 * Removes a settings change listener.
		 * 
		 * @param listener The settings change listener to remove.
		 */
		public void removeSettingsChangeListener(
			MobiLinkSettingsChangeListener listener)
		{
			_listeners.remove(MobiLinkSettingsChangeListener.class, listener);
		}

		/**
		 * Fires a settings changed event to all listeners.
		 */
		protected void _fireSettingsChanged()
		{
			// Guaranteed to return a non-null array
			Object listeners[] = _listeners.getListenerList();

			// The list holds class/listener pairs; walk it backwards
			MobiLinkSettingsChangeEvent event = null;
			// EventListenerList stores entries as [class, listener] pairs, so the walk steps by
			// two and starts at the last pair. Listeners therefore run in reverse order of
			// registration.
			for (int index = listeners.length - 2; index >= 0; index -= 2)
			{
				// Lazily create the event as soon as the first interesting listener is found
				if (listeners[index] == MobiLinkSettingsChangeListener.class)
				{
					if (event == null)
					{
						event = new MobiLinkSettingsChangeEvent(this);
					}
					((MobiLinkSettingsChangeListener) listeners[index + 1]).valueChanged(event);
				}
			}
		}
	}

	/** The basic page. */
	protected class BasicPage
		extends Page
		implements ItemListener, DocumentListener, SQLAnyTableCheckListener
	{
		/** Text label for instructing the user. */
		protected SybLabel _basicTextLabel;

		/** Panel to group subscription settings. */
		protected SQLAnyGroupBoxGridBagPanel _subscriptionPanel;

		/** Check box for restricting to publications. */
		protected SybCheckBox _publicationCheckBox;

		/** Check table of all publications. */
		protected SQLAnyCheckTable _publicationsCheckTable;

		/** Check box for restricting to a MobiLink user. */
		protected SybCheckBox _mobiLinkUserCheckBox;

		/** Combo box of all MobiLink users. */
		protected SQLAnyComboBox _mobiLinkUserComboBox;

		/** Panel to group synchronization properties. */
		protected SQLAnyGroupBoxGridBagPanel _syncTypePanel;

		/** Radio button for selecting a bi-directional synchronization. */
		protected SybRadioButton _bidirectionalRadioButton;

		/** Radio button for selecting an upload-only synchronization. */
		protected SybRadioButton _uploadOnlyRadioButton;

		/** Radio button for selecting a download-only synchronization. */
		protected SybRadioButton _downloadOnlyRadioButton;

		/** Radio button for selecting a continue download synchronization. */
		protected SybRadioButton _continueDownloadRadioButton;

		/** Radio button for selecting to create a download file. */
		protected SybRadioButton _createDownloadFileRadioButton;

		/** Editor for specifying the file name of the download file to be created. */
		protected SQLAnyFileNameEditor _createDownloadFileNameEditor;

		/** Text label for specifying extra text for the download file. */
		protected SybLabel _downloadFileExtraTextLabel;

		/** Text field for specifying extra text for the download file. */
		protected SQLAnyTextField _downloadFileExtraTextField;

		/** Text label for specifying if the generation number should be updated. */
		protected SybLabel _updateGenerationNumberTextLabel;

		/** Combo box for specifying if the generation number should be updated. */
		protected SQLAnyComboBox _updateGenerationNumberComboBox;

		/** Radio button for selecting to apply a download file. */
		protected SybRadioButton _applyDownloadFileRadioButton;

		/** Editor for specifying the file name of the download file to be applied. */
		protected SQLAnyFileNameEditor _applyDownloadFileNameEditor;

		/** Radio button for selecting a ping. */
		protected SybRadioButton _pingRadioButton;

		/** Text label for specifying whether transactional upload should be used. */
		protected SybLabel _transactionalUploadTextLabel;

		/** Combo box for specifying whether transactional upload should be used. */
		protected SQLAnyComboBox _transactionalUploadComboBox;

		/** Text label for specifying the download read size. */
		protected SybLabel _downloadReadSizeTextLabel;

		/** Text field for specifying the download read size. */
		protected SQLAnyIntegerTextField _downloadReadSizeTextField;

		/**
		 * Initialization constructor.
		 */
		protected BasicPage()
		{
			super();

			// How to interpret user options page
			_basicTextLabel = new SybLabel(Support.getString("MLEDIT_SENC_BASIC_DBMLSYNC")); //$NON-NLS-1$
			// The add arguments are gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor,
			// fill and insets. A gridwidth of 0 is GridBagConstraints.REMAINDER and ends the row.
			add(_basicTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			// Subscription
			{
				_subscriptionPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("MLEDIT_TPNL_SUBSCRIPTION")); //$NON-NLS-1$

				// Publication
				{
					_publicationCheckBox = new SybCheckBox(Support.getString("MLEDIT_CHKC_PUBLICATION")); //$NON-NLS-1$

					// A single unnamed column with no header; rows are looked up by publication
					// name through findRow.
					_publicationsCheckTable = new SQLAnyCheckTable(new String[] { null });
					_publicationsCheckTable.setTableHeader(null);
					_publicationsCheckTable.getScrollPane().setPreferredSize(new Dimension(100, 120));

					_subscriptionPanel.add(
						_publicationCheckBox,
						0,
						0,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_FIRST);

					_subscriptionPanel.add(_publicationsCheckTable.getScrollPane(), 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
				}

				// MobiLink user
				{
					_mobiLinkUserCheckBox = new SybCheckBox(Support.getString("MLEDIT_CHKC_MOBILINK_USER")); //$NON-NLS-1$

					_mobiLinkUserComboBox = new SQLAnyComboBox();

					_subscriptionPanel.add(_mobiLinkUserCheckBox, 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS);

					_subscriptionPanel.add(
						_mobiLinkUserComboBox,
						3,
						0,
						0,
						1,
						0.0,
						0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS);
				}

				add(_subscriptionPanel, 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
					SQLAnyPanelConstants.INSETS_NONE);
			}

			// Synchronization type
			{
				_syncTypePanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("MLEDIT_TPNL_SYNCHRONIZATION_TYPE")); //$NON-NLS-1$

				// Bi-directional
				{
					_bidirectionalRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_BIDIRECTIONAL")); //$NON-NLS-1$
					_syncTypePanel.add(_bidirectionalRadioButton, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_MIDDLE);
				}

				// Upload-only
				{
					_uploadOnlyRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_UPLOAD_ONLY")); //$NON-NLS-1$
					_syncTypePanel.add(_uploadOnlyRadioButton, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_MIDDLE);
				}

				// Download-only
				{
					_downloadOnlyRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_DOWNLOAD_ONLY")); //$NON-NLS-1$
					_syncTypePanel.add(_downloadOnlyRadioButton, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_MIDDLE);
				}

				// Continue download
				{
					_continueDownloadRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_CONTINUE_DOWNLOAD")); //$NON-NLS-1$
					_syncTypePanel.add(_continueDownloadRadioButton, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
				}

				// Create download file
				{
					_createDownloadFileRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADC_CREATE_DOWNLOAD_FILE")); //$NON-NLS-1$
					_syncTypePanel.add(_createDownloadFileRadioButton, 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);

					// Both file name editors are given the same fixed flag value 140737488355328L.
					_createDownloadFileNameEditor = new SQLAnyFileNameEditor(
						Support.getString("MLEDIT_BTTE_BROWSE_CREATE_DOWNLOAD_FILE"), 4, //$NON-NLS-1$
						false,
						140737488355328L);
					// The local flag is set again from the cached _isLocal in _init.
					_createDownloadFileNameEditor.setConnectionLocal(_database.getServer().isLocal());
					_createDownloadFileNameEditor.getTextField().setPreferredWidth(300);
					_syncTypePanel.add(_createDownloadFileNameEditor, 1, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

					_downloadFileExtraTextField = new SQLAnyTextField();
					_downloadFileExtraTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_DOWNLOAD_FILE_EXTRA")); //$NON-NLS-1$
					_downloadFileExtraTextLabel.setLabelFor(_downloadFileExtraTextField);
					_syncTypePanel.add(_downloadFileExtraTextLabel, 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
					_syncTypePanel.add(_downloadFileExtraTextField, 1, 5, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_MIDDLE);

					_updateGenerationNumberComboBox = new SQLAnyComboBox();
					_updateGenerationNumberTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_UPDATE_GENERATION_NUMBER")); //$NON-NLS-1$
					_updateGenerationNumberTextLabel.setLabelFor(_updateGenerationNumberComboBox);
					_syncTypePanel.add(_updateGenerationNumberTextLabel, 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_FIRST);
					_syncTypePanel.add(_updateGenerationNumberComboBox, 1, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
				}

				// Apply download file
				{
					_applyDownloadFileRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADC_APPLY_DOWNLOAD_FILE")); //$NON-NLS-1$
					_syncTypePanel.add(_applyDownloadFileRadioButton, 0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);

					_applyDownloadFileNameEditor = new SQLAnyFileNameEditor(
						Support.getString("MLEDIT_BTTE_BROWSE_APPLY_DOWNLOAD_FILE"), 4, true, //$NON-NLS-1$
						140737488355328L);
					_applyDownloadFileNameEditor.setConnectionLocal(_database.getServer().isLocal());
					_applyDownloadFileNameEditor.getTextField().setPreferredWidth(300);
					_syncTypePanel.add(_applyDownloadFileNameEditor, 1, 7, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
				}

				// Ping
				{
					_pingRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_PING")); //$NON-NLS-1$
					_syncTypePanel.add(
						_pingRadioButton,
						0,
						8,
						0,
						1,
						0.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_MIDDLE);
				}

				// One button group keeps the seven sync types mutually exclusive.
				SQLAnyButtonGroup.createButtonGroup(new AbstractButton[] { _bidirectionalRadioButton, _uploadOnlyRadioButton,
					_downloadOnlyRadioButton, _continueDownloadRadioButton, _createDownloadFileRadioButton,
					_applyDownloadFileRadioButton, _pingRadioButton });

				_transactionalUploadComboBox = new SQLAnyComboBox();
				_transactionalUploadTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_TRANSACTIONAL_UPLOAD")); //$NON-NLS-1$
				_transactionalUploadTextLabel.setLabelFor(_transactionalUploadComboBox);
				_syncTypePanel.add(_transactionalUploadTextLabel, 0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
				_syncTypePanel.add(
					_transactionalUploadComboBox,
					1,
					9,
					0,
					1,
					0.0,
					0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_FIRST);

				_downloadReadSizeTextField = new SQLAnyIntegerTextField();
				_downloadReadSizeTextField.setPreferredWidthToDigits(8);
				_downloadReadSizeTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_DOWNLOAD_READ_SIZE")); //$NON-NLS-1$
				_downloadReadSizeTextLabel.setLabelFor(_downloadReadSizeTextField);
				_syncTypePanel.add(_downloadReadSizeTextLabel, 0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
				_syncTypePanel.add(_downloadReadSizeTextField, 1, 10, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);

				add(_syncTypePanel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_NONE);
			}

			// Every page constructor ends with _init, so components are built before they are
			// loaded and listeners are registered last. Loading values therefore fires no settings
			// events.
			_init();
		}

		@Override
		protected void _init()
		{
			// Get database-specific constructs of interest
			try
			{
				for (SAPublication publication : _database.getPublicationSet().getObjects())
				{
					String name = publication.getName();
					// Duplicate publication names get only one row, because rows are found by
					// name.
					if (_publicationsCheckTable.findRow(name) == -1)
					{
						_publicationsCheckTable.addRow(new Object[] { new SQLAnyCheckIconTextUserData(false, true, publication.getIcon(),
							publication.getName(), publication) });
					}
				}
				for (SAMobiLinkUser user : _database.getMobiLinkUserSet().getObjects())
				{
					_mobiLinkUserComboBox.addItem(Support.createITU(user));
				}
			}
			catch (SAException exception)
			{
				// If loading fails, the publication and user lists stay partly filled or empty;
				// the check boxes are then disabled by _enableComponents.
				Support.showSAException(exception);
			}

			_updateGenerationNumberComboBox.setModel(new DefaultComboBoxModel<String>(STRS_TRISTATE_COMBOBOX_BOOLEAN_VALUES));
			_transactionalUploadComboBox.setModel(new DefaultComboBoxModel<String>(STRS_TRISTATE_COMBOBOX_BOOLEAN_VALUES));

			// Set the local execution property for the file name editors
			_createDownloadFileNameEditor.setConnectionLocal(_isLocal);
			_applyDownloadFileNameEditor.setConnectionLocal(_isLocal);

			// Update UI states to reflect values in the settings
			{
				// Publication
				String value = _settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.PUBLICATION);
				// Names are split on commas or spaces. A name with no matching table row is
				// ignored, and the check box is ticked only if at least one name matched.
				if ((value != null) && !value.isEmpty())
				{
					List<String> values = SQLAnyUtils.parseStringList(value, REGEX_PUB_NAMES_COMMA_SEPARATED, '\0', '\0', false, false);
					for (String publicationName : values)
					{
						int publicationFound;
						if ((publicationFound = _publicationsCheckTable.findRow(publicationName)) != -1)
						{
							_publicationsCheckTable.setCheckedAt(true, publicationFound, 0);
						}
					}
					_publicationCheckBox.setSelected(_publicationsCheckTable.getCheckedRowCount() > 0);
				}

				// MobiLink user
				{
					value = _settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.ML_USER);
					int userFound;
					if ((value != null) && !value.isEmpty())
					{
						// A stored user missing from the combo box leaves the check box clear, so
						// saving drops that user.
						if ((userFound = _mobiLinkUserComboBox.findItem(value)) != -1)
						{
							_mobiLinkUserCheckBox.setSelected(true);
							_mobiLinkUserComboBox.setSelectedIndex(userFound);
						}
					}
				}

				// Synchronization type
				SAMobiLinkSettings.SyncType syncType;
				// The sync type is kept in a variable so the applicability checks below use the
				// same value the switch selected.
				switch (syncType = _settings.getSyncType())
				{
					case BIDIRECTIONAL:
					{
						_bidirectionalRadioButton.setSelected(true);
					}
						break;
					case UPLOAD_ONLY:
					{
						_uploadOnlyRadioButton.setSelected(true);
					}
						break;
					case DOWNLOAD_ONLY:
					{
						_downloadOnlyRadioButton.setSelected(true);
					}
						break;
					case CONTINUE_DOWNLOAD:
					{
						_continueDownloadRadioButton.setSelected(true);
					}
						break;
					case CREATE_DNLD_FILE:
					{
						_createDownloadFileRadioButton.setSelected(true);
						_createDownloadFileNameEditor.setFileName(_settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.CREATE_DNLD_FILE));
						_downloadFileExtraTextField.setText(_settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.DNLD_FILE_EXTRA));
						_updateGenerationNumberComboBox.setSelectedItem(Objects.requireNonNullElse(_settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.UPDATE_GEN_NUM), " "));
					}
						break;
					case APPLY_DNLD_FILE:
					{
						_applyDownloadFileRadioButton.setSelected(true);
						_applyDownloadFileNameEditor.setFileName(_settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.APPLY_DNLD_FILE));
					}
						break;
					case PING:
					{
						_pingRadioButton.setSelected(true);
					}
						break;
					default:
						// Any SyncType constant added later also needs a radio button here and in
						// _enableComponents and _updateSettings.
						throw new AssertionError("Unexpected synchronization type: " + _settings.getSyncType());
				}

				if (syncType.isTransactionalUploadApplicable())
				{
					_transactionalUploadComboBox.setSelectedItem(Objects.requireNonNullElse(_settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.TRANSACTIONAL_UPLOAD), " "));
				}

				if (syncType.isDownloadReadSizeApplicable())
				{
					_downloadReadSizeTextField.setText(_settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.DOWNLOAD_READ_SIZE));
				}
			}

			// Register listeners
			{
				_publicationCheckBox.addItemListener(this);
				_publicationsCheckTable.addTableCheckListener(this);
				_mobiLinkUserCheckBox.addItemListener(this);
				_mobiLinkUserComboBox.addItemListener(this);
				_bidirectionalRadioButton.addItemListener(this);
				_uploadOnlyRadioButton.addItemListener(this);
				_downloadOnlyRadioButton.addItemListener(this);
				_continueDownloadRadioButton.addItemListener(this);
				_createDownloadFileRadioButton.addItemListener(this);
				_createDownloadFileNameEditor.addDocumentListener(this);
				_downloadFileExtraTextField.getDocument().addDocumentListener(this);
				_updateGenerationNumberComboBox.addItemListener(this);
				_applyDownloadFileRadioButton.addItemListener(this);
				_applyDownloadFileNameEditor.addDocumentListener(this);
				_pingRadioButton.addItemListener(this);
				_transactionalUploadComboBox.addItemListener(this);
				_downloadReadSizeTextField.getDocument().addDocumentListener(this);
			}

			// React for the settings
			_enableComponents();
		}

		@Override
		protected void _enableComponents()
		{
			// These flags gate the file controls. The radio chain treats "nothing selected" as
			// PING, the same fallback used in _updateSettings.
			boolean syncTypeCreateDownloadFile = false;
			boolean syncTypeApplyDownloadFile = false;
			SAMobiLinkSettings.SyncType syncType;

			// Determine the synchronization type
			if (_bidirectionalRadioButton.isSelected())
			{
				syncType = SAMobiLinkSettings.SyncType.BIDIRECTIONAL;
			}
			else if (_uploadOnlyRadioButton.isSelected())
			{
				syncType = SAMobiLinkSettings.SyncType.UPLOAD_ONLY;
			}
			else if (_downloadOnlyRadioButton.isSelected())
			{
				syncType = SAMobiLinkSettings.SyncType.DOWNLOAD_ONLY;
			}
			else if (_continueDownloadRadioButton.isSelected())
			{
				syncType = SAMobiLinkSettings.SyncType.CONTINUE_DOWNLOAD;
			}
			else if (_createDownloadFileRadioButton.isSelected())
			{
				syncTypeCreateDownloadFile = true;
				syncType = SAMobiLinkSettings.SyncType.CREATE_DNLD_FILE;
			}
			else if (_applyDownloadFileRadioButton.isSelected())
			{
				syncTypeApplyDownloadFile = true;
				syncType = SAMobiLinkSettings.SyncType.APPLY_DNLD_FILE;
			}
			else
			{
				syncType = SAMobiLinkSettings.SyncType.PING;
			}

			boolean transactionalUploadApplicable = syncType.isTransactionalUploadApplicable();
			boolean downloadReadSizeApplicable = syncType.isDownloadReadSizeApplicable();

			// Each filter check box is available only when there is something to pick; each list
			// is enabled only while its check box is ticked.
			_publicationCheckBox.setEnabled(_publicationsCheckTable.getRowCount() > 0);
			_publicationsCheckTable.setEnabled(_publicationCheckBox.isSelected());
			_mobiLinkUserCheckBox.setEnabled(_mobiLinkUserComboBox.getItemCount() > 0);
			_mobiLinkUserComboBox.setEnabled(_mobiLinkUserCheckBox.isSelected());
			_createDownloadFileNameEditor.setEnabled(syncTypeCreateDownloadFile);
			_downloadFileExtraTextLabel.setEnabled(syncTypeCreateDownloadFile);
			_downloadFileExtraTextField.setEnabled(syncTypeCreateDownloadFile);
			_updateGenerationNumberTextLabel.setEnabled(syncTypeCreateDownloadFile);
			_updateGenerationNumberComboBox.setEnabled(syncTypeCreateDownloadFile);
			_applyDownloadFileNameEditor.setEnabled(syncTypeApplyDownloadFile);
			_transactionalUploadTextLabel.setEnabled(transactionalUploadApplicable);
			_transactionalUploadComboBox.setEnabled(transactionalUploadApplicable);
			_downloadReadSizeTextLabel.setEnabled(downloadReadSizeApplicable);
			_downloadReadSizeTextField.setEnabled(downloadReadSizeApplicable);
		}

		@Override
		protected void _setParentWindow()
		{
			_createDownloadFileNameEditor.setParentWindow(_parent);
			_applyDownloadFileNameEditor.setParentWindow(_parent);
		}

		@Override
		protected void _updateSettings()
		{
			String values = null;
			String fileName = null;
			String downloadFileExtra = null;
			String updateGenerationNumber = null;

			// Copy the settings from the UI
			{
				// Publication list
				{
					int rows[];
					// The publication list is saved only when the check box is ticked and at least
					// one row is checked; otherwise the option is cleared with null.
					if ((_publicationCheckBox.isSelected()) && ((rows = _publicationsCheckTable.getCheckedRows()).length > 0))
					{
						List<String> list = new ArrayList<String>(rows.length);
						for (int row : rows)
						{
							list.add(_publicationsCheckTable.getTextAt(row, 0));
						}
						// Example: checked rows "p1" and "p2" build "p1,p2", the form that
						// REGEX_PUB_NAMES_COMMA_SEPARATED splits again in _init.
						values = SQLAnyUtils.buildStringList(list, ",", '\0', '\0', false, false); //$NON-NLS-1$
					}
				}
				_settings.setDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.PUBLICATION, values);

				// MobiLink user
				{
					_settings.setDbmlsyncOptionValue(
						SAMobiLinkSettings.DbmlsyncOption.ML_USER,
						_mobiLinkUserCheckBox.isSelected() ? _mobiLinkUserComboBox.getSelectedString() : null);
				}

				// Synchronization type
				{
					SAMobiLinkSettings.SyncType syncType;
					if (_bidirectionalRadioButton.isSelected())
					{
						syncType = SAMobiLinkSettings.SyncType.BIDIRECTIONAL;
					}
					else if (_uploadOnlyRadioButton.isSelected())
					{
						syncType = SAMobiLinkSettings.SyncType.UPLOAD_ONLY;
					}
					else if (_downloadOnlyRadioButton.isSelected())
					{
						syncType = SAMobiLinkSettings.SyncType.DOWNLOAD_ONLY;
					}
					else if (_continueDownloadRadioButton.isSelected())
					{
						syncType = SAMobiLinkSettings.SyncType.CONTINUE_DOWNLOAD;
					}
					else if (_createDownloadFileRadioButton.isSelected())
					{
						syncType = SAMobiLinkSettings.SyncType.CREATE_DNLD_FILE;
						fileName = _createDownloadFileNameEditor.getFileName();
						downloadFileExtra = _downloadFileExtraTextField.getText().trim();
						// The blank first tri-state entry trims to an empty string, which stands
						// for "not set".
						updateGenerationNumber = _updateGenerationNumberComboBox.getSelectedString().trim();
					}
					else if (_applyDownloadFileRadioButton.isSelected())
					{
						syncType = SAMobiLinkSettings.SyncType.APPLY_DNLD_FILE;
						fileName = _applyDownloadFileNameEditor.getFileName();
					}
					else
					{
						syncType = SAMobiLinkSettings.SyncType.PING;
					}
					// The file name is non-null only for the create or apply download file types;
					// every other type passes null.
					_settings.setSyncType(syncType, fileName);

					// These remain null unless create download file is selected, so switching away
					// clears them.
					_settings.setDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.DNLD_FILE_EXTRA, downloadFileExtra);
					_settings.setDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.UPDATE_GEN_NUM, updateGenerationNumber);
					// Options that do not apply to the chosen sync type are written as null so
					// they drop out of the settings.
					_settings.setDbmlsyncOptionValue(
						SAMobiLinkSettings.DbmlsyncOption.TRANSACTIONAL_UPLOAD,
						syncType.isTransactionalUploadApplicable() ? _transactionalUploadComboBox.getSelectedString().trim() : null);
					_settings.setDbmlsyncOptionValue(
						SAMobiLinkSettings.DbmlsyncOption.DOWNLOAD_READ_SIZE,
						syncType.isDownloadReadSizeApplicable() ? _downloadReadSizeTextField.getText().trim() : null);
				}
			}
		}

		@Override
		protected void _destroy()
		{
			_publicationCheckBox.removeItemListener(this);
			_publicationsCheckTable.removeTableCheckListener(this);
			_mobiLinkUserCheckBox.removeItemListener(this);
			_mobiLinkUserComboBox.removeItemListener(this);
			_bidirectionalRadioButton.removeItemListener(this);
			_uploadOnlyRadioButton.removeItemListener(this);
			_downloadOnlyRadioButton.removeItemListener(this);
			_continueDownloadRadioButton.removeItemListener(this);
			_createDownloadFileRadioButton.removeItemListener(this);
			_createDownloadFileNameEditor.removeDocumentListener(this);
			_downloadFileExtraTextField.getDocument().removeDocumentListener(this);
			_updateGenerationNumberComboBox.removeItemListener(this);
			_applyDownloadFileRadioButton.removeItemListener(this);
			_applyDownloadFileNameEditor.removeDocumentListener(this);
			_pingRadioButton.removeItemListener(this);
			_transactionalUploadComboBox.removeItemListener(this);
			_downloadReadSizeTextField.getDocument().removeDocumentListener(this);

			// The check table has a destroy of its own that must be called as well.
			_publicationsCheckTable.destroy();

			_basicTextLabel = null;
			_subscriptionPanel = null;
			_publicationCheckBox = null;
			_publicationsCheckTable = null;
			_mobiLinkUserCheckBox = null;
			_mobiLinkUserComboBox = null;
			_syncTypePanel = null;
			_bidirectionalRadioButton = null;
			_uploadOnlyRadioButton = null;
			_downloadOnlyRadioButton = null;
			_continueDownloadRadioButton = null;
			_createDownloadFileRadioButton = null;
			_createDownloadFileNameEditor = null;
			_downloadFileExtraTextLabel = null;
			_downloadFileExtraTextField = null;
			_updateGenerationNumberTextLabel = null;
			_updateGenerationNumberComboBox = null;
			_applyDownloadFileRadioButton = null;
			_applyDownloadFileNameEditor = null;
			_pingRadioButton = null;
			_transactionalUploadTextLabel = null;
			_transactionalUploadComboBox = null;
			_downloadReadSizeTextLabel = null;
			_downloadReadSizeTextField = null;
		}

		@Override
		public boolean verify()
		{
			// Each checked publication must have a subscription, for the chosen user when one is
			// ticked. Checking stops at the first one that fails, after showing an error.
			int anyPublicationChecked = (_publicationCheckBox.isSelected() && (_publicationsCheckTable.getCheckedRowCount() > 0)) ? 1 : 0;
			boolean mobiLinkUserChecked = _mobiLinkUserCheckBox.isSelected();
			int publicationFound;
			boolean userFound;

			// Check that the chosen publications and user have subscriptions
			try
			{
				if (anyPublicationChecked != 0)
				{
					String userName = mobiLinkUserChecked ? _mobiLinkUserComboBox.getSelectedString() : null;
					for (int row : _publicationsCheckTable.getCheckedRows())
					{
						String publicationName = _publicationsCheckTable.getTextAt(row, 0);
						publicationFound = 0;
						for (SAMobiLinkSubscription subscription : _database.getMobiLinkSubscriptionSet().getObjects())
						{
							if (mobiLinkUserChecked)
							{
								if (subscription.getPublicationName().equals(publicationName) && subscription.getUserName().equals(userName))
								{
									publicationFound = 1;
									break;
								}
							}
							else
							{
								if (subscription.getPublicationName().equals(publicationName))
								{
									publicationFound = 1;
									break;
								}
							}
						}
						if (publicationFound == 0)
						{
							if (mobiLinkUserChecked)
							{
								Support.showError(
									_parent,
									MessageText.format(
										Support.getString("MLEDIT_ERRM_NO_SUBSCRIPTIONS_TO_PUBLICATION_FOR_USER"), new Object[] { //$NON-NLS-1$
											publicationName, userName }));
							}
							else
							{
								Support.showError(
									_parent,
									MessageText.format(
										Support.getString("MLEDIT_ERRM_NO_SUBSCRIPTIONS_TO_PUBLICATION"), new Object[] { publicationName })); //$NON-NLS-1$
							}
							return false;
						}
					}
				}
				else if (mobiLinkUserChecked)
				{
					String userName = _mobiLinkUserComboBox.getSelectedString();
					userFound = false;
					for (SAMobiLinkSubscription subscription : _database.getMobiLinkSubscriptionSet().getObjects())
					{
						if (subscription.getUserName().equals(userName))
						{
							userFound = true;
							break;
						}
					}
					if (!userFound)
					{
						Support.showError(
							_parent,
							MessageText.format(Support.getString("MLEDIT_ERRM_NO_SUBSCRIPTIONS_FOR_USER"), new Object[] { userName })); //$NON-NLS-1$
						return false;
					}
				}
			}
			catch (SAException exception)
			{
				Support.showSAException(_parent, exception);
				return false;
			}

			// Verify the file fields if they apply; only possible for a local server
			if (!_isLocal)
			{
				return true;
			}
			else if (_createDownloadFileRadioButton.isSelected())
			{
				String downloadFileName = _createDownloadFileNameEditor.getFileName().trim();
				String downloadFileDirectory = SQLAnyUtils.getDirectoryFromPath(downloadFileName);
				// A missing directory is created only after the user agrees; declining or a failed
				// creation fails verification.
				if (!SQLAnyUtils.isExistingDirectory(downloadFileDirectory))
				{
					String prompt = MessageText.format(Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[] //$NON-NLS-1$
					{ downloadFileDirectory });
					if (Support.showQuestionYesNo(_parent, prompt) != JOptionPane.YES_OPTION)
					{
						return false;
					}
					if (!SQLAnyUtils.createDirectory(downloadFileDirectory))
					{
						Support.showError(
							_parent,
							MessageText.format(Support.getString("ERRM_CREATE_DIRECTORY_FAILED"), new Object[] { downloadFileDirectory })); //$NON-NLS-1$
						_createDownloadFileNameEditor.getTextField().requestFocusInWindow();
						return false;
					}
				}
				// Creating a download file refuses to overwrite an existing one.
				if (SQLAnyUtils.isExistingFile(downloadFileName))
				{
					Support.showError(_parent, MessageText.format(Support.getString("ERRM_FILE_EXISTS"), new Object[] { downloadFileName })); //$NON-NLS-1$
					_createDownloadFileNameEditor.getTextField().requestFocusInWindow();
					return false;
				}
			}
			else if (_applyDownloadFileRadioButton.isSelected())
			{
				String downloadFileName = _applyDownloadFileNameEditor.getFileName().trim();
				String downloadFileDirectory = SQLAnyUtils.getDirectoryFromPath(downloadFileName);
				if (!SQLAnyUtils.isExistingDirectory(downloadFileDirectory))
				{
					String prompt = MessageText.format(Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[] //$NON-NLS-1$
					{ downloadFileDirectory });
					if (Support.showQuestionYesNo(_parent, prompt) != JOptionPane.YES_OPTION)
					{
						return false;
					}
					if (!SQLAnyUtils.createDirectory(downloadFileDirectory))
					{
						Support.showError(
							_parent,
							MessageText.format(Support.getString("ERRM_CREATE_DIRECTORY_FAILED"), new Object[] { downloadFileDirectory })); //$NON-NLS-1$
						_applyDownloadFileNameEditor.getTextField().requestFocusInWindow();
						return false;
					}
				}
				// Applying a download file requires the file to exist already.
				if (!SQLAnyUtils.isExistingFile(downloadFileName))
				{
					Support.showError(
						_parent,
						MessageText.format(Support.getString("ERRM_FILE_DOES_NOT_EXIST"), new Object[] { downloadFileName })); //$NON-NLS-1$
					_applyDownloadFileNameEditor.getTextField().requestFocusInWindow();
					return false;
				}
			}
			return true;
		}

		// Document listeners
		public void changedUpdate(
			DocumentEvent event)
		{
			_fireSettingsChanged();
		}

		public void insertUpdate(
			DocumentEvent event)
		{
			_fireSettingsChanged();
		}

		public void removeUpdate(
			DocumentEvent event)
		{
			_fireSettingsChanged();
		}

		// Item listeners
		public void itemStateChanged(
			ItemEvent event)
		{
			Object source = event.getSource();

			// Combo box and file-name changes do not affect enablement, so only these sources
			// recompute it.
			if ((source == _publicationCheckBox) || (source == _mobiLinkUserCheckBox) || (source == _bidirectionalRadioButton)
				|| (source == _uploadOnlyRadioButton) || (source == _downloadOnlyRadioButton) || (source == _continueDownloadRadioButton)
				|| (source == _createDownloadFileRadioButton) || (source == _applyDownloadFileRadioButton) || (source == _pingRadioButton))
			{
				_enableComponents();
			}
			_fireSettingsChanged();
		}

		public void valueChanged(
			SQLAnyTableCheckEvent event)
		{
			_enableComponents();
			_fireSettingsChanged();
		}
	}

	/** The advanced page. */
	protected class AdvancedPage
		extends Page
		implements ItemListener, DocumentListener
	{
		/** Text label for instructing the user. */
		protected SybLabel _advancedTextLabel;

		/** Panel to group MobiLink password settings. */
		protected SQLAnyGroupBoxGridBagPanel _mobiLinkPasswordsPanel;

		/** Text label for the current MobiLink password text field. */
		protected SybLabel _passwordTextLabel;

		/** Text field for specifying the current MobiLink password. */
		protected SQLAnyPasswordField _passwordTextField;

		/** Text label for the new MobiLink password text field. */
		protected SybLabel _newPasswordTextLabel;

		/** Text field for specifying the new MobiLink password. */
		protected SQLAnyPasswordField _newPasswordTextField;

		/** Text label for the confirm new MobiLink password text field. */
		protected SybLabel _confirmNewPasswordTextLabel;

		/** Text field for confirming the new MobiLink password. */
		protected SQLAnyPasswordField _confirmNewPasswordTextField;

		/** Panel to group verbosities. */
		protected SQLAnyGroupBoxGridBagPanel _verbosityPanel;

		/** Radio button for selecting no verbosity. */
		protected SybRadioButton _noneRadioButton;

		/** Radio button for selecting basic verbosity plus additional ones of interest. */
		protected SybRadioButton _basicRadioButton;

		/** Check box for selecting uploads verbosity. */
		protected SybCheckBox _uploadsCheckBox;

		/** Check box for selecting downloads verbosity. */
		protected SybCheckBox _downloadsCheckBox;

		/** Check box for selecting row count verbosity. */
		protected SybCheckBox _rowCountsCheckBox;

		/** Check box for selecting row data verbosity. */
		protected SybCheckBox _rowDataCheckBox;

		/** Check box for selecting options verbosity. */
		protected SybCheckBox _optionsCheckBox;

		/** Check box for selecting hooks verbosity. */
		protected SybCheckBox _hooksCheckBox;

		/** Radio button for selecting high verbosity. */
		protected SybRadioButton _highRadioButton;

		/** Check box for selecting connection strings verbosity. */
		protected SybCheckBox _connectionStringsCheckBox;

		/** Check box for selecting MobiLink passwords verbosity. */
		protected SybCheckBox _mobiLinkPasswordsCheckBox;

		/**
		 * Initialization constructor.
		 */
		protected AdvancedPage()
		{
			super();

			// How to interpret user options page
			_advancedTextLabel = new SybLabel(Support.getString("MLEDIT_SENC_ADVANCED_DBMLSYNC")); //$NON-NLS-1$
			add(_advancedTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			// MobiLink passwords
			{
				_mobiLinkPasswordsPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("MLEDIT_TPNL_PASSWORDS")); //$NON-NLS-1$

				_passwordTextField = new SQLAnyPasswordField();
				_passwordTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_MOBILINK_PASSWORD")); //$NON-NLS-1$
				_passwordTextLabel.setLabelFor(_passwordTextField);
				_mobiLinkPasswordsPanel.add(_passwordTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_FIRST);
				_mobiLinkPasswordsPanel.add(_passwordTextField, 1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);

				_newPasswordTextField = new SQLAnyPasswordField();
				_newPasswordTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_NEW_MOBILINK_PASSWORD")); //$NON-NLS-1$
				_newPasswordTextLabel.setLabelFor(_newPasswordTextField);
				_mobiLinkPasswordsPanel.add(_newPasswordTextLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_FIRST);
				_mobiLinkPasswordsPanel.add(_newPasswordTextField, 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);

				_confirmNewPasswordTextField = new SQLAnyPasswordField();
				_confirmNewPasswordTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_CONFIRM_NEW_MOBILINK_PASSWORD")); //$NON-NLS-1$
				_confirmNewPasswordTextLabel.setLabelFor(_confirmNewPasswordTextField);
				_mobiLinkPasswordsPanel.add(_confirmNewPasswordTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
				_mobiLinkPasswordsPanel.add(_confirmNewPasswordTextField, 1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

				add(_mobiLinkPasswordsPanel, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_NONE);
			}

			// Verbosity
			{
				_verbosityPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("MLEDIT_TPNL_VERBOSITY")); //$NON-NLS-1$

				// "None" and "Basic+" anchor
				{
					_noneRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_NONE")); //$NON-NLS-1$
					_basicRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADC_BASIC_PLUS")); //$NON-NLS-1$
					_verbosityPanel.add(_noneRadioButton, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_MIDDLE);
					_verbosityPanel.add(_basicRadioButton, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_MIDDLE);
				}

				// Basic additives
				{
					_uploadsCheckBox = new SybCheckBox(Support.getString("MLEDIT_CHKB_UPLOAD")); //$NON-NLS-1$
					_downloadsCheckBox = new SybCheckBox(Support.getString("MLEDIT_CHKB_DOWNLOAD")); //$NON-NLS-1$
					_rowCountsCheckBox = new SybCheckBox(Support.getString("MLEDIT_CHKB_ROW_COUNT")); //$NON-NLS-1$
					_rowDataCheckBox = new SybCheckBox(Support.getString("MLEDIT_CHKB_ROW_DATA")); //$NON-NLS-1$
					_optionsCheckBox = new SybCheckBox(Support.getString("MLEDIT_CHKB_OPTIONS")); //$NON-NLS-1$
					_hooksCheckBox = new SybCheckBox(Support.getString("MLEDIT_CHKB_HOOKS")); //$NON-NLS-1$
					_verbosityPanel.add(_uploadsCheckBox, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
					_verbosityPanel.add(_downloadsCheckBox, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_MIDDLE);
					_verbosityPanel.add(_rowCountsCheckBox, 2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_MIDDLE);
					_verbosityPanel.add(_rowDataCheckBox, 3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_MIDDLE);
					_verbosityPanel.add(_optionsCheckBox, 4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_MIDDLE);
					_verbosityPanel.add(_hooksCheckBox, 5, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_MIDDLE);
				}

				// "High" anchor
				{
					_highRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_HIGH")); //$NON-NLS-1$
					_verbosityPanel.add(_highRadioButton, 0, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_MIDDLE);
				}

				// None, Basic+ and High are mutually exclusive levels; the check boxes below them
				// are independent.
				SQLAnyButtonGroup.createButtonGroup(new AbstractButton[] { _noneRadioButton, _basicRadioButton, _highRadioButton });

				// High additives
				{
					_connectionStringsCheckBox = new SybCheckBox(Support.getString("MLEDIT_CHKB_CONNECTION_STRINGS")); //$NON-NLS-1$
					_mobiLinkPasswordsCheckBox = new SybCheckBox(Support.getString("MLEDIT_CHKB_MOBILINK_PASSWORDS")); //$NON-NLS-1$
					_verbosityPanel.add(_connectionStringsCheckBox, 0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_MIDDLE);
					_verbosityPanel.add(_mobiLinkPasswordsCheckBox, 0, 8, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_LAST);
				}

				// Glue in row 0 takes spare width so the verbosity controls stay left-aligned.
				_verbosityPanel.add(Box.createGlue(), 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_NONE);

				add(_verbosityPanel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_NONE);
			}

			// Create glue to keep the components at the top
			add(Box.createGlue(), 0, 3, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

			_init();
		}

		@Override
		protected void _init()
		{
			String newPassword = _settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.NEW_MOBILINK_PWD);
			EnumSet<SAMobiLinkSettings.Verbosity> verbosities = _settings.getVerbosities();
			
			// Update UI states to reflect values in the settings
			_passwordTextField.setText(_settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.MOBILINK_PWD));
			// The confirm field starts with the stored new password, so an untouched page passes
			// verify.
			_newPasswordTextField.setText(newPassword);
			_confirmNewPasswordTextField.setText(newPassword);
			// HIGH takes priority over NONE. The basic detail boxes are loaded only when neither
			// is set, while the connection string and password boxes are loaded in all cases.
			if (verbosities.contains(SAMobiLinkSettings.Verbosity.HIGH))
			{
				_highRadioButton.setSelected(true);
			}
			else if (verbosities.contains(SAMobiLinkSettings.Verbosity.NONE))
			{
				_noneRadioButton.setSelected(true);
			}
			else
			{
				_basicRadioButton.setSelected(true);
				_uploadsCheckBox.setSelected(verbosities.contains(SAMobiLinkSettings.Verbosity.UPLOAD));
				_downloadsCheckBox.setSelected(verbosities.contains(SAMobiLinkSettings.Verbosity.DOWNLOAD));
				_rowCountsCheckBox.setSelected(verbosities.contains(SAMobiLinkSettings.Verbosity.ROW_CNT));
				_rowDataCheckBox.setSelected(verbosities.contains(SAMobiLinkSettings.Verbosity.ROW_DATA));
				_optionsCheckBox.setSelected(verbosities.contains(SAMobiLinkSettings.Verbosity.OPTIONS));
				_hooksCheckBox.setSelected(verbosities.contains(SAMobiLinkSettings.Verbosity.HOOK));
			}
			_connectionStringsCheckBox.setSelected(verbosities.contains(SAMobiLinkSettings.Verbosity.CONNECT_STR));
			_mobiLinkPasswordsCheckBox.setSelected(verbosities.contains(SAMobiLinkSettings.Verbosity.ML_PASSWORD));

			// Register listeners
			{
				_passwordTextField.getDocument().addDocumentListener(this);
				_newPasswordTextField.getDocument().addDocumentListener(this);
				_confirmNewPasswordTextField.getDocument().addDocumentListener(this);
				_noneRadioButton.addItemListener(this);
				_basicRadioButton.addItemListener(this);
				_uploadsCheckBox.addItemListener(this);
				_downloadsCheckBox.addItemListener(this);
				_rowCountsCheckBox.addItemListener(this);
				_rowDataCheckBox.addItemListener(this);
				_optionsCheckBox.addItemListener(this);
				_hooksCheckBox.addItemListener(this);
				_highRadioButton.addItemListener(this);
				_connectionStringsCheckBox.addItemListener(this);
				_mobiLinkPasswordsCheckBox.addItemListener(this);
			}

			// React for the settings
			_enableComponents();
		}

		@Override
		protected void _enableComponents()
		{
			boolean basicSelected = _basicRadioButton.isSelected();
			_uploadsCheckBox.setEnabled(basicSelected);
			_downloadsCheckBox.setEnabled(basicSelected);
			_rowCountsCheckBox.setEnabled(basicSelected);
			_rowDataCheckBox.setEnabled(basicSelected);
			_optionsCheckBox.setEnabled(basicSelected);
			_hooksCheckBox.setEnabled(basicSelected);
		}

		@Override
		protected void _setParentWindow()
		{
			// No file name editors present
		}

		@Override
		protected void _updateSettings()
		{
			EnumSet<SAMobiLinkSettings.Verbosity> verbosities = EnumSet.noneOf(SAMobiLinkSettings.Verbosity.class);

			// Copy the settings from the UI
			{
				// MobiLink passwords
				{
					_settings.setDbmlsyncOptionValue(
						SAMobiLinkSettings.DbmlsyncOption.MOBILINK_PWD, _passwordTextField.getPasswordString());
					_settings.setDbmlsyncOptionValue(
						SAMobiLinkSettings.DbmlsyncOption.NEW_MOBILINK_PWD, _newPasswordTextField.getPasswordString());
				}

				// Verbosities
				if (_highRadioButton.isSelected())
				{
					verbosities.add(SAMobiLinkSettings.Verbosity.HIGH);
				}
				else if (_noneRadioButton.isSelected())
				{
					verbosities.add(SAMobiLinkSettings.Verbosity.NONE);
				}
				else
				{
					// Basic with no detail boxes ticked is stored as BASIC alone; otherwise only
					// the chosen details are stored, without BASIC.
					boolean uploads = _uploadsCheckBox.isSelected();
					boolean downloads = _downloadsCheckBox.isSelected();
					boolean rowCounts = _rowCountsCheckBox.isSelected();
					boolean rowData = _rowDataCheckBox.isSelected();
					boolean options = _optionsCheckBox.isSelected();
					boolean hooks = _hooksCheckBox.isSelected();
					if (!uploads && !downloads && !rowCounts && !rowData && !options && !hooks)
					{
						verbosities.add(SAMobiLinkSettings.Verbosity.BASIC);
					}
					else
					{
						if (uploads)
						{
							verbosities.add(SAMobiLinkSettings.Verbosity.UPLOAD);
						}
						if (downloads)
						{
							verbosities.add(SAMobiLinkSettings.Verbosity.DOWNLOAD);
						}
						if (rowCounts)
						{
							verbosities.add(SAMobiLinkSettings.Verbosity.ROW_CNT);
						}
						if (rowData)
						{
							verbosities.add(SAMobiLinkSettings.Verbosity.ROW_DATA);
						}
						if (options)
						{
							verbosities.add(SAMobiLinkSettings.Verbosity.OPTIONS);
						}
						if (hooks)
						{
							verbosities.add(SAMobiLinkSettings.Verbosity.HOOK);
						}
					}
				}
				// Connection string and password logging are added whatever level is chosen.
				if (_connectionStringsCheckBox.isSelected())
				{
					verbosities.add(SAMobiLinkSettings.Verbosity.CONNECT_STR);
				}
				if (_mobiLinkPasswordsCheckBox.isSelected())
				{
					verbosities.add(SAMobiLinkSettings.Verbosity.ML_PASSWORD);
				}
				_settings.setVerbosities(verbosities);
			}
		}

		@Override
		protected void _destroy()
		{
			_passwordTextField.getDocument().removeDocumentListener(this);
			_newPasswordTextField.getDocument().removeDocumentListener(this);
			_confirmNewPasswordTextField.getDocument().removeDocumentListener(this);
			_noneRadioButton.removeItemListener(this);
			_basicRadioButton.removeItemListener(this);
			_uploadsCheckBox.removeItemListener(this);
			_downloadsCheckBox.removeItemListener(this);
			_rowCountsCheckBox.removeItemListener(this);
			_rowDataCheckBox.removeItemListener(this);
			_optionsCheckBox.removeItemListener(this);
			_hooksCheckBox.removeItemListener(this);
			_highRadioButton.removeItemListener(this);
			_connectionStringsCheckBox.removeItemListener(this);
			_mobiLinkPasswordsCheckBox.removeItemListener(this);

			_advancedTextLabel = null;
			_mobiLinkPasswordsPanel = null;
			_passwordTextLabel = null;
			_passwordTextField = null;
			_newPasswordTextLabel = null;
			_newPasswordTextField = null;
			_confirmNewPasswordTextLabel = null;
			_confirmNewPasswordTextField = null;
			_verbosityPanel = null;
			_noneRadioButton = null;
			_basicRadioButton = null;
			_uploadsCheckBox = null;
			_downloadsCheckBox = null;
			_rowCountsCheckBox = null;
			_rowDataCheckBox = null;
			_optionsCheckBox = null;
			_hooksCheckBox = null;
			_highRadioButton = null;
			_connectionStringsCheckBox = null;
			_mobiLinkPasswordsCheckBox = null;
		}

		@Override
		public boolean verify()
		{
			String newPassword = _newPasswordTextField.getPasswordString();
			String confirmNewPassword = _confirmNewPasswordTextField.getPasswordString();
			
			// Check if the passwords are equal
			if (!confirmNewPassword.equals(newPassword))
			{
				Support.showError(_parent, Support.getString("ERRM_PASSWORD_CONFIRM_FAILED")); //$NON-NLS-1$
				_passwordTextField.requestFocusInWindow();
				return false;
			}
			return true;
		}

		// Document listeners
		public void changedUpdate(
			DocumentEvent event)
		{
			_fireSettingsChanged();
		}

		public void insertUpdate(
			DocumentEvent event)
		{
			_fireSettingsChanged();
		}

		public void removeUpdate(
			DocumentEvent event)
		{
			_fireSettingsChanged();
		}

		// Item listeners
		public void itemStateChanged(
			ItemEvent event)
		{
			Object source = event.getSource();
			if ((source == _noneRadioButton) || (source == _basicRadioButton) || (source == _highRadioButton))
			{
				_enableComponents();
			}
			_fireSettingsChanged();
		}
	}

	/** The miscellaneous page. */
	protected class MiscellaneousPage
		extends Page
		implements ItemListener, DocumentListener
	{
		/** Text label for instructing the user. */
		protected SybLabel _miscTextLabel;

		/** Text label for specifying authentication parameters. */
		protected SybLabel _authenticationParametersTextLabel;

		/** Text field for specifying authentication parameters. */
		protected SQLAnyTextField _authenticationParametersTextField;

		/** Text label for specifying the upload row count. */
		protected SybLabel _uploadRowCountTextLabel;

		/** Text field for specifying the upload row count. */
		protected SQLAnyIntegerTextField _uploadRowCountTextField;

		/** Text label for specifying the log rename size. */
		protected SybLabel _logRenameSizeTextLabel;

		/** Text field for specifying the log rename size. */
		protected SQLAnyIntegerTextField _logRenameSizeTextField;

		/** Combo box for specifying the units of the log rename size. */
		protected SQLAnyComboBox _logRenameSizeUnitsComboBox;

		/** Text label for specifying whether errors raised in hooks should be ignored. */
		protected SybLabel _ignoreHookErrorsTextLabel;

		/** Combo box for specifying whether errors raised in hooks should be ignored. */
		protected SQLAnyComboBox _ignoreHookErrorsComboBox;

		/** Text label for specifying whether synchronization scheduling should be ignored. */
		protected SybLabel _ignoreSchedulingTextLabel;

		/** Combo box for specifying whether synchronization scheduling should be ignored. */
		protected SQLAnyComboBox _ignoreSchedulingComboBox;

		/** Text label for specifying whether other connections should be killed. */
		protected SybLabel _killConnectionsTextLabel;

		/** Combo box for specifying whether other connections should be killed. */
		protected SQLAnyComboBox _killConnectionsComboBox;

		/** Text label describing the progress mismatch radio buttons. */
		protected SybLabel _progressMismatchTextLabel;

		/** Radio button for selecting never using the remote progress value in case of mismatch. */
		protected SybRadioButton _neverRadioButton;

		/** Radio button for selecting to use the remote progress value when it is less. */
		protected SybRadioButton _ifLessThanRadioButton;

		/** Radio button for selecting to use the remote progress value when it is greater. */
		protected SybRadioButton _ifGreaterThanRadioButton;

		/** Radio button for selecting to always use the remote progress value. */
		protected SybRadioButton _alwaysRadioButton;

		/**
		 * Initialization constructor.
		 */
		protected MiscellaneousPage()
		{
			super();

			// How to interpret user options page
			_miscTextLabel = new SybLabel(Support.getString("MLEDIT_SENC_MISC_DBMLSYNC")); //$NON-NLS-1$
			add(_miscTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_authenticationParametersTextField = new SQLAnyTextField();
			_authenticationParametersTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_AUTHENTICATION_PARAMETERS")); //$NON-NLS-1$
			_authenticationParametersTextLabel.setLabelFor(_authenticationParametersTextField);
			add(_authenticationParametersTextLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS_FIRST);
			add(_authenticationParametersTextField, 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				SQLAnyPanelConstants.INSETS_FIRST);

			_uploadRowCountTextField = new SQLAnyIntegerTextField();
			_uploadRowCountTextField.setPreferredWidthToDigits(8);
			_uploadRowCountTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_UPLOAD_ROW_COUNT")); //$NON-NLS-1$
			_uploadRowCountTextLabel.setLabelFor(_uploadRowCountTextField);
			add(_uploadRowCountTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS_FIRST);
			add(_uploadRowCountTextField, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS_FIRST);

			_logRenameSizeTextField = new SQLAnyIntegerTextField();
			_logRenameSizeTextField.setPreferredWidthToDigits(8);
			_logRenameSizeTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_LOG_RENAME_SIZE")); //$NON-NLS-1$
			_logRenameSizeTextLabel.setLabelFor(_logRenameSizeTextField);
			_logRenameSizeUnitsComboBox = new SQLAnyComboBox();
			add(_logRenameSizeTextLabel, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS_FIRST);
			add(_logRenameSizeTextField, 1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS_FIRST);
			add(_logRenameSizeUnitsComboBox, 2, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS_FIRST);

			_ignoreHookErrorsComboBox = new SQLAnyComboBox();
			_ignoreHookErrorsTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_IGNORE_HOOK_ERRORS")); //$NON-NLS-1$
			_ignoreHookErrorsTextLabel.setLabelFor(_ignoreHookErrorsComboBox);
			_ignoreSchedulingComboBox = new SQLAnyComboBox();
			_ignoreSchedulingTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_IGNORE_SCHEDULING")); //$NON-NLS-1$
			_ignoreSchedulingTextLabel.setLabelFor(_ignoreSchedulingComboBox);
			_killConnectionsComboBox = new SQLAnyComboBox();
			_killConnectionsTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_KILL_CONNECTIONS")); //$NON-NLS-1$
			_killConnectionsTextLabel.setLabelFor(_killConnectionsComboBox);
			add(_ignoreHookErrorsTextLabel, 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS_FIRST);
			add(_ignoreHookErrorsComboBox, 1, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS_FIRST);
			add(_ignoreSchedulingTextLabel, 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS_FIRST);
			add(_ignoreSchedulingComboBox, 1, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS_FIRST);
			add(_killConnectionsTextLabel, 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS);
			add(_killConnectionsComboBox, 1, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS);

			add(new JSeparator(), 0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				SQLAnyPanelConstants.INSETS);

			// Use remote progress
			{
				_progressMismatchTextLabel = new SybLabel(Support.getString("MLEDIT_LABC_PROGRESS_MISMATCH")); //$NON-NLS-1$
				_neverRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_NEVER")); //$NON-NLS-1$
				_ifLessThanRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_IF_LESS")); //$NON-NLS-1$
				_ifGreaterThanRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_IF_GREATER")); //$NON-NLS-1$
				_alwaysRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_ALWAYS")); //$NON-NLS-1$
				SQLAnyButtonGroup.createButtonGroup(
					new AbstractButton[] { _neverRadioButton, _ifLessThanRadioButton, _ifGreaterThanRadioButton, _alwaysRadioButton });

				add(_progressMismatchTextLabel, 0, 8, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
				add(_neverRadioButton, 0, 9, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_MIDDLE);
				add(_ifLessThanRadioButton, 0, 10, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_MIDDLE);
				add(_ifGreaterThanRadioButton, 0, 11, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_MIDDLE);
				add(_alwaysRadioButton, 0, 12, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_MIDDLE);
			}

			// Create glue to keep the components at the top
			add(Box.createGlue(), 0, 13, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

			_init();
		}

		@Override
		protected void _init()
		{
			OutputParm outputParm = new OutputParm();

			// Add all log rename size units
			for (SAMobiLinkSettings.LogRenameSizeUnits logRenameSizeUnit : SAMobiLinkSettings.LogRenameSizeUnits.values())
			{
				_logRenameSizeUnitsComboBox.addItem(new SQLAnyTextUserData(logRenameSizeUnit.getLocalizedName(), logRenameSizeUnit));
			}
			_ignoreHookErrorsComboBox.setModel(new DefaultComboBoxModel<String>(STRS_TRISTATE_COMBOBOX_BOOLEAN_VALUES));
			_ignoreSchedulingComboBox.setModel(new DefaultComboBoxModel<String>(STRS_TRISTATE_COMBOBOX_BOOLEAN_VALUES));
			_killConnectionsComboBox.setModel(new DefaultComboBoxModel<String>(STRS_TRISTATE_COMBOBOX_BOOLEAN_VALUES));

			// Update UI states to reflect values in the settings
			{
				// Authentication parameters
				_authenticationParametersTextField.setText(_settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.AUTH_PARMS));

				// Upload row count
				_uploadRowCountTextField.setText(_settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.UPLOAD_ROW_COUNT));

				// Log rename size
				Integer logRenameSize;
				// outputParm receives the units for the returned size. With no size stored, the
				// field and combo box keep their defaults.
				if ((logRenameSize = _settings.getLogRenameSize(outputParm)) != null)
				{
					_logRenameSizeTextField.setValue(logRenameSize);
					_logRenameSizeUnitsComboBox.setSelectedUserData(outputParm.value);
				}

				// Ignore hook errors
				_ignoreHookErrorsComboBox.setSelectedItem(Objects.requireNonNullElse(_settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.IGNORE_HOOK_ERRORS), " "));

				// Ignore scheduling
				_ignoreSchedulingComboBox.setSelectedItem(Objects.requireNonNullElse(_settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.IGNORE_SCHEDULING), " "));

				// Kill connections
				_killConnectionsComboBox.setSelectedItem(Objects.requireNonNullElse(_settings.getDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.KILL_CONNECTIONS), " "));

				// Use remote progress
				switch (_settings.getUseRemoteProgress())
				{
					case NEVER:
					{
						_neverRadioButton.setSelected(true);
					}
						break;
					case IF_LESS:
					{
						_ifLessThanRadioButton.setSelected(true);
					}
						break;
					case IF_GREATER:
					{
						_ifGreaterThanRadioButton.setSelected(true);
					}
						break;
					case ALWAYS:
					{
						_alwaysRadioButton.setSelected(true);
					}
						break;
					default:
						throw new AssertionError("Unexpected use remote progress setting: " + _settings.getUseRemoteProgress());
				}
			}

			// Register listeners
			{
				_authenticationParametersTextField.getDocument().addDocumentListener(this);
				_uploadRowCountTextField.getDocument().addDocumentListener(this);
				_logRenameSizeTextField.getDocument().addDocumentListener(this);
				_logRenameSizeUnitsComboBox.addItemListener(this);
				_ignoreHookErrorsComboBox.addItemListener(this);
				_ignoreSchedulingComboBox.addItemListener(this);
				_killConnectionsComboBox.addItemListener(this);
				_neverRadioButton.addItemListener(this);
				_ifLessThanRadioButton.addItemListener(this);
				_ifGreaterThanRadioButton.addItemListener(this);
				_alwaysRadioButton.addItemListener(this);
			}

			// React for the settings
			_enableComponents();
		}

		@Override
		protected void _enableComponents()
		{
			// No dependencies between the components
		}

		@Override
		protected void _setParentWindow()
		{
			// No file name editors present
		}

		@Override
		protected void _updateSettings()
		{
			// Copy the settings from the UI
			{
				_settings.setDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.AUTH_PARMS, _authenticationParametersTextField.getText().trim());
				_settings.setDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.UPLOAD_ROW_COUNT, _uploadRowCountTextField.getText().trim());
				_settings.setLogRenameSize(_logRenameSizeTextField.getValue(), (SAMobiLinkSettings.LogRenameSizeUnits) _logRenameSizeUnitsComboBox.getSelectedUserData());
				_settings.setDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.IGNORE_HOOK_ERRORS, _ignoreHookErrorsComboBox.getSelectedString().trim());
				_settings.setDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.IGNORE_SCHEDULING, _ignoreSchedulingComboBox.getSelectedString().trim());
				_settings.setDbmlsyncOptionValue(SAMobiLinkSettings.DbmlsyncOption.KILL_CONNECTIONS, _killConnectionsComboBox.getSelectedString().trim());
				
				SAMobiLinkSettings.UseRemoteProgress useRemoteProgress;
				// Checked from ALWAYS down; with no radio button selected the value falls back to
				// NEVER.
				if (_alwaysRadioButton.isSelected())
				{
					useRemoteProgress = SAMobiLinkSettings.UseRemoteProgress.ALWAYS;
				}
				else if (_ifGreaterThanRadioButton.isSelected())
				{
					useRemoteProgress = SAMobiLinkSettings.UseRemoteProgress.IF_GREATER;
				}
				else if (_ifLessThanRadioButton.isSelected())
				{
					useRemoteProgress = SAMobiLinkSettings.UseRemoteProgress.IF_LESS;
				}
				else
				{
					useRemoteProgress = SAMobiLinkSettings.UseRemoteProgress.NEVER;
				}
				_settings.setUseRemoteProgress(useRemoteProgress);
			}
		}

		@Override
		protected void _destroy()
		{
			_authenticationParametersTextField.getDocument().removeDocumentListener(this);
			_uploadRowCountTextField.getDocument().removeDocumentListener(this);
			_logRenameSizeTextField.getDocument().removeDocumentListener(this);
			_logRenameSizeUnitsComboBox.removeItemListener(this);
			_ignoreHookErrorsComboBox.removeItemListener(this);
			_ignoreSchedulingComboBox.removeItemListener(this);
			_killConnectionsComboBox.removeItemListener(this);
			_neverRadioButton.removeItemListener(this);
			_ifLessThanRadioButton.removeItemListener(this);
			_ifGreaterThanRadioButton.removeItemListener(this);
			_alwaysRadioButton.removeItemListener(this);

			_miscTextLabel = null;
			_authenticationParametersTextLabel = null;
			_authenticationParametersTextField = null;
			_uploadRowCountTextLabel = null;
			_uploadRowCountTextField = null;
			_logRenameSizeTextLabel = null;
			_logRenameSizeTextField = null;
			_logRenameSizeUnitsComboBox = null;
			_ignoreHookErrorsTextLabel = null;
			_ignoreHookErrorsComboBox = null;
			_ignoreSchedulingTextLabel = null;
			_ignoreSchedulingComboBox = null;
			_killConnectionsTextLabel = null;
			_killConnectionsComboBox = null;
			_progressMismatchTextLabel = null;
			_neverRadioButton = null;
			_ifLessThanRadioButton = null;
			_ifGreaterThanRadioButton = null;
			_alwaysRadioButton = null;
		}

		@Override
		public boolean verify()
		{
			// No settings on this page need verifying
			return true;
		}

		// Document listeners
		public void changedUpdate(
			DocumentEvent event)
		{
			_fireSettingsChanged();
		}

		public void insertUpdate(
			DocumentEvent event)
		{
			_fireSettingsChanged();
		}

		public void removeUpdate(
			DocumentEvent event)
		{
			_fireSettingsChanged();
		}

		// Item listeners
		public void itemStateChanged(
			ItemEvent event)
		{
			_fireSettingsChanged();
		}
	}

	/** The connection page. */
	protected class ConnectionPage
		extends Page
		implements ItemListener, DocumentListener
	{
		/** Text label for instructing the user. */
		protected SybLabel _connectionTextLabel;

		/** Text label for describing the connection protocol radio buttons. */
		protected SybLabel _protocolTextLabel;

		/** Radio button for selecting a TCP/IP connection. */
		protected SybRadioButton _tcpipRadioButton;

		/** Radio button for selecting a TLS connection. */
		protected SybRadioButton _tlsRadioButton;

		/** Radio button for selecting an HTTP connection. */
		protected SybRadioButton _httpRadioButton;

		/** Radio button for selecting an HTTPS connection. */
		protected SybRadioButton _httpsRadioButton;

		/** Radio button for selecting an HTTPS FIPS connection. */
		protected SybRadioButton _httpsFipsRadioButton;

		/** Check box for specifying usage of ActiveSync. */
		protected SybCheckBox _activeSyncCheckBox;

		/** Text label for specifying the host. */
		protected SybLabel _hostTextLabel;

		/** Text field for specifying the host. */
		protected SQLAnyTextField _hostTextField;

		/** Text label for specifying the port. */
		protected SybLabel _portTextLabel;

		/** Text field for specifying the port. */
		protected SQLAnyIntegerTextField _portTextField;

		/** Text label for specifying the proxy host. */
		protected SybLabel _proxyHostTextLabel;

		/** Text field for specifying the proxy host. */
		protected SQLAnyTextField _proxyHostTextField;

		/** Text label for specifying the proxy port. */
		protected SybLabel _proxyPortTextLabel;

		/** Text field for specifying the proxy port. */
		protected SQLAnyIntegerTextField _proxyPortTextField;

		/** Text label for specifying the URL suffix. */
		protected SybLabel _urlSuffixTextLabel;

		/** Text field for specifying the URL suffix. */
		protected SQLAnyTextField _urlSuffixTextField;

		/** Text label for specifying the HTTP version. */
		protected SybLabel _httpVersionTextLabel;

		/** Combo box for specifying the HTTP version. */
		protected SQLAnyComboBox _httpVersionComboBox;

		/** Panel to group automatic connection settings. */
		protected SQLAnyGroupBoxGridBagPanel _automaticConnectionPanel;

		/** Text label for specifying the network name. */
		protected SybLabel _networkNameTextLabel;

		/** Text field for specifying the network name. */
		protected SQLAnyTextField _networkNameTextField;

		/** Text label for specifying whether the network connection should be left open. */
		protected SybLabel _leaveOpenTextLabel;

		/** Combo box for specifying whether the network connection should be left open. */
		protected SQLAnyComboBox _leaveOpenComboBox;

		/** Panel to group security settings. */
		protected SQLAnyGroupBoxGridBagPanel _securityPanel;

		/** Label that describes the ciphers in a non-legacy database. */
		protected SybLabel _cipherTextLabel;

		/** Check box for specifying whether to enable Certicom security in a legacy database. */
		protected SybCheckBox _enableSecurityCheckBox;

		/** Radio button for selecting elliptic curves as the cipher. */
		protected SybRadioButton _ellipticCurvesRadioButton;

		/** Radio button for selecting RSA as the cipher. */
		protected SybRadioButton _rsaRadioButton;

		/** Check box for specifying whether FIPS should be used with RSA. */
		protected SybCheckBox _fipsCheckBox;

		/** Text label for specifying the certificate company. */
		protected SybLabel _certificateCompanyTextLabel;

		/** Text field for specifying the certificate company. */
		protected SQLAnyTextField _certificateCompanyTextField;

		/** Text label for specifying the certificate unit. */
		protected SybLabel _certificateUnitTextLabel;

		/** Text field for specifying the certificate unit. */
		protected SQLAnyTextField _certificateUnitTextField;

		/** Text label for specifying the certificate name. */
		protected SybLabel _certificateNameTextLabel;

		/** Text field for specifying the certificate name. */
		protected SQLAnyTextField _certificateNameTextField;

		/** Text label for specifying the trusted certificates. */
		protected SybLabel _trustedCertificatesTextLabel;

		/** Text field for specifying the trusted certificates. */
		protected SQLAnyTextField _trustedCertificatesTextField;

		/** Text label for the advanced connection parameters. */
		protected SybLabel _advancedParmsTextLabel;

		/** Text field for advanced connection parameters. */
		protected SQLAnyTextField _advancedParmsTextField;

		/**
		 * Initialization constructor.
		 */
		protected ConnectionPage()
		{
			super();

			// How to interpret user connection page
			_connectionTextLabel = new SybLabel(_type._connectionPageLabel);
			add(_connectionTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			// Protocol
			{
				_protocolTextLabel = new SybLabel(Support.getString("LABC_PROTOCOL")); //$NON-NLS-1$
				add(_protocolTextLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

				SQLAnyGridBagPanel radioGroupPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
				_tcpipRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_TCPIP")); //$NON-NLS-1$
				_tlsRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_TLS")); //$NON-NLS-1$
				_httpRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_HTTP")); //$NON-NLS-1$
				_httpsRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_HTTPS")); //$NON-NLS-1$
				radioGroupPanel.add(_tcpipRadioButton, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
				radioGroupPanel.add(_tlsRadioButton, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
				radioGroupPanel.add(_httpRadioButton, 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
				radioGroupPanel.add(_httpsRadioButton, 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
				// Legacy-only controls (HTTPS FIPS, ActiveSync) are created only here and stay
				// null otherwise; every later use has to be guarded by _isLegacy.
				if (_isLegacy)
				{
					_httpsFipsRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_HTTPS_FIPS")); //$NON-NLS-1$
					
					_activeSyncCheckBox = new SybCheckBox(Support.getString("MLEDIT_CHKB_ACTIVESYNC")); //$NON-NLS-1$

					radioGroupPanel.add(_httpsFipsRadioButton, 4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS);

					radioGroupPanel.add(_activeSyncCheckBox, 5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS);
				}
				if (_isLegacy)
				{
					SQLAnyButtonGroup.createButtonGroup(new AbstractButton[] { _tcpipRadioButton, _tlsRadioButton, _httpRadioButton,
						_httpsRadioButton, _httpsFipsRadioButton });
				}
				else
				{
					SQLAnyButtonGroup.createButtonGroup(new AbstractButton[] { _tcpipRadioButton, _tlsRadioButton, _httpRadioButton,
						_httpsRadioButton });
				}
				// Glue takes up any remaining horizontal space
				radioGroupPanel.add(Box.createGlue(), 4, 0, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_NONE);
				add(radioGroupPanel, 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_NONE);
			}

			// Host
			{
				_hostTextField = new SQLAnyTextField();
				_hostTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_HOST")); //$NON-NLS-1$
				_hostTextLabel.setLabelFor(_hostTextField);
				add(_hostTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
				add(_hostTextField, 1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			}

			// Port
			{
				_portTextField = new SQLAnyIntegerTextField();
				_portTextField.setPreferredWidthToDigits(6);
				_portTextField.setHorizontalAlignment(SwingConstants.LEFT);
				_portTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_PORT")); //$NON-NLS-1$
				_portTextLabel.setLabelFor(_portTextField);
				add(_portTextLabel, 2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
				add(_portTextField, 3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			}

			// Proxy host
			{
				_proxyHostTextField = new SQLAnyTextField();
				_proxyHostTextField.setPreferredWidth(150);
				_proxyHostTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_PROXY_HOST")); //$NON-NLS-1$
				_proxyHostTextLabel.setLabelFor(_proxyHostTextField);
				add(_proxyHostTextLabel, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
				add(_proxyHostTextField, 1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			}

			// Proxy port
			{
				_proxyPortTextField = new SQLAnyIntegerTextField();
				_proxyPortTextField.setPreferredWidthToDigits(6);
				_proxyPortTextField.setHorizontalAlignment(SwingConstants.LEFT);
				_proxyPortTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_PROXY_PORT")); //$NON-NLS-1$
				_proxyPortTextLabel.setLabelFor(_proxyPortTextField);
				add(_proxyPortTextLabel, 2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
				add(_proxyPortTextField, 3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			}

			// URL suffix
			{
				_urlSuffixTextField = new SQLAnyTextField();
				_urlSuffixTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_URL_SUFFIX")); //$NON-NLS-1$
				_urlSuffixTextLabel.setLabelFor(_urlSuffixTextField);
				add(_urlSuffixTextLabel, 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
				add(_urlSuffixTextField, 1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			}

			// HTTP version
			{
				_httpVersionComboBox = new SQLAnyComboBox();
				_httpVersionTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_HTTP_VERSION")); //$NON-NLS-1$
				_httpVersionTextLabel.setLabelFor(_httpVersionComboBox);
				add(_httpVersionTextLabel, 2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
				add(_httpVersionComboBox, 3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			}

			// Automatic connection
			{
				_automaticConnectionPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("MLEDIT_TPNL_AUTOMATIC_CONNECTION")); //$NON-NLS-1$

				// Network name
				{
					_networkNameTextField = new SQLAnyTextField();
					_networkNameTextField.setPreferredWidth(100);
					_networkNameTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_NETWORK_NAME")); //$NON-NLS-1$
					_networkNameTextLabel.setLabelFor(_networkNameTextField);
					_automaticConnectionPanel.add(_networkNameTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
					_automaticConnectionPanel.add(_networkNameTextField, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
				}

				// Leave open
				{
					_leaveOpenComboBox = new SQLAnyComboBox();
					_leaveOpenTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_LEAVE_OPEN")); //$NON-NLS-1$
					_leaveOpenTextLabel.setLabelFor(_leaveOpenComboBox);
					_automaticConnectionPanel.add(_leaveOpenTextLabel, 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
					_automaticConnectionPanel.add(
						_leaveOpenComboBox,
						3,
						0,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS);
				}

				add(_automaticConnectionPanel, 0, 5, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			}

			// Security; legacy databases have an enabling check box, others a cipher label
			{
				_securityPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("MLEDIT_TPNL_SECURITY")); //$NON-NLS-1$
				if (_isLegacy)
				{
					_enableSecurityCheckBox = new SybCheckBox(Support.getString("MLEDIT_CHKC_ENABLE_CERTICOM_SECURITY")); //$NON-NLS-1$
					_securityPanel.add(_enableSecurityCheckBox, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_LAST);
				}
				else
				{
					_cipherTextLabel = new SybLabel(Support.getString("MLEDIT_LABC_CIPHER")); //$NON-NLS-1$
					_securityPanel.add(_cipherTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_LAST);
				}

				{
					SQLAnyGridBagPanel radioGroupPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
					_ellipticCurvesRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_ELLIPTIC_CURVES")); //$NON-NLS-1$
					_rsaRadioButton = new SybRadioButton(Support.getString("MLEDIT_RADB_RSA")); //$NON-NLS-1$
					SQLAnyButtonGroup.createButtonGroup(new AbstractButton[] { _ellipticCurvesRadioButton, _rsaRadioButton });
					_fipsCheckBox = new SybCheckBox(Support.getString("MLEDIT_CHKB_FIPS")); //$NON-NLS-1$
					radioGroupPanel.add(_ellipticCurvesRadioButton, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_LAST);
					radioGroupPanel.add(_rsaRadioButton, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_LAST);
					radioGroupPanel.add(_fipsCheckBox, 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_LAST);
					// Glue takes up any remaining horizontal space
					radioGroupPanel.add(Box.createGlue(), 2, 0, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						SQLAnyPanelConstants.INSETS_NONE);
					_securityPanel.add(radioGroupPanel, 1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						SQLAnyPanelConstants.INSETS_NONE);
				}

				{
					SQLAnyGridBagPanel parmsPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
					_certificateCompanyTextField = new SQLAnyTextField();
					_certificateCompanyTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_CERTIFICATE_COMPANY")); //$NON-NLS-1$
					_certificateCompanyTextLabel.setLabelFor(_certificateCompanyTextField);
					parmsPanel.add(_certificateCompanyTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_LAST);
					parmsPanel.add(_certificateCompanyTextField, 1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
					_certificateUnitTextField = new SQLAnyTextField();
					_certificateUnitTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_CERTIFICATE_UNIT")); //$NON-NLS-1$
					_certificateUnitTextLabel.setLabelFor(_certificateUnitTextField);
					parmsPanel.add(_certificateUnitTextLabel, 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS_LAST);
					parmsPanel.add(_certificateUnitTextField, 3, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
					_certificateNameTextField = new SQLAnyTextField();
					_certificateNameTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_CERTIFICATE_NAME")); //$NON-NLS-1$
					_certificateNameTextLabel.setLabelFor(_certificateNameTextField);
					parmsPanel.add(_certificateNameTextLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS);
					parmsPanel.add(_certificateNameTextField, 1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						SQLAnyPanelConstants.INSETS);
					_trustedCertificatesTextField = new SQLAnyTextField();
					_trustedCertificatesTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_TRUSTED_CERTIFICATES")); //$NON-NLS-1$
					_trustedCertificatesTextLabel.setLabelFor(_trustedCertificatesTextField);
					parmsPanel.add(_trustedCertificatesTextLabel, 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						SQLAnyPanelConstants.INSETS);
					parmsPanel.add(_trustedCertificatesTextField, 3, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
					// Force minimum widths for the text field columns
					parmsPanel.add(Box.createRigidArea(new Dimension(100, 1)), 1, 0, 1, 1, 0.0,
						0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);
					parmsPanel.add(Box.createRigidArea(new Dimension(100, 1)), 3, 0, 1, 1, 0.0,
						0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);
					// In legacy mode the parameters are indented under the enabling check box.
					_securityPanel.add(parmsPanel, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						_isLegacy ? SQLAnyPanelConstants.INSETS_INDENT_NONE : SQLAnyPanelConstants.INSETS_NONE);
				}

				add(_securityPanel, 0, 6, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			}

			// Advanced parameters
			{
				_advancedParmsTextField = new SQLAnyTextField();
				_advancedParmsTextField.setPreferredWidth(500);
				_advancedParmsTextLabel = new SybLabel(Support.getString("MLEDIT_LBCM_ADVANCED")); //$NON-NLS-1$
				_advancedParmsTextLabel.setLabelFor(_advancedParmsTextField);
				add(_advancedParmsTextLabel, 0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
				add(_advancedParmsTextField, 0, 8, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			}

			// Create glue to keep the components at the top
			add(Box.createGlue(), 0, 9, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

			_init();
		}

		@Override
		protected void _init()
		{
			SAMobiLinkSettings.ConnectionType connectionType = _settings.getConnectionType();
			SAMobiLinkSettings.Cipher cipher = _settings.getCipher();

			// Populate constructs of interest
			{
				_leaveOpenComboBox.setModel(new DefaultComboBoxModel<String>(STRS_TRISTATE_COMBOBOX_INT_VALUES));
				_httpVersionComboBox.setModel(new DefaultComboBoxModel<String>(STRS_VERSION_COMBOBOX_VALUES));
			}

			// Update UI states to reflect values in the settings
			{
				// Protocol
				switch (connectionType)
				{
					case TCPIP:
					{
						_tcpipRadioButton.setSelected(true);
					}
						break;
					case TLS:
					{
						// TLS is built as a radio button in both modes, but it is disabled for
						// legacy databases.
						assert (!_isLegacy) : "Connection type " + connectionType + " not supported in legacy database"; //$NON-NLS-1$ //$NON-NLS-2$
						_tlsRadioButton.setSelected(true);
					}
						break;
					case HTTP:
					{
						_httpRadioButton.setSelected(true);
					}
						break;
					case HTTPS:
					{
						_httpsRadioButton.setSelected(true);
					}
						break;
					case HTTPS_FIPS:
					{
						// Non-legacy databases never create _httpsFipsRadioButton, so this
						// connection type reaching here would fail on a null button.
						assert (_isLegacy) : "Connection type " + connectionType + " not supported in non-legacy database"; //$NON-NLS-1$ //$NON-NLS-2$
						_httpsFipsRadioButton.setSelected(true);
					}
						break;
					default:
						throw new AssertionError("Unexpected connection type: " + connectionType);
				}
				// _activeSyncCheckBox exists only for legacy databases.
				if (_settings.isActiveSync())
				{
					assert (_isLegacy) : "ActiveSync not supported in non-legacy database"; //$NON-NLS-1$
					_activeSyncCheckBox.setSelected(true);
				}

				// Host
				_hostTextField.setText(_settings.getConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.HOST));

				// Port
				_portTextField.setText(_settings.getConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.PORT));

				// Proxy host
				_proxyHostTextField.setText(_settings.getConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.PROXY_HOST));

				// Proxy port
				_proxyPortTextField.setText(_settings.getConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.PROXY_PORT));

				// URL suffix
				_urlSuffixTextField.setText(_settings.getConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.URL_SUFFIX));

				// HTTP version
				_httpVersionComboBox.setSelectedItem(Objects.requireNonNullElse(_settings.getConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.VERSION), " "));

				// Network name
				_networkNameTextField.setText(_settings.getConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.NETWORK_NAME));

				// Leave open
				_leaveOpenComboBox.setSelectedItem(Objects.requireNonNullElse(_settings.getConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.NETWORK_LEAVE_OPEN), " "));

				// Security parameters
				if (_isLegacy)
				{
					// A legacy HTTPS or HTTPS FIPS connection implies RSA security whatever cipher
					// is stored, so the cipher is not consulted for them.
					if (connectionType == SAMobiLinkSettings.ConnectionType.HTTPS)
					{
						_enableSecurityCheckBox.setSelected(true);
						_rsaRadioButton.setSelected(true);
					}
					else if (connectionType == SAMobiLinkSettings.ConnectionType.HTTPS_FIPS)
					{
						_enableSecurityCheckBox.setSelected(true);
						_rsaRadioButton.setSelected(true);
						_fipsCheckBox.setSelected(true);
					}
					else if (cipher == null)
					{
						// Nothing to do
					}
					else
					{
						switch (cipher)
						{
							case ECC:
							{
								_enableSecurityCheckBox.setSelected(true);
								_ellipticCurvesRadioButton.setSelected(true);
							}
								break;
							case RSA:
							{
								_enableSecurityCheckBox.setSelected(true);
								_rsaRadioButton.setSelected(true);
							}
								break;
							case RSA_FIPS:
							{
								_enableSecurityCheckBox.setSelected(true);
								_rsaRadioButton.setSelected(true);
								_fipsCheckBox.setSelected(true);
							}
								break;
							default:
								throw new AssertionError("Unexpected cipher: " + cipher);
						}
					}
				}
				else
				{
					// A non-legacy database shows a cipher only for TLS and HTTPS; for other
					// protocols any stored cipher is left off the screen.
					if ((connectionType != SAMobiLinkSettings.ConnectionType.TLS) && (connectionType != SAMobiLinkSettings.ConnectionType.HTTPS))
					{
						// Nothing to do
					}
					else if (cipher == null)
					{
						// Nothing to do
					}
					else
					{
						switch (cipher)
						{
							case ECC:
							{
								_ellipticCurvesRadioButton.setSelected(true);
							}
								break;
							case RSA:
							{
								_rsaRadioButton.setSelected(true);
							}
								break;
							case RSA_FIPS:
							{
								_rsaRadioButton.setSelected(true);
								_fipsCheckBox.setSelected(true);
							}
								break;
							default:
								throw new AssertionError("Unexpected cipher: " + cipher);
						}
					}
				}
				_certificateCompanyTextField.setText(_settings.getConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.CERTIFICATE_COMPANY));
				_certificateUnitTextField.setText(_settings.getConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.CERTIFICATE_UNIT));
				_certificateNameTextField.setText(_settings.getConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.CERTIFICATE_NAME));
				_trustedCertificatesTextField.setText(_settings.getConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.TRUSTED_CERTIFICATES));

				// Advanced parameters
				_advancedParmsTextField.setText(_settings.getUnrecognizedConnectionParameters());
			}

			// Register listeners
			{
				_tcpipRadioButton.addItemListener(this);
				_tlsRadioButton.addItemListener(this);
				_httpRadioButton.addItemListener(this);
				_httpsRadioButton.addItemListener(this);
				// Legacy-only components are null otherwise, so registration is guarded. _destroy
				// removes listeners under the same guard.
				if (_isLegacy)
				{
					_httpsFipsRadioButton.addItemListener(this);
					_activeSyncCheckBox.addItemListener(this);
				}
				_hostTextField.getDocument().addDocumentListener(this);
				_portTextField.getDocument().addDocumentListener(this);
				_proxyHostTextField.getDocument().addDocumentListener(this);
				_proxyPortTextField.getDocument().addDocumentListener(this);
				_urlSuffixTextField.getDocument().addDocumentListener(this);
				_httpVersionComboBox.addItemListener(this);
				_networkNameTextField.getDocument().addDocumentListener(this);
				_leaveOpenComboBox.addItemListener(this);
				if (_isLegacy)
				{
					_enableSecurityCheckBox.addItemListener(this);
				}
				_ellipticCurvesRadioButton.addItemListener(this);
				_rsaRadioButton.addItemListener(this);
				_fipsCheckBox.addItemListener(this);
				_certificateCompanyTextField.getDocument().addDocumentListener(this);
				_certificateNameTextField.getDocument().addDocumentListener(this);
				_certificateUnitTextField.getDocument().addDocumentListener(this);
				_trustedCertificatesTextField.getDocument().addDocumentListener(this);
				_advancedParmsTextField.getDocument().addDocumentListener(this);
			}

			// React for the settings
			_enableComponents();
		}

		@Override
		protected void _enableComponents()
		{
			boolean protocolTCPIP = _tcpipRadioButton.isSelected();
			boolean protocolTLS = _tlsRadioButton.isSelected();
			boolean protocolHTTP = _httpRadioButton.isSelected();
			boolean protocolHTTPS = _httpsRadioButton.isSelected();
			// Legacy databases turn security on with an explicit check box; others imply it from
			// the TLS or HTTPS protocol.
			boolean securityEnabled = _isLegacy ? _enableSecurityCheckBox.isSelected() : (protocolTLS || protocolHTTPS);

			{
				// TLS is not offered for legacy databases, and the assert in _init expects a
				// legacy database never to hold it.
				_tlsRadioButton.setEnabled(!_isLegacy);
				if (_isLegacy)
				{
					// _httpsFipsRadioButton exists only in legacy databases, so it may be touched
					// only inside this branch.
					_httpsFipsRadioButton.setEnabled(_isMobiLinkHttpsFipsSupported);
				}
			}

			{
				// Proxy, URL suffix and HTTP version apply only to the HTTP-based protocols.
				_proxyHostTextLabel.setEnabled(!protocolTCPIP && !protocolTLS);
				_proxyHostTextField.setEnabled(!protocolTCPIP && !protocolTLS);
				_proxyPortTextLabel.setEnabled(!protocolTCPIP && !protocolTLS);
				_proxyPortTextField.setEnabled(!protocolTCPIP && !protocolTLS);
				_urlSuffixTextLabel.setEnabled(!protocolTCPIP && !protocolTLS);
				_urlSuffixTextField.setEnabled(!protocolTCPIP && !protocolTLS);
				_httpVersionTextLabel.setEnabled(!protocolTCPIP && !protocolTLS);
				_httpVersionComboBox.setEnabled(!protocolTCPIP && !protocolTLS);
			}

			// Security. Affects credentials as well.
			if (_isLegacy)
			{
				// In a legacy database, encryption is available over TCP/IP, or over HTTP when the
				// server supports HTTP with encryption.
				_enableSecurityCheckBox.setEnabled(protocolTCPIP || (protocolHTTP && _isMobiLinkHttpWithEncryptionSupported));
				_ellipticCurvesRadioButton.setEnabled(securityEnabled && (protocolTCPIP || (protocolHTTP && _isMobiLinkHttpWithEncryptionSupported)));
				_rsaRadioButton.setEnabled(securityEnabled && (protocolTCPIP || (protocolHTTP && _isMobiLinkHttpWithEncryptionSupported)));
				// In a legacy database, FIPS further requires server support, TCP/IP and RSA.
				_fipsCheckBox.setEnabled(securityEnabled && _isMobiLinkRsaFipsSecuritySupported && protocolTCPIP && _rsaRadioButton.isSelected());
			}
			else
			{
				{
					_cipherTextLabel.setEnabled(securityEnabled);
					_ellipticCurvesRadioButton.setEnabled(securityEnabled);
					_rsaRadioButton.setEnabled(securityEnabled);
					_fipsCheckBox.setEnabled(securityEnabled && _rsaRadioButton.isSelected());
				}
			}
			_certificateCompanyTextLabel.setEnabled(securityEnabled);
			_certificateCompanyTextField.setEnabled(securityEnabled);
			_certificateUnitTextLabel.setEnabled(securityEnabled);
			_certificateUnitTextField.setEnabled(securityEnabled);
			_certificateNameTextLabel.setEnabled(securityEnabled);
			_certificateNameTextField.setEnabled(securityEnabled);
			_trustedCertificatesTextLabel.setEnabled(securityEnabled);
			_trustedCertificatesTextField.setEnabled(securityEnabled);
		}

		@Override
		protected void _setParentWindow()
		{
			// No file name editors present
		}

		@Override
		protected void _updateSettings()
		{
			boolean protocolTCPIP = _tcpipRadioButton.isSelected();
			boolean protocolTLS = _tlsRadioButton.isSelected();
			boolean protocolHTTP = _httpRadioButton.isSelected();
			boolean protocolHTTPS = _httpsRadioButton.isSelected();
			// The HTTPS FIPS radio button and ActiveSync check box exist only for legacy
			// databases, so they are read only then; otherwise both count as not selected.
			boolean protocolHTTPSFIPS = _isLegacy ? _httpsFipsRadioButton.isSelected() : false;
			boolean activeSync = _isLegacy ? _activeSyncCheckBox.isSelected() : false;

			// Copy the settings from the UI
			{
				// Protocol
				if (protocolTCPIP)
				{
					_settings.setConnectionType(SAMobiLinkSettings.ConnectionType.TCPIP, activeSync);
				}
				else if (protocolTLS)
				{
					_settings.setConnectionType(SAMobiLinkSettings.ConnectionType.TLS, activeSync);
				}
				else if (protocolHTTP)
				{
					_settings.setConnectionType(SAMobiLinkSettings.ConnectionType.HTTP, activeSync);
				}
				else if (protocolHTTPS)
				{
					_settings.setConnectionType(SAMobiLinkSettings.ConnectionType.HTTPS, activeSync);
				}
				else if (protocolHTTPSFIPS)
				{
					_settings.setConnectionType(SAMobiLinkSettings.ConnectionType.HTTPS_FIPS, activeSync);
				}

				// Host
				_settings.setConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.HOST, _hostTextField.getText().trim());

				// Port
				_settings.setConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.PORT, _portTextField.getText().trim());

				// Proxy parameters
				if (protocolTCPIP || protocolTLS)
				{
					_settings.setConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.PROXY_HOST, null);
					_settings.setConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.PROXY_PORT, null);
					_settings.setConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.URL_SUFFIX, null);
					_settings.setConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.VERSION, null);
				}
				else
				{
					_settings.setConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.PROXY_HOST, _proxyHostTextField.getText().trim());
					_settings.setConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.PROXY_PORT, _proxyPortTextField.getText().trim());
					_settings.setConnectionParameterValue(
						SAMobiLinkSettings.ConnectionParm.URL_SUFFIX,
						_urlSuffixTextField.getText().trim());
					_settings.setConnectionParameterValue(
						SAMobiLinkSettings.ConnectionParm.VERSION,
						_httpVersionComboBox.getSelectedString().trim());
				}

				// Automatic connection
				{
					_settings.setConnectionParameterValue(
						SAMobiLinkSettings.ConnectionParm.NETWORK_NAME,
						_networkNameTextField.getText().trim());
					_settings.setConnectionParameterValue(
						SAMobiLinkSettings.ConnectionParm.NETWORK_LEAVE_OPEN,
						_leaveOpenComboBox.getSelectedString().trim());
				}

				// Security parameters
				if ((_isLegacy && _enableSecurityCheckBox.isSelected()) || (!_isLegacy && (_tlsRadioButton.isSelected() || _httpsRadioButton.isSelected())))
				{
					// Cipher
					if (_ellipticCurvesRadioButton.isSelected())
					{
						_settings.setCipher(SAMobiLinkSettings.Cipher.ECC);
					}
					else if (_rsaRadioButton.isSelected())
					{
						if (_fipsCheckBox.isSelected())
						{
							_settings.setCipher(SAMobiLinkSettings.Cipher.RSA_FIPS);
						}
						else
						{
							_settings.setCipher(SAMobiLinkSettings.Cipher.RSA);
						}
					}

					// Certificate parameters
					_settings.setConnectionParameterValue(
						SAMobiLinkSettings.ConnectionParm.CERTIFICATE_COMPANY,
						_certificateCompanyTextField.getText().trim());
					_settings.setConnectionParameterValue(
						SAMobiLinkSettings.ConnectionParm.CERTIFICATE_NAME,
						_certificateNameTextField.getText().trim());
					_settings.setConnectionParameterValue(
						SAMobiLinkSettings.ConnectionParm.CERTIFICATE_UNIT,
						_certificateUnitTextField.getText().trim());
					_settings.setConnectionParameterValue(
						SAMobiLinkSettings.ConnectionParm.TRUSTED_CERTIFICATES,
						_trustedCertificatesTextField.getText().trim());
				}
				else
				{
					// Cipher
					_settings.setCipher(null);

					// Certificate parameters
					_settings.setConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.CERTIFICATE_COMPANY, null);
					_settings.setConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.CERTIFICATE_NAME, null);
					_settings.setConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.CERTIFICATE_UNIT, null);
					_settings.setConnectionParameterValue(SAMobiLinkSettings.ConnectionParm.TRUSTED_CERTIFICATES, null);
				}

				// Advanced parameters
				_settings.setUnrecognizedConnectionParameters(_advancedParmsTextField.getText().trim());
			}
		}

		@Override
		protected void _destroy()
		{
			_tcpipRadioButton.removeItemListener(this);
			_tlsRadioButton.removeItemListener(this);
			_httpRadioButton.removeItemListener(this);
			_httpsRadioButton.removeItemListener(this);
			if (_isLegacy)
			{
				_httpsFipsRadioButton.removeItemListener(this);
				_activeSyncCheckBox.removeItemListener(this);
			}
			_hostTextField.getDocument().removeDocumentListener(this);
			_portTextField.getDocument().removeDocumentListener(this);
			_proxyHostTextField.getDocument().removeDocumentListener(this);
			_proxyPortTextField.getDocument().removeDocumentListener(this);
			_urlSuffixTextField.getDocument().removeDocumentListener(this);
			_httpVersionComboBox.removeItemListener(this);
			_networkNameTextField.getDocument().removeDocumentListener(this);
			_leaveOpenComboBox.removeItemListener(this);
			if (_isLegacy)
			{
				_enableSecurityCheckBox.removeItemListener(this);
			}
			_ellipticCurvesRadioButton.removeItemListener(this);
			_rsaRadioButton.removeItemListener(this);
			_fipsCheckBox.removeItemListener(this);
			_certificateCompanyTextField.getDocument().removeDocumentListener(this);
			_certificateNameTextField.getDocument().removeDocumentListener(this);
			_certificateUnitTextField.getDocument().removeDocumentListener(this);
			_trustedCertificatesTextField.getDocument().removeDocumentListener(this);
			_advancedParmsTextField.getDocument().removeDocumentListener(this);

			_connectionTextLabel = null;
			_protocolTextLabel = null;
			_tcpipRadioButton = null;
			_tlsRadioButton = null;
			_httpRadioButton = null;
			_httpsRadioButton = null;
			_httpsFipsRadioButton = null;
			_activeSyncCheckBox = null;
			_hostTextLabel = null;
			_hostTextField = null;
			_portTextLabel = null;
			_portTextField = null;
			_proxyHostTextLabel = null;
			_proxyHostTextField = null;
			_proxyPortTextLabel = null;
			_proxyPortTextField = null;
			_urlSuffixTextLabel = null;
			_urlSuffixTextField = null;
			_httpVersionTextLabel = null;
			_httpVersionComboBox = null;
			_automaticConnectionPanel = null;
			_networkNameTextLabel = null;
			_networkNameTextField = null;
			_leaveOpenTextLabel = null;
			_leaveOpenComboBox = null;
			_securityPanel = null;
			_cipherTextLabel = null;
			_enableSecurityCheckBox = null;
			_ellipticCurvesRadioButton = null;
			_rsaRadioButton = null;
			_fipsCheckBox = null;
			_certificateCompanyTextLabel = null;
			_certificateCompanyTextField = null;
			_certificateUnitTextLabel = null;
			_certificateUnitTextField = null;
			_certificateNameTextLabel = null;
			_certificateNameTextField = null;
			_trustedCertificatesTextLabel = null;
			_trustedCertificatesTextField = null;
			_advancedParmsTextLabel = null;
			_advancedParmsTextField = null;
		}

		@Override
		public boolean verify()
		{
			// No settings on this page need verifying
			return true;
		}

		// Document listeners
		public void changedUpdate(
			DocumentEvent event)
		{
			_fireSettingsChanged();
		}

		public void insertUpdate(
			DocumentEvent event)
		{
			_fireSettingsChanged();
		}

		public void removeUpdate(
			DocumentEvent event)
		{
			_fireSettingsChanged();
		}

		// Item listeners
		public void itemStateChanged(
			ItemEvent event)
		{
			Object source = event.getSource();
			// Keep the security settings consistent with the newly selected protocol or cipher
			if (event.getStateChange() == ItemEvent.SELECTED)
			{
				if (_isLegacy)
				{
					// In a legacy database, plain HTTP can carry encryption only if the server
					// supports it, so security is switched off when the server does not.
					if ((source == _httpRadioButton) && !_isMobiLinkHttpWithEncryptionSupported)
					{
						_enableSecurityCheckBox.setSelected(false);
					}
					else if (source == _httpsRadioButton)
					{
						_enableSecurityCheckBox.setSelected(true);
						_rsaRadioButton.setSelected(true);
						_fipsCheckBox.setSelected(false);
					}
					else if (_isLegacy && (source == _httpsFipsRadioButton))
					{
						_enableSecurityCheckBox.setSelected(true);
						_rsaRadioButton.setSelected(true);
						_fipsCheckBox.setSelected(true);
					}
				}
				// FIPS applies only to RSA, so choosing elliptic curves clears it.
				if (source == _ellipticCurvesRadioButton)
				{
					_fipsCheckBox.setSelected(false);
				}
			}
			// Only protocol, security-enable and cipher changes alter which controls are enabled;
			// every change still fires a settings event.
			if ((source == _tcpipRadioButton) || (source == _tlsRadioButton) || (source == _httpRadioButton) || (source == _httpsRadioButton)
				|| (_isLegacy && (source == _httpsFipsRadioButton)) || (_isLegacy && (source == _enableSecurityCheckBox))
				|| (source == _ellipticCurvesRadioButton) || (source == _rsaRadioButton))
			{
				_enableComponents();
			}
			_fireSettingsChanged();
		}
	}

	/** The extended options page. */
	protected class ExtendedOptionsPage
		extends Page
		implements SQLAnyPropertyTableChangeListener
	{
		/** Text label for instructing the user. */
		protected SybLabel _extendedOptionsTextLabel;

		/** Property table for specifying extended options. */
		protected SQLAnyPropertyTable _extendedOptionsPropertyTable;

		/**
		 * Initialization constructor.
		 */
		protected ExtendedOptionsPage()
		{
			super();

			_extendedOptionsPropertyTable = new SQLAnyPropertyTable(new SQLAnyTableColumnInfo[] {
				new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
				new SQLAnyTableColumnInfo(Support.getString("TBLH_VALUE"), Support.getString("TBLH_VALUE_TTIP")) }); //$NON-NLS-1$ //$NON-NLS-2$
			_extendedOptionsPropertyTable.getScrollPane().setPreferredSize(new Dimension(400, 300));

			// How to interpret user options page
			_extendedOptionsTextLabel = new SybLabel(_type._extendedOptionsPageLabel);
			_extendedOptionsTextLabel.setLabelFor(_extendedOptionsPropertyTable);
			add(_extendedOptionsTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SQLAnyPanelConstants.INSETS);
			add(_extendedOptionsPropertyTable.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				SQLAnyPanelConstants.INSETS);

			_init();
		}

		@Override
		protected void _init()
		{
			{
				int propertyType;
				String propertyValues[];
				String value;
				// Rows are added in the order returned by getSupportedExtendedOptions, and column
				// 0 carries the option as user data so that _updateSettings can map each row back.
				for (SAMobiLinkSettings.ExtendedOption extendedOption : _settings.getSupportedExtendedOptions())
				{
					// Property types: 4 is a combo box, 6 a password, 2 a string
					if (extendedOption.isBoolean())
					{
						propertyType = 4;
						propertyValues = STRS_TRISTATE_COMBOBOX_BOOLEAN_VALUES;
					}
					else if (extendedOption.isPassword())
					{
						propertyType = 6;
						propertyValues = null;
					}
					else
					{
						propertyType = 2;
						propertyValues = null;
					}
					value = _settings.getExtendedOptionValue(extendedOption);
					_extendedOptionsPropertyTable.addRow(new Object[] {
						new SQLAnyTextUserData(extendedOption.getDisplayName(), extendedOption),
						new SQLAnyPropertyData(propertyType, value, propertyValues) });
				}
			}

			_extendedOptionsPropertyTable.addPropertyTableChangeListener(this);

			_enableComponents();
		}

		@Override
		protected void _enableComponents()
		{
			// No dependencies between the components
		}

		@Override
		protected void _setParentWindow()
		{
			// No file name editors present
		}

		@Override
		protected void _updateSettings()
		{
			// Commits any cell still being edited so its text is in the table model; without this,
			// a value the user is still typing would be read as its old content.
			_extendedOptionsPropertyTable.stopCellEditing();

			// Copy the settings from the UI
			{
				int rows = _extendedOptionsPropertyTable.getRowCount();
				SAMobiLinkSettings.ExtendedOption extendedOption;
				String value;
				for (int row = 0; row < rows; row++)
				{
					// Get the extended option of the row
					extendedOption = (SAMobiLinkSettings.ExtendedOption) _extendedOptionsPropertyTable.getUserDataAt(row, 0);
					value = (String) ((SQLAnyPropertyData) _extendedOptionsPropertyTable.getValueAt(row, 1)).value;
					// Null stays null and empty stays empty; only text that is present is trimmed.
					if ((value != null) && !value.isEmpty())
					{
						value = value.trim();
					}
					_settings.setExtendedOptionValue(extendedOption, value);
				}
			}
		}

		@Override
		protected void _destroy()
		{
			_extendedOptionsPropertyTable.removePropertyTableChangeListener(this);

			_extendedOptionsPropertyTable.destroy();

			_extendedOptionsTextLabel = null;
			_extendedOptionsPropertyTable = null;
		}

		@Override
		public boolean verify()
		{
			// No settings on this page need verifying
			return true;
		}

		// Property table listeners
		public void valueChanged(
			SQLAnyPropertyTableChangeEvent event)
		{
			_fireSettingsChanged();
		}
	}
}
