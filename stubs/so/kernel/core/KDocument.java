/* Stand-in for the client kernel: a document of a binder, its transaction, keys and middle events. */
package so.kernel.core;

import so.kernel.core.events.CommitedServerEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.PrepareDocumentToSendEvent;

public class KDocument extends Document {

	private BinderShortcut shortcut;
	private Operation transaction;
	private boolean commited;

	public KDocument() {
		add("INSTANCE_ID");
	}

	/** The short name: the class name without its "D_". */
	@Override
	public Object getName() {
		return getClass().getSimpleName().substring(2);
	}

	@Override
	public KDocument getDocument() {
		return this;
	}

	public BinderShortcut getParentShortcut() {
		return shortcut;
	}

	public void setParentShortcut(BinderShortcut shortcut) {
		this.shortcut = shortcut;
	}

	/** The operation under way, or null. */
	public Operation getTransaction() {
		return transaction;
	}

	public boolean isDocumentCommited() {
		return commited;
	}

	public TransactionEvent applyMiddleEvent(int id, DataSet dataSet) {
		return Server.applyMiddleEvent(this, id, dataSet);
	}

	public DataSet getKeys() {
		DataSet keys = new DataSet();
		keys.add("INSTANCE_ID").copyFrom(de("INSTANCE_ID"));
		return keys;
	}

	public String getDescription() {
		return (String) getName();
	}

	/** Runs an operation: prepared, stored by the server, committed, done. */
	public void run(Operation operation) {
		transaction = operation;
		commited = false;
		fire(new PrepareDocumentToSendEvent(this, operation));
		CommitedServerEvent result = Server.applyOperation(this, operation);
		commited = true;
		transaction = null;
		fire(new OperationDoneEvent(this, operation, result));
	}
}
