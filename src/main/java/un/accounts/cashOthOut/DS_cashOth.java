package un.accounts.cashOthOut;

import so.kernel.core.DataSet;

/**
 * A line of the cash other out.
 */
public class DS_cashOth extends DataSet implements C_cashOthOut {

	public DS_cashOth() {
		add("COD");
		add("YEA");
		add("OFF");
		add("SER");
		add("NBR");
		// Unlike the payment line, there is no AMT field here.
		add("REF");
	}
}
