/* Stand-in for the client kernel's Swing button. */
package so.swing;

import javax.swing.JButton;

public class KButton extends JButton {

	public KButton(String text) {
		super(text);
	}
}
