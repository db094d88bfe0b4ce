package un.accounts.cashOthIn;

import so.kernel.core.DataSet;

/**
 * A payment line of the cash other payment.
 */
public class DS_cashOth extends DataSet implements C_cashOthIn {

	public DS_cashOth() {
		add("COD");
		add("YEA");
		add("OFF");
		add("SER");
		add("NBR");
		// REF and AMT can be filled by the line rules, as the tests show.
		add("REF");
		add("AMT");
	}
}
