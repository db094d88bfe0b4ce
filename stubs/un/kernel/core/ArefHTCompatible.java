/* Stand-in for the shared verifier: reads the server stand-in's reference tables. */
package un.kernel.core;

import java.util.Date;
import java.util.Iterator;

import so.kernel.core.Server;

public class ArefHTCompatible {

	/** The result column of the table's rows whose key column is the key and that are valid on the date. */
	public Iterator<String> find(String table, Date date, String resultColumn, String keyColumn, String key) {
		return Server.lookup(table, date, key).iterator();
	}

	public void closeIterator(Iterator<?> iterator) {
	}
}
