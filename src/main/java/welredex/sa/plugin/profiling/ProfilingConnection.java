/*
 * Holds the strings describing one profiling connection: number, name, user, application info,
 * start and end time. The constructor fills them, and the list renderer reads the number, name and
 * user to label the connection.
 */
package welredex.sa.plugin.profiling;

class ProfilingConnection {

  // Class fields

  String connectionNumber = null;
  String connectionName = null;
  String userName = null;
  String appInfo = null;
  String startTime = null;
  String endTime = null;
    
  static final String ZERO = "0";
  static final String EMPTY = "";

  // Constructor

  ProfilingConnection (String number, String name, String userName, String appinfo, String start, String end) {
    this.connectionNumber = number;
    this.connectionName = name;
    this.userName = userName;
    this.appInfo = appinfo;
    this.startTime = start;
    this.endTime = end;
  }

  /**
   * Equality rests on the connection number alone, whatever the other fields hold. A null argument
   * or an argument with a null number throws NullPointerException.
   */
  public boolean equals (ProfilingConnection other) {
    return other.connectionNumber.equals(this.connectionNumber);
  }
} // End of class
