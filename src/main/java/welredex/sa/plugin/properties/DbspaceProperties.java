/*
 * Builds a modal, resizable properties dialog for one SADbspace: a General tab shows its icon,
 * name and type and lets its file name be edited, and a Permissions tab is added only when the
 * database reports dbspace permissions as available. showDialog builds the controller, sets the
 * title and renders it, returning the render result, or false if building the pages throws
 * SAException. GeneralPage.deploy copies the trimmed file name into the SADbspace,
 * PermissionsPage.deploy saves through the grid, and the dialog's deploy calls modify() to apply
 * the dbspace changes, while cancel calls revert(). For system or temporary dbspaces the file name
 * can be neither edited nor written back.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.DbspacePreallocateSpaceDialog;
import welredex.sa.plugin.permissions.PermissionsGrid;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DbspaceProperties extends SQLAnyBasePropertiesDialogController {
	/**
	 * Returns false without showing the dialog when building the controller fails; the error is
	 * reported through handleSAException first.
	 */
	public static boolean showDialog(Window parentWindow, SADbspace dbspace) {
		SCDialogSupport dialogSupport = Support.createDialogSupport(parentWindow);

		try {
			// The constructor can throw SAException because the Permissions page reads the
			// dbspace's permissions while it is being built.
			dialogSupport.setDialogController(new DbspaceProperties(dialogSupport, dbspace));
		} catch (SAException e) {
			Support.handleSAException(parentWindow, e);
			return false;
		}

		dialogSupport.setTitle(MessageText.format(Support.getString("DBSPACE_PROP_WINT"), new Object[] {dbspace.getDisplayName()}));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setModal(true);

		return dialogSupport.render();
	}

	protected SADbspace _dbspace;

	/**
	 * Action command strings carried by the grid's keyboard bindings and compared in
	 * PermissionsPage.actionPerformed; they only need to differ from one another.
	 */
	protected static final String ACTN_GRANT_PERMISSION = "0";
	protected static final String ACTN_REVOKE_PERMISSION = "1";
	protected static final String ACTN_CHANGE_PERMISSION = "2";

	/**
	 * Computed once in the constructor; while true, GeneralPage disables the file name controls
	 * and its verify and deploy accept without reading the editor.
	 */
	protected boolean _isRestricted; // to indicate whether a dbspace is TEMPORARY / SYSTEM.
	protected DbspaceProperties(SCDialogSupport dialogSupport, SADbspace dbspace) throws SAException {
		// The page array has two slots when permissions are available and one otherwise; slot 0 is
		// always the General page, and both availability calls must agree or slot 1 is either left
		// null or out of range.
		super(dialogSupport, new SCPageController[dbspace.getDatabase().areDbspacePermissionsAvailable() ? 2 : 1]);
		_dbspace = dbspace;
		_isRestricted = _dbspace.isSystem() || _dbspace.isTemporary();
		_pageControllers[0] = new GeneralPage(dialogSupport);

		if (dbspace.getDatabase().areDbspacePermissionsAvailable()) {
			_pageControllers[1] = new PermissionsPage(dialogSupport);
		}
	}

	public boolean deploy() {
		try {
			// modify() applies the pending changes; clearModified runs only on success, so after a
			// failure the dialog still counts as modified and deploy returns false.
			_dbspace.modify();
			clearModified();

			return true;
		} catch (SAException e) {
			Support.showSAException(getJDialog(), e);

			return false;
		}
	}

	/**
	 * Drops any changes set on the SADbspace object and always lets the dialog close.
	 */
	public boolean cancel() {
		_dbspace.revert();

		return true;
	}

	public void releaseResources() {
		// Nulled before the base class releases the pages.
		_dbspace = null;
		super.releaseResources();
	}

	protected class GeneralPage extends SQLAnyBasePropertiesPageController implements ActionListener, DocumentListener {
		protected SybLabel _iconLabel = new SybLabel();
		protected SybLabel _nameLabel = new SybLabel();
		protected SybLabel _typeTextLabel;
		protected SybLabel _typeLabel;
		protected SybLabel _fileNameTextLabel;
		protected SQLAnyFileNameEditor _fileNameEditor;
		protected SybButton _preallocateSpaceButton;

		protected GeneralPage(SCDialogSupport dialogSupport) {
			super(dialogSupport, Support.getString("TABP_GENERAL"));

			_panel.add(_iconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_nameLabel, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(new JSeparator(), 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);

			_typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
			_typeLabel = new SybLabel();
			_panel.add(_typeTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_typeLabel, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(new JSeparator(), 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);

			_fileNameEditor = new SQLAnyFileNameEditor(Support.getString("DBSPACE_PROP_BTTE_BROWSE"),
					3, 34359738368L, "db");
			_fileNameEditor.setDialogSupport(_dialogSupport);
			_fileNameEditor.getTextField().setPreferredWidth(300);
			_fileNameTextLabel = new SybLabel(Support.getString("DBSPACE_PROP_LBCM_FILE"));
			// Links the caption to the text field so the label's mnemonic moves focus there.
			_fileNameTextLabel.setLabelFor(_fileNameEditor.getTextField());
			_fileNameEditor.alignLeftLabel(_fileNameTextLabel);
			_panel.add(_fileNameTextLabel, 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_fileNameEditor, 1, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_NONE);
			_panel.add(new JSeparator(), 0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);

			_preallocateSpaceButton = new SybButton(Support.getString("DBSPACE_PROP_BTTE_PREALLOCATE_SPACE_NOW"));
			_panel.add(_preallocateSpaceButton, 1, 6, 0, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);

			// Rigid area keeps the page at least 250 by 100 pixels; the glue row below takes all
			// extra space with weights 1.0, 1.0 so the rows above stay packed at the top.
			_panel.add(Box.createRigidArea(new Dimension(250, 100)), 1, 7, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);
			_panel.add(Box.createGlue(), 0, 8, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					SQLAnyPanelConstants.INSETS_NONE);

			// Must run last, because _init fills components created above.
			_init();
		}

		protected void _init() {
			_fileNameEditor.setConnectionLocal(_dbspace.getDatabase().getServer().isLocal());
			_iconLabel.setIcon(_dbspace.getLargeIcon());
			_nameLabel.setText(_dbspace.getDisplayName());
			_typeLabel.setText(_dbspace.getDisplayType());
			// The file name is filled before the document listener is added, so loading the
			// current value does not mark the page modified.
			_fileNameEditor.setFileName(_dbspace.getFileName());
			_fileNameEditor.addDocumentListener(this);
			_preallocateSpaceButton.addActionListener(this);
		}

		/**
		 * Only the file name caption and editor depend on the restriction; the preallocate button
		 * stays enabled for every dbspace type.
		 */
		public void enableComponents() {
			_fileNameTextLabel.setEnabled(!_isRestricted);
			_fileNameEditor.setEnabled(!_isRestricted);
		}

		protected void _preallocateSpace() {
			// Opens its own dialog on the dbspace straight away, independent of this dialog's
			// deploy or cancel; its result is ignored.
			DbspacePreallocateSpaceDialog.showDialog(getJDialog(), _dbspace);
		}

		public boolean verify() {
			if (_isRestricted) {
				return true;
			} else {
				// Whitespace-only input counts as empty: "   " trims to length 0, so an error is
				// shown, focus returns to the text field and verify returns false.
				if (_fileNameEditor.getFileName().trim().length() == 0) {
					Support.showError(getJDialog(), Support.getString("DBSPACE_ERRM_FILE_NAME_EMPTY"));
					_fileNameEditor.getTextField().requestFocusInWindow();

					return false;
				} else {
					return true;
				}
			}
		}

		public boolean deploy() {
			if (_isRestricted) {
				return true;
			} else {
				// Only stores the trimmed name on the object, so " a.db " becomes "a.db"; the
				// database is changed later when the dialog's deploy calls modify().
				_dbspace.setFileName(_fileNameEditor.getFileName().trim());

				return true;
			}
		}

		public void showHelp(boolean dialogHelp) {
			Support.showHelpIndex("HELP_SA_DBSPACE_PROP_GENERAL", _dialogSupport, dialogHelp);
		}

		public void releaseResources() {
			// Listeners are removed before the fields are nulled so no callback can reach a null
			// component.
			_fileNameEditor.removeDocumentListener(this);
			_preallocateSpaceButton.removeActionListener(this);
			_iconLabel = null;
			_nameLabel = null;
			_typeTextLabel = null;
			_typeLabel = null;
			_fileNameTextLabel = null;
			_fileNameEditor = null;
			_preallocateSpaceButton = null;
			super.releaseResources();
		}

		// ActionListener implementation
		public void actionPerformed(ActionEvent e) {
			// Only the preallocate button registers this page as an action listener, so any action
			// means that button.
			_preallocateSpace();
		}

		// DocumentListener implementation
		public void changedUpdate(DocumentEvent e) {
			// Every kind of edit, including clearing or pasting, marks the page modified.
			setModified(true);
		}

		public void insertUpdate(DocumentEvent e) {
			setModified(true);
		}

		public void removeUpdate(DocumentEvent e) {
			setModified(true);
		}

	}

	protected class PermissionsPage extends SQLAnyBasePropertiesPageController
			implements ListSelectionListener, MouseListener, ActionListener {
		protected SybLabel _permissionsTextLabel;
		protected PermissionsGrid _permissionsGrid;
		protected SybButton _grantButton;
		protected SybButton _revokeButton;

		protected PermissionsPage(SCDialogSupport dialogSupport) throws SAException {
			super(dialogSupport, Support.getString("TABP_PERMISSIONS"));
			_permissionsGrid = new PermissionsGrid();
			_permissionsGrid.getScrollPane().setPreferredSize(new Dimension(300, 250));
			_permissionsTextLabel = new SybLabel();
			_permissionsTextLabel.setLabelFor(_permissionsGrid);
			_panel.add(_permissionsTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_permissionsGrid.getScrollPane(), 0, 1, 1, 0, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

			_grantButton = new SybButton(Support.getString("DBSPACE_PROP_BTTE_GRANT"));
			_revokeButton = new SybButton(Support.getString("DBSPACE_PROP_BTTN_REVOKE"));
			_panel.add(_grantButton, 1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_revokeButton, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);

			_init();
		}

		protected void _init() throws SAException {
			_permissionsTextLabel.setText(Support.getString("DBSPACE_PROP_SNCM_PERMISSIONS"));
			_permissionsGrid.setDatabase(_dbspace.getDatabase());
			_permissionsGrid.setGridType(40);
			// The permissions list is filled before populate builds the grid rows from it.
			_permissionsGrid.fillDbspaceList(_dbspace.getPermissions());
			_permissionsGrid.populate();

			// Selection changes refresh the revoke button; Insert, Delete and Space act only while
			// the grid has focus and arrive in actionPerformed with the matching command string.
			_permissionsGrid.getSelectionModel().addListSelectionListener(this);
			_permissionsGrid.addMouseListener(this);
			_permissionsGrid.registerKeyboardAction(this, ACTN_GRANT_PERMISSION,
					KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_FOCUSED);
			_permissionsGrid.registerKeyboardAction(this, ACTN_REVOKE_PERMISSION,
					KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
			_permissionsGrid.registerKeyboardAction(this, ACTN_CHANGE_PERMISSION,
					KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), JComponent.WHEN_FOCUSED);
			_grantButton.addActionListener(this);
			_revokeButton.addActionListener(this);
		}

		public void enableComponents() {
			// Grant is always enabled; revoke needs at least one selected row.
			_revokeButton.setEnabled(_permissionsGrid.getSelectedRowCount() > 0);
		}

		protected void _grantPermission() {
			// The page is marked modified only when the grid reports a change, and the revoke
			// button is refreshed afterwards because the rows and selection may have changed.
			if (_permissionsGrid.onClickedGrant(_dbspace.getName(), null, 32768)) {
				setModified(true);
			}

			enableComponents();
		}

		protected void _revokePermission() {
			if (_permissionsGrid.onClickedRevoke()) {
				setModified(true);
			}

			enableComponents();
		}

		/**
		 * Toggles one cell through the grid; unlike grant and revoke it does not refresh the
		 * button state.
		 */
		protected void _changePermission(int row, int column) {
			if (_permissionsGrid.onClickedCell(row, column)) {
				setModified(true);
			}
		}

		public boolean deploy() {
			try {
				// Writes the grid's permission changes; on failure the error is shown and false
				// keeps the dialog from finishing.
				_permissionsGrid.saveDbspacePermissions();
				return true;
			} catch (SAException e) {
				Support.showSAException(getJDialog(), e);

				return false;
			}
		}

		public void onInitDialog() {
			super.onInitDialog();
			// The grid is given the dialog window as its parent once the dialog has been
			// initialised.
			_permissionsGrid.setParentWindow(_dialogSupport.getJDialog());
		}

		public void showHelp(boolean dialogHelp) {
			Support.showHelpIndex("HELP_SA_DBSPACE_PROP_PERMS", _dialogSupport, dialogHelp);
		}

		public void releaseResources() {
			_permissionsGrid.getSelectionModel().removeListSelectionListener(this);
			_permissionsGrid.removeMouseListener(this);
			// Unregisters the same three keystrokes bound in _init, then destroys the grid before
			// the fields are nulled.
			_permissionsGrid.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
			_permissionsGrid.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			_permissionsGrid.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
			_grantButton.removeActionListener(this);
			_revokeButton.removeActionListener(this);
			_permissionsGrid.destroy();
			_permissionsTextLabel = null;
			_permissionsGrid = null;
			_grantButton = null;
			_revokeButton = null;
			super.releaseResources();
		}

		// ListSelectionListener implementation
		public void valueChanged(ListSelectionEvent e) {
			enableComponents();
		}

		//
		// The code for mousePressed and mouseReleased handles toggling the
		// permission if the user clicks on the specific permission check box.
		// 
		int _pressedRow = -1;
		/**
		 * Cell under the last mouse press, with -1 meaning no cell; mouseReleased compares against
		 * it.
		 */
		int _pressedColumn = -1;

		// MouseListener implementation
		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			Point p = e.getPoint();
			_pressedRow = _permissionsGrid.rowAtPoint(p);
			_pressedColumn = _permissionsGrid.columnAtPoint(p);
		}

		public void mouseReleased(MouseEvent e) {
			Point p = e.getPoint();
			int row = _permissionsGrid.rowAtPoint(p);
			int column = _permissionsGrid.columnAtPoint(p);
			// A toggle needs the release in the same cell as the press: press at row 2, column 1
			// and release at row 3, column 1 does nothing, and a release outside the grid gives -1
			// and is ignored.
			if (row >= 0 && column >= 0 && row == _pressedRow && column == _pressedColumn) {
				_changePermission(row, column);
			}
		}

		// ActionListener implementation
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			String actionCommand = e.getActionCommand();
			// Keyboard actions come from the grid and are told apart by action command, while the
			// buttons are matched by identity; Space toggles the currently selected cell.
			if (source == _permissionsGrid) {
				if (actionCommand == null) {
					;
				} else if (actionCommand.equals(ACTN_GRANT_PERMISSION)) {
					_grantPermission();
				} else if (actionCommand.equals(ACTN_REVOKE_PERMISSION)) {
					_revokePermission();
				} else if (actionCommand.equals(ACTN_CHANGE_PERMISSION)) {
					_changePermission(_permissionsGrid.getSelectedRow(), _permissionsGrid.getSelectedColumn());
				}
			} else if (source == _grantButton) {
				_grantPermission();
			} else if (source == _revokeButton) {
				_revokePermission();
			}
		}

	}

}
