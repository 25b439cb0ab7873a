package welredex.sa.plugin;

import com.sybase.central.editor.WsqlParser;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;

import welredex.sa.SADatabase;
import welredex.sa.SADatabase.Dialect;
import welredex.sa.SADatabase.Verb;
import welredex.sa.SAEvent;
import welredex.sa.SAException;
import welredex.sa.SAObject;
import welredex.sa.SAProcedure;
import welredex.sa.SATrigger;
import welredex.sa.SAView;
import welredex.sa.plugin.SQLEditorPanel.SQLEditorObjectType;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.text.AbstractDocument;

/**
 * A window of its own that edits the SQL of a procedure or function, trigger, view or event, as
 * the SQL tab of the details pane does. Each object gets at most one window; asking again brings
 * it to the front. Closing a window with unsaved changes asks whether to save them.
 */
public class SQLEditorFrame extends JFrame implements ActionListener
{
    /**
     * Matched by identity in _open and cleared in _destroy, so a closed window never matches
     * again.
     */
    protected SAObject<?> _object;
    protected SQLEditorObjectType _type;
    protected SADatabase _database;
    protected SQLAnyEditor _editor;
    protected SQLEditorDocumentFilter _documentFilter;
    protected SybButton _saveButton;
    protected SybButton _closeButton;
    protected boolean _isOkToClose;

    public static void createInstance(SAProcedure procedure)
    {
        // Only these three procedure types have a window title; any other type is a programming
        // error.
        switch (procedure.getType()) {
            case PROC:
                _open(procedure, SQLEditorObjectType.PROC, "SQLEDIT_WINT_PROC");
                break;
            case FUNC:
                _open(procedure, SQLEditorObjectType.FUNC, "SQLEDIT_WINT_FUNC");
                break;
            case REMPROC:
                _open(procedure, SQLEditorObjectType.REMPROC, "SQLEDIT_WINT_REMPROC");
                break;
            default:
                throw new AssertionError("Unexpected procedure type: " + procedure.getType());
        }
    }

    public static void createInstance(SATrigger trigger)
    {
        _open(trigger, SQLEditorObjectType.TRIGGER, "SQLEDIT_WINT_TRIGGER");
    }

    public static void createInstance(SAView view)
    {
        switch (view.getType()) {
            case VIEW:
                _open(view, SQLEditorObjectType.VIEW, "SQLEDIT_WINT_VIEW");
                break;
            case MATVIEW:
                _open(view, SQLEditorObjectType.MATVIEW, "SQLEDIT_WINT_MATVIEW");
                break;
            default:
                throw new AssertionError("Unexpected view type: " + view.getType());
        }
    }

    public static void createInstance(SAEvent event)
    {
        _open(event, SQLEditorObjectType.EVENT, "SQLEDIT_WINT_EVENT");
    }

    /**
     * Brings the object's window to the front, or opens one if it has none.
     */
    protected static void _open(SAObject<?> object, SQLEditorObjectType type, String titleKey)
    {
        // Windows are matched by identity, not equality, so two distinct objects for the same
        // procedure get two windows.
        for (SQLEditorFrame frame : Support._sqlEditorFrames) {
            if (frame._object == object) {
                // Restores a minimised window before raising it, or toFront alone would leave it
                // iconified.
                frame.setState(NORMAL);
                frame.toFront();
                return;
            }
        }
        SQLEditorFrame frame = new SQLEditorFrame(object, type, titleKey);
        // A window whose SQL cannot be read is never registered or shown; it is torn down at once.
        if (frame._load()) {
            Support.addSQLEditorFrame(frame);
            frame.setVisible(true);
        } else {
            frame._destroy();
        }
    }

    protected SQLEditorFrame(SAObject<?> object, SQLEditorObjectType type, String titleKey)
    {
        _object = object;
        _type = type;
        _database = object.getDatabase();
        setTitle(MessageText.format(Support.getString(titleKey), new Object[] {
            object.getDisplayName(), _database.getName(), _database.getServer().getName() }));

        _editor = new SQLAnyEditor();
        // Outside design mode the SQL is read-only, and saving is then ignored in actionPerformed.
        _editor.setEditable(ModeManager.isDesign());

        _saveButton = new SybButton(Support.ICON_SAVE_TO_DB);
        _saveButton.setToolTipText(Support.getString("SQLEDIT_CTXT_TTIP_SAVE"));
        _closeButton = new SybButton(Support.getString("SQLEDIT_MENU_CLOSE"));
        _closeButton.setToolTipText(Support.getString("SQLEDIT_TTIP_CLOSE"));
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(_saveButton);
        toolBar.addSeparator();
        toolBar.add(_closeButton);
        _saveButton.addActionListener(this);
        _closeButton.addActionListener(this);
        // The platform's menu shortcut with S saves from anywhere in the window; it arrives here
        // with the command "save".
        getRootPane().registerKeyboardAction(this, "save",
            KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
            JComponent.WHEN_IN_FOCUSED_WINDOW);

        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(_editor.getScrollPane(), BorderLayout.CENTER);

        // The title-bar close goes through _close, so unsaved changes are asked about and a cancel
        // keeps the window open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                _close();
            }
        });
        setSize(700, 500);
        setLocationRelativeTo(Support.getViewerFrame());
    }

    public SADatabase getDatabase()
    {
        return _database;
    }

    /**
     * Whether the last request to close this window closed it (the user did not cancel and the
     * changes, if any, were saved or abandoned).
     */
    public boolean isOkToClose()
    {
        return _isOkToClose;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == _closeButton) {
            _close();
        } else if (_editor.isEditable()) {
            _save();
        }
    }

    /**
     * Puts the object's SQL in the editor, unchanged. A materialized view's SQL is guarded by a
     * document filter installed after the text, so that loading it asks nothing.
     */
    protected boolean _load()
    {
        ((AbstractDocument)_editor.getDocument()).setDocumentFilter(null);
        try {
            _editor.setText(_getSource(), WsqlParser.getInstance());
        } catch (SAException ex) {
            Support.showSAException(ex);
            return false;
        }
        // Loaded text is not an edit: it cannot be undone and is not an unsaved change.
        _editor.getUndoManager().discardAllEdits();
        _editor.setChanged(false);
        if (_type == SQLEditorObjectType.MATVIEW) {
            // An answer the user already gave is kept when the text is loaded again.
            _documentFilter = new SQLEditorDocumentFilter(this, null,
                _documentFilter != null && _documentFilter._hasAnsweredYes);
            ((AbstractDocument)_editor.getDocument()).setDocumentFilter(_documentFilter);
        }
        return true;
    }

    protected boolean _save()
    {
        String source = _editor.getText();
        try {
            // Anything that is not a procedure, trigger or view is taken to be an event, here and
            // in _getSource.
            if (_object instanceof SAProcedure) {
                ((SAProcedure)_object).setSource(source);
            } else if (_object instanceof SATrigger) {
                ((SATrigger)_object).setSource(source);
            } else if (_object instanceof SAView) {
                ((SAView)_object).setSource(source);
            } else {
                ((SAEvent)_object).setHandlerSource(source);
            }
            // If this throws, the editor keeps its text and stays marked as changed, so closing
            // asks again.
            _object.modify();
            _editor.setChanged(false);
            // The server may have reformatted the SQL; show what it stored.
            if (!SQLAnyUtils.equals(_getSource(), source)) {
                // Reloading also clears the undo history and the changed flag.
                _load();
            }
            return true;
        } catch (SAException ex) {
            Support.showSAException(this, ex);
            return false;
        }
    }

    protected String _getSource() throws SAException
    {
        if (_object instanceof SAProcedure) {
            return ((SAProcedure)_object).getSource(Verb.ALTER, Dialect.DEFAULT);
        } else if (_object instanceof SATrigger) {
            return ((SATrigger)_object).getSource(Verb.ALTER, Dialect.DEFAULT);
        } else if (_object instanceof SAView) {
            // A materialized view's source is always given as its CREATE statement.
            return ((SAView)_object).getSource(_type == SQLEditorObjectType.MATVIEW ? Verb.CREATE : Verb.ALTER);
        }
        return ((SAEvent)_object).getHandlerSource();
    }

    /**
     * Closes the window unless the user cancels the question about unsaved changes or the save
     * fails; abandoned changes are reverted on the object.
     */
    protected void _close()
    {
        // Closable unless the question is cancelled or the save fails; isOkToClose reads this back
        // afterwards.
        _isOkToClose = true;
        if (_editor.isChanged()) {
            switch (Support.showQuestionYesNoCancel(MessageText.format(_type._quesConfirmSave,
                    new Object[] { _object.getDisplayName() }))) {
                // 0 saves, 1 abandons the changes by reverting the object, anything else cancels
                // the close.
                case 0:
                    _isOkToClose = _save();
                    break;
                case 1:
                    _object.revert();
                    break;
                default:
                    _isOkToClose = false;
                    break;
            }
        }
        if (_isOkToClose) {
            Support.removeSQLEditorFrame(this);
            _destroy();
        }
    }

    protected void _destroy()
    {
        // Listeners are removed first so a late button press cannot reach the torn-down editor.
        _saveButton.removeActionListener(this);
        _closeButton.removeActionListener(this);
        _editor.destroy();
        dispose();
        _object = null;
        _editor = null;
    }
}
