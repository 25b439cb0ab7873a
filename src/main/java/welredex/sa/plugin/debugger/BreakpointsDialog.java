/*
 * Shows a modal dialog that lists debugger breakpoints in a table and lets the user enable,
 * disable, remove, edit or add them, or jump to their code in the tree. The page keeps the
 * caller's ArrayList of BreakpointInfo by reference, and while the dialog is open the table's
 * model rows stay in the same order as that list. On close or cancel the list is rebuilt from the
 * table, so the caller sees what the user did. Each row stores its BreakpointInfo in the icon cell
 * of column 0, and the handlers use that cell to find the breakpoint behind a row. enableButtons
 * recomputes button state after every selection change and after every action that changes rows.
 */
package welredex.sa.plugin.debugger;

import com.sybase.asa.debugger.DebugException;
import com.sybase.asa.debugger.ProcedureInfo;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.central.editor.SCEditorImageLoader;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.Dbg;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAConnection;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.EventTC;
import welredex.sa.plugin.JavaObjectSetTC;
import welredex.sa.plugin.ProcedureTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TriggerTC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog controller with a single page; all table and button logic is in the nested
 * BreakpointsDialogPage.
 */
class			BreakpointsDialog
extends 		SQLAnyBaseDialogController

{

	/**
	 * Column 0 shows one of these two icons, chosen by BreakpointInfo.bi.isEnabled(); the enable
	 * and disable actions swap them in place with setIconAt.
	 */
	protected static final ImageIcon ENABLED_BREAKPOINT_ICON		=SCEditorImageLoader.getImageIcon
															( "breakpoint"
															, 1001
															);
	
	protected static final ImageIcon DISABLED_BREAKPOINT_ICON		=SCEditorImageLoader.getImageIcon
															( "disabledbreakpoint"
															, 1001
															);
	
	/**
	 * Serves as the header of the icon column and as the context text when no source line can be
	 * found.
	 */
	static final String				ONE_SPACE		=" ";
	
	/**
	 * Action commands for the Enter and Delete key bindings on the table; actionPerformed checks
	 * them before it compares the event source with each button.
	 */
	protected static final String	ENTER_KEY_RELEASE	="ENTER_KEY_RELEASE";
	protected static final String	DELETE_KEY_RELEASE	="DELETE_KEY_RELEASE";

	/**
	 * The 15-pixel bottom gap separates button groups, while INSETS_NORM keeps buttons within a
	 * group 5 pixels apart.
	 */
	protected static final Insets	INSETS_BREAK	=new Insets(0, 10, 15, 0);

	protected static final Insets	INSETS_NORM		=new Insets(0, 10, 5, 0);

	protected static final Insets	INSETS_LIST		=new Insets(0, 5, 5, 0);
	
	/**
	 * The page controller array is created empty for super and filled after it, because the page's
	 * constructor needs the same dialogSupport.
	 */
	protected						BreakpointsDialog(SCDialogSupport dialogSupport, ArrayList<BreakpointInfo> breakpoints)
	{
		super(dialogSupport, new SCPageController[1]);

		_pageControllers[0]=new BreakpointsDialogPage(dialogSupport, breakpoints);
	}

	/**
	 * Builds, configures and renders the dialog without standard buttons, since the page adds its
	 * own Close and Help buttons; the result is whatever render reports.
	 */
	static boolean
					showDialog
						( final Window				parent
						, ArrayList<BreakpointInfo>	breakpoints
						)
	{
		SCDialogSupport dialogSupport	=Support.createDialogSupport(parent);

		dialogSupport.setDialogController(new BreakpointsDialog(dialogSupport, breakpoints));
		dialogSupport.setTitle	(Support.getString("DEBUG_BREAKPOINTS_DLG_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(false);
		dialogSupport.setModal(true);

		return(dialogSupport.render());
	}
	
	public void		releaseResources()
	{
		super.releaseResources();
	}
	
	/**
	 * Holds the table, the eight buttons and the breakpoint list, and handles mouse, key, button
	 * and selection events for all of them.
	 */
	static class	BreakpointsDialogPage
	extends			SQLAnyBasePageController
	implements		ActionListener, MouseListener, ListSelectionListener
	{
		/**
		 * The caller's list itself, not a copy; index i must match model row i of breakpointsTable
		 * because enableButtons, edit and enable or disable look entries up by model index.
		 */
		protected ArrayList<BreakpointInfo>	_breakpoints;
		
		protected SQLAnyTable		breakpointsTable;
		protected SybButton			closeBtn;
		protected SybButton			editBtn;
		protected SybButton			viewCodeBtn;
		protected SybButton			enableBtn;
		protected SybButton			disableBtn;
		protected SybButton			removeBtn;
		protected SybButton			newBreakpointBtn;
		protected SybButton			helpBtn;
		
		protected SybLabel			label;
		
		protected			BreakpointsDialogPage
								(SCDialogSupport dialogSupport, ArrayList<BreakpointInfo> breakpoints)
		{
			super(dialogSupport);
			_breakpoints = breakpoints;
			
			label=new SybLabel(Support.getString("DEBUG_BREAKPOINTS_DLG_LBCM_BREAKPOINTS"));
			_panel.add(label
					, 0, 0, 0, 1, 0.0, 0.0
					, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
					, SQLAnyPanelConstants.INSETS, 0, 0
					);

			// Seven columns; the column_widths array in onInitDialog and each row array passed to
			// addRow or setRow must keep this order and count.
			String[] columnNames = { ONE_SPACE
					, Support.getString("DEBUG_BREAKPOINTS_DLG_TBLH_PROCEDURE")
					, Support.getString("DEBUG_BREAKPOINTS_DLG_TBLH_CONTEXT")
					, Support.getString("DEBUG_BREAKPOINTS_DLG_TBLH_CONDITION")
					, Support.getString("DEBUG_BREAKPOINTS_DLG_TBLH_COUNT")
					, Support.getString("TBLH_DATABASE")
					, Support.getString("TBLH_SERVER")
					};
					
			breakpointsTable = new SQLAnyTable(columnNames);
			label.setLabelFor(breakpointsTable);
			breakpointsTable.getScrollPane().setPreferredSize(new Dimension(670,250));	

			_panel.add(breakpointsTable.getScrollPane()
					, 0, 1, 1, 0, 1.0, 1.0
					, GridBagConstraints.WEST, GridBagConstraints.BOTH
					, BreakpointsDialog.INSETS_LIST, 0, 0
					);

			closeBtn    = new SybButton (Support.getString("BTTN_CLOSE"    ));    
			editBtn     = new SybButton (Support.getString("DEBUG_BREAKPOINTS_DLG_BTTN_EDIT"));
			viewCodeBtn = new SybButton (Support.getString("DEBUG_BREAKPOINTS_DLG_BTTN_VIEW_CODE"));
			enableBtn   = new SybButton (Support.getString("DEBUG_BREAKPOINTS_DLG_BTTN_ENABLE"  ));	
			disableBtn  = new SybButton (Support.getString("DEBUG_BREAKPOINTS_DLG_BTTN_DISABLE" ));	
			removeBtn   = new SybButton (Support.getString("DEBUG_BREAKPOINTS_DLG_BTTN_REMOVE"  ));	
			newBreakpointBtn = new SybButton (Support.getString("DEBUG_BREAKPOINTS_DLG_BTTN_NEW_BREAKPOINT"));	
			helpBtn     = new SybButton (Support.getString("BTTN_HELP"));	

			// All eight buttons get the width of the widest one so the right-hand column lines up.
			DialogUtils.makeComponentsSameWidth( new SybButton[]
			{ closeBtn
			, editBtn
			, viewCodeBtn
			, enableBtn
			, disableBtn
			, removeBtn
			, newBreakpointBtn
			, helpBtn
			}
			);

			// Buttons fill rows 1 to 8 of the second grid column, next to the table in row 1.
			_panel.add(closeBtn, 1, 1, 0, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
				, BreakpointsDialog.INSETS_BREAK, 0, 0
				);
			_panel.add(editBtn, 1, 2, 0, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
				, BreakpointsDialog.INSETS_BREAK, 0, 0
				);
			_panel.add(viewCodeBtn, 1, 3, 0, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
				, BreakpointsDialog.INSETS_BREAK, 0, 0
				);
			_panel.add(enableBtn, 1, 4, 0, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
				, BreakpointsDialog.INSETS_NORM, 0, 0
				);
			_panel.add(disableBtn, 1, 5, 0, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
				, BreakpointsDialog.INSETS_NORM, 0, 0
				);
			_panel.add(removeBtn, 1, 6, 0, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
				, BreakpointsDialog.INSETS_BREAK, 0, 0
				);
			_panel.add(newBreakpointBtn, 1, 7, 0, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
				, BreakpointsDialog.INSETS_BREAK, 0, 0
				);
			_panel.add(helpBtn, 1, 8, 0, 0, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
				, BreakpointsDialog.INSETS_NORM, 0, 0
				);
		}
		
		/**
		 * Returns the trimmed text of the breakpoint's line, counting lines from 1, for the
		 * context column. It loads the definition of the procedure or trigger, the handler action
		 * of the event, or for a Java class the debugger's source array. A single space is
		 * returned when the object or line can't be found.
		 */
		protected String	getLineInProcedure(BreakpointInfo bi)
		{
			String	 textToUse = null;

			//	Line counter used when iterating through the text
			int		line_count = 0;
			long	procId = -1;
			long	trigId = -1;
			long	eventId = -1;
			
			String textToIterate = null;
			
			// The key encodes the object kind; the ProcedureInfo tests below decide which branch
			// is taken, and at most one branch runs.
			long procedureKeyId = bi.bi.getProcedureKeyId();
			
			// Any exception in the lookup chain, including a null server or database or a failed
			// cast, is caught and only logged; textToIterate then stays null.
			if ( ProcedureInfo.isStoredProcedure(procedureKeyId) )
			{
				try
				{
					procId = ProcedureInfo.getStoredProcedureIdForProcedureKeyId(procedureKeyId);
					ProcedureTC procTc = ( (ProcedureTC) Support.getProviderTC()
															.getServerTC(bi.serverName)
															.getDatabaseTC(DatabaseTC.getDisplayName
																							( bi.databaseName
																							, bi.userId
																							)
																			)
															.getProcedureSetTC()
															.findItemByKey(procId)
											);

					if ( procTc != null )
					{
						textToIterate = procTc.getProcedure().getDefinition();
					}
				}
				catch(Exception exc)
				{
					// dbgEnabled always returns false here, so these messages are not printed.
					if ( dbgEnabled() )
					{
						Dbg.println	("!!! ERROR: Could not locate the procedure. "
									+"server name: "
									+bi.serverName
									+"  database name: "
									+bi.databaseName
									+"  userId: "
									+bi.userId
									+"  stored procedure id: "
									+procId
									);
					}
				}
			}
			else if ( ProcedureInfo.isTrigger(procedureKeyId) )
			{
				try
				{
					trigId = ProcedureInfo.getTriggerIdForProcedureKeyId(procedureKeyId);
					TriggerTC trigTc = ( (TriggerTC) Support.getProviderTC()
															.getServerTC(bi.serverName)
															.getDatabaseTC(DatabaseTC.getDisplayName
																							( bi.databaseName
																							, bi.userId
																							)
																			)
															.getTriggerSetTC()
															.findItemByKey(trigId)
											);
					if ( trigTc != null )
					{
						textToIterate = trigTc.getTrigger().getDefinition();
					}
				}
				catch(Exception exc)
				{
					if ( dbgEnabled() )
					{
						Dbg.println	("!!! ERROR: Could not locate the trigger. "
									+"server name: "
									+bi.serverName
									+"  database name: "
									+bi.databaseName
									+"  userId: "
									+bi.userId
									+"  trigger id: "
									+trigId
									);
					}
				}
			}
			
			else if ( ProcedureInfo.isEvent(procedureKeyId) )
			{
				try
				{
					eventId = ProcedureInfo.getEventIdForProcedureKeyId(procedureKeyId);
					EventTC eventTc = ( (EventTC) Support.getProviderTC()
															.getServerTC(bi.serverName)
															.getDatabaseTC(DatabaseTC.getDisplayName
																							( bi.databaseName
																							, bi.userId
																							)
																			)
															.getEventSetTC()
															.findItemByKey(eventId)
											);
					if ( eventTc != null )
					{
						textToIterate = eventTc.getEvent().getHandlerAction();
					}
				}
				catch(Exception exc)
				{
					if ( dbgEnabled() )
					{
						Dbg.println	("!!! ERROR: Could not locate the event. "
									+"server name: "
									+bi.serverName
									+"  database name: "
									+bi.databaseName
									+"  userId: "
									+bi.userId
									+"  event id: "
									+eventId
									);
					}
				}
			}
			else if ( ProcedureInfo.isJavaClass(procedureKeyId) )
			{
				// Java class source comes from the live debugger for this server and database, not
				// from the provider tree, so this branch returns directly instead of setting
				// textToIterate.
				DatabaseDebugger dbDebugger = Support.getModeManager()
										.getDatabaseDebugger(bi.serverName, bi.databaseName);
				if ( dbDebugger != null )
				{
					try
					{
						String[] sourceArray = dbDebugger.getDebugger().getSource(procedureKeyId);
						if ( sourceArray != null && sourceArray.length > bi.bi.getLine() -1 )
						{
							return(sourceArray[bi.bi.getLine() -1].trim());
						}
					}
					catch(DebugException de)
					{
						// fall through
					}
				}
				if ( dbgEnabled() )
				{
					Dbg.println	("!!! ERROR: Could not locate the java class. "
								+"server name: "
								+bi.serverName
								+"  database name: "
								+bi.databaseName
								+"  userId: "
								+bi.userId
								+"  java class id: "
								+procedureKeyId
								);
				}
			}
			
			// Carriage returns are stripped first so that CRLF text splits on newline alone, and
			// each line is counted until the count equals the breakpoint line.
			if ( textToIterate != null )
			{
				StringTokenizer stringTok = 
					new StringTokenizer	( SQLAnyUtils.removeCarriageReturns
												( textToIterate
												)
										, "\n"
										, false
										);
				
				while (stringTok.hasMoreElements())
				{
						line_count++;
						Object ob = stringTok.nextElement();
						String line = (String)ob;
						if ( line_count == bi.bi.getLine() )
						{
							textToUse = line.trim();
							return(textToUse);
						}
				}
			}
						
			// Reached when no text was found or when the text has fewer lines than the breakpoint
			// line.
			return(ONE_SPACE);
		}

		/**
		 * Finds the tree node for the breakpoint's object by the same server, database and set
		 * lookup as getLineInProcedure and selects it. Returns true only if a node was found, and
		 * the caller then closes the dialog. Otherwise it shows an error naming bi.procName.
		 */
		protected boolean	selectProcedure(BreakpointInfo bi)
		{
			long procId = -1;
			long trigId = -1;
			long eventId = -1;
			
			SQLAnyBaseContainer cont = null;
			
			long procedureKeyId = bi.bi.getProcedureKeyId();
			
			if ( ProcedureInfo.isStoredProcedure(procedureKeyId) )
			{
				try{
					procId = ProcedureInfo.getStoredProcedureIdForProcedureKeyId(procedureKeyId);
					// If this cast or lookup throws, cont stays null, so the error path below runs
					// just as it does for a missing item.
					cont = ( (SQLAnyBaseContainer) Support.getProviderTC().getServerTC(bi.serverName)
										.getDatabaseTC(DatabaseTC.getDisplayName
																( bi.databaseName, bi.userId))
										.getProcedureSetTC()
										.findItemByKey(procId)
										);
					if ( cont != null )
					{
						cont.selectInTree();
					}
				}catch(Exception exc){}
				if ( cont == null && dbgEnabled() )
				{
					Dbg.println	("!!! ERROR: Could not locate the procedure. "
								+"server name: "
								+bi.serverName
								+"  database name: "
								+bi.databaseName
								+"  userId: "
								+bi.userId
								+"  stored procedure id: "
								+procId
								);
				}
			}
			else if ( ProcedureInfo.isTrigger(procedureKeyId) )
			{
				try{
					trigId = ProcedureInfo.getTriggerIdForProcedureKeyId(procedureKeyId);
					cont = ( (SQLAnyBaseContainer) Support.getProviderTC().getServerTC(bi.serverName)
										.getDatabaseTC(DatabaseTC.getDisplayName
																( bi.databaseName, bi.userId))
										.getTriggerSetTC()
										.findItemByKey(trigId)
										);
					if ( cont != null )
					{
						cont.selectInTree();
					}
				}catch(Exception exc){}
				if ( cont == null && dbgEnabled() )
				{
					Dbg.println	("!!! ERROR: Could not locate the trigger. "
							+"server name: "
							+bi.serverName
							+"  database name: "
							+bi.databaseName
							+"  userId: "
							+bi.userId
							+"  trigger id: "
							+trigId
							);
				}
			}
			else if ( ProcedureInfo.isEvent(procedureKeyId) )
			{
				try{
					eventId = ProcedureInfo.getEventIdForProcedureKeyId(procedureKeyId);
					cont = ( (SQLAnyBaseContainer) Support.getProviderTC().getServerTC(bi.serverName)
										.getDatabaseTC(DatabaseTC.getDisplayName
																( bi.databaseName, bi.userId))
										.getEventSetTC()
										.findItemByKey(eventId)
										);
					if ( cont != null )
					{
						cont.selectInTree();
					}
				}catch(Exception exc){}
				if ( cont == null && dbgEnabled() )
				{
					Dbg.println	("!!! ERROR: Could not locate the event. "
							+"server name: "
							+bi.serverName
							+"  database name: "
							+bi.databaseName
							+"  userId: "
							+bi.userId
							+"  event id: "
							+eventId
							);
				}
			}
			else if ( ProcedureInfo.isJavaClass(procedureKeyId) )
			{
				DatabaseDebugger dbDebugger = Support.getModeManager()
										.getDatabaseDebugger(bi.serverName, bi.databaseName);
				if ( dbDebugger != null )
				{
					try
					{
						// The Java class set sits under the external environment set when the
						// database supports external environments, and directly under the database
						// otherwise.
						DatabaseTC databaseTc 
											=Support.getProviderTC()
													 .getServerTC(bi.serverName)
													 .getDatabaseTC
														( DatabaseTC.getDisplayName(
														  bi.databaseName
														, bi.userId
														));
						JavaObjectSetTC jos;														
						if ( databaseTc.getDatabase().areExternalEnvironmentsAvailable() )
						{
							jos =databaseTc.getExternalEnvSetTC().getJavaObjectSetTC();
						}
						else
						{
							jos =databaseTc.getJavaObjectSetTC();
						}

						// Java classes are looked up by the name the debugger reports for the key,
						// not by a numeric id.
						cont =(SQLAnyBaseContainer)
							jos
							 .getJavaClassSetTC().findItem
							(dbDebugger.getDebugger().getProcedureName(procedureKeyId)); 
						if ( cont != null )
						{
							cont.selectInTree();
						}
					}
					catch(Exception e)
					{
						// Reset because an exception from selectInTree would otherwise leave a
						// found cont, and the method would report success.
						cont = null;
						// fall through
					}
				}
				if ( cont == null && dbgEnabled() )
				{
					Dbg.println	("!!! ERROR: Could not locate the java class. "
								+"server name: "
								+bi.serverName
								+"  database name: "
								+bi.databaseName
								+"  userId: "
								+bi.userId
								+"  java class id: "
								+procedureKeyId
								);
				}
			}
			
			// A different message is shown for Java classes; both are formatted with the
			// breakpoint's procName.
			if ( cont == null )
			{
				if (ProcedureInfo.isJavaClass(procedureKeyId))
				{	
					Support.showError(Support.getViewerFrame(), 
							MessageText.format(Support.getString("DEBUG_ERRM_COULD_NOT_SHOW_JAVA_FOR_BREAK"),
						    new Object[]{bi.procName}));					
				}
				else
				{
					Support.showError(Support.getViewerFrame(), 
							MessageText.format(Support.getString("DEBUG_ERRM_COULD_NOT_SHOW_PROC_FOR_BREAK"),
							new Object[]{bi.procName}));
				}
			}
			return(cont != null);			
		}

		/**
		 * Fixed at false, which turns off every Dbg.println in this class.
		 */
		protected boolean		dbgEnabled()
		{
			return(false);
		}
		
		/**
		 * A negative index, such as rowAtPoint gives for a click below the last row, does nothing.
		 */
		protected void		breakpointsTableSelect
							( int selectedRow
							)
		{
			if ( selectedRow >= 0 )
			{
				// The BreakpointInfo is read from the row's own cell rather than from
				// _breakpoints, so no view-to-model conversion is needed.
				SQLAnyIconTextUserData iconUserData=(SQLAnyIconTextUserData)
					breakpointsTable.getRowAsArray(selectedRow)[0];
					
				if	(selectProcedure((BreakpointInfo)iconUserData.getUserData()))
				{
					closeDialog();
				}
			}
		}
		
		/**
		 * rows are view indices. Each row is removed from both _breakpoints, by its model index,
		 * and the table, so the two stay aligned.
		 */
		protected void		breakpointsTableDelete
							( int rows[]
							)
		{
			// The selection listener is detached because removing rows fires selection events, and
			// enableButtons would index _breakpoints while the list and table are out of step.
			breakpointsTable.removeListSelectionListener(this);

			// Going from last to first means earlier removals don't shift indices still waiting in
			// rows; for selected rows 2 and 5, row 5 goes first and row 2 still names the same
			// row.
			for	(int idx=rows.length-1; idx>=0; idx--)
			{
				// The model index is converted before removeRow while the view row still exists.
				_breakpoints.remove
					(breakpointsTable.convertRowIndexToModel(rows[idx]));
				breakpointsTable.removeRow(rows[idx]);
			}

			breakpointsTable.addListSelectionListener(this);
		}
		
		/**
		 * Rewrites the caller's list from the table's rows in view order, so deletions, additions
		 * and edits reach the caller however the dialog ends.
		 */
		protected void		updateBreakpoints()
		{
			BreakpointInfo	info;
			
			breakpointsTable.removeListSelectionListener(this);
			
			_breakpoints.clear();
			
			// Each BreakpointInfo is taken from the user data of the row's column 0 cell.
			for (int iRow=0; iRow<breakpointsTable.getRowCount(); iRow++)
			{
				SQLAnyIconTextUserData	iconData=(SQLAnyIconTextUserData)
					breakpointsTable.getRowAsArray(iRow)[0];
					
				info=(BreakpointInfo)iconData.getUserData();
				_breakpoints.add(info);
			}
		}
		
		/**
		 * The list is synced before releaseResources, which sets _breakpoints to null.
		 */
		protected void		closeDialog()
		{
			updateBreakpoints();
			_dialogSupport.closeDialog(true);	
			_dialogSupport.releaseResources();		
		}

		/**
		 * One selected row enables edit, view code and remove, plus whichever of enable or disable
		 * applies to its state. Several rows enable only remove, enable and disable, since their
		 * states may be mixed. No rows disables all five. New breakpoint depends only on whether
		 * any database is connected.
		 */
		protected void		enableButtons()
		{
			int[]				rows;

			rows=breakpointsTable.getSelectedRows();
			
			if (rows.length==1)
			{
				editBtn.setEnabled(true);
				viewCodeBtn.setEnabled(true);
				removeBtn.setEnabled(true);
				
				// Selection indices are view indices and are converted to the model index that
				// matches the list.
				if	(_breakpoints
					.get(breakpointsTable.convertRowIndexToModel(rows[0]))
					.bi.isEnabled()
					)
				{
					enableBtn.setEnabled(false);
					disableBtn.setEnabled(true);
				}
				else
				{
					enableBtn.setEnabled(true);
					disableBtn.setEnabled(false);
				}
			}
			else if	(rows.length>1)
			{
				editBtn.setEnabled(false);
				viewCodeBtn.setEnabled(false);
				
				removeBtn.setEnabled(true);
				enableBtn.setEnabled(true);
				disableBtn.setEnabled(true);
			}
			else // no rows selected
			{
				editBtn.setEnabled(false);
				viewCodeBtn.setEnabled(false);
				enableBtn.setEnabled(false);
				disableBtn.setEnabled(false);
				removeBtn.setEnabled(false);
			}
	
			// New breakpoint needs at least one connected database.
			if	(!SAConnection.getAllConnectedDatabases(false).isEmpty())
			{
				newBreakpointBtn.setEnabled(true);				
			}
			else
			{
				newBreakpointBtn.setEnabled(false);
			}
		}


		// -------------------------------------------------------------------- 
		// Initialisation Method 
		// -------------------------------------------------------------------- 
		public void    
		onInitDialog
		()
		{ 
			// Enter triggers view code as the dialog default, while the table's own Enter binding
			// below also routes to breakpointsTableSelect.
			_dialogSupport.getJDialog().getRootPane().setDefaultButton(viewCodeBtn);
			
			// Rows are added in list order, which sets up the alignment between list index and
			// model row that later lookups depend on.
			for (int i = 0; i < _breakpoints.size(); i++)
			{
				BreakpointInfo bi = _breakpoints.get(i);
				
				SQLAnyIconTextUserData iconTextUD;
				
				if	(bi.bi.isEnabled())
				{
					iconTextUD = new SQLAnyIconTextUserData
											(ENABLED_BREAKPOINT_ICON, null, bi);
				}
				else
				{
					iconTextUD = new SQLAnyIconTextUserData
										(DISABLED_BREAKPOINT_ICON, null, bi);
				}
				
				// The context column shows the source line of the breakpoint and the count column
				// shows the count as text.
				breakpointsTable.addRow(new Object[] 
									{ iconTextUD 
									, bi.procName
									, getLineInProcedure(bi)
									, bi.bi.getCondition()
									, String.valueOf(bi.bi.getCount())
									, bi.databaseName
									, bi.serverName
									}
								);
			}
			
			// One width for each of the seven columns, in header order.
			int[] column_widths = new int[] 
									{ 18,150,200, 75, 55, 75, 90};
			breakpointsTable.setColumnWidths(column_widths);
			
			// Both keys are bound while focus is anywhere inside the table, and actionPerformed
			// receives the command strings.
			breakpointsTable.registerKeyboardAction
				( this
				, ENTER_KEY_RELEASE
				, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)
				, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
				);

			breakpointsTable.registerKeyboardAction
				( this
				, DELETE_KEY_RELEASE
				, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)
				, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
				);
			
			breakpointsTable.addMouseListener(this);
			// Listeners are attached only after the rows are filled, and enableButtons then sets
			// the starting button state.
			breakpointsTable.addListSelectionListener(this);

			closeBtn   .addActionListener(this);
			editBtn    .addActionListener(this);
			viewCodeBtn.addActionListener(this);
			enableBtn  .addActionListener(this);
			disableBtn .addActionListener(this);
			removeBtn  .addActionListener(this);
			newBreakpointBtn .addActionListener(this);
			helpBtn    .addActionListener(this);
			
			enableButtons();
			super.onInitDialog();
		}

		/**
		 * Closing through cancel also writes the table back to the list, so removals and additions
		 * are kept either way.
		 */
		public boolean	onCancel()
		{
			updateBreakpoints();
			
			return(super.onCancel());
		}

		/**
		 * Undoes each registration made in onInitDialog, then drops the list reference before the
		 * base class cleans up.
		 */
		public void		releaseResources()
		{
			breakpointsTable.removeMouseListener(this);

			breakpointsTable.unregisterKeyboardAction
							(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	
			breakpointsTable.unregisterKeyboardAction
							(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			
			breakpointsTable.removeListSelectionListener(this);

			closeBtn   .removeActionListener(this);
			editBtn    .removeActionListener(this);
			viewCodeBtn.removeActionListener(this);
			enableBtn  .removeActionListener(this);
			disableBtn .removeActionListener(this);
			removeBtn  .removeActionListener(this);
			newBreakpointBtn.removeActionListener(this);
			helpBtn    .removeActionListener(this);

			_breakpoints = null;
			
			super.releaseResources();
		}

		/**
		* Open the help associated with this page.
		*/
		public void showHelp(boolean modal) {

			// The help topic key is specific to this dialog.
			Support.showHelpIndex("HELP_SA_DEBUGGER_BREAKPOINTS_DLG", _dialogSupport, modal);
		}

		// --------------------------------------------------------------------
		// MouseListener Interface Methods
		// --------------------------------------------------------------------

	    public void mouseReleased (MouseEvent e) 
		{
			// Only double clicks on the table open the code, and the row is the one under the
			// pointer.
			if	(e.getClickCount()>1 && e.getSource()==breakpointsTable)
			{
				breakpointsTableSelect
					(breakpointsTable.rowAtPoint(new Point(e.getX(), e.getY())));
			}
		}
		public void mousePressed  (MouseEvent e) {}
	    public void mouseEntered  (MouseEvent e) {}
	    public void mouseExited   (MouseEvent e) {}
		public void mouseClicked  (MouseEvent e) {}
		
		// --------------------------------------------------------------------
		// ActionListener Interface Method
		// --------------------------------------------------------------------
		public void
		actionPerformed
			(ActionEvent e)
		{
			// Selected view indices, read once and shared by every branch below.
			int[] rows = breakpointsTable.getSelectedRows();
			
			// The key bindings are matched by command string, and they act only when the table is
			// the source and a row is selected.
			if (e.getActionCommand().equals(ENTER_KEY_RELEASE))
			{
				if ( e.getSource() == breakpointsTable && rows.length > 0 )
				{
					breakpointsTableSelect(rows[0]);
				}
			}
			
			else if (e.getActionCommand().equals(DELETE_KEY_RELEASE))
			{
				if ( e.getSource() == breakpointsTable && rows.length > 0 )
				{
					breakpointsTableDelete(rows);
					enableButtons();
				}
			}
			
			else if (e.getSource()==closeBtn)
			{
				closeDialog();
			}
			
			else if (e.getSource()==editBtn)
			{
				// Edit is enabled only for exactly one selected row, so rows[0] is that row.
				BreakpointInfo bi =
					_breakpoints.get(breakpointsTable.convertRowIndexToModel(rows[0]));
				// The edit dialog changes bi in place; on success the row is rebuilt from bi's new
				// values at the same view index.
				if ( EditBreakpointDialog.showDialog
																( Support.getViewerFrame()
																, bi
																)
						)
				{
					SQLAnyIconTextUserData iconTextUD;
					
					if	(bi.bi.isEnabled())
					{
						iconTextUD = new SQLAnyIconTextUserData
												(ENABLED_BREAKPOINT_ICON, null, bi);
					}
					else
					{
						iconTextUD = new SQLAnyIconTextUserData
											(DISABLED_BREAKPOINT_ICON, null, bi);
					}
					
					breakpointsTable.setRow(rows[0], 
												new Object[]
												{ iconTextUD
												, bi.procName
												, getLineInProcedure(bi)
												, bi.bi.getCondition()
												, String.valueOf(bi.bi.getCount())
												, bi.databaseName
												, bi.serverName
												});

					enableButtons();
				}
			}

			else if (e.getSource()==viewCodeBtn)
			{
				breakpointsTableSelect(rows[0]);
			}

			else if (e.getSource()==enableBtn)
			{
				// Each selected breakpoint is changed in the shared list and its icon swapped,
				// while the rest of the row stays as it was.
				for (int row = 0; row < rows.length; row++)
				{
					_breakpoints
							.get(breakpointsTable.convertRowIndexToModel(rows[row]))
							.bi.setEnabled(true);

					breakpointsTable.setIconAt(ENABLED_BREAKPOINT_ICON
								, rows[row], 0);
				}
				
				enableButtons();
			}
			
			else if (e.getSource()==disableBtn)
			{
				for (int row = 0; row < rows.length; row++)
				{
					_breakpoints
							.get(breakpointsTable.convertRowIndexToModel(rows[row]))
							.bi.setEnabled(false);

					breakpointsTable.setIconAt(DISABLED_BREAKPOINT_ICON
								, rows[row], 0);
				}
				
				enableButtons();
			}
			
			else if (e.getSource()==removeBtn)
			{
				breakpointsTableDelete(rows);
				enableButtons();
			}
			
			else if (e.getSource()==newBreakpointBtn)
			{
				// The empty BreakpointInfo is filled by the edit dialog and kept only if that
				// dialog returns true.
				BreakpointInfo bi = new BreakpointInfo(null, null, null, null, null);
				if (EditBreakpointDialog.showDialog(Support.getViewerFrame()
					, bi
					)
				   )
				{
					// Appended to both the list and the table, so the new entry takes the last
					// model row and the last list index.
					_breakpoints.add(bi);
					
					SQLAnyIconTextUserData iconTextUD;
					
					if	(bi.bi.isEnabled())
					{
						iconTextUD = new SQLAnyIconTextUserData
												(ENABLED_BREAKPOINT_ICON, null, bi);
					}
					else
					{
						iconTextUD = new SQLAnyIconTextUserData
											(DISABLED_BREAKPOINT_ICON, null, bi);
					}
					
					breakpointsTable.addRow(new Object[]
											{ iconTextUD
											, bi.procName
											, getLineInProcedure(bi)
											, bi.bi.getCondition()
											, String.valueOf(bi.bi.getCount())
											, bi.databaseName
											, bi.serverName
											});
					enableButtons();
				}
				enableButtons();
			}

			else if (e.getSource() == helpBtn)
			{
				onHelp();
			}
		}
		
		// --------------------------------------------------------------------
		// ListSelectionListener Interface Method
		// --------------------------------------------------------------------

		public void valueChanged(ListSelectionEvent e)
		{
			// Any selection change recomputes which buttons apply.
			enableButtons();
		}
	}
}
