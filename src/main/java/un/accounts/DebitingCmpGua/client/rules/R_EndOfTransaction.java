/*
 * Runs after an operation finishes: it shows an end-of-transaction dialog offering to print the
 * document and to e-mail it to a recipient chosen in a combo box. It then fires print, mail, close
 * or close-and-restart events on the D_DebitingCmpGua document, depending on the user's choices.
 * The constructor caches the visual document and its document for apply.
 */
package un.accounts.DebitingCmpGua.client.rules;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.KVisualDocument;
import so.kernel.client.KVisualPage;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.CommitedServerEvent;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.SendMailEvent;
import so.kernel.core.events.StartOperationEvent;

import un.accounts.DebitingCmpGua.C_DebitingCmpGua;
import un.accounts.DebitingCmpGua.D_DebitingCmpGua;
import un.accounts.DebitingCmpGua.client.VD_DebitingCmpGua;
import un.adtcommons.client.swing.KEndOfTransactionDialog;
import un.kernel.client.KOuterPage;

/**
 * Dialeg de finalització de la transacció.
 */
public class R_EndOfTransaction extends Rule implements C_DebitingCmpGua {
	
	/**
	 * Target of every event apply fires; the constructor's cast requires the visual document to
	 * hold a D_DebitingCmpGua.
	 */
	private D_DebitingCmpGua  doc;
	private VD_DebitingCmpGua vd;
	
	
	public R_EndOfTransaction(VD_DebitingCmpGua vd) {
		this.vd  = vd;
		doc      = (D_DebitingCmpGua) vd.getDocument(); 
	}

	/**
	 * @see so.kernel.core.Rule#apply
	 */
	public void apply(KernelEvent e) {
		// Only OperationDoneEvent is expected; any other event type throws ClassCastException
		// here.
		OperationDoneEvent ev = (OperationDoneEvent) e;
		
		String               message    = ev.getFinalAction().getHumanName() + " " + lng("is done.");
		KEndOfTransactionDialog dlg        = new KEndOfTransactionDialog(DesktopMain.sharedInstance(), message);
		JCheckBox            printDocument = new JCheckBox(lng("Print document"));
		dlg.addSelectionComponent(printDocument);
		
		KOuterPage mailPanel  = new KOuterPage(vd);
		mailPanel.setLayout(new BorderLayout(15, 0));
		JCheckBox   sendTo     = new JCheckBox(lng("e-Mail to:"));
		mailPanel.add(BorderLayout.WEST,   sendTo);
		// The combo box comes from the pool exposed by KVisualPage, not constructed here.
		JComboBox   destinee   = KVisualPage.getComboBoxPool().getKComboBox();
		mailPanel.add(BorderLayout.CENTER, destinee);
		
		// The mail address is read from this temporary field, which addFacet binds to the combo
		// box, rather than from the combo box itself.
		DataField   fld_destinee = mailPanel.tmp("fld_destinee");
		mailPanel.addFacet(destinee, fld_destinee, KVisualDocument.fmt_ANY35(), "history_email_recievers");
		
		dlg.addSelectionComponent(mailPanel);
		// The dialog is shown directly, and the option and both checkboxes are read right after
		// this call, so the choices must be final when it returns.
		dlg.show();
		int     option     = dlg.getOption();
						
		// Print and mail are fired before the close events below.
		if (printDocument.isSelected()) {
			// 1039: print document event
			doc.fire(new KernelEvent(doc, 1039));
		}
		if (sendTo.isSelected()) {
			SendMailEvent sme = new SendMailEvent(doc);
			sme.addTo(fld_destinee.getString(""));
			sme.setSubject(lng("Subject"));
			sme.setContent(lng("Body"));
			// A committed server event goes into the attachment; any other server event, or null,
			// gets the plain attachment.
			if (ev.getServerEvent() instanceof CommitedServerEvent)
				sme.addAttachment(doc, (CommitedServerEvent)ev.getServerEvent());
			else
				sme.addAttachment(doc);	
			doc.fire(sme);
		}
		// 1: close the document; 4: close it and start a new one
		if (option==1) 
			doc.fire(new DoCloseEvent(ev.getDocument()));
        // Options other than 1 and 4 fire no close; 4 closes first, then starts a "New" operation
        // on the same document class by name.
        if (option==4) {           
            doc.fire(new DoCloseEvent(ev.getDocument()));            
            doc.fire(new StartOperationEvent(doc, "un.accounts.DebitingCmpGua.D_DebitingCmpGua", "New"));
            
        }
	}
    
    /**
     * Resolves a localized message by key in the un.asyacc message set, used for all labels and
     * mail text here.
     */
    public static String lng(String property) {return IntlObj.createMessage("un.asyacc", property);}
    
	
}
