package welredex.sa.plugin.profiling;
import com.sybase.indexConsultant.IndexWizard;
import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.plugin.SQLAnyHelpManager;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.Chart;
import com.sybase.util.CollapsiblePanel;
import com.sybase.util.Profile;
import com.sybase.util.SybButton;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybLabel;
import welredex.sa.SADatabase;
import welredex.sa.plugin.ModeManager;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.indexconsultant.IndexConsultant;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

/**
 * This instance registers itself as the listener on its own tables, spinners, text field and combo
 * box. It shows either a loaded analysis (_analysisParams) or a live trace (_tracingDb).
 */
public class ProfilingInformationDetails implements MouseListener, ActionListener, ChangeListener,
        ResultSetTableListener, ListSelectionListener, DocumentListener, ItemListener, FocusListener
{
    protected JTabbedPane _topTabbedPane = null;
    protected JPanel _noProfilingPanel = null;
    protected SQLAnyTable _procProfDbTable = null;
    protected SybLabel _analysisFilenameLabel = null;
    protected SybLabel _analysisModifiedLABC = null;
    protected SybLabel _analysisModifiedLabel = null;
    protected SybLabel _analysisDescriptionLABC = null;
    protected SQLAnyMultiLineLabel _analysisDescriptionLabel = null;
    protected SybLabel _analysisDatabaseLabel = null;
    protected SybLabel _dbAppLabel = null;
    protected SybLabel _overallDbLabel = null;
    protected SybLabel _tracingDatabaseFileLabel = null;
    protected SybLabel _tracingDatabaseLabel = null;
    protected SybLabel _tracingServerLabel = null;
    protected SybComboBox _loggingSessionCombo = null;
    protected JPanel _recommendationsPanel = null;
    protected SQLAnyTable _recommendationsTable = null;
    protected Chart _statisticsChart = null;
    protected SQLAnyTable _statisticsLegendTable = null;
    protected ArrayList<ProfilingStatistic> _serverStats = new ArrayList<>();
    protected ArrayList<ProfilingStatistic> _databaseStats = new ArrayList<>();
    protected ArrayList<ProfilingConnection> _connections = new ArrayList<>();
    protected ProfileResultSetTable[] _resultSetTables = new ProfileResultSetTable[4];
    protected CollapsiblePanel[] _collapsiblePanels = new CollapsiblePanel[7];
    protected JTextField _summaryStmtContTextF = null;
    protected JSpinner _summaryStartJSpin = null;
    protected JSpinner _summaryEndJSpin = null;
    protected SybButton _applySummaryFilterBtn = null;
    protected SybButton _resetSummaryFilterBtn = null;
    protected JSpinner _detailsStartJSpin = null;
    protected JSpinner _detailsEndJSpin = null;
    protected SybButton _applyDetailsFilterBtn = null;
    protected SybButton _resetDetailsFilterBtn = null;
    protected AnalysisParameters _analysisParams = null;
    protected SADatabase _tracingDb = null;
    protected Timestamp _captureStartTime = null;
    protected Timestamp _captureEndTime = null;

    static final ImageIcon ICON_INFORMATION = SQLAnyImageLoader.getImageIcon("inform", 1001);
    static final ImageIcon ICON_WARNING = SQLAnyImageLoader.getImageIcon("warn", 1001);
    
    // Statics to support automated testing
    public static boolean testOnly = false;

    
    protected double normalizeYSeries(ArrayList<Object> data, Double maximumY)
    {
        int numberOfDigits = 0;
        double factor = 1;
        int counter = 0;
        double value = 0;

        // Values above 100 are scaled to two integer digits. Example: maximumY 12345 has 5 digits,
        // so the factor is 1000 and 12345 becomes 12.345; 150 gives a factor of 10. At 100 or
        // below the factor stays 1. maximumY must be non-null because it is unboxed here.
        if (maximumY > 100)
        {
           numberOfDigits = String.valueOf(Math.round(Math.abs(maximumY))).length();
           factor = Math.pow(10, numberOfDigits - 2);
        }
        
         // Each element must be a String that parses as a double. It is replaced at the same
         // index, so size and order are kept.
         for (int i = 0; i < data.size(); i++)
         {
            double currentValue = Double.parseDouble((String) data.get(i));
            data.remove(i);
            data.add(i, String.valueOf(currentValue / factor));
         }
         // The factor is returned so the caller can show the scale the series was divided by.
         return factor;
    }    
    
    protected int getStatisticPosition(ProfilingStatistic[] list, ProfilingStatistic zoom)
    {
        for (int i = 0 ; i < list.length ; i++)
        {
            if (list[i].equals(zoom))
            {
                return i;
            }
        }
        // A statistic that is not found also yields 0, the same as a match at the first position.
        return 0;
    }
    
    protected void setupRecommendationsPanel(Profile profile)
    {
        int counter = 1;
        Object[] tabInfo = null;
        boolean ok = true;
        String value = null;
        String sectionName = null;
        String subjectValue = null;
        String descValueRaw = null;
        String scriptValueRaw = null;
        String scriptType = null;
        String type = null;
        int index = 0;
        ProfilingRecommendation pr = null;

        // Ensure duplicate data is not present
        _recommendationsTable.removeMouseListener(this);
        // Any previous Enter binding is dropped so that a repeated setup leaves only one binding.
        _recommendationsTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        _recommendationsTable.removeFocusListener(this);
        _recommendationsTable.removeListSelectionListener(this);
        try
        {
            if (profile == null)
            {
                profile = new Profile();
                profile.open(_analysisParams.analysisFilename);
            }
            String [] sections = profile.getSections();
            if (sections != null)
            {
                for (int i = 0; i < sections.length; i++)
                {
                    if ((sections[i] != null) && (sections[i].startsWith("Recommendation")))
                    {
                        try
                        {
                            // The index comes from the section name suffix, e.g. "Recommendation3"
                            // gives 3. A non-numeric suffix falls back to the count of rows added
                            // so far plus one.
                            index = Integer.parseInt(sections[i].substring("Recommendation".length()));
                        } catch (NumberFormatException nfe)
                        {
                            index = counter;
                        }
                        type = profile.getValue(sections[i], "RecommendationType");
                        subjectValue = profile.getValue(sections[i], "RecommendationSubject");
                        descValueRaw = profile.getValue(sections[i], "RecommendationDescription");
                        scriptValueRaw = profile.getValue(sections[i], "RecommendationScript");
                        scriptType = profile.getValue(sections[i], "RecommendationScriptType");
                        // Sections without a type, description or script are skipped and do not
                        // advance counter.
                        if ((type != null) && (descValueRaw != null) && (scriptValueRaw != null))
                        {
                            pr = new ProfilingRecommendation(index, type, subjectValue, descValueRaw, 
                                scriptValueRaw, scriptType);
                            tabInfo = new Object[3];
                            tabInfo[0] = Integer.valueOf(index);
                            // Only type "INFO" gets the information icon; every other type is
                            // shown with the warning icon.
                            tabInfo[1] = new SQLAnyIconTextUserData(
                                    type.equals("INFO") ? ICON_INFORMATION : ICON_WARNING,
                                    type.equals("INFO") ? "" : " ",
                                    pr);
                            tabInfo[2] = subjectValue;
                            _recommendationsTable.addRow(tabInfo);
                            counter++;
                        }
                    }
                }
            }
        } catch (Throwable t)
        {
            ok = false;
            Support.showError(Support.getString("PROFILE_ERRM_FILE_READ_ERROR"));
        } finally
        {
            // Close the profile.
            try
            {
                // The profile is closed here even when the caller passed it in.
                profile.close();
            } catch (Exception e)
            {
                // Do nothing
            }
            profile = null;
        }
        // The listeners and Enter binding are attached again only after all rows are added, so
        // they do not react to the load itself.
        _recommendationsTable.addMouseListener(this);
        _recommendationsTable.registerKeyboardAction(this, "ENTER_KEY_RELEASE",
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        _recommendationsTable.addFocusListener(this);
        _recommendationsTable.addListSelectionListener(this);           
        // counter above 1 means at least one row was added. The tab is inserted at position 1 and
        // its columns are fitted only the first time; later calls just select it.
        if(counter > 1)
        {
            if(_topTabbedPane.indexOfComponent(_recommendationsPanel) == -1)
            {
                _recommendationsPanel.setName(Support.getString("TABP_RECOMMENDATIONS"));
                _topTabbedPane.add(_recommendationsPanel, 1);
                _recommendationsTable.setColumnWidthToFit(0);
                _recommendationsTable.setColumnWidthToFit(1);
                _recommendationsTable.setColumnWidthToFit(2);
            }
            _topTabbedPane.setSelectedComponent(_recommendationsPanel);
        }
    }
    
    protected boolean saveRecommendations()
    {
        Profile profile = null;
        boolean ok = true;
        ProfilingRecommendation pr = null;
        
        try
        {
            profile = new Profile();
            profile.open(_analysisParams.analysisFilename);
            String[] sections = profile.getSections();
            if (sections != null)
            {
                for (int i = 0; i < sections.length; i++)
                {
                    // Every existing recommendation section is removed first, so rows deleted from
                    // the table also vanish from the file.
                    if (sections[i].startsWith("Recommendation"))
                    {
                        profile.removeSection(sections[i]);
                    }
                }
            }
            for (int a = 0; a < _recommendationsTable.getRowCount(); a++)
            {
                // Column 1 must carry a ProfilingRecommendation as user data. Rows sharing an
                // index write into the same section.
                pr =  (ProfilingRecommendation) _recommendationsTable.getUserDataAt(a, 1);
                profile.addValue("Recommendation" + pr.index, "RecommendationType", pr.type);
                profile.addValue("Recommendation" + pr.index, "RecommendationSubject",
                        pr.subject);
                profile.addValue("Recommendation" + pr.index, "RecommendationDescription",
                        pr.description);
                profile.addValue("Recommendation" + pr.index, "RecommendationScript",
                        pr.script);
                profile.addValue("Recommendation" + pr.index, "RecommendationScriptType",
                        pr.scriptType);
            }
            profile.save();
        } catch (Throwable t)
        {
            ok = false;
            Support.showError(Support.getString("PROFILE_ERRM_FILE_SAVE_ERROR"));
        } finally
        {
            // Close the profile.
            try
            {
                profile.close();
            } catch (Exception e)
            {
                // Do nothing

            }
            profile = null;
        }
        return ok;
    }     
    
    protected void updateStatusTab()
    {
        // There are three states: an analysis file is loaded, a live trace is running, or neither.
        // The analysis state wins when both fields are set.
        if(_analysisParams != null)
        {
            
            //Update controls
            _analysisModifiedLABC.setVisible(true);
           	_analysisModifiedLabel.setVisible(true);
           	_analysisDescriptionLABC.setVisible(true);
           	_analysisDescriptionLabel.setVisible(true);
                       
            _dbAppLabel.setText((_analysisParams.databaseApplicationProfilingLevel == 1) ?
                    Support.getString("PROFILE_LABL_ANALYSIS_DB_APP_LOW") : Support.getString("PROFILE_LABL_ANALYSIS_DB_APP_HIGH"));
            _dbAppLabel.setVisible((_analysisParams.databaseApplicationProfiling));
            _overallDbLabel.setVisible((_analysisParams.overallDatabaseProfiling));
            _analysisFilenameLabel.setText(_analysisParams.analysisFilename);
            // If the file does not exist, the modified label keeps whatever text it had before.
            if(SQLAnyUtils.isExistingFile(_analysisParams.analysisFilename))
            {
            	// Show the time of the last modification
            	File f = new File(_analysisParams.analysisFilename);
            	_analysisModifiedLabel.setText(DateFormat.getDateTimeInstance().format(new Date(f.lastModified())));
            }
            _analysisDescriptionLabel.setText(_analysisParams.description);
            _analysisDatabaseLabel.setText(_analysisParams.databaseBeingAnalyzed.getFileName());
               
            //Update panels
            _noProfilingPanel.setVisible(false);
            // The procedure profiling panel shows only when its table has rows.
            _collapsiblePanels[4].setVisible(_procProfDbTable.getRowCount() > 0);
            _collapsiblePanels[5].setVisible(true);
            _collapsiblePanels[5].setExpanded(true);    
            _collapsiblePanels[6].setVisible(false);
            
            //Update buttons 
            enableAnalysisContextButtonsAndMenus(true);
            // In test runs the static ModeManager buttons and menu items are left alone.
            if(!testOnly)
            {
                // This menu item is available only when the analysis captured database application
                // profiling.
                ModeManager.profileMenuItems[8].setEnabled(_analysisParams.databaseApplicationProfiling);   
            }
        }
        else if(_tracingDb != null)
        {
            _tracingDatabaseFileLabel.setText(_tracingDb.getFileName());
            _tracingDatabaseLabel.setText(_tracingDb.getName());
            _tracingServerLabel.setText(_tracingDb.getServer().getName());
            
            //Update panels
            _noProfilingPanel.setVisible(false);
            _collapsiblePanels[4].setVisible(_procProfDbTable.getRowCount() > 0);
            _collapsiblePanels[5].setVisible(false);

            _collapsiblePanels[6].setVisible(true);
            _collapsiblePanels[6].setExpanded(true);
            
            if(!testOnly)
            {
                //Update buttons
                ModeManager.profileButtons[10].setEnabled(true);
                ModeManager.profileMenuItems[3].setEnabled(true);
                ModeManager.profileMenuItems[8].setEnabled(true);
            }
        }
        else
        {
            _noProfilingPanel.setVisible(_procProfDbTable.getRowCount() == 0);
            _collapsiblePanels[4].setVisible(_procProfDbTable.getRowCount() > 0);
            _collapsiblePanels[4].setExpanded(_procProfDbTable.getRowCount() > 0);
            _collapsiblePanels[5].setVisible(false);
            _collapsiblePanels[6].setVisible(false);

            //Update buttons 
            enableAnalysisContextButtonsAndMenus(false);
            if(!testOnly)
            {
                ModeManager.profileMenuItems[8].setEnabled(false);      
            }
            
            _statisticsChart.setXSpacing(26);
            _statisticsChart.setXLabelDrawFrequency(5);
        }
    }    
 
    protected void isqlButtonPressed()
    {
        if(_analysisParams != null)
        {
            Support.openISQL(Support.getViewerFrame(), _analysisParams.databaseBeingAnalyzed.getConnectionInfo(),
                getSelectedDetailsSQL(), false, (byte) 0);
        }
        else if(_tracingDb != null)
        {
            Support.openISQL(Support.getViewerFrame(), _tracingDb.getConnectionInfo(),
                getSelectedDetailsSQL(), false, (byte) 0);
        }
    }

    protected void indexConsultantButtonPressed()
    {
        SADatabase db = null;
        String connNumber = null;
        IndexWizard idxw = null;
        
        // The built path is not used afterwards.
        StringBuilder sb = new StringBuilder(Support.getSQLAnyDirectory());
        
        if(!sb.equals(""))
        {
            sb.append(File.separator).append("java").append(File.separator);
        }

        if(_analysisParams != null)
        {
            db = _analysisParams.analysisDatabase;
            // Analysis data uses connection number "0". In tracing, the selected logging session's
            // text is used and must parse as an int.
            connNumber = "0";
        }
        else if(_tracingDb != null)
        {
            db = _tracingDb;
            connNumber = ((SQLAnyTextUserData) _loggingSessionCombo.getSelectedItem()).toString();
        }
        
        // A row must be selected in the details table; column 12 holds a value parsed as a long.
        // One of the analysis or tracing states must be active, otherwise db stays null.
        String uid = _resultSetTables[1].getValueAt(_resultSetTables[1].getSelectedRow(),
            12).toString();
        
        IndexWizard.create(Support.getViewerFrame(), db.getServer().getConnection(), getSelectedDetailsSQL(),
           ';', null, SQLAnyHelpManager.getJavaPath(), SQLAnyHelpManager.getHelpPrefix(),
              SQLAnyHelpManager.getHelpSuffix(), Integer.parseInt(connNumber),
              Long.parseLong(uid), db.getServer().getMajorVersionNumber());
    }

    protected void traceIndexConsultantSelected()
    {
        String connNumber = null;
        SADatabase db = null;
        
        // The same connection rules as the index consultant button apply, and one of the two
        // states must be active.
        if(_analysisParams != null)
        {
            db = _analysisParams.analysisDatabase;
            connNumber = "0";
        }
        else if(_tracingDb != null)
        {
            db = _tracingDb;
            connNumber = ((SQLAnyTextUserData) _loggingSessionCombo.getSelectedItem()).toString();
        }
        IndexConsultant.showDialog(Support.getViewerFrame(), db, Integer.parseInt(connNumber));
    }

    protected void addStatisticButtonPressed()
    {
        ArrayList<Object> statistics = new  ArrayList<Object>();
        SADatabase parentDb = null;
        ProfilingStatistic ps = null;
        boolean containsStatistic = false;
        ProfilingConnection pc = null;
        StringBuilder sb = new StringBuilder();
        String sessionID = null;
        SQLAnyTextUserData ud = null;
        
        // When tracing is active it overrides the analysis database. Only tracing passes a session
        // id; otherwise it stays null.
        if((_analysisParams != null) && (_analysisParams.analysisDatabase != null))
        {
            parentDb = _analysisParams.analysisDatabase;
        }
        if(_tracingDb != null)
        {
            parentDb = _tracingDb;
            sessionID = ((SQLAnyTextUserData) _loggingSessionCombo.getSelectedItem()).toString();
        }
        Support.getViewerSupport().startWait();
        // The dialog fills statistics with the chosen entries and returns true only when they
        // should be applied.
        if(AddStatisticDialog.showDialog(Support.getViewerFrame(), parentDb, sessionID, _serverStats, _databaseStats, _connections, statistics))
        {        
            // The row count is taken before new rows are added, so the duplicate check below
            // compares only against rows that were already in the legend.
            int numRows = _statisticsLegendTable.getRowCount();
            for(int i = 0; i < statistics.size(); i++)
            {
                ps = (ProfilingStatistic) statistics.get(i);

                if(pc == null && !ps.connectionNumber.equals("0"))
                {
                    pc = new ProfilingConnection(ps.connectionNumber, ps.connectionName, ps.userName, ps.appInfo, "", "");
                }
                
                //search to see if the statistic is currently being profiled
                containsStatistic = false;
                for(int a = 0; a < numRows; a++)
                {
                    ud = (SQLAnyTextUserData) _statisticsLegendTable.getValueAt(a, _statisticsLegendTable.getColumnCount() - 1);
                    ProfilingStatistic statCompare = (ProfilingStatistic) ud.getUserData();
                    // Connection statistics ("2") count as duplicates only when type, connection
                    // number and counter all match. Other types match on type and counter alone,
                    // so one server or database counter appears at most once.
                    if("2".equals(statCompare.type))
                    {
                    	if(statCompare.type.equals(ps.type) && (statCompare.connectionNumber.equals(ps.connectionNumber) &&
                    			statCompare.counterId.equals(ps.counterId)))
                    	{
                    		containsStatistic = true;
                    		break;
                    	}
                    }
                    else
                    {
                        if(statCompare.type.equals(ps.type) && statCompare.counterId.equals(ps.counterId))
                        {
                            containsStatistic = true;
                            break;
                        }
                    }
                }
                
                if(!containsStatistic)
                {
                    // The source label reads "Server", "Database" or "Connection n (name - user)".
                    sb.setLength(0);
                    if(ps.type.equals("0"))
                    {
                        sb.append(Support.getString("LABL_SERVER"));
                    }
                    else if(ps.type.equals("1"))
                    {
                        sb.append(Support.getString("LABL_DATABASE"));
                    }
                    else
                    {
                        sb.append(Support.getString("LABL_CONNECTION"));
                        sb.append(" ");
                        sb.append(ps.connectionNumber);
                        sb.append(" ");
                        sb.append('(');                        
                        sb.append(ps.connectionName);
                        sb.append(" ");
                        sb.append('-');
                        sb.append(" ");
                        sb.append(ps.userName);
                        sb.append(')');
                    } 
                    // A legend row holds the name, an empty user data cell, four blank cells and
                    // the description. The last cell carries the ProfilingStatistic that later
                    // lookups read.
                    _statisticsLegendTable.addRow(new Object[]{ps.statisticName, 
                        new SQLAnyTextUserData("", null),
                        "", "", "", "", ps.statisticDescription, new SQLAnyTextUserData(sb.toString(), ps)});
                }
            } // end of for loop
            // Remove all statistics which are not from the selected connection.
            if(pc != null)
            {
                // Only rows that existed before this dialog are visited, so statistics just added
                // are never removed here. Going from the last index down keeps the lower indices
                // valid while rows are removed.
                for(int i = numRows - 1; i >= 0; i--)
                {
                    ud = (SQLAnyTextUserData) _statisticsLegendTable.getValueAt(i, _statisticsLegendTable.getColumnCount() - 1);
                    ps = (ProfilingStatistic) ud.getUserData();
                    if(!(ps.connectionNumber.equals("0")) && !pc.equals(ps))
                    {
                        _statisticsLegendTable.removeRow(i);
                        numRows--;
                    }
                }
            }            
            chartData();
        }
        Support.getViewerSupport().endWait();
    } 
    
    protected void removeStatisticButtonPressed()
    {
        // get the selected row(s) in the legend table.
        int[] selectedRowNumbers = _statisticsLegendTable.getSelectedRows();
        // only work on the legend table if 1 or more rows are selected
        if(selectedRowNumbers.length > 0)
        {
            // Removing from the highest selected index down keeps the remaining indices pointing
            // at the intended rows.
            for(int i = selectedRowNumbers.length - 1; i >= 0; i--)
            {
                _statisticsLegendTable.removeRow(selectedRowNumbers[i]); 
            }

            //Need to rebuild the chart
            chartData();
        }
    }

    protected void applySummaryFilterButtonPressed()
    {
        // get the date from the time boxes
        try
        {
            // commitEdit pushes the typed text into the spinner value before the filter reads it.
            // On a parse error, focus returns to the field and the filter and buttons are left
            // unchanged.
            _summaryStartJSpin.commitEdit();
        } catch (ParseException e1)
        {
            Support.showError(Support.getString("PROFILE_ERRM_BAD_START_DATE"));
            _summaryStartJSpin.requestFocusInWindow();
            return;
        }

        try
        {
            _summaryEndJSpin.commitEdit();
        } catch (ParseException e2)
        {
            Support.showError(Support.getString("PROFILE_ERRM_BAD_END_DATE"));
            _summaryEndJSpin.requestFocusInWindow();
            return;
        }    
        // After applying, the apply button is disabled and reset becomes available.
        updateSummaryResultSetTable(0);
        _applySummaryFilterBtn.setEnabled(false);
        _resetSummaryFilterBtn.setEnabled(true);
    }

    protected void resetSummaryFilterButtonPressed()
    {
        _applySummaryFilterBtn.setEnabled(false);
        _resetSummaryFilterBtn.setEnabled(false);
        // This class is detached while the text is cleared, so the reset does not trigger its own
        // document handler.
        _summaryStmtContTextF.getDocument().removeDocumentListener(this);
        _summaryStmtContTextF.setText(""); 
        _summaryStmtContTextF.getDocument().addDocumentListener(this);
        
        // The spinners are reset only when both capture times are known; otherwise they keep their
        // current values.
        if(_captureStartTime != null && _captureEndTime != null)
        {
            // turn off list of change listeners temporarily (they are added back below)
            _summaryStartJSpin.removeChangeListener(this);
            _summaryEndJSpin.removeChangeListener(this);
            _summaryStartJSpin.setValue(_captureStartTime);
            _summaryEndJSpin.setValue(_captureEndTime);
            // add the change listeners back
            _summaryStartJSpin.addChangeListener(this);
            _summaryEndJSpin.addChangeListener(this);            
        }
        updateSummaryResultSetTable(0);
    }

    protected void applyDetailsFilterButtonPressed()
    {
        // get the date from the time boxes
        try
        {
            // This follows the same commit and error handling as the summary filter, applied to
            // the details spinners.
            _detailsStartJSpin.commitEdit();
        } catch (ParseException e1)
        {
            Support.showError(Support.getString("PROFILE_ERRM_BAD_START_DATE"));
            _detailsStartJSpin.requestFocusInWindow();
            return;
        }

        try
        {
            _detailsEndJSpin.commitEdit();
        } catch (ParseException e2)
        {
            Support.showError(Support.getString("PROFILE_ERRM_BAD_END_DATE"));
            _detailsEndJSpin.requestFocusInWindow();
            return;
        }    
        updateDetailsResultSetTable(0);
        _applyDetailsFilterBtn.setEnabled(false);
        _resetDetailsFilterBtn.setEnabled(true);
    }
}
