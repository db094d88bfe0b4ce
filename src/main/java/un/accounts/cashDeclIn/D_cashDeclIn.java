package un.accounts.cashDeclIn;

import so.kernel.core.DataSet;
import so.kernel.core.KDocument;
import so.kernel.core.KNumberedSubDataSet;

/**
 * Cash declaration payment: its identification, date, company and declarant, and the attached SADs, each with
 * its model (normal.MOD).
 */
public class D_cashDeclIn extends KDocument implements C_cashDeclIn {

	public D_cashDeclIn() {
		DataSet ide = seg("IDE");
		ide.add("COD");
		ide.add("YEA");
		ide.add("SER");
		ide.add("NBR");
		add("DAT");
		seg("TRA").seg("CMP").add("COD");
		ds("TRA").seg("DEC").add("COD");
		add("LNG");
		add("LCT");
		// Each addDocument call builds a fresh SAD from this supplier, so every SAD has its own
		// normal.MOD field.
		seg("SAD", new KNumberedSubDataSet(() -> {
			DataSet sad = new DataSet();
			sad.seg("normal").add("MOD");
			return sad;
		}));
	}
}
