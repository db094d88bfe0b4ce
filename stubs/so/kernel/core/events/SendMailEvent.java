/* Stand-in for the client kernel: asks the kernel to mail documents; the server's outbox gets it. */
package so.kernel.core.events;

import java.util.ArrayList;
import java.util.List;

import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.KDocument;
import so.kernel.core.KernelEvent;

public class SendMailEvent extends KernelEvent {

	public static final int ID = -4;
	private final DataSet mail = new DataSet();
	private final List<Data> attachments = new ArrayList<Data>();

	public SendMailEvent(KDocument document) {
		super(document, ID);
		mail.add("TO");
		mail.add("SUBJECT");
		mail.add("MESSAGE");
	}

	public void addTo(String address) {
		mail.de("TO").tryToSetContent(address);
	}

	public void setSubject(String subject) {
		mail.de("SUBJECT").tryToSetContent(subject);
	}

	public void setContent(String content) {
		mail.de("MESSAGE").tryToSetContent(content);
	}

	public void addAttachment(KDocument document) {
		attachments.add(document);
	}

	/** The stored copy that the committed operation made is attached. */
	public void addAttachment(KDocument document, CommitedServerEvent event) {
		attachments.add(event.getDataSet().ds("EVENT_RESULT_DATASET").de("INSTANCE_ID"));
	}

	public DataSet getMail() {
		return mail;
	}

	public List<Data> getAttachments() {
		return attachments;
	}
}
