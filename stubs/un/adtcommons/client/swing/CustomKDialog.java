/*
 * Stand-in for the shared Swing library: the modal print-or-mail dialog, with Hard copy and E-mail boxes and an
 * address field that is editable only while E-mail is ticked.
 */
package un.adtcommons.client.swing;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import so.kernel.client.DesktopMain;
import so.swing.KButton;

public class CustomKDialog extends JDialog {

	private final JCheckBox hardCopy = new JCheckBox("Hard copy");
	private final JCheckBox email = new JCheckBox("E-mail");
	private final JTextField emailAddress = new JTextField(30);
	private final KButton ok = new KButton("OK");
	private final KButton cancel = new KButton("Cancel");
	private final ItemListener emailListener = e -> emailAddress.setEditable(email.isSelected());

	public CustomKDialog(String title) {
		super(DesktopMain.sharedInstance(), title, true);
	}

	public void initKDialog(ActionListener listener) {
		emailAddress.setEditable(false);
		email.addItemListener(emailListener);
		ok.addActionListener(listener);
		cancel.addActionListener(listener);
		JPanel choices = new JPanel(new GridLayout(0, 1));
		choices.add(hardCopy);
		choices.add(email);
		choices.add(emailAddress);
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		add(choices, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	public ItemListener getEmailCheckBoxListener() {
		return emailListener;
	}

	public JTextField getEmailAddressField() {
		return emailAddress;
	}

	public JCheckBox getEmailCheckBox() {
		return email;
	}

	public KButton getOkButton() {
		return ok;
	}

	public KButton getCancelButton() {
		return cancel;
	}

	public boolean isHardCopyOption() {
		return hardCopy.isSelected();
	}

	public boolean isEmailOption() {
		return email.isSelected();
	}

	public String getEmailAddress() {
		return emailAddress.getText();
	}

	/** Lays the dialog out and returns once it is closed. */
	@Override
	@SuppressWarnings("deprecation")
	public void show() {
		pack();
		setLocationRelativeTo(getOwner());
		super.show();
	}
}
