/*
 * Shows a modal, resizable properties dialog for one SAJavaClass, laid out like the jar file
 * dialog plus a row naming the containing jar when the class belongs to one. The General page
 * loads its labels and comment from the class, marks itself modified on comment edits, and opens
 * JavaClassUpdateDialog from its button. The page's deploy copies the comment into the class with
 * setComment, the dialog's deploy saves it through modify, and cancel calls revert. The page reads
 * the outer _javaClass field from its constructor onward, so that field is set before the page is
 * built.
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
import welredex.sa.SAJavaClass;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.JavaClassUpdateDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JavaClassProperties extends SQLAnyBasePropertiesDialogController
{
    /**
     * General tab for a Java class: captions and values in two columns, separator rules between
     * groups, a growable comment editor and an update button. This page is registered as the
     * listener for both the comment and the button.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController implements ActionListener, DocumentListener
    {
        protected SybLabel              _iconLabel = new SybLabel();
        protected SybLabel              _nameLabel = new SybLabel();

        protected SybLabel              _typeTextLabel;
        protected SybLabel              _typeLabel;

        protected SybLabel              _creatorTextLabel;
        protected SybLabel              _creatorLabel;

        protected SybLabel              _jarFileTextLabel;
        protected SybLabel              _jarFileLabel;

        protected SybLabel              _dateCreatedTextLabel;
        protected SybLabel              _dateCreatedLabel;

        protected SybLabel              _dateModifiedTextLabel;
        protected SybLabel              _dateModifiedLabel;

        protected SybLabel              _commentTextLabel;
        protected SQLAnyTextArea        _commentTextArea;

        protected SybButton             _updateNowButton;
        
        /**
         * Places each component at the current row and then advances it. The jar row is the one
         * place where the counter advances even when nothing is added.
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

            // The jar caption and value labels are created only for a class that belongs to a jar.
            // For other classes both fields stay null, so _init repeats the same isMemberOfJar
            // check before touching _jarFileLabel.
            if (_javaClass.isMemberOfJar())
            {
                _jarFileTextLabel = new SybLabel(Support.getString("LABC_JAR_FILE"));
                _jarFileLabel = new SybLabel();
                _panel.add(_jarFileTextLabel, 0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                _panel.add(_jarFileLabel, 1, row, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            }
            // The increment sits outside the if, so every component below gets the same row number
            // whether or not the jar row was added.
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
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(300, 100));
            _commentTextLabel = new SybLabel(Support.getString("JAVACLASS_PROP_LBCM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // Only this call has non-zero weights (1, 1) and BOTH fill, so the comment area is
            // what grows when the user resizes the dialog.
            _panel.add(_commentTextArea.getScrollPane(), 1, row, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            row++;
            
            _panel.add(new JSeparator(), 0, row, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            row++;
            
            _updateNowButton = new SybButton(Support.getString("JAVACLASS_PROP_BTTE_UPDATE_NOW"));
            // Column 1, anchored EAST: the button sits at the right edge of the value column.
            _panel.add(_updateNowButton, 1, row, 0, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _init();
        }

        /**
         * Same load order as the jar page: labels first, then the stored comment, and only then
         * the document listener, so loading the text is not counted as an edit.
         */
        protected void _init()
        {
            _iconLabel.setIcon(_javaClass.getLargeIcon());
            _nameLabel.setText(_javaClass.getDisplayName());
            _typeLabel.setText(_javaClass.getDisplayType());
            _creatorLabel.setText(_javaClass.getCreator());
            if (_javaClass.isMemberOfJar())
            {
                // The text is built from the class's jar name and jar creator by the static
                // SAJarFile.getDisplayName, with no jar object involved.
                _jarFileLabel.setText(SAJarFile.getDisplayName(_javaClass.getJarName(), _javaClass.getJarCreator()));
            }
            // The created and modified dates both go through SQLAnyUtils.getDisplayTimestamp with
            // the same true flag, so they are formatted alike.
            _dateCreatedLabel.setText(SQLAnyUtils.getDisplayTimestamp(_javaClass.getCreateTime(), true));
            _updateDateModified();
            
            _commentTextArea.setText(_javaClass.getComment());
            _commentTextArea.getDocument().addDocumentListener(this);
            
            _updateNowButton.addActionListener(this);
        }

        /**
         * Runs the class update dialog as a child of this properties dialog. Only a true result
         * refreshes the modified-date label from _javaClass.
         */
        protected void _updateNow()
        {
            if (JavaClassUpdateDialog.showDialog(getJDialog(), _javaClass))
            {
                _updateDateModified();
            }
        }
        
        protected void _updateDateModified()
        {
            _dateModifiedLabel.setText(SQLAnyUtils.getDisplayTimestamp(_javaClass.getUpdateTime(), true));
        }
        
        /**
         * Copies the edited comment onto the class object and always returns true; nothing is
         * saved until the outer deploy calls modify.
         */
        public boolean deploy()
        {
            _javaClass.setComment(_commentTextArea.getText());
            
            return true;
        }

        public void showHelp(boolean primary)
        {
            Support.showHelpIndex("HELP_SA_JAVACLASS_PROP_GENERAL", _dialogSupport, primary);
        }

        /**
         * Detaches both listeners first, while the fields still hold the components. Setting the
         * jar labels to null does no harm when they were never created.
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

            _jarFileTextLabel = null;
            _jarFileLabel = null;
            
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
         * Insert, remove and attribute changes all set the modified flag, so any edit to the
         * comment enables saving it.
         */
        public void changedUpdate(DocumentEvent event) { setModified(true); }
        public void insertUpdate(DocumentEvent event) { setModified(true); }
        public void removeUpdate(DocumentEvent event) { setModified(true); }
    }

    /**
     * The class being edited. It is shared by the dialog and GeneralPage and is set to null on
     * release.
     */
    protected SAJavaClass _javaClass;

    /**
     * Creates the dialog support for the owner window and attaches a new controller. The title is
     * the JAVACLASS_PROP_WINT message with the class display name substituted. The dialog is made
     * resizable, modal and given the standard buttons, and the result of render is returned as is.
     */
    public static boolean showDialog(Window w, SAJavaClass sajc)
    {
        SCDialogSupport dsupport = Support.createDialogSupport(w);
        dsupport.setDialogController(new JavaClassProperties(dsupport, sajc));
        dsupport.setTitle(MessageText.format(Support.getString("JAVACLASS_PROP_WINT"), new Object[] { sajc.getDisplayName() }));
        dsupport.setResizable(true);
        dsupport.setStandardButtons(true);
        dsupport.setModal(true);
        return dsupport.render();
    }

    /**
     * A single page slot is allocated. _javaClass must be set before GeneralPage is created,
     * because both the page's constructor, through isMemberOfJar, and its _init read it.
     */
    protected JavaClassProperties(SCDialogSupport dsupport, SAJavaClass sajc)
    {
        super(dsupport, new SCPageController[1]);
        _javaClass = sajc;

        _pageControllers[0] = new GeneralPage(dsupport);
    }

    /**
     * Saves through modify and clears the modified state on success. On SAException it shows the
     * error over this dialog and returns false, so the dialog is not treated as deployed.
     */
    public boolean deploy()
    {
        try
        {
            _javaClass.modify();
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
     * Reverts anything staged on the class object, such as a comment set by the page's deploy, and
     * always allows the dialog to close.
     */
    public boolean cancel()
    {
        _javaClass.revert();
        
        return true;
    }

    /**
     * Clears the class reference, then lets the base class release the pages.
     */
    public void releaseResources()
    {
        _javaClass = null;
        super.releaseResources();
    }
}
