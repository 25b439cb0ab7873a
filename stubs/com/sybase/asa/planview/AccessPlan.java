/* Stand-in for the plan viewer's model: an access plan read from the server's XML plan text, kept
 * as a list of query trees (the plan's own query, then any subqueries added). Each element of the
 * XML becomes a tree node labelled with its name, attributes and text. */
package com.sybase.asa.planview;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class AccessPlan {
	protected List<DefaultMutableTreeNode> _queries = new ArrayList<DefaultMutableTreeNode>();

	/** Reads a plan; throws when the text is not a plan in XML. */
	public AccessPlan(Reader plan) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler());
		Element root = builder.parse(new InputSource(plan)).getDocumentElement();
		_queries.add(toTree(root));
	}

	protected static DefaultMutableTreeNode toTree(Element element) {
		StringBuilder label = new StringBuilder(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			label.append(' ').append(attributes.item(i).getNodeName()).append("=\"")
					.append(attributes.item(i).getNodeValue()).append('"');
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode();
		StringBuilder text = new StringBuilder();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				node.add(toTree((Element) child));
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue().trim());
			}
		}
		if (text.length() > 0) {
			label.append(": ").append(text);
		}
		node.setUserObject(label.toString());
		return node;
	}

	public int getQueryCount() {
		return _queries.size();
	}

	/** Labels a query's tree. */
	public void setQueryName(int index, String name) {
		DefaultMutableTreeNode query = _queries.get(index);
		query.setUserObject(name + " - " + query.getUserObject());
	}

	public List<DefaultMutableTreeNode> getAllQueries() {
		return _queries;
	}

	public void addSubqueries(List<DefaultMutableTreeNode> queries) {
		_queries.addAll(queries);
	}
}
