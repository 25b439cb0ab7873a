package welredex.sa.plugin.deadlocks;

import com.sybase.JGraph.DefaultModel;
import com.sybase.JGraph.JGraph;
import com.sybase.JGraph.Node;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SADeadlockedConnection;
import welredex.sa.plugin.Support;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Panel that shows the deadlocks that occured on the database.
 */
public class DeadlocksPanel extends JPanel implements ItemListener
{
  /**
   * Combo box showing the list of available Deadlocks.
   */
  protected SQLAnyComboBox      _deadlockCombo = null;
 
  /**
   * Index of the combo entry whose graph is shown; itemStateChanged compares against it so a
   * re-selection of the same entry does not rebuild the graph.
   */
  protected long                _currentDeadlockIndex = 0;
  
  /**
   * All the Deadlocks sent from the server.
   */
  public SADeadlockedConnection[]      _dlc = null;

  /** Settings button on the empty card. */
  protected SybButton             _offSettingsBtn = null;

  /** Label describing the Bottom panel if no message is received yet. */
  protected SQLAnyMultiLineLabel  _mlLabel = null;

  /** Control to show the visual display of the Deadlocks sent from the server. */
  protected JGraph 		          _graph = null;

  /** Button used to clear the Deadlocks sent from the server. */
  protected SybButton             _clearBtn = null;
  
  /** Settings button on the deadlock card. */
  protected SybButton             _settingsBtn = null;
  
  /**
   * Graph model shared by every group; setupGraphModel clears and refills it, so it only ever
   * holds the connections of one snapshot.
   */
  protected DefaultModel          _model = null;

  /** Constant representing the insets for the graph panel. */
  protected static Insets GRAPH_INSETS= new Insets(0, 5, 5, 5);

  /** Constant representing the insets for the Dead lock label. */
  protected static Insets LABEL_INSETS= new Insets(5, 5, 5, 0);

  /** Empty border to remove any border on the panels. */
  protected static Border EMPTY_BORDER = BorderFactory.createEmptyBorder(0, 0, 0, 0);
                                                                       
  /**
   * Constructor.
   */
  public DeadlocksPanel()
  {
    super();
    init();
  }

  /**
   * Initialize the UI components.
   */
  protected void init()
  {
    // Temporary variable used to initialize the UI components.
    SQLAnyGridBagPanel   tempPanel = null;
    SybLabel             tempLbl = null;

    // Empty card.
    setLayout(new CardLayout());
    tempPanel = new SQLAnyGridBagPanel();
    tempPanel.setBorder(EMPTY_BORDER);
    tempPanel.setBackground(SystemColor.window);
    
    // Setup the message label.
    _mlLabel = new SQLAnyMultiLineLabel();
    _mlLabel.setText(Support.getString("DEADLOCKS_TABP_SENT_EMPTY"));
    // Let the label shrink when the panel is resized.
    _mlLabel.setMinimumSize(new Dimension(1, 1));
    // Gridwidth 0 (REMAINDER) makes the label span the whole row so long messages wrap across the
    // full width.
    tempPanel.add(_mlLabel, 0, 0, 0, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      SQLAnyPanelConstants.INSETS, 0, 0);

    // Setup the offline button.
    _offSettingsBtn = new SybButton(Support.getString("DEADLOCKS_TABP_BTTN_SETTINGS"));
    _offSettingsBtn.setVisible(false);
    tempPanel.add(_offSettingsBtn, 0, 1, 0, 1, 0, 0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
      SQLAnyPanelConstants.INSETS, 0, 0);
    
    // The glue takes all the spare space in both directions so the label and button stay pinned to
    // the top left.
    tempPanel.add(Box.createGlue(), 0,2,1,1,1,1,GridBagConstraints.LINE_START,
      GridBagConstraints.BOTH,SQLAnyPanelConstants.INSETS,0,0);
      
    // Card "E" is the empty card; load shows it when the array is null or has no elements.
    add(tempPanel,"E");
    tempPanel = null;

    // Setup the online panel.
    tempPanel = new SQLAnyGridBagPanel();
    tempPanel.setBorder(EMPTY_BORDER);
    tempPanel.setBackground(SystemColor.window);

    // Setup the label and combo.
    tempLbl = new SybLabel(Support.getString("DEADLOCKS_TABP_LABC_DEADLOCK"));
    tempPanel.add(tempLbl, 0, 0, 1, 1, 0, 0,
      GridBagConstraints.LINE_START, GridBagConstraints.NONE,
      LABEL_INSETS, 0, 0);
      
    _deadlockCombo = new SQLAnyComboBox();
    tempLbl.setLabelFor(_deadlockCombo);
    tempPanel.add(_deadlockCombo, 1, 0, 1, 1, 1, 0,
      GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
      SQLAnyPanelConstants.INSETS, 0, 0);
      
    // Setup the clear button.
    _clearBtn = new SybButton(Support.getString("DEADLOCKS_TABP_BTTN_CLEAR"));
    _clearBtn.setVisible(false);
    tempPanel.add(_clearBtn, 2, 0, 1, 1, 0, 0,
      GridBagConstraints.LINE_START, GridBagConstraints.NONE,
      SQLAnyPanelConstants.INSETS, 0, 0);
      
    _settingsBtn = new SybButton(Support.getString("DEADLOCKS_TABP_BTTN_SETTINGS"));
    _settingsBtn.setVisible(false);
    tempPanel.add(_settingsBtn, 3, 0, 0, 1, 0, 0,
      GridBagConstraints.LINE_START, GridBagConstraints.NONE,
      SQLAnyPanelConstants.INSETS, 0, 0);
      
    // The node renderer draws each SADeadlockedConnection node; the graph is read-only because the
    // panel only displays what the server sent.
    _graph = new JGraph(false);
    _graph.setEditable(false);
   	_graph.setNodeRenderer(new DeadlockedConnectionNodeRenderer()); 

    
    // Create a model
    _model = new DefaultModel();
    _graph.setModel(_model);
    // Gridwidth and gridheight 0 let the graph take every remaining cell below the combo row, and
    // the weights give it all the extra space.
    tempPanel.add(_graph, 0, 1, 0, 0,1.0, 1.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, GRAPH_INSETS, 0, 0);
    
    // Add the panel to the parent panel
    add(tempPanel,"D");
    tempPanel = null;
    tempLbl = null;

    //Add Listeners.
    _deadlockCombo.addItemListener(this);
  }

  /**
   * Returns the string to be used when the graph has no data.
   * @return Returns the message for when no data is available.
   */
  String getEmptyMessage()
  {
    return Support.getString("DEADLOCKS_TABP_SENT_EMPTY");
  }
  
  /**
   * Loads the array of Deadlocks, grouped by snapshot, into the deadlock combo box
   * and shows the graph of the selected group. Shows the empty message if there
   * are no Deadlocks.
   * @param arr SADeadlockedConnection[] Array of Deadlocks to load into the Deadlock combo box.
   */
  public void load(SADeadlockedConnection[] arr)
  {
    long snapShotId = 0;
    String snapShotTS = "";
    // Grouping assumes the array is already ordered by snapshotId; entries of one snapshot that
    // are not adjacent end up as separate combo entries with the same label.
    _dlc = arr;
    
    // if we have a list of Deadlocks.
    if (_dlc != null && _dlc.length > 0)
    {
      Vector v = new Vector();
      
      //	 *** Deadlock Combo Box ***
      _deadlockCombo.removeAllItems();
      _model.clear();
      ArrayList al = new ArrayList();
      for (int i = 0; i < _dlc.length; i++)
      {
        if (i == 0) 
        {
          // The first element seeds the current group, so the first comparison below never starts
          // an empty group.
          snapShotId = _dlc[i].snapshotId;
          snapShotTS = _dlc[i].snapshotTimestamp;
        }
          
        // New snapshotId, then start a new group
        if (snapShotId != _dlc[i].snapshotId)
        {
          // Each combo entry is labelled "id (timestamp)" and carries its list of connections as
          // user data, e.g. "12 (2:30)" for snapshot 12.
          v.add(new SQLAnyTextUserData(snapShotId + " ("+snapShotTS+")", al));
          snapShotId = _dlc[i].snapshotId;
          snapShotTS = _dlc[i].snapshotTimestamp;
          al = new ArrayList();
          al.add(_dlc[i]);
        }
        else
          // Add to current group.
          al.add(_dlc[i]);
         
      }
      // Add the last group.
      if (_dlc.length > 0)
        v.add(new SQLAnyTextUserData(snapShotId + " ("+snapShotTS+")", al));

        // Insert all the deadlocks into the deadlock combo box.
        DefaultComboBoxModel dcm = new DefaultComboBoxModel((Vector)v);
        // Replacing the model selects the first group; the graph for it is built explicitly below
        // in case no item event changes the index.
        _deadlockCombo.setModel(dcm);
        _currentDeadlockIndex = _deadlockCombo.getSelectedIndex();
        
      // Set up the graph for the selected item.
      setupGraphModel(_deadlockCombo.getSelectedUserData());
      
      CardLayout cl = (CardLayout)this.getLayout();
		cl.show(this, "D");

    }
    // Else no data so show the empty message.
    else
    {
      CardLayout cl = (CardLayout)this.getLayout();
      cl.show(this, "E");
    }
  }

  /**
   * Clear all data from this panel.
   */
  public void clear()
  {
    // The listener is detached while the combo is emptied so removing items does not trigger a
    // graph rebuild through itemStateChanged.
    _model.clear();
    _deadlockCombo.removeItemListener(this);
    _deadlockCombo.removeAllItems();
    _deadlockCombo.addItemListener(this);
    
    // The panel keeps showing its current card; only load switches back to the empty card.
    _dlc = null;
  }

  /**
   * Handle item events of the deadlock combo box.
   * @param event ItemEvent
   */
  public void itemStateChanged(ItemEvent event)
  {
    if (event.getSource() == _deadlockCombo)
    {
      // Selection changes also fire a deselect event; the index check builds the graph once per
      // actual change.
      if (_currentDeadlockIndex != _deadlockCombo.getSelectedIndex())
      {
        _currentDeadlockIndex = _deadlockCombo.getSelectedIndex();
        setupGraphModel(_deadlockCombo.getSelectedUserData());
      }
    }
  }

  /**
   * Generates the Node and Edge information that will be used by the JGraph.
   * @param userDt Object
   */
  protected void setupGraphModel(Object userDt)
  {
    // Temporary storage variables used to loop and populate the JGraph's model.
    Node node = null;

    // Clear the current model of data.
    _model.clear();

    //----------------------------------------------------
    // Add nodes
    if (userDt instanceof ArrayList) {
    	// Nodes must all be added before any edge, since an edge is created only when both
    	// endpoints can already be looked up.
    	for (int i = 0; i < ((ArrayList)userDt).size(); i++) {
    		Object obj = ((ArrayList)userDt).get(i);
    		
    		if (obj instanceof SADeadlockedConnection) {
    			SADeadlockedConnection dc = (SADeadlockedConnection)obj;
                _model.addNode(dc);
    			
    		}
    	}
      
    	// Add edges from the waiting to the owning connection
    	for (int i = 0; i < ((ArrayList)userDt).size(); i++) {
    		Object obj = ((ArrayList)userDt).get(i);
    		
    		if (obj instanceof SADeadlockedConnection) {
    			SADeadlockedConnection dc = (SADeadlockedConnection)obj;
    			
                // Nodes are looked up by the connection id as a string, so the node key of a
                // SADeadlockedConnection must match that form.
                Node waitingNode = _model.getNode(String.valueOf(dc.waitingConnectionId));
                Node owningNode = _model.getNode(String.valueOf(dc.owningConnectionId));
                // An edge whose waiting or owning connection is not in this snapshot's group is
                // silently dropped.
                if (waitingNode != null && owningNode != null)
                _model.addConnection(waitingNode, owningNode, "");
        			
    		}
    	}    	
    }
    
  }



  /**
   * Release the resources associated with this panel.
   */
  void releaseResources()
  {
    _clearBtn = null;
    _settingsBtn = null;
    // The graph and model are destroyed before being nulled; the panel cannot be loaded again
    // after this.
    _graph.destroy();
    _model.destroy();
    _model = null;
    _graph = null;
    _offSettingsBtn = null;
    _mlLabel = null;
    _deadlockCombo.removeItemListener(this);
    _deadlockCombo = null;
    _dlc = null;
  }
}
