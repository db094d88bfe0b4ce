/*
 * Runs the same server check for a five-part transaction reference as on the cash-in side, but for
 * the cash-out subdocument. The format code for COD is read from UN_ATO_TAB, and the parts go to
 * middle event 1077. A failure flags all five reference fields.
 */
package un.accounts.cashOthOut.client.rules;

import java.util.Date;
import java.util.Iterator;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.accounts.cashOthOut.C_cashOthOut;
import un.accounts.cashOthOut.DS_cashOth;
import un.accounts.cashOthOut.D_cashOthOut;
import un.kernel.core.ArefHTCompatible;
import un.kernel.core.VerifierDelegator;

public class R_getTransactionRef extends Rule implements C_cashOthOut{

	private final D_cashOthOut doc;
	private final DS_cashOth oth;

	public R_getTransactionRef(D_cashOthOut doc,DS_cashOth oth){		
			this.doc = doc;
			this.oth = oth;		
	}


	public void apply(KernelEvent e){	

		int messageNumber = 0;

		// YEA, OFF, SER and NBR must be enabled. COD is only tested for being non-empty.
		if(oth.de("YEA").isEnabled() && oth.de("OFF").isEnabled() && oth.de("SER").isEnabled() && oth.de("NBR").isEnabled()) {	
			// if 5 references are not empty
			if (!oth.de("COD").getString("").equals("") && !oth.de("YEA").getString("").equals("") && 
					!oth.de("OFF").getString("").equals("") && !oth.de("SER").getString("").equals("") &&
					!oth.de("NBR").getString("").equals("")  ) {

				String fld_cod = oth.de("COD").getString("");
				ArefHTCompatible verifier = VerifierDelegator.getVerifier(doc);			

				String fmt;
				Date now = new Date();
				// The code is trimmed only for the lookup, and only the first row's format counts.
				// "1" and "2" map to those message numbers.
				Iterator it = verifier.find("UN_ATO_TAB", now,   "ATO_FRM",  "ATO_COD", fld_cod.trim());
				if (it.hasNext()) {
					fmt = (String) it.next();
					if (fmt == null) fmt = "";
					if (fmt.equals("1"))
						messageNumber = 1;
					else if (fmt.equals("2"))
						messageNumber = 2;
				}
				// The iterator is closed before the early exit taken when the format was neither
				// "1" nor "2".
				if (it != null)
					verifier.closeIterator(it);
				// no further operation
				if (messageNumber == 0)
					return;

				DataSet source = new DataSet();
				source.add("MSG_NUM");
				source.de("MSG_NUM").setInteger(messageNumber);

				source.add("YEA");
				source.de("YEA").copyFrom(oth.de("YEA"));
				source.add("OFF");
				source.de("OFF").copyFrom(oth.de("OFF"));
				source.add("SER");
				source.de("SER").copyFrom(oth.de("SER"));
				source.add("NBR");
				source.de("NBR").copyFrom(oth.de("NBR"));

				// Only the message number and the four reference parts are sent. COD is used only
				// to pick the message.
				TransactionEvent te = doc.applyMiddleEvent(1077, source);
				MessageDestination md = getList(new MessageDestination[]{oth.de("COD"),oth.de("YEA"),oth.de("OFF"),oth.de("SER"),oth.de("NBR")});
				if(te.getException()!=null){
					setError(md, lng("Server exception problem in R_getTransactionRef"),e);
				}else{
					DataSet result = te.getResult();
					// Any flag other than "0", including an empty one, becomes the error text
					// shown on every reference field.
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
