/*
 * Turns regex matches over a block of SQL text into search hits, each named with its line and
 * column and carrying the offsets to select in the editor. getSearchHits walks the text only once
 * across all matches, counting lines and columns and subtracting one character from the offsets
 * for each CR-LF pair. show navigates to the hit's tree container and details tab, then selects
 * the range in the SQL editor. Hits sort by collated object name, then by start offset.
 */
package welredex.sa.plugin;

import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnySearchHit;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyEditor;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class SQLSearchHit extends SQLAnySearchHit implements Comparable<SQLSearchHit>
{
	/**
	 * Uses the default locale's collation, so name ordering follows locale rules rather than raw
	 * char codes.
	 */
	protected static final Collator COLLATOR = Collator.getInstance();

	/**
	 * The plain object name, used for sorting so that hits in one object stay together whatever
	 * their line and column.
	 */
	protected String _nameWithoutLineAndColumn;
	protected int _startIndex;
	protected int _endIndex;

	public static List<SQLSearchHit> getSearchHits(
		Matcher matcher,
		String text,
		Icon icon,
		String name,
		String detailsTabName,
		String[] treeContainerNames,
		SQLAnyBaseContainer pluginRoot,
		String[] pluginContext,
		String matchText,
		boolean wholeWordOnly)
	{
		List<SQLSearchHit> hits = new ArrayList<SQLSearchHit>();

		// Line, column and distortion carry over between matches because each loop only scans from
		// the previous match start to the current one.
		int line = 1;
		int column = 1;
		int distortion = 0;
		int prevStart = 0;

		// The matcher is expected to be positioned on the first match already
		do
		{
			// With no current match, Matcher.start throws IllegalStateException.
			int start = matcher.start();
			int end = matcher.end();

			for (int i = prevStart; i < start; i++)
			{
				char c = text.charAt(i);

				if (c == '\n')
				{
					line++;
					column = 1;
				}
				else if (c == '\r' && i < start - 1 &&
					text.charAt(i + 1) == '\n')
				{
					distortion++;
				}
				else
					column++;
			}

			// prevStart keeps the raw offset, because the next scan indexes the original text.
			prevStart = start;

			start -= distortion;
			end -= distortion;

			String hitName = MessageText.format(
				Support.getString("TBLC_SQL_SEARCH_HIT_NAME"),
				new Object[] {
					name,
					String.valueOf(line),
					String.valueOf(column)});

			SQLSearchHit hit = new SQLSearchHit(
				icon,
				hitName,
				detailsTabName,
				treeContainerNames,
				pluginRoot,
				pluginContext,
				matchText,
				wholeWordOnly,
				name,
				start,
				end);

			hits.add(hit);
		}
		while (matcher.find());

		return hits;
	}

	public SQLSearchHit(
		Icon icon,
		String name,
		String detailsTabName,
		String[] treeContainerNames,
		SQLAnyBaseContainer pluginRoot,
		String[] pluginContext,
		String matchText,
		boolean wholeWordOnly,
		String nameWithoutLineAndColumn,
		int startIndex,
		int endIndex)
	{
		super(icon, name, detailsTabName, treeContainerNames, pluginRoot, pluginContext, matchText, wholeWordOnly);

		_nameWithoutLineAndColumn = nameWithoutLineAndColumn;
		_startIndex = startIndex;
		_endIndex = endIndex;
	}

	public int getStartIndex()
	{
		return _startIndex;
	}

	public int getEndIndex()
	{
		return _endIndex;
	}

	public Comparable getComparable()
	{
		return this;
	}

	public boolean show()
	{
		if (selectTreeContainer(_pluginRoot, _treeContainerNames) == null)
			return false;

		if (!selectDetailsTab(_detailsTabName))
			return false;

		SQLAnyBaseDetailsContainer detailsContainer = getDetailsContainer();

		if (!(detailsContainer instanceof SQLEditorPanel.SQLEditorDetailsContainer))
			return false;

		final SQLAnyEditor textArea = ((SQLEditorPanel.SQLEditorDetailsContainer)detailsContainer).getEditor();

		if (textArea == null)
			return false;

		// Focus and selection are queued to run after the current event finishes, once the tree
		// and tab selections above have been made.
		SwingUtilities.invokeLater(new Runnable()
			{public void run()
			{
				textArea.requestFocusInWindow();
				textArea.select(_startIndex, _endIndex);
			}});

		return true;
	}

	public int compareTo(SQLSearchHit other)
	{
		int compareResult = COLLATOR.compare(_nameWithoutLineAndColumn, other._nameWithoutLineAndColumn);

		if (compareResult != 0)
			return compareResult;

		// Within one object the earlier start comes first; equal starts never give 0, and the
		// result is 1.
		return _startIndex < other.getStartIndex() ? -1 : 1;
	}
}
