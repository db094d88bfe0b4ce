/*
 * Switches the reference field format of the current line on the selected page to match the item
 * code in COD. An empty code restores AN35. Otherwise the item format found for COD in UN_ATI_TAB
 * at the current time picks AN35, X35, AN100 or UN11, and a code with no row leaves the format
 * unchanged. Before a switch to UN11, a REF that cannot fit that format is cleared. Both the
 * empty-code path and the lookup path go through the form selected on the visual document held
 * since construction.
 */
package un.accounts.cashOthIn.client.rules;

import java.util.Date;
import java.util.Iterator;

import so.kernel.client.VisualForm;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.cashOthIn.C_cashOthIn;
import un.accounts.cashOthIn.DS_cashOth;
import un.accounts.cashOthIn.D_cashOthIn;
import un.accounts.cashOthIn.client.VD_cashOthIn;
import un.accounts.cashOthIn.client.VP_cashOthIn;
import un.asyref.UNATITAB.C_UNATITAB;
import un.kernel.core.ArefHTCompatible;
import un.kernel.core.VerifierDelegator;

public class R_Pattern extends Rule implements C_cashOthIn {

	public R_Pattern(VD_cashOthIn vd) {
		this.vd = vd;
	}

	@Override
	protected void apply(KernelEvent e) {
		String pattern = null;
		DataField fld = e.getDataField();
		if (fld == null) {
			return;
		}
		D_cashOthIn doc = (D_cashOthIn) fld.getDocument();
		DS_cashOth oth = (DS_cashOth) fld.getSubDocument();
		int rnk = oth.getRankOfDocument();
		if (doc == null || oth == null) {
			return;
		}
		String fld_cod = oth.de("COD").getString("");
		if (fld_cod.equals("")) {
			VisualForm vf = vd.getSelectedForm();
			VP_cashOthIn page = (VP_cashOthIn) vf.getSelectedPage();
			page.changeRefFmt("AN35", rnk);
			return;
		}
		boolean flg = false;
		ArefHTCompatible verifier = VerifierDelegator.getVerifier(doc);
		Date now = new Date();
		// Unlike the amount rules, this lookup uses the current time rather than the document's
		// WDE date.
		Iterator<?> it = verifier.find("UN_ATI_TAB", now, "ATI_FRM", "ATI_COD", fld_cod.trim());
		if (it.hasNext()) {
			String value = (String) it.next();
			if (value == null) {
				value = "#";
			}
			if (C_UNATITAB.PAYMENT_TYPE.ATI_FRM_AMEND_ID.getIndex().equals(value)) {
				pattern = "AN35";
				flg = true;
			} else if (C_UNATITAB.PAYMENT_TYPE.ATI_FRM_TRANSHIPMENT.getIndex().equals(value)) {
				pattern = "X35";
				flg = true;
			} else if ("0".equals(value)) {
				pattern = "AN35";
				flg = true;
			} else if ("8".equals(value)) {
				pattern = "AN100";
				flg = true;
			} else {
				pattern = "UN11";
				flg = true;
				// Example for UN11: a 12-character reference is cleared, "abc" is cleared because
				// it differs from "ABC", and "AB12" is kept.
				if (oth.de("REF").getString("").length() > 11) {
					oth.de("REF").setString("");// Not compatible with UN11
				} else if (!oth.de("REF").getString("").equals(oth.de("REF").getString("").toUpperCase())) {
					oth.de("REF").setString("");// Not compatible with UN11
				}
			}
		}
		if (it != null) {
			verifier.closeIterator(it);
		}
		if (flg) {
			VisualForm vf = vd.getSelectedForm();
			VP_cashOthIn page = (VP_cashOthIn) vf.getSelectedPage();
			page.changeRefFmt(pattern, rnk);
		}
	}

	/**
	 * Set once by the constructor; being transient, it is not kept when the rule is serialized.
	 */
	transient VD_cashOthIn vd = null;

}
