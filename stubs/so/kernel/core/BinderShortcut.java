/* Stand-in for the client kernel: the binder a document was opened from. */
package so.kernel.core;

public class BinderShortcut {

	private final String binderName;
	private final int shortcutId;

	public BinderShortcut(String binderName, int shortcutId) {
		this.binderName = binderName;
		this.shortcutId = shortcutId;
	}

	public String getBinderName() {
		return binderName;
	}

	public int getShortcutId() {
		return shortcutId;
	}
}
