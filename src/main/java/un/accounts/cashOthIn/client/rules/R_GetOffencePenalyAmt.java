/*
 * Fills an other-payment line's AMT and OPN from an offence record fetched through middle event
 * 1178. REF must split on whitespace into exactly three parts, such as "2020 ABC 17", and the item
 * format for COD in UN_ATI_TAB at the document's WDE date must be "8"; otherwise nothing changes.
 * The first part must parse as a year, or an error is set on REF. A failed or incomplete server
 * result clears REF, AMT and OPN and reports the document as missing.
 */
package un.accounts.cashOthIn.client.rules;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.accounts.cashOthIn.DS_cashOth;
import un.accounts.cashOthIn.D_cashOthIn;
import un.kernel.core.ArefHTCompatible;
import un.kernel.core.VerifierDelegator;

public class R_GetOffencePenalyAmt extends Rule {

	private static R_GetOffencePenalyAmt instance = null;

	private R_GetOffencePenalyAmt() {
	}

	public static final R_GetOffencePenalyAmt sharedInstance() {
		if (instance == null) {
			instance = new R_GetOffencePenalyAmt();
		}
		return instance;
	}

	@Override
	public void apply(KernelEvent e) {
		DS_cashOth other = (DS_cashOth) e.getData().getSubDocument();
		D_cashOthIn doc = (D_cashOthIn) e.getData().getDocument();
		// Split with limit -1 keeps trailing empty strings, so "A B C " gives four parts and is
		// skipped, while runs of spaces between parts count as one separator.
		if (other.de("REF").getString("").equals("") || other.de("REF").getString("").split("\\s+", -1).length != 3) {
			return;
		}
		ArefHTCompatible verifier = VerifierDelegator.getVerifier(doc);
		Date wde = (Date) doc.de("WDE").getContent();
		Iterator<?> it = verifier.find("UN_ATI_TAB", wde, "ATI_FRM", "ATI_COD", other.de("COD").getString(""));
		// An unknown code yields an empty format, and the iterator is closed before any return.
		String frm = it.hasNext() ? (String) it.next() : "";
		verifier.closeIterator(it);
		if (frm == null) {
			frm = "";
		}
		// only item format 8 (offence) is handled here; a code with no row is none
		if (!frm.equals("8")) {
			return;
		}
		MessageDestination md = getList(new MessageDestination[] { other.de("REF") });
		/* Validate reference */
		String[] ref = other.de("REF").getString("").split("\\s+", -1);
		if (ref.length != 3) {
			setError(md, lng("Invalid Offence Document Reference, expected \"YEAR\"[SPACE]\"UNIT\"[SPACE]\"REF NBER\""), md, e);
			return;
		}

		/* REFERENCE REGION */
		SimpleDateFormat ff = new SimpleDateFormat("yyyy");
		try {
			// Parsing stops at the first non-digit without error, so "2020x" passes while "x2020"
			// throws and is reported.
			ff.parse(ref[0]);
		} catch (ParseException e1) {
			setError(md, lng("Invalid Offence Document Reference, expected \"YEAR\"[SPACE]\"UNIT\"[SPACE]\"REF NBER\""), md, e);
			return;
		}

		// 1178: fetch the offence penalty amount for the given reference
		TransactionEvent te = other.getDocument().applyMiddleEvent(1178, other);
		DataSet dest = te.getResult();
		if (dest == null || te.getException() != null || dest.de("AMT") == null || dest.de("OPN") == null) {
			resetInfo(other);
			setError(md, lng("Offence Document Doesn't exist"), md, e);
			return;
		}
		// AMT is disabled once filled; resetInfo clears it later but does not re-enable it.
		other.de("AMT").tryToSetContent(dest.de("AMT").getContent());
		other.de("AMT").setEnabled(false);

		// OPN is added to the line when absent, then filled in either case.
		DataField opn = other.de("OPN");
		if (opn == null) {
			opn = other.add("OPN");
			opn.tryToSetContent(dest.de("OPN").getContent());
		} else {
			opn.tryToSetContent(dest.de("OPN").getContent());
		}
	}

	private void resetInfo(DataSet other) {
		other.de("REF").tryToSetContentNull();
		other.de("AMT").tryToSetContentNull();
		// OPN is cleared only if the line already has it; resetInfo never adds it.
		if (other.de("OPN") != null) {
			other.de("OPN").tryToSetContent(null);
		}
	}

	public static String lng(String property) {
		return IntlObj.createMessage("un.asyacc", property);
	}

}
