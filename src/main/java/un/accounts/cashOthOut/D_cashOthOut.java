package un.accounts.cashOthOut;

import java.util.Date;

import so.kernel.core.DataSet;
import so.kernel.core.KDocument;
import so.kernel.core.KNumberedSubDataSet;

/**
 * Cash other out: its identification, dates and the lines paid out (OTH).
 */
public class D_cashOthOut extends KDocument implements C_cashOthOut {

	public D_cashOthOut() {
		DataSet ide = seg("IDE");
		ide.add("SER");
		ide.add("NBR");
		add("DAT");
		// WDE is stamped when the document is built; DAT is typed on the page.
		add("WDE").tryToSetContent(new Date());
		add("LNG");
		add("LCT");
		seg("OTH", new KNumberedSubDataSet(DS_cashOth::new));
	}
}
