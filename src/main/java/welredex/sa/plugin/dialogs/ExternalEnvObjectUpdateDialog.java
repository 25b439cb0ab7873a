/*
 * Lets the user pick a local file whose contents become the new source of an external environment
 * object. The page pre-fills a file name from the object's name, adding the first extension of its
 * built-in environment type's default file filter when there is one. A document listener keeps OK
 * enabled only while the name is non-blank. The page's deploy rejects a path that does not exist
 * and otherwise stores it on the object through setFileName. The controller's deploy calls modify
 * on the object, and its cancel calls revert.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileFilter;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SAExternalEnv;
import welredex.sa.SAExternalEnvObject;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog for modifying the source of an external environment object to read the new source from
 * a file.
 * 
 */
public class ExternalEnvObjectUpdateDialog extends SQLAnyBaseDialogController {
    /**
     * The object must be set before the page is built, because the page constructor's _init reads
     * the object's name and environment type.
     */
    protected ExternalEnvObjectUpdateDialog(SCDialogSupport dialogSupport, SAExternalEnvObject externalEnvObject) {
        super(dialogSupport, new SCPageController[1]);
        _externalEnvObject = externalEnvObject;
        _pageControllers[0] = new DialogPage(dialogSupport);
    }

    /**
     * An SAException from modify is shown to the user, and false is returned instead of the
     * exception propagating.
     */
    public boolean deploy() {
        try {
            _externalEnvObject.modify();
            return true;
        } catch (SAException saex) {
            Support.showSAException(getJDialog(), saex);
        }
        return false;
    }
    
    /**
     * Reverts the object and always returns true.
     */
    public boolean cancel() {
        _externalEnvObject.revert();
        return true;
    }

    public void releaseResources() {
        _externalEnvObject = null;
        super.releaseResources();
    }

    protected SAExternalEnvObject _externalEnvObject;

    protected class DialogPage extends SQLAnyBasePageController implements DocumentListener {
        protected DialogPage(SCDialogSupport dialogSupport) {
            super(dialogSupport);
            _fileNameEditor.setDialogSupport(dialogSupport);
            _fileNameEditor.setConnectionLocal(true);
            _fileNameEditor.getTextField().setPreferredWidth(350);
            _locationTextLabel = new SybLabel();
            _locationTextLabel.setLabelFor(_fileNameEditor.getTextField());
            _panel.add(_locationTextLabel, 0, 0, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_fileNameEditor, 0, 1, 0, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(Box.createGlue(), 0, 2, 0, 1, 1.0d, 1.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        protected void _init() {
            // The environment type may be null; the checks below then fall back to the bare object
            // name.
            SAExternalEnv.EnvType externalEnvType = _externalEnvObject.getBuiltinEnvType();
            _locationTextLabel.setText(MessageText.format(Support.getString("EXTENVOBJ_UPDATE_DLG_QUEM_LOCATION"), new Object[] {_externalEnvObject.getName()}));
            Long fileFilter;
            // Example: for an object named Foo whose type's filter yields the extensions {"x",
            // "y"}, the filter and the default extension "x" are set and the name becomes "Foo.x".
            // With no type, no filter, or a null or empty extension list, the name is just "Foo".
            if (externalEnvType != null && (fileFilter = externalEnvType.getDefaultFileFilter()) != null) {
                String[] extensions = SQLAnyFileFilter.getExtensions(fileFilter);
                if (extensions != null && extensions.length > 0) {
                    String extension = extensions[0];
                    _fileNameEditor.setFileFilter(fileFilter);
                    _fileNameEditor.setDefaultExtension(extension);
                    _fileNameEditor.setFileName(_externalEnvObject.getName() + '.' + extension);
                } else {
                    _fileNameEditor.setFileName(_externalEnvObject.getName());
                }
            } else {
                _fileNameEditor.setFileName(_externalEnvObject.getName());
            }
            // The listener is registered only after the initial name is set, so that only later
            // edits reach enableComponents.
            _fileNameEditor.addDocumentListener(this);
        }

        public void enableComponents() {
            // Blank or whitespace-only input disables OK, because only the trimmed length counts.
            setOkButtonEnabled(_fileNameEditor.getFileName().trim().length() > 0);
        }

        /**
         * A path that does not exist shows an error, puts focus back in the text field and returns
         * false. Only an existing, trimmed path is stored on the object.
         */
        public boolean deploy() {
            String fileName = _fileNameEditor.getFileName().trim();
            if (!SQLAnyUtils.isExistingFile(fileName)) {
                Support.showError(getJDialog(), MessageText.format(Support.getString("ERRM_FILE_DOES_NOT_EXIST"), new Object[] {fileName}));
                _fileNameEditor.getTextField().requestFocusInWindow();
                return false;
            }
            _externalEnvObject.setFileName(fileName);
            return true;
        }

        public boolean onSetActive() {
            /*
             * Position the cursor at the beginning of the text so that the start of a long file name
             * is shown; this is done later on the event thread rather than immediately.
             */
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {    
                    _fileNameEditor.getTextField().setCaretPosition(0);
                }
            });
            return super.onSetActive();
        }

        public void showHelp(boolean wasHelpRequested) {
            Support.showHelpIndex("HELP_SA_EXTENVOBJ_UPDATE_DLG", _dialogSupport, wasHelpRequested);
        }

        /**
         * The listener must be removed while _fileNameEditor is still non-null; nulling first
         * would throw here.
         */
        public void releaseResources() {
            _fileNameEditor.removeDocumentListener(this);
            _locationTextLabel = null;
            _fileNameEditor = null;
            super.releaseResources();
        }

        /**
         * All three document events funnel into enableComponents, so any insert, removal or
         * attribute change re-evaluates the OK button.
         */
        public void changedUpdate(DocumentEvent e) { enableComponents(); }
        public void insertUpdate(DocumentEvent e) { enableComponents(); }
        public void removeUpdate(DocumentEvent e) { enableComponents(); }

        protected SybLabel _locationTextLabel;
        /**
         * Created in a field initializer, so the editor already exists when the constructor
         * configures it.
         */
        protected SQLAnyFileNameEditor _fileNameEditor = new SQLAnyFileNameEditor(Support.getString("EXTENVOBJ_UPDATE_DLG_BTTE_BROWSE"), 4, true, 0l);
    }

    /**
     * The dialog is modal and resizable, and uses the standard buttons so that the framework's OK
     * and Cancel reach deploy and cancel.
     */
    public static boolean showDialog(Window owningWindow, SAExternalEnvObject externalEnvObject) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(owningWindow);
        dialogSupport.setDialogController(new ExternalEnvObjectUpdateDialog(dialogSupport, externalEnvObject));
        dialogSupport.setTitle(Support.getString("EXTENVOBJ_UPDATE_DLG_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }
}
