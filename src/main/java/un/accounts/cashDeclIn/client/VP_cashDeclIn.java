/*
 * Lays out the cash declaration payment page: header facets bound to the identification, date,
 * company and declarant fields at the top, and in the middle a two-column grid of SAD model facets
 * that grows by one each time the Add SAD button adds a SAD to the document.
 */
package un.accounts.cashDeclIn.client;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

import so.kernel.client.KVisualPage;
import so.kernel.core.KNumberedSubDataSet;
import so.swing.KButton;

import un.accounts.cashDeclIn.C_cashDeclIn;
import un.accounts.cashDeclIn.D_cashDeclIn;

/**
 * Page of the cash declaration payment: the header a cashier types and the model of each attached SAD.
 */
public class VP_cashDeclIn extends KVisualPage implements C_cashDeclIn {

	/**
	 * A field rather than a local, so the constructor and the button's listener add their SAD
	 * facets to the same grid.
	 */
	private final JPanel sads = new JPanel(new GridLayout(0, 2));

	public VP_cashDeclIn(VD_cashDeclIn vd) {
		super(vd);
		D_cashDeclIn doc = (D_cashDeclIn) vd.getDocument();
		setLayout(new BorderLayout());
		JPanel header = new JPanel(new GridLayout(0, 2));
		addField(header, "Code", doc.ds("IDE").de("COD"), "AN17");
		addField(header, "Year", doc.ds("IDE").de("YEA"), "UN4");
		addField(header, "Serial", doc.ds("IDE").de("SER"), "UN2");
		addField(header, "Number", doc.ds("IDE").de("NBR"), "UN10");
		addField(header, "Date", doc.de("DAT"), "DATE10");
		addField(header, "Company", doc.ds("TRA").ds("CMP").de("COD"), "AN17");
		addField(header, "Declarant", doc.ds("TRA").ds("DEC").de("COD"), "AN17");
		add(header, BorderLayout.NORTH);
		JPanel body = new JPanel(new BorderLayout());
		body.add(sads, BorderLayout.NORTH);
		add(body, BorderLayout.CENTER);
		// Facets for SADs already in the document come first; ranks run from 1 to countDocuments,
		// so an empty SAD list adds none.
		final KNumberedSubDataSet sad = (KNumberedSubDataSet) doc.ds("SAD");
		for (int rank = 1; rank <= sad.countDocuments(); rank++) {
			addField(sads, "SAD model", sad.getDocumentRank(rank).ds("normal").de("MOD"), "AN4");
		}
		KButton addSad = new KButton("Add SAD");
		addSad.addActionListener(e -> {
			addField(sads, "SAD model", sad.addDocument().ds("normal").de("MOD"), "AN4");
			// Without revalidate the facet added after the page is shown would not be laid out.
			revalidate();
		});
		add(addSad, BorderLayout.SOUTH);
	}
}
