/* Stand-in for the client kernel: a rule run on an event; the errors it set are cleared when it runs again. */
package so.kernel.core;

import java.util.ArrayList;
import java.util.List;

public abstract class Rule {

	private final List<MessageDestination> errors = new ArrayList<MessageDestination>();

	protected abstract void apply(KernelEvent e);

	void run(KernelEvent e) {
		for (MessageDestination destination : errors) {
			destination.setError(null);
		}
		errors.clear();
		apply(e);
	}

	protected MessageDestination getList(final MessageDestination[] list) {
		return new MessageDestination() {
			public void setError(String message) {
				for (MessageDestination destination : list) {
					destination.setError(message);
				}
			}
		};
	}

	protected void setError(MessageDestination destination, String message, KernelEvent e) {
		destination.setError(message);
		errors.add(destination);
	}

	protected void setError(MessageDestination destination, String message, MessageDestination focus, KernelEvent e) {
		setError(destination, message, e);
	}
}
