/* Stand-in for the graph library's default connection component: a line with an arrow head from
 * the origin node's component to the destination node's, labelled with the connection's object. */
package com.sybase.JGraph;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JPopupMenu;

public class DefaultConnectionComponent implements ConnectionComponent {
	protected Connection _connection;
	protected Component _receiver;
	protected Component _originator;

	public DefaultConnectionComponent(Connection connection, Component receiver, Component originator) {
		_connection = connection;
		_receiver = receiver;
		_originator = originator;
	}

	public Connection getAssociatedConnection() {
		return _connection;
	}

	/** The line between the two components' borders, along the line joining their centres. */
	protected Line2D getLine() {
		Rectangle from = _originator.getBounds();
		Rectangle to = _receiver.getBounds();
		Point2D a = new Point2D.Double(from.getCenterX(), from.getCenterY());
		Point2D b = new Point2D.Double(to.getCenterX(), to.getCenterY());
		return new Line2D.Double(edge(from, a, b), edge(to, b, a));
	}

	/** Where the segment from the centre of r towards p leaves r. */
	protected static Point2D edge(Rectangle r, Point2D centre, Point2D p) {
		double dx = p.getX() - centre.getX();
		double dy = p.getY() - centre.getY();
		double t = Math.min(dx == 0 ? Double.MAX_VALUE : r.width / 2.0 / Math.abs(dx),
				dy == 0 ? Double.MAX_VALUE : r.height / 2.0 / Math.abs(dy));
		t = Math.min(t, 1);
		return new Point2D.Double(centre.getX() + dx * t, centre.getY() + dy * t);
	}

	public void paint(Graphics2D g) {
		Line2D line = getLine();
		g.draw(line);
		double angle = Math.atan2(line.getY2() - line.getY1(), line.getX2() - line.getX1());
		for (double side : new double[] { -0.4, 0.4 }) {
			g.draw(new Line2D.Double(line.getP2(), new Point2D.Double(line.getX2() - 10 * Math.cos(angle + side),
					line.getY2() - 10 * Math.sin(angle + side))));
		}
		String label = String.valueOf(_connection.getUserObject());
		g.drawString(label, (float) ((line.getX1() + line.getX2()) / 2 + 4), (float) ((line.getY1() + line.getY2()) / 2 - 4));
	}

	public boolean contains(Point point) {
		return getLine().ptSegDist(point) <= 4;
	}

	public void setPopup(JPopupMenu popup) {
	}

	public void open() {
	}

	public void destroy() {
		_receiver = null;
		_originator = null;
	}
}
