/*
 * Runs when a cash declaration is prepared for sending: it asks the server (event 1182) for the
 * company and declarant email addresses and then shows a dialog offering a hard copy or an email.
 * apply keeps re-showing the dialog until the button listener stores a choice in the static option
 * field. The finally block then resets option and disposes of the dialog. The static fields carry
 * the dialog, its buttons, the CC set and the chosen address from apply to the listener and on to
 * sendEmail. sendEmail sends the message through server event 1181 and reports the outcome in a
 * message box.
 */
package un.accounts.cashDeclIn.client.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.ConnectionToServer;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.kernel.core.events.ServerEvent;
import so.kernel.core.exceptions.ServerTemporaryOutException;
import so.swing.KButton;
import so.swing.KOptionPane;

import un.accounts.cashDeclIn.C_cashDeclIn;
import un.accounts.cashDeclIn.D_cashDeclIn;
import un.adtcommons.client.swing.CustomKDialog;

public class R_PrintConfirmation extends Rule implements C_cashDeclIn {

    /**
     * These static fields are shared by apply, buttonAction and sendEmail; apply fills them before
     * showing the dialog.
     */
    private static transient CustomKDialog dlg = null;
    private static transient KButton ok;
    private static transient KButton cancel;
    private static transient String emailAddress;
    private static transient String option = null;
    private static transient Set<String> cc = null;
    /**
     * Kept across calls and assigned only when the operation ID is 258, so events with other IDs
     * reuse the last document. apply does nothing until such an event has arrived.
     */
    D_cashDeclIn doc = null;

    @Override
    public void apply(KernelEvent e) {

        // The cast means this rule is meant to be applied only to PrepareDocumentToSendEvent.
        PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
        int op = ev.getOperation().getID();

        if (op == 258) {
            doc = (D_cashDeclIn) ev.getSource();
        }

        if (doc != null) {
            try {
                // The lookup criteria carry only the company and declarant codes from the TRA
                // subset.
                DataSet criteria = new DataSet();
                criteria.seg("CMP").add("COD").copyFrom(doc.ds("TRA").ds("CMP").de("COD"));
                criteria.seg("DEC").add("COD").copyFrom(doc.ds("TRA").ds("DEC").de("COD"));

                ServerEvent getEmailEvent = null;
                try {
                    // If either exception is raised, the stack trace is printed and getEmailEvent
                    // stays null, so both addresses stay empty.
                    getEmailEvent = ConnectionToServer.getConnection().applyEvent(doc.getParentShortcut().getBinderName(), doc.getParentShortcut().getShortcutId(), new ServerEvent(criteria, 1182));
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                } catch (ServerTemporaryOutException e1) {
                    e1.printStackTrace();
                }

                String companyEmail = "";
                String declarantEmail = "";

                if (getEmailEvent != null && !getEmailEvent.hasErrors() && getEmailEvent.getSource() != null) {
                    DataSet result = (DataSet) getEmailEvent.getSource();
                    // A top-level CMP_EML field takes priority and the EVT subset is the fallback;
                    // if neither exists the address stays empty. DEC_EML below is handled the same
                    // way.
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

                // Addresses are comma-separated; spaces around a comma are dropped, so "a@x, b@x"
                // gives "a@x" and "b@x". A blank value gives null instead of an empty set.
                final Set<String> to = isBlank(companyEmail) ? null : new HashSet<String>(Arrays.asList(companyEmail.split("\\s*,\\s*")));

                // Kept in a static field because sendEmail reads it later.
                cc = isBlank(declarantEmail) ? null : new HashSet<String>(Arrays.asList(declarantEmail.split("\\s*,\\s*")));

                if (cc != null && to != null) {
                    // Drops declarant addresses already in the company list, so no one is mailed
                    // twice: a TO of {a, b} and a CC of {b, c} leave a CC of {c}. The CC set can
                    // end up empty, which sendEmail checks for.
                    cc.removeAll(to);
                }

                dlg = new CustomKDialog("Cash Declaration Payment");
                dlg.initKDialog(buttonAction);

                // When company addresses exist, they are joined with commas (in HashSet order,
                // which is unspecified) into a field that cannot be edited, and the checkbox's
                // item listener is removed.
                if (to != null && !to.isEmpty()) {
                    dlg.getEmailAddressField().setText(String.join(",", to));
                    dlg.getEmailAddressField().setEditable(false);
                    dlg.getEmailCheckBox().removeItemListener(dlg.getEmailCheckBoxListener());
                }

                // buttonAction identifies the pressed button by comparing the event source with
                // these stored references.
                ok = dlg.getOkButton();
                cancel = dlg.getCancelButton();

                // Show the dialog again until the user makes a valid choice
                while (option == null) {
                    dlg.show();
                }
            } finally {
                // Resetting option lets the next apply show the dialog again; any exception from
                // dispose is ignored.
                option = null;
                try {
                    dlg.dispose();
                } catch (Exception e1) {
                }
            }
        }
    }

    private void printHardCopy() {
        // Fires event code 1080 with the document as source.
        this.doc.fire(new KernelEvent(this.doc, 1080));
    }
    private ActionListener buttonAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source.equals(cancel)) {
                option = "CANCEL";
                dlg.dispose();
            } else if (source.equals(ok)) {
                // Hard copy takes precedence over email. Email needs the email option ticked and a
                // non-empty address; otherwise option stays null and apply shows the dialog again.
                if (dlg.isHardCopyOption()) {
                    option = "HARDCOPY";
                    dlg.dispose();
                    printHardCopy();
                } else {
                    if (dlg.isEmailOption() && !dlg.getEmailAddress().equals("")) {
                        option = "EMAIL";
                        dlg.dispose();
                        // The address is read from the dialog after dispose() and stored
                        // statically for sendEmail.
                        emailAddress = dlg.getEmailAddress();
                        sendEmail();
                    } else {
                        option = null;
                    }
                }
            }
        }
    };

    private boolean isBlank(String value) {
        // Treats null and whitespace-only strings alike.
        return value == null || value.trim().equals("");
    }

    private void sendEmail() {

        DataSet emailDoc = new DataSet();

        // TO holds the field's text as one string, which may be a comma-joined list of company
        // addresses.
        emailDoc.add("TO").tryToSetContent(emailAddress);

        if (cc != null && !cc.isEmpty()) {
            emailDoc.add("CC").tryToSetContent(String.join(",", cc));
        }

        emailDoc.add("CMP_COD").tryToSetContent(doc.ds("TRA").ds("CMP").de("COD").getString(""));

        // Joins the document's IDE fields COD, YEA, SER and NBR with single spaces, e.g. "C Y S
        // N"; an empty field leaves a double space.
        String docRef = doc.ds("IDE").de("COD").getString("") + " " + doc.ds("IDE").de("YEA").getString("") + " " + doc.ds("IDE").de("SER").getString("") + " " + doc.ds("IDE").de("NBR").getString("");

        emailDoc.add("DOC_REF").tryToSetContent(docRef);
        emailDoc.add("WDE").tryToSetContent(doc.de("DAT").getContent());

        emailDoc.add("SUBJECT").tryToSetContent("Customs Payment - Cash Declaration Payment");
        emailDoc.add("MESSAGE").tryToSetContent("Dear Client,\nThe payment document with reference, " + docRef + ", has been processed at Customs and Excise Department. Please find a copy of the receipt attached");
        emailDoc.add("ATTACHMENT").tryToSetContent("Cash Declaration Payment");

        ServerEvent se = null;
        try {
            // If the call throws, se stays null and the error dialog below is shown.
            se = ConnectionToServer.getConnection().applyEvent(doc.getParentShortcut().getBinderName(), doc.getParentShortcut().getShortcutId(), new ServerEvent(emailDoc, 1181));
        } catch (RemoteException e1) {
            e1.printStackTrace();
        } catch (ServerTemporaryOutException e1) {
            e1.printStackTrace();
        }

        // The error message box appears when there is no response or when the response has errors;
        // otherwise a confirmation names the reference and the address.
        if (se == null || se.hasErrors()) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "There was an error during the sending of the external email.", "Cash Declaration Payment", KOptionPane.INFORMATION_MESSAGE);
        } else {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "Cash Receipt , \"" + docRef + "\" has be sent to \"" + emailAddress + "\"", "Payment of Taxes and Fees", KOptionPane.INFORMATION_MESSAGE);
        }
    }

    public static String lng(String property) {

        return IntlObj.createMessage("un.asyacc", property);
    }
}
