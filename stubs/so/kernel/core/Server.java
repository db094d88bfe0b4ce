/*
 * Stand-in for the kernel's server, in process. It reads the plain data file named by the setting
 * "server.data" (binders, operations, reference tables, addresses, amendments, offences, references),
 * stores a copy of each document an operation sends, renders documents as PDF, and puts mails in the
 * outbox folder named by the setting "outbox".
 */
package so.kernel.core;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import so.kernel.core.events.CommitedServerEvent;
import so.kernel.core.events.ServerEvent;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.util.JasperPrintingToolClient;

public class Server {

	private static List<String[]> data;
	private static final List<DataSet> stored = new ArrayList<DataSet>();

	/** The data file's rows of that kind, each split at its tabs. */
	public static synchronized List<String[]> rows(String kind) {
		if (data == null) {
			data = new ArrayList<String[]>();
			String name = GlobalConfigUtilities.getGlobalProperty("server.data");
			try (BufferedReader in = new BufferedReader(new InputStreamReader(Server.class.getResourceAsStream("/" + name), StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					if (!line.startsWith("#") && !line.trim().isEmpty()) {
						data.add((line + "\t ").split("\t"));
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		List<String[]> found = new ArrayList<String[]>();
		for (String[] row : data) {
			if (row[0].equals(kind)) {
				found.add(row);
			}
		}
		return found;
	}

	/** The first row of that kind whose next columns are the key. */
	private static String[] find(String kind, String... key) {
		for (String[] row : rows(kind)) {
			if (row.length > key.length && Arrays.asList(row).subList(1, key.length + 1).equals(Arrays.asList(key))) {
				return row;
			}
		}
		return null;
	}

	/** The values of a reference table's code that are valid on the date. */
	public static List<String> lookup(String table, Date date, String code) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(date == null ? new Date() : date);
		List<String> values = new ArrayList<String>();
		for (String[] row : rows("table")) {
			if (row[1].equals(table) && row[2].equals(code) && day.compareTo(row[4]) >= 0 && (row[5].trim().isEmpty() || day.compareTo(row[5]) <= 0)) {
				values.add(row[3]);
			}
		}
		return values;
	}

	public static synchronized CommitedServerEvent applyOperation(KDocument document, Operation operation) {
		DataSet copy = document.clone();
		stored.add(copy);
		copy.de("INSTANCE_ID").tryToSetContent(stored.size());
		if (operation.getName().startsWith("Print")) {
			JasperPrintingToolClient.showZippedPDFPrint(zip(pdf(copy)));
		}
		DataSet result = new DataSet();
		result.seg("EVENT_RESULT_DATASET").add("INSTANCE_ID").tryToSetContent(stored.size());
		return new CommitedServerEvent(result, operation.getID());
	}

	public static synchronized DataSet getStored(int instanceId) {
		return stored.get(instanceId - 1);
	}

	public static ServerEvent applyEvent(String binderName, ServerEvent event) {
		DataSet in = event.getDataSet();
		DataSet out = new DataSet();
		ServerEvent answer = new ServerEvent(out, event.getID());
		if (event.getID() < 1180 || event.getID() > 1182) {
			out.add("PDF").tryToSetContent(zip(pdf(documentOf(in.items.values().iterator().next()))));
		} else if (in.de("TO") == null) {
			String[] company = find("company", in.ds("CMP").de("COD").getString(""));
			String[] declarant = find("declarant", in.ds("DEC").de("COD").getString(""));
			out.add("CMP_EML").tryToSetContent(company == null ? "" : company[2]);
			out.add("DEC_EML").tryToSetContent(declarant == null ? "" : declarant[2]);
		} else if (in.de("TO").getString("").contains("@")) {
			send(in, new ArrayList<Data>());
		} else {
			answer.addError("No e-mail address in " + in.de("TO").getString(""));
		}
		return answer;
	}

	public static TransactionEvent applyMiddleEvent(KDocument document, int id, DataSet in) {
		DataSet out = new DataSet();
		if (id == 1177) {
			String[] amendment = find("amendment", in.de("YEA").getString(""), in.de("OFF").getString(""), in.de("SER").getString(""), in.de("NBR").getString(""));
			if (amendment == null) {
				return new TransactionEvent(null, new IllegalArgumentException("No manifest amendment"));
			}
			out.seg("MAN").add("REF").tryToSetContent(amendment[5]);
			out.ds("MAN").add("AMT").tryToSetContent(amendment[6]);
		} else if (id == 1178) {
			String[] offence = find("offence", in.de("REF").getString(""));
			if (offence != null) {
				out.add("AMT").tryToSetContent(offence[2]);
				out.add("OPN").tryToSetContent(offence[3]);
			}
		} else if (id == 1077) {
			boolean known = find("reference", in.de("MSG_NUM").getString(""), in.de("YEA").getString(""), in.de("OFF").getString(""), in.de("SER").getString(""), in.de("NBR").getString("")) != null;
			out.add("Err_flg").tryToSetContent(known ? "0" : "Transaction reference not found");
		} else {
			out.add("PDF").tryToSetContent(zip(pdf(document)));
		}
		return new TransactionEvent(out, null);
	}

	/** The stored copy that an INSTANCE_ID names, else the document that the data holds. */
	private static DataSet documentOf(Data data) {
		return "INSTANCE_ID".equals(data.getName()) ? getStored(((DataField) data).getInt(0)) : (DataSet) data.getContent();
	}

	/** Writes the mail and its attachments, each document rendered, into the outbox folder. */
	public static void send(DataSet mail, List<Data> attachments) {
		File outbox = new File(GlobalConfigUtilities.getGlobalProperty("outbox"));
		try {
			outbox.mkdirs();
			File file = File.createTempFile("mail-", ".txt", outbox);
			Files.write(file.toPath(), mail.toString().getBytes(StandardCharsets.UTF_8));
			for (int i = 0; i < attachments.size(); i++) {
				Files.write(new File(outbox, file.getName().replace(".txt", "-" + (i + 1) + ".pdf")).toPath(), pdf(documentOf(attachments.get(i))));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static byte[] pdf(DataSet document) {
		try (PDDocument pdf = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			PDPage page = new PDPage();
			pdf.addPage(page);
			try (PDPageContentStream text = new PDPageContentStream(pdf, page)) {
				text.beginText();
				text.setFont(PDType1Font.HELVETICA, 10);
				text.setLeading(13);
				text.newLineAtOffset(50, 750);
				for (String line : (document.getName() + "\n" + document).split("\n")) {
					text.showText(line.replaceAll("[^\\x20-\\x7e]", "?"));
					text.newLine();
				}
				text.endText();
			}
			pdf.save(out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static byte[] zip(byte[] pdf) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("document.pdf"));
			zip.write(pdf);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
