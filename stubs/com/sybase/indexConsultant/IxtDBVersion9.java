/* Stand-in for the index consultant engine's access to a database of server version 9. */
package com.sybase.indexConsultant;

public class IxtDBVersion9 extends IxtDB {
}
