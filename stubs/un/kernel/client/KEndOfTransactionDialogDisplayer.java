/* Stand-in for the shared client library: makes and shows the end-of-transaction dialog. */
package un.kernel.client;

import java.awt.Frame;

import javax.swing.Icon;

import un.adtcommons.client.swing.KEndOfTransactionDialog;

public class KEndOfTransactionDialogDisplayer {

	public static KEndOfTransactionDialog createKEndOfTransactionDialog(Frame frame, String message, Icon icon) {
		return new KEndOfTransactionDialog(frame, message);
	}

	/** Returns once the dialog is closed. */
	public static void showKEndOfTransaction(KEndOfTransactionDialog dialog) {
		dialog.setVisible(true);
	}
}
