/*
 * Test helpers that drive the Swing desktop through the event dispatch thread: open clicks a menu
 * item and waits for the new internal frame, type and click act on components found by a recursive
 * search, dialog and waitFor poll until a condition holds, and folder, files and read set up and
 * inspect the output folders. The helpers keep no state of their own.
 */
package un.accounts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import so.kernel.client.DesktopMain;
import so.kernel.client.KVisualDocument;

/**
 * Drives the desktop as a cashier does: its menu, typing in facets, buttons and modal dialogs.
 */
public final class Gui {

	/**
	 * Blocks until the runnable has run on the event thread; any exception from invokeAndWait,
	 * including one the runnable throws, becomes an IllegalStateException.
	 */
	public static void edt(Runnable runnable) {
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void waitFor(BooleanSupplier condition) {
		// Checks the condition, then sleeps 20 ms between checks; a condition that never holds
		// fails with "timed out" after about 10000 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A new empty folder for the setting ("outbox" or "spool"). */
	public static File folder(String setting) throws IOException {
		// Sets a system property named after the setting to the new folder's path, e.g. "spool" to
		// a fresh temporary folder.
		File folder = Files.createTempDirectory(setting).toFile();
		System.setProperty(setting, folder.getPath());
		return folder;
	}

	public static List<File> files(File folder, String suffix) {
		List<File> found = new ArrayList<File>();
		for (File file : folder.listFiles()) {
			if (file.getName().endsWith(suffix)) {
				found.add(file);
			}
		}
		return found;
	}

	public static String read(File file) throws IOException {
		// PDFs are returned as the text PDFBox extracts, other files as UTF-8.
		if (!file.getName().endsWith(".pdf")) {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		}
		try (PDDocument pdf = PDDocument.load(file)) {
			return new PDFTextStripper().getText(pdf);
		}
	}

	public static List<JInternalFrame> frames() {
		return Arrays.asList(((JDesktopPane) DesktopMain.sharedInstance().getContentPane()).getAllFrames());
	}

	/** The window opened since the frames given. */
	public static KVisualDocument opened(List<JInternalFrame> before) {
		// Waits until some current frame is absent from before, then returns the first such frame;
		// that frame must be a KVisualDocument or the cast fails.
		waitFor(() -> !before.containsAll(frames()));
		for (JInternalFrame frame : frames()) {
			if (!before.contains(frame)) {
				return (KVisualDocument) frame;
			}
		}
		throw new AssertionError();
	}

	/** Opens a new document of the binder from the desktop's menu. */
	public static KVisualDocument open(String binder) {
		List<JInternalFrame> before = frames();
		// Scans the first menu of the desktop's menu bar; each item whose text equals the binder
		// is clicked on the event thread.
		for (JMenuItem item : all(DesktopMain.sharedInstance().getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class, null)) {
			if (item.getText().equals(binder)) {
				edt(item::doClick);
			}
		}
		return opened(before);
	}

	public static <T extends Component> List<T> all(Container root, Class<T> type, String name) {
		List<T> found = new ArrayList<T>();
		for (Component child : root.getComponents()) {
			// Depth-first: a component matching type and name is added before its descendants, and
			// a null name matches any name.
			if (type.isInstance(child) && (name == null || name.equals(child.getName()))) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type, name));
			}
		}
		return found;
	}

	/** Types into the nth facet of that field name and presses Enter. */
	public static void type(Container root, String name, int nth, String text) {
		edt(() -> {
			Component facet = all(root, Component.class, name).get(nth);
			// A combo box is typed into through its editor's text field; postActionEvent then
			// fires the action Enter would.
			JTextField field = (JTextField) (facet instanceof JComboBox ? ((JComboBox<?>) facet).getEditor().getEditorComponent() : facet);
			field.setText(text);
			field.postActionEvent();
		});
	}

	/** The showing dialog of that title. */
	public static JDialog dialog(String title) {
		JDialog[] found = new JDialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					found[0] = (JDialog) window;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	public static boolean anyDialog() {
		// The empty invokeAndWait lets events already queued run before the windows are checked.
		edt(() -> { });
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** The labels' and text areas' texts. */
	public static String text(Container root) {
		StringBuilder text = new StringBuilder();
		for (JLabel label : all(root, JLabel.class, null)) {
			text.append(label.getText()).append('\n');
		}
		for (JTextArea area : all(root, JTextArea.class, null)) {
			text.append(area.getText()).append('\n');
		}
		return text.toString();
	}

	/** Clicks the buttons of those texts in order, as a user would, and waits until the clicks are handled. */
	public static void click(Container root, String... texts) {
		for (String text : texts) {
			for (AbstractButton button : all(root, AbstractButton.class, null)) {
				if (text.equals(button.getText())) {
					// invokeLater queues each click on the event thread in the order of the texts,
					// so a click that opens a modal dialog never holds the test thread.
					SwingUtilities.invokeLater(button::doClick);
				}
			}
		}
		edt(() -> { });
	}
}
