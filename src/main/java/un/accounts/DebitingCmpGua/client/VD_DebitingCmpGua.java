package un.accounts.DebitingCmpGua.client;

import so.kernel.client.KVisualDocument;
import so.kernel.client.KVisualPage;
import so.kernel.client.VisualForm;
import so.kernel.core.events.OperationDoneEvent;

import un.accounts.DebitingCmpGua.C_DebitingCmpGua;
import un.accounts.DebitingCmpGua.D_DebitingCmpGua;
import un.accounts.DebitingCmpGua.client.rules.R_EndOfTransaction;

/**
 * Visual document of the DebitingCmpGua document: an empty page, and the end of transaction.
 */
public class VD_DebitingCmpGua extends KVisualDocument implements C_DebitingCmpGua {

	public VD_DebitingCmpGua() {
		super(new D_DebitingCmpGua());
		// The end-of-transaction rule answers the operation-done event; EndOfTransactionTest uses
		// its dialog to mail the document and start a new one.
		getDocument().addRule(OperationDoneEvent.ID, new R_EndOfTransaction(this));
		// A bare page, as the document holds no field to show.
		addForm(new VisualForm(new KVisualPage(this)));
	}
}
