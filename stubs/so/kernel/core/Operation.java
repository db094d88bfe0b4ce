/* Stand-in for the client kernel: an operation of a binder. */
package so.kernel.core;

public class Operation {

	private final int id;
	private final String name;
	private final String humanName;

	public Operation(int id, String name, String humanName) {
		this.id = id;
		this.name = name;
		this.humanName = humanName;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHumanName() {
		return humanName;
	}
}
