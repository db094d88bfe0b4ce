/*
 * Decides how a cash-other-payment receipt leaves the desk after operation 258. It asks the server
 * (event 1181) for the company and declarant email addresses, then opens a dialog that offers a
 * hard-copy print or an email. The static fields dlg, ok, cancel, option, cc and emailAddress are
 * shared between apply, the button listener and sendEmail. apply fills them first, the listener
 * then records the choice in option, and the finally block clears option for the next call.
 */
package un.accounts.cashOthIn.client.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.ConnectionToServer;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.kernel.core.events.ServerEvent;
import so.kernel.core.exceptions.ServerTemporaryOutException;
import so.swing.KButton;
import so.swing.KOptionPane;

import un.accounts.cashOthIn.C_cashOthIn;
import un.accounts.cashOthIn.D_cashOthIn;
import un.adtcommons.client.swing.CustomKDialog;

public class R_PrintConfirmation extends Rule implements C_cashOthIn{

	private static transient CustomKDialog dlg = null;
	private static transient KButton ok;
	private static transient KButton cancel;
	private static transient String emailAddress;
	private static transient String option = null;
	private static transient Set<String> cc=null;
	/**
	 * Set only when the operation id is 258. For any other operation it keeps the document from an
	 * earlier call on this instance, and while it is still null apply does nothing.
	 */
	D_cashOthIn doc = null;

	public void apply(KernelEvent e) {
		PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
		final int op = ev.getOperation().getID();
		if (op == 258){
			doc = ((D_cashOthIn)ev.getSource());
		}
		if (doc!=null){
			try{
				DataSet criteria = new DataSet();
				// The lookup criteria carry only the company and declarant codes taken from the
				// TRA segment.
				criteria.seg("CMP").add("COD").copyFrom(doc.ds("TRA").ds("CMP").de("COD"));
				criteria.seg("DEC").add("COD").copyFrom(doc.ds("TRA").ds("DEC").de("COD"));

				ServerEvent getEmailEvent= null;
				try{
					// A remote or temporary-outage failure is only printed and leaves
					// getEmailEvent null. Both addresses then stay empty and the dialog opens with
					// nothing filled in.
					getEmailEvent = ConnectionToServer.getConnection().applyEvent(doc.getParentShortcut().getBinderName(),doc.getParentShortcut().getShortcutId(),new ServerEvent(criteria,1181));
				}catch(RemoteException ee){
					ee.printStackTrace();
				}catch (ServerTemporaryOutException ee) {
					ee.printStackTrace();
				}
				String companyEmail= "";
				String declarantEmail = "";

				if(getEmailEvent != null && !getEmailEvent.hasErrors() && getEmailEvent.getSource()!= null){
					DataSet result = (DataSet) getEmailEvent.getSource();

					//				Get company Email address
					DataField companyEmailField = result.de("CMP_EML");
					// Each address is read from the top-level result first and from its EVT
					// segment only when the top-level field is absent.
					if(companyEmailField!=null){	
						companyEmail = companyEmailField.getString("");
					}else{
						if(result.ds("EVT") != null && result.ds("EVT").de("CMP_EML")!= null){	
							companyEmail = result.ds("EVT").de("CMP_EML").getString("");
						}
					}

					//				Get declarant Email address
					DataField declarantEmailField = result.de("DEC_EML");	
					if(declarantEmailField!=null){	
						declarantEmail = declarantEmailField.getString("");
					}else{
						if(result.ds("EVT") != null && result.ds("EVT").de("DEC_EML")!= null){	
							declarantEmail = result.ds("EVT").de("DEC_EML").getString("");
						}
					}
				}
				// Splits on commas together with any whitespace around them, and the set drops
				// repeats, so "a , b,a" becomes {a, b}. A blank string yields null rather than an
				// empty set.
				Set<String> to = isBlank(companyEmail)?null:new HashSet<String>(Arrays.asList(companyEmail.split("\\s*,\\s*"))); 
				cc = isBlank(declarantEmail)?null:new HashSet<String>(Arrays.asList(declarantEmail.split("\\s*,\\s*")));
				if(cc!=null && to!=null){
					// Drops copy recipients that are already main recipients, so to {a, b} and cc
					// {b, c} leave cc {c}.
					cc.removeAll(to);
				}
				dlg = new CustomKDialog("Cash Other Payment");  
				dlg.initKDialog(buttonAction);
				// When company addresses exist, they are fixed into the address field, the field
				// is made read-only, and the checkbox listener is detached.
				if(null != to && !to.isEmpty()){
					dlg.getEmailAddressField().setText(String.join(",",to));
					dlg.getEmailAddressField().setEditable(false);
					dlg.getEmailCheckBox().removeItemListener(dlg.getEmailCheckBoxListener());
				}
				// Stored statically so the listener can tell which button fired by comparing the
				// event source.
				ok = dlg.getOkButton();
				cancel = dlg.getCancelButton();
				// The listener leaves option null when OK is pressed without a usable choice, so
				// the dialog is shown again until cancel, hard copy or a non-empty email address
				// is chosen.
				while(option == null){
					dlg.show();
				}
			}finally{
				// Reset here so the next apply enters the show loop again instead of skipping it.
				option = null;
				try{
					// Any failure while disposing is swallowed so that it cannot mask the result
					// of the try block.
					dlg.dispose();
				}catch (Exception ee) {}
			}
		}
	}

	/**
	 * Whitespace-only strings count as blank.
	 */
	private boolean isBlank(String value){
		return value == null || value.trim().equals("");
	}
	private void printHardCopy(){
		doc.fire(new KernelEvent(doc, 1075));
	}

	/**
	 * Cancel records CANCEL. On OK, hard copy is checked before email. An email is sent only when
	 * the address is non-empty, and any other OK leaves option null.
	 */
	private ActionListener buttonAction = new ActionListener(){
		public void actionPerformed(ActionEvent e){
			final Object source = e.getSource();
			if(source.equals(cancel)){
				option = "CANCEL";
				dlg.dispose();
			}else if(source.equals(ok)){
				if(dlg.isHardCopyOption() ){
					option = "HARDCOPY";
					dlg.dispose();
					printHardCopy();
				}else if(dlg.isEmailOption() && !dlg.getEmailAddress().equals("")){
					option = "EMAIL";
					dlg.dispose();
					// The address is copied into the static field before sendEmail, which reads it
					// from there.
					emailAddress = dlg.getEmailAddress();
					sendEmail();
				}else {
					option = null;
				}
			}
		}
	};

	/**
	 * Builds the mail request, with CC only when cc is non-empty, sends it as server event 1180,
	 * and reports success or failure in a message box.
	 */
	private void sendEmail(){

		DataSet emailDoc = new DataSet();
		emailDoc.add("TO").tryToSetContent(emailAddress);
		if(null!=cc && !cc.isEmpty()){
			emailDoc.add("CC").tryToSetContent(String.join(",",cc));
		}
		emailDoc.add("CMP_COD").tryToSetContent(doc.ds("TRA").ds("CMP").de("COD").getString(""));
		// The reference joins the IDE code, year, series and number with single spaces, and a
		// missing part becomes an empty string between the spaces.
		String docRef = doc.ds("IDE").de("COD").getString("")+" "+doc.ds("IDE").de("YEA").getString("")+" "+doc.ds("IDE").de("SER").getString("")+" "+doc.ds("IDE").de("NBR").getString("");
		emailDoc.add("DOC_REF").tryToSetContent(docRef);
		emailDoc.add("WDE").tryToSetContent(doc.de("DAT").getContent());
		emailDoc.add("SUBJECT").tryToSetContent("Customs Payment - Cash Other Payment");
		emailDoc.add("MESSAGE").tryToSetContent("Dear Client,\nThe payment document with reference, "+docRef +", has been processed at Customs and Excise Department. Please find a copy of the receipt attached");
		emailDoc.add("ATTACHMENT").tryToSetContent("Cash Other Payment");
		ServerEvent se = null;
		try{
			se= ConnectionToServer.getConnection().applyEvent(doc.getParentShortcut().getBinderName(),doc.getParentShortcut().getShortcutId(),new ServerEvent(emailDoc,1180));

		}catch (RemoteException ee) {
			ee.printStackTrace();
		}
		catch (ServerTemporaryOutException ee) {
			ee.printStackTrace();
		}

		// A null event from a connection failure is reported the same way as a server-side error.
		if(se == null || se.hasErrors()){
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "There was an error during the sending of the external email.","Cash Other Payment",KOptionPane.INFORMATION_MESSAGE);
		}else{
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "Cash Receipt , \""+docRef +"\" has be sent to \""+ emailAddress+"\"","Payment of Taxes and Fees", KOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Resolves the key against the un.asyacc message bundle through IntlObj.
	 */
	static public String lng(String property){
		return IntlObj.createMessage("un.asyacc",property);
	}
}
