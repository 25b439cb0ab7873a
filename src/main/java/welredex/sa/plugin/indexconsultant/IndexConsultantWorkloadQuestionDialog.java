/*
 * Modal three-way prompt shown when a workload name is already in use, asking whether to append to
 * it, overwrite it or cancel. showDialog builds the controller and its single inner page, titles
 * the window with the quoted name and renders it. The page listens to its three buttons, stores
 * the choice in the static _buttonPressed and closes the dialog, and callers then read
 * getButtonPressed. Because that field is static, the result belongs to whichever dialog wrote it
 * last, so each answer has to be read before another question dialog is shown.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;

import welredex.sa.plugin.Support;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog to ask the user if a workload with a specified name should be
 * overwritten.
 */
class IndexConsultantWorkloadQuestionDialog extends SQLAnyBaseDialogController {

    /**
     * The three result codes compared against getButtonPressed; the save dialog switches on these
     * constants.
     */
    public static final int APPEND_PRESSED = 0;
    public static final int OVERWRITE_PRESSED = 1;
    public static final int CANCEL_PRESSED = 2;
    protected IndexConsultantWorkloadQuestionDialogPage _page;
    /**
     * This field is static, so its result is shared by all instances and outlives the dialog, and
     * callers read it after showDialog returns. showDialog sets it to CANCEL_PRESSED before
     * rendering, so closing the window through onCancel reports a cancel.
     */
    protected static int _buttonPressed = APPEND_PRESSED;
    protected IndexConsultantWorkloadQuestionDialog(SCDialogSupport dialogSupport)
    {
        // The one-slot controller array is filled straight after super, with the page as its only
        // entry.
        super(dialogSupport, new SCPageController[1]);
        IndexConsultantWorkloadQuestionDialogPageGO gui =
                new IndexConsultantWorkloadQuestionDialogPageGO();
        // The chained assignment stores the same page both in the controller array and in _page.
        _pageControllers[0] = _page =
                new IndexConsultantWorkloadQuestionDialogPage(dialogSupport, gui);
    }

    /**
     * Show the dialog.
     * 
     * @param parent
     *            The parent window.
     * @param workloadName
     *            The name of the workload that already exists.
     * @return The result of rendering the dialog.
     */
    static boolean showDialog(Window parent, String workloadName)
    {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        IndexConsultantWorkloadQuestionDialog dialog =
                new IndexConsultantWorkloadQuestionDialog(dialogSupport);
        dialogSupport.setDialogController(dialog);
        // For a workload named Q1, the title begins with "Q1" in quotes followed by " - " and the
        // localized text.
        dialogSupport.setTitle("\"" + workloadName + "\" - " +
                Support.getString("INDEX_CONSULTANT_WINT_WORKLOAD_EXISTS"));
        dialogSupport.setResizable(false);
        // The standard buttons are switched off because the page supplies its own Append,
        // Overwrite and Cancel buttons.
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        _buttonPressed = CANCEL_PRESSED;
        return dialogSupport.render();
    }

    static int getButtonPressed()
    {
        return _buttonPressed;
    }
    /**
     * Shared by the button handler and onCancel: closes the window, then releases its resources at
     * once.
     */
    protected void _closeDialog()
    {
        _dialogSupport.closeDialog(true);
        _dialogSupport.releaseResources();
    }

    /**
     * Closing the window this way does not write _buttonPressed, so the cancel value set in
     * showDialog is what callers read.
     */
    public boolean onCancel()
    {
        _closeDialog();
        return super.onCancel();
    }

    public void releaseResources()
    {
        // Drops the page reference before the base class releases the rest.
        _page = null;
        super.releaseResources();
    }

    /**
     * Page controller that turns clicks on the three buttons of the panel into a result code.
     */
    protected class IndexConsultantWorkloadQuestionDialogPage extends
            SQLAnyBasePageController implements ActionListener {

        protected IndexConsultantWorkloadQuestionDialogPageGO _go;
        protected IndexConsultantWorkloadQuestionDialogPage(SCDialogSupport dialogSupport,
                IndexConsultantWorkloadQuestionDialogPageGO dialogPageGO)
        {
            super(dialogSupport, dialogPageGO);
            _go = dialogPageGO;
            _init();
        }

        protected void _init()
        {
            // Listeners are added once, when the page is constructed, and removed in
            // releaseResources; adding them again would make each click run the handler twice.
            _go.appendButton.addActionListener(this);
            _go.overwriteButton.addActionListener(this);
            _go.cancelButton.addActionListener(this);
        }

        /**
         * All three buttons stay enabled whatever the state, since every answer is always valid.
         */
        public void enableComponents()
        {
            _go.appendButton.setEnabled(true);
            _go.overwriteButton.setEnabled(true);
            _go.cancelButton.setEnabled(true);
        }

        public void releaseResources()
        {
            // The listeners are removed before _go is cleared, because the buttons can only be
            // reached through _go.
            _go.appendButton.removeActionListener(this);
            _go.overwriteButton.removeActionListener(this);
            _go.cancelButton.removeActionListener(this);
            _go = null;
            super.releaseResources();
        }

        /**
         * Matches the event source by identity against the three buttons, and ignores any other
         * source. Each branch records its code before closing, so the result is in place when
         * showDialog returns to the caller.
         */
        public void actionPerformed(ActionEvent actionevent)
        {
            Object obj = actionevent.getSource();
            if(obj == _go.appendButton) {
                _buttonPressed = APPEND_PRESSED;
                _closeDialog();
            } else if(obj == _go.overwriteButton) {
                _buttonPressed = OVERWRITE_PRESSED;
                _closeDialog();
            } else if(obj == _go.cancelButton) {
                _buttonPressed = CANCEL_PRESSED;
                _closeDialog();
            }
        }

    }

}
