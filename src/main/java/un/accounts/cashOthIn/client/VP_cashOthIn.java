/*
 * Lays out the cash other payment page: header facets for the identification, date, company and
 * declarant, and a grid with one column per line field whose first row holds the field names. The
 * Add line button asks VD_cashOthIn.addLine for a new line with its rules, then adds a row of
 * facets for it, keeping the row's REF facet so changeRefFmt can reach it by line rank.
 */
package un.accounts.cashOthIn.client;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import so.kernel.client.KVisualPage;
import so.swing.KButton;

import un.accounts.cashOthIn.C_cashOthIn;
import un.accounts.cashOthIn.DS_cashOth;
import un.accounts.cashOthIn.D_cashOthIn;

/**
 * Page of the cash other payment: the header a cashier types and one row per payment line.
 */
public class VP_cashOthIn extends KVisualPage implements C_cashOthIn {

	/**
	 * The order sets both the name row and the facet order in every line row; the length sets the
	 * grid's column count.
	 */
	private static final String[] LINE_FIELDS = { "COD", "YEA", "OFF", "SER", "NBR", "REF", "AMT" };
	private final JPanel lines = new JPanel(new GridLayout(0, LINE_FIELDS.length));
	/**
	 * REF facets in the order rows were added, so index 0 belongs to rank 1 as long as each click
	 * adds one line and one row.
	 */
	private final List<JTextField> refs = new ArrayList<JTextField>();

	public VP_cashOthIn(final VD_cashOthIn vd) {
		super(vd);
		D_cashOthIn doc = (D_cashOthIn) vd.getDocument();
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
		for (String name : LINE_FIELDS) {
			lines.add(new JLabel(name));
		}
		JPanel body = new JPanel(new BorderLayout());
		body.add(lines, BorderLayout.NORTH);
		add(body, BorderLayout.CENTER);
		KButton addLine = new KButton("Add line");
		addLine.addActionListener(e -> addRow(vd.addLine()));
		add(addLine, BorderLayout.SOUTH);
	}

	private void addRow(DS_cashOth line) {
		for (String name : LINE_FIELDS) {
			// REF gets format AN35, the other six fields ANY17; no label is passed because the
			// name row already titles each column.
			JTextField text = addField(lines, null, line.de(name), "REF".equals(name) ? "AN35" : "ANY17");
			if ("REF".equals(name)) {
				refs.add(text);
			}
		}
		revalidate();
	}

	/**
	 * Gives the REF facet of the line of that rank the format.
	 */
	public void changeRefFmt(String fmt, int rank) {
		// Rank is 1-based: rank 1 reads index 0, and a rank above the number of rows added throws
		// IndexOutOfBoundsException.
		refs.get(rank - 1).putClientProperty("format", fmt);
	}
}
