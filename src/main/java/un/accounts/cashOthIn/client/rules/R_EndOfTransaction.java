/*
 * Runs when an operation on the document finishes. It builds a completion message from the receipt
 * series, number and date, and asks the server for the company and declarant e-mail addresses. It
 * then shows an end-of-transaction dialog with print and mail choices. After the dialog returns,
 * each selected choice fires its own event on the document in a fixed order: full print, then
 * condensed print, then mail. The dialog's option value then decides whether a new operation
 * starts and whether the document closes.
 */
package un.accounts.cashOthIn.client.rules;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.KVisualDocument;
import so.kernel.core.ConnectionToServer;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.CommitedServerEvent;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.SendMailEvent;
import so.kernel.core.events.ServerEvent;
import so.kernel.core.events.StartOperationEvent;
import so.kernel.core.exceptions.ServerTemporaryOutException;

import un.accounts.cashOthIn.C_cashOthIn;
import un.accounts.cashOthIn.D_cashOthIn;
import un.accounts.cashOthIn.client.VD_cashOthIn;
import un.adtcommons.client.swing.KEndOfTransactionDialog;
import un.kernel.client.KEndOfTransactionDialogDisplayer;
import un.kernel.client.KOuterPage;

public class R_EndOfTransaction extends Rule implements C_cashOthIn {

	private D_cashOthIn cashOthIn = null;

	private VD_cashOthIn vd = null;

	/**
	 * Both fields are set only here and never reassigned in this class, so apply always works on
	 * the document vd held at construction.
	 */
	public R_EndOfTransaction(VD_cashOthIn vd) {
		this.vd = vd;
		this.cashOthIn = (D_cashOthIn) vd.getDocument();
	}

	@Override
	public void apply(KernelEvent e) {
		// The cast assumes the rule is registered only for operation-done events; any other event
		// type throws ClassCastException here.
		OperationDoneEvent ev = (OperationDoneEvent) e;
		Date rcpDat = (Date) cashOthIn.de("DAT").getContent();
		String strRcpDat = "";
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		// With no DAT value the date part stays empty and the reference ends with a trailing
		// space; otherwise the date is written as day/month/four-digit year.
		if (rcpDat != null) {
			strRcpDat = formatter.format(rcpDat);
		}
		// The message has two lines: the action's human name with the localized "is done.", then
		// the receipt reference from IDE's SER and NBR plus the date, with an empty default for
		// each absent field.
		String message = ev.getFinalAction().getHumanName() + " " + lng("is done.") + "\n" + lng("Receipt ref:") + " "
				+ cashOthIn.ds("IDE").de("SER").getString("") + " " + cashOthIn.ds("IDE").de("NBR").getString("") + " " + strRcpDat;
		KEndOfTransactionDialog dlg = KEndOfTransactionDialogDisplayer.createKEndOfTransactionDialog(DesktopMain.sharedInstance(), message, null);

		String companyEmail = "";
		String declarantEmail = "";
		// The criteria hold only the company and declarant codes from TRA, copied into CMP.COD and
		// DEC.COD of a fresh data set.
		DataSet criteria = new DataSet();
		criteria.seg("CMP").add("COD").copyFrom(cashOthIn.ds("TRA").ds("CMP").de("COD"));
		criteria.seg("DEC").add("COD").copyFrom(cashOthIn.ds("TRA").ds("DEC").de("COD"));
		ServerEvent getEmailEvent = null;
		// Remote and temporary-outage failures are only printed. getEmailEvent then stays null and
		// both addresses stay empty, so the dialog still opens, just with no preset recipient.
		try {
			// 1181: look up the company and declarant e-mail addresses on the server
			getEmailEvent = ConnectionToServer.getConnection().applyEvent(cashOthIn.getParentShortcut().getBinderName(), cashOthIn.getParentShortcut().getShortcutId(),
					new ServerEvent(criteria, 1181));
		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (ServerTemporaryOutException e1) {
			e1.printStackTrace();
		}
		if (getEmailEvent != null && !getEmailEvent.hasErrors()) {
			if (getEmailEvent.getSource() != null) {
				// Each address is read from the result's top level first, and from its EVT sub-set
				// only when the top-level field is absent; missing in both places leaves the empty
				// default.
				DataSet result = (DataSet) getEmailEvent.getSource();
				if (result.de("CMP_EML") != null) {
					companyEmail = result.de("CMP_EML").getString("");
				} else if (result.ds("EVT") != null && result.ds("EVT").de("CMP_EML") != null) {
					companyEmail = result.ds("EVT").de("CMP_EML").getString("");
				}
				if (result.de("DEC_EML") != null) {
					declarantEmail = result.de("DEC_EML").getString("");
				} else if (result.ds("EVT") != null && result.ds("EVT").de("DEC_EML") != null) {
					declarantEmail = result.ds("EVT").de("DEC_EML").getString("");
				}
			}
		}

		// Comma-separated lists become sets, so duplicates collapse: "a,b,a" gives two entries. A
		// blank or whitespace-only value gives null, not an empty set. Spaces around a comma are
		// dropped, so "a, b" yields "a" and "b".
		Set<String> to = isBlank(companyEmail) ? null : new HashSet<String>(Arrays.asList(companyEmail.split("\\s*,\\s*")));
		Set<String> cc = isBlank(declarantEmail) ? null : new HashSet<String>(Arrays.asList(declarantEmail.split("\\s*,\\s*")));
		if (cc != null && to != null) {
			cc.removeAll(to);
		}

		JCheckBox printDocument = new JCheckBox(lng("Print Receipt / Send to External Email"));
		dlg.addSelectionComponent(printDocument);
		JCheckBox printDocumentCondensed = new JCheckBox(lng("Print receipt, condensed"));
		dlg.addSelectionComponent(printDocumentCondensed);
		KOuterPage mailPanel = new KOuterPage(vd);
		mailPanel.setLayout(new BorderLayout(15, 0));
		JCheckBox sendTo = new JCheckBox(lng("AW-Mail to:"));
		mailPanel.add(BorderLayout.WEST, sendTo);
		// The combo box comes from a shared pool, not a new instance, and is bound to the
		// temporary field fld_destinee through addFacet below.
		JComboBox destinee = KOuterPage.getComboBoxPool().getKComboBox();
		mailPanel.add(BorderLayout.CENTER, destinee);
		DataField fld_destinee = mailPanel.tmp("fld_destinee");
		// When company addresses exist, they are joined with commas into the recipient field and
		// the field is disabled; otherwise it stays editable and empty. The set has no fixed
		// order, so "a,b" may be written back as "b,a".
		if (to != null && !to.isEmpty()) {
			fld_destinee.tryToSetContent(String.join(",", to));
			fld_destinee.setEnabled(false);
		}
		mailPanel.addFacet(destinee, fld_destinee, KVisualDocument.fmt_ANY35(), "history_email_recievers");
		dlg.addSelectionComponent(mailPanel);
		KEndOfTransactionDialogDisplayer.showKEndOfTransaction(dlg);
		// The option and every checkbox state are read only after the dialog has been shown.
		int option = dlg.getOption();
		if (printDocument.isSelected()) {
			// Full print (1075) passes the INSTANCE_ID field from the server result's
			// EVENT_RESULT_DATASET as the event source, while condensed print (1074) passes the
			// whole document.
			cashOthIn.fire(new KernelEvent(ev.getServerEvent().getCurrentDataSet().ds("EVENT_RESULT_DATASET").de("INSTANCE_ID"), 1075));
		}
		if (printDocumentCondensed.isSelected()) {
			cashOthIn.fire(new KernelEvent(cashOthIn, 1074));
		}
		if (sendTo.isSelected()) {
			SendMailEvent sme = new SendMailEvent(cashOthIn);
			// The recipient field's text goes in as one string, commas included. Subject and body
			// are the localized "Subject" and "Body" texts.
			sme.addTo(fld_destinee.getString(""));
			sme.setSubject(lng("Subject"));
			sme.setContent(lng("Body"));
			if (ev.getServerEvent() instanceof CommitedServerEvent) {
				sme.addAttachment(cashOthIn, (CommitedServerEvent) ev.getServerEvent());
			} else {
				sme.addAttachment(cashOthIn);
			}
			cashOthIn.fire(sme);
		}
		// Option 4 starts a "New" operation for the same document class, and the next check then
		// also closes the current document. Option 1 only closes it, and any other value leaves it
		// open.
		if (option == 4) {
			cashOthIn.fire(new StartOperationEvent(cashOthIn, "un.accounts.cashOthIn.D_cashOthIn", "New"));
		}
		if (option == 1 || option == 4) {
			cashOthIn.fire(new DoCloseEvent(ev.getDocument()));
		}
	}

	/**
	 * Whitespace-only strings count as blank, so " " yields no recipient set.
	 */
	private boolean isBlank(String value) {
		return value == null || value.trim().equals("");
	}

	/**
	 * Looks up the localized text for property in the message set named un.asyacc.
	 */
	public static String lng(String property) {
		return IntlObj.createMessage("un.asyacc", property);
	}

}
