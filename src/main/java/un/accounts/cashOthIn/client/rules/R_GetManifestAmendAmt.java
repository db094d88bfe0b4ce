/*
 * Fills an other-payment line's REF and AMT from a manifest amendment record fetched through
 * middle event 1177. It acts only when COD, YEA, OFF and NBR are all non-blank. The item format
 * found for COD in UN_ATI_TAB at the document's WDE date must also be the amendment format, or no
 * format row may exist at all. A missing result, a raised exception or an absent MAN segment
 * clears REF and AMT and sets an error on YEA, OFF, SER and NBR. Every call goes through one
 * lazily created instance that holds no instance fields.
 */
package un.accounts.cashOthIn.client.rules;

import java.util.Date;
import java.util.Iterator;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.accounts.cashOthIn.DS_cashOth;
import un.accounts.cashOthIn.D_cashOthIn;
import un.asyref.UNATITAB.C_UNATITAB;
import un.kernel.core.ArefHTCompatible;
import un.kernel.core.VerifierDelegator;

public class R_GetManifestAmendAmt extends Rule {

	private static R_GetManifestAmendAmt instance = null;

	private R_GetManifestAmendAmt() {
	}

	/**
	 * Created on the first call and returned on every later one; the rule has no instance fields,
	 * so callers share nothing but the object.
	 */
	public static final R_GetManifestAmendAmt sharedInstance() {
		if (instance == null) {
			instance = new R_GetManifestAmendAmt();
		}
		return instance;
	}

	@Override
	public void apply(KernelEvent e) {
		DS_cashOth other = (DS_cashOth) e.getData().getSubDocument();
		D_cashOthIn doc = (D_cashOthIn) e.getData().getDocument();
		// SER is not part of this check, so a blank series still leads to the server lookup.
		if (other.de("COD").getString("").trim().equals("") || other.de("YEA").getString("").trim().equals("") || other.de("OFF").getString("").trim().equals("")
				|| other.de("NBR").getString("").trim().equals("")) {
			return;
		}
		ArefHTCompatible verifier = VerifierDelegator.getVerifier(doc);
		Date wde = (Date) doc.de("WDE").getContent();
		Iterator<?> it = verifier.find("UN_ATI_TAB", wde, "ATI_FRM", "ATI_COD", other.de("COD").getString(""));
		// A code with no row in the table skips this test and still queries the manifest.
		if (it.hasNext()) {
			String frm = (String) it.next();
			if (frm == null) {
				frm = "";
			}
			// only the manifest-amendment item format is handled here
			if (!frm.equals(C_UNATITAB.PAYMENT_TYPE.ATI_FRM_AMEND_ID.getIndex())) {
				return;
			}
		}
		// SER is included among the error targets, so all four reference fields are flagged on
		// failure even though SER was not required above.
		MessageDestination md = getList(new MessageDestination[] { other.de("YEA"), other.de("OFF"), other.de("SER"), other.de("NBR") });
		// 1177: fetch the manifest amendment for the given reference
		TransactionEvent te = other.getDocument().applyMiddleEvent(1177, other);
		DataSet dest = te.getResult();
		if (dest == null || te.getException() != null) {
			resetInfo(other);
			setError(md, lng("Manifest Cargo Amend Document inexistent"), md, e);
			return;
		}
		DataSet manifest = dest.ds("MAN");
		if (manifest != null) {
			other.de("REF").tryToSetContent(manifest.de("REF").getContent());
			other.de("AMT").tryToSetContent(manifest.de("AMT").getContent());
		} else {
			resetInfo(other);
			setError(md, lng("Manifest Cargo Amend Document inexistent"), md, e);
			return;
		}
	}

	private void resetInfo(DataSet other) {
		other.de("REF").tryToSetContentNull();
		other.de("AMT").tryToSetContentNull();
	}

	public static String lng(String property) {
		return IntlObj.createMessage("un.asyacc", property);
	}

}
