/* Stand-in for the shared printing client: the printer writes each PDF into the spool folder (setting "spool"). */
package un.kernel.util;

import java.io.File;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipInputStream;

import un.globalConfig.util.GlobalConfigUtilities;

public class JasperPrintingToolClient {

	private static int dialogs;

	public static synchronized int startPrintDialog() {
		return ++dialogs;
	}

	public static void endPrintDialog(int id) {
	}

	public static void showZippedPDFPrint(byte[] zippedPDF) {
		File spool = new File(GlobalConfigUtilities.getGlobalProperty("spool"));
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zippedPDF))) {
			zip.getNextEntry();
			spool.mkdirs();
			File file = File.createTempFile("print-", ".pdf", spool);
			Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.out.println("Printed to " + file.getAbsolutePath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
