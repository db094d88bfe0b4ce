/* Stand-in for the client kernel: fired while an operation is under way, before the server stores the document. */
package so.kernel.core.events;

import so.kernel.core.KDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;

public class PrepareDocumentToSendEvent extends KernelEvent {

	public static final int ID = -2;
	private final Operation operation;

	public PrepareDocumentToSendEvent(KDocument document, Operation operation) {
		super(document, ID);
		this.operation = operation;
	}

	public Operation getOperation() {
		return operation;
	}
}
