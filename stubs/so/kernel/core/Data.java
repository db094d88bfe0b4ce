/* Stand-in for the client kernel: anything named that holds a content. */
package so.kernel.core;

public interface Data {

	Object getName();

	Object getContent();
}
