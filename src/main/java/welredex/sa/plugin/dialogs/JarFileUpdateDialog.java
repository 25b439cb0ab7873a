package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SAJarFile;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.io.IOException;
import java.util.zip.ZipFile;

import javax.swing.Box;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog that updates a JAR file in the database from a JAR or ZIP file that the user picks.
 */
public class JarFileUpdateDialog extends SQLAnyBaseDialogController {

	public static boolean showDialog(Window owningWindow, SAJarFile jarFile) {
		SCDialogSupport dialogSupport = Support.createDialogSupport(owningWindow);
		dialogSupport.setDialogController(new JarFileUpdateDialog(dialogSupport, jarFile));
		dialogSupport.setTitle(Support.getString("JARFILE_UPDATE_DLG_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setModal(true);
		return dialogSupport.render();
	}

	protected JarFileUpdateDialog(SCDialogSupport dialogSupport, SAJarFile jarFile) {
		// The page is built after _jarFile is set, because its constructor reads the JAR's name
		// and file name.
		super(dialogSupport, new SCPageController[1]);
		_jarFile = jarFile;
		_pageControllers[0] = new DialogPage(dialogSupport);
	}

	/**
	 * Sends the update with the file name that the page's deploy stored; on failure the error is
	 * shown and the dialog stays open.
	 */
	public boolean deploy() {
		try {
			_jarFile.modify();
			return true;
		} catch (SAException e) {
			Support.showSAException(getJDialog(), e);
			return false;
		}
	}

	public boolean cancel() {
		// Undoes any file name the page stored on the object; a cancel is never refused.
		_jarFile.revert();
		return true;
	}

	public void releaseResources() {
		_jarFile = null;
		super.releaseResources();
	}

	protected SAJarFile _jarFile;

	protected class DialogPage extends SQLAnyBasePageController implements DocumentListener {
		protected DialogPage(SCDialogSupport dialogSupport) {
			super(dialogSupport);
			_fileNameEditor.setDialogSupport(dialogSupport);
			_fileNameEditor.setConnectionLocal(true);
			_fileNameEditor.getTextField().setPreferredWidth(350);
			_locationTextLabel.setLabelFor(_fileNameEditor.getTextField());
			_panel.add(_locationTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_fileNameEditor, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
			_panel.add(Box.createGlue(), 0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
			_init();
		}

		protected void _init() {
			_locationTextLabel.setText(MessageText.format(Support.getString("JARFILE_UPDATE_DLG_QUEM_LOCATION"),
				new Object[] {_jarFile.getName()}));
			// The file the JAR was last installed from is proposed; the listener comes after it
			// so that filling it in is not taken as an edit.
			_fileNameEditor.setFileName(_jarFile.getFileName());
			// Enabling the OK button relies on this listener, so it follows the initial file name.
			_fileNameEditor.addDocumentListener(this);
		}

		public void enableComponents() {
			// OK stays disabled while the field is empty or holds only blanks.
			setOkButtonEnabled(_fileNameEditor.getFileName().trim().length() > 0);
		}

		/**
		 * Rejects a missing file and a file that does not open as a ZIP archive, returning focus
		 * to the field; only then is the file name stored for the dialog's deploy.
		 */
		public boolean deploy() {
			String fileName = _fileNameEditor.getFileName().trim();
			if (!SQLAnyUtils.isExistingFile(fileName)) {
				Support.showError(getJDialog(), MessageText.format(Support.getString("ERRM_FILE_DOES_NOT_EXIST"), new Object[] {fileName}));
				_fileNameEditor.getTextField().requestFocusInWindow();
				return false;
			}
			try {
				// The file is only opened as a ZIP archive and closed at once, without reading any
				// entry. A JAR is a ZIP archive, so both kinds pass.
				new ZipFile(fileName).close();
			} catch (IOException e) {
				Support.showDetailsError(getJDialog(), e, MessageText.format(Support.getString("ERRM_FILE_NOT_VALID_JAR_OR_ZIP"), new Object[] {fileName}));
				_fileNameEditor.getTextField().requestFocusInWindow();
				return false;
			}
			// Stored only after both checks pass, so a rejected file leaves the object unchanged.
			_jarFile.setFileName(fileName);
			return true;
		}

		public boolean onSetActive() {
			// Shows the start of a long file name.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					_fileNameEditor.getTextField().setCaretPosition(0);
				}
			});
			return super.onSetActive();
		}

		public void showHelp(boolean wasHelpRequested) {
			Support.showHelpIndex("HELP_SA_JARFILE_UPDATE_DLG", _dialogSupport, wasHelpRequested);
		}

		public void releaseResources() {
			// The listener is removed before the editor is dropped.
			_fileNameEditor.removeDocumentListener(this);
			_locationTextLabel = null;
			_fileNameEditor = null;
			super.releaseResources();
		}

		public void changedUpdate(DocumentEvent e) { enableComponents(); }
		public void insertUpdate(DocumentEvent e) { enableComponents(); }
		public void removeUpdate(DocumentEvent e) { enableComponents(); }

		protected SybLabel _locationTextLabel = new SybLabel();
		protected SQLAnyFileNameEditor _fileNameEditor = new SQLAnyFileNameEditor(Support.getString("JARFILE_UPDATE_DLG_BTTE_BROWSE"), 3, true, 2048L);
	}
}
