/*
 * Builds the cash declaration payment window around a new D_cashDeclIn, registers the document's
 * rules before the form exists, and shows VP_cashDeclIn as its only page.
 */
package un.accounts.cashDeclIn.client;

import so.kernel.client.KVisualDocument;
import so.kernel.client.VisualForm;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.PrepareDocumentToSendEvent;

import un.accounts.cashDeclIn.C_cashDeclIn;
import un.accounts.cashDeclIn.D_cashDeclIn;
import un.accounts.cashDeclIn.client.rules.R_EndOfTransaction;
import un.accounts.cashDeclIn.client.rules.R_PrintConfirmation;
import un.accounts.clientUtils.R_PrintOutReceipt;

/**
 * Visual document of the cash declaration payment; registers the document's rules.
 */
public class VD_cashDeclIn extends KVisualDocument implements C_cashDeclIn {

	public VD_cashDeclIn() {
		super(new D_cashDeclIn());
		D_cashDeclIn doc = (D_cashDeclIn) getDocument();
		// The end-of-transaction rule receives this window; the print confirmation runs when the
		// document is prepared for sending.
		doc.addRule(OperationDoneEvent.ID, new R_EndOfTransaction(this));
		doc.addRule(PrepareDocumentToSendEvent.ID, new R_PrintConfirmation());
		// The receipt rule is registered under event id 1080 and handed that same id.
		doc.addRule(1080, new R_PrintOutReceipt(doc, 1080));
		addForm(new VisualForm(new VP_cashDeclIn(this)));
	}
}
