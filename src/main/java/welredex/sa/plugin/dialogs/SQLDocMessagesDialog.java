package welredex.sa.plugin.dialogs;

import com.welredex.errorreporting.ExceptionHandler;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPulseLabel;
import com.sybase.sqldoc.Config;
import com.sybase.sqldoc.ProgressReporter;
import com.sybase.sqldoc.SQLDoc;
import com.sybase.sqldoc.SQLDocException;
import com.sybase.util.DialogUtils;
import com.sybase.util.HTMLWindow;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybOptionPane;

import welredex.sa.SADatabase;
import welredex.sa.plugin.Support;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/** The dialog that shows progress information while generating documentation for
  * a database using SQL Documentation utility.
  */
public class SQLDocMessagesDialog extends SQLAnyBaseDialogController {
    /** String containing new line character. */
    protected static final String NEWLINE = "\n";

    /** Currently connected database. */
    protected SADatabase _database;
    /** The dialog page used for this controller. */
    protected SQLDocMessagesDialogPage _page;
    /** SQLDoc options set from the wizard. */
    protected Config _cfg;
    /** Set to true when the document has been generated. */
    protected boolean _hasCompleted;
    /** Set to true when the generation has been cancelled. */
    protected boolean _wasCancelled;
    /** Set to true when the document has been sucessfully generated. */
    protected boolean _wasSuccessful;

    /**
     * Shows this dialog.
     *
     * @param window that is associated with the dialog.
     * @param database currently connected database.
     * @param cfg The Configuration parameters used to generate documentation.
     * @return TRUE if the dialog is rendered sucessfully and SQLDoc has
     *         finished generating the documentation or FALSE if the dialog is
     *         closed before SQLDoc is finished generating the document.
     */
    public static boolean showDialog(Window window, SADatabase database,
            Config cfg) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(window);
        // The controller is built before the title and flags are set, and its page constructor
        // already starts generation, so work begins before render() shows the dialog.
        dialogSupport.setDialogController(new SQLDocMessagesDialog(
                dialogSupport, database, cfg));

        dialogSupport.setTitle(Support.getString("SQLDOC_MESSAGES_DLG_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        // Blocks while the modal dialog is open; returns the success flag handed to closeDialog().
        return dialogSupport.render();
    }

    /** Specialized dialog panel, containing the progress bar and message box. */
    protected class SQLDocMessagesDialogPage
        extends     SQLAnyBasePageController
        implements  ActionListener, ProgressReporter {

        /** The list to display the information. */
        protected JList    _messages;
        /** Model used by the JList to store the progress information. */
        protected MsgListModel _model;
        /** The widget to show the current status of the document generation. */
        protected JProgressBar _statusBar;
        /** Label showing the current status of the document generation. */
        protected SybLabel                                  _statusLabel;
        /** A label that indicates the time spent in a SQL operation. */
        protected SQLAnyPulseLabel                          _pulseLabel;
        /** Check box for 'close when complete'. */
        protected SybCheckBox                               _closeWhenCompletedCheckBox;
        /** The cancel/close button. */
        protected SybButton                                 _cancelCloseButton;
        /** Label that describes _messages.*/
        protected SybLabel                                  _messagesTextLabel;
        /** Label that describes _statusLabel. */
        protected SybLabel                                  _statusTextLabel;
        /** Keeps track of the last time when the status was updated. */
        protected long _lastStatusTime = 0;
        /**
         * Timer used to update the pulse label, used to indicate the amount of
         * time the generation has taken.
         */
        protected Timer _timer;
        /** A thread that calls SQLDoc. */
        protected SwingWorker<Boolean, Void> _worker = null;

        /**
         * Constructs a new SQLDocMessagesDialogPage instance.
         *
         * @param dialogSupport The dialog within which the page is placed.
         */
        SQLDocMessagesDialogPage(SCDialogSupport dialogSupport) {
            super(dialogSupport);

            _model = new MsgListModel();
            _messages = new JList(_model);
            JScrollPane sp = new JScrollPane(_messages);
            sp.setPreferredSize(new Dimension(375, 125));

            _messagesTextLabel = new SybLabel(
                Support.getString("UTILITY_MESSAGES_DLG_LBCM_MESSAGES"));
            _messagesTextLabel.setLabelFor(_messages);

            _panel.add(_messagesTextLabel, 0, 0, 0, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _panel.add(sp,
                0, 1, 0, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);

            _statusBar = new JProgressBar();
            _statusBar.setStringPainted(true);
            _statusTextLabel = new SybLabel(Support.getString("LABC_STATUS"));
            _statusLabel = new SybLabel();
            _pulseLabel = new SQLAnyPulseLabel();

            _panel.add(_statusBar, 0, 2, 0, 1, 1.0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            _panel.add(_statusTextLabel, 0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_statusLabel, 1, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_pulseLabel, 2, 3, 0, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _closeWhenCompletedCheckBox = new SybCheckBox(Support.getString(
                "UTILITY_MESSAGES_DLG_CHKB_CLOSE_WHEN_COMPLETED"));
            _panel.add(_closeWhenCompletedCheckBox,
                0, 4, 0, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _cancelCloseButton = new SybButton(Support.getString("BTTN_CANCEL"));
            // The Cancel button is made as wide as a throwaway Close button so relabelling it on
            // completion keeps its size.
            DialogUtils.makeComponentsSameWidth(new JComponent [] {
                _cancelCloseButton, new SybButton(Support.getString("BTTN_CLOSE")) });
            _panel.add(
                _cancelCloseButton,
                0, 5, 0, 1, 0, 0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            // The progress bar maximum and preference must be set before generateDoc() starts the
            // worker.
            init();

            generateDoc();  // generate the documentation for the database
        } // end of constructor

        /** Initializes the page. */
        protected void init() {
            _closeWhenCompletedCheckBox.setSelected(Support.getBooleanPreference(
                Support.getProfile(), "CloseWizMessagesWindow", false));
            _cancelCloseButton.addActionListener(this);
            _statusBar.setMaximum(100);
            // Resetting to 0 through the shared field lets the first timer tick paint 0%.
            updateProgressBar(0);
        }

        /** Starts worker thread and timer. */
        protected void generateDoc() {
            _statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENE_WORKING"));
            // Started before the timer exists; done() stops the timer, so it relies on done() not
            // running before the assignment below.
            _worker = new MySwingWorker();  // start worker thread
            _worker.execute();
            // Ticks every 100 ms on the event thread; the pulse moves on each tick, but status
            // updates are throttled to every 250 ms.
            _timer = new Timer(100, this); // start timer
            _timer.start();
        } // end of generateDoc() method

        /** Generates the SQL documentation. */
        class MySwingWorker extends javax.swing.SwingWorker<Boolean, Void> {

            /** Exception from SQLDoc. */
            SQLDocException _sqlDocException = null;

            /** The actual work that SwingWorker does. */
            @Override
            protected Boolean doInBackground() {
                // Names the background thread so it can be identified in thread dumps.
                Thread.currentThread().setName("Database Documentation Generator");

                // Success is assumed up front and cleared on a SQLDocException; any other
                // exception escapes to done(), which clears it.
                _wasSuccessful = true;
                try {
                    // The page itself is the ProgressReporter, so callbacks arrive on this
                    // background thread and are buffered under _statusLock.
                    SQLDoc.generateDocument(_database.getConnection(), _cfg,
                        SQLDocMessagesDialogPage.this);
                } catch (SQLDocException ex) {
                    _sqlDocException = ex;
                    _wasSuccessful = false;
                }
                return null;
            }

            /**
             * Indications to the user that the SwingWorker thread has finished.
             */
            @Override
            protected void done() {
                // After a cancel the dialog has already been closed and released, so nothing here
                // may be touched.
                if (_wasCancelled) {  // page was cancelled
                    return;
                }
                _timer.stop();
                _pulseLabel.clear();
                _hasCompleted = true;

                Throwable failure = null;
                try {
                    get();
                } catch (ExecutionException ex) {
                    failure = ex.getCause();
                    _wasSuccessful = false;
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }

                _cancelCloseButton.setText(Support.getString("BTTN_CLOSE"));
                _dialogSupport.getJDialog().getRootPane().setDefaultButton(
                    _cancelCloseButton);

                // The bar is forced to 100% because the last reported progress may still be
                // unflushed or below 100.
                if (_statusBar != null) {
                    _statusBar.setValue(100);
                    _statusBar.setString(MessageText.format(
                        Support.getString("LABL_PERCENTAGE"),
                        new Object [] { "100" }));
                }

                if (_sqlDocException == null && failure == null) {
                    _statusLabel.setText(Support.getString(
                            "UTILITY_MESSAGES_DLG_SENT_COMPLETED"));
                } else {
                    _statusLabel.setText(Support.getString("SQLDOC_MESSAGES_DLG_FAILED"));
                    String errorMessage = null;
                    // Fatal errors go to the general exception handler; only non-fatal ones get a
                    // message dialog here.
                    if (failure != null) {
                        errorMessage = MessageText.format(
                                Support.getString("SQLDOC_MESSAGES_DLG_ERR_NON_FATAL"),
                                new Object [] {  failure.getLocalizedMessage() });
                    } else if (_sqlDocException.isFatal()) {
                        ExceptionHandler.handleException(_sqlDocException);
                    } else {
                        // write a message in a dialog that informs the user why
                        // it did not work out.
                        Throwable ex = _sqlDocException.getCause();
                        if (ex != null) {
                            // Running out of memory gets its own message instead of the raw cause
                            // text.
                            if (ex instanceof OutOfMemoryError) {
                                errorMessage =
                                        Support.getString("SQLDOC_MESSAGES_DLG_ERR_OUT_OF_MEMORY");
                            } else {
                                errorMessage = MessageText.format(
                                        Support.getString("SQLDOC_MESSAGES_DLG_ERR_NON_FATAL"),
                                        new Object [] {  ex.getLocalizedMessage() });
                            }
                        } else {
                            errorMessage = MessageText.format(
                                    Support.getString("SQLDOC_MESSAGES_DLG_ERR_NON_FATAL"),
                                    new Object [] {  _sqlDocException.getLocalizedMessage() });
                        }
                    }

                    if (errorMessage != null) {
                        // 0 is the error message type
                        SybOptionPane.showMessageDialog(
                            getJDialog(),
                            errorMessage,
                            Support.getString("SQLDOC_WIZ_WINT"),
                            0);
                    }
                }
                // view the generated document
                if (_wasSuccessful) {
                    // Viewing is offered only on success, before any automatic close.
                    Dialog parent = getJDialog();
                    // yes/no question; 0 is the "yes" answer
                    int status = SybOptionPane.showConfirmDialog(parent,
                        Support.getString("SQLDOC_MESSAGES_DLG_VIEW"),
                        parent.getTitle(),
                        0);
                    if (status == 0) {
                        // The output folder's index.html is opened as a file URL at 800 by 600.
                        File doc = new File(_cfg.getDir(), "index.html");
                        HTMLWindow.open("file://" + doc.toString(),
                            MessageText.format(Support.getString("SQLDOC_MESSAGES_DLG_BROWSER_WINT"),
                            new Object [] {  _database.getName() }), null, 800, 600);
                    }
                }
                // Closes itself only after a successful run; a failure stays open for the
                // messages.
                if (_wasSuccessful && _closeWhenCompletedCheckBox.isSelected()) {
                    closeDialog();
                }
            }
        }

        /**
         * This class stores list model elements going into the JList used to
         * display information as prompt and error messages as the operation
         * progresses. To keep memory bounded and constant, a ring buffer is used
         * to store the messages.
         */
        class MsgListModel extends AbstractListModel {
            /** Size of ring. */
            private static final int RING_SIZE = 500;
            /** Index of next head of list. */
            private int _head = 0;
            /** Index of next tail of list. */
            private int _tail = 0;
            /** Element list. */
            private Vector<String> _elements = new Vector<String>();

            /**
             * Gets the value of the list element at <I>index</I>. This method is
             * automatically called from the 'view' in its MVC role by the
             * JList associated with this model.
             */
            @Override
            public Object getElementAt(int index) {
                // get the index into the vector for this element index
                int i = (index + _head) % RING_SIZE;
                return _elements.elementAt(i);
            }

            /**
             * Gets the number of elements in this model, this number will be less
             * than RING_SIZE, or it will be equal to RING_SIZE.
             */
            @Override
            public int getSize() {
                // The size grows up to RING_SIZE and then stays there, since full slots are
                // overwritten.
                return _elements.size();
            }

            /**
             * Insert elements into ring store. As the tail gets inserted if
             * there already isn't enough room then the head is shifted by one
             * position.
             */
            void addLines(Vector<String> data) {
                int startTail = _tail;

                for (int i = 0; i < data.size(); i++) {
                    // When tail catches up with head in a non-empty ring, the oldest entry is
                    // about to be overwritten, so head moves on first.
                    if (_tail == _head && _elements.size() > 0) {
                        // push head out of ring
                        _head = (_head + 1) % RING_SIZE;
                    }

                    // Until the ring is full, _tail equals the vector size, so the insert is
                    // really an append.
                    if (_elements.size() < RING_SIZE) {
                        //Add a new element;
                        _elements.insertElementAt(data.elementAt(i), _tail);
                    } else {
                        //Set the new element;
                        _elements.setElementAt(data.elementAt(i),  _tail);
                    }

                    // push tail by one
                    _tail = (_tail + 1) % RING_SIZE;
                }

                // The added range assumes the ring did not wrap in this batch; once full, the
                // whole range is reported as changed.
                if (_elements.size() < RING_SIZE) {
                    //Fire list view changed for the added indices.
                    fireIntervalAdded(this, startTail, _tail - 1);
                } else {
                    fireContentsChanged(this, 0, RING_SIZE - 1);
                }
            }

            /** Clear the contents of the JList used to display the progress data. */
            void clear() {
                // Indices are reset before removal so a fresh list starts at slot 0.
                _head = _tail = 0;
                int bottom = _elements.size();
                if (bottom != 0) {
                    // We should not get a null pointer setting notifying the
                    // base class of the removal of the items since the base
                    // class will check that the listener list is not null.
                    _elements.removeAllElements();
                    // Removed rows are reported only when there were some, because an empty range
                    // would give an end index of -1.
                    fireIntervalRemoved(this, 0, bottom - 1);
                }
            }
        }

        /** Object used for locking the progressBarAmount and progress messages. */
        private Object _statusLock = new Object();

        /** The current amount for the progress bar:
         *      -1       -> no need to update progress
         *      [0..100] -> move progress bar to this position
         */
        private int _progressBarAmount = -1;

        /** The vector containing the String messages that the GUI thread will
         *  read to display the progress information.
         */
        private Vector<String> _progressMessages = new Vector<String>();

        /**
         * Called by other threads when the progress bar needs to be updated to
         * display a new position.
         * @param entireState the new position of the progress bar.
         */
        protected void updateProgressBar(int entireState) {
            // Only the latest value is kept; intermediate values between timer ticks are dropped.
            synchronized(_statusLock) {
                _progressBarAmount = entireState;
            }
        }

        /** Called by the event dispatch thread periodically to update the status
         *  bar and the status list.
         */
        private void updateStatus() {
            // Drains both buffers under the lock so background callbacks cannot add to them during
            // the copy.
            synchronized(_statusLock) {
                if (_progressBarAmount != -1) {
                    if (_statusBar != null) {
                        _statusBar.setValue(_progressBarAmount);
                        _statusBar.setString(MessageText.format(
                            Support.getString("LABL_PERCENTAGE"),
                            new Object [] { String.valueOf(_progressBarAmount) }));
                    }
                    // -1 marks the value as consumed, so the bar is not repainted until new
                    // progress arrives.
                    _progressBarAmount = -1;
                }
                if (_progressMessages.size() != 0) {
                    if (_model != null) {
                        // Null checks cover ticks arriving after releaseResources() cleared the
                        // model.
                        _model.addLines(_progressMessages);
                        int endIndex = _model.getSize();
                        if (endIndex > 0) {
                            // Make sure that the last message is displayed.
                            _messages.ensureIndexIsVisible(endIndex - 1);
                        }
                    }
                    // The buffer is cleared only after the model has copied the lines, so each
                    // message is shown once.
                    _progressMessages.clear();
                }
            }
        }

        /** Adds message that the GUI thread will read to display the progress
         *  information.
         */
        protected void addMessage(String message) {
            synchronized(_statusLock) {
                _progressMessages.add(message);
            }
        }

        /**
         * Updates the pulse label.
         */
        protected void updatePulseLabel() {
            // Tolerates a tick after releaseResources() set the label to null.
            if (_pulseLabel != null) {
                _pulseLabel.nextImage();
            }
        }

        /** Save the settings to a profile. */
        void saveProfileSetting() {
            Support.setBooleanPreference(Support.getProfile(),
                "CloseWizMessagesWindow",
                _closeWhenCompletedCheckBox.isSelected());
        }

        /** Cancels this dialog page. */
        synchronized void cancel() {
            // The flag is set first so done() returns at once; the statement on the database is
            // then asked to cancel and the worker interrupted.
            _wasCancelled = true;
            _timer.stop();
            _database.cancelCurrentStatement();
            if (_worker != null) {
                _worker.cancel(true);
            }
        } // end of cancel() method

        /** SQLAnyBasePageController abstract method. */
        @Override
        public void releaseResources() {
            _cancelCloseButton.removeActionListener(this);
            _model = null;
            _messages = null;
            _pulseLabel = null;
            _worker = null;

            super.releaseResources();
        }

        /**
         * Invoked when an action occurs.
         * (required by ActionListener)
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            // timer action
            if (source == _timer) {
                // update the pulse label
                updatePulseLabel();
                // update the progress bar and messages list
                long now = System.currentTimeMillis();
                // Model and bar updates run at most every 250 ms to limit list repaints during
                // heavy output.
                if (now - _lastStatusTime > 250)  {
                    _lastStatusTime = now;
                    updateStatus();
                }
            } else if (source == _cancelCloseButton) { // cancel close button action
                // The same button cancels or closes, depending on _hasCompleted in closeDialog().
                closeDialog();
            }
        }

        /** ProgressReporter interface. */
        public void done() {
            updateProgressBar(100);
        }

        /** ProgressReporter interface. */
        public void setMaxLength(int entireLength) {
            // The bar stays on a 0 to 100 percent scale whatever length is reported, so
            // setProgress values are taken as percentages.
            _statusBar.setMaximum(100);
        }

        /** ProgressReporter interface. */
        public void setProgress(int entireState) {
            updateProgressBar(entireState);
        }

        /**
          * Called by Sqldoc when messages should be printed. This method is
          * not called from the even thread.
          */
        public void setStatusString(String message) {
            // Only buffers the message; the timer moves it into the list on the event thread.
            addMessage(message);
        }
    }


    /**
     * Constructs a new <CODE>SQLDocMessagesDialog</CODE> with
     * initial parameter.
     *
     * @param dialogSupport  the <CODE>SCDialogSupport</CODE> that will
     *                       own this controller
     * @param database       currently connected database.
     * @param cfg            The Configuration parameters used to
     *                       generate documentation.
     */
    protected SQLDocMessagesDialog(
        SCDialogSupport dialogSupport,
        SADatabase database,
        Config cfg) {

        super(dialogSupport, new SCPageController [1]);
        _database = database;
        _cfg = cfg;
        _hasCompleted   = false;
        _wasCancelled   = false;
        _wasSuccessful  = false;

        // create and set the page controllers for dialog
        _pageControllers[0] = _page = new SQLDocMessagesDialogPage(dialogSupport);
    } // end of SQLDocMessagesDialog constructor

    // PROTECTED METHODS
    /**
     * Closes this dialog. This is called when the close button is
     * pressed and after the SQLDoc is done.
     */
    protected void closeDialog() {
        // Closing before completion cancels generation, so the reported result is false.
        if (!_hasCompleted) {  // close button pressed, then case is canceled.
            _page.cancel();
        }
        _page.saveProfileSetting();
        _dialogSupport.closeDialog(_hasCompleted && _wasSuccessful);
        _dialogSupport.releaseResources();
    }

    /** Cancels this dialog. This is called usually before completion. */
    public boolean cancel() {
        closeDialog();
        return true;
    }

    /** Implements BaseDialogController. */
    @Override
    public void releaseResources() {
        _database = null;
        _page = null;
        _cfg = null;

        super.releaseResources();
    }
}
