/*
 * Shows a text access plan graphically in a modal dialog with an OK button that hides it. init
 * builds the viewer from the plan string and gives it a minimum size. releaseResources tears the
 * parts down.
 */
package welredex.sa.plugin.debugger;

import com.sybase.asa.planview.AccessPlanViewer;
import com.sybase.util.DialogUtils;

import welredex.sa.plugin.Support;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

class GraphicalPlanDialog extends JDialog implements ActionListener {
    AccessPlanViewer _planViewer = null;
    JButton _ok = null;

    GraphicalPlanDialog(JFrame jframe, String s) {
        super(jframe, true);
        init(s);
        setLocationRelativeTo(jframe);
    }

    GraphicalPlanDialog(JDialog jdialog, String s) {
        super(jdialog, true);
        init(s);
        setLocationRelativeTo(jdialog);
    }

    protected void init(String s) {
        Container container = getContentPane();
        container.setLayout(new BoxLayout(container, 1));
        if (container instanceof JComponent) {
            ((JComponent) container).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        _planViewer = new AccessPlanViewer(null, null, null);
        // The plan text is handed to the viewer through a reader.
        _planViewer.setPlan(new StringReader(s));
        Dimension dimension = _planViewer.getPreferredSize();
        // Enforces a minimum of 600 by 300: a viewer preferring 450 by 500 gets 600 by 500.
        dimension.width = Math.max(600, dimension.width);
        dimension.height = Math.max(300, dimension.height);
        _planViewer.setPreferredSize(dimension);
        _ok = new JButton(Support.getString("BTTN_OK"));
        _ok.addActionListener(this);
        container.add(_planViewer);
        container.add(Box.createVerticalStrut(10));
        container.add(_ok);
        // Enter presses OK.
        getRootPane().setDefaultButton(_ok);
        setTitle(Support.getString("DEBUG_GRAPHICAL_PLAN_DLG_WINT"));
        pack();
    }

    /**
     * Fields are nulled so that a second call skips them.
     */
    void releaseResources() {
        if (_ok != null) {
            _ok.removeActionListener(this);
            _ok = null;
        }
        if (_planViewer != null) {
            _planViewer.destroy();
            _planViewer = null;
        }
        DialogUtils.removeComponents(this);
    }

    public void actionPerformed(ActionEvent actionevent) {
        if (actionevent.getSource() == _ok) {
            // OK only hides the dialog. The caller must still call releaseResources.
            setVisible(false);
        }
    }
}
