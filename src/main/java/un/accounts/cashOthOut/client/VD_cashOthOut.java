/*
 * Builds the cash other out window: registers the end-of-transaction rule and two receipt rules,
 * shows VP_cashOthOut, and through addLine appends lines to OTH with rules on their fields. Unlike
 * the payment, it registers no print-confirmation rule and its lines get no amount rules.
 */
package un.accounts.cashOthOut.client;

import so.kernel.client.KVisualDocument;
import so.kernel.client.VisualForm;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.events.OperationDoneEvent;

import un.accounts.cashOthOut.C_cashOthOut;
import un.accounts.cashOthOut.DS_cashOth;
import un.accounts.cashOthOut.D_cashOthOut;
import un.accounts.cashOthOut.client.rules.R_EndOfTransaction;
import un.accounts.cashOthOut.client.rules.R_Pattern;
import un.accounts.cashOthOut.client.rules.R_getTransactionRef;
import un.accounts.clientUtils.R_PrintOutReceipt;

/**
 * Visual document of the cash other out; registers the document's rules and each line's.
 */
public class VD_cashOthOut extends KVisualDocument implements C_cashOthOut {

	public VD_cashOthOut() {
		super(new D_cashOthOut());
		D_cashOthOut doc = (D_cashOthOut) getDocument();
		doc.addRule(OperationDoneEvent.ID, new R_EndOfTransaction(this));
		doc.addRule(1075, new R_PrintOutReceipt(doc, 1075));
		doc.addRule(1074, new R_PrintOutReceipt(doc, 1074));
		addForm(new VisualForm(new VP_cashOthOut(this)));
	}

	/**
	 * Adds a line, with the rules on its fields.
	 */
	public DS_cashOth addLine() {
		D_cashOthOut doc = (D_cashOthOut) getDocument();
		// The cast holds since D_cashOthOut builds OTH's lines with DS_cashOth::new; the reference
		// rule is one instance per line, shared by the five identification fields.
		DS_cashOth line = (DS_cashOth) ((KNumberedSubDataSet) doc.ds("OTH")).addDocument();
		line.de("COD").addRule(new R_Pattern(this));
		R_getTransactionRef transactionRef = new R_getTransactionRef(doc, line);
		for (String name : new String[] { "COD", "YEA", "OFF", "SER", "NBR" }) {
			line.de(name).addRule(transactionRef);
		}
		return line;
	}
}
