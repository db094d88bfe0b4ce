/*
 * Produces a payment receipt for a document. For the two cash-in binders it asks the server for
 * company and declarant addresses and shows a dialog offering a hard copy or an email; it shows
 * that dialog again until the button listener records a choice. For any other binder it goes
 * straight to the hard copy. The hard copy fetches a zipped PDF from the server, and the email
 * sends a server event carrying the recipients, document reference and message. The dialog, its
 * buttons, the chosen option, docName, cc and the email address are static, so apply, the listener
 * and sendEmail share them across every instance.
 */
package un.accounts.clientUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.BinderShortcut;
import so.kernel.core.ConnectionToServer;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.KDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.ServerEvent;
import so.kernel.core.exceptions.ServerTemporaryOutException;
import so.swing.KButton;
import so.swing.KOptionPane;

import un.adtcommons.client.swing.CustomKDialog;
import un.kernel.util.JasperPrintingToolClient;

public class R_PrintOutReceipt extends Rule

{

    private KDocument doc;
    /**
     * Event id used to request the PDF, either as a middle transaction event or as a server event.
     */
    private int serverEventID;
    /**
     * Stored by apply so that printHardCopy can later read the triggering event's source.
     */
    private KernelEvent kernelEvent;

    private static transient CustomKDialog dlg = null;
    private static transient KButton ok;
    private static transient KButton cancel;
    private static transient String emailAddress;
    /**
     * A null value means no valid choice has been made yet, and the loop in apply keeps showing
     * the dialog.
     */
    private static transient String option = null;
    /**
     * Overwritten by apply for the two cash-in binders. sendEmail uses it for the subject and
     * attachment name and to choose its server event id.
     */
    private static transient String docName = "Cash Declaration Payment";
    /**
     * Declarant addresses with any company address removed; it is null when no declarant address
     * was found.
     */
    private static transient Set<String> cc = null;

    public R_PrintOutReceipt(KDocument doc, int serverEventID) {
        this.serverEventID = serverEventID;
        this.doc = doc;
    }

    /**
     * Cancel, and any valid OK choice, set option to a non-null value and dispose the dialog,
     * which ends the loop in apply. OK with email chosen and an empty address leaves option null,
     * so the dialog is shown again. The printing or sending runs here, after the dialog has been
     * disposed.
     */
    private ActionListener buttonAction = new ActionListener(){

        @Override
        public void actionPerformed(final ActionEvent e) {

            final Object source = e.getSource();
            if (source.equals(cancel)) {
                option = "CANCEL";
                dlg.dispose();
            } else if (source.equals(ok)) {
                if (dlg.isHardCopyOption()) {

                    option = "HARDCOPY";
                    dlg.dispose();
                    printHardCopy();
                } else if (dlg.isEmailOption() && !dlg.getEmailAddress().equals("")) {
                    option = "EMAIL";
                    dlg.dispose();
                    emailAddress = dlg.getEmailAddress();
                    sendEmail();
                } else {
                    option = null;
                }
            }
        }
    };

    private void sendEmail()
    {
        final DataSet emailDoc = new DataSet();
        emailDoc.add("TO").tryToSetContent(emailAddress);
        // The CC entry is only added when there is at least one declarant address left after
        // removing the company ones.
        if(cc!= null && !cc.isEmpty()) {
            emailDoc.add("CC").tryToSetContent(String.join(",",cc));
        }

        emailDoc.add("CMP_COD").tryToSetContent(doc.ds("TRA").ds("CMP").de("COD").getString(""));

        // The reference joins COD, YEA, SER and NBR with single spaces. A missing part becomes an
        // empty string, so the spaces around it remain.
        String docRef = doc.ds("IDE").de("COD").getString("") + " " + doc.ds("IDE").de("YEA").getString("") + " " +
                doc.ds("IDE").de("SER").getString("") + " " + doc.ds("IDE").de("NBR").getString("");
        emailDoc.add("DOC_REF").tryToSetContent(docRef);

        emailDoc.add("WDE").tryToSetContent(doc.de("DAT").getContent());
        emailDoc.add("SUBJECT").tryToSetContent("Customs Payment - " + docName);
        emailDoc.add("MESSAGE").tryToSetContent("Dear Client,\n" + "The payment document with reference, " + docRef + ", has been processed at Customs and Excise Department. Please find a copy of the receipt attached");
        emailDoc.add("ATTACHMENT").tryToSetContent(docName);

        ServerEvent se = null;
        try {
            if(docName.equals("Cash Other Payment"))
                se = ConnectionToServer.getConnection().applyEvent(doc.getParentShortcut().getBinderName(), doc.getParentShortcut().getShortcutId(), new ServerEvent(emailDoc, 1180));
            else
                se = ConnectionToServer.getConnection().applyEvent(doc.getParentShortcut().getBinderName(), doc.getParentShortcut().getShortcutId(), new ServerEvent(emailDoc, 1181));
        } catch (RemoteException e1) {
            e1.printStackTrace();
        } catch (ServerTemporaryOutException e1) {
            e1.printStackTrace();
        }

        // se stays null when either exception was caught, so connection failures show the same
        // message as errors reported by the server.
        if(se == null || se.hasErrors())
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),"There was an error during the sending of the external email.", docName, KOptionPane.INFORMATION_MESSAGE);
        else
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),"Cash Receipt , \""+docRef+"\" has be sent to \""+emailAddress+"\"", "Payment of Taxes and Fees", KOptionPane.INFORMATION_MESSAGE);
    }

    protected void apply(final KernelEvent event){

     kernelEvent = event;
     // Reset so that a choice left over from an earlier run cannot skip the dialog loop.
     option = null;

     final BinderShortcut bs = doc.getParentShortcut();

     // Only these two binders get the choice dialog; any other binder prints the hard copy
     // directly.
     if(bs.getBinderName().equals("un.asyacc B_cashDeclIn") || bs.getBinderName().equals("un.asyacc B_cashOthIn")){

        if(bs.getBinderName().equals("un.asyacc B_cashDeclIn")) {
            docName = "Cash Declaration Payment";
        } else if(bs.getBinderName().equals("un.asyacc B_cashOthIn")) {
            docName = "Cash Other Payment";
        }

         try {
             final DataSet criteria = new DataSet();
             // The lookup is keyed by the company code and the declarant code taken from the TRA
             // segment.
             criteria.seg("CMP").add("COD").copyFrom(doc.ds("TRA").ds("CMP").de("COD"));
             criteria.seg("DEC").add("COD").copyFrom(doc.ds("TRA").ds("DEC").de("COD"));

             ServerEvent getEmailEvent = null;
             try {
                // Each cash-in binder looks the addresses up by its own server event: 1182 for
                // B_cashDeclIn, 1181 for B_cashOthIn.
                if(bs.getBinderName().equals("un.asyacc B_cashDeclIn"))
                    getEmailEvent = ConnectionToServer.getConnection().applyEvent(doc.getParentShortcut().getBinderName(), doc.getParentShortcut().getShortcutId(), new ServerEvent(criteria, 1182));
                else if(bs.getBinderName().equals("un.asyacc B_cashOthIn"))
                    getEmailEvent = ConnectionToServer.getConnection().applyEvent(doc.getParentShortcut().getBinderName(), doc.getParentShortcut().getShortcutId(), new ServerEvent(criteria, 1181));
             } catch (RemoteException e) {
                 e.printStackTrace();
             } catch (ServerTemporaryOutException e) {
                 e.printStackTrace();
             }

             String companyEmail = "";
             String declarantEmail = "";
             // Each address is read at the top level first and falls back to the EVT segment. A
             // failed or missing answer leaves both as empty strings.
             if (getEmailEvent != null && !getEmailEvent.hasErrors() && getEmailEvent.getSource() != null) {
                 final DataSet result = (DataSet)getEmailEvent.getSource();
                 if(result.de("CMP_EML") != null) {
                     companyEmail = result.de("CMP_EML").getString("");
                 } else if (result.ds("EVT") != null && result.ds("EVT").de("CMP_EML") != null) {
                     companyEmail = result.ds("EVT").de("CMP_EML").getString("");
                 }

                 if(result.de("DEC_EML") != null) {
                     declarantEmail = result.de("DEC_EML").getString("");
                 } else if (result.ds("EVT") != null && result.ds("EVT").de("DEC_EML") != null) {
                     declarantEmail = result.ds("EVT").de("DEC_EML").getString("");
                 }
             }

             // Lists are split on commas, with the surrounding spaces dropped, so "p , q,r" gives
             // {p, q, r}. Removing the company addresses from cc keeps an address from appearing
             // in both To and CC.
             Set<String> to =  isBlank(companyEmail) ? null : new HashSet<>(Arrays.asList(companyEmail.split("\\s*,\\s*")));
             cc =  isBlank(declarantEmail) ? null : new HashSet<>(Arrays.asList(declarantEmail.split("\\s*,\\s*")));

             if(cc != null && to != null)
                 cc.removeAll(to);

             dlg = new CustomKDialog(docName);
             dlg.initKDialog(buttonAction);

             // When company addresses exist they fill the address field, the field is made
             // read-only and the email checkbox's listener is detached.
             if(to != null && !to.isEmpty())
             {
                 dlg.getEmailAddressField().setText(String.join(",",to));
                 dlg.getEmailAddressField().setEditable(false);
                 dlg.getEmailCheckBox().removeItemListener(dlg.getEmailCheckBoxListener());
             }

             // The buttons are captured after initKDialog so that the listener's comparisons
             // against ok and cancel match the buttons the dialog shows.
             ok = dlg.getOkButton();
             cancel = dlg.getCancelButton();

             // keep showing the dialog until the user makes a valid choice
             while (option == null) dlg.show();
         }
         finally {
             // Runs even if the lookup or the dialog throws. It resets option for the next call
             // and disposes the dialog, ignoring any exception from that call.
             option = null;
             try {
                 dlg.dispose();
             }
             catch (Exception e) {}
         }
     }
     else
        printHardCopy();

    }


    private void printHardCopy()
    {

        final int dlgId = JasperPrintingToolClient.startPrintDialog();
        byte[] zippedPDF = null;
        Data source = null;
        // An uncommitted document inside a transaction asks for the PDF through a middle event,
        // sending its TAX segment or an empty DataSet. Otherwise the triggering event's source
        // must carry both a name and content; it is sent as a criterion keyed by that name,
        // together with LNG, LCT and TAX when present.
        if(doc.getTransaction() != null && !doc.isDocumentCommited())
        {
            TransactionEvent te = doc.applyMiddleEvent(serverEventID,doc.ds("TAX") != null ? doc.ds("TAX") : new DataSet());

            if(te.getException() == null && te.getResult() != null && te.getResult().de("PDF") != null) {
                zippedPDF = (byte[])te.getResult().de("PDF").getContent();
            }


        }    else if((source=(Data)kernelEvent.getSource()) != null && source.getContent() != null && source.getName() != null) {
            final DataSet criteria = new DataSet();
            criteria.add((String)source.getName()).tryToSetContent(source.getContent());
            criteria.add("LNG").copyFrom(doc.de("LNG"));
            criteria.add("LCT").copyFrom(doc.de("LCT"));
            if(doc.ds("TAX") != null) {
                criteria.add("TAX").tryToSetContent(doc.ds("TAX"));
            }
            final BinderShortcut bs = doc.getParentShortcut();
            ServerEvent se = new ServerEvent(criteria, serverEventID);
            try {
                se = ConnectionToServer.getConnection().applyEvent(bs.getBinderName(), bs.getShortcutId(), se);
                if((source = (Data)se.getSource()) != null && ((DataSet)source).de("PDF") != null) {
                    zippedPDF = (byte[])((DataSet)source).de("PDF").getContent();
                }
            }     catch(Exception e) {
                e.printStackTrace();
            }
        }
        // The progress dialog is closed before either outcome. Any failure path leaves zippedPDF
        // null and ends in the error message.
        JasperPrintingToolClient.endPrintDialog(dlgId);
        if(zippedPDF != null) {
            JasperPrintingToolClient.showZippedPDFPrint(zippedPDF); 
        } else {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
                    lng("ERROR: Exception thrown during the print creation on the server, please contact your administrator."),
                    lng("ERROR on creating the report"), KOptionPane.ERROR_MESSAGE);
        }
    }

    private boolean isBlank(String value)
    {
        // A null value and a string of only whitespace both count as blank.
        return value == null || value.trim().equals("");
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyacc",property);
    }

}
