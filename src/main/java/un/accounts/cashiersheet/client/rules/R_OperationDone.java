/*
 * Reacts to a finished operation and does nothing for the Print operation. Otherwise it may copy
 * an instance id returned by the server into the document. It then shows an end-of-transaction
 * dialog naming the operation, and the user's answer in that dialog decides whether a print event,
 * a close event, both or neither are fired.
 */
package un.accounts.cashiersheet.client.rules;

import javax.swing.JCheckBox;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;

import un.adtcommons.client.swing.KEndOfTransactionDialog;
import un.kernel.client.KEndOfTransactionDialogDisplayer;

public class R_OperationDone extends Rule
{
    
   public void apply(KernelEvent e)
   {
        OperationDoneEvent ev = (OperationDoneEvent)e; 
        
        String operationName = ev.getFinalAction().getName();
        // Returning here means no end-of-transaction dialog appears after a print.
        if("Print".equals(operationName)) 
        {
            return;
        }
        Document doc = ev.getDocument();
        DataSet result = ev.getServerEvent().getDataSet();
        DataField instanceId = doc.de("INSTANCE_ID");
        // When the server wraps its answer in EVENT_RESULT_DATASET, the id found there becomes the
        // one passed with the print event. The document field is only overwritten while it still
        // reads as -1, so an id the document already holds is kept.
        if(result.ds("EVENT_RESULT_DATASET") != null) 
        {
            result = result.ds("EVENT_RESULT_DATASET");
            if(result.de("INSTANCE_ID") != null) 
            {
                instanceId = result.de("INSTANCE_ID");
                if(doc.de("INSTANCE_ID").getInt(-1) == -1) 
                {
                    doc.de("INSTANCE_ID").tryToSetContent(instanceId.getContent());
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(operationName).append(" ").append(lng("is done.")).append("\n");
        sb.append("\n");
        
        KEndOfTransactionDialog dlg = new KEndOfTransactionDialog(DesktopMain.sharedInstance(),sb.toString());
        JCheckBox printDocument = new JCheckBox(lng("Print report"));
        // The checkbox is only added for Generate, so for every other operation it stays
        // unselected and no print event is fired.
        if("Generate".equals(operationName)) 
        {
            dlg.addSelectionComponent(printDocument);
        }
        KEndOfTransactionDialogDisplayer.showKEndOfTransaction(dlg);
        
        int option = dlg.getOption();
        // The print event is fired before the option check, so a print can be requested and the
        // document closed in the same pass.
        if(printDocument.isSelected()) 
        {
            doc.fire(new KernelEvent(instanceId, 1074));
        }
        if(option == 4)
        {
            doc.fire(new DoCloseEvent(ev.getDocument()));
        }
   }


    /**
     * Messages are looked up in the un.asyacc resource bundle, keyed by the English text.
     */
    public static String lng(String property)
    {
        return IntlObj.createMessage("un.asyacc",property);
    }

   
        
}
