/* Stand-in for the shared Swing library: the modal end-of-transaction dialog; Close gives 1, View 2, New 4. */
package un.adtcommons.client.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import so.swing.KButton;

public class KEndOfTransactionDialog extends JDialog {

	private final JPanel selection = new JPanel(new GridLayout(0, 1));
	private final JPanel buttons = new JPanel();
	private int option;

	public KEndOfTransactionDialog(Frame frame, String message) {
		super(frame, true);
		JTextArea text = new JTextArea(message);
		text.setEditable(false);
		text.setOpaque(false);
		add(text, BorderLayout.NORTH);
		add(selection, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		addOption("Close", 1);
		addOption("View", 2);
		addOption("New", 4);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private void addOption(String label, final int value) {
		KButton button = new KButton(label);
		button.addActionListener(e -> {
			option = value;
			dispose();
		});
		buttons.add(button);
	}

	public void addSelectionComponent(JComponent component) {
		selection.add(component);
	}

	public int getOption() {
		return option;
	}

	/** Lays the dialog out and returns once it is closed; setVisible(true) comes here too. */
	@Override
	@SuppressWarnings("deprecation")
	public void show() {
		pack();
		setLocationRelativeTo(getOwner());
		super.show();
	}
}
