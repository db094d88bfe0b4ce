/* Stand-in for the client kernel: where a rule's error message lands. */
package so.kernel.core;

public interface MessageDestination {

	void setError(String message);
}
