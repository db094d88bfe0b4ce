/*
 * Drives the Cash Other Out window through the shared desktop helpers: the dialog after Pay out,
 * the REF field's format as the line's code and the document date change, and the check of a
 * line's transaction reference. Each test opens a fresh document and disposes it afterwards.
 */
package un.accounts.cashOthOut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static un.accounts.Gui.*;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import so.kernel.client.KVisualDocument;
import so.kernel.core.KNumberedSubDataSet;

/**
 * Cash other out from the desktop: the end-of-transaction dialog and the payment line rules.
 */
public class CashOthOutTest {

	private File spool;
	/**
	 * Reset by the first test to the document that New opens, so that one is the one disposed
	 * afterwards.
	 */
	private KVisualDocument vd;

	@Before
	public void openDocument() throws Exception {
		spool = folder("spool");
		vd = open("Cash Other Out");
	}

	@After
	public void closeDocument() {
		edt(vd::dispose);
	}

	private DS_cashOth line(String... values) {
		click(vd, "Add line");
		String[] names = { "COD", "YEA", "OFF", "SER", "NBR" };
		for (int i = 0; i < values.length; i++) {
			// SER and NBR take the second component of their name, as index 0 of NBR is the header
			// field.
			type(vd, names[i], "SER".equals(names[i]) || "NBR".equals(names[i]) ? 1 : 0, values[i]);
		}
		// Rank 1: the helper expects the added line to be the only one.
		return (DS_cashOth) ((KNumberedSubDataSet) vd.getDocument().ds("OTH")).getDocumentRank(1);
	}

	@Test
	public void endOfTransactionPrintsAtOnceThenNewAndClose() throws Exception {
		type(vd, "NBR", 0, "12");
		List<JInternalFrame> before = frames();
		click(vd, "Pay out");
		click(dialog(""), "Print receipt", "Print receipt, condensed", "New");
		assertEquals(2, files(spool, ".pdf").size());
		assertTrue(read(files(spool, ".pdf").get(0)).contains("NBR: 12"));
		assertTrue(vd.isClosed());
		vd = opened(before);
		click(vd, "Pay out");
		click(dialog(""), "Close");
		assertTrue(vd.isClosed());
	}

	@Test
	public void referenceFormatFromTheTableAtTheDocumentsDate() {
		DS_cashOth line = line("RFD");
		JTextField ref = all(vd, JTextField.class, "REF").get(0);
		assertEquals("AN100", ref.getClientProperty("format"));
		type(vd, "REF", 0, "ABCDEFGHIJKL");
		type(vd, "COD", 0, "WHS");
		// The twelve letters no longer fit UN11, and REF is expected to be empty.
		assertEquals("UN11", ref.getClientProperty("format"));
		assertEquals("", line.de("REF").getString(""));
		type(vd, "COD", 0, "FEE");
		assertEquals("AN35", ref.getClientProperty("format"));
		type(vd, "COD", 0, "OLD");
		assertEquals("UN11", ref.getClientProperty("format"));
		// Month 5 is June, as GregorianCalendar counts months from 0.
		vd.getDocument().de("WDE").tryToSetContent(new GregorianCalendar(2005, 5, 1).getTime());
		// FEE comes first, since typing OLD over OLD changes nothing and runs no rule; at this
		// date OLD gives AN100.
		type(vd, "COD", 0, "FEE");
		type(vd, "COD", 0, "OLD");
		assertEquals("AN100", ref.getClientProperty("format"));
		vd.getDocument().de("WDE").tryToSetContent(new Date());
	}

	@Test
	public void transactionReferenceCheckedUnlessAPartIsDisabled() {
		DS_cashOth line = line("DEP", "2024", "OFF1", "B", "20");
		assertNull(line.de("COD").getError());
		type(vd, "NBR", 1, "21");
		for (String name : new String[] { "COD", "YEA", "OFF", "SER", "NBR" }) {
			assertEquals("Transaction reference not found", line.de(name).getError());
		}
		line.de("YEA").setEnabled(false);
		type(vd, "NBR", 1, "22");
		// With YEA disabled the reference is no longer checked.
		assertNull(line.de("NBR").getError());
	}
}
