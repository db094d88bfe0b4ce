package un.accounts.cashOthIn;

import java.util.Date;

import so.kernel.core.DataSet;
import so.kernel.core.KDocument;
import so.kernel.core.KNumberedSubDataSet;

/**
 * Cash other payment: its identification, dates, company and declarant, and the payment lines (OTH).
 */
public class D_cashOthIn extends KDocument implements C_cashOthIn {

	public D_cashOthIn() {
		DataSet ide = seg("IDE");
		ide.add("COD");
		ide.add("YEA");
		ide.add("SER");
		ide.add("NBR");
		add("DAT");
		// WDE is stamped with the time the document is built, unlike DAT, which the cashier types.
		add("WDE").tryToSetContent(new Date());
		seg("TRA").seg("CMP").add("COD");
		ds("TRA").seg("DEC").add("COD");
		add("LNG");
		add("LCT");
		seg("OTH", new KNumberedSubDataSet(DS_cashOth::new));
	}
}
