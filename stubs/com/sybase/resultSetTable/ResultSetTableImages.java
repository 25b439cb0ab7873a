/* Stand-in for the result set table's toolbar images: small glyphs for the row editing commands. */
package com.sybase.resultSetTable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class ResultSetTableImages {
	public static Image getAddRec() {
		return glyph("+");
	}

	public static Image getEditRec() {
		return glyph("\u270E");
	}

	public static Image getDeleteRec() {
		return glyph("\u2715");
	}

	public static Image getUpdateRec() {
		return glyph("\u2713");
	}

	public static Image getCancelRec() {
		return glyph("\u21B6");
	}

	/** A 16 by 16 image showing one character. */
	protected static Image glyph(String text) {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.DIALOG, Font.BOLD, 13));
		g.drawString(text, (16 - g.getFontMetrics().stringWidth(text)) / 2, 13);
		g.dispose();
		return image;
	}
}
