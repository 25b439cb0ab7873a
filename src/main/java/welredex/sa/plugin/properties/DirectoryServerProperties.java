/*
 * Shows a modal, resizable, read-only properties dialog for one SADirectoryServer with a single
 * General tab. showDialog builds the controller, sets the title from the server's display name and
 * returns the result of render. At construction the page copies the server's icon, name, type,
 * root directory, subdirectory level count and two on/off settings into labels once; every control
 * is a label, so nothing can be edited and no deploy or verify is defined here.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.SybLabel;

import welredex.sa.SADirectoryServer;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JSeparator;

public class DirectoryServerProperties
	extends SQLAnyBasePropertiesDialogController {
	public static boolean showDialog(Window parentWindow, SADirectoryServer directoryServer) {
		SCDialogSupport dialogSupport = Support.createDialogSupport(parentWindow);
		// Unlike the dbspace dialog, building this controller declares no checked exception, so
		// there is no early error return.
		dialogSupport.setDialogController(new DirectoryServerProperties(dialogSupport, directoryServer));
		dialogSupport.setTitle(MessageText.format(Support.getString("DIRSERVER_PROP_WINT"),
			new Object[] { directoryServer.getDisplayName()}));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setModal(true);

		return dialogSupport.render();
	}

	protected SADirectoryServer _directoryServer;
	protected DirectoryServerProperties(SCDialogSupport dialogSupport, SADirectoryServer directoryServer) {
		// A single page slot, filled with the General page just below.
		super(dialogSupport, new SCPageController[1]);
		_directoryServer = directoryServer;
		_pageControllers[0] = new GeneralPage(dialogSupport);
	}

	public void releaseResources() {
		// Nulled before the base class releases the page.
		_directoryServer = null;
		super.releaseResources();
	}

	protected class GeneralPage extends SQLAnyBasePropertiesPageController {
		protected SybLabel _iconLabel = new SybLabel();
		protected SybLabel _nameLabel = new SybLabel();
		protected SybLabel _typeTextLabel;
		protected SybLabel _typeLabel;
		protected SybLabel _rootDirectoryTextLabel;
		protected SybLabel _rootDirectoryLabel;
		protected SybLabel _subDirectoryLevelsTextLabel;
		protected SybLabel _subDirectoryLevelsLabel;
		protected SybLabel _directoryCreationTextLabel;
		protected SybLabel _directoryCreationLabel;
		protected SybLabel _fileModificationTextLabel;
		protected SybLabel _fileModificationLabel;

		protected GeneralPage(SCDialogSupport dialogSupport) {
			super(dialogSupport, Support.getString("TABP_GENERAL"));

			// Rows 0 and 1 hold the icon, name and a separator; every later row pairs a caption in
			// column 0 with a value label in column 1.
			_panel.add(_iconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_nameLabel, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(new JSeparator(), 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
			_typeLabel = new SybLabel();
			_panel.add(_typeTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_typeLabel, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_rootDirectoryTextLabel = new SybLabel(Support.getString("LABC_ROOT_DIRECTORY"));
			_rootDirectoryLabel = new SybLabel();
			_panel.add(_rootDirectoryTextLabel, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_rootDirectoryLabel, 1, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_subDirectoryLevelsTextLabel = new SybLabel(Support.getString("LABC_SUBDIRECTORY_LEVELS"));
			_subDirectoryLevelsLabel = new SybLabel();
			_panel.add(_subDirectoryLevelsTextLabel, 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_subDirectoryLevelsLabel, 1, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_directoryCreationTextLabel = new SybLabel(Support.getString("LABC_CREATE_DIRECTORIES"));
			_directoryCreationLabel = new SybLabel();
			_panel.add(_directoryCreationTextLabel, 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_directoryCreationLabel, 1, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_fileModificationTextLabel = new SybLabel(Support.getString("LABC_MODIFY_FILES"));
			_fileModificationLabel = new SybLabel();
			_panel.add(_fileModificationTextLabel, 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_fileModificationLabel, 1, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			// Rigid area keeps the page at least 300 by 100 pixels; the glue row absorbs extra
			// space so the rows stay at the top.
			_panel.add(Box.createRigidArea(new Dimension(300, 100)), 0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);
			_panel.add(Box.createGlue(), 0, 8, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

			// Runs after every label exists, since _init only sets their text and icon.
			_init();
		}

		protected void _init() {
			_iconLabel.setIcon(_directoryServer.getLargeIcon());
			_nameLabel.setText(_directoryServer.getDisplayName());
			_typeLabel.setText(_directoryServer.getDisplayType());
			_rootDirectoryLabel.setText(_directoryServer.getRootDirectory());
			// The level count is shown as its decimal text, so 2 becomes "2".
			_subDirectoryLevelsLabel.setText(String.valueOf(_directoryServer.getSubDirectoryLevels()));
			// Each boolean picks one of two localized strings, enabled or disabled, rather than
			// showing true or false.
			_directoryCreationLabel.setText(Support.getString(
				_directoryServer.isDirectoryCreationEnabled() ? "LABL_ENABLED":"LABL_DISABLED"));
			_fileModificationLabel.setText(Support.getString(
				_directoryServer.isFileModificationEnabled() ? "LABL_ENABLED":"LABL_DISABLED"));
		}

		public void showHelp(boolean dialogHelp) {
			Support.showHelpIndex("HELP_SA_DIRSERVER_PROP_GENERAL", _dialogSupport, dialogHelp);
		}

		public void releaseResources() {
			// Only drops references; no listeners were added on this page, so there is nothing to
			// remove first.
			_iconLabel = null;
			_nameLabel = null;
			_typeTextLabel = null;
			_typeLabel = null;
			_rootDirectoryTextLabel = null;
			_rootDirectoryLabel = null;
			_subDirectoryLevelsTextLabel = null;
			_subDirectoryLevelsLabel = null;
			_directoryCreationTextLabel = null;
			_directoryCreationLabel = null;
			_fileModificationTextLabel = null;
			_fileModificationLabel = null;
			super.releaseResources();
		}

	}

}
