package welredex.sa.plugin;

import com.sybase.JGraph.Connection;
import com.sybase.JGraph.ConnectionComponent;
import com.sybase.JGraph.DbColumnProperties;
import com.sybase.JGraph.DbNodeComponent;
import com.sybase.JGraph.DbNodeRenderer;
import com.sybase.JGraph.DbTableProperties;
import com.sybase.JGraph.DefaultConnectionComponent;
import com.sybase.JGraph.DefaultConnectionRenderer;
import com.sybase.JGraph.DefaultModel;
import com.sybase.JGraph.JGraph;
import com.sybase.JGraph.Node;
import com.sybase.central.SCContainer;
import com.sybase.central.SCContainer5;
import com.sybase.central.SCDetailsContainer;
import com.sybase.central.SCDetailsPanel4;
import com.sybase.central.SCItem;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.SCViewerManager;
import com.sybase.sqlanywhere.plugin.PrintingDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.SQLAnyException;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybMenuItem;

import welredex.sa.SADatabase;
import welredex.sa.SAERDiagColumn;
import welredex.sa.SAERDiagForeignKey;
import welredex.sa.SAERDiagTable;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SATable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * This class represents a SQL Central details panel that is used
 * to display the ER diagram for a database.
 * <p>
 * The tables shown are the ones saved in the profile as chosen for the
 * diagram, or all tables if none were chosen. Foreign keys between the
 * shown tables are drawn as connections.
 */
public class ERDiagramDetailsPanel extends JPanel 
        implements SCDetailsPanel4, ActionListener {

    /** The container that owns this details panel instance. */
    protected SCContainer5 _container     = null;
    /** The owning database table container. */
    protected DatabaseTC _databaseTC          = null;
    /** The SADatabase. */
    protected SADatabase _database            = null;
    /** If the details panel has been created. */
    protected boolean _isOpen                 = false;
    /** If the contents of the details panel need to be refreshed. */
    protected boolean _needsRefresh           = true;
    /** The graph component used to display the tables and relationships. */
    protected JGraph _graph                   = null;
    /** The model for the graph. */
    protected DefaultModel _model             = null;
    /** The details container. */
    protected ERDetailsContainer _erDetailsContainer = new ERDetailsContainer(Support.getString("TABP_ER_DIAGRAM"));
    
    /** The tool bar button used to choose tables for the entity relationship diagram. */
    protected SQLAnyToolBarButton _chooseTablesToolBarButton =
            new SQLAnyToolBarButton(3209, 
                SQLAnyImageLoader.getImageIcon("erdiagram", 1000), 
                Support.getString("TTIP_CHOOSE_TABLES"));

    /** The tool bar button used to print the ER diagram. */
    protected SQLAnyToolBarButton _printToolBarButton = new SQLAnyToolBarButton(
            3221, SQLAnyImageLoader.getImageIcon("print",
            1000), Support.getString("TTIP_PRINT"));
     
    /** The menu items that can be bound to the context menu. */
    protected SybMenuItem[] _boundMenuItems = {
        new SybMenuItem (Support.getString("DATABASE_CTXT_MENE_CHOOSE_TABLES")),
        new SybMenuItem (Support.getString("DATABASE_CTXT_MENE_PRINT")) };

    /** The string that is used as the name to save and restore the diagram layout. */
    protected static final String ER_DIAGRAM_LAYOUT = "_ERDiagramLayout";
        
    /** 
     * Constructs the entity relationship diagram details panel.
     * 
     * @param databaseTC The owning database container.
     */
    public ERDiagramDetailsPanel(DatabaseTC databaseTC) {
        _databaseTC = databaseTC;
        _database = databaseTC.getDatabase();
        
        // listen for the context menu clicks
        _boundMenuItems[0].addActionListener(this);
        _boundMenuItems[1].addActionListener(this);
    }

    /**
     * Determines if the details panel's contents need to be refreshed.
     */
    public boolean needsRefresh() {
        return _needsRefresh;
    }
    
    /**
     * Set so the details panel's contents need to be refreshed.
     */
    public void setRefresh() {
        _needsRefresh = true;
    }

    /**
     * Creates this details panel.
     * 
     * @param container The container that owns this details panel.
     */
    public void onOpen(SCContainer container) {
        _container = (SCContainer5) container;
        
        // create the panel
        if(! _isOpen) {
            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c  = new GridBagConstraints();
            setLayout(gridbag);

            // set the grid bag layout
            c.anchor     = GridBagConstraints.NORTHWEST;
            c.fill       = GridBagConstraints.BOTH;
            c.gridheight = GridBagConstraints.REMAINDER;
            c.gridwidth  = GridBagConstraints.REMAINDER;
            c.gridx      = 0;
            c.gridy      = 0;
            c.ipadx      = 0;
            c.ipady      = 0;
            c.weightx    = 1.0;
            c.weighty    = 1.0;
                    
            // add the graph 
            _model = new DefaultModel();        
            // Non-editable, so the user can move nodes and use popups but cannot change the
            // database structure through the diagram.
            _graph = new JGraph(false);
            _graph.setModel(_model);
            _graph.setEditable(false);    
            _graph.setNodeRenderer(new ERDbNodeRenderer());
            _graph.setConnectionRenderer(new ERConnectionRenderer());
            _graph.setBoundPopupMenuItems(_boundMenuItems);
            add(_graph, c);
            
            // the panel still has to be populated
            _isOpen = true;
            // Forces the first onSetActive to populate the freshly created, empty model.
            _needsRefresh = true;
        }        
    }

    /**
     * Gets the name of the details tab.
     */
    public String getPanelName() {
        return Support.getString("TABP_ER_DIAGRAM");
    }

    /**
     * This method is called when this details tab is about to become inactive.
     */
    public boolean onKillActiveNotification() {
        // shorten the tool tip dismiss delay back to the default
        ToolTipManager.sharedInstance().setDismissDelay(4000);
        return true;
    }
    
    /**
     * Gets details panel's component.
     */
    public JComponent getJComponent() {
        return this;
    }

    /**
     * Gets the details/container for the panel.
     */
    public SCDetailsContainer getSCDetailsContainer() {
        return _erDetailsContainer;
    }
    
    /**
     * This method is called when this detail panel becomes active.
     */
    public void onSetActive() {
        // delay tooltips
        ToolTipManager.sharedInstance().setDismissDelay(10 * 1000);
        
        // rebuild the model
        if(_needsRefresh) {
            // Empty means no saved choice, which the filter below treats as showing every table.
            List<String> relatedTableNameList            = new ArrayList<String>();
            ArrayList<TableRelationship> tableRelationShipList = new ArrayList<TableRelationship>();
            // Used only as a set: key and value are the same display name, and a table named by
            // several foreign keys is stored once.
            Hashtable<String, String> relatedTableSet    = new Hashtable<String, String>();
            List<DbTableProperties> positionedNodes         = new ArrayList<DbTableProperties>();
            
            // clear the graph
            _model.clear();
            
            // get the relationships from the list of foreign keys
            try {
                // Each foreign key becomes one relationship, so two keys between the same pair of
                // tables yield two relationships and two connections.
                for(SAERDiagForeignKey erDiagFKey : _database.getERDiagramConnections()) {
                    String foreignTableName = SATable.getDisplayName(
                            erDiagFKey.getForeignTableName(), 
                            erDiagFKey.getForeignTableOwner());
                    String primaryTableName = SATable.getDisplayName(
                            erDiagFKey.getPrimaryTableName(),
                            erDiagFKey.getPrimaryTableOwner());
                    tableRelationShipList.add(new TableRelationship(foreignTableName, 
                            primaryTableName, erDiagFKey.getName()));
                    
                    // remember the tables that take part in a relationship
                    relatedTableSet.put(foreignTableName, foreignTableName);
                    relatedTableSet.put(primaryTableName, primaryTableName);
                }
            } catch (SAException e) {
                // On failure the panel is left with the model already cleared and _needsRefresh
                // still true, so the next activation tries the whole rebuild again.
                Support.handleSAException(e, Support.getString("FKEY_ERRM_LOAD_SET_FAILED"));
                return;
            }
                
            // get the saved list of table/view names that will appear in the ER diagram
            String savedTables = Support.getProfile().readString(_database.getName()
                                        + "_PreviousERDiagramTables");
            // A missing or empty profile entry leaves the list empty.
            if(savedTables != null && savedTables.length() > 0) {
                relatedTableNameList = SQLAnyUtils.parseProfileStringListIntoArrayList(savedTables);
            }
           
            // create the table nodes
            try {
                for(SAERDiagTable erDiagTable : _database.getERDiagramInformation())  {
                    List columnSet = erDiagTable.getColumns();
                    int count = columnSet.size();

                    // skip tables that were not chosen for the diagram,
                    // unless no tables were chosen at all
                    String table = SATable.getDisplayName(erDiagTable.getName(),
                                                        erDiagTable.getOwner());
                    // A table is kept when the saved choice list is empty or names it, so with no
                    // saved choice every table appears. The name compared is the owner-qualified
                    // display name, the same form used for relationship endpoints and node lookup.
                    if(! relatedTableNameList.contains(table) 
                            && ! relatedTableNameList.isEmpty()) {                    
                        continue;
                    }

                    DbColumnProperties[] columns = new DbColumnProperties[count];

                    // get the columns
                    for(int j = 0; j < count; j++) {
                        SAERDiagColumn erDiagColumn = (SAERDiagColumn) columnSet.get(j);

                        columns[j] = new DbColumnProperties(
                            erDiagColumn.getName(),
                            erDiagColumn.getDisplayDataType(),
                            erDiagColumn.isInPrimaryKey());
                    }

                    // add the table 
                    // related tables are added after all unrelated ones
                    if(relatedTableSet.get(table) != null) {
                        positionedNodes.add(new DbTableProperties(table, columns, getToolTip(table, tableRelationShipList)));                    
                    } else {
                        _model.addNode(new DbTableProperties(table, columns, getToolTip(table, tableRelationShipList)));
                    }               
                }
            } catch (SAException e) {
                // Any nodes added before the failure stay in the model, but _needsRefresh stays
                // true and the next activation clears the model and starts over.
                Support.handleSAException(e, Support.getString("TABLE_ERRM_LOAD_SET_FAILED"));
                return;
            } 

            // add the related table nodes
            for(DbTableProperties dbTableProperties : positionedNodes) {
                _model.addNode(dbTableProperties);
            }
            
            // create the connections
            for(TableRelationship relationship : tableRelationShipList) {
                // Nodes are looked up by display name, so a foreign key to a table that was
                // filtered out finds no node and is skipped below.
                Node originNode = _model.getNode(relationship.sourceTableName);
                Node destinationNode = _model.getNode(relationship.destinationTableName);
                
                // if either node is missing then continue
                if((originNode == null) || (destinationNode == null)) {
                    continue;
                }
                
                // add the connection
                _model.addConnection(originNode, destinationNode,
                        relationship.foreignKeyName);
            }

            // restore the saved layout
            try {
                // The layout is applied only after every node and connection exists. Any failure
                // to read or parse it is ignored, leaving the default placement.
                _graph.setNodeLayout(
                    Support.getProfile().readString(_database.getName() + ER_DIAGRAM_LAYOUT));
            } catch (IOException e) {
            } catch (ParserConfigurationException e) {
            } catch (SAXException e) {
            } catch (Exception e) {
            }

            // the graph has been populated
            _needsRefresh = false;
        }
        
        // Focus is requested on every activation, refreshed or not; _graph exists only after
        // onOpen.
        _graph.requestFocus();
    }
    
    /**
     * Gives the details panel a chance to save its state.
     */
    public void onKillActive() {
        // save the layout of the panel        
        if(_graph != null) {
            try {
                // Stored under the database name plus ER_DIAGRAM_LAYOUT, the same key onSetActive
                // reads, so the layout survives per database. Serialization failures are ignored
                // and the previous saved layout remains.
                Support.getProfile().writeString(_database.getName() + ER_DIAGRAM_LAYOUT,
                        _graph.getNodeLayout());
            } catch (ParserConfigurationException e) {
            } catch (TransformerException e) {
            }
        }
    }
    
    /**
     * Sets the current viewer manager.
     */
    public void setViewerManager(SCViewerManager manager) {
    }

    /**
     * Sets the details/container for this panel.
     */
    public void setSCDetailsContainer(SCDetailsContainer container) {
    }
    
    /**
     * Releases the resources of this panel.
     */
    public void releaseResources() {        
    }    

    /**
     * Sets the name of this details panel.
     */
    public void setPanelName(String name) {
    }

    /**
     * Refreshes the details panel.
     */
    public void refresh() {
    }

    /**
     * Re-displays an item that represents the SCItem.
     */
    public void redisplayItem(SCItem item) {
    }

    /**
     * Adds an item representing the SCItem.
     */
    public void addItem(SCItem item) {
    }

    /**
     * Deletes an item representing the SCItem.
     */
    public void deleteItem(SCItem item) {
    }

    /**
     * Selects the first item.
     */
    public void selectFirstItem() {
    }

    /**
     * Selects all of the items.
     */
    public void selectAllItems() {
    }

    /**
     * Inverts the selected items.
     */
    public void invertSelectedItems() {
    }
    
    /**
     * This method is called when the user selects a command.
     * 
     * @param event The action called.
     */
    public void actionPerformed(ActionEvent event) {
        // Menu item 0 is "choose tables" and item 1 is "print"; they map to the same command ids
        // as the toolbar buttons, so both paths go through ERDetailsContainer.onCommand.
        if(event.getSource() == _boundMenuItems[0]) {
            _erDetailsContainer.onCommand(Support.getViewerFrame(), 3209, 
                    null, 0);
        } else if(event.getSource() == _boundMenuItems[1]) {
            _erDetailsContainer.onCommand(Support.getViewerFrame(), 3221, 
                    null, 0);
        }
    }
    
    /** 
     * Gets the tooltip text for the table.
     * 
     * @param tableName The name of the table.
     * @param tableRelationShipList The list of table relationships.
     * 
     * @return The tool tip text if there is an relationship otherwise null.
     */
    protected String getToolTip(String tableName, ArrayList<TableRelationship> tableRelationShipList) {
        StringBuilder buffer = null;

        // See if we have any relationships
        for(TableRelationship relationship : tableRelationShipList) {
            // Only relationships where this table holds the foreign key are listed; being
            // referenced by another table adds no row.
            if(relationship.sourceTableName.equals(tableName)) {
                // The header is built lazily on the first match, so a table with no outgoing
                // foreign key gets no header and a null result.
                if(buffer == null) {
                    buffer = new StringBuilder();
                    buffer.append("<html><body style=\"margin:4pt\">");
                    buffer.append("<table border=0 cellspacing=0 cellpadding=0>");
                    // create the header
                    buffer.append("<tr><td><b>");
                    buffer.append(Support.getString("TBLH_FOREIGN_KEY_NAME"));
                    buffer.append("</b></td>");
                    buffer.append("<td>&nbsp;</td>");
                    buffer.append("<td><b>");
                    buffer.append(Support.getString("TBLH_PRIMARY_TABLE_NAME_FULL"));
                    buffer.append("</b></td></tr>");
                }
                
                // add the FK
                buffer.append("<tr><td>");
                buffer.append(relationship.foreignKeyName);
                buffer.append("</td>");
                buffer.append("<td>&nbsp;</td>");
                buffer.append("<td>");
                buffer.append(relationship.destinationTableName);                
                buffer.append("</td></tr>");
            }
        }
        
        if(buffer != null) {
            // complete the tool tip
            buffer.append("</table>");
            buffer.append("</body></html>");
            
            return buffer.toString();
        }
        
        // Null means the node shows no tool tip.
        return null;
    }
        
    public void releaseAllResources() {
        _chooseTablesToolBarButton.releaseResources();
        _chooseTablesToolBarButton = null;
        
        _printToolBarButton.releaseResources();
        _printToolBarButton = null;
        
        _isOpen = false;
        _container = null;
        // The graph and model are created together in onOpen, so a non-null graph implies a model
        // to destroy.
        if(_graph != null) {
            _graph.destroy();
            _model.destroy();
        }

        if(_erDetailsContainer != null) {
            _erDetailsContainer.releaseResources();
            _erDetailsContainer = null;
        }
        
        _graph = null;
        _model = null;
        _databaseTC = null;
        _database = null;
        
        // Listeners are detached before the array is dropped so the menu items no longer hold a
        // reference to this panel.
        _boundMenuItems[0].removeActionListener(this);
        _boundMenuItems[1].removeActionListener(this);
        _boundMenuItems = null;
        DialogUtils.removeComponents(this);
    }
    
    /** 
     * This represents a relationship between two tables by a single foreign key.
     */
    protected class TableRelationship {
        /** The name of the table that holds the reference to another table. */
        String sourceTableName;
        /** The name of the table that is referred to by the source table. */
        String destinationTableName;
        /** Name of the foreign key. */
        String foreignKeyName;
        
        TableRelationship(String sourceTableName, String destinationTableName, String foreignKeyName) {
            this.sourceTableName = sourceTableName;
            this.destinationTableName = destinationTableName;
            this.foreignKeyName = foreignKeyName;
        }       
    }
    
    /** 
     * The details container of the ER diagram panel.
     */
    class ERDetailsContainer extends SQLAnyBaseDetailsContainer {

        /**
         * Creates the ER details container.
         * 
         * @param name The name of the details panel.
         */
        ERDetailsContainer(String name) {
            // The name is the tab label, the same string getPanelName returns.
            super(name, null);            
        }    

        /**
         * Gets the tool bar buttons for the container.
         */
        public SCToolBarButton[] getContextToolBarButtons() {
            return new SCToolBarButton[] {            
                _chooseTablesToolBarButton,            
                _printToolBarButton
            };
        }

        /**
         * Gets the ids of the commands that should be enabled on the
         * context toolbar.
         */
        public int[] getEnabledContextCmdIds() {            
            // Both commands are always enabled, regardless of selection.
            return new int[] {
                3221,
                3209
            };
        }

        /**
         * Gets the context menu of the owning container.
         */
        public SCMenu getContextMenu(boolean sysObj, Enumeration situation) {
            // Requires onOpen to have set _container; before that this call fails on null.
            return _container.getContextMenu(sysObj, situation);
        }
    
        /**
         * Gets the container's profile.
         */
        public SCProfile getSCProfile() {
            return Support.getProfile();
        }
        
        /**
         * Opens this details panel container; this always succeeds.
         */
        public boolean open() {
            return true;
        }
        
        /**
         * Populates this details panel container.
         */
        public void populate() throws SQLAnyException {
        }
        
        /**
         * Processes a command related to the details panel.
         * 
         * @param parent The parent frame to use for any dialogs created.
         * @param cmd_id The id of the command to process.
         * @param sit The Enumeration of selected items in the viewer or null if from the drop down menu.
         * @param index Passed on to the owning container for other commands.
         */
        public void onCommand(JFrame parent, int cmd_id, Enumeration sit, 
                int index) {
            switch(cmd_id) {            
                /** Posts the choose tables dialog. */
                case 3209: {
                    // choose tables/views
                    if(ERDiagramChooseTablesDialog.showDialog(parent, _database)) {
                        // refresh the information
                        _databaseTC.refresh();
                    }
                } break;
                
                // print the diagram
                case 3221: {
                    // Both the print job title and the printing dialog use the database name.
                    _graph.print(parent, _database.getName(),
                            PrintingDialog.create(parent, _database.getName(), _graph));
                } break;
                        
                // Any command not handled here goes to the owning container, which likewise must
                // have been set by onOpen.
                default:
                    // Delegate the command processing to the owning container.
                    _container.onCommand(parent, cmd_id, sit, index);
            }
        }
    }
    
     /**
     * Custom connection renderer.
     */
    protected class ERConnectionRenderer 
            extends DefaultConnectionRenderer {

        /**
         * Gets the connection component for the connection.
         */
        public ConnectionComponent getConnectionRendererComponent(
                        Connection connection, Component receiver, Component originator) {
            return new ERConnectionComponent(connection, receiver, originator);
        }             
    }
    
     /**
     * Custom connection component.  This connection component is used to provide
     * a popup menu for the connection.
     */
    protected class ERConnectionComponent 
        extends DefaultConnectionComponent implements ActionListener {
                
        /** The pop-up menu item related to the connection. */
        protected SybMenuItem _gotoMenuItem;

        /**
         * Construct that connection component.
         * 
         * @param connection  The connection that this component will represent.
         * @param receiver    The receiver node component.
         * @param originator  The originator node component.
         */
        public ERConnectionComponent(
                    Connection connection, Component receiver, Component originator) {
            
            super(connection, receiver, originator);
            
            // get the menu item to be displayed on the popup menu for this connection
            _gotoMenuItem = new SybMenuItem(Support.getString("ER_DIAGRAM_MENU_GO_TO_FKEY"));
            _gotoMenuItem.addActionListener(this);
        }
                
        /**
         * Shows the foreign key of the connection in its table's constraints.
         */
        public void open() {
            DatabaseTC databaseTC = _databaseTC;

            // get the source table name
            String   tableName = ((DbTableProperties) getAssociatedConnection().getOrigin().getUserObject()).getName();
            // The connection's user object is the foreign key name passed to addConnection in
            // onSetActive.
            String   constraintName = getAssociatedConnection().getUserObject().toString();
            // select the table in the treeview
            _databaseTC.goToTreeContainer(Filters.ObjectType.TABLE, tableName);
            
            try {
                // get the item
                TableTC tableTC = (TableTC) databaseTC.getTableSetTC().getItem(tableName);
                
                if(tableTC != null) {           
                    // show the constraint information
                    Support.setSelectedDetailsTab(Support.getString("TABP_CONSTRAINTS"));
                    
                    // get the display name of the constraint
                    SATable table = tableTC.getTable();                    
                    // The constraint list shows display names, so the raw key name is converted
                    // with the table's name and owner before selecting.
                    String   indexName  = SAIndex.getDisplayConstraintName(constraintName, table.getName(), table.getOwner());
                    
                    // open the details panel                
                    tableTC.getConstraintSetDC().open();
                              
                    // select the constraint name
                    tableTC.getConstraintSetDC().selectListItem(indexName);
                }
            } catch (SQLAnyException e) {
                Support.handleSQLAnyException(e);
            }
        }
        
        /**
         * Sets the pop-up menu for the connection component.
         */
        public void setPopup(JPopupMenu popup) {
            // add the go to menu item
            popup.addSeparator();
            // The item is added before the base setPopup, so it is part of the popup the base
            // class installs.
            popup.add(_gotoMenuItem);
            
            super.setPopup(popup);
        }
        
        /**
         * Destroys this component.
         */
        public void destroy() {
            super.destroy();
            // Removing the listener lets the menu item be collected with this component.
            _gotoMenuItem.removeActionListener(this);
            _gotoMenuItem = null;
        } 
        
        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(ActionEvent event) {
            // go to the foreign key
            if(event.getSource() == _gotoMenuItem) {
                open();
            }
        }          
    }
    
    /**
     * Custom node renderer.
     */
    protected class ERDbNodeRenderer 
            extends DbNodeRenderer {

        /**
         * Gets the component for the node.
         */
        public Component getNodeRendererComponent(JGraph graph, 
                Node node) {
            return new ERDbNodeComponent(node);
        } 
    }    

    /**
     * Custom node component.
     */
    protected class ERDbNodeComponent 
        extends DbNodeComponent implements ActionListener {

        /** The pop-up menu item related to the node. */
        protected SybMenuItem _gotoMenuItem;
        
        /**
         * Construct that node component.
         * 
         * @param node  The node that this component will represent.
         */
        public ERDbNodeComponent(Node node) {
            super(node);
            
            // get the menu item to be displayed on the popup menu for this node
            _gotoMenuItem = new SybMenuItem(Support.getString("ER_DIAGRAM_MENU_GO_TO_TABLE"));
            _gotoMenuItem.addActionListener(this);
        }
                
        /**
         * Shows the table of the node in the tree view.
         */
        public void open() {
            // show the selected item in the tree view
            String tableName = ((DbTableProperties)
                getAssociatedNode().getUserObject()).getName();
            _databaseTC.goToTreeContainer(Filters.ObjectType.TABLE, tableName);
        }
        
        /**
         * Sets the pop-up menu for the node component.
         */
        public void setPopup(JPopupMenu popup) {
            // add the go to menu item
            popup.addSeparator();
            popup.add(_gotoMenuItem);            
            // The go-to item is appended before the base class installs the popup, so it appears
            // after the bound items and a separator.
            super.setPopup(popup);
        }
        
        /**
         * Destroys this node component.
         */
        public void destroy() {
            super.destroy();
            // Guarded so a second destroy after the item was cleared does not fail.
            if(_gotoMenuItem != null) {
                _gotoMenuItem.removeActionListener(this);
            }
            _gotoMenuItem = null;
        } 
        
        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(ActionEvent event) {
            // go to the table
            if(event.getSource() == _gotoMenuItem) {
                open();
            }
        }
    }
}
