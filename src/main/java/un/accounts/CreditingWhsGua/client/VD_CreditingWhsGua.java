package un.accounts.CreditingWhsGua.client;

import so.kernel.client.KVisualDocument;
import so.kernel.client.KVisualPage;
import so.kernel.client.VisualForm;
import so.kernel.core.events.OperationDoneEvent;

import un.accounts.CreditingWhsGua.C_CreditingWhsGua;
import un.accounts.CreditingWhsGua.D_CreditingWhsGua;
import un.accounts.CreditingWhsGua.client.rules.R_EndOfTransaction;

/**
 * Visual document of the CreditingWhsGua document: an empty page, and the end of transaction.
 */
public class VD_CreditingWhsGua extends KVisualDocument implements C_CreditingWhsGua {

	public VD_CreditingWhsGua() {
		super(new D_CreditingWhsGua());
		// The end-of-transaction rule answers the operation-done event; EndOfTransactionTest
		// drives its dialog after Credit, then Print document and Close.
		getDocument().addRule(OperationDoneEvent.ID, new R_EndOfTransaction(this));
		// A bare page, as the document holds no field to show.
		addForm(new VisualForm(new KVisualPage(this)));
	}
}
