/* Stand-in for the graph library's graph view: shows a model's nodes as components, made by a node
 * renderer, joined by connection lines, in a scrolled area. The user drags nodes to move them,
 * right-clicks a node or line for its popup menu and double-clicks it to open it. The node
 * positions can be saved and restored as XML. */
package com.sybase.JGraph;

import com.sybase.sqlanywhere.plugin.PrintingDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class JGraph extends JScrollPane {
	protected static final int MARGIN = 20;
	protected static final int ROW_WIDTH = 1000;

	protected JPanel _canvas = new JPanel(null) {
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(Color.DARK_GRAY);
			for (ConnectionComponent connection : _connectionComponents) {
				connection.paint(g2);
			}
			g2.dispose();
		}

		@Override
		public Dimension getPreferredSize() {
			Rectangle bounds = new Rectangle();
			for (Component c : getComponents()) {
				bounds = bounds.union(c.getBounds());
			}
			return new Dimension(bounds.x + bounds.width + MARGIN, bounds.y + bounds.height + MARGIN);
		}
	};
	protected DefaultModel _model;
	protected NodeRenderer _nodeRenderer;
	protected DefaultConnectionRenderer _connectionRenderer = new DefaultConnectionRenderer();
	protected boolean _editable;
	protected JMenuItem[] _boundPopupMenuItems = new JMenuItem[0];
	/** Node components by node key, in the model's order. */
	protected Map<String, Component> _nodeComponents = new LinkedHashMap<String, Component>();
	protected List<ConnectionComponent> _connectionComponents = new ArrayList<ConnectionComponent>();
	/** Positions the user gave nodes, or restored ones, by node key. */
	protected Map<String, Point> _positions = new HashMap<String, Point>();
	protected boolean _rebuildPending;
	protected ChangeListener _modelListener = e -> {
		if (!_rebuildPending) {
			_rebuildPending = true;
			SwingUtilities.invokeLater(this::rebuild);
		}
	};
	protected MouseHandler _mouseHandler = new MouseHandler();

	/** @param editable see setEditable */
	public JGraph(boolean editable) {
		setViewportView(_canvas);
		_canvas.setBackground(Color.WHITE);
		_canvas.addMouseListener(_mouseHandler);
		setEditable(editable);
	}

	/** The stand-in offers no editing of the graph; nodes can be moved either way. */
	public void setEditable(boolean editable) {
		_editable = editable;
	}

	public void setModel(DefaultModel model) {
		if (_model != null) {
			_model.removeChangeListener(_modelListener);
		}
		_model = model;
		_model.addChangeListener(_modelListener);
		rebuild();
	}

	public void setNodeRenderer(NodeRenderer renderer) {
		_nodeRenderer = renderer;
	}

	public void setConnectionRenderer(DefaultConnectionRenderer renderer) {
		_connectionRenderer = renderer;
	}

	/** Menu items put at the top of every node's and connection's popup menu. */
	public void setBoundPopupMenuItems(JMenuItem[] items) {
		_boundPopupMenuItems = items;
	}

	/** Makes the components of the model's nodes and connections anew. */
	protected void rebuild() {
		_rebuildPending = false;
		releaseComponents();
		if (_model == null) {
			return;
		}
		int x = MARGIN, y = MARGIN, rowHeight = 0;
		for (Node node : _model.getNodes()) {
			Component component = _nodeRenderer.getNodeRendererComponent(this, node);
			Dimension size = component.getPreferredSize();
			Point position = _positions.get(node.getKey());
			if (position == null) {
				if (x > MARGIN && x + size.width > ROW_WIDTH) {
					x = MARGIN;
					y += rowHeight + MARGIN;
					rowHeight = 0;
				}
				position = new Point(x, y);
				x += size.width + MARGIN;
				rowHeight = Math.max(rowHeight, size.height);
			}
			component.setBounds(new Rectangle(position, size));
			listenTo(component);
			_canvas.add(component);
			_nodeComponents.put(node.getKey(), component);
		}
		for (Connection connection : _model.getConnections()) {
			_connectionComponents.add(_connectionRenderer.getConnectionRendererComponent(connection,
					_nodeComponents.get(connection.getDestination().getKey()),
					_nodeComponents.get(connection.getOrigin().getKey())));
		}
		_canvas.revalidate();
		_canvas.repaint();
	}

	protected void listenTo(Component component) {
		component.addMouseListener(_mouseHandler);
		component.addMouseMotionListener(_mouseHandler);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				listenTo(child);
			}
		}
	}

	protected void releaseComponents() {
		for (Component component : _nodeComponents.values()) {
			if (component instanceof AbstractJTableNodeComponent) {
				((AbstractJTableNodeComponent) component).destroy();
			}
		}
		for (ConnectionComponent connection : _connectionComponents) {
			connection.destroy();
		}
		_nodeComponents.clear();
		_connectionComponents.clear();
		_canvas.removeAll();
	}

	/** The node positions as XML: a "layout" element with a "node" element (key, x, y) per node. */
	public String getNodeLayout() throws ParserConfigurationException, TransformerException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element layout = document.createElement("layout");
		document.appendChild(layout);
		for (Map.Entry<String, Component> entry : _nodeComponents.entrySet()) {
			Element node = document.createElement("node");
			node.setAttribute("key", entry.getKey());
			node.setAttribute("x", String.valueOf(entry.getValue().getX()));
			node.setAttribute("y", String.valueOf(entry.getValue().getY()));
			layout.appendChild(node);
		}
		StringWriter writer = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}

	/** Moves nodes to the positions of a layout from getNodeLayout. */
	public void setNodeLayout(String layout) throws IOException, ParserConfigurationException, SAXException {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(layout))).getElementsByTagName("node");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			Point position = new Point(Integer.parseInt(node.getAttribute("x")), Integer.parseInt(node.getAttribute("y")));
			_positions.put(node.getAttribute("key"), position);
			Component component = _nodeComponents.get(node.getAttribute("key"));
			if (component != null) {
				component.setLocation(position);
			}
		}
		_canvas.revalidate();
		_canvas.repaint();
	}

	/**
	 * Prints the graph, scaled down to fit one page, after the system print dialog.
	 *
	 * @param notice shown while printing, then disposed of
	 */
	public void print(JFrame frame, String title, PrintingDialog notice) {
		printComponent(frame, _canvas, title, notice);
	}

	/**
	 * Prints a component on one page, scaled down to fit, after the system print dialog.
	 *
	 * @param notice shown while printing, then disposed of
	 */
	public static void printComponent(Component parent, Component component, String title, PrintingDialog notice) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(title);
		job.setPrintable((g, format, page) -> {
			if (page > 0) {
				return Printable.NO_SUCH_PAGE;
			}
			Graphics2D g2 = (Graphics2D) g;
			g2.translate(format.getImageableX(), format.getImageableY());
			double scale = Math.min(1, Math.min(format.getImageableWidth() / Math.max(1, component.getWidth()),
					format.getImageableHeight() / Math.max(1, component.getHeight())));
			g2.scale(scale, scale);
			component.printAll(g2);
			return Printable.PAGE_EXISTS;
		});
		try {
			if (job.printDialog()) {
				notice.setVisible(true);
				job.print();
			}
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(parent, e.getLocalizedMessage(), title, JOptionPane.ERROR_MESSAGE);
		} finally {
			notice.dispose();
		}
	}

	/** Releases the components and leaves the model. */
	public void destroy() {
		releaseComponents();
		if (_model != null) {
			_model.removeChangeListener(_modelListener);
			_model = null;
		}
	}

	/** Moves nodes by dragging, and opens popup menus and double-clicked nodes and connections. */
	protected class MouseHandler extends MouseAdapter {
		protected Component _dragged;
		protected Point _last;

		/** The node component that a component belongs to, or null for the canvas itself. */
		protected Component nodeOf(Component c) {
			while (c != null && c.getParent() != _canvas) {
				c = c.getParent();
			}
			return c;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			_dragged = nodeOf(e.getComponent());
			_last = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), _canvas);
			popup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			_dragged = null;
			popup(e);
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (_dragged == null || !SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), _canvas);
			Point location = _dragged.getLocation();
			location.translate(p.x - _last.x, p.y - _last.y);
			location.x = Math.max(0, location.x);
			location.y = Math.max(0, location.y);
			_dragged.setLocation(location);
			_last = p;
			for (Map.Entry<String, Component> entry : _nodeComponents.entrySet()) {
				if (entry.getValue() == _dragged) {
					_positions.put(entry.getKey(), location);
				}
			}
			_canvas.revalidate();
			_canvas.repaint();
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			Component node = nodeOf(e.getComponent());
			if (node instanceof AbstractJTableNodeComponent) {
				((AbstractJTableNodeComponent) node).open();
			} else if (node == null) {
				ConnectionComponent connection = connectionAt(e.getPoint());
				if (connection != null) {
					connection.open();
				}
			}
		}

		protected ConnectionComponent connectionAt(Point p) {
			for (ConnectionComponent connection : _connectionComponents) {
				if (connection.contains(p)) {
					return connection;
				}
			}
			return null;
		}

		protected void popup(MouseEvent e) {
			if (!e.isPopupTrigger()) {
				return;
			}
			JPopupMenu popup = new JPopupMenu();
			for (JMenuItem item : _boundPopupMenuItems) {
				popup.add(item);
			}
			Component node = nodeOf(e.getComponent());
			if (node instanceof AbstractJTableNodeComponent) {
				((AbstractJTableNodeComponent) node).setPopup(popup);
			} else if (node == null) {
				ConnectionComponent connection = connectionAt(e.getPoint());
				if (connection != null) {
					connection.setPopup(popup);
				}
			}
			if (popup.getComponentCount() > 0) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
}
