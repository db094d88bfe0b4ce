/*
 * Stand-in for the client kernel's desktop: a frame with a menu of the binders of the server stand-in's data
 * file. Choosing one opens a new document of it in its visual document (<package>.client.VD_<name> for
 * <package>.D_<name>), with a button per operation of the binder.
 */
package so.kernel.client;

import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import so.kernel.core.BinderShortcut;
import so.kernel.core.DataSet;
import so.kernel.core.Operation;
import so.kernel.core.Server;

public class DesktopMain extends JFrame {

	private static DesktopMain instance;
	private final JDesktopPane desktop = new JDesktopPane();

	private DesktopMain() {
		super("Accounts");
		setContentPane(desktop);
		JMenu binders = new JMenu("Binders");
		int shortcutId = 0;
		for (final String[] binder : Server.rows("binder")) {
			final BinderShortcut shortcut = new BinderShortcut(binder[1], ++shortcutId);
			JMenuItem item = new JMenuItem(binder[3]);
			item.addActionListener(e -> open(shortcut, binder[2], "New", null));
			binders.add(item);
		}
		JMenuBar menu = new JMenuBar();
		menu.add(binders);
		setJMenuBar(menu);
		setSize(new Dimension(1000, 700));
	}

	public static synchronized DesktopMain sharedInstance() {
		if (instance == null) {
			instance = new DesktopMain();
		}
		return instance;
	}

	/** Opens a document of the class: a new one for "New", else the stored copy, ready for that operation. */
	public KVisualDocument open(BinderShortcut shortcut, String className, String operation, DataSet stored) {
		KVisualDocument vd;
		try {
			KVisualDocument.toLoad = stored;
			vd = (KVisualDocument) Class.forName(className.replace(".D_", ".client.VD_")).newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			KVisualDocument.toLoad = null;
		}
		vd.getDocument().setParentShortcut(shortcut);
		for (String[] op : Server.rows("operation")) {
			if (op[1].equals(shortcut.getBinderName()) && ("New".equals(operation) || op[3].equals(operation))) {
				vd.addOperation(new Operation(Integer.parseInt(op[2]), op[3], op[4]));
			}
		}
		desktop.add(vd);
		vd.setSize(800, 480);
		vd.setVisible(true);
		return vd;
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			sharedInstance().setDefaultCloseOperation(EXIT_ON_CLOSE);
			sharedInstance().setVisible(true);
		});
	}
}
