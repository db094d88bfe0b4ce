/* Stand-in for the client kernel: asks the kernel to open a document of a class for an operation. */
package so.kernel.core.events;

import so.kernel.core.DataSet;
import so.kernel.core.KDocument;
import so.kernel.core.KernelEvent;

public class StartOperationEvent extends KernelEvent {

	public static final int ID = -5;
	private final String className;
	private final String operation;
	private final DataSet keys;

	public StartOperationEvent(KDocument document, String className, String operation) {
		this(document, className, operation, null);
	}

	public StartOperationEvent(KDocument document, String className, String operation, DataSet keys) {
		super(document, ID);
		this.className = className;
		this.operation = operation;
		this.keys = keys;
	}

	public String getClassName() {
		return className;
	}

	public String getOperation() {
		return operation;
	}

	public DataSet getKeys() {
		return keys;
	}
}
