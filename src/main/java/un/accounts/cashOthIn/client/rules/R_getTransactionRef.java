/*
 * Checks a five-part transaction reference (COD, YEA, OFF, SER, NBR) on one subdocument against
 * the server. The format code stored for COD in UN_ATI_TAB as of the current date picks message
 * number 1 or 2, and any other format skips the check. The parts go to middle event 1077, and a
 * failure puts one error on all five fields.
 */
package un.accounts.cashOthIn.client.rules;

import java.util.Date;
import java.util.Iterator;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.accounts.cashOthIn.C_cashOthIn;
import un.accounts.cashOthIn.DS_cashOth;
import un.accounts.cashOthIn.D_cashOthIn;
import un.kernel.core.ArefHTCompatible;
import un.kernel.core.VerifierDelegator;

public class R_getTransactionRef extends Rule implements C_cashOthIn{

	private final D_cashOthIn doc;
	private final DS_cashOth subdoc;

	public R_getTransactionRef(D_cashOthIn doc,DS_cashOth subdoc){		
			this.doc = doc;
			this.subdoc = subdoc;		
	}


	public void apply(KernelEvent e){	

		int messageNumber = 0;

		// Only YEA, OFF, SER and NBR must be enabled. COD is only required to be non-empty.
		if(subdoc.de("YEA").isEnabled() && subdoc.de("OFF").isEnabled() && subdoc.de("SER").isEnabled() && subdoc.de("NBR").isEnabled()) {	
			// if 5 references are not empty
			if (!subdoc.de("COD").getString("").equals("") && !subdoc.de("YEA").getString("").equals("") && 
					!subdoc.de("OFF").getString("").equals("") && !subdoc.de("SER").getString("").equals("") &&
					!subdoc.de("NBR").getString("").equals("")  ) {

				String fld_cod = subdoc.de("COD").getString("").trim();
				ArefHTCompatible verifier = VerifierDelegator.getVerifier(doc);			

				String fmt;
				Date now = new Date();
				// Only the first matching row is read. A null format is treated as empty, which
				// leaves messageNumber at 0.
				Iterator it = verifier.find("UN_ATI_TAB", now,   "ATI_FRM",  "ATI_COD", fld_cod.trim());
				if (it.hasNext()) {
					fmt = (String) it.next();
					if (fmt == null) fmt = "";
					if (fmt.equals("1"))
						messageNumber = 1;
					else if (fmt.equals("2"))
						messageNumber = 2;
				}
				// The iterator is closed before the early return that follows, so the lookup is
				// released on every path that reaches it.
				if (it != null)
					verifier.closeIterator(it);
				// no further operation
				if (messageNumber == 0)
					return;

				DataSet source = new DataSet();
				source.add("MSG_NUM");
				source.de("MSG_NUM").setInteger(messageNumber);

				source.add("YEA");
				source.de("YEA").copyFrom(subdoc.de("YEA"));
				source.add("OFF");
				source.de("OFF").copyFrom(subdoc.de("OFF"));
				source.add("SER");
				source.de("SER").copyFrom(subdoc.de("SER"));
				source.add("NBR");
				source.de("NBR").copyFrom(subdoc.de("NBR"));

				// COD is not sent to the server. It only decides the message number.
				TransactionEvent te = doc.applyMiddleEvent(1077, source);
				// Grouping all five fields makes an error appear on each of them rather than on
				// one.
				MessageDestination md = getList(new MessageDestination[]{subdoc.de("COD"),subdoc.de("YEA"),subdoc.de("OFF"),subdoc.de("SER"),subdoc.de("NBR")});
				if(te.getException()!=null){
					setError(md, lng("Server exception problem in R_getTransactionRef"),e);
				}else{
					DataSet result = te.getResult();
					// Any Err_flg other than "0", including an empty one, counts as failure, and
					// the flag text itself becomes the error message.
					if( !result.de("Err_flg").getString("").equals("0"))
						setError(md, result.de("Err_flg").getString(""),e);
				}
			}
		}
	}

	static public String lng(String property){
		return IntlObj.createMessage("un.asyacc",property);
	}
}
