/*
 * Shows a modal properties dialog for one external login, with a single General page of read-only
 * labels. showDialog builds the dialog support, installs an ExternalLoginProperties controller,
 * sets the title and returns the result of rendering. The constructor reads the login's server
 * type and records whether it is a remote server and which caption to use for the server row.
 * Those two fields must be set before GeneralPage is built, because its constructor reads them to
 * lay out rows and then fills them from the login in _init. Both releaseResources methods drop
 * references before calling the superclass.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.SybLabel;

import welredex.sa.SAExternalLogin;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JSeparator;

public class ExternalLoginProperties
extends SQLAnyBasePropertiesDialogController
{
    /**
     * Opens the dialog and blocks until it closes, because it is made modal, then returns whatever
     * render reports; the window title substitutes the login's display name into the
     * EXTLOGIN_PROP_WINT message.
     */
    public static boolean showDialog(Window parent, SAExternalLogin externalLogin)
    {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);

        dialogSupport.setDialogController(new ExternalLoginProperties(dialogSupport, externalLogin));
        dialogSupport.setTitle(MessageText.format(Support.getString("EXTLOGIN_PROP_WINT"),
                                                  new Object[] { externalLogin.getDisplayName() }));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }
    
    protected ExternalLoginProperties(SCDialogSupport dialogSupport,
                                      SAExternalLogin externalLogin)
    {
        // Passes a one-slot page array that stays empty until the last statement of this
        // constructor fills it.
        super(dialogSupport, new SCPageController[1]);
        _externalLogin = externalLogin;
        // Only remote servers and directory access servers are accepted; any other server type
        // throws an AssertionError, so no dialog can be built for it.
        switch (_externalLogin.getServerType())
        {
            case REMSERVER:
                _isForRemoteServer = true;
                _serverLabelResource = "LABC_REMOTE_SERVER";
                break;
                
            case DIRSERVER:
                _isForRemoteServer = false;
                _serverLabelResource = "LABC_DIRECTORY_ACCESS_SERVER";
                break;
                
            default:
                throw new AssertionError(
                        "Unexpected server type: " + _externalLogin.getServerType());
        }
        
        // Must stay after the switch: GeneralPage's constructor reads _serverLabelResource and
        // _isForRemoteServer, and would see null and false if it ran earlier.
        _pageControllers[0] = new GeneralPage(dialogSupport);
    }
    
    /**
     * Clears the login and caption key held by this controller before the superclass releases its
     * own resources.
     */
    public void releaseResources()
    {
        _externalLogin = null;
        _serverLabelResource = null;
        super.releaseResources();
    }
    
    /**
     * The login whose values fill the page; it is shared by the outer controller and GeneralPage
     * through the enclosing instance.
     */
    protected SAExternalLogin _externalLogin;
    /**
     * True for REMSERVER and false for DIRSERVER; it decides whether the login name rows exist and
     * are filled.
     */
    protected boolean _isForRemoteServer;
    /**
     * Resource key for the server row caption, chosen by server type.
     */
    protected String _serverLabelResource;

    /**
     * General tab that lays out caption and value labels on a grid and fills the values from the
     * enclosing controller's login.
     */
    protected class GeneralPage
    extends SQLAnyBasePropertiesPageController
    {
        protected GeneralPage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport, Support.getString("TABP_GENERAL"));
            // Row 0 holds the large icon in column 0 and the display name beside it in column 1.
            _panel.add(
                    _iconLabel,
                    0,
                    0,
                    1,
                    1,
                    0,
                    0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(
                    _nameLabel,
                    1,
                    0,
                    0, // gets remaining horizontal space
                    1,
                    0,
                    0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // A horizontal separator across the full width of row 1 sets the header apart from the
            // detail rows.
            _panel.add(
                    new JSeparator(),
                    0,
                    1,
                    0, // gets remaining horizontal space
                    1,
                    0,
                    0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // Rows 2 to 4 each pair a caption label in column 0 with an empty value label in
            // column 1 that _init fills later.
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(
                    _typeTextLabel,
                    0,
                    2,
                    1,
                    1,
                    0,
                    0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(
                    _typeLabel,
                    1,
                    2,
                    0, // gets remaining horizontal space
                    1,
                    0,
                    0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // The caption text comes from the key picked by server type, so the same row reads as
            // remote server or directory access server.
            _serverTextLabel = new SybLabel(Support.getString(_serverLabelResource));
            _serverLabel = new SybLabel();
            _panel.add(
                    _serverTextLabel,
                    0,
                    3,
                    1,
                    1,
                    0,
                    0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(
                    _serverLabel,
                    1,
                    3,
                    0, // gets remaining horizontal space
                    1,
                    0,
                    0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            _userTextLabel = new SybLabel(Support.getString("LABC_USER"));
            _userLabel = new SybLabel();
            _panel.add(
                    _userTextLabel,
                    0,
                    4,
                    1,
                    1,
                    0,
                    0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(
                    _userLabel,
                    1,
                    4,
                    0, // gets remaining horizontal space
                    1,
                    0,
                    0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            
            // Rows 5 and 6 exist only for remote servers; for a directory access server the login
            // name labels are never created and stay null.
            if (_isForRemoteServer)
            {
                _panel.add(
                        new JSeparator(),
                        0,
                        5,
                        0, // gets remaining horizontal space
                        1,
                        0,
                        0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS);

                _loginNameTextLabel = new SybLabel(Support.getString("LABC_LOGIN_NAME"));
                _loginNameLabel = new SybLabel();
                _panel.add(
                        _loginNameTextLabel,
                        0,
                        6,
                        1,
                        1,
                        0,
                        0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS);
                _panel.add(
                        _loginNameLabel,
                        1,
                        6,
                        0, // gets remaining horizontal space
                        1,
                        0,
                        0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS);
            }

            // this ensures that the dialog will be at least 250 pixels wide
            _panel.add(
                    Box.createRigidArea(new Dimension(250, 100)),
                    1,
                    7,
                    0,
                    1,
                    0,
                    0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_NONE);

            // force everything to the top of the panel and left edge
            _panel.add(
                    Box.createGlue(),
                    0,
                    8,
                    0,
                    1,
                    1,
                    1,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS_NONE);
            
            // Runs after every label exists, so each setText call below has a component to write
            // to.
            _init();
        }
        
        /**
         * Copies the icon, name, type, server name and user name from the login into the value
         * labels.
         */
        protected void _init()
        {
            _iconLabel.setIcon(_externalLogin.getLargeIcon());
            _nameLabel.setText(_externalLogin.getDisplayName());
            _typeLabel.setText(_externalLogin.getDisplayType());
            _serverLabel.setText(_externalLogin.getServerName());
            _userLabel.setText(_externalLogin.getUserName());
            
            // Guarded because the login name label is null for directory access servers, and
            // writing to it there would throw a NullPointerException.
            if (_isForRemoteServer)
                _loginNameLabel.setText(_externalLogin.getLoginName());
        }
        
        /**
         * Opens the help topic for this General page through the shared dialog support.
         */
        public void showHelp(boolean show)
        {
            Support.showHelpIndex("HELP_SA_EXTLOGIN_PROP_GENERAL", _dialogSupport, show);
        }
        
        /**
         * Nulls every label reference, including the login name labels that may already be null,
         * then lets the superclass release the rest.
         */
        public void releaseResources()
        {
            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _serverTextLabel = null;
            _serverLabel = null;
            _userTextLabel = null;
            _userLabel = null;
            _loginNameTextLabel = null;
            _loginNameLabel = null;
            
            super.releaseResources();
        }

        /**
         * Created at field initialization, which happens before the constructor body adds them to
         * row 0.
         */
        protected SybLabel _iconLabel = new SybLabel();
        protected SybLabel _nameLabel = new SybLabel();
        
        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;
        
        protected SybLabel _serverTextLabel;
        protected SybLabel _serverLabel;
        
        protected SybLabel _userTextLabel;
        protected SybLabel _userLabel;
        
        /**
         * Stay null unless the login belongs to a remote server.
         */
        protected SybLabel _loginNameTextLabel;
        protected SybLabel _loginNameLabel;
    }
}
