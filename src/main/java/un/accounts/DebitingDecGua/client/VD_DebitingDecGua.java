package un.accounts.DebitingDecGua.client;

import so.kernel.client.KVisualDocument;
import so.kernel.client.KVisualPage;
import so.kernel.client.VisualForm;
import so.kernel.core.events.OperationDoneEvent;

import un.accounts.DebitingDecGua.C_DebitingDecGua;
import un.accounts.DebitingDecGua.D_DebitingDecGua;
import un.accounts.DebitingDecGua.client.rules.R_EndOfTransaction;

/**
 * Visual document of the DebitingDecGua document: an empty page, and the end of transaction.
 */
public class VD_DebitingDecGua extends KVisualDocument implements C_DebitingDecGua {

	public VD_DebitingDecGua() {
		super(new D_DebitingDecGua());
		// The end-of-transaction rule answers the operation-done event; its New button opens
		// another document of this same class.
		getDocument().addRule(OperationDoneEvent.ID, new R_EndOfTransaction(this));
		// A bare page, as the document holds no field to show.
		addForm(new VisualForm(new KVisualPage(this)));
	}
}
