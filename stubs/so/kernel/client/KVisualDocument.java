/*
 * Stand-in for the client kernel: a document's window, with its form and a button per operation. After the
 * document's own rules it handles closing, starting operations, mail and printing (event 1039).
 */
package so.kernel.client;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import so.kernel.core.DataSet;
import so.kernel.core.KDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.Server;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.SendMailEvent;
import so.kernel.core.events.StartOperationEvent;
import so.swing.KButton;
import un.kernel.util.JasperPrintingToolClient;

public class KVisualDocument extends JInternalFrame {

	/** The stored copy the desktop is opening, loaded into the next document made. */
	static DataSet toLoad;
	private final KDocument document;
	private VisualForm form;
	private final JPanel operations = new JPanel();

	public KVisualDocument(KDocument document) {
		super((String) document.getName(), true, true, true, true);
		this.document = document;
		if (toLoad != null) {
			document.copyFrom(toLoad);
		}
		document.setKernel(new Rule() {
			@Override
			protected void apply(KernelEvent e) {
				handle(e);
			}
		});
		add(operations, BorderLayout.SOUTH);
	}

	public KDocument getDocument() {
		return document;
	}

	public VisualForm getSelectedForm() {
		return form;
	}

	public void addForm(VisualForm form) {
		this.form = form;
		add(form, BorderLayout.CENTER);
	}

	void addOperation(final Operation operation) {
		KButton button = new KButton(operation.getName());
		button.addActionListener(e -> document.run(operation));
		operations.add(button);
	}

	public static String fmt_ANY35() {
		return "ANY35";
	}

	private void handle(KernelEvent e) {
		if (e instanceof DoCloseEvent && ((DoCloseEvent) e).getDocument() == document) {
			dispose();
		} else if (e instanceof StartOperationEvent) {
			StartOperationEvent start = (StartOperationEvent) e;
			DataSet keys = start.getKeys();
			DesktopMain.sharedInstance().open(document.getParentShortcut(), start.getClassName(), start.getOperation(),
					keys == null ? null : Server.getStored(keys.de("INSTANCE_ID").getInt(0)));
		} else if (e instanceof SendMailEvent) {
			Server.send(((SendMailEvent) e).getMail(), ((SendMailEvent) e).getAttachments());
		} else if (e.getID() == 1039) {
			JasperPrintingToolClient.showZippedPDFPrint(Server.zip(Server.pdf(document)));
		}
	}
}
