/* Stand-in for the client kernel: a named value of a data set; its rules run when its content changes. */
package so.kernel.core;

import java.util.ArrayList;
import java.util.List;

public class DataField implements Data, MessageDestination {

	private final String name;
	private final DataSet parent;
	private Object content;
	private boolean enabled = true;
	private String error;
	private final List<Rule> rules = new ArrayList<Rule>();
	private final List<Runnable> views = new ArrayList<Runnable>();

	DataField(String name, DataSet parent) {
		this.name = name;
		this.parent = parent;
	}

	public Object getName() {
		return name;
	}

	public Object getContent() {
		return content;
	}

	public String getString(String def) {
		return content == null ? def : content.toString();
	}

	public int getInt(int def) {
		if (content instanceof Number) {
			return ((Number) content).intValue();
		}
		try {
			return Integer.parseInt(getString("").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Sets the content; when it changes, the views show it and the field's rules run. */
	public void tryToSetContent(Object value) {
		if (value == null ? content == null : value.equals(content)) {
			return;
		}
		content = value;
		changed();
		KernelEvent e = new KernelEvent(this, 0);
		for (Rule rule : new ArrayList<Rule>(rules)) {
			rule.run(e);
		}
	}

	public void tryToSetContentNull() {
		tryToSetContent(null);
	}

	public void setString(String value) {
		tryToSetContent(value);
	}

	public void setInteger(int value) {
		tryToSetContent(value);
	}

	public void copyFrom(DataField field) {
		tryToSetContent(field.getContent());
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		changed();
	}

	public String getError() {
		return error;
	}

	public void setError(String message) {
		error = message;
		changed();
	}

	public KDocument getDocument() {
		return parent.getDocument();
	}

	public DataSet getSubDocument() {
		return parent;
	}

	public void addRule(Rule rule) {
		rules.add(rule);
	}

	/** A view (a facet) is told of every change of content, error or enabling. */
	public void addView(Runnable view) {
		views.add(view);
		view.run();
	}

	private void changed() {
		for (Runnable view : views) {
			view.run();
		}
	}
}
