package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSet;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 Instances of this class represent a set of monitored statistics for a given SAServer Instance.
*/
public class SAServerStatisticSet
  extends SQLAnySemanticObjectSet<SAServerStatistic> {

  /**
   The SAServer with which this set is associated.
  */
  protected SAServer _server;

  /**
   The supported statistics, i.e. statistics that appear among the server-level properties of the server.
  */
  protected SAServerStatistic[] _all;

  /**
   The set of currently monitored statistics.
  */
  protected LinkedHashSet<SAServerStatistic> _monitored;

  /**
   Map of previous values of all monitored ratio based statistics.
  */
  protected Map<SAServerStatistic, Double> _previousValues;

  /**
   Default constructor.
   @param server The SAServer that owns these statistics.
  */
  public SAServerStatisticSet(SAServer server) {
    // The monitored set and previous values start null and are created lazily by _initMonitored.
    super();
    _server = server;
  }

  /**
   {@inheritDoc}
  */
  public void destroy() {
    // After destroy, methods that dereference _server, such as getSupportedStatistics and getData,
    // fail with NullPointerException unless the supported list is already cached.
    _server = null;
    _monitored = null;
    _previousValues = null;
  }

  /**
   Get the list of server statistics that appear among the server-level properties of the server.
   @return An array containing the set of supported statistics, each as an instance of the SAServerStatistic enumeration. 
  */
  public SAServerStatistic[] getSupportedStatistics()
    throws SAException {
    // The supported list is computed once per set and reused; later changes to the server's
    // properties are not seen.
    if(_all != null) {
      return(_all);
    }
    // Collecting into an EnumSet removes duplicates and orders the result by declaration order,
    // not by the order the server returns the properties.
    EnumSet<SAServerStatistic> all = EnumSet.noneOf(SAServerStatistic.class);

    // Retrieve server-level properties
    Collection<SAProperty> props = _server.getServerLevelProperties();
    SAServerStatistic stat;
    for(SAProperty p : props) {
      if((stat = SAServerStatistic.decode(p.name)) != null) {
        all.add(stat);
      }
    }

    _all = all.toArray(new SAServerStatistic[all.size()]); 

    return(_all);
  }

  /**
   Get the list of currently monitored statistics, i.e. the statistics for which data is collected by getData.
   @return The set of monitored statistics, each as an instance of the SAServerStatistic enumeration. 
  */
  public SAServerStatistic[] getMonitoredStatistics() {
    if(_monitored == null) {
      _initMonitored();
    }
    // A copy is returned, so callers cannot change the monitored set through it.
    return(_monitored.toArray(new SAServerStatistic[_monitored.size()]));
  }

  /**
   Query whether or not this set of monitored statistics is currently being monitored.
   @return True if monitoring, false otherwise.
  */
  public boolean isMonitoring() {
    return(_monitored != null && !_monitored.isEmpty());
  }

  /**
   Query whether the specified statistic is being monitored.
   @param stat The statistic to check.
   @return True if the specified statistic is being monitored, false otherwise.
  */
  public boolean isMonitoredStatistic(SAServerStatistic stat) {
    return(_monitored != null && _monitored.contains(stat));
  }

  /**
   Define a new monitored statistic.
   @param stat The statistic to add to the set of monitored statistics.
  */
  public void addMonitoredStatistic(SAServerStatistic stat) {
    if(_monitored == null) {
      _initMonitored();
    }
    // Insertion order is kept, and getData and the generated SELECT both rely on that same order
    // to pair columns with statistics.
    _monitored.add(stat);
    
    // Notify listeners
    fireObjectSetChanged(SQLAnySemanticObjectSetEvent.EventType.CHANGE, stat);   
  }

  /**
   Stop monitoring the specified statistic.
   @param stat The statistic to remove from the set of monitored statistics.
  */
  public void removeMonitoredStatistic(SAServerStatistic stat) {
    if(_monitored == null) {
      return;
    }
    _monitored.remove(stat);

    // If the statistic is a ratio-based one, erase any previous values
    if(stat._isRatio) {
      // Dropping the old value means that if the statistic is monitored again, its first sample
      // reports 0 instead of a difference across the gap.
      _previousValues.remove(stat);
    }
    
    // Notify listeners
    fireObjectSetChanged(SQLAnySemanticObjectSetEvent.EventType.CHANGE, stat);   
  }

  /**
   Stop monitoring any statistic in this set.
  */
  public void removeAllMonitoredStatistics() {
    if(_monitored == null) {
      return;
    }
    SAServerStatistic s;
    // The loop iterates over a copy because removeMonitoredStatistic changes _monitored during
    // iteration; one change event fires per statistic.
    for(Iterator<SAServerStatistic> iter = (new LinkedHashSet<SAServerStatistic>(_monitored)).iterator(); iter.hasNext(); ) {
      s = iter.next();
      removeMonitoredStatistic(s);
    }
  }

  /**
   Retrieve monitoring data from the server corresponding to this set; returns all data
   for all currently monitored statistics.
   @param elapsedSeconds Elapsed time, in seconds, since previous invocation time; used for statistics that are expressed as a number per unit time.
   @return An array containing the collected data, in the order of the monitored statistics.
   @throws SAException Thrown in case the query fails.
  */
  public double[] getData(double elapsedSeconds)
    throws SAException {
    if(_monitored == null || _monitored.isEmpty()) {
      return(new double[0]);
    }
    
    List<Double> results = _getQueryData();
    int nbActualResults = (results != null ? results.size() : 0);
    // When the query returns no row, results is empty; the assertion catches this only with
    // assertions enabled, and otherwise the loop below fails on results.get.
    assert(nbActualResults == _monitored.size()) : "Query data size does not match number of monitored statistics";

    double[] all = new double[nbActualResults];
    Double previousVal;
    int i = 0;
    double queryValue;
    double resultValue;
    for(SAServerStatistic stat : _monitored) {
      queryValue = results.get(i);
      if(stat._isRatio) {
        // The first sample of a ratio statistic has no baseline, so it reports 0. For example, a
        // previous value of 1000, a current value of 1600 and 2 elapsed seconds give 300 per
        // second.
        if((previousVal = _previousValues.get(stat)) == null) {
          resultValue = 0.0;
        }
        else {
          // With elapsedSeconds of zero, this gives infinity or NaN rather than throwing.
          resultValue = (queryValue - previousVal) / elapsedSeconds;
        }
        // The raw value is stored, not the rate, so the next call measures from this sample.
        _previousValues.put(stat, queryValue);
      }
      else {
        resultValue = queryValue;
      }
      all[i++] = resultValue;
    }
    return(all);
  }

  /**
   Throws AssertionError.
  */
  public SAServerStatistic getObjectInstance() {
    // Instances cannot be created through this set; the statistics are fixed enum constants.
    throw new AssertionError("not implemented");
  }

  protected void _initMonitored() {
    _monitored = new LinkedHashSet<SAServerStatistic>();
    _previousValues = new EnumMap<SAServerStatistic, Double>(SAServerStatistic.class);
  }

  protected String _getQuerySQL() {
    if(_monitored == null || _monitored.isEmpty()) {
      return(null);
    }
    
    StringBuilder query = new StringBuilder(512);
    query.append("SELECT ");
 
    // Append server statistic property names
    for(SAServerStatistic stat : _monitored) {
      query.append("PROPERTY( '");
      query.append(stat._serverPropertyName);
      query.append("' ), ");
    }
    
    // Remove comma for last SQL token
    query.setLength(query.length() - 2);
    
    return(query.toString());
  }

  protected List<Double> _getQueryData()
    throws SAException {
    // The query is created before the empty check, and on that early return it is never closed.
    SAQuery q = _server.createQuery();
    String sql = _getQuerySQL();
    
    if(sql == null) {
      return(null);
    }
    
    List<Double> list = new ArrayList<Double>();
    try {
      q.open(sql); 
      if(q.next()) {
        // Columns are one-based, and each value is read in the order of the SELECT list, which
        // follows the order of _monitored.
        int nbResults = q.getColumnCount();
        for(int i = 1; i <= nbResults; i++) {
          list.add(q.getDouble(i));
        }
      }                
    } 
    catch(SAException e) {
      // The localized message names the server, then the original exception is rethrown.
      e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SERVER_ERRM_GET_MONITORED_STATS_FAILED"), new Object[]{_server.getName()}));
      throw e;
    }
    finally {
      q.close();
    }

    return(list);
  }
}
