package un.accounts.cashiersheet;

import so.kernel.core.KDocument;

/**
 * The cashier sheet; its rules read only the language and locale fields.
 */
public class D_cashiersheet extends KDocument {

	public D_cashiersheet() {
		// No header fields, as the sheet's page has nothing to type.
		add("LNG");
		add("LCT");
	}
}
