/*
 * Updates a Java class in the database from a class file the user picks. The single page checks
 * the file and stores its name on the shared SAJavaClass; the controller's modify then sends it,
 * and cancel reverts. The OK button tracks the file field through document events: it is enabled
 * only while the trimmed name is not empty.
 */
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
import welredex.sa.SAJavaClass;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog that updates a Java class in the database from a class file that the user picks.
 */
public class JavaClassUpdateDialog extends SQLAnyBaseDialogController {

	public static boolean showDialog(Window owningWindow, SAJavaClass javaClass) {
		SCDialogSupport dialogSupport = Support.createDialogSupport(owningWindow);
		dialogSupport.setDialogController(new JavaClassUpdateDialog(dialogSupport, javaClass));
		dialogSupport.setTitle(Support.getString("JAVACLASS_UPDATE_DLG_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setModal(true);
		return dialogSupport.render();
	}

	protected JavaClassUpdateDialog(SCDialogSupport dialogSupport, SAJavaClass javaClass) {
		super(dialogSupport, new SCPageController[1]);
		// _javaClass must be set before the page is built, because the page's constructor calls
		// _init, which reads the class's name and file name; built in the other order, _init would
		// fail on a null reference.
		_javaClass = javaClass;
		_pageControllers[0] = new DialogPage(dialogSupport);
	}

	/**
	 * Sends the update with the file name that the page's deploy stored; on failure the error is
	 * shown and the dialog stays open.
	 */
	public boolean deploy() {
		try {
			_javaClass.modify();
			return true;
		} catch (SAException e) {
			Support.showSAException(getJDialog(), e);
			return false;
		}
	}

	public boolean cancel() {
		// Reverting also drops a file name the page's deploy may already have stored, for example
		// when modify failed and the user then cancels.
		_javaClass.revert();
		return true;
	}

	public void releaseResources() {
		_javaClass = null;
		super.releaseResources();
	}

	protected SAJavaClass _javaClass;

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
			// _init runs last, after both components are on the panel, so the listener it adds is
			// attached to a field that is already laid out.
			_init();
		}

		protected void _init() {
			_locationTextLabel.setText(MessageText.format(Support.getString("JAVACLASS_UPDATE_DLG_QUEM_LOCATION"),
				new Object[] {_javaClass.getName()}));
			// The class's own file name is proposed; the listener comes after it
			// so that filling it in is not taken as an edit.
			_fileNameEditor.setFileName(_javaClass.getFileName());
			_fileNameEditor.addDocumentListener(this);
		}

		public void enableComponents() {
			// A name of only spaces counts as empty: "   " trims to length 0 and keeps OK
			// disabled.
			setOkButtonEnabled(_fileNameEditor.getFileName().trim().length() > 0);
		}

		/**
		 * Rejects a missing file and a file that does not hold this very class, returning focus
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
				// The name comes from the file's contents, not from its path, so a renamed file is
				// still checked by the class it holds.
				String className = SAJavaClass.retrieveClassNameFromFile(fileName);
				// equals is case-sensitive, so a file holding "Foo" is rejected when the class
				// being updated is "foo".
				if (!className.equals(_javaClass.getName())) {
					Support.showError(getJDialog(), MessageText.format(Support.getString("JAVACLASS_ERRM_FILE_HOLDS_OTHER_CLASS"),
						new Object[] {fileName, className, _javaClass.getName()}));
					_fileNameEditor.getTextField().requestFocusInWindow();
					return false;
				}
			} catch (SAException e) {
				// A file the class name cannot be read from is reported with the exception's own
				// message, and the dialog stays open with focus on the field.
				Support.showError(getJDialog(), e.getLocalizedMessage());
				_fileNameEditor.getTextField().requestFocusInWindow();
				return false;
			}
			// The file name reaches the object only after both checks pass, so a rejected file
			// leaves the class unchanged for the controller's modify.
			_javaClass.setFileName(fileName);
			return true;
		}

		public boolean onSetActive() {
			// Shows the start of a long file name.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Because the call is deferred, the caret is moved after the page has been
					// shown rather than while it is still being activated.
					_fileNameEditor.getTextField().setCaretPosition(0);
				}
			});
			return super.onSetActive();
		}

		public void showHelp(boolean wasHelpRequested) {
			Support.showHelpIndex("HELP_SA_JAVACLASS_UPDATE_DLG", _dialogSupport, wasHelpRequested);
		}

		public void releaseResources() {
			// The listener is removed before the editor reference is cleared; afterwards no later
			// document event can call enableComponents on a released page.
			_fileNameEditor.removeDocumentListener(this);
			_locationTextLabel = null;
			_fileNameEditor = null;
			super.releaseResources();
		}

		public void changedUpdate(DocumentEvent e) { enableComponents(); }
		public void insertUpdate(DocumentEvent e) { enableComponents(); }
		public void removeUpdate(DocumentEvent e) { enableComponents(); }

		protected SybLabel _locationTextLabel = new SybLabel();
		protected SQLAnyFileNameEditor _fileNameEditor = new SQLAnyFileNameEditor(Support.getString("JAVACLASS_UPDATE_DLG_BTTE_BROWSE"), 3, true, 256L);
	}
}
