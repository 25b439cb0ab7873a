package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.editor.JavaParser;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAJavaClass;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.JavaClassUpdateDialog;
import welredex.sa.plugin.properties.JavaClassProperties;
import welredex.sa.plugin.wizards.JarFileWizard;
import welredex.sa.plugin.wizards.JavaClassWizard;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 *
 * A Java class container. This represents a single Java class
 * stored in the database.
 *
 */
public class JavaClassTC extends SQLAnyBaseContainer {
    protected SQLEditorPanel _descriptionDetailsPanel;
    protected SQLEditorPanel _sourceDetailsPanel;

    protected JavaObjectSetTC _javaObjectSetTC;

    /**
     * Whether or not this TC is found under JarFileSetTC (or not)
     */
    protected boolean _isInJarFileSetTC;

    /**
     * The SAJavaClass for this container.
     */
    protected SAJavaClass _javaClass;

    /**
     * The SADatabase
     */
    protected SADatabase _database;


    /**
     * C O N S T R U C T O R
     */
    public JavaClassTC(SQLAnyBaseContainer c, SAJavaClass jc) {
        // The display name depends on the parent chain, so it is computed statically before super
        // runs.
        super(getDisplayName(c, jc), false, c, jc, null);

        // Cache our tc roots
        _javaObjectSetTC = (JavaObjectSetTC) getAncestor(JavaObjectSetTC.class);
        // Whether this item sits under a jar file folder decides if the jar creation menu item and
        // toolbar button are offered.
        _isInJarFileSetTC = (getAncestor(JarFileSetTC.class) != null);

        // Save the java class
        _javaClass = jc;

        // Get a reference to the database object
        _database = jc.getDatabase();
    }

    /**
     * Figure out a name
     */
    public static String getDisplayName(SQLAnyBaseContainer p, SAJavaClass jcls) {
        // If the parent of this container is a JavaPackageSetTC, or if it is
        // a descendent of a JavaPackageSetTC, we will display the short class
        // name.  Otherwise the full name is displayed.
        if ((p instanceof JavaPackageSetTC)|| (p.getAncestor(JavaPackageSetTC.class) != null))
            return jcls.getClassName(); 
        else
            return jcls.getName();
    }

    /**
     * Return the JavaObject folder
     */
    public JavaObjectSetTC getJavaObjectSetTC() {
        return _javaObjectSetTC;
    }

    /**
     * Returns the SAJavaClass object this container references.
     */
    public SAJavaClass getJavaClass() {
        return _javaClass;
    }

    /**
     * Returns the description details panel.
     */
    public SQLEditorPanel getDescriptionDetailsPanel() {
        // If we have already created a panel, return it.
        if (_descriptionDetailsPanel != null)
            return _descriptionDetailsPanel;

        // Create and return a new details panel.
	_descriptionDetailsPanel = new SQLEditorPanel(this, true);
	return _descriptionDetailsPanel;
    }

    /**
     * Returns the source details panel.
     */
    public SQLEditorPanel getSourceDetailsPanel() {
        // If we have already created a panel, return it.
        if (_sourceDetailsPanel != null)
            return _sourceDetailsPanel;

        // Create and return a new details panel.
	_sourceDetailsPanel = new SQLEditorPanel(this, false);
	return _sourceDetailsPanel;
    }

    /**
     * Called when the folder needs to be refreshed. Reloads the
     * underlying java class.
     *
     * @return false if the refresh could not be performed
     */
    public boolean refreshFolder() {
        // Try to refresh the underlying java class.
        try {
            // The true argument forces a reload of the class from the database. Failures are
            // reported here and turned into false.
            _javaClass.load(true);
            return true;
        } catch (SAException sae) {
            Support.handleSAException(sae);
            return false;
        }
    }

    /** 
     * Return the most applicable scitem profile to use for this container.
     */
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /**
     * Called when SCItem closes us, i.e. when the object we represent no
     * longer exists on the back end.  You must dereference all children
     * and may want to dispose of resources.
     */
    public void close() {
        // Close the details panels.
        if (_descriptionDetailsPanel != null)
            _descriptionDetailsPanel.destroy();
        // Each panel is destroyed before its reference is cleared, so that
        // getDescriptionDetailsPanel and getSourceDetailsPanel build fresh panels if the item is
        // used again.
        if (_sourceDetailsPanel != null)
            _sourceDetailsPanel.destroy();
        _descriptionDetailsPanel = null;
        _sourceDetailsPanel = null;

        super.close();
    }

    /**
     * Provides a context String for this folder. Return the name
     * of the java class.
     */
    public String getContextString() { 
        // _javaClass is null after releaseResources, so null is returned instead of dereferencing
        // it.
        if (areResourcesReleased()) 
           return null;
        else
           return _javaClass.getName();        
    }

    /** 
     * Return the available creation items for this object type.
     */
    public SCMenu getCreationMenu() {
        // If we already created it, return it.
        if (_creationMenu != null)
            return _creationMenu;

        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_JAVACLASS, JavaObjectSetTC.ICON_NEW_JAVACLASS, Support.getString("JAVAOBJ_TABP_CREA_MENE_JAVA_CLASS"), Support.getString("CREA_MHNT_NEW_JAVA_CLASS")));
        // The jar file item is added only under a jar file folder. The toolbar buttons follow the
        // same rule so the positions stay aligned.
        if (_isInJarFileSetTC)
            _creationMenu.addItem(new SQLAnyMenuItem(NEW_JARFILE, JavaObjectSetTC.ICON_NEW_JARFILE, Support.getString("JAVAOBJ_TABP_CREA_MENE_JAR_FILE"), Support.getString("CREA_MHNT_NEW_JAR_FILE")));

        return _creationMenu;
    }

    /**
     * Get the instances of the creation toolbar buttons, pointing to the 
     * same handlers as the creation menu items that match the positions
     * within the array returned from getCreationMenu
     */
    public SCToolBarButton[] getCreationToolBarButtons() {
        if (_creationToolBar != null) 
            return _creationToolBar;

        // What to create depends on whether or not we are in the Jar file TC
        if (_isInJarFileSetTC) {
            // This must stay position-aligned with getCreationMenu, with 3022 first and 3023
            // second.
            _creationToolBar = new SQLAnyToolBarButton[] {
                new SQLAnyToolBarButton(NEW_JAVACLASS, JavaObjectSetTC.ICON_NEW_JAVACLASS, Support.getString("CREA_TTIP_NEW_JAVA_CLASS")),
                new SQLAnyToolBarButton(NEW_JARFILE, JavaObjectSetTC.ICON_NEW_JARFILE, Support.getString("CREA_TTIP_NEW_JAR_FILE")),
            };
        } else {
            _creationToolBar = new SQLAnyToolBarButton[] {
                new SQLAnyToolBarButton(NEW_JAVACLASS, JavaObjectSetTC.ICON_NEW_JAVACLASS, Support.getString("CREA_TTIP_NEW_JAVA_CLASS")),
            };
        }

        return _creationToolBar;
    }

    /**
     * Provides the details panels that should be placed on the detail
     * tool window for this item.
     * @param ifFrame is the SCCentral frame providing the context for the request (for modal dialogs)
     */
    public Object[] getDetailsPanels(JFrame ifFrame) { 
        // Panels are cached after the first call, so a later change of debug mode does not add or
        // remove the source panel.
        if (areResourcesReleased())      // prevent orphaned working, if released
            return null;            
        if (_detailsPanels != null)      // only construct once
            return _detailsPanels;

	// If the client is debugging and we are talking to a legacy
	// database then add the source panel.
	if (ModeManager.isDebugging() && _database.isLegacy())
	    _detailsPanels = new Object[] { getDescriptionDetailsPanel(), getSourceDetailsPanel() };
	else
	    _detailsPanels = new Object[] { getDescriptionDetailsPanel() };

        return _detailsPanels;
    }

    /**
     * SCTaskList is an object that determines how the task panel appears 
     * when this SCCentral object is selected.
     */
    public SCTaskList[] getSCTaskLists() {
        SQLAnyTaskList dmt = null;
        
        // Set up the debug mode task list if we are debugging or profiling
        if (ModeManager.isDesign()) 
            dmt = JavaClassSetTC.TASKS;
        else
            dmt = DatabaseTC.getDebugOrProfileModeTaskList(_database);

        // This changes the shared static JavaClassSetTC.TASKS when in design mode.
        dmt.setExpanded(getTaskListExpansionState(0));

        return new SCTaskList[] {     
            dmt,
            Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database),
            Support.getOtherTaskList(getTaskListExpansionState(2),
                                     new SQLAnyTaskItem(WORK_WITH_ANOTHER_JAVAOBJ, SAUtils.getTaskIcon("javaclass"), Support.getString("TASK_WORK_WITH_JAVAOBJ")),
                                     _database,
                                     new SQLAnyTaskItem(HELP_ON_JAVACLASSES, SAUtils.getMiscIcon("help16.png"), Support.getString("TASK_HELP_ON_JAVACLASSES"))),
        };
    }

    /** 
     * Return the large image for this java class
     */
    public Icon getLargeImage() {
        return _javaClass.getLargeIcon();
    }

    /**
     * Comparison method for sorting
     */
    public Comparable getComparable(int col) {
        // Only the timestamp columns get a typed comparable. For other columns null is returned,
        // presumably leaving comparison to the display text.
        switch (col) {
            case JavaClassSetTC.COL_CREATE_TIME:
                return _javaClass.getCreateTime();
            case JavaClassSetTC.COL_UPDATE_TIME:  
                return _javaClass.getUpdateTime();
            default:
                return null;
        }
    }

    /**
     * Deletes the given java classes, optionally asking the user first.
     */
    public void deleteItems(JFrame ifFrame, ArrayList items, boolean ask) {
        // Prompt the user if he is sure
        if (ask && !DeleteObjectsDialog.showDialog(ifFrame, items))
            return;

        try {
            // The unchecked cast assumes every selected item is a JavaClassTC. The first failed
            // delete stops the loop, and the classes after it are not attempted.
            for (JavaClassTC jc2Delete : (ArrayList<JavaClassTC>)items) 
                jc2Delete.getJavaClass().delete();
        } catch (SAException sae) {
            Support.handleSAException(ifFrame, sae);
        }
    }

    /**
     * Provides the image, using the SCCentral image database.
     * @param expanded is true if this item is expanded, or false if it is closed.
     */
    public Icon getImage(boolean expanded) { 
        return _javaClass.getIcon();
    }

    /**
     * Returns the display type of the java class
     */
    public String getSCItemType() { return _javaClass.getDisplayType(); }

    /**
     * Given a column index, this method returns what value
     * is ready to be displayed. Return null if no info.
     */
    public String getDisplayName(int col) { 
        switch (col) {
            case 0:
            case JavaClassSetTC.COL_CLASS_NAME:
                return getDisplayName();
            case JavaClassSetTC.COL_CLASS_ID:
                // ids are formatted with SQLAnyUtils.toString, while class and creator ids use
                // String.valueOf. This follows the different getter types.
                return String.valueOf(_javaClass.getClassId());
            case JavaClassSetTC.COL_OBJECT_ID:
                return SQLAnyUtils.toString(_javaClass.getObjectId());
            case JavaClassSetTC.COL_CREATOR:
                return _javaClass.getCreator();
            case JavaClassSetTC.COL_CREATOR_ID:
                return String.valueOf(_javaClass.getCreatorId());
            case JavaClassSetTC.COL_JAR_NAME:
                return _javaClass.getJarName();
            case JavaClassSetTC.COL_JAR_ID:
                return SQLAnyUtils.toString(_javaClass.getJarId());
            case JavaClassSetTC.COL_JAR_CREATOR:
                return _javaClass.getJarCreator();
            case JavaClassSetTC.COL_JAR_CREATOR_ID:
                return SQLAnyUtils.toString(_javaClass.getJarCreatorId());
            case JavaClassSetTC.COL_CREATE_TIME:     
                return SQLAnyUtils.getDisplayTimestamp(_javaClass.getCreateTime(), false);
            case JavaClassSetTC.COL_UPDATE_TIME:  
                return SQLAnyUtils.getDisplayTimestamp(_javaClass.getUpdateTime(), false);
            case JavaClassSetTC.COL_COMMENT:
                // Whitespace is compressed so that multi-line comments fit in a single table cell.
                return SQLAnyUtils.compressWhitespace(_javaClass.getComment());
        }

        return null;
    }

    /**
     * Provides the context menu for this folder.
     */
    public SCMenu getContextMenu(boolean rightClick, Enumeration items) {
        // Create the menus.
        _contextMenu = new SQLAnyMenu();

	// With a details tab selected, print (3221) goes to the editor panel. Otherwise 3222 prints
	// whole classes in a batch.
	if (SQLEditorPanel.isDescriptionDetailsTabSelected() || SQLEditorPanel.isSourceDetailsTabSelected())
	    _contextMenu.addItem(new SQLAnyMenuItem(PRINT, Support.ICON_PRINT, Support.getString("JAVACLASS_CTXT_MENE_PRINT"), Support.getString("MHNT_PRINT"), KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
	else
	    _contextMenu.addItem(new SQLAnyMenuItem(PRINT_BATCHED, Support.ICON_PRINT, Support.getString("JAVACLASS_CTXT_MENE_PRINT"), Support.getString("MHNT_PRINT"), KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
	// Items built with no arguments act as separators between groups.
	_contextMenu.addItem(new SQLAnyMenuItem());
	_contextMenu.addItem(new SQLAnyMenuItem(UPDATE, Support.getString("JAVACLASS_CTXT_MENE_UPDATE"), Support.getString("MHNT_UPDATE")));
	_contextMenu.addItem(new SQLAnyMenuItem());
	_contextMenu.addItem(new SQLAnyMenuItem(106, Support.ICON_DELETE, Support.getString("JAVACLASS_CTXT_MENU_DELETE"), Support.getString("MHNT_DELETE")));
        _contextMenu.addItem(new SQLAnyMenuItem());
	_contextMenu.addItem(new SQLAnyMenuItem(107, Support.ICON_PROPERTIES, Support.getString("JAVACLASS_CTXT_MENU_PROPERTIES"), Support.getString("MHNT_PROPERTIES")));

	return _contextMenu;
    }

    /** 
     * Returns what toolbar buttons should be enabled for this object.
     */
    public int getEnabledViewerToolBarButtons(Enumeration items) {
	return 96;
    }

    /**
     * Check for block execution safety for the given command.
     */
    public boolean isOkToBatch(int id) {
	switch(id) {
	    // Only the batch print command is declared safe to run across several selected items.
	    case PRINT_BATCHED:
		return true;
	    default:
		return super.isOkToBatch(id);
	}
    }

    /*
     * This is a hook to say "i may be a copy of existing object"
     */
    public SCItem4 getDuplicateItem() {
        return this;         
    }

    /**
     * Called when a SCItem suggests to do something.
     */
    public void onCommand(JFrame ifFrame, int id, Enumeration items, int value) {
        switch (id) {
            /*
             * Task list expansion state changes.
             */
            case 210:
            case 211:
                updateTaskListExpansionStates(id, value);
                break;

	    /*
	     * Update the java class.
	     */
	    case UPDATE:
		JavaClassUpdateDialog.showDialog(ifFrame, _javaClass);
		break;

            /*
             * Print details.
             */
            case PRINT_BATCHED:
                List printItems = getBatchList(PRINT_BATCHED, items);
                _printItems(ifFrame, printItems);
                break;

            /*
             * Handle a details panel request
             */
            case FIND_REPLACE:
            case FIND_NEXT:
            case GO_TO:
            case CUSTOMIZE_EDITOR:
	    case PRINT:
                // Editor commands, including the panel print 3221, are delegated to the
                // description panel's item, creating that panel if it does not exist yet.
                getDescriptionDetailsPanel().getSCItem().onCommand(ifFrame, id, items, value);
                break;

            /*
             * Jump to the java objects folder
             */
            case WORK_WITH_ANOTHER_JAVAOBJ:
                _javaObjectSetTC.select();
                break;

            /*
             * Delete the selected java classes.
             */
            case 106:
                deleteItems(ifFrame, items);
                break;

            /*
             * Properties of Java class.
             */
            case 107:
                JavaClassProperties.showDialog(ifFrame, _javaClass);
                break;

            /*
             * Launch a java class wizard
             */
            case NEW_JAVACLASS:
                JavaClassWizard.showDialog(ifFrame, _database);
                break;

            /*
             * Launch a jar file wizard
             */
            case NEW_JARFILE:
                // The byte argument is passed through to the jar wizard as it stands.
                JarFileWizard.showDialog(ifFrame, _database, (byte) 1);
                break;

            // This uses the same help topic as the task item 3418 in the Java class folder.
            case HELP_ON_JAVACLASSES:
                Support.showHelpIndex("HELP_SA_JAVACLASS_TASK", ifFrame, true);
                break;

            /*
             * Forward everything else
             */
            default:
                // This depends on _javaObjectSetTC, which is null after releaseResources or when
                // no such ancestor exists.
                _javaObjectSetTC.getDatabaseTC().onCommand(ifFrame, id, items, value);
                break;
        }
    }

    /**
     * Called when we should release resources and wind down activity.
     */
    public void releaseResources() {
        if (_descriptionDetailsPanel != null)
            _descriptionDetailsPanel.destroy();
        if (_sourceDetailsPanel != null)
            _sourceDetailsPanel.destroy();
        _descriptionDetailsPanel = null;
        _sourceDetailsPanel = null;
        _javaObjectSetTC = null;

        _javaClass = null;
        _database = null;
        super.releaseResources();
    }

    /**
     * Print a java class
     */
    protected static void _printItems(JFrame ifFrame, List items) {
        // An empty selection returns without printing.
        int size = items.size();
        if (size == 0)
            return;

        SAJavaClass jc2Print = null;
        StringBuilder builder = new StringBuilder();
        // The sources list stays parallel to the names appended to builder, with one description
        // per class in selection order.
        List sources = new ArrayList<String>(size);

        try {
            // Iterate over list
            for (JavaClassTC jItem : (List<JavaClassTC>)items) {
                jc2Print = jItem.getJavaClass();
                builder.append(jc2Print.getDisplayName()).append(' ');
                sources.add(jc2Print.getDescription());
            }
            // This drops the trailing space. It is reached only when size is at least 1, so the
            // length is never negative. For example, "A B " becomes "A B".
            builder.setLength(builder.length() - 1);
	    
	    /*
	     * Print.
	     */
	    SQLEditorPanel.print(ifFrame, builder.toString(), sources, JavaParser.getInstance());

        } catch (SAException sae) {
            // jc2Print holds the class being read when the failure happened, so the message names
            // that class.
            Support.handleSAException(ifFrame, sae, MessageText.format(Support.getString("ERRM_COULD_NOT_PRINT"), new Object[] { jc2Print.getDisplayName() }));
        }
    }
}
