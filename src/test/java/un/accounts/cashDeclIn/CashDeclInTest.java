/*
 * Drives the cash declaration payment from the desktop: each test opens a document with serial,
 * number, date, company and declarant typed, pays, and answers the print-confirmation and
 * end-of-transaction dialogs, checking their texts and buttons, the files in the spool and outbox
 * folders, and which windows close or open.
 */
package un.accounts.cashDeclIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static un.accounts.Gui.*;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import so.kernel.client.KVisualDocument;

/**
 * Cash declaration payment from the desktop: the end-of-transaction dialog and the print confirmation.
 */
public class CashDeclInTest {

	private File outbox;
	private File spool;
	private KVisualDocument vd;

	@Before
	public void openDocument() throws Exception {
		outbox = folder("outbox");
		spool = folder("spool");
		vd = open("Cash Declaration Payment");
		type(vd, "SER", 0, "A");
		type(vd, "NBR", 0, "77");
		type(vd, "DAT", 0, "05/03/2024");
		// The second and third facets named COD belong to the company and the declarant; the first
		// is the identification code.
		type(vd, "COD", 1, "CMP1");
		type(vd, "COD", 2, "DEC1");
	}

	@After
	public void closeDocument() {
		edt(vd::dispose);
	}

	/**
	 * Adds one SAD with the model typed, pays, cancels the confirmation and returns the untitled
	 * end-of-transaction dialog.
	 */
	private JDialog payWithSad(String model) {
		click(vd, "Add SAD");
		type(vd, "MOD", 0, model);
		click(vd, "Pay");
		click(dialog("Cash Declaration Payment"), "Cancel");
		return dialog("");
	}

	@Test
	public void simplifiedSadPrintsReceiptAndStartsPrintOfTheStoredCopy() throws Exception {
		List<JInternalFrame> before = frames();
		JDialog end = payWithSad("IM4");
		// The receipt reference joins the serial, number and date typed in openDocument: A, 77 and
		// 05/03/2024.
		assertTrue(text(end).contains("Payment is done.\nReceipt ref: A 77 05/03/2024"));
		List<AbstractButton> sad = all(end, AbstractButton.class, null);
		assertTrue(sad.stream().anyMatch(b -> b.getText().equals("Print declaration(s) and release order(s)") && b.isSelected()));
		click(end, "Print Receipt / Sent to External Email", "View");
		click(dialog("Cash Declaration Payment"), "Hard copy", "OK");
		KVisualDocument print = opened(before);
		// The stored copy must carry a positive INSTANCE_ID, -1 being the default when none is
		// read, and the spooled PDF must show the same id.
		int stored = print.getDocument().de("INSTANCE_ID").getInt(-1);
		assertTrue(stored > 0);
		assertTrue(read(files(spool, ".pdf").get(0)).contains("INSTANCE_ID: " + stored));
		assertTrue(print.getDocument().ds("SAD").toString().contains("MOD: IM4"));
		List<String> operations = all(print, JButton.class, null).stream().map(JButton::getText).collect(Collectors.toList());
		// The stored copy offers the SAD print but not Pay, while the paying window stays open
		// titled "cashDeclIn - View".
		assertTrue(operations.contains("Print SAD and release order") && !operations.contains("Pay"));
		assertEquals("cashDeclIn - View", vd.getTitle());
		assertFalse(vd.isClosed());
		edt(print::dispose);
	}

	@Test
	public void otherModelOffersNoSadAndNewStartsAnotherPayment() {
		List<JInternalFrame> before = frames();
		JDialog end = payWithSad("EX1");
		assertFalse(text(end).isEmpty());
		assertTrue(all(end, AbstractButton.class, null).stream().noneMatch(b -> b.getText().startsWith("Print declaration")));
		click(end, "New");
		assertTrue(vd.isClosed());
		KVisualDocument next = opened(before);
		assertTrue(next.getDocument() instanceof D_cashDeclIn);
		edt(next::dispose);
	}

	@Test
	public void confirmationMailsByServerAndHardCopyPrintsReceipt() throws Exception {
		click(vd, "Pay");
		JDialog confirm = dialog("Cash Declaration Payment");
		// The first address field is filled from the company and is not editable.
		assertEquals("accounts@cmp1.example", all(confirm, JTextField.class, null).get(0).getText());
		assertFalse(all(confirm, JTextField.class, null).get(0).isEditable());
		click(confirm, "E-mail", "OK");
		click(dialog("Payment of Taxes and Fees"), "OK");
		click(dialog(""), "View");
		String mail = read(files(outbox, ".txt").get(0));
		// The mail names the company's address as TO and the declarant's as CC.
		assertTrue(mail, mail.startsWith("TO: accounts@cmp1.example\nCC: agent@dec1.example\n"));
		assertTrue(mail.contains("SUBJECT: Customs Payment - Cash Declaration Payment"));
		click(vd, "Pay");
		// This time the confirmation dialog comes twice, each answered with Hard copy, before the
		// untitled dialog is closed and the spooled PDF checked for number 77.
		click(dialog("Cash Declaration Payment"), "Hard copy", "OK");
		click(dialog("Cash Declaration Payment"), "Hard copy", "OK");
		click(dialog(""), "Close");
		assertTrue(read(files(spool, ".pdf").get(0)).contains("NBR: 77"));
	}
}
