package un.accounts.cashiersheet.client;

import so.kernel.client.KVisualDocument;
import so.kernel.client.KVisualPage;
import so.kernel.client.VisualForm;
import so.kernel.core.events.OperationDoneEvent;

import un.accounts.cashiersheet.D_cashiersheet;
import un.accounts.cashiersheet.client.rules.R_OperationDone;
import un.accounts.clientUtils.R_PrintOutReceipt;

/**
 * Visual document of the cashier sheet: an empty page, the operation-done rule and the report print.
 */
public class VD_cashiersheet extends KVisualDocument {

	public VD_cashiersheet() {
		super(new D_cashiersheet());
		getDocument().addRule(OperationDoneEvent.ID, new R_OperationDone());
		// The report print answers event 1074 and is given the same number.
		getDocument().addRule(1074, new R_PrintOutReceipt(getDocument(), 1074));
		addForm(new VisualForm(new KVisualPage(this)));
	}
}
