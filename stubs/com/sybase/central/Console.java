/* Stand-in for the host console: the program's start. A window with the plug-in's folders as a tree, the selected folder's
 * details as tabs, the plug-in's menus, tool bar and status bar, its pane below the details (shown or hidden from the View menu),
 * and the dialogs that the plug-in opens; its welcome tasks and tips of the day (Help menu), and a search of the shown folder
 * with its hits (File > Search). */
package com.sybase.central;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class Console implements SCViewerSupport6, SCViewerManager, SCProviderLoader2 {
	protected static final String PLUGIN_CLASS = "welredex.sa.plugin.SAPlugin";
	protected static final String TITLE = "Database Administration Console";
	/** The standard item commands of the tool bar and the bits that enable them. */
	protected static final String[] VIEWER_BUTTONS = { "Cut", "Copy", "Paste", "Delete", "Properties" };
	protected static final int[] VIEWER_COMMANDS = { 101, 102, 103, 106, 107 };
	protected static final int[] VIEWER_BITS = { 4, 8, 16, 32, 64 };
	/** Notifications to a folder: opened, refreshed. */
	protected static final int NOTIFY_OPEN = 100;
	protected static final int NOTIFY_REFRESH = 203;

	protected JFrame _frame = new JFrame(TITLE);
	protected DefaultMutableTreeNode _root = new DefaultMutableTreeNode();
	protected DefaultTreeModel _treeModel = new DefaultTreeModel(_root);
	protected JTree _tree = new JTree(_treeModel);
	protected JTabbedPane _details = new JTabbedPane();
	protected JSplitPane _detailsSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _details, null);
	protected JToolBar _toolBar = new JToolBar();
	protected JPanel _pluginTools = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
	protected JPanel _creationTools = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
	protected List<JButton> _viewerButtons = new ArrayList<JButton>();
	protected JMenuBar _menuBar = new JMenuBar();
	protected JMenu _disconnectMenu = new JMenu("Disconnect");
	protected List<JMenu> _pluginMenus = new ArrayList<JMenu>();
	protected JLabel _status = new JLabel(" ");
	protected JPanel _statusBar = new JPanel(new BorderLayout());
	protected ConsoleProfile _profile = new ConsoleProfile(new File(System.getProperty("user.home"), ".sa-console.properties"));
	protected SCProvider4 _plugin;
	protected Map<Object, String> _connections = new LinkedHashMap<Object, String>();
	protected SCContainer _shownContainer;
	protected List<SCDetailsPanel2> _shownPanels = new ArrayList<SCDetailsPanel2>();
	/** The shown panels told already which folder they show: a panel is told when its tab is first shown. */
	protected List<SCDetailsPanel2> _openedPanels = new ArrayList<SCDetailsPanel2>();
	protected int _activeTab = -1;
	protected boolean _isSwitching;
	protected SCItem[] _selectedDetailsItems = new SCItem[0];
	protected boolean _isBottomVisible;
	/** The plug-in's pane below the details, and the View menu's item of its label that shows or hides it. */
	protected JComponent _bottomComponent;
	protected JCheckBoxMenuItem _bottomItem = new JCheckBoxMenuItem();
	protected String _bottomHint;
	protected int _waitCount;
	/** The hits of the last search, and their rows in the search results. */
	protected List<SCSearchHit> _hits = new ArrayList<SCSearchHit>();
	protected DefaultTableModel _hitRows = new DefaultTableModel(new Object[] { "Name", "Type", "Location" }, 0);
	protected JDialog _hitsDialog;

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Console().start();
			}
		});
	}

	/** Opens the window, then loads the plug-in and starts it. */
	protected void start() {
		_buildWindow();
		_frame.setVisible(true);
		try {
			_plugin = (SCProvider4)Class.forName(PLUGIN_CLASS).getDeclaredConstructor().newInstance();
			if (!_plugin.initialize(_frame, this) || !_plugin.startup(_frame, _profile, this)) {
				_fail("The plug-in " + _plugin.getDisplayName() + " did not start.", null);
				return;
			}
		} catch (ClassNotFoundException e) {
			_fail("The plug-in " + PLUGIN_CLASS + " is not in the build yet, so the console shows no folders.", null);
			return;
		} catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
			_fail("The plug-in " + PLUGIN_CLASS + " could not be started: " + e, e);
			return;
		}
		_buildMenus();
		setStatusBarMessage(_plugin.getDisplayName() + " started.");
	}

	protected void _fail(String message, Throwable cause) {
		System.err.println(message);
		if (cause != null) {
			cause.printStackTrace();
		}
		setStatusBarMessage(message);
		_plugin = null;
	}

	// The window

	protected void _buildWindow() {
		_tree.setRootVisible(false);
		_tree.setShowsRootHandles(true);
		_tree.setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
					boolean focus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
				Object item = ((DefaultMutableTreeNode)value).getUserObject();
				if (item instanceof SCItem) {
					setText(((SCItem)item).getDisplayName());
					setIcon(((SCItem)item).getImage(expanded));
				}
				return this;
			}
		});
		_tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			/** Loads a node's folders the first time (it holds only the placeholder), so the nodes on a path just found stay. */
			public void treeWillExpand(TreeExpansionEvent event) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
				if (node.getChildCount() == 1 && ((DefaultMutableTreeNode)node.getFirstChild()).getUserObject() == null) {
					_loadChildren(node);
				}
			}

			public void treeWillCollapse(TreeExpansionEvent event) {
			}
		});
		_tree.addTreeSelectionListener(e -> _treeSelected(e.getOldLeadSelectionPath()));
		_tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				_treePopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				_treePopup(e);
			}
		});
		_details.addChangeListener(e -> _tabSelected());
		_detailsSplit.setResizeWeight(0.7);
		_detailsSplit.setBottomComponent(null);
		for (int i = 0; i < VIEWER_BUTTONS.length; i++) {
			final int command = VIEWER_COMMANDS[i];
			JButton button = new JButton(VIEWER_BUTTONS[i]);
			button.setEnabled(false);
			button.addActionListener(e -> _runCommand(_selectedDetailsItems, command));
			_viewerButtons.add(button);
			_toolBar.add(button);
		}
		_toolBar.addSeparator();
		_toolBar.add(_pluginTools);
		_toolBar.addSeparator();
		_toolBar.add(_creationTools);
		_statusBar.add(_status, BorderLayout.CENTER);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), _detailsSplit);
		split.setDividerLocation(280);
		_frame.getContentPane().add(_toolBar, BorderLayout.NORTH);
		_frame.getContentPane().add(split, BorderLayout.CENTER);
		_frame.getContentPane().add(_statusBar, BorderLayout.SOUTH);
		JMenu file = new JMenu("File");
		file.add(new JMenuItem("Connect...")).addActionListener(e -> {
			if (_plugin != null) {
				_plugin.connect(_frame);
			}
		});
		file.add(_disconnectMenu);
		JMenuItem search = file.add(new JMenuItem("Search..."));
		search.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK));
		search.addActionListener(e -> _search());
		JMenuItem refresh = file.add(new JMenuItem("Refresh"));
		refresh.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		refresh.addActionListener(e -> {
			if (_shownContainer != null) {
				_shownContainer.onNotify(_frame, NOTIFY_REFRESH, null, 0);
			}
		});
		file.addSeparator();
		file.add(new JMenuItem("Exit")).addActionListener(e -> _exit());
		_menuBar.add(file);
		JMenu view = new JMenu("View");
		_bottomItem.setVisible(false);
		_bottomItem.addActionListener(e -> _showBottom(_bottomItem.isSelected()));
		_bottomItem.addChangeListener(e -> {
			if (_bottomItem.isArmed()) {
				setStatusBarMessage(_bottomHint);
			}
		});
		view.add(_bottomItem);
		_menuBar.add(view);
		_frame.setJMenuBar(_menuBar);
		_frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		_frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				_exit();
			}
		});
		_frame.setSize(1000, 700);
		_frame.setLocationRelativeTo(null);
	}

	/** Adds the plug-in's Tools and Help menus. */
	protected void _buildMenus() {
		if (!(_plugin instanceof SCMenuExtender)) {
			return;
		}
		final SCMenuExtender extender = (SCMenuExtender)_plugin;
		JMenu tools = new JMenu("Tools");
		_addMenuItems(tools, extender.getTopLevelMenu(), command -> extender.onCommand(_frame, command, null));
		_menuBar.add(tools);
		JMenu help = new JMenu("Help");
		if (extender.getHelpMenu() != null) {
			_addMenuItems(help, extender.getHelpMenu(), command -> extender.onHelpCommand(_frame, command));
		}
		if (_plugin instanceof SCWelcomeTaskDialog) {
			help.addSeparator();
			help.add(new JMenuItem("Welcome...")).addActionListener(e -> _showWelcome((SCWelcomeTaskDialog)_plugin));
		}
		if (_plugin instanceof SCTipOfTheDay) {
			help.add(new JMenuItem("Tip of the Day...")).addActionListener(e -> _showTipOfTheDay((SCTipOfTheDay)_plugin));
		}
		_menuBar.add(help);
		_menuBar.revalidate();
	}

	/** Adds a menu's items to a Swing menu; a chosen item's command goes to the handler. */
	protected void _addMenuItems(JComponent target, SCMenu menu, IntConsumer handler) {
		for (JMenuItem item : _menuItems(menu, handler)) {
			if (item == null) {
				target.add(new JPopupMenu.Separator());
			} else {
				target.add(item);
			}
		}
	}

	/** Makes the Swing items of a menu; a separator is null, a menu with a title becomes a submenu. */
	protected List<JMenuItem> _menuItems(SCMenu menu, final IntConsumer handler) {
		List<JMenuItem> items = new ArrayList<JMenuItem>();
		for (final SCMenuItem item : menu.getMenuItems()) {
			JMenuItem swingItem;
			if (item.isSeparator()) {
				items.add(null);
				continue;
			} else if (item.getSubMenu() != null) {
				swingItem = new JMenu();
				_addMenuItems(swingItem, item.getSubMenu(), handler);
			} else {
				swingItem = item.getType() == SCMenuItem.TYPE_CHECKBOX ? new JCheckBoxMenuItem(null, item.isSelected()) : new JMenuItem();
				swingItem.setAccelerator(item.getAccelerator());
				swingItem.addActionListener(e -> handler.accept(item.getCommandId()));
			}
			_setText(swingItem, item.getText());
			swingItem.setIcon(item.getIcon());
			swingItem.setEnabled(item.isEnabled());
			swingItem.addChangeListener(e -> {
				if (((JMenuItem)e.getSource()).isArmed()) {
					setStatusBarMessage(item.getHint());
				}
			});
			items.add(swingItem);
		}
		return items;
	}

	/** Sets a menu item's text, whose '&' marks the mnemonic ("&&" stands for '&'). */
	protected static void _setText(JMenuItem item, String text) {
		int mark = text == null ? -1 : text.replace("&&", "\0\0").indexOf('&');
		if (mark >= 0 && mark + 1 < text.length()) {
			item.setMnemonic(text.charAt(mark + 1));
			text = text.substring(0, mark) + text.substring(mark + 1);
		}
		item.setText(text == null ? null : text.replace("&&", "&"));
		if (mark >= 0) {
			item.setDisplayedMnemonicIndex(text.substring(0, mark).replace("&&", "&").length());
		}
	}

	/** Sends a command to the selected items: once with all of them when the first may batch it, else to each. */
	protected void _runCommand(SCItem[] items, int command) {
		if (items.length == 0) {
			return;
		}
		if (items.length > 1 && !items[0].isOkToBatch(command)) {
			for (SCItem item : items) {
				item.onCommand(_frame, command, Collections.enumeration(Collections.singletonList(item)), 0);
			}
		} else {
			items[0].onCommand(_frame, command, Collections.enumeration(Arrays.asList(items)), 0);
		}
	}

	protected void _exit() {
		if (_plugin != null) {
			if (!_plugin.isOkToShutdown(_frame)) {
				return;
			}
			_plugin.shutdown();
		}
		_frame.dispose();
		System.exit(0);
	}

	// The tree

	protected DefaultMutableTreeNode _node(SCContainer container) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(container);
		if (container.isExpandable()) {
			node.add(new DefaultMutableTreeNode(null));
		}
		return node;
	}

	/** Fills a node with the folders among its folder's items. */
	protected void _loadChildren(DefaultMutableTreeNode node) {
		if (!(node.getUserObject() instanceof SCContainer)) {
			return;
		}
		node.removeAllChildren();
		SCContainer container = (SCContainer)node.getUserObject();
		container.onNotify(_frame, NOTIFY_OPEN, null, 0);
		for (Enumeration items = container.getItems(); items.hasMoreElements();) {
			Object item = items.nextElement();
			if (item instanceof SCContainer && !(item instanceof SCDetailsContainer)) {
				node.add(_node((SCContainer)item));
			}
		}
		_treeModel.nodeStructureChanged(node);
	}

	protected DefaultMutableTreeNode _findNode(DefaultMutableTreeNode parent, Object item) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
			if (child.getUserObject() == item) {
				return child;
			}
		}
		return null;
	}

	/** Finds a folder's node, loading the nodes above it on the way; null when it is not in the tree. */
	protected DefaultMutableTreeNode _findNode(SCContainer container) {
		List<SCContainer> path = new ArrayList<SCContainer>();
		for (SCContainer c = container; c != null; c = c.getParent()) {
			path.add(0, c);
		}
		DefaultMutableTreeNode node = _root;
		for (SCContainer c : path) {
			if (node != _root && _findNode(node, c) == null) {
				_loadChildren(node);
			}
			if ((node = _findNode(node, c)) == null) {
				return null;
			}
		}
		return node;
	}

	public void registerTopLevelContainer(SCContainer container, SCProvider4 provider) {
		_treeModel.insertNodeInto(_node(container), _root, _root.getChildCount());
		if (_root.getChildCount() == 1) {
			selectTreeRootNode();
		}
	}

	public void unregisterTopLevelContainer(SCContainer container, SCProvider4 provider) {
		DefaultMutableTreeNode node = _findNode(_root, container);
		if (node != null) {
			_treeModel.removeNodeFromParent(node);
		}
	}

	public void selectTreeRootNode() {
		if (_root.getChildCount() > 0) {
			_tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)_root.getChildAt(0)).getPath()));
		}
	}

	public void selectTreeNode(SCContainer container) {
		DefaultMutableTreeNode node = _findNode(container);
		if (node != null) {
			TreePath path = new TreePath(node.getPath());
			_tree.setSelectionPath(path);
			_tree.scrollPathToVisible(path);
		}
	}

	public void expandContainer(SCContainer container) {
		DefaultMutableTreeNode node = _findNode(container);
		if (node != null) {
			_tree.expandPath(new TreePath(node.getPath()));
		}
	}

	/** Loads a folder's nodes again where they were loaded, keeping the expanded ones expanded and the selection. */
	public void containerChanged(SCContainer container) {
		if (_isLaterOnEventThread(() -> containerChanged(container))) {
			return;
		}
		Object[] panels = container == _shownContainer ? container.getDetailsPanels(_frame) : null;
		if (panels != null && !Arrays.asList(panels).containsAll(_shownPanels)) {
			// The folder made its panels anew: they show in place of the old ones, on the same tab.
			String tab = getSelectedDetailsTabName();
			_showContainer(container);
			setSelectedDetailsTabByName(tab);
		}
		DefaultMutableTreeNode node = _findLoadedNode(_root, container);
		if (node == null) {
			return;
		}
		TreePath path = new TreePath(node.getPath());
		if (!_tree.isExpanded(path)) {
			if (container.isExpandable()) {
				node.removeAllChildren();
				node.add(new DefaultMutableTreeNode(null));
				_treeModel.nodeStructureChanged(node);
			}
			return;
		}
		List<TreePath> expanded = Collections.list(_tree.getExpandedDescendants(path));
		expanded.sort((a, b) -> a.getPathCount() - b.getPathCount());
		_isSwitching = true;
		_loadChildren(node);
		for (TreePath was : expanded) {
			DefaultMutableTreeNode again = _findLoadedNode(node, ((DefaultMutableTreeNode)was.getLastPathComponent()).getUserObject());
			if (again != null) {
				_tree.expandPath(new TreePath(again.getPath()));
			}
		}
		DefaultMutableTreeNode selected = _shownContainer == null ? null : _findLoadedNode(_root, _shownContainer);
		_tree.setSelectionPath(new TreePath((selected != null ? selected : node).getPath()));
		_isSwitching = false;
		if (selected == null) {
			_showContainer(container);
		}
	}

	/** Finds a folder's node among the nodes loaded so far, without loading any. */
	protected DefaultMutableTreeNode _findLoadedNode(DefaultMutableTreeNode parent, Object item) {
		for (Enumeration nodes = parent.depthFirstEnumeration(); nodes.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();
			if (node.getUserObject() == item) {
				return node;
			}
		}
		return null;
	}

	public void itemChanged(SCItem item) {
		if (_isLaterOnEventThread(() -> itemChanged(item))) {
			return;
		}
		DefaultMutableTreeNode node = _findLoadedNode(_root, item);
		if (node != null) {
			_treeModel.nodeChanged(node);
		}
	}

	/**
	 * The window is changed on the event thread only: a call from another thread (a task that the plug-in runs in the
	 * background) is run there later, and this says so.
	 */
	protected boolean _isLaterOnEventThread(Runnable call) {
		if (SwingUtilities.isEventDispatchThread()) {
			return false;
		}
		SwingUtilities.invokeLater(call);
		return true;
	}

	protected void _treePopup(MouseEvent e) {
		TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
		if (!e.isPopupTrigger() || path == null) {
			return;
		}
		_tree.setSelectionPath(path);
		final SCContainer container = (SCContainer)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
		SCItem[] items = { container };
		JPopupMenu popup = new JPopupMenu();
		if (container instanceof SCContainer5 && ((SCContainer5)container).getCreationMenu() != null) {
			JMenu create = new JMenu("New");
			_addMenuItems(create, ((SCContainer5)container).getCreationMenu(), command -> _runCommand(items, command));
			popup.add(create);
			popup.addSeparator();
		}
		SCMenu menu = container.getContextMenu(true, Collections.enumeration(Arrays.asList(items)));
		if (menu != null) {
			_addMenuItems(popup, menu, command -> _runCommand(items, command));
		}
		popup.show(_tree, e.getX(), e.getY());
	}

	// The details

	/** Shows the selected folder's details, unless the panel shown now may not be left. */
	protected void _treeSelected(TreePath oldPath) {
		if (_isSwitching) {
			return;
		}
		TreePath path = _tree.getSelectionPath();
		Object selected = path == null ? null : ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
		if (selected == _shownContainer) {
			return;
		}
		if (!_mayLeaveTab(getSelectedDetailsPanel())) {
			_isSwitching = true;
			_tree.setSelectionPath(oldPath);
			_isSwitching = false;
			return;
		}
		_showContainer((SCContainer)selected);
	}

	protected void _showContainer(SCContainer container) {
		_isSwitching = true;
		if (_activeTab >= 0 && _activeTab < _shownPanels.size()) {
			_shownPanels.get(_activeTab).onKillActive();
		}
		_details.removeAll();
		_shownPanels.clear();
		_openedPanels.clear();
		_activeTab = -1;
		_shownContainer = container;
		setSelectedDetailsItems(new SCItem[0]);
		if (container != null) {
			container.onNotify(_frame, NOTIFY_OPEN, null, 0);
		}
		Object[] panels = container == null ? null : container.getDetailsPanels(_frame);
		for (int i = 0; panels != null && i < panels.length; i++) {
			if (panels[i] instanceof SCDetailsPanel2) {
				SCDetailsPanel2 panel = (SCDetailsPanel2)panels[i];
				panel.setViewerManager(this);
				_shownPanels.add(panel);
				_details.addTab(panel.getPanelName(), panel.getJComponent());
			}
		}
		_isSwitching = false;
		_tabSelected();
		_creationTools.removeAll();
		SCToolBarButton[] buttons = container instanceof SCContainer5 ? ((SCContainer5)container).getCreationToolBarButtons() : null;
		for (int i = 0; buttons != null && i < buttons.length; i++) {
			if (buttons[i] == null) {
				_creationTools.add(new JToolBar.Separator());
				continue;
			}
			final int command = buttons[i].getCommandId();
			JButton button = new JButton(buttons[i].getToolTipText(), buttons[i].getIcon());
			button.setToolTipText(buttons[i].getToolTipText());
			button.setEnabled(buttons[i].isEnabled());
			button.addActionListener(e -> _runCommand(new SCItem[] { container }, command));
			_creationTools.add(button);
		}
		_toolBar.revalidate();
		_toolBar.repaint();
	}

	/** Tells the panels that one tab was left and another shown; a panel that may not be left keeps its tab. */
	protected void _tabSelected() {
		int tab = _details.getSelectedIndex();
		if (_isSwitching || tab == _activeTab) {
			return;
		}
		if (_activeTab >= 0 && _activeTab < _shownPanels.size()) {
			if (!_mayLeaveTab(_shownPanels.get(_activeTab))) {
				_isSwitching = true;
				_details.setSelectedIndex(_activeTab);
				_isSwitching = false;
				return;
			}
			_shownPanels.get(_activeTab).onKillActive();
		}
		_activeTab = tab;
		setSelectedDetailsItems(new SCItem[0]);
		if (tab >= 0) {
			SCDetailsPanel2 panel = _shownPanels.get(tab);
			if (!_openedPanels.contains(panel)) {
				_openedPanels.add(panel);
				panel.onOpen(_shownContainer);
			}
			panel.onSetActive();
		}
	}

	protected boolean _mayLeaveTab(SCDetailsPanel2 panel) {
		return !(panel instanceof SCDetailsPanel4) || ((SCDetailsPanel4)panel).onKillActiveNotification();
	}

	public SCDetailsPanel2 getSelectedDetailsPanel() {
		int tab = _details.getSelectedIndex();
		return tab < 0 || tab >= _shownPanels.size() ? null : _shownPanels.get(tab);
	}

	public String getSelectedDetailsTabName() {
		int tab = _details.getSelectedIndex();
		return tab < 0 ? null : _details.getTitleAt(tab);
	}

	public void setSelectedDetailsTabByName(String name) {
		int tab = _details.indexOfTab(name);
		if (tab >= 0) {
			_details.setSelectedIndex(tab);
		}
	}

	/** All details panels here are the plug-in's own. */
	public Object getSCViewerDetailsPanelTypeForSelectedDetailsPanel() {
		return null;
	}

	// The viewer manager of the details panels

	public JFrame getViewerFrame() {
		return _frame;
	}

	public SCViewerManager getViewerManager() {
		return this;
	}

	/** Notes the selected items and enables the standard buttons that apply to them. */
	public void setSelectedDetailsItems(SCItem[] items) {
		if (_isLaterOnEventThread(() -> setSelectedDetailsItems(items))) {
			return;
		}
		_selectedDetailsItems = items == null ? new SCItem[0] : items;
		int mask = _selectedDetailsItems.length == 0 ? 0
				: _selectedDetailsItems[0].getEnabledViewerToolBarButtons(Collections.enumeration(Arrays.asList(_selectedDetailsItems)));
		for (int i = 0; i < VIEWER_BITS.length; i++) {
			_viewerButtons.get(i).setEnabled((mask & VIEWER_BITS[i]) != 0);
		}
	}

	/** The context menu of the selected items; with none selected, the shown tab's folder's: its New items and its own. */
	public JMenuItem[] buildContextMenuItems() {
		SCDetailsPanel2 panel = getSelectedDetailsPanel();
		SCContainer folder = panel instanceof SCDetailsPanel4 && ((SCDetailsPanel4)panel).getSCDetailsContainer() != null
				? ((SCDetailsPanel4)panel).getSCDetailsContainer() : _shownContainer;
		final SCItem[] items = _selectedDetailsItems.length > 0 || folder == null ? _selectedDetailsItems : new SCItem[] { folder };
		List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
		if (_selectedDetailsItems.length == 0 && folder instanceof SCContainer5 && ((SCContainer5)folder).getCreationMenu() != null) {
			JMenu create = new JMenu("New");
			_addMenuItems(create, ((SCContainer5)folder).getCreationMenu(), command -> _runCommand(items, command));
			menuItems.add(create);
		}
		SCMenu menu = items.length == 0 ? null : items[0].getContextMenu(true, Collections.enumeration(Arrays.asList(items)));
		if (menu != null) {
			menuItems.addAll(_menuItems(menu, command -> _runCommand(items, command)));
		}
		return menuItems.isEmpty() ? null : menuItems.toArray(new JMenuItem[menuItems.size()]);
	}

	/** Popup menus are shown by the panels themselves. */
	public void setPopupMenu(JPopupMenu menu) {
	}

	public void startWait() {
		if (_waitCount++ == 0) {
			_frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

	public void endWait() {
		if (_waitCount > 0 && --_waitCount == 0) {
			_frame.setCursor(Cursor.getDefaultCursor());
		}
	}

	// Services to the plug-in

	/** This console offers the services of version 6.0.0. */
	public long getVersion() {
		return 600L;
	}

	public String getProviderDirectory() {
		try {
			return new File(Class.forName(PLUGIN_CLASS).getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (ReflectiveOperationException | java.net.URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	public SCDialogSupport createDialogSupport(Window owner) {
		return new ConsoleDialog(owner != null ? owner : _frame);
	}

	public void setStatusBarMessage(String message) {
		_status.setText(message == null || message.isEmpty() ? " " : message);
	}

	public void setStatusBarJComponent(JComponent component, SCProvider4 provider) {
		BorderLayout layout = (BorderLayout)_statusBar.getLayout();
		if (layout.getLayoutComponent(BorderLayout.EAST) != null) {
			_statusBar.remove(layout.getLayoutComponent(BorderLayout.EAST));
		}
		if (component != null) {
			_statusBar.add(component, BorderLayout.EAST);
		}
		_statusBar.revalidate();
	}

	/** Puts the plug-in's components on the tool bar; a null one is a gap. */
	public void setToolBarJComponents(JComponent[] components, SCProvider4 provider) {
		_pluginTools.removeAll();
		for (int i = 0; components != null && i < components.length; i++) {
			_pluginTools.add(components[i] != null ? components[i] : new JToolBar.Separator());
		}
		_toolBar.revalidate();
		_toolBar.repaint();
	}

	/** Puts the plug-in's menus after the File and View menus. */
	public void setTopLevelJMenus(JMenu[] menus, SCProvider4 provider) {
		for (JMenu menu : _pluginMenus) {
			_menuBar.remove(menu);
		}
		_pluginMenus.clear();
		for (int i = 0; menus != null && i < menus.length; i++) {
			_menuBar.add(menus[i], 2 + i);
			_pluginMenus.add(menus[i]);
		}
		_menuBar.revalidate();
		_menuBar.repaint();
	}

	/** Takes the plug-in's pane below the details, shown or not; the View menu's item of its label shows or hides it. */
	public void setBottomJComponent(JComponent component, String label, String hint, SCProvider4 provider, boolean visible) {
		_bottomComponent = component;
		_bottomHint = hint;
		_setText(_bottomItem, label);
		_bottomItem.setVisible(component != null);
		_showBottom(component != null && visible);
	}

	protected void _showBottom(boolean visible) {
		_isBottomVisible = visible;
		_bottomItem.setSelected(visible);
		_detailsSplit.setBottomComponent(visible ? _bottomComponent : null);
		_detailsSplit.revalidate();
	}

	public boolean isBottomJComponentVisible(SCProvider4 provider) {
		return _isBottomVisible;
	}

	/** Lists the connection in the File menu's Disconnect submenu. */
	public void registerConnection(SCProvider4 provider, String name, String fullName, final Object data) {
		_connections.put(data, fullName != null ? fullName : name);
		_updateDisconnectMenu();
	}

	public void unregisterConnection(Object data) {
		_connections.remove(data);
		_updateDisconnectMenu();
	}

	protected void _updateDisconnectMenu() {
		_disconnectMenu.removeAll();
		for (final Map.Entry<Object, String> connection : _connections.entrySet()) {
			_disconnectMenu.add(new JMenuItem(connection.getValue())).addActionListener(e -> _plugin.disconnect(_frame, connection.getKey()));
		}
		_disconnectMenu.setEnabled(!_connections.isEmpty());
	}

	// The plug-in's welcome tasks, tips and search

	/** Lists the plug-in's welcome tasks; the task chosen goes to the plug-in once the dialog closed. */
	protected void _showWelcome(SCWelcomeTaskDialog plugin) {
		SCTaskList tasks = plugin.getWelcomeTasks();
		JDialog dialog = new JDialog(_frame, "Welcome", true);
		JPanel panel = new JPanel(new GridLayout(0, 1, 4, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		panel.add(new JLabel(tasks.getTitle()));
		int[] chosen = { -1 };
		for (SCTaskItem task : tasks.getTaskItems()) {
			JButton button = new JButton(task.getText(), task.getIcon());
			button.setHorizontalAlignment(JButton.LEFT);
			button.addActionListener(e -> {
				chosen[0] = task.getCommandId();
				dialog.dispose();
			});
			panel.add(button);
		}
		JButton close = new JButton("Close");
		close.addActionListener(e -> dialog.dispose());
		panel.add(close);
		_showDialog(dialog, panel);
		if (chosen[0] >= 0) {
			plugin.onCommand(_frame, chosen[0], null, null);
		}
	}

	/** Shows the plug-in's tip of the day, the next one on Next Tip, and more of it on Tell Me More. */
	protected void _showTipOfTheDay(SCTipOfTheDay plugin) {
		JDialog dialog = new JDialog(_frame, "Tip of the Day", true);
		JTextArea tip = new JTextArea(plugin.getTipOfTheDay(), 5, 40);
		tip.setEditable(false);
		tip.setLineWrap(true);
		tip.setWrapStyleWord(true);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton next = new JButton("Next Tip");
		next.addActionListener(e -> tip.setText(plugin.getTipOfTheDay()));
		JButton more = new JButton("Tell Me More");
		more.setEnabled(plugin.shouldEnableTellMeMoreButton());
		more.addActionListener(e -> plugin.tellMeMoreButtonPressed());
		JButton close = new JButton("Close");
		close.addActionListener(e -> dialog.dispose());
		buttons.add(next);
		buttons.add(more);
		buttons.add(close);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(tip), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		_showDialog(dialog, panel);
	}

	protected void _showDialog(JDialog dialog, JComponent content) {
		dialog.getContentPane().add(content);
		dialog.pack();
		dialog.setLocationRelativeTo(_frame);
		dialog.setVisible(true);
	}

	/**
	 * Asks for the text to find in the shown folder and the folder's search options, searches the
	 * folder (each folder below one that does not search itself) and lists the hits that the folders
	 * add; a double-click on a hit shows it.
	 */
	protected void _search() {
		if (!(_shownContainer instanceof SCContainer5)) {
			return;
		}
		SCContainer5 container = (SCContainer5)_shownContainer;
		JPanel panel = new JPanel(new GridLayout(0, 1));
		JTextField text = new JTextField(30);
		panel.add(new JLabel("Search " + container.getDisplayName() + " for:"));
		panel.add(text);
		SCSearchOption[] options = container.getSCSearchOptions();
		List<JCheckBox> boxes = new ArrayList<JCheckBox>();
		for (int i = 0; options != null && i < options.length; i++) {
			boxes.add((JCheckBox)panel.add(new JCheckBox(options[i].getText().replace("&", ""), options[i].isSelected())));
		}
		if (JOptionPane.showConfirmDialog(_frame, panel, "Search", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION
				|| text.getText().isEmpty()) {
			return;
		}
		int[] selected = new int[boxes.size()];
		int count = 0;
		for (int i = 0; i < boxes.size(); i++) {
			if (boxes.get(i).isSelected()) {
				selected[count++] = options[i].getId();
			}
		}
		_hits.clear();
		_hitRows.setRowCount(0);
		_search(container, text.getText(), Arrays.copyOf(selected, count));
		if (_hitsDialog == null) {
			_hitsDialog = new JDialog(_frame, "Search Results", false);
			JTable table = new JTable(_hitRows);
			table.setDefaultEditor(Object.class, null);
			table.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					int row = table.rowAtPoint(e.getPoint());
					if (e.getClickCount() == 2 && row >= 0) {
						_hits.get(row).show();
					}
				}
			});
			_hitsDialog.getContentPane().add(new JScrollPane(table));
			_hitsDialog.setSize(600, 300);
			_hitsDialog.setLocationRelativeTo(_frame);
		}
		_hitsDialog.setVisible(true);
	}

	protected void _search(SCContainer5 container, String text, int[] options) {
		List<String> context = new ArrayList<String>();
		for (SCContainer c = container.getParent(); c != null; c = c.getParent()) {
			context.add(0, c.getDisplayName());
		}
		if (container.search(text, options, context.toArray(new String[context.size()]))) {
			return;
		}
		for (Enumeration items = container.getItems(); items.hasMoreElements();) {
			Object item = items.nextElement();
			if (item instanceof SCContainer5 && !(item instanceof SCDetailsContainer)) {
				_search((SCContainer5)item, text, options);
			}
		}
	}

	/** Lists the hits that a folder found. */
	public void addSearchHits(SCSearchHit[] hits) {
		for (SCSearchHit hit : hits) {
			_hits.add(hit);
			_hitRows.addRow(new Object[] { hit.getName(), hit.getType(), String.join(" > ", hit.getContext()) });
		}
	}

	public void searchComplete(SCContainer container) {
		setStatusBarMessage(_hits.size() + " found.");
	}
}
