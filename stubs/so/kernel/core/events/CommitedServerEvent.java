/* Stand-in for the client kernel: the server's answer to an operation, holding EVENT_RESULT_DATASET. */
package so.kernel.core.events;

import so.kernel.core.DataSet;

public class CommitedServerEvent extends ServerEvent {

	public CommitedServerEvent(DataSet dataSet, int id) {
		super(dataSet, id);
	}
}
