package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;

import welredex.sa.SAUser;
import welredex.sa.SAUtils;

import java.util.Enumeration;

import javax.swing.Icon;

/**
 * Item for one message replication statistic of a user: a name and the value read for it. It
 * has no object of its own, so it offers no menu and no commands.
 */
public class SQLRemoteStatisticI extends SQLAnyBaseItem {

	protected SQLRemoteStatisticSetDC _statisticSetDC;
	protected SAUser.SQLRemoteStatistic _statistic;
	protected Object _value;

	public SQLRemoteStatisticI(SQLRemoteStatisticSetDC statisticSetDC,
			SAUser.SQLRemoteStatistic statistic, Object value) {
		super(statistic.getLocalizedName(), statisticSetDC);

		_statisticSetDC = statisticSetDC;
		_statistic = statistic;
		_value = value;
	}

	public SQLRemoteStatisticSetDC getSQLRemoteStatisticSetDC() {
		return _statisticSetDC;
	}

	public SAUser.SQLRemoteStatistic getStatistic() {
		return _statistic;
	}

	public Object getValue() {
		return _value;
	}

	public Icon getLargeImage() {
		return SAUtils.getIcon("statoff", true);
	}

	public Icon getImage(boolean open) {
		return SAUtils.getIcon("statoff", false);
	}

	public String getSCItemType() {
		return Support.getString("SRSTAT_TYPE_STATISTIC");
	}

	public String getDisplayName(int column) {
		switch (column) {
			case 0:
			// Column 0 also shows the name, whatever COL_NAME is.
			case SQLRemoteStatisticSetDC.COL_NAME:
				return _statistic.getLocalizedName();
			case SQLRemoteStatisticSetDC.COL_VALUE:
				// A statistic the server has no value for shows as empty.
				return _value != null ? _statistic.getDisplayValue(_value) : null;
			default:
				return null;
		}
	}

	/**
	 * No viewer toolbar button is enabled for a statistic.
	 */
	public int getEnabledViewerToolBarButtons(Enumeration items) {
		return 0;
	}

	public SCItem4 getDuplicateItem() {
		// The item itself is returned, not a copy.
		return this;
	}

	@Override
	public void releaseResources() {
		// References are dropped before the base class releases its own.
		_statisticSetDC = null;
		_statistic = null;
		_value = null;

		super.releaseResources();
	}
}
