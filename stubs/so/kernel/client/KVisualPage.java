/*
 * Stand-in for the client kernel: a page whose facets bind text fields and combo boxes to data fields. A facet
 * commits on Enter and when it loses the focus, shows the field's content, enabling and error, and takes no more
 * than its format's length and nothing outside its set (ANY and X: any, AN: letters, digits, spaces, UN: upper-case
 * letters and digits, DATE: a dd/MM/yyyy date).
 */
package so.kernel.client;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;

public class KVisualPage extends JPanel {

	private static final ComboBoxPool POOL = new ComboBoxPool();
	private final DataSet temporary = new DataSet();

	public KVisualPage(KVisualDocument vd) {
	}

	public static class ComboBoxPool {

		public JComboBox<String> getKComboBox() {
			JComboBox<String> combo = new JComboBox<String>();
			combo.setEditable(true);
			return combo;
		}
	}

	public static ComboBoxPool getComboBoxPool() {
		return POOL;
	}

	/** A field of the page alone, not of the document. */
	public DataField tmp(String name) {
		return temporary.de(name) != null ? temporary.de(name) : temporary.add(name);
	}

	/** Adds a label, when given, and a text field bound to the data field. */
	protected JTextField addField(JPanel panel, String label, DataField field, String format) {
		JTextField text = new JTextField(10);
		if (label != null) {
			panel.add(new JLabel(label));
		}
		panel.add(text);
		addFacet(text, field, format, null);
		return text;
	}

	public void addFacet(final JComponent component, final DataField field, String format, String historyKey) {
		final JTextField text = (JTextField) (component instanceof JComboBox ? ((JComboBox<?>) component).getEditor().getEditorComponent() : component);
		final SimpleDateFormat date = format.startsWith("DATE") ? new SimpleDateFormat("dd/MM/yyyy") : null;
		component.setName((String) field.getName());
		text.putClientProperty("format", format);
		((AbstractDocument) text.getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException {
				replace(fb, offset, 0, s, a);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException {
				String fmt = (String) text.getClientProperty("format");
				String set = fmt == null ? "" : fmt.replaceAll("[0-9]", "");
				String chars = "UN".equals(set) ? "[A-Z0-9]*" : "AN".equals(set) ? "[A-Za-z0-9 ]*" : "DATE".equals(set) ? "[0-9/]*" : "(?s).*";
				if (fmt == null || s == null || (fb.getDocument().getLength() - length + s.length() <= Integer.parseInt(fmt.replaceAll("[^0-9]", "")) && s.matches(chars))) {
					fb.replace(offset, length, s, a);
				}
			}
		});
		final Supplier<String> shown = () -> field.getContent() instanceof Date ? date.format(field.getContent()) : field.getString("");
		final Runnable view = () -> {
			if (!shown.get().equals(text.getText())) {
				Object fmt = text.getClientProperty("format");
				text.putClientProperty("format", null);
				text.setText(shown.get());
				text.putClientProperty("format", fmt);
			}
			component.setEnabled(field.isEnabled());
			text.setEditable(field.isEnabled());
			component.setToolTipText(field.getError());
			text.setBorder(field.getError() == null ? new JTextField().getBorder() : BorderFactory.createLineBorder(Color.RED, 2));
		};
		final Runnable commit = () -> {
			String typed = text.getText();
			if (!typed.equals(shown.get())) {
				try {
					field.tryToSetContent(date == null ? typed : typed.isEmpty() ? null : date.parse(typed));
				} catch (ParseException e) {
					field.setError("dd/MM/yyyy");
				}
			}
		};
		field.addView(view);
		text.addActionListener(e -> commit.run());
		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commit.run();
			}
		});
		if (component instanceof JComboBox) {
			((JComboBox<?>) component).addActionListener(e -> commit.run());
		}
	}
}
