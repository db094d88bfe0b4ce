/*
 * Opens each guarantee or account document from the desktop menu, runs its operation and answers
 * the end-of-transaction dialog, then checks the spool and outbox folders and whether the window
 * closed or a new window of the same class opened. The folders are new for every test and set as
 * system properties before any document opens.
 */
package un.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static un.accounts.Gui.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;

import org.junit.Before;
import org.junit.Test;

import so.kernel.client.KVisualDocument;
import un.accounts.DebitingCmpGua.D_DebitingCmpGua;
import un.accounts.DebitingDecGua.D_DebitingDecGua;

/**
 * End of transaction of the guarantee and account documents from the desktop, each branch once.
 */
public class EndOfTransactionTest {

	private File outbox;
	private File spool;

	@Before
	public void folders() throws Exception {
		outbox = folder("outbox");
		spool = folder("spool");
	}

	/**
	 * Clicks the operation and waits for the dialog with an empty title, whose text must begin
	 * with the message and a newline, such as "Debit is done.\n".
	 */
	private JDialog operate(KVisualDocument vd, String operation, String message) {
		click(vd, operation);
		JDialog end = dialog("");
		assertTrue(text(end).startsWith(message + "\n"));
		return end;
	}

	@Test
	public void creditPrintsTheDocumentAndCloses() throws Exception {
		KVisualDocument vd = open("Crediting Warehouse Guarantee");
		click(operate(vd, "Credit", "Credit is done."), "Print document", "Close");
		assertTrue(read(files(spool, ".pdf").get(0)).startsWith("CreditingWhsGua"));
		assertTrue(vd.isClosed());
	}

	@Test
	public void debitMailsTheStoredDocumentAndStartsNew() throws Exception {
		KVisualDocument vd = open("Debiting Company Guarantee");
		List<JInternalFrame> before = frames();
		JDialog end = operate(vd, "Debit", "Debit is done.");
		type(end, "fld_destinee", 0, "guarantees@cmp1.example");
		click(end, "e-Mail to:", "New");
		assertTrue(read(files(outbox, ".txt").get(0)).startsWith("TO: guarantees@cmp1.example\n"));
		// The mailed PDF must show an INSTANCE_ID of one or more digits; (?s) lets .* span the PDF
		// text's line breaks.
		assertTrue(read(files(outbox, ".pdf").get(0)).matches("(?s)DebitingCmpGua.*INSTANCE_ID: \\d+.*"));
		assertTrue(vd.isClosed());
		// opened waits for the frame absent from before, which is the document New started.
		KVisualDocument next = opened(before);
		assertTrue(next.getDocument() instanceof D_DebitingCmpGua);
		edt(next::dispose);
	}

	@Test
	public void closeBoxLeavesTheDocumentOpen() {
		KVisualDocument vd = open("Debiting Credit Account");
		JDialog end = operate(vd, "Debit", "Debit is done.");
		// Sends the closing event the close box would, on the event thread; afterwards neither
		// folder may hold any file.
		edt(() -> end.dispatchEvent(new WindowEvent(end, WindowEvent.WINDOW_CLOSING)));
		assertFalse(vd.isClosed());
		assertEquals(0, files(spool, "").size() + files(outbox, "").size());
		edt(vd::dispose);
	}

	@Test
	public void newOpensTheSameClass() {
		KVisualDocument vd = open("Debiting Declarant Guarantee");
		List<JInternalFrame> before = frames();
		click(operate(vd, "Debit", "Debit is done."), "New");
		assertTrue(vd.isClosed());
		KVisualDocument next = opened(before);
		assertTrue(next.getDocument() instanceof D_DebitingDecGua);
		edt(next::dispose);
	}
}
