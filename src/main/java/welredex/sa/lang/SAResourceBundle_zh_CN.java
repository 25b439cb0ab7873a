/*
 * Supplies Simplified Chinese display text as key/value pairs: labels for object types, statistic
 * names and descriptions, option values, and error messages. The class holds no state besides one
 * static table, and getContents simply hands that table to ListResourceBundle, which turns it into
 * its lookup map on first use. Many values are patterns with numbered placeholders such as {0} and
 * {1} that are left unfilled here, and the index is not tied to where the placeholder sits in the
 * sentence: in SERVER_ERRM_START_DATABASE_FAILED, {1} is the server and comes before {0}, the
 * database. The Chinese word order may therefore put the placeholders in a different order from
 * the key's other language versions.
 */
package welredex.sa.lang;

import java.util.ListResourceBundle;

/**
 * Simplified Chinese strings for the welredex.sa.lang resource bundle. ResourceBundle.getBundle
 * finds this class only by its name: the base name plus the "_zh_CN" suffix. Renaming the class or
 * moving it out of this package means the zh_CN locale silently falls back to a less specific
 * bundle. Any key not listed here is looked up in the parent bundles, so a missing entry shows the
 * fallback text rather than throwing.
 */
public class SAResourceBundle_zh_CN extends ListResourceBundle
{
    /**
     * ListResourceBundle calls this when it builds its key lookup, not on every getString. Every
     * row must be a two-element array of a String key and a non-null value. A null key or value
     * raises NullPointerException while the lookup is built, and a non-String key raises
     * ClassCastException. If a key appears twice, the later row silently replaces the earlier one,
     * so a duplicate key is hard to notice.
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself, with no copy made here. Once the lookup has been
        // built, later changes to these rows do not reach the bundle. Until then, any code that
        // edits this array changes what the bundle will show.
        return contents;
    }
    
    /**
     * Package-private and static, so one table serves every instance and every class in this
     * package. Only the rows' order within the file affects duplicates, where the last row wins.
     * Values that look like placeholders, such as {0} in TXTINDEX_REFRESH_INTERVAL_VALUE_HOURS or
     * {0} through {4} in the MAINTPLAN_REPORT entries, must keep the same indexes the callers
     * pass. Renumbering a placeholder here without changing its callers would put the wrong value
     * in the message.
     */
    static final Object[][] contents =
    {
        // Simplified Chinese Server-specific strings
        
        {"SERVER_TYPE_ENGINE",               "引擎"},
        {"SERVER_TYPE_SERVER",               "服务器"},
        
        {"SERVER_ERRM_START_DATABASE_FAILED",
            "无法在服务器 '{1}' 上启动数据库 '{0}'。"},
            
        {"SERVER_ERRM_STOP_DATABASE_FAILED",
            "无法在服务器 '{1}' 上停止数据库 '{0}'。"},
            
        {"SERVER_ERRM_CREATE_DATABASE_FAILED",
            "无法在服务器 '{1}' 上创建数据库 '{0}'。"},
            
        {"SERVER_ERRM_RESTORE_DATABASE_FAILED",
            "无法在服务器 '{1}' 上恢复数据库档案 '{0}'。"},
            
        {"SERVER_ERRM_COMPRESS_DATABASE_FAILED",
            "无法在服务器 '{1}' 上压缩数据库文件 '{0}'。"},
            
        {"SERVER_ERRM_UNCOMPRESS_DATABASE_FAILED",
            "无法在服务器 '{1}' 上解压缩数据库文件 '{0}'。"},
            
        {"SERVER_ERRM_CREATE_WRITE_FILE_FAILED",
            "无法在服务器 '{1}' 上创建写文件 '{0}'。"},
            
        {"SERVER_ERRM_ERASE_DATABASE_FAILED",
            "无法在服务器 '{1}' 上消除数据库 '{0}'。"},
            
        {"SERVER_ERRM_GET_CURRENT_TIME_FAILED",
            "尝试获取服务器 '{0}' 上的当前时间时出现错误。"},
            
        {"SERVER_ERRM_GET_MONITORED_STATS_FAILED",
            "尝试监视服务器 '{0}' 的统计信息时出现错误。"},
            
        {"SERVER_ERRM_LOAD_PROPERTIES_FAILED",
            "无法读取服务器 '{0}' 的属性集。"},
            
        {"SERVER_ERRM_LOAD_RUNNING_DATABASES_FAILED",
            "无法获取服务器 '{0}' 上运行的数据库集。"},
            
        // Simplified Chinese Server Connection-specific strings
        
        {"CONNUSER_TYPE_CONNUSER", "连接的用户"},
        {"CONNUSER_CURRENT",       "{0}（当前）"},
        
        {"CONNUSER_ERRM_LOAD_PROPERTIES_FAILED",
            "无法从数据库读取连接 '{0}' 的属性集。"},
            
        {"CONNUSER_ERRM_DISCONNECT_FAILED",
            "无法终止连接 '{0}'。"},
            
        // Simplified Chinese Server Statistics-specific strings
        
        {"SERVERSTAT_TYPE_SERVERSTAT",               "服务器统计信息"},
        
        {"SERVERSTAT_NAME_ACTIVE_REQ",               "活动请求"},
        {"SERVERSTAT_DESC_ACTIVE_REQ",               "当前正在处理请求的服务器线程的数量。"},
        
        {"SERVERSTAT_NAME_BYTES_RECEIVED",           "收到的字节"},
        {"SERVERSTAT_DESC_BYTES_RECEIVED",           "客户端/服务器通信过程中每秒收到的字节数。"},
        
        {"SERVERSTAT_NAME_BYTES_RECEIVED_UNCOMP",    "未压缩时收到的字节"},
        {"SERVERSTAT_DESC_BYTES_RECEIVED_UNCOMP",    "禁用压缩时，在客户端/服务器通信过程中每秒收到的字节数。（如果压缩已禁用，此值与“收到的字节”的值相同。）"},
        
        {"SERVERSTAT_NAME_BYTES_SENT",               "发送的字节"},
        {"SERVERSTAT_DESC_BYTES_SENT",               "客户端/服务器通信过程中每秒发送的字节数。"},
        
        {"SERVERSTAT_NAME_BYTES_SENT_UNCOMP",        "未压缩时发送的字节"},
        {"SERVERSTAT_DESC_BYTES_SENT_UNCOMP",        "禁用压缩时，在客户端/服务器通信过程中每秒发送的字节数。（如果压缩已禁用，此值与“发送的字节”的值相同。）"},
        
        {"SERVERSTAT_NAME_CACHE_ALLOCATED",          "分配的高速缓存"},
        {"SERVERSTAT_DESC_CACHE_ALLOCATED",          "已为服务器数据结构分配的高速缓存页数。"},
        
        {"SERVERSTAT_NAME_CACHE_FILE",               "高速缓存文件"},
        {"SERVERSTAT_DESC_CACHE_FILE",               "用于保存数据库文件数据的高速缓存页数。"},
        
        {"SERVERSTAT_NAME_CACHE_FILE_DIRTY",         "高速缓存文件脏"},
        {"SERVERSTAT_DESC_CACHE_FILE_DIRTY",         "处于脏状态的高速缓存页数（需要写操作）。"},
        
        {"SERVERSTAT_NAME_CACHE_FREE",               "可用高速缓存"},
        {"SERVERSTAT_DESC_CACHE_FREE",               "未使用的高速缓存页数。"},
        
        {"SERVERSTAT_NAME_CACHE_HITS",               "高速缓存命中数"},
        {"SERVERSTAT_DESC_CACHE_HITS",               "按在高速缓存中找到页来计算的每秒数据库页查寻数。"},
        
        {"SERVERSTAT_NAME_CACHE_PANICS",             "高速缓存混乱"},
        {"SERVERSTAT_DESC_CACHE_PANICS",             "高速缓存管理器每秒未能找到要分配页的次数。"},
        
        {"SERVERSTAT_NAME_CACHE_PINNED",             "高速缓存已固定"},
        {"SERVERSTAT_DESC_CACHE_PINNED",             "当前不可重用的高速缓存页数。"},
        
        {"SERVERSTAT_NAME_CACHE_READ",               "高速缓存读取"},
        {"SERVERSTAT_DESC_CACHE_READ",               "在高速缓存中每秒查找的数据库页数。"},
        
        {"SERVERSTAT_NAME_CACHE_REPLACEMENTS",       "高速缓存替换"},
        {"SERVERSTAT_DESC_CACHE_REPLACEMENTS",       "每秒所替换的高速缓存页数。"},
        
        {"SERVERSTAT_NAME_CACHE_SCAVENGES",          "高速缓存搜寻"},
        {"SERVERSTAT_DESC_CACHE_SCAVENGES",          "高速缓存管理器每秒搜寻要分配页的次数。"},
        
        {"SERVERSTAT_NAME_CACHE_SCAVENGES_VISITED",  "已访问的高速缓存搜寻"},
        {"SERVERSTAT_DESC_CACHE_SCAVENGES_VISITED",  "搜寻待分配页时每秒访问的页数。"},
        
        {"SERVERSTAT_NAME_CARVER_HEAP_PAGES",        "Carver 堆页"},
        {"SERVERSTAT_DESC_CARVER_HEAP_PAGES",        "短期使用的堆页数，如查询优化。"},
        
        {"SERVERSTAT_NAME_CLIENT_STMT_CACHE_HITS",   "客户端语句高速缓存命中"},
        {"SERVERSTAT_DESC_CLIENT_STMT_CACHE_HITS",   "每秒因客户端语句高速缓存而无需的准备数。（这是在禁用客户端语句高速缓存的情况下所需的额外准备的数量。）"},
        
        {"SERVERSTAT_NAME_CLIENT_STMT_CACHE_MISSES", "客户端语句高速缓存未命中"},
        {"SERVERSTAT_DESC_CLIENT_STMT_CACHE_MISSES", "客户端语句高速缓存中每秒再次进行准备的语句数。（这是考虑重用高速缓存语句，但是由于模式更改、数据库选项设置，或者 DROP VARIABL 语句无法重用的次数。）"},
        
        {"SERVERSTAT_NAME_CURRENT_CACHE_SIZE",       "当前高速缓存大小"},
        {"SERVERSTAT_DESC_CURRENT_CACHE_SIZE",       "当前高速缓存大小（千字节）。"},
        
        {"SERVERSTAT_NAME_DISK_READ",                "磁盘读取"},
        {"SERVERSTAT_DESC_DISK_READ",                "每秒从磁盘读取的页数。"},
        
        {"SERVERSTAT_NAME_DISK_HINT_READ_SCATTER_LIMIT", "磁盘分散读取提示限制"},
        {"SERVERSTAT_DESC_DISK_HINT_READ_SCATTER_LIMIT", "对分散读取提示大小（以字节为单位）的强加限制。"},
        
        {"SERVERSTAT_NAME_DISK_RETRY_READ",          "磁盘重试读取"},
        {"SERVERSTAT_DESC_DISK_RETRY_READ",          "每秒的磁盘读取重试次数。"},
        
        {"SERVERSTAT_NAME_DISK_RETRY_READ_SCATTER",  "磁盘重试读取分散"},
        {"SERVERSTAT_DESC_DISK_RETRY_READ_SCATTER",  "分散读取的每秒磁盘读取重试次数。"},
        
        {"SERVERSTAT_NAME_DISK_RETRY_WRITE",         "磁盘重试写入"},
        {"SERVERSTAT_DESC_DISK_RETRY_WRITE",         "每秒的磁盘写入重试次数。"},
        
        {"SERVERSTAT_NAME_EXCHANGE_TASKS",           "交换任务"},
        {"SERVERSTAT_DESC_EXCHANGE_TASKS",           "当前用于执行并行查询的任务数。"},
        
        {"SERVERSTAT_NAME_FREE_BUFFERS",             "可用缓冲区"},
        {"SERVERSTAT_DESC_FREE_BUFFERS",             "可用网络通信缓冲区的数量。"},
        
        {"SERVERSTAT_NAME_HEAPS_CARVER",             "堆 Carver"},
        {"SERVERSTAT_DESC_HEAPS_CARVER",             "短期使用的堆数，如查询优化。"},
        
        {"SERVERSTAT_NAME_HEAPS_LOCKED",             "锁定堆"},
        {"SERVERSTAT_DESC_HEAPS_LOCKED",             "高速缓存中当前已锁定的可重定位堆数量。"},
        
        {"SERVERSTAT_NAME_HEAPS_QUERY",              "堆查询"},
        {"SERVERSTAT_DESC_HEAPS_QUERY",              "用于查询处理（散列和排序操作）的堆的数量。"},
        
        {"SERVERSTAT_NAME_HEAPS_RELOCATABLE",        "可重定位堆"},
        {"SERVERSTAT_DESC_HEAPS_RELOCATABLE",        "可重定位堆的数量。"},
        
        {"SERVERSTAT_NAME_HTTP_NUM_ACTIVE_REQ",      "HTTP 活动请求"},
        {"SERVERSTAT_DESC_HTTP_NUM_ACTIVE_REQ",      "主动处理 HTTP 请求的 HTTP 连接的数量。不包括已发送响应的 HTTP 连接。"},
        
        {"SERVERSTAT_NAME_HTTP_NUM_CONNECTIONS",     "HTTP 连接"},
        {"SERVERSTAT_DESC_HTTP_NUM_CONNECTIONS",     "数据库服务器中当前打开的 HTTP 连接的数量。它们可能正在主动处理请求或者在长寿命（保持活动状态的）连接队列中等待。"},
        
        {"SERVERSTAT_NAME_HTTP_NUM_SESSIONS",        "HTTP 会话"},
        {"SERVERSTAT_DESC_HTTP_NUM_SESSIONS",        "活动和休眠的 HTTP 会话数。"},
        
        {"SERVERSTAT_NAME_HTTPS_NUM_ACTIVE_REQ",     "HTTPS 活动请求"},
        {"SERVERSTAT_DESC_HTTPS_NUM_ACTIVE_REQ",     "主动处理 HTTPS 请求的安全 HTTPS 连接的数量。不包括已发送响应的 HTTPS 连接。"},
        
        {"SERVERSTAT_NAME_HTTPS_NUM_CONNECTIONS",    "HTTPS 连接"},
        {"SERVERSTAT_DESC_HTTPS_NUM_CONNECTIONS",    "数据库服务器中当前打开的 HTTPS 连接的数量。它们可能正在主动处理请求或者在长寿命（保持活动状态的）连接队列中等待。"},
        
        {"SERVERSTAT_NAME_LOCKED_CURSOR_PAGES",      "已锁定的游标页"},
        {"SERVERSTAT_DESC_LOCKED_CURSOR_PAGES",      "用于保持游标堆驻留在内存中的页数。"},
        
        {"SERVERSTAT_NAME_LOCKED_HEAP_PAGES",        "已锁定的堆页"},
        {"SERVERSTAT_DESC_LOCKED_HEAP_PAGES",        "高速缓存中已锁定的堆页的数量。"},
        
        {"SERVERSTAT_NAME_MAIN_HEAP_BYTES",          "主堆字节"},
        {"SERVERSTAT_DESC_MAIN_HEAP_BYTES",          "用于全局服务器数据结构的字节的数量。"},
        
        {"SERVERSTAT_NAME_MAIN_HEAP_PAGES",          "主堆页"},
        {"SERVERSTAT_DESC_MAIN_HEAP_PAGES",          "用于全局服务器数据结构的页的数量。"},
        
        {"SERVERSTAT_NAME_MAP_PHYSICAL_MEMORY_ENG",  "映射物理内存引擎"},
        {"SERVERSTAT_DESC_MAP_PHYSICAL_MEMORY_ENG",  "使用 Address Windowing Extension 将数据库页地址空间窗口映射到高速缓存中物理内存的数量。"},
        
        {"SERVERSTAT_NAME_MULTI_PACKETS_RECEIVED",   "收到的多个包"},
        {"SERVERSTAT_DESC_MULTI_PACKETS_RECEIVED",   "在客户端/服务器通信过程中，每秒收到的多包传递数。"},
        
        {"SERVERSTAT_NAME_MULTI_PACKETS_SENT",       "发送的多个包"},
        {"SERVERSTAT_DESC_MULTI_PACKETS_SENT",       "在客户端/服务器通信过程中，每秒发送的多包传递数。"},
        
        {"SERVERSTAT_NAME_MULTI_PAGE_ALLOCS",        "多页分配"},
        {"SERVERSTAT_DESC_MULTI_PAGE_ALLOCS",        "每秒的多页高速缓存分配数。"},
        
        {"SERVERSTAT_NAME_MAX_CACHE_SIZE",           "最大高速缓存大小"},
        {"SERVERSTAT_DESC_MAX_CACHE_SIZE",           "最大高速缓存大小（千字节）。"},
        
        {"SERVERSTAT_NAME_MIN_CACHE_SIZE",           "最小高速缓存大小"},
        {"SERVERSTAT_DESC_MIN_CACHE_SIZE",           "最小高速缓存大小（千字节）。"},
        
        {"SERVERSTAT_NAME_PACKETS_RECEIVED",         "收到的包"},
        {"SERVERSTAT_DESC_PACKETS_RECEIVED",         "每秒收到的客户端/服务器通信包的数量。"},
        
        {"SERVERSTAT_NAME_PACKETS_RECEIVED_UNCOMP",  "未压缩时收到的包"},
        {"SERVERSTAT_DESC_PACKETS_RECEIVED_UNCOMP",  "禁用压缩时，在客户端/服务器通信过程中每秒收到的包数。（如果压缩已禁用，此值与“收到的包”的值相同。）"},
        
        {"SERVERSTAT_NAME_PACKETS_SENT",             "发送的包"},
        {"SERVERSTAT_DESC_PACKETS_SENT",             "每秒发送的客户端/服务器通信包的数量。"},
        
        {"SERVERSTAT_NAME_PACKETS_SENT_UNCOMP",      "未压缩时发送的包"},
        {"SERVERSTAT_DESC_PACKETS_SENT_UNCOMP",      "禁用压缩时，在客户端/服务器通信过程中每秒发送的包数。（如果压缩已禁用，此值与“发送的包”的值相同。）"},
        
        {"SERVERSTAT_NAME_PEAK_CACHE_SIZE",          "高速缓存大小峰值"},
        {"SERVERSTAT_DESC_PEAK_CACHE_SIZE",          "高速缓存在当前会话中达到的最大值（千字节）。"},
        
        {"SERVERSTAT_NAME_PROCESS_CPU",              "进程 CPU"},
        {"SERVERSTAT_DESC_PROCESS_CPU",              "CPU 使用进程（百分比形式）。"},
        
        {"SERVERSTAT_NAME_PROCESS_CPU_SYSTEM",       "进程 CPU 系统"},
        {"SERVERSTAT_DESC_PROCESS_CPU_SYSTEM",       "CPU 系统使用进程（百分比形式）。"},
        
        {"SERVERSTAT_NAME_PROCESS_CPU_USER",         "进程 CPU 用户"},
        {"SERVERSTAT_DESC_PROCESS_CPU_USER",         "CPU 用户进程（百分比形式）。"},
        
        {"SERVERSTAT_NAME_QUERY_HEAP_PAGES",         "查询堆页"},
        {"SERVERSTAT_DESC_QUERY_HEAP_PAGES",         "用于查询处理（散列和排序操作）的高速缓存页数。"},
        
        {"SERVERSTAT_NAME_QUERY_MEM_ACTIVE_CURR",    "当前活动的查询内存"},
        {"SERVERSTAT_DESC_QUERY_MEM_ACTIVE_CURR",    "主动使用查询内存的请求的数量。"},
        
        {"SERVERSTAT_NAME_QUERY_MEM_ACTIVE_EST",     "估计的活动查询内存"},
        {"SERVERSTAT_DESC_QUERY_MEM_ACTIVE_EST",     "对主动使用查询内存的请求的稳定状态平均数的数据库服务器估计。"},
        
        {"SERVERSTAT_NAME_QUERY_MEM_EXTRA_AVAIL",    "额外可用的查询内存"},
        {"SERVERSTAT_DESC_QUERY_MEM_EXTRA_AVAIL",    "超出基础内存密集型授权的可用授权内存数量。"},
        
        {"SERVERSTAT_NAME_QUERY_MEM_GRANT_FAILED",   "授权失败的查询内存"},
        {"SERVERSTAT_DESC_QUERY_MEM_GRANT_FAILED",   "请求等待查询内存但未能获取的每秒次数。"},
        
        {"SERVERSTAT_NAME_QUERY_MEM_GRANT_GRANTED",  "授予授权的查询内存"},
        {"SERVERSTAT_DESC_QUERY_MEM_GRANT_GRANTED",  "当前授予给请求的页数。"},
        
        {"SERVERSTAT_NAME_QUERY_MEM_GRANT_REQUESTED","请求授权的查询内存"},
        {"SERVERSTAT_DESC_QUERY_MEM_GRANT_REQUESTED","任何请求每秒尝试获取查询内存的次数。"},
        
        {"SERVERSTAT_NAME_QUERY_MEM_GRANT_WAITED",   "等待授权的查询内存"},
        {"SERVERSTAT_DESC_QUERY_MEM_GRANT_WAITED",   "任何请求每秒等待查询内存的次数。"},
        
        {"SERVERSTAT_NAME_QUERY_MEM_GRANT_WAITING",  "正在等待授权的查询内存"},
        {"SERVERSTAT_DESC_QUERY_MEM_GRANT_WAITING",  "等待查询内存的当前请求的数量。"},
        
        {"SERVERSTAT_NAME_REMOTEPUT_WAIT",           "远程发送等待"},
        {"SERVERSTAT_DESC_REMOTEPUT_WAIT",           "通信链接因没有可用于发送信息的缓冲区而每秒必须等待的次数。这个统计数字只为 TCP/IP 收集。"},
        
        {"SERVERSTAT_NAME_REQ",                      "请求"},
        {"SERVERSTAT_DESC_REQ",                      "为使服务器能够处理新请求或继续处理现有的请求每秒进入服务器的次数。"},
        
        {"SERVERSTAT_NAME_REQUESTS_RECEIVED",        "收到的请求"},
        {"SERVERSTAT_DESC_REQUESTS_RECEIVED",        "客户端/服务器每秒通信请求或往返请求的数量。这与 PacketsReceived 不同，因为多包请求作为一个请求计数，并且活动包不包含在内。"},
        
        {"SERVERSTAT_NAME_SEND_FAIL",                "发送失败"},
        {"SERVERSTAT_DESC_SEND_FAIL",                "底层通信协议发送包每秒失败的次数。"},
        
        {"SERVERSTAT_NAME_STREAMS_USED",             "使用的流"},
        {"SERVERSTAT_DESC_STREAMS_USED",             "使用中的数据库服务器流的数量。"},
        
        {"SERVERSTAT_NAME_TOTAL_BUFFERS",            "总缓冲区"},
        {"SERVERSTAT_DESC_TOTAL_BUFFERS",            "网络通信缓冲区的总数。"},
        
        {"SERVERSTAT_NAME_UNIQUE_CLIENT_ADDRESSES",  "唯一客户端地址"},
        {"SERVERSTAT_DESC_UNIQUE_CLIENT_ADDRESSES",  "已连接到网络服务器的唯一客户端网络地址数。"},
        
        {"SERVERSTAT_NAME_UNSCH_REQ",                "未调度的请求"},
        {"SERVERSTAT_DESC_UNSCH_REQ",                "当前排队等待可用服务器线程的请求的数量。"},
        
        {"SERVERSTAT_NAME_LICENSES_IN_USE",          "正在使用的许可"},
        {"SERVERSTAT_DESC_LICENSES_IN_USE",          "当前连接到网络服务器的并发用户的数量，由连接到服务器的唯一客户端网络地址的数量决定。"},
        
        // Simplified Chinese Database-specific strings
        
        {"DATABASE_TYPE_DATABASE",              "数据库"},
        {"DATABASE_TYPE_UTILITY_DATABASE",      "实用程序数据库"},
        {"DATABASE_PROF_PKEY_UNKNOWN",          "（主键未知）"},
        {"DATABASE_PROF_ROW_DELETED",           "（此行已删除）"},
        
        {"DATABASE_ERRM_UPGRADE_DATABASE_FAILED",
            "无法升级数据库 '{0}'。"},
            
        {"DATABASE_ERRM_BACKUP_DATABASE_FAILED",
            "无法备份数据库 '{0}'。"},
            
        {"DATABASE_ERRM_CREATE_BACKUP_IMAGES_FAILED",
            "无法创建数据库 '{0}' 的备份映像。"},
            
        {"DATABASE_ERRM_VALIDATE_DATABASE_FAILED",
            "校验数据库 '{0}' 时出现错误。"},
            
        {"DATABASE_ERRM_MIGRATE_DATABASE_FAILED",
            "从远程服务器 '{0}' 迁移到数据库 '{0}' 时出现错误。"},
            
        {"DATABASE_ERRM_LOAD_TABLE_SET_FAILED",
            "无法从数据库读取表集。"},
            
        {"DATABASE_ERRM_LOAD_CHECK_SET_FAILED",
            "无法从数据库读取检查约束集。"},
            
        {"DATABASE_ERRM_LOAD_VIEW_SET_FAILED",
            "无法从数据库读取视图集。"},
            
        {"DATABASE_ERRM_LOAD_VIEWDEP_SET_FAILED",
            "无法从数据库读取视图依赖性集。"},
            
        {"DATABASE_ERRM_LOAD_INDEX_SET_FAILED",
            "无法从数据库读取索引集。"},
            
        {"DATABASE_ERRM_LOAD_TXTINDEX_SET_FAILED",
            "无法从数据库读取文本索引集。"},
            
        {"DATABASE_ERRM_LOAD_TXTCONFIG_SET_FAILED",
            "无法从数据库读取文本配置对象集。"},
            
        {"DATABASE_ERRM_LOAD_TRIGGER_SET_FAILED",
            "无法从数据库读取触发器集。"},
            
        {"DATABASE_ERRM_LOAD_SYSTRIG_SET_FAILED",
            "无法从数据库读取系统触发器集。"},
            
        {"DATABASE_ERRM_LOAD_PROC_SET_FAILED",
            "无法从数据库读取过程和函数集。"},
            
        {"DATABASE_ERRM_LOAD_EVENT_SET_FAILED",
            "无法从数据库读取事件集。"},
            
        {"DATABASE_ERRM_LOAD_DOMAIN_SET_FAILED",
            "无法从数据库读取域集。"},
            
        {"DATABASE_ERRM_LOAD_EXTENV_SET_FAILED",
            "无法从数据库读取外部环境集。"},
            
        {"DATABASE_ERRM_LOAD_EXTENVOBJ_SET_FAILED",
            "无法从数据库读取外部环境对象集。"},
            
        {"DATABASE_ERRM_LOAD_JAVACLASS_SET_FAILED",
            "无法从数据库读取 Java 类集。"},
            
        {"DATABASE_ERRM_LOAD_JARFILE_SET_FAILED",
            "无法从数据库读取 Jar 文件集。"},
            
        {"DATABASE_ERRM_LOAD_USER_SET_FAILED",
            "无法从数据库读取用户和组集。"},
            
        {"DATABASE_ERRM_LOAD_MEMBERSHIP_SET_FAILED",
            "无法从数据库读取组成员资格集。"},
            
        {"DATABASE_ERRM_LOAD_LOGINPOL_SET_FAILED",
            "无法从数据库读取登录策略集。"},
            
        {"DATABASE_ERRM_LOAD_LOGINMAP_SET_FAILED",
            "无法从数据库读取登录映射集。"},
            
        {"DATABASE_ERRM_LOAD_SRMSGTYPE_SET_FAILED",
            "无法从数据库读取 SQL Remote 消息类型集。"},
            
        {"DATABASE_ERRM_LOAD_MLUSER_SET_FAILED",
            "无法从数据库读取 MobiLink 用户集。"},
            
        {"DATABASE_ERRM_LOAD_PUB_SET_FAILED",
            "无法从数据库读取发布集。"},
            
        {"DATABASE_ERRM_LOAD_SRSUB_SET_FAILED",
            "无法从数据库读取 SQL Remote 预订集。"},
            
        {"DATABASE_ERRM_LOAD_MLSUB_SET_FAILED",
            "无法从数据库读取同步预订集。"},
            
        {"DATABASE_ERRM_LOAD_SYNCPROF_SET_FAILED",
            "无法从数据库读取同步配置文件集。"},
            
        {"DATABASE_ERRM_LOAD_DBSPACE_SET_FAILED",
            "无法从数据库读取 dbspace 集。"},
            
        {"DATABASE_ERRM_LOAD_REMSERVER_SET_FAILED",
            "无法从数据库读取远程服务器集。"},
            
        {"DATABASE_ERRM_LOAD_DIRSERVER_SET_FAILED",
            "无法从数据库读取目录访问服务器集。"},
            
        {"DATABASE_ERRM_LOAD_EXTLOGIN_SET_FAILED",
            "无法从数据库读取外部登录集。"},
            
        {"DATABASE_ERRM_LOAD_WEBSERVICE_SET_FAILED",
            "无法从数据库读取 Web 服务集。"},
            
        {"DATABASE_ERRM_LOAD_MAINTPLAN_SET_FAILED",
            "无法从数据库读取维护计划集。"},
            
        {"DATABASE_ERRM_SAVE_FILTERED_OWNERS_FAILED",
            "无法将过滤的所有者集写入数据库。"},
            
        {"DATABASE_ERRM_LOAD_CONNECTED_USER_SET_FAILED",
            "无法从数据库读取连接用户集。"},
            
        {"DATABASE_ERRM_LOAD_TABLE_PAGE_USAGE_SET_FAILED",
            "无法从数据库读取表页使用信息。"},
            
        {"DATABASE_ERRM_LOAD_TABLE_LOCK_SET_FAILED",
            "无法从数据库读取表锁。"},
            
        {"DATABASE_ERRM_LOAD_PROFILE_SUMMARY_SET_FAILED",
            "无法从数据库读取分析总结信息。"},
            
        {"DATABASE_ERRM_LOAD_PROPERTIES_FAILED",
            "无法读取数据库 '{0}' 的属性集。"},
            
        {"DATABASE_ERRM_LOAD_RESERVED_WORDS_FAILED",
            "无法读取数据库 '{0}' 的保留字集。"},
            
        // Simplified Chinese Database and Connection-specific strings
        
        {"BUILTINS_SIZE_UNITS_BITS",                "位"},
        {"BUILTINS_SIZE_UNITS_BYTES",               "字节"},
        {"BUILTINS_SIZE_UNITS_CHARS",               "字符"},
        {"BUILTINS_SIZE_UNITS_DIGITS",              "十进制位"},
        
        {"COLLATION_CASE_SENS_IGNORE",              "忽略"},
        {"COLLATION_CASE_SENS_RESPECT",             "区分"},
        {"COLLATION_CASE_SENS_UPPERFIRST",          "大写在前 (Aa)"},
        {"COLLATION_CASE_SENS_LOWERFIRST",          "小写在前 (aA)"},
        
        {"COLLATION_ACCENT_SENS_IGNORE",            "忽略"},
        {"COLLATION_ACCENT_SENS_RESPECT",           "区分"},
        {"COLLATION_ACCENT_SENS_FRENCH",            "以法语规则区分"},
        
        {"COLLATION_PUNCT_SENS_IGNORE",             "忽略"},
        {"COLLATION_PUNCT_SENS_PRIMARY",            "主"},
        {"COLLATION_PUNCT_SENS_QUATERNARY",         "四个一组"},
        
        {"COLLATION_LOCALE_DEFAULT",                "（缺省值）"},
        
        {"COLLATION_SORT_TYPE_DEFAULT",             "（缺省值）"},
        {"COLLATION_SORT_TYPE_PHONEBOOK",           "电话簿"},
        {"COLLATION_SORT_TYPE_TRADITIONAL",         "繁体"},
        
        {"COLLATION_SORT_TYPE_STANDARD",            "标准"},
        {"COLLATION_SORT_TYPE_PINYIN",              "拼音"},
        {"COLLATION_SORT_TYPE_STROKE",              "笔划"},
        
        {"COLLATION_SORT_TYPE_DIRECT",              "直接"},
        {"COLLATION_SORT_TYPE_POSIX",               "Posix"},
        {"COLLATION_SORT_TYPE_BIG5HAN",             "Big5han"},
        {"COLLATION_SORT_TYPE_GB2312HAN",           "Gb2312han"},
        
        {"COLLATION_ERRM_LOAD_SORT_TYPES_FAILED",
            "尝试确定归类 '{0}' 和地区 '{1}' 支持的排序类型集时出错。"},
            
        {"TABLEPAGEUSAGE_TYPE_TABLEPAGEUSAGE",      "表页用法"},
        
        {"TABLELOCK_TYPE_TABLELOCK",                "表锁"},
        {"TABLELOCK_CLASS_SCHEMA",                  "模式"},
        {"TABLELOCK_CLASS_ROW",                     "行"},
        {"TABLELOCK_CLASS_TABLE",                   "表"},
        {"TABLELOCK_CLASS_POSITION",                "位置"},
        
        {"TABLELOCK_DURATION_TRANSACTION",          "事务"},
        {"TABLELOCK_DURATION_POSITION",             "位置"},
        {"TABLELOCK_DURATION_CONNECTION",           "连接"},
        
        {"TABLELOCK_LOCK_TYPE_SHARED",              "已共享"},
        {"TABLELOCK_LOCK_TYPE_EXCLUSIVE",           "排它"},
        {"TABLELOCK_LOCK_TYPE_READ",                "读取"},
        {"TABLELOCK_LOCK_TYPE_INTENT",              "目的"},
        {"TABLELOCK_LOCK_TYPE_WRITE",               "写入"},
        {"TABLELOCK_LOCK_TYPE_SURROGATE",           "代理"},
        {"TABLELOCK_LOCK_TYPE_PHANTOM",             "幻像"},
        {"TABLELOCK_LOCK_TYPE_INSERT",              "插入"},
        
        {"TABLELOCK_DESCR_SHARED_ROW",              "共享行"},
        {"TABLELOCK_DESCR_EXCLUSIVE_ROW",           "独占行"},
        {"TABLELOCK_DESCR_PHANTOM_ROW",             "幻像行"},
        {"TABLELOCK_DESCR_ANTI_PHANTOM_ROW",        "防幻像行"},
        {"TABLELOCK_DESCR_INTENT_ROW",              "目标行"},
        {"TABLELOCK_DESCR_SHARED_SCHEMA",           "共享模式"},
        {"TABLELOCK_DESCR_EXCLUSIVE_SCHEMA",        "独占模式"},
        
        {"TABLE_TYPE_TABLE",                        "表"},
        {"TABLE_TYPE_GBLTEMP",                      "全局临时表"},
        {"TABLE_TYPE_PROXY",                        "代理表"},
        
        {"TABLE_COMMIT_ACTION_PRESERVE_ROWS",       "保存行"},
        {"TABLE_COMMIT_ACTION_DELETE_ROWS",         "删除行"},
        {"TABLE_COMMIT_ACTION_NOT_TRANSACTIONAL",   "非事务性"},
        
        {"TABLE_ERRM_LOAD_FAILED_TABLE",
            "无法从数据库读取表 '{0}'。"},
        {"TABLE_ERRM_LOAD_FAILED_GBLTEMP",
            "无法从数据库读取全局临时表 '{0}'。"},
        {"TABLE_ERRM_LOAD_FAILED_PROXY",
            "无法从数据库读取代理表 '{0}'。"},
            
        {"TABLE_ERRM_LOAD_COLUMN_SET_FAILED_TABLE",
            "无法从数据库读取表 '{0}' 的列集。"},
        {"TABLE_ERRM_LOAD_COLUMN_SET_FAILED_GBLTEMP",
            "无法从数据库读取全局临时表 '{0}' 的列集。"},
        {"TABLE_ERRM_LOAD_COLUMN_SET_FAILED_PROXY",
            "无法从数据库读取代理表 '{0}' 的列集。"},
            
        {"TABLE_ERRM_LOAD_PKEY_FAILED_TABLE",
            "无法从数据库读取表 '{0}' 的主键。"},
        {"TABLE_ERRM_LOAD_PKEY_FAILED_GBLTEMP",
            "无法从数据库读取全局临时表 '{0}' 的主键。"},
        {"TABLE_ERRM_LOAD_PKEY_FAILED_PROXY",
            "无法从数据库读取代理表 '{0}' 的主键。"},
            
        {"TABLE_ERRM_LOAD_EXACT_ROW_COUNT_FAILED_TABLE",
            "无法确定表 '{0}' 的行数。"},
        {"TABLE_ERRM_LOAD_EXACT_ROW_COUNT_FAILED_PROXY",
            "无法确定代理表 '{0}' 的行数。"},
            
        {"TABLE_ERRM_LOAD_PERMISSIONS_FAILED_TABLE",
            "无法从数据库读取表 '{0}' 的权限。"},
        {"TABLE_ERRM_LOAD_PERMISSIONS_FAILED_GBLTEMP",
            "无法从数据库读取全局临时表 '{0}' 的权限。"},
        {"TABLE_ERRM_LOAD_PERMISSIONS_FAILED_PROXY",
            "无法从数据库读取代理表 '{0}' 的权限。"},
            
        {"TABLE_ERRM_SAVE_PERMISSIONS_FAILED_TABLE",
            "无法将表 '{0}' 的权限写入数据库。"},
        {"TABLE_ERRM_SAVE_PERMISSIONS_FAILED_GBLTEMP",
            "无法将全局临时表 '{0}' 的权限写入数据库。"},
        {"TABLE_ERRM_SAVE_PERMISSIONS_FAILED_PROXY",
            "无法将代理表 '{0}' 的权限写入数据库。"},
            
        {"TABLE_ERRM_CREATE_FAILED_TABLE",
            "无法在数据库中创建表 '{0}'。"},
        {"TABLE_ERRM_CREATE_FAILED_GBLTEMP",
            "无法在数据库中创建全局临时表 '{0}'。"},
        {"TABLE_ERRM_CREATE_FAILED_PROXY",
            "无法在数据库中创建代理表 '{0}'。"},
            
        {"TABLE_ERRM_MODIFY_FAILED_TABLE",
            "无法在数据库中修改表 '{0}'。"},
        {"TABLE_ERRM_MODIFY_FAILED_GBLTEMP",
            "无法在数据库中修改全局临时表 '{0}'。"},
        {"TABLE_ERRM_MODIFY_FAILED_PROXY",
            "无法在数据库中修改代理表 '{0}'。"},
            
        {"TABLE_ERRM_DELETE_FAILED_TABLE",
            "无法从数据库删除表 '{0}'。"},
        {"TABLE_ERRM_DELETE_FAILED_GBLTEMP",
            "无法从数据库删除全局临时表 '{0}'。"},
        {"TABLE_ERRM_DELETE_FAILED_PROXY",
            "无法从数据库删除代理表 '{0}'。"},
            
        {"TABLE_ERRM_WAS_DELETED_TABLE",
            "表 '{0}' 不再存在于数据库中。"},
        {"TABLE_ERRM_WAS_DELETED_GBLTEMP",
            "全局临时表 '{0}' 不再存在于数据库中。"},
        {"TABLE_ERRM_WAS_DELETED_PROXY",
            "代理表 '{0}' 不再存在于数据库中。"},
            
        {"TABLE_ERRM_SET_COMMENT_FAILED_TABLE",
            "无法将表 '{0}' 的注释写入数据库。"},
        
        {"TABLE_ERRM_SET_COMMENT_FAILED_GBLTEMP",
            "无法将全局临时表 '{0}' 的注释写入数据库。"},
            
        {"TABLE_ERRM_SET_COMMENT_FAILED_PROXY",
            "无法将代理表 '{0}' 的注释写入数据库。"},
            
        {"TABLE_ERRM_SET_REPLICATING_FAILED_TABLE",
            "无法将表 '{0}' 的复制设置写入数据库。"},
            
        {"TABLE_ERRM_SET_ENCRYPTED_FAILED_TABLE",
            "无法将表 '{0}' 的加密设置写入数据库。"},
            
        {"TABLE_ERRM_SET_PERCENT_FREE_FAILED_TABLE",
            "无法将表 '{0}' 的可用百分比设置写入数据库。"},
            
        {"TABLE_ERRM_SET_PERCENT_FREE_FAILED_GBLTEMP",
            "无法将全局临时表 '{0}' 的可用百分比设置写入数据库。"},
            
        {"TABLE_ERRM_RENAME_FAILED_TABLE",
            "尝试重命名表 '{0}' 时出现错误。"},
            
        {"TABLE_ERRM_RENAME_FAILED_GBLTEMP",
            "尝试重命名全局临时表 '{0}' 时出现错误。"},
            
        {"TABLE_ERRM_VALIDATE_FAILED_TABLE",
            "尝试验证表 '{0}' 时出现错误。"},
            
        {"TABLE_ERRM_SEARCH_FAILED",
            "无法从数据库读取表和相关对象集。"},
            
        // Simplified Chinese Column-specific strings
        
        {"COLUMN_TYPE_COLUMN",      "列"},
        
        {"COLUMN_ERRM_LOAD_FAILED",
            "无法从数据库读取列 '{0}'。"},
            
        {"COLUMN_ERRM_CREATE_FAILED",
            "无法在数据库中创建列 '{0}'。"},
            
        {"COLUMN_ERRM_MODIFY_FAILED",
            "无法在数据库中修改列 '{0}'。"},
            
        {"COLUMN_ERRM_DELETE_FAILED",
            "无法从数据库删除列 '{0}'。"},
            
        {"COLUMN_ERRM_WAS_DELETED",
            "列 '{0}' 不再存在于数据库中。"},
            
        {"COLUMN_ERRM_SET_COMMENT_FAILED",
            "无法将列 '{0}' 的注释写入数据库。"},
            
        {"COLUMN_ERRM_RENAME_FAILED",
            "尝试重命名列 '{0}' 时出现错误。"},
            
        // Simplified Chinese Check Constraint-specific strings
        
        {"CHECK_TYPE_TABLECHECK",       "表检查约束"},
        {"CHECK_TYPE_COLUMNCHECK",      "列检查约束"},
        
        {"CHECK_ERRM_LOAD_FAILED_TABLECHECK",
            "无法从数据库读取表检查约束 '{0}'。"},
            
        {"CHECK_ERRM_LOAD_FAILED_COLUMNCHECK",
            "无法从数据库读取列检查约束 '{0}'。"},
            
        {"CHECK_ERRM_CREATE_FAILED_TABLECHECK",
            "无法在数据库中创建表检查约束 '{0}'。"},
            
        {"CHECK_ERRM_CREATE_FAILED_COLUMNCHECK",
            "无法在数据库中创建列检查约束 '{0}'。"},
            
        {"CHECK_ERRM_MODIFY_FAILED_TABLECHECK",
            "无法在数据库中修改表检查约束 '{0}'。"},
            
        {"CHECK_ERRM_MODIFY_FAILED_COLUMNCHECK",
            "无法在数据库中修改列检查约束 '{0}'。"},
            
        {"CHECK_ERRM_DELETE_FAILED_TABLECHECK",
            "无法从数据库删除表检查约束 '{0}'。"},
            
        {"CHECK_ERRM_DELETE_FAILED_COLUMNCHECK",
            "无法从数据库删除列检查约束 '{0}'。"},
            
        {"CHECK_ERRM_WAS_DELETED_TABLECHECK",
            "表检查约束 '{0}' 不再存在于数据库中。"},
            
        {"CHECK_ERRM_WAS_DELETED_COLUMNCHECK",
            "列检查约束 '{0}' 不再存在于数据库中。"},
            
        {"CHECK_ERRM_RENAME_FAILED_TABLECHECK",
            "尝试重命名表检查约束 '{0}' 时出现错误。"},
            
        {"CHECK_ERRM_RENAME_FAILED_COLUMNCHECK",
            "尝试重命名列检查约束 '{0}' 时出现错误。"},
            
        {"CHECK_ERRM_DEFINITION_INVALID",
            "您必须以 ‘CHECK( ... )’ 的形式指定约束定义。"},
            
        {"CHECK_ERRM_DEFINITION_SYNTAX_INVALID",
            "约束定义的语法无效。"},
            
        // Simplified Chinese View-specific strings
        
        {"VIEW_TYPE_VIEW",                                                  "视图"},
        {"VIEW_TYPE_MATVIEW",                                               "实例化视图"},
        
        {"VIEW_STATUS_VALID",                                               "有效"},
        {"VIEW_STATUS_INVALID",                                             "无效"},
        
        {"VIEW_STATUS_ENABLED",                                             "已启用"},
        {"VIEW_STATUS_DISABLED",                                            "已禁用"},
        
        {"VIEW_REFRESH_TYPE_IMMEDIATE",                                     "立即"},
        {"VIEW_REFRESH_TYPE_MANUAL",                                        "手工"},
        
        {"VIEW_IMMEDIATE_COMPATIBILITY_NO_SERVER_INCOMPATIBLE",             "否（服务器不兼容）"},
        {"VIEW_IMMEDIATE_COMPATIBILITY_NO_DISABLED",                        "否（已禁用）"},
        {"VIEW_IMMEDIATE_COMPATIBILITY_NO_INITIALIZED",                     "否（已初始化）"},
        {"VIEW_IMMEDIATE_COMPATIBILITY_NO_UNIQUE_IDX_REQUIRED",             "否（要求唯一索引）"},
        {"VIEW_IMMEDIATE_COMPATIBILITY_NO_SQL_INCOMPATIBLE",                "否（SQL 不兼容）"},
        
        {"VIEW_ERRM_LOAD_FAILED_VIEW",
            "无法从数据库读取视图 '{0}'。"},
            
        {"VIEW_ERRM_LOAD_FAILED_MATVIEW",
            "无法从数据库读取实例化视图 '{0}'。"},
            
        {"VIEW_ERRM_LOAD_COLUMN_SET_FAILED_VIEW",
            "无法从数据库读取视图 '{0}' 的列集。"},
            
        {"VIEW_ERRM_LOAD_COLUMN_SET_FAILED_MATVIEW",
            "无法从数据库读取实例化视图 '{0}' 的列集。"},
            
        {"VIEW_ERRM_LOAD_SOURCE_FAILED_VIEW",
            "无法从数据库读取视图 '{0}' 的源。"},
            
        {"VIEW_ERRM_LOAD_SOURCE_FAILED_MATVIEW",
            "无法从数据库读取实例化视图 '{0}' 的源。"},
            
        {"VIEW_ERRM_LOAD_EXACT_ROW_COUNT_FAILED_VIEW",
            "无法确定视图 '{0}' 中的行数。"},
            
        {"VIEW_ERRM_LOAD_EXACT_ROW_COUNT_FAILED_MATVIEW",
            "无法确定实例化视图 '{0}' 中的行数。"},
            
        {"VIEW_ERRM_LOAD_PERMISSIONS_FAILED_VIEW",
            "无法从数据库读取视图 '{0}' 的权限。"},
            
        {"VIEW_ERRM_LOAD_PERMISSIONS_FAILED_MATVIEW",
            "无法从数据库读取实例化视图 '{0}' 的权限。"},
            
        {"VIEW_ERRM_SAVE_PERMISSIONS_FAILED_VIEW",
            "无法将视图 '{0}' 的权限写入数据库。"},
            
        {"VIEW_ERRM_SAVE_PERMISSIONS_FAILED_MATVIEW",
            "无法将实例化视图 '{0}' 的权限写入数据库。"},
            
        {"VIEW_ERRM_LOAD_IMMEDIATE_ERRORS_FAILED",
            "无法从数据库读取实例化视图 '{0}' 的错误消息。"},
            
        {"VIEW_ERRM_LOAD_MV_OPTIONS_FAILED",
            "无法从数据库读取实例化视图 '{0}' 的选项。"},
            
        {"VIEW_ERRM_CREATE_FAILED_VIEW",
            "无法在数据库中创建视图 '{0}'。"},
            
        {"VIEW_ERRM_CREATE_FAILED_MATVIEW",
            "无法在数据库中创建实例化视图 '{0}'。"},
            
        {"VIEW_ERRM_MODIFY_FAILED_VIEW",
            "无法在数据库中修改视图 '{0}'。"},
            
        {"VIEW_ERRM_MODIFY_FAILED_MATVIEW",
            "无法在数据库中修改实例化视图 '{0}'。"},
            
        {"VIEW_ERRM_DELETE_FAILED_VIEW",
            "无法从数据库删除视图 '{0}'。"},
            
        {"VIEW_ERRM_DELETE_FAILED_MATVIEW",
            "无法从数据库删除实例化视图 '{0}'。"},
            
        {"VIEW_ERRM_WAS_DELETED_VIEW",
            "视图 '{0}' 不再存在于数据库中。"},
            
        {"VIEW_ERRM_WAS_DELETED_MATVIEW",
            "实例化视图 '{0}' 不再存在于数据库中。"},
            
        {"VIEW_ERRM_SET_COMMENT_FAILED_VIEW",
            "无法将视图 '{0}' 的注释写入数据库。"},
            
        {"VIEW_ERRM_SET_COMMENT_FAILED_MATVIEW",
            "无法将实例化视图 '{0}' 的注释写入数据库。"},
            
        {"VIEW_ERRM_SET_ENABLED_FAILED_VIEW",
            "无法将视图 '{0}' 的已启用设置写入数据库。"},
            
        {"VIEW_ERRM_SET_ENABLED_FAILED_MATVIEW",
            "无法将实例化视图 '{0}' 的已启用设置写入数据库。"},
            
        {"VIEW_ERRM_SET_USED_IN_OPTIMIZATION_FAILED_MATVIEW",
            "无法将实例化视图 '{0}' 的“在优化中使用”设置写入数据库。"},
            
        {"VIEW_ERRM_SET_REFRESH_TYPE_FAILED_MATVIEW",
            "无法将实例化视图 '{0}' 的刷新类型设置写入数据库。"},
            
        {"VIEW_ERRM_SET_ENCRYPTED_FAILED_MATVIEW",
            "无法将实例化视图 '{0}' 的加密设置写入数据库。"},
            
        {"VIEW_ERRM_SET_PERCENT_FREE_FAILED_MATVIEW",
            "无法将实例化视图 '{0}' 的可用百分比设置写入数据库。"},
            
        {"VIEW_ERRM_REFRESH_FAILED_MATVIEW",
            "无法刷新实例化视图 '{0}'。"},
            
        {"VIEW_ERRM_REFRESHES_FAILED_MATVIEW",
            "无法刷新实例化视图。"},
            
        {"VIEW_ERRM_TRUNCATE_FAILED_MATVIEW",
            "无法截断实例化视图 '{0}'。"},
            
        {"VIEW_ERRM_VALIDATE_FAILED_MATVIEW",
            "尝试验证实例化视图 '{0}' 时出现错误。"},
            
        {"VIEW_ERRM_INVALID_SYNTAX",
            "语句的语法无效。"},
            
        {"VIEW_ERRM_SEARCH_FAILED",
            "无法从数据库读取视图和相关对象集。"},
            
        {"VIEW_SRCGEN_VIEW_COLUMN_NAME",                                    "视图列名称"},
        {"VIEW_SRCGEN_TYPE_HERE",                                           "在此处键入选择语句"},
        
        // Simplified Chinese View Column-specific strings
        
        {"VIEWCOL_TYPE_VIEWCOL",        "列"},
        
        {"VIEWCOL_ERRM_LOAD_FAILED",
            "无法从数据库读取列 '{0}'。"},
            
        {"VIEWCOL_ERRM_WAS_DELETED",
            "列 '{0}' 不再存在于数据库中。"},
            
        {"VIEWCOL_ERRM_SET_COMMENT_FAILED",
            "无法将列 '{0}' 的注释写入数据库。"},
            
        // Simplified Chinese View Dependency-specific strings
        
        {"VIEWDEP_TYPE_VIEWDEP", "视图依赖性"},
        
        {"VIEWDEP_DEPENDENCY_TYPE_DIRECT", "直接"},
        {"VIEWDEP_DEPENDENCY_TYPE_INDIRECT", "间接"},
        
        {"REFRESH_MODE_READ_UNCOMMITTED",           "读取未提交的（级别 0）"},
        {"REFRESH_MODE_READ_COMMITTED",             "读取已提交的（级别 1）"},
        {"REFRESH_MODE_REPEATABLE_READ",            "可重复读取（级别 2）"},
        {"REFRESH_MODE_SERIALIZABLE",               "可序列化（级别 3）"},
        {"REFRESH_MODE_SNAPSHOT",                   "快照"},
        {"REFRESH_MODE_SHARE_MODE",                 "共享模式"},
        {"REFRESH_MODE_EXCLUSIVE_MODE",             "独占模式"},
        
        // Simplified Chinese Index-specific strings
        
        {"INDEX_TYPE_PKEY",                         "主键索引"},
        {"INDEX_TYPE_PKEY_CONSTRAINT",              "主键约束"},
        {"INDEX_TYPE_FKEY",                         "外键索引"},
        {"INDEX_TYPE_FKEY_CONSTRAINT",              "外键约束"},
        {"INDEX_TYPE_UNIQUE",                       "唯一约束索引"},
        {"INDEX_TYPE_UNIQUE_CONSTRAINT",            "唯一约束"},
        {"INDEX_TYPE_INDEX",                        "索引"},
        {"INDEX_MATCH_SIMPLE",                      "简单"},
        {"INDEX_MATCH_FULL",                        "完整"},
        {"INDEX_FKEY_ACTION_RESTRICT",              "不容许"},
        {"INDEX_FKEY_ACTION_CASCASE",               "级联值"},
        {"INDEX_FKEY_ACTION_SET_NULL",              "将值设置为空"},
        {"INDEX_FKEY_ACTION_SET_DEFAULT",           "将值设置为缺省值"},
        
        {"INDEX_FORMAT_COMPRESSED_BTREE",           "压缩的 B-tree"},
        {"INDEX_FORMAT_HASH_BTREE",                 "散列 B-tree"},
        
        {"INDEX_ERRM_LOAD_FAILED_PKEY",
            "无法从数据库读取主键 '{0}'。"},
            
        {"INDEX_ERRM_LOAD_FAILED_FKEY",
            "无法从数据库读取外键 '{0}'。"},
            
        {"INDEX_ERRM_LOAD_FAILED_UNIQUE",
            "无法从数据库读取唯一约束 '{0}'。"},
            
        {"INDEX_ERRM_LOAD_FAILED_INDEX",
            "无法从数据库读取索引 '{0}'。"},
            
        {"INDEX_ERRM_LOAD_COLUMN_SET_FAILED_PKEY",
            "无法从数据库读取主键 '{0}' 的列集。"},
            
        {"INDEX_ERRM_LOAD_COLUMN_SET_FAILED_FKEY",
            "无法从数据库读取外键 '{0}' 的列集。"},
            
        {"INDEX_ERRM_LOAD_COLUMN_SET_FAILED_UNIQUE",
            "无法从数据库读取唯一约束 '{0}' 的列集。"},
            
        {"INDEX_ERRM_LOAD_COLUMN_SET_FAILED_INDEX",
            "无法从数据库读取索引 '{0}' 的列集。"},
            
        {"INDEX_ERRM_CREATE_FAILED_PKEY",
            "无法在数据库中创建主键 '{0}'。"},
            
        {"INDEX_ERRM_CREATE_FAILED_FKEY",
            "无法在数据库中创建外键 '{0}'。"},
            
        {"INDEX_ERRM_CREATE_FAILED_UNIQUE",
            "无法在数据库中创建唯一约束 '{0}'。"},
            
        {"INDEX_ERRM_CREATE_FAILED_INDEX",
            "无法在数据库中创建索引 '{0}'。"},
            
        {"INDEX_ERRM_DELETE_FAILED_PKEY",
            "无法从数据库删除主键 '{0}'。"},
            
        {"INDEX_ERRM_DELETE_FAILED_FKEY",
            "无法从数据库删除外键 '{0}'。"},
            
        {"INDEX_ERRM_DELETE_FAILED_UNIQUE",
            "无法从数据库删除唯一约束 '{0}'。"},
            
        {"INDEX_ERRM_DELETE_FAILED_INDEX",
            "无法从数据库删除索引 '{0}'。"},
            
        {"INDEX_ERRM_WAS_DELETED_PKEY",
            "主键 '{0}' 不再存在于数据库中。"},
            
        {"INDEX_ERRM_WAS_DELETED_FKEY",
            "外键 '{0}' 不再存在于数据库中。"},
            
        {"INDEX_ERRM_WAS_DELETED_UNIQUE",
            "唯一约束 '{0}' 不再存在于数据库中。"},
            
        {"INDEX_ERRM_WAS_DELETED_INDEX",
            "索引 '{0}' 不再存在于数据库中。"},
            
        {"INDEX_ERRM_SET_COMMENT_FAILED_PKEY",
            "无法将主键 '{0}' 的注释写入数据库。"},
            
        {"INDEX_ERRM_SET_COMMENT_FAILED_FKEY",
            "无法将外键 '{0}' 的注释写入数据库。"},
            
        {"INDEX_ERRM_SET_COMMENT_FAILED_UNIQUE",
            "无法将唯一约束 '{0}' 的注释写入数据库。"},
            
        {"INDEX_ERRM_SET_COMMENT_FAILED_INDEX",
            "无法将索引 '{0}' 的注释写入数据库。"},
            
        {"INDEX_ERRM_SET_CLUSTERED_FAILED_PKEY",
            "尝试更改主键索引 '{0}' 的聚簇设置时出现错误。"},
            
        {"INDEX_ERRM_SET_CLUSTERED_FAILED_FKEY",
            "尝试更改外键索引 '{0}' 的聚簇设置时出现错误。"},
            
        {"INDEX_ERRM_SET_CLUSTERED_FAILED_UNIQUE",
            "尝试更改唯一约束索引 '{0}' 的聚簇设置时出现错误。"},
            
        {"INDEX_ERRM_SET_CLUSTERED_FAILED_INDEX",
            "尝试更改索引 '{0}' 的聚簇设置时出现错误。"},
            
        {"INDEX_ERRM_RENAME_FAILED_PKEY",
            "尝试重命名主键索引 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_RENAME_FAILED_PKEY_CONSTRAINT",
            "尝试重命名主键约束 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_RENAME_FAILED_FKEY",
            "尝试重命名外键索引 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_RENAME_FAILED_FKEY_CONSTRAINT",
            "尝试重命名外键约束 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_RENAME_FAILED_UNIQUE",
            "尝试重命名唯一约束索引 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_RENAME_FAILED_UNIQUE_CONSTRAINT",
            "尝试重命名唯一约束 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_RENAME_FAILED_INDEX",
            "尝试重命名索引 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_VALIDATE_FAILED_PKEY",
            "尝试验证主键索引 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_VALIDATE_FAILED_FKEY",
            "尝试验证外键索引 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_VALIDATE_FAILED_UNIQUE",
            "尝试验证唯一约束索引 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_VALIDATE_FAILED_INDEX",
            "尝试验证索引 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_REBUILD_FAILED_PKEY",
            "尝试重建主键索引 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_REBUILD_FAILED_FKEY",
            "尝试重建外键索引 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_REBUILD_FAILED_UNIQUE",
            "尝试重建唯一约束索引 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_REBUILD_FAILED_INDEX",
            "尝试重建索引 '{0}' 时出现错误。"},
            
        {"INDEX_ERRM_SEARCH_FAILED",
            "无法从数据库读取索引和相关对象集。"},
            
        // Simplified Chinese Index Column-specific strings
        
        {"INDEXCOL_TYPE_INDEXCOL",         "列"},
        
        {"INDEXCOL_ORDER_ASCENDING",       "升序"},
        {"INDEXCOL_ORDER_DESCENDING",      "降序"},
        
        // Simplified Chinese Text Index-specific strings
        
        {"TXTINDEX_TYPE_TXTINDEX",                  "文本索引"},
        
        {"TXTINDEX_REFRESH_TYPE_MANUAL",            "手工"},
        {"TXTINDEX_REFRESH_TYPE_AUTO",              "自动"},
        {"TXTINDEX_REFRESH_TYPE_IMMEDIATE",         "立即"},
        
        {"TXTINDEX_REFRESH_INTERVAL_UNITS_HOURS",   "小时"},
        {"TXTINDEX_REFRESH_INTERVAL_UNITS_MINUTES", "分钟"},
        {"TXTINDEX_REFRESH_INTERVAL_VALUE_HOURS",   "{0} 小时"},
        {"TXTINDEX_REFRESH_INTERVAL_VALUE_MINUTES", "{0} 分钟"},
        
        {"TXTINDEX_ERRM_LOAD_FAILED",
            "无法从数据库读取文本索引 '{0}'。"},
            
        {"TXTINDEX_ERRM_LOAD_COLUMN_SET_FAILED",
            "无法从数据库读取文本索引 '{0}' 的列集。"},
            
        {"TXTINDEX_ERRM_CREATE_FAILED",
            "无法在数据库中创建文本索引 '{0}'。"},
            
        {"TXTINDEX_ERRM_MODIFY_FAILED",
            "无法在数据库中修改文本索引 '{0}'。"},
            
        {"TXTINDEX_ERRM_DELETE_FAILED",
            "无法从数据库删除文本索引 '{0}'。"},
            
        {"TXTINDEX_ERRM_WAS_DELETED",
            "文本索引 '{0}' 不再存在于数据库中。"},
            
        {"TXTINDEX_ERRM_SET_COMMENT_FAILED",
            "无法将文本索引 '{0}' 的注释写入数据库。"},
            
        {"TXTINDEX_ERRM_RENAME_FAILED",
            "尝试重命名文本索引 '{0}' 时出现错误。"},
            
        {"TXTINDEX_ERRM_REFRESH_FAILED",
            "无法刷新文本索引 '{0}'。"},
            
        {"TXTINDEX_ERRM_TRUNCATE_FAILED",
            "无法截断文本索引 '{0}'。"},
            
        {"TXTINDEX_ERRM_SEARCH_FAILED",
            "无法从数据库读取文本索引和相关对象集。"},
            
        // Simplified Chinese Text Index Column-specific strings
        
        {"TXTINDEXCOL_TYPE_TXTINDEXCOL",            "列"},
        
        // Simplified Chinese Text Configuration Object-specific strings
        
        {"TXTCONFIG_TYPE_TXTCONFIG",                "文本配置对象"},
        
        {"TXTCONFIG_TERM_BREAKER_GENERIC",          "通用"},
        {"TXTCONFIG_TERM_BREAKER_NGRAM",            "N 元语法"},
        
        {"TXTCONFIG_ERRM_LOAD_FAILED",
            "无法从数据库读取文本配置对象 '{0}'。"},
            
        {"TXTCONFIG_ERRM_LOAD_MV_OPTIONS_FAILED",
            "无法从数据库读取文本配置对象 '{0}' 的选项。"},
            
        {"TXTCONFIG_ERRM_CREATE_FAILED",
            "无法在数据库中创建文本配置对象 '{0}'。"},
            
        {"TXTCONFIG_ERRM_MODIFY_FAILED",
            "无法在数据库中修改文本配置对象 '{0}'。"},
            
        {"TXTCONFIG_ERRM_DELETE_FAILED",
            "无法从数据库删除文本配置对象 '{0}'。"},
            
        {"TXTCONFIG_ERRM_WAS_DELETED",
            "文本配置对象 '{0}' 不再存在于数据库中。"},
            
        {"TXTCONFIG_ERRM_SET_COMMENT_FAILED",
            "无法将文本配置对象 '{0}' 的注释写入数据库。"},
            
        // Simplified Chinese Trigger-specific strings
        
        {"TRIGGER_TYPE_TRIGGER",                                                "触发器"},
        
        {"TRIGGER_EVENT_INSERT",                                                "插入"},
        {"TRIGGER_EVENT_DELETE",                                                "删除"},
        {"TRIGGER_EVENT_UPDATE",                                                "更新"},
        {"TRIGGER_EVENT_UPDATE_COLUMNS",                                        "更新列"},
        
        {"TRIGGER_TIMING_BEFORE",                                               "早于"},
        {"TRIGGER_TIMING_INSTEAD_OF",                                           "代替"},
        {"TRIGGER_TIMING_AFTER",                                                "晚于"},
        {"TRIGGER_TIMING_RESOLVE",                                              "解析"},
        
        {"TRIGGER_LEVEL_ROW",                                                   "行"},
        {"TRIGGER_LEVEL_STATEMENT",                                             "语句"},
        
        {"TRIGGER_CONFLICT_TEMPLATE_USER_DEFINED",                              "用户定义"},
        {"TRIGGER_CONFLICT_TEMPLATE_MINIMUM_VALUE",                             "最小值"},
        {"TRIGGER_CONFLICT_TEMPLATE_MAXIMUM_VALUE",                             "最大值"},
        {"TRIGGER_CONFLICT_TEMPLATE_AVERAGE_VALUE",                             "平均值（仅限数字列）"},
        {"TRIGGER_CONFLICT_TEMPLATE_ADDITIVE",                                  "累计（仅限数字列）"},
        {"TRIGGER_CONFLICT_TEMPLATE_OVERWRITE",                                 "替换"},
        {"TRIGGER_CONFLICT_TEMPLATE_DISCARD",                                   "放弃"},
        {"TRIGGER_CONFLICT_TEMPLATE_EARLIEST_TIMESTAMP",                        "最早的时间戳"},
        {"TRIGGER_CONFLICT_TEMPLATE_LATEST_TIMESTAMP",                          "最新的时间戳"},
        
        {"TRIGGER_ERRM_LOAD_FAILED",
            "无法从数据库读取触发器 '{0}'。"},
            
        {"TRIGGER_ERRM_LOAD_DEFINITION_FAILED",
            "无法从数据库读取触发器 '{0}' 的定义。"},
            
        {"TRIGGER_ERRM_LOAD_SOURCE_FAILED",
            "无法从数据库读取触发器 '{0}' 的源。"},
            
        {"TRIGGER_ERRM_CREATE_FAILED",
            "无法在数据库中创建触发器 '{0}'。"},
            
        {"TRIGGER_ERRM_MODIFY_FAILED",
            "无法在数据库中修改触发器 '{0}'。"},
            
        {"TRIGGER_ERRM_DELETE_FAILED",
            "无法从数据库删除触发器 '{0}'。"},
            
        {"TRIGGER_ERRM_WAS_DELETED",
            "触发器 '{0}' 不再存在于数据库中。"},
            
        {"TRIGGER_ERRM_SET_COMMENT_FAILED",
            "无法将触发器 '{0}' 的注释写入数据库。"},
            
        {"TRIGGER_ERRM_SEARCH_FAILED",
            "无法从数据库读取触发器和相关对象集。"},
            
        {"TRIGGER_SRCGEN_OLD_NAME",                                             "旧名称"},
        {"TRIGGER_SRCGEN_NEW_NAME",                                             "新名称"},
        {"TRIGGER_SRCGEN_REMOTE_NAME",                                          "远程名称"},
        {"TRIGGER_SRCGEN_COLUMN_NAME",                                          "列名"},
        {"TRIGGER_SRCGEN_SEARCH_CONDITION",                                     "搜索条件"},
        
        {"TRIGGER_SRCGEN_TYPE_HERE",                                            "在此处键入触发器语句"},
        
        {"TRIGGER_SRCGEN_CONFLICT_TEMPLATE_COMMENT_AVERAGE",                    "处理新值和旧值两者中有一个为空或者都为空的问题"},
        {"TRIGGER_SRCGEN_CONFLICT_TEMPLATE_COMMENT_ADDITIVE",                   "处理新值、旧值和远程值三者中有一个为空、两个为空或全部为空的问题"},
        {"TRIGGER_SRCGEN_CONFLICT_TEMPLATE_COMMENT_OVERWRITE",                  "由于新值已经包含需要的值，因此在此处无需执行任何操作"},
        {"TRIGGER_SRCGEN_CONFLICT_TEMPLATE_COMMENT_TIMESTAMP",                  "需要类型时间戳列，并假定它禁止使用空值"},
        
        // Simplified Chinese System Trigger-specific strings
        
        {"SYSTRIG_TYPE_SYSTRIG",                                                "系统触发器"},
        
        {"SYSTRIG_ERRM_LOAD_FAILED",
            "无法从数据库读取系统触发器 '{0}'。"},
            
        {"SYSTRIG_ERRM_LOAD_DEFINITION_FAILED",
            "无法从数据库读取系统触发器 '{0}' 的定义。"},
            
        {"SYSTRIG_ERRM_WAS_DELETED",
            "系统触发器 '{0}' 不再存在于数据库中。"},
            
        {"SYSTRIG_ERRM_SEARCH_FAILED",
            "无法从数据库读取系统触发器和相关对象集。"},
            
        // Simplified Chinese Stored Procedure-specific strings
        
        {"PROC_TYPE_PROC",                                                      "过程"},
        {"PROC_TYPE_FUNC",                                                      "函数"},
        {"PROC_TYPE_REMPROC",                                                   "远程过程"},
        
        {"PROC_ERRM_LOAD_FAILED_PROC",
            "无法从数据库读取过程 '{0}'。"},
            
        {"PROC_ERRM_LOAD_FAILED_FUNC",
            "无法从数据库读取函数 '{0}'。"},
            
        {"PROC_ERRM_LOAD_FAILED_REMPROC",
            "无法从数据库读取远程过程 '{0}'。"},
            
        {"PROC_ERRM_LOAD_PARAMETER_SET_FAILED_PROC",
            "无法从数据库读取过程 '{0}' 的参数集。"},
            
        {"PROC_ERRM_LOAD_PARAMETER_SET_FAILED_FUNC",
            "无法从数据库读取函数 '{0}' 的参数集。"},
            
        {"PROC_ERRM_LOAD_PARAMETER_SET_FAILED_REMPROC",
            "无法从数据库读取远程过程 '{0}' 的参数集。"},
            
        {"PROC_ERRM_LOAD_DEFINITION_FAILED_PROC",
            "无法从数据库读取过程 '{0}' 的定义。"},
            
        {"PROC_ERRM_LOAD_DEFINITION_FAILED_FUNC",
            "无法从数据库读取函数 '{0}' 的定义。"},
            
        {"PROC_ERRM_LOAD_DEFINITION_FAILED_REMPROC",
            "无法从数据库读取远程过程 '{0}' 的定义。"},
            
        {"PROC_ERRM_LOAD_SOURCE_FAILED_PROC",
            "无法从数据库读取过程 '{0}' 的源。"},
            
        {"PROC_ERRM_LOAD_SOURCE_FAILED_FUNC",
            "无法从数据库读取函数 '{0}' 的源。"},
            
        {"PROC_ERRM_LOAD_SOURCE_FAILED_REMPROC",
            "无法从数据库读取远程过程 '{0}' 的源。"},
            
        {"PROC_ERRM_LOAD_PERMISSIONS_FAILED_PROC",
            "无法从数据库读取过程 '{0}' 的权限。"},
            
        {"PROC_ERRM_LOAD_PERMISSIONS_FAILED_FUNC",
            "无法从数据库读取函数 '{0}' 的权限。"},
            
        {"PROC_ERRM_LOAD_PERMISSIONS_FAILED_REMPROC",
            "无法从数据库读取远程过程 '{0}' 的权限。"},
            
        {"PROC_ERRM_SAVE_PERMISSIONS_FAILED_PROC",
            "无法将过程 '{0}' 的权限写入数据库。"},
            
        {"PROC_ERRM_SAVE_PERMISSIONS_FAILED_FUNC",
            "无法将函数 '{0}' 的权限写入数据库。"},
            
        {"PROC_ERRM_SAVE_PERMISSIONS_FAILED_REMPROC",
            "无法将远程过程 '{0}' 的权限写入数据库。"},
            
        {"PROC_ERRM_CREATE_FAILED_PROC",
            "无法在数据库中创建过程 '{0}'。"},
            
        {"PROC_ERRM_CREATE_FAILED_FUNC",
            "无法在数据库中创建函数 '{0}'。"},
            
        {"PROC_ERRM_CREATE_FAILED_REMPROC",
            "无法在数据库中创建远程过程 '{0}'。"},
            
        {"PROC_ERRM_MODIFY_FAILED_PROC",
            "无法在数据库中修改过程 '{0}'。"},
            
        {"PROC_ERRM_MODIFY_FAILED_FUNC",
            "无法在数据库中修改函数 '{0}'。"},
            
        {"PROC_ERRM_MODIFY_FAILED_REMPROC",
            "无法在数据库中修改远程过程 '{0}'。"},
            
        {"PROC_ERRM_DELETE_FAILED_PROC",
            "无法从数据库删除过程 '{0}'。"},
            
        {"PROC_ERRM_DELETE_FAILED_FUNC",
            "无法从数据库删除函数 '{0}'。"},
            
        {"PROC_ERRM_DELETE_FAILED_REMPROC",
            "无法从数据库删除远程过程 '{0}'。"},
            
        {"PROC_ERRM_WAS_DELETED_PROC",
            "过程 '{0}' 不再存在于数据库中。"},
            
        {"PROC_ERRM_WAS_DELETED_FUNC",
            "函数 '{0}' 不再存在于数据库中。"},
            
        {"PROC_ERRM_WAS_DELETED_REMPROC",
            "远程过程 '{0}' 不再存在于数据库中。"},
            
        {"PROC_ERRM_SET_COMMENT_FAILED_PROC",
            "无法将过程 '{0}' 的注释写入数据库。"},
            
        {"PROC_ERRM_SET_COMMENT_FAILED_FUNC",
            "无法将函数 '{0}' 的注释写入数据库。"},
            
        {"PROC_ERRM_SET_COMMENT_FAILED_REMPROC",
            "无法将远程过程 '{0}' 的注释写入数据库。"},
            
        {"PROC_ERRM_SEARCH_FAILED",
            "无法从数据库读取过程、函数以及相关对象集。"},
            
        {"PROC_SRCGEN_PARAMETER_NAME",                                          "参数名称"},
        {"PROC_SRCGEN_PARAMETER_TYPE",                                          "参数类型"},
        {"PROC_SRCGEN_DEFAULT_VALUE",                                           "缺省值"},
        {"PROC_SRCGEN_COLUMN_NAME",                                             "列名"},
        {"PROC_SRCGEN_COLUMN_TYPE",                                             "列类型"},
        {"PROC_SRCGEN_RETURN_NAME",                                             "返回名称"},
        
        {"PROC_SRCGEN_EXTERNAL_C_CPP",                                          "function-name@library-name.dll;UNIX:function-name@library-name.so" },
        {"PROC_SRCGEN_EXTERNAL_C_ESQL",                                         "function-name@library-name.dll;UNIX:function-name@library-name.so" },
        {"PROC_SRCGEN_EXTERNAL_C_ODBC",                                         "function-name@library-name.dll;UNIX:function-name@library-name.so" },
        {"PROC_SRCGEN_EXTERNAL_CLR",                                            "library-name.dll::[namespace.]class-name.method-name( argument-type, argument-type, ... )" },
        {"PROC_SRCGEN_EXTERNAL_JAVA",                                           "[package-name.]class-name.method-name( method-signature )return-signature" },
        {"PROC_SRCGEN_EXTERNAL_PERL",                                           "<file=file-name> [$sa_perl_return = ]subroutine-name( $sa_perl_arg0, $sa_perl_arg1, ... )" },
        {"PROC_SRCGEN_EXTERNAL_PHP",                                            "<file=file-name> subroutine-name( $argv[1], $argv[2], ... )" },
        
        {"PROC_SRCGEN_TYPE_HERE_PROC",                                          "在此处键入过程语句"},
        {"PROC_SRCGEN_TYPE_HERE_FUNC",                                          "在此处键入函数语句"},
        
        // Simplified Chinese Procedure Parameter-specific strings
        
        {"PROCPARM_TYPE_PROCPARM",      "参数"},
        
        {"PROCPARM_PARM_TYPE_VARIABLE", "变量"},
        {"PROCPARM_PARM_TYPE_RESULT",   "结果"},
        {"PROCPARM_PARM_TYPE_SQLSTATE", "SQLSTATE"},
        {"PROCPARM_PARM_TYPE_SQLCODE",  "SQLCODE"},
        {"PROCPARM_PARM_TYPE_RETURN",   "返回"},
        
        {"PROCPARM_PARM_MODE_IN",       "入"},
        {"PROCPARM_PARM_MODE_OUT",      "出"},
        {"PROCPARM_PARM_MODE_IN_OUT",   "入/出"},
        
        // Simplified Chinese Event-specific strings
        
        {"EVENT_TYPE_EVENT",                                                    "事件"},
        
        {"EVENT_LOCATION_ALL",                                                  "全部"},
        {"EVENT_LOCATION_CONSOLIDATED",                                         "统一"},
        {"EVENT_LOCATION_REMOTE",                                               "远程"},
        
        {"EVENT_SYSEVENT_BACKUP_END",                                           "已完成备份"},
        {"EVENT_SYSEVENT_CONNECT",                                              "已连接用户"},
        {"EVENT_SYSEVENT_CONNECT_FAILED",                                       "连接失败"},
        {"EVENT_SYSEVENT_DBDISK_SPACE",                                         "已检查数据库磁盘空间"},
        {"EVENT_SYSEVENT_DATABASE_START",                                       "数据库已启动"},
        {"EVENT_SYSEVENT_DISCONNECT",                                           "用户已断开连接"},
        {"EVENT_SYSEVENT_GLOBAL_AUTOINCREMENT",                                 "全局自动增量接近范围末尾"},
        {"EVENT_SYSEVENT_GROW_DB",                                              "已扩展数据库文件"},
        {"EVENT_SYSEVENT_GROW_LOG",                                             "已扩展事务日志"},
        {"EVENT_SYSEVENT_GROW_TEMP",                                            "已扩展临时文件"},
        {"EVENT_SYSEVENT_LOG_DISK_SPACE",                                       "已检查事务日志磁盘空间"},
        {"EVENT_SYSEVENT_RAISERROR",                                            "已发出 RAISERROR"},
        {"EVENT_SYSEVENT_SERVER_IDLE",                                          "服务器空闲"},
        {"EVENT_SYSEVENT_TEMP_DISK_SPACE",                                      "已检查临时文件磁盘空间"},
        {"EVENT_SYSEVENT_MIRROR_SERVER_DISCONNECT",                             "与镜像或仲裁服务器之间的连接已丢失"},
        {"EVENT_SYSEVENT_MIRROR_FAILOVER",                                      "镜像数据库启动"},
        {"EVENT_SYSEVENT_DEADLOCK",                                             "发生死锁"},
            
        {"EVENT_ERRM_LOAD_FAILED",
            "无法从数据库读取事件 '{0}'。"},
            
        {"EVENT_ERRM_LOAD_SCHEDULE_SET_FAILED",
            "无法从数据库读取事件 '{0}' 的调度集。"},
            
        {"EVENT_ERRM_LOAD_HANDLER_ACTION_FAILED",
            "无法从数据库读取事件 '{0}' 的事件处理程序操作。"},
            
        {"EVENT_ERRM_LOAD_HANDLER_SOURCE_FAILED",
            "无法从数据库读取事件 '{0}' 的事件处理程序源。"},
            
        {"EVENT_ERRM_CREATE_FAILED",
            "无法在数据库中创建事件 '{0}'。"},
            
        {"EVENT_ERRM_MODIFY_FAILED",
            "无法在数据库中修改事件 '{0}'。"},
            
        {"EVENT_ERRM_DELETE_FAILED",
            "无法从数据库删除事件 '{0}'。"},
            
        {"EVENT_ERRM_WAS_DELETED",
            "事件 '{0}' 不再存在于数据库中。"},
            
        {"EVENT_ERRM_SET_COMMENT_FAILED",
            "无法将事件 '{0}' 的注释写入数据库。"},
            
        {"EVENT_ERRM_TRIGGER_FAILED",
            "尝试触发事件 '{0}' 时出现错误。"},
            
        {"EVENT_ERRM_SEARCH_FAILED",
            "无法从数据库读取事件和相关对象集。"},
            
        {"EVENT_SRCGEN_TYPE_HERE",                                              "在此处键入事件语句"},
        
        // Simplified Chinese Schedule-specific strings
        
        {"SCHEDULE_TYPE_SCHEDULE",                                              "调度"},
        
        {"SCHEDULE_INTERVAL_UNITS_HOURS",                                       "小时"},
        {"SCHEDULE_INTERVAL_UNITS_MINUTES",                                     "分钟"},
        {"SCHEDULE_INTERVAL_UNITS_SECONDS",                                     "秒"},
        
        {"SCHEDULE_RECURRENCE_INTERVAL_ONLY",                                   "每 {0} {1}"},
        {"SCHEDULE_RECURRENCE_DAYS_OF_WEEK_ONLY",                               "每周的 {0}"},
        {"SCHEDULE_RECURRENCE_DAYS_OF_MONTH_ONLY",                              "每月的第 {0} 天"},
        {"SCHEDULE_RECURRENCE_LAST_DAY_OF_MONTH_ONLY",                          "每月的最后一天"},
        {"SCHEDULE_RECURRENCE_INTERVAL_AND_DAYS_OF_WEEK",                       "每 {0} {1}（每周的 {2}）"},
        {"SCHEDULE_RECURRENCE_INTERVAL_AND_DAYS_OF_MONTH",                      "每 {0} {1}（每月第 {2} 天）"},
        {"SCHEDULE_RECURRENCE_INTERVAL_AND_LAST_DAY_OF_MONTH",                  "每 {0} {1}（每月最后一天）"},
        {"SCHEDULE_RECURRENCE_LAST_DAY",                                        "最后一天"},
        
        {"SCHEDULE_ERRM_LOAD_FAILED",
            "无法从数据库读取调度 '{0}'。"},
            
        {"SCHEDULE_ERRM_CREATE_FAILED",
            "无法在数据库中创建调度 '{0}'。"},
            
        {"SCHEDULE_ERRM_MODIFY_FAILED",
            "无法在数据库中修改调度 '{0}'。"},
            
        {"SCHEDULE_ERRM_DELETE_FAILED",
            "无法从数据库删除调度 '{0}'。"},
            
        {"SCHEDULE_ERRM_WAS_DELETED",
            "调度 '{0}' 不再存在于数据库中。"},
            
        // Simplified Chinese Domain-specific strings
        
        {"DOMAIN_TYPE_DOMAIN",                 "域"},
        
        {"DOMAIN_NULLS_YES",                   "是"},
        {"DOMAIN_NULLS_NO",                    "否"},
        {"DOMAIN_NULLS_DATABASE_DEFAULT",      "数据库缺省值"},
        
        {"DOMAIN_ERRM_LOAD_FAILED",
            "无法从数据库读取域 '{0}'。"},
            
        {"DOMAIN_ERRM_CREATE_FAILED",
            "无法在数据库中创建域 '{0}'。"},
            
        {"DOMAIN_ERRM_DELETE_FAILED",
            "无法从数据库删除域 '{0}'。"},
            
        {"DOMAIN_ERRM_WAS_DELETED",
            "域 '{0}' 不再存在于数据库中。"},
            
        // Simplified Chinese External Environment-specific strings
        
        {"EXTENV_TYPE_EXTENV",           "外部环境"},
        
        {"EXTENV_ENV_TYPE_JAVA",         "Java"},
        {"EXTENV_ENV_TYPE_C_ESQL32",     "C ESQL32"},
        {"EXTENV_ENV_TYPE_C_ESQL64",     "C ESQL64"},
        {"EXTENV_ENV_TYPE_C_ODBC32",     "C ODBC32"},
        {"EXTENV_ENV_TYPE_C_ODBC64",     "C ODBC64"},
        {"EXTENV_ENV_TYPE_CLR",          "CLR (.NET)"},
        {"EXTENV_ENV_TYPE_PERL",         "Perl"},
        {"EXTENV_ENV_TYPE_PHP",          "PHP"},
        
        {"EXTENV_SCOPE_CONNECTION",      "连接"},
        {"EXTENV_SCOPE_DATABASE",        "数据库"},
            
        {"EXTENV_ERRM_LOAD_FAILED",
            "无法从数据库读取外部环境 '{0}'。"},
            
        {"EXTENV_ERRM_MODIFY_FAILED",
            "无法在数据库中修改外部环境 '{0}'。"},
            
        {"EXTENV_ERRM_WAS_DELETED",
            "外部环境 '{0}' 不再存在于数据库中。"},
            
        {"EXTENV_ERRM_SET_COMMENT_FAILED",
            "无法将外部环境 '{0}' 的注释写入数据库。"},
            
        {"EXTENV_ERRM_TEST_CONFIGURATION_FAILED",
            "无法启动外部环境 '{0}'。"},
            
        // Simplified Chinese External Environment Object-specific strings
        
        {"EXTENVOBJ_TYPE_EXTENVOBJ",     "外部环境对象"},
        
        {"EXTENVOBJ_TYPE_PERL",          "Perl 脚本"},
        {"EXTENVOBJ_TYPE_PHP",           "PHP 脚本"},
        
        {"EXTENVOBJ_ERRM_LOAD_FAILED",
            "无法从数据库读取外部环境对象 '{0}'。"},
            
        {"EXTENVOBJ_ERRM_LOAD_CONTENTS_FAILED",
            "无法从数据库读取外部环境对象 '{0}' 的内容。"},
            
        {"EXTENVOBJ_ERRM_ADD_FAILED",
            "无法将外部环境对象 '{0}' 添加到数据库。"},
            
        {"EXTENVOBJ_ERRM_UPDATE_FAILED",
            "无法在数据库中更新外部环境对象 '{0}'。"},
            
        {"EXTENVOBJ_ERRM_REMOVE_FAILED",
            "无法从数据库删除外部环境对象 '{0}'。"},
            
        {"EXTENVOBJ_ERRM_WAS_REMOVED",
            "外部环境对象 '{0}' 不再存在于数据库中。"},
            
        {"EXTENVOBJ_ERRM_SET_COMMENT_FAILED",
            "无法将外部环境对象 '{0}' 的注释写入数据库。"},
            
        // Simplified Chinese Java Package-specific strings
        
        {"JAVAPACKAGE_TYPE_JAVAPACKAGE", "Java 包"},
        
        // Simplified Chinese Java Class-specific strings
        
        {"JAVACLASS_TYPE_JAVACLASS",     "Java 类"},
        
        {"JAVACLASS_ERRM_LOAD_FAILED",
            "无法从数据库读取 Java 类 '{0}'。"},
            
        {"JAVACLASS_ERRM_LOAD_DESCRIPTION_FAILED",
            "无法从数据库读取 Java 类 '{0}' 的说明。"},
            
        {"JAVACLASS_ERRM_ADD_FAILED",
            "无法将 Java 类 '{0}' 添加到数据库。"},
            
        {"JAVACLASS_ERRM_UPDATE_FAILED",
            "无法在数据库中更新 Java 类 '{0}'。"},
            
        {"JAVACLASS_ERRM_REMOVE_FAILED",
            "无法从数据库删除 Java 类 '{0}'。"},
            
        {"JAVACLASS_ERRM_WAS_REMOVED",
            "Java 类 '{0}' 不再存在于数据库中。"},
            
        {"JAVACLASS_ERRM_SET_COMMENT_FAILED",
            "无法将 Java 类 '{0}' 的注释写入数据库。"},
            
        {"JAVACLASS_ERRM_FILE_NOT_FOUND",
            "文件 '{0}' 不存在。必须指定一个现有文件。"},
            
        {"JAVACLASS_ERRM_CANT_READ_FILE",
            "无法读取文件 '{0}'。"},
            
        {"JAVACLASS_ERRM_INVALID_CLASS_FILE",
            "文件 '{0}' 不是有效的类文件。"},
            
        // Simplified Chinese Jar File-specific strings
        
        {"JARFILE_TYPE_JARFILE",            "Jar 文件"},
        
        {"JARFILE_ERRM_LOAD_JAVACLASS_SET_FAILED",
            "无法从数据库读取 Jar 文件 '{0}' 的 Java 类集。"},
            
        {"JARFILE_ERRM_LOAD_FAILED",
            "无法从数据库读取 Jar 文件 '{0}'。"},
            
        {"JARFILE_ERRM_ADD_FAILED",
            "无法将 Jar 文件 '{0}' 添加到数据库。"},
            
        {"JARFILE_ERRM_UPDATE_FAILED",
            "无法在数据库中更新 Jar 文件 '{0}'。"},
            
        {"JARFILE_ERRM_REMOVE_FAILED",
            "无法从数据库删除 Jar 文件 '{0}'。"},
            
        {"JARFILE_ERRM_WAS_REMOVED",
            "Jar 文件 '{0}' 不再存在于数据库中。"},
            
        {"JARFILE_ERRM_SET_COMMENT_FAILED",
            "无法将 Jar 文件 '{0}' 的注释写入数据库。"},
            
        // Simplified Chinese User and Group-specific strings
        
        {"USER_TYPE_USER",                          "用户"},
        {"USER_TYPE_GROUP",                         "组"},
        {"USER_TYPE_PUBLISHER",                     "发布者"},
        {"USER_TYPE_REMOTE",                        "远程用户"},
        {"USER_TYPE_CONSOLIDATED",                  "统一用户"},
        
        {"USER_SEND_FREQ_PERIODICALLY",             "每 {0} 小时"},
        {"USER_SEND_FREQ_DAILY",                    "每天 {0}"},
        
        {"USER_LOCKED_AND_REASON_LOCKED",           "{0} ({1})"},
        
        {"USER_ERRM_LOAD_FAILED_USER",
            "无法从数据库读取用户 '{0}'。"},
            
        {"USER_ERRM_LOAD_FAILED_GROUP",
            "无法从数据库读取组 '{0}'。"},
            
        {"USER_ERRM_LOAD_FAILED_PUBLISHER",
            "无法从数据库读取发布者 '{0}'。"},
            
        {"USER_ERRM_LOAD_FAILED_REMOTE",
            "无法从数据库读取远程用户 '{0}'。"},
            
        {"USER_ERRM_LOAD_FAILED_CONSOLIDATED",
            "无法从数据库读取统一用户 '{0}'。"},
            
        {"USER_ERRM_LOAD_PASSWORD_FAILED_USER",
            "无法从数据库读取用户 '{0}' 的口令。"},
            
        {"USER_ERRM_LOAD_PASSWORD_FAILED_GROUP",
            "无法从数据库读取组 '{0}' 的口令。"},
            
        {"USER_ERRM_LOAD_PASSWORD_FAILED_PUBLISHER",
            "无法从数据库读取发布者 '{0}' 的口令。"},
            
        {"USER_ERRM_LOAD_PASSWORD_FAILED_REMOTE",
            "无法从数据库读取远程用户 '{0}' 的口令。"},
            
        {"USER_ERRM_LOAD_PASSWORD_FAILED_CONSOLIDATED",
            "无法从数据库读取统一用户 '{0}' 的口令。"},
            
        {"USER_ERRM_LOAD_OPTIONS_FAILED_USER",
            "无法从数据库读取用户 '{0}' 的数据库选项。"},
            
        {"USER_ERRM_LOAD_OPTIONS_FAILED_GROUP",
            "无法从数据库读取组 '{0}' 的数据库选项。"},
            
        {"USER_ERRM_LOAD_OPTIONS_FAILED_PUBLISHER",
            "无法从数据库读取发布者 '{0}' 的数据库选项。"},
            
        {"USER_ERRM_LOAD_OPTIONS_FAILED_REMOTE",
            "无法从数据库读取远程用户 '{0}' 的数据库选项。"},
            
        {"USER_ERRM_LOAD_OPTIONS_FAILED_CONSOLIDATED",
            "无法从数据库读取统一用户 '{0}' 的数据库选项。"},
            
        {"USER_ERRM_SET_OPTION_FAILED_USER",
            "无法将用户 '{1}' 的数据库选项 '{0}' 写入数据库。"},
            
        {"USER_ERRM_SET_OPTION_FAILED_GROUP",
            "无法将组 '{1}' 的数据库选项 '{0}' 写入数据库。"},
            
        {"USER_ERRM_SET_OPTION_FAILED_PUBLISHER",
            "无法将发布者 '{1}' 的数据库选项 '{0}' 写入数据库。"},
            
        {"USER_ERRM_SET_OPTION_FAILED_REMOTE",
            "无法将远程用户 '{1}' 的数据库选项 '{0}' 写入数据库。"},
            
        {"USER_ERRM_SET_OPTION_FAILED_CONSOLIDATED",
            "无法将统一用户 '{1}' 的数据库选项 '{0}' 写入数据库。"},
            
        {"USER_ERRM_LOAD_STATISTICS_FAILED_REMOTE",
            "无法从数据库读取远程用户 '{0}' 的 SQL Remote 统计信息。"},
            
        {"USER_ERRM_LOAD_STATISTICS_FAILED_CONSOLIDATED",
            "无法从数据库读取统一用户 '{0}' 的 SQL Remote 统计信息。"},
            
        {"USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_USER",
            "无法从数据库读取用户 '{0}' 的表权限。"},
            
        {"USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_GROUP",
            "无法从数据库读取组 '{0}' 的表权限。"},
            
        {"USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_PUBLISHER",
            "无法从数据库读取发布者 '{0}' 的表权限。"},
            
        {"USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_REMOTE",
            "无法从数据库读取远程用户 '{0}' 的表权限。"},
            
        {"USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_CONSOLIDATED",
            "无法从数据库读取统一用户 '{0}' 的表权限。"},
            
        {"USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_USER",
            "无法从数据库读取用户 '{0}' 的视图权限。"},
            
        {"USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_GROUP",
            "无法从数据库读取组 '{0}' 的视图权限。"},
            
        {"USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_PUBLISHER",
            "无法从数据库读取发布者 '{0}' 的视图权限。"},
            
        {"USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_REMOTE",
            "无法从数据库读取远程用户 '{0}' 的视图权限。"},
            
        {"USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_CONSOLIDATED",
            "无法从数据库读取统一用户 '{0}' 的视图权限。"},
            
        {"USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_USER",
            "无法从数据库读取用户 '{0}' 的过程和函数权限。"},
            
        {"USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_GROUP",
            "无法从数据库读取组 '{0}' 的过程和函数权限。"},
            
        {"USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_PUBLISHER",
            "无法从数据库读取发布者 '{0}' 的过程和函数权限。"},
            
        {"USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_REMOTE",
            "无法从数据库读取远程用户 '{0}' 的过程和函数权限。"},
            
        {"USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_CONSOLIDATED",
            "无法从数据库读取统一用户 '{0}' 的过程和函数权限。"},
            
        {"USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_USER",
            "无法从数据库读取用户 '{0}' 的 dbspace 权限。"},
            
        {"USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_GROUP",
            "无法从数据库读取组 '{0}' 的 dbspace 权限。"},
            
        {"USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_PUBLISHER",
            "无法从数据库读取发布者 '{0}' 的 dbspace 权限。"},
            
        {"USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_REMOTE",
            "无法从数据库读取远程用户 '{0}' 的 dbspace 权限。"},
            
        {"USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_CONSOLIDATED",
            "无法从数据库读取统一用户 '{0}' 的 dbspace 权限。"},
            
        {"USER_ERRM_CREATE_FAILED_USER",
            "无法在数据库中创建用户 '{0}'。"},
            
        {"USER_ERRM_CREATE_FAILED_GROUP",
            "无法在数据库中创建组 '{0}'。"},
            
        {"USER_ERRM_CREATE_FAILED_PUBLISHER",
            "无法在数据库中创建发布者 '{0}'。"},
            
        {"USER_ERRM_CREATE_FAILED_REMOTE",
            "无法在数据库中创建远程用户 '{0}'。"},
            
        {"USER_ERRM_CREATE_FAILED_CONSOLIDATED",
            "无法在数据库中创建统一用户 '{0}'。"},
            
        {"USER_ERRM_MODIFY_FAILED_USER",
            "无法在数据库中修改用户 '{0}'。"},
            
        {"USER_ERRM_MODIFY_FAILED_GROUP",
            "无法在数据库中修改组 '{0}'。"},
            
        {"USER_ERRM_MODIFY_FAILED_PUBLISHER",
            "无法在数据库中修改发布者 '{0}'。"},
            
        {"USER_ERRM_MODIFY_FAILED_REMOTE",
            "无法在数据库中修改远程用户 '{0}'。"},
            
        {"USER_ERRM_MODIFY_FAILED_CONSOLIDATED",
            "无法在数据库中修改统一用户 '{0}'。"},
            
        {"USER_ERRM_DELETE_FAILED_USER",
            "无法从数据库删除用户 '{0}'。"},
            
        {"USER_ERRM_DELETE_FAILED_GROUP",
            "无法从数据库删除组 '{0}'。"},
            
        {"USER_ERRM_DELETE_FAILED_PUBLISHER",
            "无法从数据库删除发布者 '{0}'。"},
            
        {"USER_ERRM_DELETE_FAILED_REMOTE",
            "无法从数据库删除远程用户 '{0}'。"},
            
        {"USER_ERRM_DELETE_FAILED_CONSOLIDATED",
            "无法从数据库删除统一用户 '{0}'。"},
            
        {"USER_ERRM_WAS_DELETED_USER",
            "用户 '{0}' 不再存在于数据库中。"},
            
        {"USER_ERRM_WAS_DELETED_GROUP",
            "组 '{0}' 不再存在于数据库中。"},
            
        {"USER_ERRM_WAS_DELETED_PUBLISHER",
            "发布者 '{0}' 不再存在于数据库中。"},
            
        {"USER_ERRM_WAS_DELETED_REMOTE",
            "远程用户 '{0}' 不再存在于数据库中。"},
            
        {"USER_ERRM_WAS_DELETED_CONSOLIDATED",
            "统一用户 '{0}' 不再存在于数据库中。"},
            
        {"USER_ERRM_SET_COMMENT_FAILED_USER",
            "无法将用户 '{0}' 的注释写入数据库。"},
            
        {"USER_ERRM_SET_COMMENT_FAILED_GROUP",
            "无法将组 '{0}' 的注释写入数据库。"},
            
        {"USER_ERRM_SET_COMMENT_FAILED_PUBLISHER",
            "无法将发布者 '{0}' 的注释写入数据库。"},
            
        {"USER_ERRM_SET_COMMENT_FAILED_REMOTE",
            "无法将远程用户 '{0}' 的注释写入数据库。"},
            
        {"USER_ERRM_SET_COMMENT_FAILED_CONSOLIDATED",
            "无法将统一用户 '{0}' 的注释写入数据库。"},
            
        {"USER_ERRM_VERIFY_PASSWORD_BYTE_LENGTH_FAILED",
            "尝试计算口令的字节长度时出现错误"},
            
        // Simplified Chinese Membership-specific strings
        
        {"MEMBERSHIP_TYPE_MEMBERSHIP",                                          "组成员资格"},
        
        {"MEMBERSHIP_ERRM_LOAD_FAILED",
            "无法从数据库读取组成员资格 '{0}'。"},
            
        {"MEMBERSHIP_ERRM_CREATE_FAILED",
            "尝试将用户 '{0}' 添加到组 '{1}' 时出现错误。"},
            
        {"MEMBERSHIP_ERRM_DELETE_FAILED",
            "尝试从组 '{1}' 中删除用户 '{0}' 时出现错误。"},
            
        {"MEMBERSHIP_ERRM_WAS_DELETED",
            "组成员资格 '{0}' 不再存在于数据库中。"},
            
        // Simplified Chinese SQL Remote Statistics-specific strings
        
        {"SRSTAT_TYPE_SRSTAT",                                                  "SQL Remote 统计信息"},
        
        {"SRSTAT_NAME_NEXT_SEND",                                               "下次发送"},
        {"SRSTAT_NAME_TIME_SENT",                                               "上次发送"},
        {"SRSTAT_NAME_LOG_SENT",                                                "发送日志偏移"},
        {"SRSTAT_NAME_CONFIRM_SENT",                                            "发送确认偏移"},
        {"SRSTAT_NAME_SEND_COUNT",                                              "发送计数"},
        {"SRSTAT_NAME_RESEND_COUNT",                                            "重发计数"},
        {"SRSTAT_NAME_TIME_RECEIVED",                                           "上次接收"},
        {"SRSTAT_NAME_LOG_RECEIVED",                                            "接收日志偏移"},
        {"SRSTAT_NAME_CONFIRM_RECEIVED",                                        "接收确认偏移"},
        {"SRSTAT_NAME_RECEIVE_COUNT",                                           "接收计数"},
        {"SRSTAT_NAME_RERECEIVE_COUNT",                                         "重接计数"},
        
        // Simplified Chinese Login Policy-specific strings
        
        {"LOGINPOL_TYPE_LOGINPOL",                  "登录策略"},
        
        {"LOGINPOL_OPTION_PASSWORD_LIFE_TIME",      "口令有效期"},
        {"LOGINPOL_OPTION_PASSWORD_GRACE_TIME",     "口令宽限期"},
        {"LOGINPOL_OPTION_PASSWORD_EXPIRY_ON_NEXT_LOGIN","下次登录时口令到期"},
        {"LOGINPOL_OPTION_LOCKED",                  "已锁定"},
        
        {"LOGINPOL_OPTION_MAX_CONNECTIONS",         "最大连接数"},
        {"LOGINPOL_OPTION_MAX_FAILED_LOGIN_ATTEMPTS","最大失败登录尝试数"},
        {"LOGINPOL_OPTION_MAX_DAYS_SINCE_LOGIN",    "最大已登录天数"},
        {"LOGINPOL_OPTION_MAX_NON_DBA_CONNECTIONS", "最大非 DBA 连接数"},
        
        {"LOGINPOL_VALUE_UNLIMITED",                "无限制"},
        
        {"LOGINPOL_ERRM_LOAD_FAILED",
            "无法从数据库读取登录策略 '{0}'。"},
            
        {"LOGINPOL_ERRM_CREATE_FAILED",
            "无法在数据库中创建登录策略 '{0}'。"},
            
        {"LOGINPOL_ERRM_MODIFY_FAILED",
            "无法在数据库中修改登录策略 '{0}'。"},
            
        {"LOGINPOL_ERRM_DELETE_FAILED",
            "无法从数据库删除登录策略 '{0}'。"},
            
        {"LOGINPOL_ERRM_WAS_DELETED",
            "登录策略 '{0}' 不再存在于数据库中。"},
            
        {"LOGINPOL_ERRM_SET_COMMENT_FAILED",
            "无法将登录策略 '{0}' 的注释写入数据库。"},
            
        // Simplified Chinese Login Mapping-specific strings
        
        {"LOGINMAP_TYPE_INTEGRATED",                "集成登录"},
        {"LOGINMAP_TYPE_KERBEROS",                  "Kerberos 登录"},
        
        {"LOGINMAP_MODE_STANDARD",                  "标准"},
        {"LOGINMAP_MODE_INTEGRATED",                "集成"},
        {"LOGINMAP_MODE_KERBEROS",                  "Kerberos"},
        
        {"LOGINMAP_ERRM_LOAD_FAILED_INTEGRATED",
            "无法从数据库读取集成登录 '{0}'。"},
            
        {"LOGINMAP_ERRM_LOAD_FAILED_KERBEROS",
            "无法从数据库读取 Kerberos 登录 '{0}'。"},
            
        {"LOGINMAP_ERRM_CREATE_FAILED_INTEGRATED",
            "无法在数据库中创建集成登录 '{0}'。"},
            
        {"LOGINMAP_ERRM_CREATE_FAILED_KERBEROS",
            "无法在数据库中创建 Kerberos 登录 '{0}'。"},
            
        {"LOGINMAP_ERRM_DELETE_FAILED_INTEGRATED",
            "无法从数据库删除集成登录 '{0}'。"},
            
        {"LOGINMAP_ERRM_DELETE_FAILED_KERBEROS",
            "无法从数据库删除 Kerberos 登录 '{0}'。"},
            
        {"LOGINMAP_ERRM_WAS_DELETED_INTEGRATED",
            "集成登录 '{0}' 不再存在于数据库中。"},
            
        {"LOGINMAP_ERRM_WAS_DELETED_KERBEROS",
            "Kerberos 登录 '{0}' 不再存在于数据库中。"},
            
        {"LOGINMAP_ERRM_SET_COMMENT_FAILED_INTEGRATED",
            "无法将集成登录 '{0}' 的注释写入数据库。"},
            
        {"LOGINMAP_ERRM_SET_COMMENT_FAILED_KERBEROS",
            "无法将 Kerberos 登录 '{0}' 的注释写入数据库。"},
            
        // Simplified Chinese SQL Remote Message Type-specific strings
        
        {"SRMSGTYPE_TYPE_SRMSGTYPE",                "SQL Remote 消息类型"},
        
        {"SRMSGTYPE_ERRM_LOAD_FAILED",
            "无法从数据库读取 SQL Remote 消息类型 '{0}'。"},
            
        {"SRMSGTYPE_ERRM_CREATE_FAILED",
            "无法在数据库中创建 SQL Remote 消息类型 '{0}'。"},
            
        {"SRMSGTYPE_ERRM_MODIFY_FAILED",
            "无法在数据库中修改 SQL Remote 消息类型 '{0}'。"},
            
        {"SRMSGTYPE_ERRM_DELETE_FAILED",
            "无法从数据库删除 SQL Remote 消息类型 '{0}'。"},
            
        {"SRMSGTYPE_ERRM_WAS_DELETED",
            "SQL Remote 消息类型 '{0}' 不再存在于数据库中。"},
            
        {"SRMSGTYPE_ERRM_SET_COMMENT_FAILED",
            "无法将 SQL Remote 消息类型 '{0}' 的注释写入数据库。"},
            
        // Simplified Chinese MobiLink User-specific strings
        
        {"MLUSER_TYPE_MLUSER",                      "MobiLink 用户"},
        
        {"MLUSER_ERRM_LOAD_FAILED",
            "无法从数据库读取 MobiLink 用户 '{0}'。"},
            
        {"MLUSER_ERRM_CREATE_FAILED",
            "无法在数据库中创建 MobiLink 用户 '{0}'。"},
            
        {"MLUSER_ERRM_MODIFY_FAILED",
            "无法在数据库中修改 MobiLink 用户 '{0}'。"},
            
        {"MLUSER_ERRM_DELETE_FAILED",
            "无法从数据库删除 MobiLink 用户 '{0}'。"},
            
        {"MLUSER_ERRM_WAS_DELETED",
            "MobiLink 用户 '{0}' 不再存在于数据库中。"},
            
        // Simplified Chinese Publication-specific strings
        
        {"PUB_TYPE_PUB",                            "发布"},
        {"PUB_SYNC_TYPE_LOGSCAN",                   "日志扫描"},
        {"PUB_SYNC_TYPE_SCRIPTED_UPLOAD",           "脚本上载"},
        {"PUB_SYNC_TYPE_DOWNLOAD_ONLY",             "仅下载"},
        
        {"PUB_ERRM_LOAD_FAILED",
            "无法从数据库读取发布 '{0}'。"},
            
        {"PUB_ERRM_LOAD_ARTICLE_SET_FAILED",
            "无法从数据库读取发布 '{0}' 的项目集。"},
            
        {"PUB_ERRM_CREATE_FAILED",
            "无法在数据库中创建发布 '{0}'。"},
            
        {"PUB_ERRM_MODIFY_FAILED",
            "无法在数据库中修改发布 '{0}'。"},
            
        {"PUB_ERRM_DELETE_FAILED",
            "无法从数据库删除发布 '{0}'。"},
            
        {"PUB_ERRM_WAS_DELETED",
            "发布 '{0}' 不再存在于数据库中。"},
            
        {"PUB_ERRM_SET_COMMENT_FAILED",
            "无法将发布 '{0}' 的注释写入数据库。"},
            
        {"PUB_ERRM_SET_SYNC_SETTINGS_FAILED",
            "无法将发布 '{0}' 的同步设置写入数据库。"},
            
        // Simplified Chinese Article-specific strings
        
        {"ARTICLE_TYPE_ARTICLE",                    "项目"},
        
        {"ARTICLE_ERRM_LOAD_FAILED",
            "无法从数据库读取项目 '{0}'。"},
            
        {"ARTICLE_ERRM_LOAD_COLUMN_SET_FAILED",
            "无法从数据库读取项目 '{0}' 的列集。"},
            
        {"ARTICLE_ERRM_CREATE_FAILED",
            "无法在数据库中创建项目 '{0}'。"},
            
        {"ARTICLE_ERRM_MODIFY_FAILED",
            "无法在数据库中修改项目 '{0}'。"},
            
        {"ARTICLE_ERRM_DELETE_FAILED",
            "无法从数据库删除项目 '{0}'。"},
            
        {"ARTICLE_ERRM_WAS_DELETED",
            "项目 '{0}' 不再存在于数据库中。"},
            
        // Simplified Chinese SQL Remote Subscription-specific strings
        
        {"SRSUB_TYPE_SRSUB",                                                    "SQL Remote 预订"},
        {"SRSUB_STATUS_STARTED",                                                "已启动"},
        {"SRSUB_STATUS_STOPPED",                                                "已停止"},
        
        {"SRSUB_ERRM_LOAD_FAILED",
            "无法从数据库读取 SQL Remote 预订 '{0}'。"},
            
        {"SRSUB_ERRM_CREATE_FAILED",
            "无法在数据库中创建 SQL Remote 预订 '{0}'。"},
            
        {"SRSUB_ERRM_DELETE_FAILED",
            "无法从数据库删除 SQL Remote 预订 '{0}'。"},
            
        {"SRSUB_ERRM_WAS_DELETED",
            "SQL Remote 预订 '{0}' 不再存在于数据库中。"},
            
        {"SRSUB_ERRM_START_FAILED",
            "无法启动 SQL Remote 预订 '{0}'。"},
            
        {"SRSUB_ERRM_STOP_FAILED",
            "无法停止 SQL Remote 预订 '{0}'。"},
            
        {"SRSUB_ERRM_SYNC_FAILED",
            "无法同步 SQL Remote 预订 '{0}'。"},
            
        // Simplified Chinese Synchronization Subscription-specific strings
        
        {"MLSUB_TYPE_MLSUB",                        "同步预订"},
        
        {"MLSUB_ERRM_LOAD_FAILED",
            "无法从数据库读取同步预订 '{0}'。"},
            
        {"MLSUB_ERRM_CREATE_FAILED",
            "无法在数据库中创建同步预订 '{0}'。"},
            
        {"MLSUB_ERRM_MODIFY_FAILED",
            "无法在数据库中修改同步预订 '{0}'。"},
            
        {"MLSUB_ERRM_DELETE_FAILED",
            "无法从数据库删除同步预订 '{0}'。"},
            
        {"MLSUB_ERRM_WAS_DELETED",
            "同步预订 '{0}' 不再存在于数据库中。"},
            
        // Simplified Chinese Synchronization Profile-specific strings
        
        {"SYNCPROF_TYPE_SYNCPROF",                  "同步配置文件"},
        
        {"SYNCPROF_ERRM_LOAD_FAILED",
            "无法从数据库读取同步配置文件 '{0}'。"},
            
        {"SYNCPROF_ERRM_CREATE_FAILED",
            "无法在数据库中创建同步配置文件 '{0}'。"},
            
        {"SYNCPROF_ERRM_MODIFY_FAILED",
            "无法在数据库中修改同步配置文件 '{0}'。"},
            
        {"SYNCPROF_ERRM_DELETE_FAILED",
            "无法从数据库中删除同步配置文件 '{0}'。"},
            
        {"SYNCPROF_ERRM_WAS_DELETED",
            "同步配置文件 '{0}' 不再存在于数据库中。"},
            
        {"SYNCPROF_ERRM_SET_COMMENT_FAILED",
            "无法将同步配置文件 '{0}' 的注释写入数据库。"},
            
        // Simplified Chinese MobiLink Connection Types-specific strings
        
        {"ML_CONN_TYPE_TCPIP",                      "TCP/IP"},
        {"ML_CONN_TYPE_TLS",                        "TLS"},
        {"ML_CONN_TYPE_HTTP",                       "HTTP"},
        {"ML_CONN_TYPE_HTTPS",                      "HTTPS"},
        {"ML_CONN_TYPE_HTTPS_FIPS",                 "HTTPS_FIPS"},
        {"ML_CONN_TYPE_ACTIVESYNC",                 "ACTIVESYNC"},
        
        // Simplified Chinese MobiLink Log Rename Values-specific strings
        
        {"ML_LOGRENAMESIZE_UNITS_BYTES",            "字节"},
        {"ML_LOGRENAMESIZE_UNITS_KILOBYTES",        "千字节"},
        {"ML_LOGRENAMESIZE_UNITS_MEGABYTES",        "兆字节"},
        {"ML_LOGRENAMESIZE_UNITS_GIGABYTES",        "千兆字节"},
        
        // Simplified Chinese Dbspace-specific strings
        
        {"DBSPACE_TYPE_DBSPACE",                    "Dbspace"},
        
        {"DBSPACE_PREALLOC_UNITS_PAGES",            "页"},
        {"DBSPACE_PREALLOC_UNITS_BYTES",            "字节"},
        {"DBSPACE_PREALLOC_UNITS_KILOBYTES",        "千字节"},
        {"DBSPACE_PREALLOC_UNITS_MEGABYTES",        "兆字节"},
        {"DBSPACE_PREALLOC_UNITS_GIGABYTES",        "千兆字节"},
        {"DBSPACE_PREALLOC_UNITS_TERABYTES",        "千吉字节"},
        
        {"DBSPACE_ERRM_LOAD_FAILED",
            "无法从数据库读取 dbspace '{0}'。"},
            
        {"DBSPACE_ERRM_LOAD_PERMISSIONS_FAILED",
            "无法从数据库读取 dbspace '{0}' 的权限。"},
            
        {"DBSPACE_ERRM_SAVE_PERMISSIONS_FAILED",
            "无法将 dbspace '{0}' 的权限写入数据库。"},
            
        {"DBSPACE_ERRM_CREATE_FAILED",
            "无法在数据库中创建 dbspace '{0}'。"},
            
        {"DBSPACE_ERRM_DELETE_FAILED",
            "无法从数据库删除 dbspace '{0}'。"},
            
        {"DBSPACE_ERRM_WAS_DELETED",
            "dbspace '{0}' 不再存在于数据库中。"},
            
        {"DBSPACE_ERRM_RENAME_FAILED",
            "尝试重命名 dbspace '{0}' 时出现错误。"},
            
        {"DBSPACE_ERRM_PREALLOC_FAILED",
            "尝试为 dbspace '{0}' 预分配空间时出现错误。"},
            
        // Simplified Chinese Remote Server-specific strings
        
        {"REMSERVER_TYPE_REMSERVER",            "远程服务器"},
        
        {"REMSERVER_SRV_TYPE_SQL_ANYWHERE",     "SQL Anywhere"},
        {"REMSERVER_SRV_TYPE_ULTRALITE",        "UltraLite"},
        {"REMSERVER_SRV_TYPE_SYBASE_ASE",       "Sybase Adaptive Server Enterprise"},
        {"REMSERVER_SRV_TYPE_IBM_DB2",          "IBM DB/2"},
        {"REMSERVER_SRV_TYPE_MICROSOFT_SQL_SERVER","Microsoft SQL Server"},
        {"REMSERVER_SRV_TYPE_MICROSOFT_ACCESS", "Microsoft Access"},
        {"REMSERVER_SRV_TYPE_ORACLE",           "Oracle"},
        {"REMSERVER_SRV_TYPE_MY_SQL",           "MySQL"},
        {"REMSERVER_SRV_TYPE_ADVANTAGE_DATABASE_SERVER","Advantage Database Server"},
        {"REMSERVER_SRV_TYPE_GENERIC",          "通用"},
        
        {"REMSERVER_CONN_TYPE_ODBC",            "ODBC"},
        {"REMSERVER_CONN_TYPE_JDBC",            "JDBC"},
        
        {"REMSERVER_ERRM_LOAD_FAILED",
            "无法从数据库读取远程服务器 '{0}'。"},
            
        {"REMSERVER_ERRM_LOAD_TABLE_SET_FAILED",
            "无法从远程服务器 '{0}' 中获取表集。"},
            
        {"REMSERVER_ERRM_LOAD_PROCEDURE_SET_FAILED",
            "无法从远程服务器 '{0}' 中获取过程集。"},
            
        {"REMSERVER_ERRM_CREATE_FAILED",
            "无法在数据库中创建远程服务器 '{0}'。"},
            
        {"REMSERVER_ERRM_MODIFY_FAILED",
            "无法在数据库中修改远程服务器 '{0}'。"},
            
        {"REMSERVER_ERRM_DELETE_FAILED",
            "无法从数据库删除远程服务器 '{0}'。"},
            
        {"REMSERVER_ERRM_WAS_DELETED",
            "远程服务器 '{0}' 不再存在于数据库中。"},
            
        {"REMSERVER_ERRM_TEST_CONNECTION_FAILED",
            "尝试连接到远程服务器 '{0}' 时出现错误。"},
            
        {"REMSERVER_ERRM_CLOSE_CONNECTION_FAILED",
            "尝试关闭与远程服务器 '{0}' 的服务器连接时出现错误。"},
            
        // Simplified Chinese Remote Table-specific strings
        
        {"REMTABLE_TYPE_SYSTEM_TABLE",          "系统表"},
        {"REMTABLE_TYPE_TABLE",                 "表"},
        {"REMTABLE_TYPE_GBLTEMP",               "全局临时表"},
        {"REMTABLE_TYPE_LOCALTEMP",             "本地临时表"},
        {"REMTABLE_TYPE_SYSTEM_VIEW",           "系统视图"},
        {"REMTABLE_TYPE_VIEW",                  "视图"},
        {"REMTABLE_TYPE_ALIAS",                 "别名"},
        {"REMTABLE_TYPE_SYNONYM",               "同义词"},
        
        {"REMTABLE_ERRM_LOAD_COLUMN_SET_FAILED",
            "无法获取远程表 '{0}' 的列集。"},
            
        {"REMTABLE_ERRM_LOAD_PKEY_FAILED",
            "无法获取远程表 '{0}' 的主键。"},
            
        // Simplified Chinese Directory Server-specific strings
        
        {"DIRSERVER_TYPE_DIRSERVER",            "目录服务器"},
        
        {"DIRSERVER_ERRM_LOAD_FAILED",
            "无法从数据库读取目录服务器 '{0}'。"},
            
        {"DIRSERVER_ERRM_LOAD_SUBDIRECTORY_SET_FAILED",
            "无法从目录服务器 '{0}' 中获取子目录集。"},
            
        {"DIRSERVER_ERRM_CREATE_FAILED",
            "无法在数据库中创建目录服务器 '{0}'。"},
            
        {"DIRSERVER_ERRM_DELETE_FAILED",
            "无法从数据库删除目录服务器 '{0}'。"},
            
        {"DIRSERVER_ERRM_WAS_DELETED",
            "目录服务器 '{0}' 不再存在于数据库中。"},
            
        // Simplified Chinese Remote Server Login-specific strings
        
        {"EXTLOGIN_TYPE_EXTLOGIN",                  "外部登录"},
        
        {"EXTLOGIN_ERRM_LOAD_FAILED",
            "无法从数据库读取外部登录 '{0}'。"},
            
        {"EXTLOGIN_ERRM_CREATE_FAILED",
            "无法在数据库中创建外部登录 '{0}'。"},
            
        {"EXTLOGIN_ERRM_DELETE_FAILED",
            "无法从数据库删除外部登录 '{0}'。"},
            
        {"EXTLOGIN_ERRM_WAS_DELETED",
            "外部登录 '{0}' 不再存在于数据库中。"},
            
        // Simplified Chinese Web Service-specific strings
        
        {"WEBSERVICE_TYPE_WEBSERVICE",                      "Web 服务"},
        
        {"WEBSERVICE_SERVICE_TYPE_NAME_RAW",                "Raw"},
        {"WEBSERVICE_SERVICE_TYPE_NAME_XML",                "XML"},
        {"WEBSERVICE_SERVICE_TYPE_NAME_HTML",               "HTML"},
        {"WEBSERVICE_SERVICE_TYPE_NAME_JSON",               "JSON"},
        {"WEBSERVICE_SERVICE_TYPE_NAME_SOAP",               "SOAP"},
        {"WEBSERVICE_SERVICE_TYPE_NAME_DISH",               "DISH"},
        {"WEBSERVICE_SERVICE_TYPE_DESC_RAW",
            "SQL 语句或过程的结果集被发送到客户端，且不带任何附加的格式设置。"},
        {"WEBSERVICE_SERVICE_TYPE_DESC_XML",
            "SQL 语句或过程的结果集被假定为 XML；如果不是，则将结果集转换为 XML RAW 格式。"},
        {"WEBSERVICE_SERVICE_TYPE_DESC_HTML",
            "SQL 语句或过程的结果集被设置为带有表（包含行与列）的 HTML 文档。"},
        {"WEBSERVICE_SERVICE_TYPE_DESC_JSON",
            "SQL 语句或过程的结果集被设置为 JSON (Javascript Object Notation) 序列化数据，该数据表示为包含“列-值”对的行结构的数组。"},
        {"WEBSERVICE_SERVICE_TYPE_DESC_SOAP",
            "请求必须是有效的 SOAP（简单对象访问协议）请求，并且必须将结果集设置为 SOAP 响应。"},
        {"WEBSERVICE_SERVICE_TYPE_DESC_DISH",
            "DISH 服务充当一组 SOAP 服务的代理，并且它会为每个 SOAP 服务生成一个 WSDL（Web 服务描述语言）文件。"},
            
        {"WEBSERVICE_URL_PATH_OFF",                         "关闭"},
        {"WEBSERVICE_URL_PATH_ON",                          "打开"},
        {"WEBSERVICE_URL_PATH_ELEMENTS",                    "元素"},
        
        {"WEBSERVICE_FORMAT_NAME_DEFAULT",                  "缺省值"},
        {"WEBSERVICE_FORMAT_NAME_DNET",                     ".NET"},
        {"WEBSERVICE_FORMAT_NAME_CONCRETE",                 "具体"},
        {"WEBSERVICE_FORMAT_NAME_XML",                      "XML"},
        {"WEBSERVICE_FORMAT_DESC_DEFAULT",
            "除了由 DISH 服务处理的 SOAP 服务以外，这种格式在所有情况下都等价于 .NET。在这些例外情况下，会使用 DISH 服务的格式来代替 SOAP 服务的格式。"},
        {"WEBSERVICE_FORMAT_DESC_DNET",
            "这种格式用于能接受 Microsoft 数据集格式的 .NET 客户端。它适用于利用 Microsoft 工具及 Microsoft 兼容工具所开发的 SOAP 客户端。"},
        {"WEBSERVICE_FORMAT_DESC_CONCRETE",
            "这是 JAX-RPC (JAVA) 之类的 SOAP 工具箱使用的一种通用格式，用于生成与 SQL Anywhere 返回结果集相关的接口。"},
        {"WEBSERVICE_FORMAT_DESC_XML",
            "这是最具兼容性的一种格式；它仅以字符串的形式返回结果集。客户端需要分析此字符串才能访问其中各种不同元素。"},
            
        {"WEBSERVICE_DATA_TYPE_NAME_OFF",                   "关闭"},
        {"WEBSERVICE_DATA_TYPE_NAME_ON",                    "打开"},
        {"WEBSERVICE_DATA_TYPE_NAME_IN",                    "入"},
        {"WEBSERVICE_DATA_TYPE_NAME_OUT",                   "出"},
        {"WEBSERVICE_DATA_TYPE_DESC_OFF",
            "这是缺省行为。无输入和输出的数据键入（DNET 仅为字符串）。功能等同于 SQL Anywhere 版本 9.0.x 中的行为。"},
        {"WEBSERVICE_DATA_TYPE_DESC_ON",
            "支持为输入参数和结果集响应进行数据类型设置。"},
        {"WEBSERVICE_DATA_TYPE_DESC_IN",
            "仅支持为输入参数键入数据。XML 和 CONCRETE 格式不包含类型信息，DNET 仅为字符串。"},
        {"WEBSERVICE_DATA_TYPE_DESC_OUT",
            "支持为所有 SOAP 服务格式的结果集响应进行数据类型设置；输入参数仅为字符串。"},
            
        {"WEBSERVICE_ERRM_LOAD_FAILED",
            "无法从数据库读取 Web 服务 '{0}'。"},
            
        {"WEBSERVICE_ERRM_CREATE_FAILED",
            "无法在数据库中创建 Web 服务 '{0}'。"},
            
        {"WEBSERVICE_ERRM_MODIFY_FAILED",
            "无法在数据库中修改 Web 服务 '{0}'。"},
            
        {"WEBSERVICE_ERRM_DELETE_FAILED",
            "无法从数据库删除 Web 服务 '{0}'。"},
            
        {"WEBSERVICE_ERRM_WAS_DELETED",
            "Web 服务 '{0}' 不再存在于数据库中。"},
            
        {"WEBSERVICE_ERRM_SET_COMMENT_FAILED",
            "无法将 Web 服务 '{0}' 的注释写入数据库。"},
            
        // Simplified Chinese Maintenance Plan-specific strings
        
        {"MAINTPLAN_TYPE_MAINTPLAN",                "维护计划"},
        
        {"MAINTPLAN_COMMENT_GENERATED",             "注意:这是为维护计划 '{0}' 生成的事件处理程序"},
        {"MAINTPLAN_COMMENT_DO_NOT_MODIFY",         "不要修改"},
        {"MAINTPLAN_COMMENT_REPORT_BEGIN",          "打印报告消息的开头部分"},
        {"MAINTPLAN_COMMENT_REPORT_END",            "打印报告消息的结尾部分"},
        {"MAINTPLAN_COMMENT_DISABLE_NEW_CONNECTIONS","禁用新连接"},
        {"MAINTPLAN_COMMENT_DISCONNECT_ALL_USERS",  "与所有用户断开连接"},
        {"MAINTPLAN_COMMENT_VALIDATE",              "校验"},
        {"MAINTPLAN_COMMENT_BACKUP",                "备份"},
        {"MAINTPLAN_COMMENT_ENABLE_NEW_CONNECTIONS","重新启用新连接"},
        {"MAINTPLAN_COMMENT_EMAIL_REPORT",          "用电子邮件发送报告"},
        {"MAINTPLAN_COMMENT_SAVE_REPORT",           "保存报告"},
        {"MAINTPLAN_COMMENT_KEEP_MOST_RECENT_REPORTS","只保留最近的报告"},
        
        {"MAINTPLAN_REPORT_BEGIN",                  "{2} 上 {1} 的维护计划 {0} 开始于 {3}，{4}"},
        {"MAINTPLAN_REPORT_END",                    "{2} 上 {1} 的维护计划 {0} 完成于 {3}，{4}"},
        {"MAINTPLAN_REPORT_DISABLE_NEW_CONNECTIONS_START","禁用新连接开始于 {0}，{1}"},
        {"MAINTPLAN_REPORT_DISABLE_NEW_CONNECTIONS_FINISH","禁用新连接完成于 {0}，{1}"},
        {"MAINTPLAN_REPORT_DISCONNECT_ALL_USERS_START","与所有用户断开连接开始于 {0}，{1}"},
        {"MAINTPLAN_REPORT_DISCONNECT_ALL_USERS_FINISH","与所有用户断开连接完成于 {0}，{1}"},
        {"MAINTPLAN_REPORT_VALIDATE_START",         "验证开始于 {0}，{1}"},
        {"MAINTPLAN_REPORT_VALIDATING_DATABASE_PAGES","校验数据库页"},
        {"MAINTPLAN_REPORT_VALIDATING_DATABASE_PAGE_CHECKSUMS","校验数据库页校验和"},
        {"MAINTPLAN_REPORT_VALIDATING_TABLE",       "正在校验表:"},
        {"MAINTPLAN_REPORT_VALIDATING_MATERIALIZED_VIEW","正在校验实例化视图:"},
        {"MAINTPLAN_REPORT_VALIDATE_FINISH",        "验证完成于 {0}，{1}"},
        {"MAINTPLAN_REPORT_BACKUP_START",           "备份开始于 {0}，{1}"},
        {"MAINTPLAN_REPORT_BACKING_UP_TO_IMAGE",    "正在备份到映像:"},
        {"MAINTPLAN_REPORT_BACKING_UP_TO_ARCHIVE",  "正在备份到档案:"},
        {"MAINTPLAN_REPORT_BACKING_UP_TRANSACTION_LOG_TO_IMAGE","正在备份事务日志到映像:"},
        {"MAINTPLAN_REPORT_BACKING_UP_TO_TAPE",     "正在备份到磁带:"},
        {"MAINTPLAN_REPORT_BACKUP_FINISH",          "备份完成于 {0}，{1}"},
        {"MAINTPLAN_REPORT_ENABLE_NEW_CONNECTIONS_START","重新启用新连接开始于 {0}，{1}"},
        {"MAINTPLAN_REPORT_ENABLE_NEW_CONNECTIONS_FINISH","重新启用新连接完成于 {0}，{1}"},
        {"MAINTPLAN_REPORT_ERROR",                  "维护计划由于下列错误而结束:"},
        
        {"MAINTPLAN_MAIL_SUCCESS",                  "维护计划报告:{2} 上 {1} 的 {0}:成功"},
        {"MAINTPLAN_MAIL_FAILURE",                  "维护计划报告:{2} 上 {1} 的 {0}:失败"},
        {"MAINTPLAN_MAIL_TEST_MESSAGE",             "维护计划测试消息: {2} 上 {1} 的 {0}"},
        {"MAINTPLAN_MAIL_TEST_BODY",                "{2} 上 {1} 的维护计划 {0} 测试消息发送于 {3}，{4}"},
        
        {"MAINTPLAN_ERRM_LOAD_FAILED",
            "无法从数据库读取维护计划 '{0}'。"},
            
        {"MAINTPLAN_ERRM_LOAD_REPORT_SET_FAILED",
            "无法从数据库读取维护计划 '{0}' 的报告集。"},
            
        {"MAINTPLAN_ERRM_CREATE_FAILED",
            "无法在数据库中创建维护计划 '{0}'。"},
            
        {"MAINTPLAN_ERRM_MODIFY_FAILED",
            "无法在数据库中修改维护计划 '{0}'。"},
            
        {"MAINTPLAN_ERRM_DELETE_FAILED",
            "无法从数据库删除维护计划 '{0}'。"},
            
        {"MAINTPLAN_ERRM_WAS_DELETED",
            "维护计划 '{0}' 不再存在于数据库中。"},
            
        {"MAINTPLAN_ERRM_SEND_TEST_EMAIL_FAILED",
            "尝试发送测试电子邮件时出现错误。"},
            
        {"MAINTPLAN_ERRM_MAIL_PROCEDURE_FAILED",
            "{0}() 失败:"},
            
        {"MAINTPLAN_ERRM_RETURN_CODE",
            "返回代码"},
            
        // Simplified Chinese Maintenance Plan Report-specific strings
        
        {"MAINTPLANREP_TYPE_MAINTPLANREP",          "维护计划报告"},
        
        {"MAINTPLANREP_ERRM_DELETE_FAILED",
            "无法从数据库删除维护计划报告 '{0}'。"},
            
        {"MAIL_ERRM_RETURN_CODE_2",                 "xp_startmail or xp_startsmtp 失败"},
        {"MAIL_ERRM_RETURN_CODE_3",                 "xp_stopmail or xp_stopsmtp 失败"},
        {"MAIL_ERRM_RETURN_CODE_5",                 "xp_sendmail 失败"},
        {"MAIL_ERRM_RETURN_CODE_11",                "不明确的接收者"},
        {"MAIL_ERRM_RETURN_CODE_12",                "未找到附件"},
        {"MAIL_ERRM_RETURN_CODE_13",                "磁盘已满"},
        {"MAIL_ERRM_RETURN_CODE_14",                "失败"},
        {"MAIL_ERRM_RETURN_CODE_15",                "内存不足"},
        {"MAIL_ERRM_RETURN_CODE_16",                "无效会话"},
        {"MAIL_ERRM_RETURN_CODE_17",                "文本太大"},
        {"MAIL_ERRM_RETURN_CODE_18",                "文件过多"},
        {"MAIL_ERRM_RETURN_CODE_19",                "接收者过多"},
        {"MAIL_ERRM_RETURN_CODE_20",                "未知的接收者"},
        {"MAIL_ERRM_RETURN_CODE_21",                "登录失败"},
        {"MAIL_ERRM_RETURN_CODE_22",                "会话过多"},
        {"MAIL_ERRM_RETURN_CODE_23",                "用户中止"},
        {"MAIL_ERRM_RETURN_CODE_24",                "没有 MAPI"},
        {"MAIL_ERRM_RETURN_CODE_25",                "未能启动邮件会话"},
        {"MAIL_ERRM_RETURN_CODE_100",               "套接字错误"},
        {"MAIL_ERRM_RETURN_CODE_101",               "套接字超时"},
        {"MAIL_ERRM_RETURN_CODE_102",               "无法解析 SMTP 服务器主机名"},
        {"MAIL_ERRM_RETURN_CODE_103",               "无法连接到 SMTP 服务器"},
        {"MAIL_ERRM_RETURN_CODE_104",               "服务器错误；响应无法理解。例如，消息的格式设置很差，或者服务器不是 SMTP"},
        {"MAIL_ERRM_RETURN_CODE_421",               "域服务不可用，正在关闭传输通道"},
        {"MAIL_ERRM_RETURN_CODE_450",               "未执行请求的邮件操作: 邮箱不可用"},
        {"MAIL_ERRM_RETURN_CODE_451",               "未执行请求的操作: 处理中出现本地错误"},
        {"MAIL_ERRM_RETURN_CODE_452",               "未执行请求的操作: 系统存储不足"},
        {"MAIL_ERRM_RETURN_CODE_500",               "语法错误，命令无法识别。（这可以包括命令过长等错误）"},
        {"MAIL_ERRM_RETURN_CODE_501",               "参数中的语法错误"},
        {"MAIL_ERRM_RETURN_CODE_502",               "命令未执行"},
        {"MAIL_ERRM_RETURN_CODE_503",               "命令顺序错误"},
        {"MAIL_ERRM_RETURN_CODE_504",               "命令参数未执行"},
        {"MAIL_ERRM_RETURN_CODE_550",               "未执行请求的邮件操作: 邮箱不可用。例如，未找到邮箱、无访问权限，或者不允许回复"},
        {"MAIL_ERRM_RETURN_CODE_551",               "用户不在本地；请尝试转发路径"},
        {"MAIL_ERRM_RETURN_CODE_552",               "请求的邮件操作中止: 超过存储分配"},
        {"MAIL_ERRM_RETURN_CODE_553",               "未执行请求的操作: 邮箱名禁用。例如，邮箱语法不正确"},
        {"MAIL_ERRM_RETURN_CODE_554",               "事务失败"},
        {"MAIL_ERRM_UNKNOWN_ERROR",                 "未知错误"},
        
        {"DBTOOLS_ERRM_TRANSLATE_LOG_FILE_FAILED",
            "尝试翻译日志文件 '{0}' 时出现错误。"},
            
        {"DBTOOLS_ERRM_GET_LOG_FILE_SETTINGS_FAILED",
            "尝试获取数据库 '{0}' 的日志文件设置时出现错误。"},

        {"DBTOOLS_ERRM_SET_LOG_FILE_SETTINGS_FAILED",
            "尝试设置数据库 '{0}' 的日志文件设置时出现错误。"},
            
        {"DBTOOLS_ERRM_UNLOAD_DATA_FAILED",
            "尝试从数据库 '{0}' 卸载数据时出现错误。"},
            
        {"DBTOOLS_ERRM_UNLOAD_DATABASE_FAILED",
            "尝试卸载数据库 '{0}' 时出现错误。"},
            
        {"DBTOOLS_ERRM_EXTRACT_DATABASE_FAILED",
            "尝试从数据库 '{0}' 进行抽取时出现错误。"},
            
        {"SQLSTMT_TYPE_SQLSTMT",                "SQL 语句"},
        
        {"MISC_YES",                            "是"},
        {"MISC_NO",                             "否"},
        {"MISC_OFF",                            "关闭"},
        {"MISC_ON",                             "打开"},
        {"MISC_UNNAMED_PARENTHESIZED",    "（未命名）"},
        {"MISC_UNKNOWN_PARENTHESIZED",    "（未知）"},
        {"MISC_COPY_SUFFIX",                    "_copy"},
    	
    	{"MISC_SYNTAX_CHECKING_ONLY",			"仅检查语法"}

    };
}
