/*
 * Shows a modal, resizable properties dialog for one SAJarFile, with a single General page. The
 * page fills its labels from the jar file's icon, name, type, creator and timestamps, lets the
 * user edit the comment, and can open JarFileUpdateDialog. Editing the comment marks the page
 * modified. The page's deploy copies the text into the jar object with setComment, the dialog's
 * deploy saves it with modify, and cancel calls revert. The outer _jarFile field is shared state
 * that the page reads as soon as it is built, so the dialog constructor must assign it first.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SAJarFile;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.JarFileUpdateDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JarFileProperties extends SQLAnyBasePropertiesDialogController
{
    /**
     * General tab: caption/value label pairs in two columns, separator rules between groups, a
     * comment editor and an update button. It listens to the comment document to flag edits and to
     * the button to run the update dialog.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController implements ActionListener, DocumentListener
    {
        protected SybLabel              _iconLabel = new SybLabel();
        protected SybLabel              _nameLabel = new SybLabel();

        protected SybLabel              _typeTextLabel;
        protected SybLabel              _typeLabel;

        protected SybLabel              _creatorTextLabel;
        protected SybLabel              _creatorLabel;

        protected SybLabel              _dateCreatedTextLabel;
        protected SybLabel              _dateCreatedLabel;

        protected SybLabel              _dateModifiedTextLabel;
        protected SybLabel              _dateModifiedLabel;

        protected SybLabel              _commentTextLabel;
        protected SQLAnyTextArea        _commentTextArea;

        protected SybButton             _updateNowButton;
        
        /**
         * Lays out rows top to bottom with a running row counter that goes up once per row, so a
         * new row needs its own row++ to keep later rows below it. Captions go in column 0 and
         * values in column 1. _init is called last because it fills components created here.
         */
        protected GeneralPage(SCDialogSupport dsupport)
        {
            super(dsupport, Support.getString("TABP_GENERAL"));

            int row = 0;

            _panel.add(_iconLabel, 0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameLabel, 1, row, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            row++;

            _panel.add(new JSeparator(), 0, row, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            row++;
            
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(_typeTextLabel, 0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, row, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            row++;
            
            _creatorTextLabel = new SybLabel(Support.getString("LABC_CREATOR"));
            _creatorLabel = new SybLabel();
            _panel.add(_creatorTextLabel, 0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_creatorLabel, 1, row, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            row++;

            _panel.add(new JSeparator(), 0, row, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            row++;
            
            _dateCreatedTextLabel = new SybLabel(Support.getString("LABC_DATE_CREATED"));
            _dateCreatedLabel = new SybLabel();
            _panel.add(_dateCreatedTextLabel, 0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_dateCreatedLabel, 1, row, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            row++;
            
            _dateModifiedTextLabel = new SybLabel(Support.getString("LABC_DATE_MODIFIED"));
            _dateModifiedLabel = new SybLabel();
            _panel.add(_dateModifiedTextLabel, 0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_dateModifiedLabel, 1, row, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            row++;

            _panel.add(new JSeparator(), 0, row, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            row++;
            
            _commentTextArea = new SQLAnyTextArea();
            // The size is set on the scroll pane because the scroll pane, not the text area, is
            // what gets added to the panel.
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(300, 100));
            _commentTextLabel = new SybLabel(Support.getString("JARFILE_PROP_LBCM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // This call passes weights 1, 1 with BOTH fill, where every other call passes 0, 0, so
            // the comment box takes the extra space when the resizable dialog is enlarged.
            _panel.add(_commentTextArea.getScrollPane(), 1, row, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            row++;
            
            _panel.add(new JSeparator(), 0, row, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            row++;
            
            _updateNowButton = new SybButton(Support.getString("JARFILE_PROP_BTTE_UPDATE_NOW"));
            // Placed in column 1 and anchored EAST, so the button lines up at the right under the
            // value column.
            _panel.add(_updateNowButton, 1, row, 0, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _init();
        }

        /**
         * Reads every displayed value from the outer _jarFile. The document listener is attached
         * only after setText has loaded the stored comment, so that load does not mark the page
         * modified; attaching it earlier would flag an unedited dialog as changed.
         */
        protected void _init()
        {
            _iconLabel.setIcon(_jarFile.getLargeIcon());
            _nameLabel.setText(_jarFile.getDisplayName());
            _typeLabel.setText(_jarFile.getDisplayType());
            _creatorLabel.setText(_jarFile.getCreator());
            _dateCreatedLabel.setText(SQLAnyUtils.getDisplayTimestamp(_jarFile.getCreateTime(), true));
            _updateDateModified();
            
            _commentTextArea.setText(_jarFile.getComment());
            _commentTextArea.getDocument().addDocumentListener(this);
            
            _updateNowButton.addActionListener(this);
        }

        /**
         * Opens the update dialog owned by this properties dialog. The modified date is re-read
         * from _jarFile only when that dialog returns true; otherwise the label is left as it was.
         */
        protected void _updateNow()
        {
            if (JarFileUpdateDialog.showDialog(getJDialog(), _jarFile))
            {
                _updateDateModified();
            }
        }
        
        protected void _updateDateModified()
        {
            _dateModifiedLabel.setText(SQLAnyUtils.getDisplayTimestamp(_jarFile.getUpdateTime(), true));
        }
        
        /**
         * Only stages the comment on the jar object and always reports success; the outer dialog's
         * deploy writes it out through modify.
         */
        public boolean deploy()
        {
            _jarFile.setComment(_commentTextArea.getText());
            
            return true;
        }

        public void showHelp(boolean primary)
        {
            Support.showHelpIndex("HELP_SA_JARFILE_PROP_GENERAL", _dialogSupport, primary);
        }

        /**
         * Removes this page from both listener lists before dropping its references, because once
         * the fields are null they can no longer be used to detach.
         */
        public void releaseResources()
        {
            _commentTextArea.getDocument().removeDocumentListener(this);
            _updateNowButton.removeActionListener(this);

            _iconLabel = null;
            _nameLabel = null;

            _typeTextLabel = null;
            _typeLabel = null;

            _creatorTextLabel = null;
            _creatorLabel = null;

            _dateCreatedTextLabel = null;
            _dateCreatedLabel = null;

            _dateModifiedTextLabel = null;
            _dateModifiedLabel = null;

            _commentTextLabel = null;
            _commentTextArea = null;
            
            _updateNowButton = null;
            
            super.releaseResources();
        }

        public void actionPerformed(ActionEvent event)
        {
            _updateNow();
        }

        /**
         * Every kind of document change, including deleting text, flags the page modified.
         */
        public void changedUpdate(DocumentEvent event) { setModified(true); }
        public void insertUpdate(DocumentEvent event) { setModified(true); }
        public void removeUpdate(DocumentEvent event) { setModified(true); }
    }

    /**
     * The object being edited. GeneralPage reads it, and releaseResources sets it to null.
     */
    protected SAJarFile _jarFile;

    /**
     * Builds the dialog support and installs a new controller. It titles the dialog by inserting
     * the jar's display name into the JARFILE_PROP_WINT message, then blocks in render because the
     * dialog is modal. The boolean from render is passed straight back to the caller.
     */
    public static boolean showDialog(Window owner, SAJarFile jarFile)
    {
        SCDialogSupport dsupport = Support.createDialogSupport(owner);
        dsupport.setDialogController(new JarFileProperties(dsupport, jarFile));
        dsupport.setTitle(MessageText.format(Support.getString("JARFILE_PROP_WINT"), new Object[] { jarFile.getDisplayName() }));
        dsupport.setResizable(true);
        dsupport.setStandardButtons(true);
        dsupport.setModal(true);
        return dsupport.render();
    }

    /**
     * The base class gets a one-slot page array. _jarFile is assigned before GeneralPage is
     * constructed because the page's constructor calls _init, which reads it immediately.
     */
    protected JarFileProperties(SCDialogSupport dsupport, SAJarFile jarFile)
    {
        super(dsupport, new SCPageController[1]);
        _jarFile = jarFile;

        _pageControllers[0] = new GeneralPage(dsupport);
    }

    /**
     * Saves the staged changes with modify. On success it clears the modified state and returns
     * true. On SAException it shows the error over this dialog and returns false, leaving the
     * modified flag set.
     */
    public boolean deploy()
    {
        try
        {
            _jarFile.modify();
            clearModified();
            return true;
        }
        catch (SAException e)
        {
            Support.showSAException(getJDialog(), e);
            return false;
        }
    }

    /**
     * Discards changes staged on the jar object, such as a comment copied in by the page's deploy,
     * and always returns true.
     */
    public boolean cancel()
    {
        _jarFile.revert();
        
        return true;
    }

    /**
     * Drops the jar reference before the base class releases its own resources.
     */
    public void releaseResources()
    {
        _jarFile = null;
        super.releaseResources();
    }
}
