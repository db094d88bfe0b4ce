/* Stand-in for the client kernel: asks the kernel to close the document's window. */
package so.kernel.core.events;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;

public class DoCloseEvent extends KernelEvent {

	public static final int ID = -3;

	public DoCloseEvent(Document document) {
		super(document, ID);
	}

	public Document getDocument() {
		return (Document) getSource();
	}
}
