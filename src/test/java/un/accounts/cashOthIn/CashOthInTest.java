/*
 * Drives the cash other payment from the desktop: each test opens a new document, types the
 * company and declarant or a payment line, and checks the confirmation and end-of-transaction
 * dialogs, the spool and outbox folders, and the contents, errors and formats the line rules set.
 * Line facets are reached by name and index, because the header also has facets named COD, YEA,
 * SER and NBR.
 */
package un.accounts.cashOthIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static un.accounts.Gui.*;

import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import so.kernel.client.KVisualDocument;
import so.kernel.core.KNumberedSubDataSet;

/**
 * Cash other payment from the desktop: the end-of-transaction dialog, the print confirmation, the
 * receipt and the payment line rules.
 */
public class CashOthInTest {

	/**
	 * The line fields the line helper types, in the order its values are given.
	 */
	private static final String[] LINE = { "COD", "YEA", "OFF", "SER", "NBR" };
	private File outbox;
	private File spool;
	private KVisualDocument vd;

	@Before
	public void openDocument() throws Exception {
		outbox = folder("outbox");
		spool = folder("spool");
		vd = open("Cash Other Payment");
	}

	@After
	public void closeDocument() {
		edt(vd::dispose);
	}

	/** Header facets named COD: IDE, company, declarant; the line's comes next. */
	private void parties(String company, String declarant) {
		type(vd, "COD", 1, company);
		type(vd, "COD", 2, declarant);
	}

	private DS_cashOth line(String... values) {
		click(vd, "Add line");
		for (int i = 0; i < values.length; i++) {
			// The index skips the header's facets of the same name: OFF exists only in lines, so
			// 0; COD follows the header's three, so 3; the others follow one, so 1. The helper
			// returns rank 1 only, so each test adds one line.
			type(vd, LINE[i], "OFF".equals(LINE[i]) ? 0 : LINE[i].equals("COD") ? 3 : 1, values[i]);
		}
		return (DS_cashOth) ((KNumberedSubDataSet) vd.getDocument().ds("OTH")).getDocumentRank(1);
	}

	@Test
	public void endOfTransactionPrintsMailsAndStartsNew() throws Exception {
		parties("CMP1", "DEC1");
		List<JInternalFrame> before = frames();
		click(vd, "Pay");
		click(dialog("Cash Other Payment"), "Cancel");
		JDialog end = dialog("");
		JComboBox<?> to = all(end, JComboBox.class, "fld_destinee").get(0);
		assertEquals("accounts@cmp1.example", to.getEditor().getItem());
		// The destinee combo is filled from the company and disabled.
		assertFalse(to.isEnabled());
		click(end, "Print Receipt / Send to External Email", "AW-Mail to:", "New");
		JDialog receipt = dialog("Cash Other Payment");
		assertEquals("accounts@cmp1.example", all(receipt, JTextField.class, null).get(0).getText());
		click(receipt, "Hard copy", "OK");
		// Polls until one PDF is spooled, one is in the outbox and the window is closed, all at
		// once.
		waitFor(() -> files(spool, ".pdf").size() == 1 && files(outbox, ".pdf").size() == 1 && vd.isClosed());
		assertTrue(read(files(spool, ".pdf").get(0)).matches("(?s).*INSTANCE_ID: \\d+.*COD: CMP1.*"));
		assertTrue(read(files(outbox, ".txt").get(0)).startsWith("TO: accounts@cmp1.example\n"));
		assertTrue(opened(before).getDocument() instanceof D_cashOthIn);
		edt(opened(before)::dispose);
	}

	@Test
	public void confirmationMailsWithCcOfOtherAddresses() throws Exception {
		parties("CMP1", "DEC1");
		click(vd, "Pay");
		JDialog confirm = dialog("Cash Other Payment");
		JTextField address = all(confirm, JTextField.class, null).get(0);
		assertEquals("accounts@cmp1.example", address.getText());
		assertFalse(address.isEditable());
		click(confirm, "E-mail", "OK");
		click(dialog("Payment of Taxes and Fees"), "OK");
		click(dialog(""), "Close");
		String mail = read(files(outbox, ".txt").get(0));
		assertTrue(mail, mail.startsWith("TO: accounts@cmp1.example\nCC: agent@dec1.example\n"));
		assertTrue(mail.contains("SUBJECT: Customs Payment - Cash Other Payment"));
	}

	@Test
	public void confirmationHardCopyPrintsTheDocumentUnderWay() throws Exception {
		parties("CMP1", "DEC1");
		click(vd, "Pay");
		click(dialog("Cash Other Payment"), "Hard copy", "OK");
		click(dialog("Cash Other Payment"), "Hard copy", "OK");
		click(dialog(""), "Close");
		String pdf = read(files(spool, ".pdf").get(0));
		assertTrue(pdf.contains("COD: CMP1"));
		// A hard copy from the confirmation prints the document under way, so no INSTANCE_ID digit
		// appears, unlike the stored copy the end dialog prints.
		assertFalse(pdf.matches("(?s).*INSTANCE_ID: \\d.*"));
		assertTrue(vd.isClosed());
	}

	@Test
	public void receiptMailToAnAddressWithoutAtIsAnError() throws Exception {
		parties("CMP9", "DEC9");
		click(vd, "Pay");
		click(dialog("Cash Other Payment"), "Cancel");
		click(dialog(""), "Print receipt, condensed", "View");
		JDialog receipt = dialog("Cash Other Payment");
		click(receipt, "E-mail");
		// After E-mail is chosen, the address is set on the event thread to a value with no @;
		// nothing is then mailed and the window stays open.
		edt(() -> all(receipt, JTextField.class, null).get(0).setText("nobody"));
		click(receipt, "OK");
		JDialog error = dialog("Cash Other Payment");
		assertTrue(text(error).contains("There was an error during the sending of the external email."));
		click(error, "OK");
		assertTrue(files(outbox, "").isEmpty());
		assertFalse(vd.isClosed());
	}

	@Test
	public void manifestAmendmentFillsOrClearsTheLine() {
		// AMD, 2024, OFF1, A and 15 give reference "MAN 2024 15" and amount 150.00; number 16
		// clears both and puts the same error on the other four identification fields.
		DS_cashOth line = line("AMD", "2024", "OFF1", "A", "15");
		assertEquals("MAN 2024 15", line.de("REF").getString(""));
		assertEquals("150.00", line.de("AMT").getString(""));
		type(vd, "NBR", 1, "16");
		assertNull(line.de("REF").getContent());
		assertNull(line.de("AMT").getContent());
		for (String name : new String[] { "YEA", "OFF", "SER", "NBR" }) {
			assertEquals("Manifest Cargo Amend Document inexistent", line.de(name).getError());
		}
	}

	@Test
	public void offencePenaltyAmountFromTheReference() {
		DS_cashOth line = line("OFN");
		// Reference "2024 UNIT 15" gives amount 500.00, disabled, and OPN "OPN15"; a non-numeric
		// year gives an invalid-reference error, and number 16 clears REF and AMT.
		type(vd, "REF", 0, "2024 UNIT 15");
		assertEquals("500.00", line.de("AMT").getString(""));
		assertFalse(line.de("AMT").isEnabled());
		assertEquals("OPN15", line.de("OPN").getString(""));
		type(vd, "REF", 0, "abcd UNIT 15");
		assertTrue(line.de("REF").getError().startsWith("Invalid Offence Document Reference"));
		type(vd, "REF", 0, "2024 UNIT 16");
		assertNull(line.de("REF").getContent());
		assertNull(line.de("AMT").getContent());
		assertEquals("Offence Document Doesn't exist", line.de("REF").getError());
	}

	@Test
	public void referenceFormatFollowsTheCode() {
		DS_cashOth line = line();
		JTextField ref = all(vd, JTextField.class, "REF").get(0);
		// Each code with the REF format it must set: TRS X35, AMD AN35, OFN AN100, FEE AN35.
		String[][] cases = { { "TRS", "X35" }, { "AMD", "AN35" }, { "OFN", "AN100" }, { "FEE", "AN35" } };
		for (String[] codeAndFormat : cases) {
			type(vd, "COD", 3, codeAndFormat[0]);
			assertEquals(codeAndFormat[0], codeAndFormat[1], ref.getClientProperty("format"));
		}
		type(vd, "REF", 0, "ab12");
		// After DEC the format is UN11 and the typed "ab12" is emptied; an unknown code such as
		// ZZZ keeps UN11, and an empty code returns to AN35.
		type(vd, "COD", 3, "DEC");
		assertEquals("UN11", ref.getClientProperty("format"));
		assertEquals("", line.de("REF").getString(""));
		type(vd, "COD", 3, "ZZZ");
		assertEquals("UN11", ref.getClientProperty("format"));
		type(vd, "COD", 3, "");
		assertEquals("AN35", ref.getClientProperty("format"));
	}

	@Test
	public void transactionReferenceIsCheckedOnTheServer() {
		DS_cashOth line = line("DEC", "2024", "OFF1", "A", "15");
		// A DEC code raises no error on COD; once the number becomes 16, all five fields carry
		// "Transaction reference not found".
		assertNull(line.de("COD").getError());
		type(vd, "NBR", 1, "16");
		for (String name : LINE) {
			assertEquals("Transaction reference not found", line.de(name).getError());
		}
	}
}
