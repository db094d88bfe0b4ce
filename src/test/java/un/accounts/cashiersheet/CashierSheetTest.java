/*
 * Checks two things on the cashier sheet: Print writes one PDF with no dialog, and after Generate
 * the dialog's Print report and New buttons add a PDF of this instance and close the window.
 */
package un.accounts.cashiersheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static un.accounts.Gui.*;

import java.io.File;

import javax.swing.JDialog;

import org.junit.Test;

import so.kernel.client.KVisualDocument;

/**
 * Cashier sheet from the desktop: the dialog after an operation.
 */
public class CashierSheetTest {

	@Test
	public void generateOffersTheReportPrintShowsNothing() throws Exception {
		File spool = folder("spool");
		KVisualDocument vd = open("Cashier Sheet");
		click(vd, "Print");
		assertFalse(anyDialog());
		assertEquals(1, files(spool, ".pdf").size());
		click(vd, "Generate");
		JDialog end = dialog("");
		assertTrue(text(end).startsWith("Generate is done."));
		click(end, "Print report", "New");
		int instanceId = vd.getDocument().de("INSTANCE_ID").getInt(-1);
		assertEquals(2, files(spool, ".pdf").size());
		boolean printed = false;
		for (File pdf : files(spool, ".pdf")) {
			// (?s) lets .* cross line breaks, and the whitespace required after the id keeps 12
			// from matching 123.
			printed |= read(pdf).matches("(?s)cashiersheet.*INSTANCE_ID: " + instanceId + "\\s.*");
		}
		assertTrue(printed);
		assertTrue(vd.isClosed());
	}
}
