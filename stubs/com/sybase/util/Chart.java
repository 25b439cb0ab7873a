/* Stand-in for the framework's line chart: draws one line a series over evenly spaced x points, with a slider to scroll through long series. */
package com.sybase.util;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class Chart extends JPanel {
	protected static final Color[] PALETTE = {Color.green, Color.cyan, Color.magenta, Color.orange, Color.red, Color.white, Color.pink, Color.blue};
	/** Style that joins the points with lines; any other style draws the points only. */
	protected static final int STYLE_LINE = 1;

	protected List<?> _xData;
	protected List<? extends List<?>> _yData = new ArrayList<>();
	protected List<Double> _yScales;
	protected String[] _seriesNames;
	protected List<Color> _seriesColors = new ArrayList<>();
	protected String _title;
	protected String _xAxisText;
	protected String _yAxisText;
	protected Color _labelColor = Color.yellow;
	protected int _style = STYLE_LINE;
	protected int _xSpacing = 10;
	protected boolean _xLabelsDrawn;
	protected int _xLabelDrawFrequency = 1;
	protected final JScrollBar _slider = new JScrollBar(JScrollBar.HORIZONTAL);
	protected final JComponent _plot = new JComponent() {
		@Override
		protected void paintComponent(Graphics g) {
			paintChart((Graphics2D) g, getWidth(), getHeight());
		}
	};

	public Chart() {
		super(new BorderLayout());
		setBackground(Color.black);
		add(_plot, BorderLayout.CENTER);
		add(_slider, BorderLayout.SOUTH);
		_slider.setVisible(false);
		_slider.addAdjustmentListener(e -> _plot.repaint());
		_plot.addComponentListener(new java.awt.event.ComponentAdapter() {
			@Override
			public void componentResized(java.awt.event.ComponentEvent e) {
				updateSlider();
			}
		});
	}

	/** A number's value, or a string's parsed value; anything else counts as 0. */
	public static double getDoubleFromObject(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			return o == null ? 0 : Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Sets the points to draw. xData holds the x labels, oldest first; with no xData each series
	 * holds its newest point first and the chart runs from the right edge leftwards, as a monitor does.
	 */
	public void setSeriesData(List<?> xData, List<? extends List<?>> yData) {
		_xData = xData;
		_yData = yData == null ? new ArrayList<>() : yData;
		updateSlider();
		_plot.repaint();
	}

	/** Factors by which each series' values are multiplied before they are drawn. */
	public void setYSeriesScales(List<Double> scales) {
		_yScales = scales;
		_plot.repaint();
	}

	public void setSeriesNames(String[] names) {
		_seriesNames = names;
		_plot.repaint();
	}

	public Color getSeriesColor(int series) {
		while (_seriesColors.size() <= series) {
			_seriesColors.add(PALETTE[_seriesColors.size() % PALETTE.length]);
		}
		return _seriesColors.get(series);
	}

	public void setSeriesColor(int series, Color color) {
		getSeriesColor(series);
		_seriesColors.set(series, color);
		_plot.repaint();
	}

	public void setChartTitle(String title) {
		_title = title;
		_plot.repaint();
	}

	public void setXAxisText(String text) {
		_xAxisText = text;
		_plot.repaint();
	}

	public void setYAxisText(String text) {
		_yAxisText = text;
		_plot.repaint();
	}

	public void setLabelColor(Color color) {
		_labelColor = color;
		_plot.repaint();
	}

	public void setStyle(int style) {
		_style = style;
		_plot.repaint();
	}

	public int getXSpacing() {
		return _xSpacing;
	}

	/** Pixels between two x points. */
	public void setXSpacing(int spacing) {
		_xSpacing = Math.max(1, spacing);
		updateSlider();
		_plot.repaint();
	}

	public void setXLabelsDrawn(boolean drawn) {
		_xLabelsDrawn = drawn;
		_plot.repaint();
	}

	/** Draws the label of every n-th x point. */
	public void setXLabelDrawFrequency(int n) {
		_xLabelDrawFrequency = Math.max(1, n);
		_plot.repaint();
	}

	public void setShowSlider(boolean show) {
		_slider.setVisible(show);
		revalidate();
	}

	/** The first and last x index that fit in the plot at the current slider position. */
	public int[] getXIndexRangeCurrentlyPlotted() {
		int first = _slider.isVisible() ? _slider.getValue() : 0;
		int last = Math.min(getPointCount(), first + getVisiblePointCount()) - 1;
		return new int[] {first, Math.max(first, last)};
	}

	public void clear() {
		setSeriesData(null, null);
	}

	public void releaseResources() {
		clear();
		_seriesNames = null;
		_yScales = null;
	}

	protected int getPointCount() {
		int n = _xData == null ? 0 : _xData.size();
		for (List<?> series : _yData) {
			n = Math.max(n, series.size());
		}
		return n;
	}

	protected int getVisiblePointCount() {
		return Math.max(1, (_plot.getWidth() - 60) / _xSpacing + 1);
	}

	protected void updateSlider() {
		int visible = getVisiblePointCount();
		_slider.setValues(Math.min(_slider.getValue(), Math.max(0, getPointCount() - visible)), visible, 0, Math.max(visible, getPointCount()));
	}

	protected double getValue(int series, int index) {
		double scale = _yScales != null && series < _yScales.size() ? _yScales.get(series) : 1;
		return getDoubleFromObject(_yData.get(series).get(index)) * scale;
	}

	protected void paintChart(Graphics2D g, int w, int h) {
		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fm = g.getFontMetrics();
		int left = 50, top = fm.getHeight() * 2, bottom = h - fm.getHeight() * 2, right = w - 10;
		int[] range = getXIndexRangeCurrentlyPlotted();
		double max = 0;
		for (int s = 0; s < _yData.size(); s++) {
			for (int i = range[0]; i <= range[1] && i < _yData.get(s).size(); i++) {
				max = Math.max(max, getValue(s, i));
			}
		}
		max = max <= 0 ? 1 : max;
		g.setColor(_labelColor);
		if (_title != null) {
			g.drawString(_title, left, fm.getAscent());
		}
		if (_yAxisText != null) {
			g.drawString(_yAxisText, 2, top - 4);
		}
		if (_xAxisText != null) {
			g.drawString(_xAxisText, right - fm.stringWidth(_xAxisText), h - fm.getDescent());
		}
		g.drawString(String.valueOf((float) max), 2, top + fm.getAscent());
		g.drawString("0", 2, bottom);
		g.setColor(Color.darkGray);
		g.drawRect(left, top, right - left, bottom - top);
		for (int s = 0; s < _yData.size(); s++) {
			List<?> series = _yData.get(s);
			g.setColor(getSeriesColor(s));
			g.setStroke(new BasicStroke(1.5f));
			if (_seriesNames != null && s < _seriesNames.length) {
				g.drawString(_seriesNames[s], left + 4 + s * 120, top + fm.getAscent() + 2);
			}
			int px = 0, py = 0;
			for (int i = range[0]; i <= range[1] && i < series.size(); i++) {
				int x = _xData == null ? right - (i - range[0]) * _xSpacing : left + (i - range[0]) * _xSpacing;
				int y = bottom - (int) ((bottom - top) * getValue(s, i) / max);
				if (_style == STYLE_LINE && i > range[0]) {
					g.drawLine(px, py, x, y);
				} else {
					g.fillOval(x - 2, y - 2, 4, 4);
				}
				px = x;
				py = y;
			}
		}
		if (_xLabelsDrawn && _xData != null) {
			g.setColor(_labelColor);
			for (int i = range[0]; i <= range[1] && i < _xData.size(); i += _xLabelDrawFrequency) {
				g.drawString(String.valueOf(_xData.get(i)), left + (i - range[0]) * _xSpacing, bottom + fm.getHeight());
			}
		}
	}
}
