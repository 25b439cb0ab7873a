/* Stand-in for the query editor dialog. The stand-in edits the query as text: OK takes the text
 * when it is a query, Cancel leaves the model as it was. */
package com.sybase.asa.QueryEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class QueryEditorDialog {
	protected JDialog _dialog;
	protected QueryEditor _editor = new QueryEditor();
	protected DefaultQueryModel _model = new DefaultQueryModel();
	protected int _result;

	/**
	 * @param connection the connection the query is for; not used by the stand-in
	 * @param isUpdate not used by the stand-in
	 */
	public QueryEditorDialog(Window owner, Connection connection, boolean isUpdate, String title) {
		_dialog = new JDialog(owner, title, JDialog.DEFAULT_MODALITY_TYPE);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			try {
				_model = new DefaultQueryModel(_editor._text.getText());
				close(0);
			} catch (ParseException x) {
				JOptionPane.showMessageDialog(_dialog, x.getMessage(), title, JOptionPane.ERROR_MESSAGE);
			}
		});
		cancel.addActionListener(e -> close(1));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		_dialog.getContentPane().add(_editor, BorderLayout.CENTER);
		_dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		_dialog.setSize(600, 400);
		_dialog.setLocationRelativeTo(owner);
	}

	/** The help folder arguments are not used: the stand-in has no help pages. */
	public QueryEditorDialog(Frame owner, Connection connection, String helpPath, String helpPrefix, String helpSuffix) {
		this(owner, connection, false, "");
	}

	public QueryEditor getQueryEditor() {
		return _editor;
	}

	public void setModel(DefaultQueryModel model) {
		_model = model;
		_editor._text.setText(model.getSQLQuery());
	}

	public DefaultQueryModel getModel() {
		return _model;
	}

	/** Shows the dialog; 0 when closed with OK, 1 otherwise. */
	public int open() {
		_result = 1;
		_dialog.setVisible(true);
		return _result;
	}

	protected void close(int result) {
		_result = result;
		_dialog.dispose();
	}

	/** The editing area of the dialog. */
	public static class QueryEditor extends JPanel {
		protected JTextArea _text = new JTextArea();

		QueryEditor() {
			super(new BorderLayout());
			add(new JScrollPane(_text), BorderLayout.CENTER);
		}

		/** Sets where the editor's help pages are; the stand-in has none to show. */
		public void setHelpFolder(String path, String prefix, String suffix) {
		}
	}
}
