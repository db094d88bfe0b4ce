/* Stand-in for the client kernel's message pane: JOptionPane's dialogs. */
package so.swing;

import javax.swing.JOptionPane;

public class KOptionPane extends JOptionPane {
}
