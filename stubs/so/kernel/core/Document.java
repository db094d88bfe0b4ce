/* Stand-in for the client kernel: a data set whose rules run, by event number, when an event is fired on it. */
package so.kernel.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Document extends DataSet {

	private final Map<Integer, List<Rule>> rules = new HashMap<Integer, List<Rule>>();
	private Rule kernel;

	public void addRule(int eventId, Rule rule) {
		if (!rules.containsKey(eventId)) {
			rules.put(eventId, new ArrayList<Rule>());
		}
		rules.get(eventId).add(rule);
	}

	/** The kernel's own handling, run after the document's rules. */
	public void setKernel(Rule kernel) {
		this.kernel = kernel;
	}

	public void fire(KernelEvent e) {
		if (rules.containsKey(e.getID())) {
			for (Rule rule : rules.get(e.getID())) {
				rule.run(e);
			}
		}
		if (kernel != null) {
			kernel.run(e);
		}
	}
}
