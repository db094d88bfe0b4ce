/* Stand-in for the client kernel: fired once an operation is committed. */
package so.kernel.core.events;

import so.kernel.core.KDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;

public class OperationDoneEvent extends KernelEvent {

	public static final int ID = -1;
	private final Operation finalAction;
	private final ServerEvent serverEvent;

	public OperationDoneEvent(KDocument document, Operation finalAction, ServerEvent serverEvent) {
		super(document, ID);
		this.finalAction = finalAction;
		this.serverEvent = serverEvent;
	}

	public Operation getFinalAction() {
		return finalAction;
	}

	public ServerEvent getServerEvent() {
		return serverEvent;
	}

	public KDocument getDocument() {
		return (KDocument) getSource();
	}
}
