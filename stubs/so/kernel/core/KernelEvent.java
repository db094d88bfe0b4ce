/* Stand-in for the client kernel: an event with its source and number; a field's change has number 0. */
package so.kernel.core;

public class KernelEvent {

	private final Object source;
	private final int id;

	public KernelEvent(Object source, int id) {
		this.source = source;
		this.id = id;
	}

	public Object getSource() {
		return source;
	}

	public int getID() {
		return id;
	}

	public DataField getData() {
		return getDataField();
	}

	public DataField getDataField() {
		return source instanceof DataField ? (DataField) source : null;
	}
}
