package un.accounts.DebitingCreAcc.client;

import so.kernel.client.KVisualDocument;
import so.kernel.client.KVisualPage;
import so.kernel.client.VisualForm;
import so.kernel.core.events.OperationDoneEvent;

import un.accounts.DebitingCreAcc.C_DebitingCreAcc;
import un.accounts.DebitingCreAcc.D_DebitingCreAcc;
import un.accounts.DebitingCreAcc.client.rules.R_EndOfTransaction;

/**
 * Visual document of the DebitingCreAcc document: an empty page, and the end of transaction.
 */
public class VD_DebitingCreAcc extends KVisualDocument implements C_DebitingCreAcc {

	public VD_DebitingCreAcc() {
		super(new D_DebitingCreAcc());
		// The end-of-transaction rule answers the operation-done event; closing its dialog by the
		// window box leaves this document open.
		getDocument().addRule(OperationDoneEvent.ID, new R_EndOfTransaction(this));
		// A bare page, as the document holds no field to show.
		addForm(new VisualForm(new KVisualPage(this)));
	}
}
