/*
 * Builds the cash other payment window and wires its payment lines: the constructor registers the
 * document-level rules and shows VP_cashOthIn, and addLine, called from that page's Add line
 * button, appends a DS_cashOth to OTH and attaches the field rules before the page makes facets
 * for it.
 */
package un.accounts.cashOthIn.client;

import so.kernel.client.KVisualDocument;
import so.kernel.client.VisualForm;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.PrepareDocumentToSendEvent;

import un.accounts.cashOthIn.C_cashOthIn;
import un.accounts.cashOthIn.DS_cashOth;
import un.accounts.cashOthIn.D_cashOthIn;
import un.accounts.cashOthIn.client.rules.R_EndOfTransaction;
import un.accounts.cashOthIn.client.rules.R_GetManifestAmendAmt;
import un.accounts.cashOthIn.client.rules.R_GetOffencePenalyAmt;
import un.accounts.cashOthIn.client.rules.R_Pattern;
import un.accounts.cashOthIn.client.rules.R_PrintConfirmation;
import un.accounts.cashOthIn.client.rules.R_getTransactionRef;
import un.accounts.clientUtils.R_PrintOutReceipt;

/**
 * Visual document of the cash other payment; registers the document's rules and each line's.
 */
public class VD_cashOthIn extends KVisualDocument implements C_cashOthIn {

	public VD_cashOthIn() {
		super(new D_cashOthIn());
		D_cashOthIn doc = (D_cashOthIn) getDocument();
		doc.addRule(OperationDoneEvent.ID, new R_EndOfTransaction(this));
		doc.addRule(PrepareDocumentToSendEvent.ID, new R_PrintConfirmation());
		// Two receipt rules, each handed the event id it is registered under, 1075 and 1074.
		doc.addRule(1075, new R_PrintOutReceipt(doc, 1075));
		doc.addRule(1074, new R_PrintOutReceipt(doc, 1074));
		addForm(new VisualForm(new VP_cashOthIn(this)));
	}

	/**
	 * Adds a payment line, with the rules on its fields.
	 */
	public DS_cashOth addLine() {
		D_cashOthIn doc = (D_cashOthIn) getDocument();
		// The cast holds because D_cashOthIn builds OTH's lines with DS_cashOth::new.
		DS_cashOth line = (DS_cashOth) ((KNumberedSubDataSet) doc.ds("OTH")).addDocument();
		line.de("COD").addRule(new R_Pattern(this));
		// One transaction-reference rule per line, bound to that line, is shared by its five
		// identification fields, while the amendment rule is a single shared instance for every
		// line.
		R_getTransactionRef transactionRef = new R_getTransactionRef(doc, line);
		for (String name : new String[] { "COD", "YEA", "OFF", "SER", "NBR" }) {
			line.de(name).addRule(R_GetManifestAmendAmt.sharedInstance());
			line.de(name).addRule(transactionRef);
		}
		line.de("REF").addRule(R_GetOffencePenalyAmt.sharedInstance());
		return line;
	}
}
