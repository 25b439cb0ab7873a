/*
 * Builds the results page for an index analysis: five tables, each in its own 600x500 scroll pane,
 * shown as the five tabs of one tabbed pane under a multi-line description label. Four of the
 * tables sit as the top half of a vertical split pane whose bottom half starts out empty. Nothing
 * here puts rows into the tables. The tables and split panes are package-visible fields, so other
 * classes in the package can fill them and can set the bottom components.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyWizardGridBagPanel;
import com.sybase.util.Platform;

import welredex.sa.plugin.Support;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

class IndexConsultantAnalysisViewerPageGO extends SQLAnyWizardGridBagPanel
{

    /**
     * Tabs are added in a fixed order: summary at index 0, indexes at 1, queries at 2, affected at
     * 3 and physical at 4.
     */
    JTabbedPane tabbedPane;
    SQLAnyTable indexes;
    SQLAnyTable queries;
    SQLAnyTable affected;
    /**
     * Unlike the other four tables, this one's scroll pane goes straight into its tab, with no
     * split pane around it.
     */
    SQLAnyTable physical;
    SQLAnyTable summary;
    /**
     * Each split pane is built with its table's scroll pane on top and null below, so only the
     * table shows until a lower component is set.
     */
    JSplitPane querySplitPane;
    JSplitPane indexSplitPane;
    JSplitPane summarySplitPane;
    JSplitPane affectedSplitPane;

IndexConsultantAnalysisViewerPageGO()
    {
        // The superclass receives the page image loaded from the indexconsultant image set.
        super(SQLAnyImageLoader.getImage("indexconsultant", 1005));

        // construct result tables
        summary = new SQLAnyTable();
        summary.getScrollPane().setPreferredSize(new Dimension(600, 500));
        
        indexes = new SQLAnyTable();
        indexes.getScrollPane().setPreferredSize(new Dimension(600, 500));
        
        queries = new SQLAnyTable();
        queries.getScrollPane().setPreferredSize(new Dimension(600, 500));
        
        affected = new SQLAnyTable();
        affected.getScrollPane().setPreferredSize(new Dimension(600, 500));
        
        physical = new SQLAnyTable();
        physical.getScrollPane().setPreferredSize(new Dimension(600, 500));

        // On macOS the horizontal scroll bar is always visible. On other platforms it appears only
        // when the columns are wider than the view.
        if (Platform.isMacOS()) {
            summary.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            indexes.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            queries.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            affected.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            physical.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        }
        else {
            summary.getScrollPane().setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            indexes.getScrollPane().setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            queries.getScrollPane().setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            affected.getScrollPane().setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            physical.getScrollPane().setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        }
        // The bottom component is null, so this pane shows only the summary table for now.
        summarySplitPane = new JSplitPane( 
          JSplitPane.VERTICAL_SPLIT, 
          summary.getScrollPane(), 
          null);  
        summarySplitPane.setPreferredSize(new Dimension(600, 500));        
        querySplitPane = new JSplitPane( 
          JSplitPane.VERTICAL_SPLIT, 
          queries.getScrollPane(), 
          null);
        querySplitPane.setPreferredSize(new Dimension(600, 500));
        indexSplitPane = new JSplitPane( 
          JSplitPane.VERTICAL_SPLIT, 
          indexes.getScrollPane(), 
          null);
        indexSplitPane.setPreferredSize(new Dimension(600, 500)); 
        affectedSplitPane = new JSplitPane( 
          JSplitPane.VERTICAL_SPLIT, 
          affected.getScrollPane(), 
          null);
        affectedSplitPane.setPreferredSize(new Dimension(600, 500)); 

        // construct headers
        SQLAnyMultiLineLabel haveSentAnalysisLabel = new SQLAnyMultiLineLabel(
                    Support.getString("INDEX_CONSULTANT_LABL_ANALYSIS_DESC"));

        // tabbed pane
        tabbedPane = new JTabbedPane();
        tabbedPane.add(summarySplitPane, 
                        Support.getString("INDEX_CONSULTANT_TABP_SUMMARY"));        
        // The tooltip index is positional and must equal the number of tabs added before it, so
        // inserting or reordering a tab means renumbering every later setToolTipTextAt call.
        tabbedPane.setToolTipTextAt(0, 
                        Support.getString("INDEX_CONSULTANT_TTIP_SUMMARY"));        
        tabbedPane.add(indexSplitPane, 
                        Support.getString("INDEX_CONSULTANT_TABP_VIRT_INDEXES"));
        tabbedPane.setToolTipTextAt(1, 
                        Support.getString("INDEX_CONSULTANT_TTIP_VIRT_INDEXES"));
        tabbedPane.add(querySplitPane, 
                        Support.getString("INDEX_CONSULTANT_TABP_REQUESTS"));                        
        tabbedPane.setToolTipTextAt(2, 
                        Support.getString("INDEX_CONSULTANT_TTIP_REQUESTS"));                        
        tabbedPane.add(affectedSplitPane, 
                        Support.getString("INDEX_CONSULTANT_TABP_UPDATES"));
        tabbedPane.setToolTipTextAt(3, 
                        Support.getString("INDEX_CONSULTANT_TTIP_UPDATES"));
        // The scroll pane is the tab component here, so resizing this tab resizes the table view
        // directly rather than a split pane.
        tabbedPane.add(physical.getScrollPane(), 
                        Support.getString("INDEX_CONSULTANT_TABP_UNUSED")); 
        tabbedPane.setToolTipTextAt(4, 
                        Support.getString("INDEX_CONSULTANT_TTIP_UNUSED"));

    	
        // The label takes row 0 and the tabbed pane row 1. Only the tabbed pane has 1.0 as its
        // second weight, so it is the component that takes extra height.
        add(haveSentAnalysisLabel, 1, 0, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS, 0, 0);
        add(tabbedPane,  		   1, 1, 0, 1, 1.0, 1.0, 17, 1, SQLAnyPanelConstants.INSETS, 0, 0);
    // The page asks for 750x500, wider than the 600-wide tables, which leaves room for insets
    // around the tabbed pane.
    setPreferredSize(new Dimension(750, 500));
    }

}
