/* Stand-in for the client kernel: a form of a visual document, here with one page. */
package so.kernel.client;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class VisualForm extends JPanel {

	private final KVisualPage page;

	public VisualForm(KVisualPage page) {
		super(new BorderLayout());
		this.page = page;
		add(new JScrollPane(page), BorderLayout.CENTER);
	}

	public KVisualPage getSelectedPage() {
		return page;
	}
}
