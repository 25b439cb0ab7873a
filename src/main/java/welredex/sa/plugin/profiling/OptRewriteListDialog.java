/*
 * Shows a modal, resizable dialog listing the optimizer rewrite steps recorded for one query in
 * one logging session. showDialog creates the dialog support and installs a controller whose
 * single page is built in its constructor. The page's _init runs REWRITE_SQL, turns each
 * function_id into a localized label, and fills a three-column table of order, rewrite label and
 * rewritten text. It then adds Help and Close buttons, which actionPerformed routes to their
 * handlers. Close shuts the dialog and releases resources, and releaseResources detaches the
 * listeners and drops the component references.
 */
package welredex.sa.plugin.profiling;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRootPane;

class OptRewriteListDialog extends SQLAnyBaseDialogController {
	
	/**
	 * _init fills {0} with the log id and {1} with the query id. Rows come back sorted by
	 * order_id, and that sort is the row order the table shows.
	 */
	protected static final String REWRITE_SQL =
		  "SELECT re.function_id, re.order_id, re.after_text"
		+ " FROM dbo.sa_diagnostic_optrewrite re"
		+ " WHERE re.logging_session_id = {0}"
		+ " AND re.query_id = {1}"
		+ " ORDER BY re.order_id";
	
	/**
	 * Standard buttons are turned off because the page adds its own Help and Close buttons. The
	 * title formats the query ID into a localized string.
	 */
	static void showDialog(Window parent, SADatabase db, String queryID, String logId) {
		SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
		
		OptRewriteListDialog dialog = new OptRewriteListDialog(dialogSupport, db, queryID, logId);
		dialogSupport.setDialogController(dialog);
		
		dialogSupport.setTitle(MessageText.format(Support.getString("PROFILE_QUERY_REWRITE_DLG_WINT"), new Object[]{ queryID }));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(false);
		dialogSupport.setModal(true);
		dialogSupport.render();
	}

	protected OptRewriteListDialog(SCDialogSupport dialogSupport, SADatabase db, String queryID, String logId) {
		// The controller array has exactly one slot, and the next line fills it with the only
		// page.
		super(dialogSupport, new SCPageController[1]);
		
		_pageControllers[0] = new OptRewriteListDialogPage(dialogSupport, db, queryID, logId);
	}

	static class OptRewriteListDialogPage extends SQLAnyBasePageController implements ActionListener {
		/**
		 * The buttons and table start as null, are created in _init, and are nulled again in
		 * releaseResources.
		 */
		SybButton _helpButton = null;
		SybButton _closeButton = null;
		SQLAnyTable _rewritesTable = null;
		
		protected OptRewriteListDialogPage(SCDialogSupport dialogSupport, SADatabase db, String queryID, String logId) {
			super(dialogSupport);
			
			// _init must run before the listeners are added, because it creates the buttons.
			// Adding listeners first would dereference null fields.
			_init(db, queryID, logId);
			
			_helpButton.addActionListener(this);
			_closeButton.addActionListener(this);
		}

		protected void _init(SADatabase db, String queryID, String logId) {
			SQLAnyGridBagPanel p = null;
			SAQuery q = null;
			String s = null;
			
			// table panel
			SQLAnyTableColumnInfo[] columnInfo = {
					new SQLAnyTableColumnInfo(Support.getString("PROFILE_QUERY_REWRITE_DLG_TBLH_ORDER"), Support.getString("PROFILE_QUERY_REWRITE_DLG_TBLH_ORDER_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("PROFILE_QUERY_REWRITE_DLG_TBLH_FUNCTION"), Support.getString("PROFILE_QUERY_REWRITE_DLG_TBLH_FUNCTION_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("PROFILE_QUERY_REWRITE_DLG_TBLH_STMT_TEXT"), Support.getString("PROFILE_QUERY_REWRITE_DLG_TBLH_STMT_TEXT_TTIP")),							
			};
			
			_rewritesTable = new SQLAnyTable(columnInfo);
			try {
				q = db.createQuery();
				// The arguments are passed in the opposite order to the method's parameters, so
				// logId becomes {0} and queryID becomes {1}. For example, logId "3" and queryID
				// "17" give "logging_session_id = 3 AND query_id = 17".
				q.open(MessageText.format(REWRITE_SQL, new Object[]{ logId, queryID }));
				
				while(q.next()) {
					// Column 1 is function_id. Codes 1 to 12 each get their own localized label,
					// and any other value falls to the default label. For example, 5 shows the
					// flatten-view label and 13 shows the default one.
					switch(q.getInt(1)) {
					case 1:
						s = Support.getString("PROFILE_QUERY_REWRITE_DLG_SUBT_PUSHDOWN");
						break;
					case 2:
						s = Support.getString("PROFILE_QUERY_REWRITE_DLG_SUBT_JOIN_CONVERSION");
						break;
					case 3:
						s = Support.getString("PROFILE_QUERY_REWRITE_DLG_SUBT_DISTINCT_ELIMINATION");
						break;
					case 4:
						s = Support.getString("PROFILE_QUERY_REWRITE_DLG_SUBT_DUP_NAME_ELIMINATION");
						break;
					case 5:
						s = Support.getString("PROFILE_QUERY_REWRITE_DLG_SUBT_FLATTEN_VIEW");
						break;
					case 6:
						s = Support.getString("PROFILE_QUERY_REWRITE_DLG_SUBT_GEN_INFERED_PREDS");
						break;
					case 7:
						s = Support.getString("PROFILE_QUERY_REWRITE_DLG_SUBT_JOIN_ELIMITAION");
						break;
					case 8:
						s = Support.getString("PROFILE_QUERY_REWRITE_DLG_SUBT_PREDICATE_NORMAL");
						break;
					case 9:
						s = Support.getString("PROFILE_QUERY_REWRITE_DLG_SUBT_SUBQUERY_SUBQUERY");
						break;
					case 10:
						s = Support.getString("PROFILE_QUERY_REWRITE_DLG_SUBT_PRIMARY_KEY_JOIN_ELIM");
						break;
					case 11:
						s = Support.getString("PROFILE_QUERY_REWRITE_DLG_SUBT_TSQL_OUTER_JOIN_CONV");
						break;
					case 12:
						s = Support.getString("PROFILE_QUERY_REWRITE_DLG_SUBT_XML_REWRITING");
						break;
					default:
						s = Support.getString("PROFILE_QUERY_REWRITE_DLG_SUBT_WRONG_RULE");
						break;
					}
						
					// Each row holds order_id as a string, the chosen label and after_text, in the
					// same order as the three column headers.
					_rewritesTable.addRow(new Object[] {
							q.getString(2),							
							s,
							q.getString(3)
					});
				}
			} catch (SAException e) {
				// On a database error a message is shown, and the table keeps any rows added
				// before the failure.
				Support.showSAException(e, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"));
			} finally {
				q.close();
			}
			
			// Column widths are fitted only after all rows have been loaded.
			_rewritesTable.setColumnWidthToFit(0);
			_rewritesTable.setColumnWidthToFit(1);
			_rewritesTable.setColumnWidthToFit(2);
			// The scroll pane asks for 700 by 500 pixels, which sets the dialog's initial size.
			_rewritesTable.getScrollPane().setPreferredSize(new Dimension(700, 500));			
			_panel.add(
					_rewritesTable.getScrollPane(), 
					0, 0, 0, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
					GridBagConstraints.HORIZONTAL, 
					SQLAnyPanelConstants.INSETS, 0, 0
			);
						
			// button panel
			_helpButton = new SybButton(Support.getString("BTTN_HELP"));
			_closeButton = new SybButton(Support.getString("BTTN_CLOSE"));
			// Both buttons are sized to the wider of the two labels.
			DialogUtils.makeComponentsSameWidth(new SybButton[] { _helpButton, _closeButton });
			
			p = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			p.add(_helpButton, 1, 0, 1, 0, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
			p.add(_closeButton, 2, 0, 0, 0, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
			
			// The button panel is anchored EAST, so the buttons sit at the right, below the table.
			_panel.add(p, 0, 1, 0, 0, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE, 0, 0);			
		}
		
		// event handlers	
		protected void helpButtonPressed() {
			showHelp(true);
		}
		
		protected void closeButtonPressed() {
			// The dialog is closed before its resources are released. After this, releaseResources
			// has nulled the button and table fields.
			_dialogSupport.closeDialog(true);
			_dialogSupport.releaseResources();
		}
		
		// Help implementation
		public void showHelp(boolean modalHelpTopic) {
			Support.showHelpIndex("HELP_SA_BLOCKED_CONN_DLG", _dialogSupport, modalHelpTopic);
		}
		
		// Dialog implementation
		public void onInitDialog() {
			super.onInitDialog();
			JRootPane rootPane = _dialogSupport.getJDialog().getRootPane();
			
			// Making Close the default button lets the Enter key close the dialog. Focus also
			// starts on Close.
			rootPane.setDefaultButton(_closeButton);
			_closeButton.requestFocusInWindow();
		}		
		
		// PageController implementation
		public void releaseResources() {									
			// Listeners are removed while the button fields still hold their buttons. Nulling the
			// fields first would make these calls fail.
			_helpButton.removeActionListener(this);
			_closeButton.removeActionListener(this);
			_rewritesTable = null;			
			_helpButton = null;
			_closeButton = null;
			super.releaseResources();
		}
		
		// event Listener implementation	
		public void actionPerformed(ActionEvent evt) {
			Object src = evt.getSource();

			// The event source is compared by identity with the two button fields. Events from any
			// other source are ignored.
			if(src == _helpButton) {
				helpButtonPressed();
			} else if (src == _closeButton) {
				closeButtonPressed();
			}
		}
	}
}
