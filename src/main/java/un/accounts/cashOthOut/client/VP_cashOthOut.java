/*
 * Lays out the cash other out page: header facets for serial, number and date only, and a grid
 * with a name row followed by one row of facets per line. The Add line button gets a line with its
 * rules from VD_cashOthOut.addLine, then adds its row; each row's REF facet is kept so
 * changeRefFmt can set its format by line rank.
 */
package un.accounts.cashOthOut.client;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import so.kernel.client.KVisualPage;
import so.swing.KButton;

import un.accounts.cashOthOut.C_cashOthOut;
import un.accounts.cashOthOut.DS_cashOth;
import un.accounts.cashOthOut.D_cashOthOut;

/**
 * Page of the cash other out: the header a cashier types and one row per line.
 */
public class VP_cashOthOut extends KVisualPage implements C_cashOthOut {

	private static final String[] LINE_FIELDS = { "COD", "YEA", "OFF", "SER", "NBR", "REF" };
	/**
	 * Six columns, one per entry in LINE_FIELDS, so the name row and each line's facets fill
	 * exactly one grid row.
	 */
	private final JPanel lines = new JPanel(new GridLayout(0, LINE_FIELDS.length));
	private final List<JTextField> refs = new ArrayList<JTextField>();

	public VP_cashOthOut(final VD_cashOthOut vd) {
		super(vd);
		D_cashOthOut doc = (D_cashOthOut) vd.getDocument();
		setLayout(new BorderLayout());
		JPanel header = new JPanel(new GridLayout(0, 2));
		addField(header, "Serial", doc.ds("IDE").de("SER"), "UN2");
		addField(header, "Number", doc.ds("IDE").de("NBR"), "UN10");
		addField(header, "Date", doc.de("DAT"), "DATE10");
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
		// Rank 1 maps to index 0; a rank larger than the rows added throws
		// IndexOutOfBoundsException.
		refs.get(rank - 1).putClientProperty("format", fmt);
	}
}
