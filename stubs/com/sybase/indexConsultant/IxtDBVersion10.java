/* Stand-in for the index consultant engine's access to a database of server version 10 or later. */
package com.sybase.indexConsultant;

public class IxtDBVersion10 extends IxtDB {
}
