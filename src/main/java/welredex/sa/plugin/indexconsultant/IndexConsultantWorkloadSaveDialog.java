/*
 * Modal dialog that asks for a name under which the currently recorded Workload is kept. The inner
 * page enables OK only when permanent saving is off or a non-blank name has been typed. On OK with
 * saving on, it checks whether the name is already taken; if so it opens the question dialog,
 * deleting the old workload on overwrite and staying open on cancel. _closeDialog then either
 * stores the trimmed name and marks the workload saved, or marks it unsaved when the field is
 * blank. Cancelling and turning saving off both clear the field first, so they take that unsaved
 * path.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.indexConsultant.Workload;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyTextField;

import welredex.sa.plugin.Support;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.SQLException;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog to ask the user for a workload name for the currently recorded
 * workload.
 * 
 */
class IndexConsultantWorkloadSaveDialog extends SQLAnyBaseDialogController {

    protected IndexConsultantWorkloadSaveDialogPage _page;
    protected Workload _workload;
    /**
     * Holds the same text field as the page's panel, so _closeDialog can read the name without
     * going through the page.
     */
    protected SQLAnyTextField _workloadName;
    /**
     * workload may be null; _closeDialog then only closes the window.
     */
    protected IndexConsultantWorkloadSaveDialog(SCDialogSupport dialogSupport, Workload workload)
    {
        super(dialogSupport, new SCPageController[1]);
        _workload = workload;
        IndexConsultantWorkloadSaveDialogPageGO gui =
                new IndexConsultantWorkloadSaveDialogPageGO();
        _pageControllers[0] = _page =
                new IndexConsultantWorkloadSaveDialogPage(dialogSupport, gui);
        // Read from the panel after the page has been built, since it is the page's panel that
        // owns the field.
        _workloadName = gui.workloadName;
    }

    /**
     * Show the dialog.
     * 
     * @param parent
     *            The parent window.
     * @param workload
     *            The workload to be saved.
     * @return The result of rendering the dialog.
     */
    static boolean showDialog(Window parent, Workload workload)
    {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        IndexConsultantWorkloadSaveDialog dialog =
                new IndexConsultantWorkloadSaveDialog(dialogSupport, workload);
        dialogSupport.setDialogController(dialog);
        dialogSupport.setTitle(Support.getString("INDEX_CONSULTANT_SENT_NAME_WORKLOAD"));
        dialogSupport.setResizable(false);
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }

    /**
     * Example: a field holding "  sales " saves under "sales" and marks the workload saved, while
     * a field holding only spaces marks it unsaved. If updateName throws, the error is shown and
     * the workload is marked unsaved, and the window still closes.
     */
    protected void _closeDialog()
    {
        // First, save the workload if needed
        if(_workload != null) {
            if(_workloadName.getText().trim().length() > 0) {
                try {
                    _workload.updateName(_workloadName.getText().trim());
                    _workload.setSaved(true);
                } catch(SQLException e) {
                    Support.showSQLException(getJDialog(), e,
                            "INDEX_CONSULTANT_ERRM_WORKLOAD_NOT_SAVED");
                    if(_workload != null) _workload.setSaved(false);
                }
            } else {
                _workload.setSaved(false);
            }
        }
        // The window closes whatever the outcome of the save above.
        _dialogSupport.closeDialog(true);
        _dialogSupport.releaseResources();
    }

    /**
     * Clearing the text first sends _closeDialog down the blank-name branch, so cancelling marks
     * the workload unsaved instead of saving whatever had been typed.
     */
    public boolean onCancel()
    {
        _workloadName.setText("");
        _closeDialog();
        return super.onCancel();
    }

    public void releaseResources()
    {
        // Drops the page, workload and field references before the base class releases the rest.
        _page = null;
        _workload = null;
        _workloadName = null;
        super.releaseResources();
    }

    /**
     * Page controller that handles OK clicks, edits to the name and toggling of the save checkbox;
     * the last two only re-evaluate which controls are enabled.
     */
    protected class IndexConsultantWorkloadSaveDialogPage extends
            SQLAnyBasePageController implements ActionListener,
            DocumentListener, ItemListener {

        protected IndexConsultantWorkloadSaveDialogPageGO _go;
        protected IndexConsultantWorkloadSaveDialogPage(SCDialogSupport dialogSupport,
                IndexConsultantWorkloadSaveDialogPageGO dialogPageGO)
        {
            super(dialogSupport, dialogPageGO);
            _go = dialogPageGO;
            _init();
        }

        protected void _init()
        {
            _go.okButton.addActionListener(this);
            // The checkbox is selected before its item listener is added, so setting this default
            // does not trigger an enablement update.
            _go.permanentSaveCheck.setEnabled(true);
            _go.permanentSaveCheck.setSelected(true);
            _go.workloadName.getDocument().addDocumentListener(this);
            _go.permanentSaveCheck.addItemListener(this);
        }

        public void enableComponents()
        {
            boolean b = _go.permanentSaveCheck.isSelected();
            // Equivalent to "not saving, or the name is non-blank": checked with "  " disables OK,
            // checked with "a" enables it, and unchecked enables it whatever the text.
            _go.okButton.setEnabled((b && _go.workloadName.getText().trim().length() > 0) || !b);
            // The name can be edited only while permanent saving is selected.
            _go.workloadName.setEnabled(b);
            // Makes OK the root pane's default button, so pressing Enter activates it whenever it
            // is enabled.
            getJDialog().getRootPane().setDefaultButton(_go.okButton);
        }

        public void releaseResources()
        {
            // All three listeners are removed before _go is cleared, because the widgets can only
            // be reached through _go.
            _go.permanentSaveCheck.removeItemListener(this);
            _go.okButton.removeActionListener(this);
            _go.workloadName.getDocument().removeDocumentListener(this);
            _go = null;
            super.releaseResources();
        }

        /**
         * Every kind of text change leads to enableComponents, so OK follows the name as it is
         * typed or deleted.
         */
        public void changedUpdate(DocumentEvent documentevent)
        {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent documentevent)
        {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent documentevent)
        {
            enableComponents();
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            // OK is the only action source registered on this page.
            if(actionevent.getSource() == _go.okButton) {
                // If the user has chosen to save the workload, we will check next if the workload name
                // was already used before, in which case we will ask the user for what he wants to
                // do.
                if(_go.permanentSaveCheck.isSelected()) {
                    // Stays true unless the user cancels in the question dialog, which leaves this
                    // dialog open to pick another name.
                    boolean closeDialog = true;
                    try {
                        // Trimmed the same way as in _closeDialog, so the name checked is the name
                        // that will be stored.
                        String name = _go.workloadName.getText().trim();
                        if(_workload.workloadExists(name)) {
                            // The answer is read through getButtonPressed straight after the
                            // question dialog returns.
                            IndexConsultantWorkloadQuestionDialog.showDialog(getJDialog(), name);
                            switch(IndexConsultantWorkloadQuestionDialog.getButtonPressed()) {
                            case IndexConsultantWorkloadQuestionDialog.CANCEL_PRESSED:
                                closeDialog = false;
                                break;
                            // Overwrite deletes the existing workload and then falls through into
                            // the empty append case, so both leave closeDialog true and the rename
                            // happens in _closeDialog.
                            case IndexConsultantWorkloadQuestionDialog.OVERWRITE_PRESSED:
                                // Delete the existing workload before the name is updated
                                _workload.delete(name);
                            case IndexConsultantWorkloadQuestionDialog.APPEND_PRESSED:
                            }
                        }
                    } catch(SQLException e) {
                        // After a failed check or delete the error is shown, but closeDialog is
                        // still true, so _closeDialog runs and attempts the save anyway.
                        Support.showSQLException(getJDialog(), e, "INDEX_CONSULTANT_ERRM_WORKLOAD_NOT_SAVED");
                    }
                    if(closeDialog)
                        _closeDialog();
                } else {
                    // Clearing the name makes _closeDialog mark the workload unsaved when saving
                    // is switched off.
                    _go.workloadName.setText("");
                    _closeDialog();
                }
            }
        }

        /**
         * Toggling the checkbox re-runs the enablement rules for OK and the name field.
         */
        public void itemStateChanged(ItemEvent itemevent)
        {
            enableComponents();
        }

    }

}
