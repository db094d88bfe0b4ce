/* Stand-in for the shared client library: a page outside a document's form, as in a dialog. */
package un.kernel.client;

import so.kernel.client.KVisualDocument;
import so.kernel.client.KVisualPage;

public class KOuterPage extends KVisualPage {

	public KOuterPage(KVisualDocument vd) {
		super(vd);
	}
}
