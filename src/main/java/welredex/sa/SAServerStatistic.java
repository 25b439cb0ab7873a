/*
 * Describes the server statistics that can be monitored. Each constant pairs a server property
 * name with a ratio flag, and with a display name and description that are looked up from resource
 * keys when the constant is built. After all constants exist, a static map from property name to
 * constant is filled, and decode reads that map. The monitored-statistic set uses decode to keep
 * only those server properties that match a constant. It reads the property name and ratio flag
 * directly: the names build its PROPERTY query, and the flag decides whether a raw value is turned
 * into a rate per second.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 Enumeration describing a database server statistic, including its server property name and descriptions.
*/
public enum SAServerStatistic
  implements SQLAnySemanticObject<SAException>  {
  /**
   * The arguments are, in order, the server property name, the ratio flag, the resource key for
   * the display name and the resource key for the description. A true flag marks a cumulative
   * counter. The statistic set reports it as (current − previous) / elapsedSeconds. For example,
   * BytesReceived read as 5000 and then 8000 over 2 seconds is reported as 1500, and the first
   * reading is reported as 0.
   */
  ACTIVE_REQ("ActiveReq", false, "SERVERSTAT_NAME_ACTIVE_REQ", "SERVERSTAT_DESC_ACTIVE_REQ"),
  BYTES_RECEIVED("BytesReceived", true, "SERVERSTAT_NAME_BYTES_RECEIVED", "SERVERSTAT_DESC_BYTES_RECEIVED"),
  BYTES_RECEIVED_UNCOMP("BytesReceivedUncomp", true, "SERVERSTAT_NAME_BYTES_RECEIVED_UNCOMP", "SERVERSTAT_DESC_BYTES_RECEIVED_UNCOMP"),
  BYTES_SENT("BytesSent", true, "SERVERSTAT_NAME_BYTES_SENT", "SERVERSTAT_DESC_BYTES_SENT"),
  BYTES_SENT_UNCOMP("BytesSentUncomp", true, "SERVERSTAT_NAME_BYTES_SENT_UNCOMP", "SERVERSTAT_DESC_BYTES_SENT_UNCOMP"),
  CACHE_ALLOCATED("CacheAllocated", false, "SERVERSTAT_NAME_CACHE_ALLOCATED", "SERVERSTAT_DESC_CACHE_ALLOCATED"),
  CACHE_FILE("CacheFile", false, "SERVERSTAT_NAME_CACHE_FILE", "SERVERSTAT_DESC_CACHE_FILE"),
  CACHE_FILE_DIRTY("CacheFileDirty", false, "SERVERSTAT_NAME_CACHE_FILE_DIRTY", "SERVERSTAT_DESC_CACHE_FILE_DIRTY"),
  CACHE_FREE("CacheFree", false, "SERVERSTAT_NAME_CACHE_FREE", "SERVERSTAT_DESC_CACHE_FREE"),
  CACHE_HITS("CacheHits", true, "SERVERSTAT_NAME_CACHE_HITS", "SERVERSTAT_DESC_CACHE_HITS"),
  CACHE_PANICS("CachePanics", true, "SERVERSTAT_NAME_CACHE_PANICS", "SERVERSTAT_DESC_CACHE_PANICS"),
  CACHE_PINNED("CachePinned", false, "SERVERSTAT_NAME_CACHE_PINNED", "SERVERSTAT_DESC_CACHE_PINNED"),
  CACHE_READ("CacheRead", true, "SERVERSTAT_NAME_CACHE_READ", "SERVERSTAT_DESC_CACHE_READ"),
  CACHE_REPLACEMENTS("CacheReplacements", true, "SERVERSTAT_NAME_CACHE_REPLACEMENTS", "SERVERSTAT_DESC_CACHE_REPLACEMENTS"),
  CACHE_SCAVENGES("CacheScavenges", true, "SERVERSTAT_NAME_CACHE_SCAVENGES", "SERVERSTAT_DESC_CACHE_SCAVENGES"),
  /**
   * Only the quoted property string is used to match server properties and to build queries; the
   * constant name itself is never looked up.
   */
  CACHE_SCAVENGES_VISITED("CacheScavengeVisited", true, "SERVERSTAT_NAME_CACHE_SCAVENGES_VISITED", "SERVERSTAT_DESC_CACHE_SCAVENGES_VISITED"),
  CARVER_HEAP_PAGES("CarverHeapPages", false, "SERVERSTAT_NAME_CARVER_HEAP_PAGES", "SERVERSTAT_DESC_CARVER_HEAP_PAGES"),
  CLIENT_STMT_CACHE_HITS("ClientStmtCacheHits", true, "SERVERSTAT_NAME_CLIENT_STMT_CACHE_HITS", "SERVERSTAT_DESC_CLIENT_STMT_CACHE_HITS"),
  CLIENT_STMT_CACHE_MISSES("ClientStmtCacheMisses", true, "SERVERSTAT_NAME_CLIENT_STMT_CACHE_MISSES", "SERVERSTAT_DESC_CLIENT_STMT_CACHE_MISSES"),
  CURRENT_CACHE_SIZE("CurrentCacheSize", false, "SERVERSTAT_NAME_CURRENT_CACHE_SIZE", "SERVERSTAT_DESC_CURRENT_CACHE_SIZE"),
  DISK_HINT_READ_SCATTER_LIMIT("DiskReadHintScatterLimit", false, "SERVERSTAT_NAME_DISK_HINT_READ_SCATTER_LIMIT", "SERVERSTAT_DESC_DISK_HINT_READ_SCATTER_LIMIT"),
  DISK_READ("DiskRead", true, "SERVERSTAT_NAME_DISK_READ", "SERVERSTAT_DESC_DISK_READ"),
  DISK_RETRY_READ("DiskRetryRead", true, "SERVERSTAT_NAME_DISK_RETRY_READ", "SERVERSTAT_DESC_DISK_RETRY_READ"),
  DISK_RETRY_READ_SCATTER("DiskRetryReadScatter", true, "SERVERSTAT_NAME_DISK_RETRY_READ_SCATTER", "SERVERSTAT_DESC_DISK_RETRY_READ_SCATTER"),
  DISK_RETRY_WRITE("DiskRetryWrite", true, "SERVERSTAT_NAME_DISK_RETRY_WRITE", "SERVERSTAT_DESC_DISK_RETRY_WRITE"),
  EXCHANGE_TASKS("ExchangeTasks", false, "SERVERSTAT_NAME_EXCHANGE_TASKS", "SERVERSTAT_DESC_EXCHANGE_TASKS"),
  FREE_BUFFERS("FreeBuffers", false, "SERVERSTAT_NAME_FREE_BUFFERS", "SERVERSTAT_DESC_FREE_BUFFERS"),
  HEAPS_CARVER("HeapsCarver", false, "SERVERSTAT_NAME_HEAPS_CARVER", "SERVERSTAT_DESC_HEAPS_CARVER"),
  HEAPS_LOCKED("HeapsLocked", false, "SERVERSTAT_NAME_HEAPS_LOCKED", "SERVERSTAT_DESC_HEAPS_LOCKED"),
  HEAPS_QUERY("HeapsQuery", false, "SERVERSTAT_NAME_HEAPS_QUERY", "SERVERSTAT_DESC_HEAPS_QUERY"),
  HEAPS_RELOCATABLE("HeapsRelocatable", false, "SERVERSTAT_NAME_HEAPS_RELOCATABLE", "SERVERSTAT_DESC_HEAPS_RELOCATABLE"),
  HTTP_NUM_ACTIVE_REQ("HttpNumActiveReq", false, "SERVERSTAT_NAME_HTTP_NUM_ACTIVE_REQ", "SERVERSTAT_DESC_HTTP_NUM_ACTIVE_REQ"),
  HTTP_NUM_CONNECTIONS("HttpNumConnections", false, "SERVERSTAT_NAME_HTTP_NUM_CONNECTIONS", "SERVERSTAT_DESC_HTTP_NUM_CONNECTIONS"),
  HTTP_NUM_SESSIONS("HttpNumSessions", false, "SERVERSTAT_NAME_HTTP_NUM_SESSIONS", "SERVERSTAT_DESC_HTTP_NUM_SESSIONS"),
  HTTPS_NUM_ACTIVE_REQ("HttpsNumActiveReq", false, "SERVERSTAT_NAME_HTTPS_NUM_ACTIVE_REQ", "SERVERSTAT_DESC_HTTPS_NUM_ACTIVE_REQ"),
  HTTPS_NUM_CONNECTIONS("HttpsNumConnections", false, "SERVERSTAT_NAME_HTTPS_NUM_CONNECTIONS", "SERVERSTAT_DESC_HTTPS_NUM_CONNECTIONS"),
  LOCKED_CURSOR_PAGES("LockedCursorPages", false, "SERVERSTAT_NAME_LOCKED_CURSOR_PAGES", "SERVERSTAT_DESC_LOCKED_CURSOR_PAGES"),
  LOCKED_HEAP_PAGES("LockedHeapPages", false, "SERVERSTAT_NAME_LOCKED_HEAP_PAGES", "SERVERSTAT_DESC_LOCKED_HEAP_PAGES"),
  MAIN_HEAP_BYTES("MainHeapBytes", false, "SERVERSTAT_NAME_MAIN_HEAP_BYTES", "SERVERSTAT_DESC_MAIN_HEAP_BYTES"),
  MAIN_HEAP_PAGES("MainHeapPages", false, "SERVERSTAT_NAME_MAIN_HEAP_PAGES", "SERVERSTAT_DESC_MAIN_HEAP_PAGES"),
  MAP_PHYSICAL_MEMORY_ENG("MapPhysicalMemoryEng", false, "SERVERSTAT_NAME_MAP_PHYSICAL_MEMORY_ENG", "SERVERSTAT_DESC_MAP_PHYSICAL_MEMORY_ENG"),
  MAX_CACHE_SIZE("MaxCacheSize", false, "SERVERSTAT_NAME_MAX_CACHE_SIZE", "SERVERSTAT_DESC_MAX_CACHE_SIZE"),
  MIN_CACHE_SIZE("MinCacheSize", false, "SERVERSTAT_NAME_MIN_CACHE_SIZE", "SERVERSTAT_DESC_MIN_CACHE_SIZE"),
  MULTI_PACKETS_RECEIVED("MultiPacketsReceived", true, "SERVERSTAT_NAME_MULTI_PACKETS_RECEIVED", "SERVERSTAT_DESC_MULTI_PACKETS_RECEIVED"),
  MULTI_PACKETS_SENT("MultiPacketsSent", true, "SERVERSTAT_NAME_MULTI_PACKETS_SENT", "SERVERSTAT_DESC_MULTI_PACKETS_SENT"),
  MULTI_PAGE_ALLOCS("MultiPageAllocs", true, "SERVERSTAT_NAME_MULTI_PAGE_ALLOCS", "SERVERSTAT_DESC_MULTI_PAGE_ALLOCS"),
  PACKETS_RECEIVED("PacketsReceived", true, "SERVERSTAT_NAME_PACKETS_RECEIVED", "SERVERSTAT_DESC_PACKETS_RECEIVED"),
  PACKETS_RECEIVED_UNCOMP("PacketsReceivedUncomp", true, "SERVERSTAT_NAME_PACKETS_RECEIVED_UNCOMP", "SERVERSTAT_DESC_PACKETS_RECEIVED_UNCOMP"),
  PACKETS_SENT("PacketsSent", true, "SERVERSTAT_NAME_PACKETS_SENT", "SERVERSTAT_DESC_PACKETS_SENT"),
  PACKETS_SENT_UNCOMP("PacketsSentUncomp", true, "SERVERSTAT_NAME_PACKETS_SENT_UNCOMP", "SERVERSTAT_DESC_PACKETS_SENT_UNCOMP"),
  PEAK_CACHE_SIZE("PeakCacheSize", false, "SERVERSTAT_NAME_PEAK_CACHE_SIZE", "SERVERSTAT_DESC_PEAK_CACHE_SIZE"),
  PROCESS_CPU("ProcessCPU", true, "SERVERSTAT_NAME_PROCESS_CPU", "SERVERSTAT_DESC_PROCESS_CPU"),
  PROCESS_CPU_SYSTEM("ProcessCPUSystem", true, "SERVERSTAT_NAME_PROCESS_CPU_SYSTEM", "SERVERSTAT_DESC_PROCESS_CPU_SYSTEM"),
  PROCESS_CPU_USER("ProcessCPUUser", true, "SERVERSTAT_NAME_PROCESS_CPU_USER", "SERVERSTAT_DESC_PROCESS_CPU_USER"),
  QUERY_HEAP_PAGES("QueryHeapPages", false, "SERVERSTAT_NAME_QUERY_HEAP_PAGES", "SERVERSTAT_DESC_QUERY_HEAP_PAGES"),
  QUERY_MEM_ACTIVE_CURR("QueryMemActiveCurr", false, "SERVERSTAT_NAME_QUERY_MEM_ACTIVE_CURR", "SERVERSTAT_DESC_QUERY_MEM_ACTIVE_CURR"),
  QUERY_MEM_ACTIVE_EST("QueryMemActiveEst", false, "SERVERSTAT_NAME_QUERY_MEM_ACTIVE_EST", "SERVERSTAT_DESC_QUERY_MEM_ACTIVE_EST"),
  QUERY_MEM_EXTRA_AVAIL("QueryMemExtraAvail", false, "SERVERSTAT_NAME_QUERY_MEM_EXTRA_AVAIL", "SERVERSTAT_DESC_QUERY_MEM_EXTRA_AVAIL"),
  QUERY_MEM_GRANT_FAILED("QueryMemGrantFailed", true, "SERVERSTAT_NAME_QUERY_MEM_GRANT_FAILED", "SERVERSTAT_DESC_QUERY_MEM_GRANT_FAILED"),
  QUERY_MEM_GRANT_GRANTED("QueryMemGrantGranted", false, "SERVERSTAT_NAME_QUERY_MEM_GRANT_GRANTED", "SERVERSTAT_DESC_QUERY_MEM_GRANT_GRANTED"),
  QUERY_MEM_GRANT_REQUESTED("QueryMemGrantRequested", true, "SERVERSTAT_NAME_QUERY_MEM_GRANT_REQUESTED", "SERVERSTAT_DESC_QUERY_MEM_GRANT_REQUESTED"),
  QUERY_MEM_GRANT_WAITED("QueryMemGrantWaited", true, "SERVERSTAT_NAME_QUERY_MEM_GRANT_WAITED", "SERVERSTAT_DESC_QUERY_MEM_GRANT_WAITED"),
  QUERY_MEM_GRANT_WAITING("QueryMemGrantWaiting", false, "SERVERSTAT_NAME_QUERY_MEM_GRANT_WAITING", "SERVERSTAT_DESC_QUERY_MEM_GRANT_WAITING"),
  REMOTEPUT_WAIT("RemoteputWait", false, "SERVERSTAT_NAME_REMOTEPUT_WAIT", "SERVERSTAT_DESC_REMOTEPUT_WAIT"),
  REQ("Req", true, "SERVERSTAT_NAME_REQ", "SERVERSTAT_DESC_REQ"),
  REQUESTS_RECEIVED("RequestsReceived", true, "SERVERSTAT_NAME_REQUESTS_RECEIVED", "SERVERSTAT_DESC_REQUESTS_RECEIVED"),
  SEND_FAIL("SendFail", true, "SERVERSTAT_NAME_SEND_FAIL", "SERVERSTAT_DESC_SEND_FAIL"),
  STREAMS_USED("StreamsUsed", false, "SERVERSTAT_NAME_STREAMS_USED", "SERVERSTAT_DESC_STREAMS_USED"),
  TOTAL_BUFFERS("TotalBuffers", false, "SERVERSTAT_NAME_TOTAL_BUFFERS", "SERVERSTAT_DESC_TOTAL_BUFFERS"),
  UNIQUE_CLIENT_ADDRESSES("UniqueClientAddresses", false, "SERVERSTAT_NAME_UNIQUE_CLIENT_ADDRESSES", "SERVERSTAT_DESC_UNIQUE_CLIENT_ADDRESSES"),
  UNSCH_REQ("UnschReq", false, "SERVERSTAT_NAME_UNSCH_REQ", "SERVERSTAT_DESC_UNSCH_REQ"),

  /**
   * These constants reuse the resource keys of CACHE_HITS, CACHE_READ and DISK_READ. Each one
   * therefore has the same display name, description, key and script as its counterpart, while it
   * queries a different server property.
   */
  CACHE_HITS_ENG("CacheHitsEng", true, "SERVERSTAT_NAME_CACHE_HITS", "SERVERSTAT_DESC_CACHE_HITS"),
  CACHE_READ_ENG("CacheReadEng", true, "SERVERSTAT_NAME_CACHE_READ", "SERVERSTAT_DESC_CACHE_READ"),
  DISK_READ_ENG("DiskReadEng", true, "SERVERSTAT_NAME_DISK_READ", "SERVERSTAT_DESC_DISK_READ"),
  LICENSES_IN_USE("LicensesInUse", false, "SERVERSTAT_NAME_LICENSES_IN_USE", "SERVERSTAT_DESC_LICENSES_IN_USE");

  /**
   * The constructor assigns these fields once. They are protected so that SAServerStatisticSet can
   * read the property name and ratio flag without accessors.
   */
  protected String _serverPropertyName;
  protected boolean _isRatio;
  protected String _displayName;
  protected String _description;

  /**
   Map from server statistic name to SAServerStatistic value.
  */
  protected static Map<String, SAServerStatistic> SERVER_STATISTIC_MAP;

  /**
   Initialize all static members.
  */
  static {
    
    // Map from server property name to SAServerStatistic value
    SERVER_STATISTIC_MAP = new HashMap<String, SAServerStatistic>();
    // The map is filled in the static block rather than in the constructor, because an enum
    // constructor cannot touch this static field. By the time this block runs, values() holds
    // every constant. If two constants shared a property name, the one declared later would
    // replace the earlier one in the map.
    for(SAServerStatistic stat : SAServerStatistic.values()) {
      SERVER_STATISTIC_MAP.put(stat._serverPropertyName, stat);
    }
  }

  /**
   Find a SAServerStatistic value by its associated server property name.
   @param serverPropertyName Name of the server property associated with the desired statistic.
   @return The SAServerStatistic value corresponding to the specified property name, or null if there is none.
  */
  public static SAServerStatistic decode(String serverPropertyName) {
    // The result is null for any name that has no constant, and for a null name, because HashMap
    // accepts a null key. getSupportedStatistics relies on that null to skip server properties
    // that are not statistics.
    return(SERVER_STATISTIC_MAP.get(serverPropertyName));
  }

  /**
   Constructor.
   @param serverPropertyName Name of the server property associated with the statistic.
   @param isRatio True if the statistic value is expressed as a ratio, false otherwise.
   @param displayNameKey Resource key corresponding to the name of this statistic.
   @param descriptionKey Resource key corresponding to the description of this statistic.
  */
  SAServerStatistic(String serverPropertyName, boolean isRatio, String displayNameKey, String descriptionKey) {
    // The ratio flag is stored as given. The statistic set checks it both when it computes data
    // and when it removes a statistic, to decide whether to clear that statistic's previous value.
    _serverPropertyName = serverPropertyName;
    _isRatio = isRatio;
    // Both strings are looked up once, when the enum class initializes. The getters then return
    // these stored strings instead of looking them up again.
    _displayName = SAUtils.getLocalizedString(displayNameKey);
    _description = SAUtils.getLocalizedString(descriptionKey);
  }

  /**
   {@inheritDoc}
  */
  public Icon getIcon(boolean large) {
    // This single-argument form always gives the "statoff" image, whatever the monitoring state.
    // Callers that know whether the statistic is being graphed use the two-argument overload
    // instead.
    return(SAUtils.getIcon("statoff", large));
  }

  /**
   Retrieve an icon representing this SAServerStatistic.
   @param currentlyMonitored True if this statistic is currently included in a monitor graph, false otherwise.
   @param large True if the desired icon should be large, false otherwise.
   @return An icon representing this SAServerStatistic.
  */
  public Icon getIcon(boolean currentlyMonitored, boolean large) {
    // For example, getIcon(true, false) asks SAUtils for the small "staton" image, and
    // getIcon(false, true) asks for the large "statoff" image. The monitored flag would typically
    // come from SAServerStatisticSet.isMonitoredStatistic.
    return(SAUtils.getIcon(currentlyMonitored ? "staton" : "statoff", large));
  }

  /**
   {@inheritDoc}
  */
  public String getDescription() {
    // Returns the description string that was resolved in the constructor; no lookup happens here.
    return(_description);
  }

  /**
   {@inheritDoc}
  */
  public String getDisplayName() {
    // Returns the display name string that was resolved in the constructor. getKey and getScript
    // return this same value.
    return(_displayName);
  }

  /**
   {@inheritDoc}
  */
  public String getDisplayType() {
    // Unlike the name and description, the type string is looked up anew on every call. It uses
    // one fixed key, so every constant reports the same type.
    return(SAUtils.getLocalizedString("SERVERSTAT_TYPE_SERVERSTAT"));
  }

  /**
   {@inheritDoc}
  */
  public Object getKey() {
    // The key is the localized display name, not the property name or the constant. It therefore
    // depends on the resource text, and CACHE_HITS and CACHE_HITS_ENG return equal keys.
    return(_displayName);
  }

  /**
   {@inheritDoc}
  */
  public String getScript() {
    // The script is the display name, not SQL. The SQL that reads the values is built by
    // SAServerStatisticSet from the property names.
    return(_displayName);
  }
}
