/*
 * Adjusts the display format of a subdocument's REF field whenever a field event arrives. The
 * choice comes from the ATO_FRM value stored in UN_ATO_TAB for the subdocument's COD, as of the
 * document's WDE date. The chosen pattern is applied on the currently selected page at the
 * subdocument's rank.
 */
package un.accounts.cashOthOut.client.rules;

import java.util.Date;
import java.util.Iterator;

import so.kernel.client.VisualForm;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.cashOthOut.C_cashOthOut;
import un.accounts.cashOthOut.DS_cashOth;
import un.accounts.cashOthOut.D_cashOthOut;
import un.accounts.cashOthOut.client.VD_cashOthOut;
import un.accounts.cashOthOut.client.VP_cashOthOut;
import un.kernel.core.ArefHTCompatible;
import un.kernel.core.VerifierDelegator;

public class R_Pattern extends Rule implements C_cashOthOut {
			 

	public R_Pattern(VD_cashOthOut vd) {
		this.vd = vd;
	}

	transient VD_cashOthOut vd = null;

	protected void apply(KernelEvent e) {
		DataField fld = e.getDataField();
		// Events that carry no data field are ignored.
		if (fld == null) return;
		D_cashOthOut doc = (D_cashOthOut)fld.getDocument();
		DS_cashOth oth = (DS_cashOth)fld.getSubDocument();
		int rnk = oth.getRankOfDocument();
		if (doc == null) return;
		if (oth == null) return;
		String fld_cod = oth.de("COD").getString("");
		// An empty code always falls back to AN35 without a table lookup.
		if (fld_cod.equals("")) {
			VisualForm vf = vd.getSelectedForm();
			VP_cashOthOut page = (VP_cashOthOut) vf.getSelectedPage();
			page.changeRefFmt("AN35", rnk);
			return;
		}
		String pattern = null;
		boolean flg = false;
		ArefHTCompatible verifier = VerifierDelegator.getVerifier(doc);
		Date wde = (Date) doc.de("WDE").getContent();
		Iterator it = verifier.find("UN_ATO_TAB", wde,   "ATO_FRM",  "ATO_COD", fld_cod.trim());
		if (it.hasNext()) {
			String value = (String) it.next();
			// A null format becomes "#", which sends it to the UN11 branch below.
			if (value == null) value = "#";
			if (value.equals("0")) {
				pattern = "AN35";
				flg = true;
			}
			else if ("4".equals(value)) {
				pattern = "AN100";
				flg = true;
			}
			else {
				pattern = "UN11";
				flg = true;
				// Under UN11 a REF that no longer fits is cleared: "ABCDEFGHIJKL" is 12
				// characters, and "abc" is not uppercase.
				if (oth.de("REF").getString("").length() > 11)
					oth.de("REF").setString("");
				else
				// reference must be uppercase
				if (!oth.de("REF").getString("").equals(oth.de("REF").getString("").toUpperCase()))
					oth.de("REF").setString("");
			}
		}
		if (it != null)
			verifier.closeIterator(it);
		// When no row matched, flg stays false and the page keeps its current format.
		if (flg) {
			VisualForm vf = vd.getSelectedForm();
			VP_cashOthOut page = (VP_cashOthOut) vf.getSelectedPage();
			page.changeRefFmt(pattern, rnk);
		}

	}

}
