/*
 * Runs after a cash-other-payment operation finishes. It shows an end-of-transaction dialog with
 * the receipt reference and then acts on what the user picked. The dialog offers a full print, a
 * condensed print and an email to an address kept in a history combo box. Once the dialog returns,
 * the selected print and mail events fire first, and then the dialog option decides whether the
 * document closes or closes and restarts.
 */
package un.accounts.cashOthOut.client.rules;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.KVisualDocument;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.CommitedServerEvent;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.SendMailEvent;
import so.kernel.core.events.StartOperationEvent;

import un.accounts.cashOthOut.C_cashOthOut;
import un.accounts.cashOthOut.D_cashOthOut;
import un.accounts.cashOthOut.client.VD_cashOthOut;
import un.adtcommons.client.swing.KEndOfTransactionDialog;
import un.kernel.client.KEndOfTransactionDialogDisplayer;
import un.kernel.client.KOuterPage;

public class R_EndOfTransaction extends Rule implements C_cashOthOut{

	private D_cashOthOut cashOthOut;
	private VD_cashOthOut vd;

	public R_EndOfTransaction(VD_cashOthOut vd) {
		this.vd= vd;
		cashOthOut = (D_cashOthOut) vd.getDocument();
	}

	public void apply(KernelEvent e) {
		OperationDoneEvent ev = (OperationDoneEvent) e;

		// A null DAT leaves the date part empty, so the reference line ends with a trailing space.
		// Otherwise the date is written as two-digit day and month and a four-digit year,
		// separated by slashes.
		Date rcpDat = (Date)cashOthOut.de("DAT").getContent();
		String strRcpDat= "";
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		if(rcpDat!=null){
			strRcpDat= formatter.format(rcpDat);
		}
		// The first line of the message starts with the human name of the final action that
		// finished.
		final String message = ev.getFinalAction().getHumanName() + " " + lng("is done.") + "\n"
		+ lng("Receipt ref:") + " " + cashOthOut.ds("IDE").de("SER").getString("")+ " " +  cashOthOut.ds("IDE").de("NBR").getString("")+ " " + strRcpDat;
		KEndOfTransactionDialog dlg = KEndOfTransactionDialogDisplayer.createKEndOfTransactionDialog(DesktopMain.sharedInstance(), message, null);

		JCheckBox printDocument = new JCheckBox(lng("Print receipt"));
		dlg.addSelectionComponent(printDocument);

		JCheckBox printDocumentCondensed = new JCheckBox(lng("Print receipt, condensed"));
		dlg.addSelectionComponent(printDocumentCondensed);

		KOuterPage mailPanel = new KOuterPage(vd);
		mailPanel.setLayout(new BorderLayout(15,0));
		JCheckBox sendTo = new JCheckBox(lng("e-Mail to:"));
		mailPanel.add(BorderLayout.WEST,sendTo);
		JComboBox destinee = mailPanel.getComboBoxPool().getKComboBox();
		mailPanel.add(BorderLayout.CENTER,destinee);
		// A temporary field is bound to the combo box through a facet with a 35-character format
		// and the history key. After the dialog it holds the chosen address.
		DataField fld_destinee = mailPanel.tmp("fld_destinee");
		mailPanel.addFacet(destinee, fld_destinee,KVisualDocument.fmt_ANY35(), "history_email_recievers");
		dlg.addSelectionComponent(mailPanel);
		KEndOfTransactionDialogDisplayer.showKEndOfTransaction(dlg);

		// Checkbox states and the option are read only after showKEndOfTransaction returns.
		int option = dlg.getOption();
		if(printDocument.isSelected()){
			// The full print (1075) is sourced from the INSTANCE_ID field of the server result
			// dataset. The condensed print (1074) is sourced from the document itself.
			cashOthOut.fire(new KernelEvent(ev.getServerEvent().getCurrentDataSet().ds("EVENT_RESULT_DATASET").de("INSTANCE_ID"),1075));		
		}
		if(printDocumentCondensed.isSelected()){
			cashOthOut.fire(new KernelEvent(cashOthOut,1074));		
		}
		if (sendTo.isSelected()){
			SendMailEvent sme = new SendMailEvent(cashOthOut);
			sme.addTo(fld_destinee.getString(""));
			sme.setSubject(lng("Subject"));
			sme.setContent(lng("Body"));
			// A committed server event is attached together with the document. Otherwise only the
			// document is attached.
			if(ev.getServerEvent() instanceof CommitedServerEvent) {
				//Attach file
				sme.addAttachment(cashOthOut, (CommitedServerEvent)ev.getServerEvent());
			} else {
				sme.addAttachment(cashOthOut);
			}
			// Push event to the user session for mail processing.
			cashOthOut.fire(sme);
		}

		// Options 1 and 4 both close the document, and 4 also starts a New operation on the same
		// document class. Any other option leaves the document open.
		if(option == 1){
			cashOthOut.fire(new DoCloseEvent(ev.getDocument()));
		}
		if(option == 4){
			cashOthOut.fire(new DoCloseEvent(ev.getDocument()));
			cashOthOut.fire(new StartOperationEvent(cashOthOut,"un.accounts.cashOthOut.D_cashOthOut","New"));						
		}
	}

	static public String lng(String property){
		return IntlObj.createMessage("un.asyacc",property);
	}

}
