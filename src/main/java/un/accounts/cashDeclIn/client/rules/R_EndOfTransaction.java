/*
 * Runs once an operation on a cash declaration has finished: it builds a message from the
 * operation name and the receipt series, number and date, and shows an end-of-transaction dialog.
 * The dialog has checkboxes for printing the receipt, for printing declarations (offered only when
 * isSimplified finds a matching SAD), and for mailing to an address picked from a history combo
 * box. Once the dialog call returns, each ticked box fires its own event on the document. The
 * dialog's option code then decides whether to close the document, retitle the view or close and
 * start a new operation.
 */
package un.accounts.cashDeclIn.client.rules;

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
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.CommitedServerEvent;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.SendMailEvent;
import so.kernel.core.events.StartOperationEvent;
import so.kernel.core.interfaces.KNumberedDocumentInterface;

import un.accounts.cashDeclIn.C_cashDeclIn;
import un.accounts.cashDeclIn.D_cashDeclIn;
import un.accounts.cashDeclIn.client.VD_cashDeclIn;
import un.adtcommons.client.swing.KEndOfTransactionDialog;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.client.KEndOfTransactionDialogDisplayer;
import un.kernel.client.KOuterPage;

public class R_EndOfTransaction extends Rule implements C_cashDeclIn {
    private D_cashDeclIn cashDeclIn;
    private VD_cashDeclIn vd;

    /**
     * The view's document is cast to D_cashDeclIn, so building this rule for a view holding any
     * other document type throws ClassCastException.
     */
    public R_EndOfTransaction(VD_cashDeclIn vd) {
        this.vd = vd;
        this.cashDeclIn = (D_cashDeclIn) vd.getDocument();
    }

    @Override
    public void apply(KernelEvent e) {
        // The cast means this rule is meant to be applied only to OperationDoneEvent; any other
        // event type throws ClassCastException here.
        OperationDoneEvent ev = (OperationDoneEvent) e;
        Date rcpDat = (Date) cashDeclIn.de("DAT").getContent();
        // Stays empty when DAT has no content, so the message then ends with the number followed
        // by a space.
        String strRcpDat = "";
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        if (rcpDat != null) {
            strRcpDat = formatter.format(rcpDat);
        }
        // For an operation named N, series "A" and number "17", this gives "N is done." and, on a
        // second line, "Receipt ref: A 17" followed by the date, with each fixed phrase passed
        // through lng.
        String message = ev.getFinalAction().getHumanName() + " " + lng("is done.") + "\n" + lng("Receipt ref:") + " " + cashDeclIn.ds("IDE").de("SER").getString("") + " " + cashDeclIn.ds("IDE").de("NBR").getString("") + " " + strRcpDat;
        KEndOfTransactionDialog dlg = KEndOfTransactionDialogDisplayer.createKEndOfTransactionDialog(DesktopMain.sharedInstance(), message, null);
        JCheckBox printDocument = new JCheckBox(lng("Print Receipt / Sent to External Email"));
        dlg.addSelectionComponent(printDocument);
        JCheckBox printSAD = new JCheckBox(lng("Print declaration(s) and release order(s)"));
        // The declaration checkbox is always created, but it is added and preselected only for
        // simplified declarations; otherwise it stays hidden and unselected, so the check further
        // down is false.
        if (this.isSimplified(this.cashDeclIn)) {
            dlg.addSelectionComponent(printSAD);
            printSAD.setSelected(true);
        }
        KOuterPage mailPanel = new KOuterPage(vd);
        mailPanel.setLayout(new BorderLayout(15, 0));
        JCheckBox sendTo = new JCheckBox(lng("AW-Mail to:"));
        mailPanel.add(BorderLayout.WEST, sendTo);
        JComboBox destinee = KOuterPage.getComboBoxPool().getKComboBox();
        mailPanel.add(BorderLayout.CENTER, destinee);
        // The combo box is bound to this temporary field, which is read as the recipient when the
        // mail box is ticked.
        DataField fld_destinee = mailPanel.tmp("fld_destinee");
        mailPanel.addFacet(destinee, fld_destinee, KVisualDocument.fmt_ANY35(), "history_email_recievers");
        dlg.addSelectionComponent(mailPanel);
        KEndOfTransactionDialogDisplayer.showKEndOfTransaction(dlg);
        // The selections and the option are read only after showKEndOfTransaction returns.
        int option = dlg.getOption();
        if (printDocument.isSelected()) {
            // Fires event code 1080 on the INSTANCE_ID field taken from the server's
            // EVENT_RESULT_DATASET.
            this.cashDeclIn.fire(new KernelEvent(ev.getServerEvent().getCurrentDataSet().ds("EVENT_RESULT_DATASET").de("INSTANCE_ID"), 1080));
        }
        if (printSAD.isSelected()) {
            // INSTANCE_ID is set on the result of clone() rather than on the object getKeys()
            // returned, and the operation starts with those keys.
            DataSet keys = (DataSet) (cashDeclIn.getKeys()).clone();
            keys.de("INSTANCE_ID").tryToSetContent(ev.getServerEvent().getCurrentDataSet().ds("EVENT_RESULT_DATASET").de("INSTANCE_ID").getContent());
            this.cashDeclIn.fire(new StartOperationEvent(this.cashDeclIn, "un.accounts.cashDeclIn.D_cashDeclIn", "Print SAD and release order", keys));
        }
        if (sendTo.isSelected()) {
            SendMailEvent sme = new SendMailEvent(this.cashDeclIn);
            sme.addTo(fld_destinee.getString(""));
            sme.setSubject(lng("Subject"));
            sme.setContent(lng("Body"));
            // A committed server event is passed along with the attachment when there is one;
            // otherwise the attachment is built from the document alone.
            if (ev.getServerEvent() instanceof CommitedServerEvent) {
                sme.addAttachment(this.cashDeclIn, (CommitedServerEvent) ev.getServerEvent());
            } else {
                sme.addAttachment(this.cashDeclIn);
            }
            this.cashDeclIn.fire(sme);
        }
        // Only option codes 1, 2 and 4 act; 1 and 4 both close the document, and 4 then starts a
        // "New" operation. Any other value leaves the document open as it is.
        if (option == 1) {
            this.cashDeclIn.fire(new DoCloseEvent(ev.getDocument()));
        }
        if (option == 2) {
            this.vd.setTitle(this.cashDeclIn.getDescription() + " - " + lng("View"));
        }
        if (option == 4) {
            this.cashDeclIn.fire(new DoCloseEvent(ev.getDocument()));
            this.cashDeclIn.fire(new StartOperationEvent(this.cashDeclIn, "un.accounts.cashDeclIn.D_cashDeclIn", "New"));
        }
    }

    /**
     * Returns false at once unless the simplifiedSAD property is exactly "Y". Otherwise it joins
     * the typSAD and typPRC properties and compares the result with the trimmed MOD of each SAD,
     * ranks 1 to countDocuments(), stopping at the first match. For example, properties "IM" and
     * "4" match a MOD of " IM4 ". With no SADs the loop never runs and the result is false.
     */
    private boolean isSimplified(DataSet doc) {
        String simplifiedSAD = GlobalConfigUtilities.getGlobalProperty("Client.jm.asysad.simplifiedSAD");
        if ("Y".equals(simplifiedSAD)) {
            String simplifiedModel = GlobalConfigUtilities.getGlobalProperty("Client.config.NonCommercial.typSAD") + GlobalConfigUtilities.getGlobalProperty("Client.config.NonCommercial.typPRC");
            KNumberedSubDataSet sads = (KNumberedSubDataSet) doc.ds("SAD");
            int totalSads = sads.countDocuments();
            for (int i = 1; i <= totalSads; i++) {
                KNumberedDocumentInterface sad = sads.getDocumentRank(i);
                String model = sad.ds("normal").de("MOD").getString("").trim();
                if (model.equals(simplifiedModel)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resolves a message key in the "un.asyacc" bundle.
     */
    public static String lng(String property) {

        return IntlObj.createMessage("un.asyacc", property);
    }
}
