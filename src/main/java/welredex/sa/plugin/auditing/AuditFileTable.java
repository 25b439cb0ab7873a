package welredex.sa.plugin.auditing;

import com.welredex.mllv.BaseTable;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

class AuditFileTable extends BaseTable {

    AuditFileTable() {
        super();
        // The Object renderer splits text on line breaks and makes rows taller to fit, so cells
        // must hold their text in toString().
        setDefaultRenderer(Object.class, new VariableHeightRenderer());
        setDefaultRenderer(Date.class, new DateRenderer());
    }

    
    void setLogFile(File fileName, String fileEncoding) throws IOException { 
        // If the log cannot be opened, the current model is left unchanged and the exception
        // tells the caller.
        setModel( new AuditFileTableModel(new File[] {fileName}, fileEncoding, this));
    }

    
    @Override
    public void setModel(TableModel data) {
    	super.setModel(data);
    	
        // A new sorter is made for every model because a sorter is tied to the model it was built
        // with.
        setRowSorter(new TableRowSorter<TableModel>(data));

        setColumnWidths();
    }
    

    void closeLogFile() {
        TableModel model = getModel();
        if (model instanceof AuditFileTableModel) {
            AuditFileTableModel tableModel = (AuditFileTableModel)model;
            // Only the indexer is closed; the model stays set, so the table must not ask for rows
            // until a new log is loaded.
            tableModel.getIndexer().close();
        }
    }

    
    void setFilter(boolean showEntireLog, boolean showErrors, String text) {

        TableModel model = getModel();
        if (model instanceof AuditFileTableModel) {
            AuditFileTableModel tableModel = (AuditFileTableModel)model;

            tableModel.setFilter(showEntireLog, showErrors, text);
        }
    }
    

    /**
     * Do the log files fail to contain a valid audit record?
     */
    boolean logFilesAreBad() {
    	boolean filesBad = false;

        TableModel model = getModel();
        if (model instanceof AuditFileTableModel) {
            AuditFileTableModel tableModel = (AuditFileTableModel)model;

            if (! tableModel.getIndexer().isLogFileValid()) {
            	filesBad = true;
            }
        }
        return filesBad;
    }
    

    /** Release all resources and make the object available for garbage collection. */
    @Override
    public void destroy() {
        TableModel model = getModel();
        if (model instanceof AuditFileTableModel) {
            AuditFileTableModel tableModel = (AuditFileTableModel)model;
            tableModel.destroy();
        }
        super.destroy();
    }


    /** A custom cell renderer that will renderer cells so that each row is a different
     *  height if its contents warrants it.
     */
    static class VariableHeightRenderer implements TableCellRenderer, MeasuringRenderer {

        /* The empty border. */
        protected static final Border EmptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

        /* The renderer panel. */
        protected JPanel _panel;

        /** Default constructor. */
        VariableHeightRenderer() {
            _panel = new JPanel();
            _panel.setLayout(new BoxLayout(_panel, BoxLayout.Y_AXIS));
        }
        

        /** Retrieve the component to render the table cell. */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {


            /**
             * Set the background and foreground colours according to the background and 
             * foreground of the JTable
             */
            if (isSelected) {
              _panel.setForeground(table.getSelectionForeground());
              _panel.setBackground(table.getSelectionBackground());
            } else {
              _panel.setForeground(table.getForeground());
              _panel.setBackground(table.getBackground());
            }
            
            if (hasFocus) {
              _panel.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            } else {
              _panel.setBorder(EmptyBorder);
            }
            
            
            /*
             * The value is rendered using its toString()
             */
            _panel.removeAll();

            if (value == null) {
                // A label with a single space keeps an empty cell at normal text height instead of
                // collapsing it.
                JLabel _label = new DefaultTableCellRenderer();
                _label.setText(" ");
                _panel.add(_label);
            }
            else {
                String valueStr = value.toString();

                /* 
                 * Crack open the message into lines to be displayed, and instantiate different 
                 * labels so that we can set the lines all separately.
                 */

                String[] messageLines = valueStr.split("[\\n\\r]");
                for (int i = 0; i < messageLines.length; i++) {
                	JLabel _label = new DefaultTableCellRenderer();
                	_label.setText(messageLines[i]);
                	if (isSelected) {
                		_label.setForeground(table.getSelectionForeground());
                	}
                	_panel.add(_label);
                }

            	/* Vertically stretch after the last-added JLabel, so they all box together */
           _panel.add(Box.createVerticalGlue());
            }

            /* After the components of the panel have been layed out, get the
             * preferred height and see if the row needs to be made taller. Only make
             * it taller, never shorter.
             */
            _panel.validate();

            Dimension preferredSize = _panel.getPreferredSize();

            // Rows only ever get taller. Rendering a shorter value later leaves the extra height
            // in place.
            if (table.getRowHeight(row) < preferredSize.height) {

                table.setRowHeight(row, preferredSize.height);

                /* Make corresponding changes to the row header. */
                JScrollPane container = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
                if (container != null) {
                    JViewport rowHeader = container.getRowHeader();
                    if (rowHeader != null) {
                        JTable rowHeaderTable = (JTable)rowHeader.getView();
                        if (rowHeaderTable != null) {
                            // The row header table is kept at the same height so its rows stay
                            // lined up with the data rows.
                            rowHeaderTable.setRowHeight(row, preferredSize.height);
                        }
                    }
                }
            }

            return _panel;
        }


        /* Retrieve an adjusted preferred width to desplay the contents. */
        @Override
        public int getPreferredWidth(Object value) {

            String valueStr;
            if (value == null) {
                valueStr = " ";
            }
            else {
                valueStr = value.toString();
            }

            /*
             * Use the line that is the longest.
             */
            String[] messageLines = valueStr.split("[\\n\\r]");
            int maxLength = 0;
            int maxLineNum = -1;
        	// The longest line by character count is measured; in a proportional font this may not
        	// be the widest line in pixels.
        	for (int i = 0; i < messageLines.length; i++) {
        		if (messageLines[i].length() > maxLength) {
        			maxLineNum = i;
        			maxLength = messageLines[i].length();
                }
            }
        	
            /*
             * Get the width for that particular JLabel
             */
            int maxWidth = 0;
            if(maxLineNum != -1)
                {
                JLabel _label = new DefaultTableCellRenderer();
            	_label.setText(messageLines[maxLineNum]);

            	Dimension preferredSize = _label.getPreferredSize();
				maxWidth = preferredSize.width;
                }
                    
            return maxWidth;
        }
    }

    
    /** Renderer for date values. */
    static class DateRenderer implements TableCellRenderer, MeasuringRenderer {

        /* The default formatter. */
        protected static SimpleDateFormat DefaultFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        /* The empty border. */
        protected static final Border EmptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

        /* The formatter of dates. */
        protected SimpleDateFormat _formatter = DefaultFormatter;

        /* The renderer panel. */
        protected JPanel _panel;

        /* The renderer label. */
        protected DefaultTableCellRenderer _label;

        /** Default constructor. */
        DateRenderer() {
            super();

            _panel = new JPanel();
            _panel.setLayout(new BoxLayout(_panel, BoxLayout.Y_AXIS));

            _label = new DefaultTableCellRenderer();
            _label.setText(" ");
            _panel.add(_label);

            /* Vertically stretch the JLabel. */
            _panel.add(Box.createVerticalGlue());
        }


        /** Retrieve the component to render the table cell. */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {

            
            /**
             * Set the background and foreground colours according to the background and 
             * foreground of the JTable
             */
            if (isSelected) {
              _panel.setForeground(table.getSelectionForeground());
              _panel.setBackground(table.getSelectionBackground());
            } else {
              _panel.setForeground(table.getForeground());
              _panel.setBackground(table.getBackground());
            }
            
            if (hasFocus) {
              _panel.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            } else {
              _panel.setBorder(EmptyBorder);
            }
            

            if (value == null) {
                _label.setText(" ");
            }
            else {
                _label.setText(_formatter.format(value));
            }

            return _panel;
        }


        /* Retrieve an adjusted preferred width to desplay the contents. */
        @Override
        public int getPreferredWidth(Object value) {

            String valueStr;
            if (value == null) {
                valueStr = " ";
            }
            else {
                valueStr = _formatter.format(value);
            }

            // The label used for drawing cells is reused for measuring, so measuring changes its
            // text until the next paint.
            _label.setText(valueStr);

            return _label.getPreferredSize().width;
        }

    }

    interface MeasuringRenderer {

        /* Return an adjusted a preferred width. */
        int getPreferredWidth(Object value);
    }



}
