/* Stand-in for the shared global configuration: system properties, defaults in settings.properties. */
package un.globalConfig.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class GlobalConfigUtilities {

	private static Properties defaults;

	public static synchronized String getGlobalProperty(String key) {
		if (defaults == null) {
			defaults = new Properties();
			try (InputStream in = GlobalConfigUtilities.class.getResourceAsStream("/settings.properties")) {
				defaults.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return System.getProperty(key, defaults.getProperty(key));
	}
}
