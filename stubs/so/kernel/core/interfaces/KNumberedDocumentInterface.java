/* Stand-in for the client kernel: a line of a numbered sub-data-set. */
package so.kernel.core.interfaces;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;

public interface KNumberedDocumentInterface {

	DataSet ds(String name);

	DataField de(String name);
}
