/* Stand-in for the client kernel: an event sent to the server, or its answer, with its data set. */
package so.kernel.core.events;

import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;

public class ServerEvent extends KernelEvent {

	private String error;

	public ServerEvent(DataSet dataSet, int id) {
		super(dataSet, id);
	}

	public boolean hasErrors() {
		return error != null;
	}

	public void addError(String message) {
		error = message;
	}

	public DataSet getDataSet() {
		return (DataSet) getSource();
	}

	public DataSet getCurrentDataSet() {
		return getDataSet();
	}
}
