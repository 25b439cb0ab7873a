/*
 * Starts a database file on the server held by a ServerTC, through a modal dialog. showDialog
 * builds the controller around one DialogPage and renders it. The page shows the server name and
 * collects a database file, an optional encryption key, a database name and a
 * stop-after-last-disconnect choice, keeping OK enabled only while the trimmed file name is
 * non-empty. The page's deploy passes these values to SAServerUtils.startDatabase inside a
 * startWait/endWait pair and reports any SAException. The controller's deploy then refreshes the
 * ServerTC.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.plugin.ServerTC;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class is a modal dialog.
 *
 * <p>This dialog allows a user to start a database on a server.</p>
 */
public class ServerStartDatabaseDialog
extends SQLAnyBaseDialogController
{
  /**
   * Building this controller throws nothing, so there is no error path before render. The help
   * button is not switched off here, and the page's showHelp supplies the help topic.
   */
  public static boolean showDialog(Window parent, ServerTC serverTC)
  {
    SCDialogSupport dc = Support.createDialogSupport(parent);

    dc.setDialogController(new ServerStartDatabaseDialog(dc, serverTC));
    dc.setTitle(Support.getString("SERVER_START_DATABASE_DLG_WINT"));
    dc.setResizable(true);
    dc.setStandardButtons(true);
    dc.setModal(true);
    return dc.render();
  }

  /**
   * _server is taken from serverTC before the page is built, because the page's _init reads it.
   */
  protected ServerStartDatabaseDialog(SCDialogSupport dc, ServerTC serverTC)
  {
    super(dc, new SCPageController[1]);
    _serverTC = serverTC;
    _server = serverTC.getServer();
    _pageControllers[0] = new DialogPage(dc);
  }

  /**
   * Refreshes _serverTC and always returns true, so this step never keeps the dialog open.
   */
  public boolean deploy()
  {
    _serverTC.refresh();

    return true;
  }

  public void releaseResources()
  {
    _serverTC = null;
    _server = null;
    super.releaseResources();
  }

  protected class DialogPage
  extends SQLAnyBasePageController
  implements DocumentListener
  {
    protected DialogPage(SCDialogSupport dc)
    {
      super(dc);

      // c1p holds the standard insets used by most rows; the database-file editor row uses no
      // insets instead.
      Insets c1p = SQLAnyPanelConstants.INSETS;

      // Add Start... panel.

      _panel.add(_startMultiLineLabel, 0, 0, 0, 1,
                 1, 0,
                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                 c1p);

      // Add Name panel.

      _serverNameTextLabel = new SybLabel(Support.getString("LABC_SERVER"));

      _serverNameLabel = new SybLabel();

      _panel.add(_serverNameTextLabel, 0, 1, 1, 1,
                 0, 0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                 c1p);

      _panel.add(_serverNameLabel, 1, 1, 0, 1,
                 0, 0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                 c1p);

      // Add Database File panel.

      _databaseFileNameEditor = new SQLAnyFileNameEditor(
        Support.getString("SERVER_START_DATABASE_DLG_BTTE_BROWSE"),
        4,
        true,
        34359738368L);
      // The editor shares this dialog's _dialogSupport rather than getting its own.
      _databaseFileNameEditor.setDialogSupport(_dialogSupport);
      _databaseFileNameEditor.getTextField().setPreferredWidth(250);

      _databaseFileTextLabel = new SybLabel(Support.getString("SERVER_START_DATABASE_DLG_LBCM_DATABASE_FILE"));
      _databaseFileTextLabel.setLabelFor(_databaseFileNameEditor.getTextField());
      // The label is anchored NORTHWEST and aligned by the editor, so it lines up with the
      // editor's text field instead of centring on the whole editor.
      _databaseFileNameEditor.alignLeftLabel(_databaseFileTextLabel);

      _panel.add(_databaseFileTextLabel, 0, 2, 1, 1,
                 0, 0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                 c1p);

      _panel.add(_databaseFileNameEditor, 1, 2, 0, 1,
                 1, 0,
                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                 SQLAnyPanelConstants.INSETS_NONE);

      // Add Encryption Key panel.

      _encryptionKeyTextField = new SQLAnyPasswordField();
      _encryptionKeyTextField.setPreferredWidth(200);

      _encryptionKeyTextLabel = new SybLabel(Support.getString("SERVER_START_DATABASE_DLG_LBCM_ENCRYPTION_KEY"));
      _encryptionKeyTextLabel.setLabelFor(_encryptionKeyTextField);

      _panel.add(_encryptionKeyTextLabel, 0, 3, 1, 1,
                 0, 0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                 c1p);

      _panel.add(_encryptionKeyTextField, 1, 3, 0, 1,
                 1, 0,
                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                 c1p);

      // Add Database Name panel.

      _databaseNameTextField = new SQLAnyTextField();
      _databaseNameTextField.setPreferredWidth(200);

      _databaseNameTextLabel = new SybLabel(Support.getString("SERVER_START_DATABASE_DLG_LBCM_DATABASE_NAME"));
      _databaseNameTextLabel.setLabelFor(_databaseNameTextField);

      _panel.add(_databaseNameTextLabel, 0, 4, 1, 1,
                 0, 0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                 c1p);

      _panel.add(_databaseNameTextField, 1, 4, 0, 1,
                 1, 0,
                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                 c1p);

      _stopAfterLastDisconnectCheckBox = new SybCheckBox(Support.getString("SERVER_START_DATABASE_DLG_CHKB_STOP"));

      _panel.add(_stopAfterLastDisconnectCheckBox, 1, 5, 0, 1,
                 0, 0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                 c1p);

      // The trailing glue takes spare space in both directions, which keeps the rows packed at the
      // top-left when the resizable dialog grows.
      _panel.add(Box.createGlue(), 0, 6, 0, 1,
                 1, 1,
                 GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                 SQLAnyPanelConstants.INSETS_NONE);

      _init();
    }

    protected void _init()
    {
      // The editor is told whether the server is local, and legacy servers get a different file
      // filter.
      _databaseFileNameEditor.setConnectionLocal(_server.isLocal());
      if(_server.isLegacy())
        _databaseFileNameEditor.setFileFilter(4294967296L);
      _serverNameLabel.setText(_server.getName());
      // The stop option starts checked every time the dialog opens.
      _stopAfterLastDisconnectCheckBox.setSelected(true);
      // Only the file editor is listened to, so changes to the key, the name or the checkbox never
      // change the OK state.
      _databaseFileNameEditor.addDocumentListener(this);
    }

    /**
     * A blank or whitespace-only file name disables OK; any other text enables it. Whether the
     * file exists is not checked here.
     */
    public void enableComponents()
    {
      boolean enable;

      String databaseFileName = _databaseFileNameEditor.getFileName().trim();
      enable = databaseFileName.length() > 0;
      setOkButtonEnabled(enable);
    }

    /**
     * The file name and database name are trimmed, but the encryption key is passed exactly as
     * typed, so its spaces are kept. An empty name field is passed as an empty string.
     */
    public boolean deploy()
    {
      try {
        _dialogSupport.startWait();

        String databaseFileName = _databaseFileNameEditor.getFileName().trim();
        String databaseName = _databaseNameTextField.getText().trim();
        String encryptionKey = _encryptionKeyTextField.getPasswordString();
        boolean stopAfterLastDisconnect = _stopAfterLastDisconnectCheckBox.isSelected();

        SAServerUtils.startDatabase(_server, databaseFileName, databaseName, encryptionKey, stopAfterLastDisconnect);
      }
      catch(SAException e) {
        Support.showSAException(getJDialog(), e);
        return false;
      }
      finally {
        // The finally block ends the wait state whether startDatabase succeeds or throws.
        _dialogSupport.endWait();
      }

      return true;
    }

    public void showHelp(boolean toggle)
    {
      // The toggle flag is passed through unchanged together with this dialog's help key.
      Support.showHelpIndex("HELP_SA_SERVER_START_DATABASE_DLG", _dialogSupport, toggle);
    }

    public void releaseResources()
    {
      // The listener is removed and the editor released before its reference is cleared, since the
      // field is the only handle this page keeps to it.
      _databaseFileNameEditor.removeDocumentListener(this);
      _databaseFileNameEditor.releaseResources();

      _startMultiLineLabel = null;
      _serverNameTextLabel = null;
      _serverNameLabel = null;
      _databaseFileTextLabel = null;
      _databaseFileNameEditor = null;
      _encryptionKeyTextLabel = null;
      _encryptionKeyTextField = null;
      _databaseNameTextLabel = null;
      _databaseNameTextField = null;
      _stopAfterLastDisconnectCheckBox = null;

      super.releaseResources();
    }

    public void changedUpdate(DocumentEvent e)
    {
      enableComponents();
    }

    public void insertUpdate(DocumentEvent e)
    {
      enableComponents();
    }

    public void removeUpdate(DocumentEvent e)
    {
      enableComponents();
    }

    protected SQLAnyMultiLineLabel _startMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("SERVER_START_DATABASE_DLG_SENC_START"));
    protected SybLabel _serverNameTextLabel;
    protected SybLabel _serverNameLabel;
    protected SybLabel _databaseFileTextLabel;
    protected SQLAnyFileNameEditor _databaseFileNameEditor;
    protected SybLabel _encryptionKeyTextLabel;
    protected SQLAnyPasswordField _encryptionKeyTextField;
    protected SybLabel _databaseNameTextLabel;
    protected SQLAnyTextField _databaseNameTextField;
    protected SybCheckBox _stopAfterLastDisconnectCheckBox;
  }

  protected ServerTC _serverTC;
  protected SAServer _server;
}
