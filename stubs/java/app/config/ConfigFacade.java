// Stand-in for the app's ConfigFacade, which decodes the server settings from the seed ServerClient
// hands it. That decoding is not written: this stand-in ignores the seed and reads the values from
// the settings file stubs/config.properties (keys "host" and "key"). The system property
// "stub.server.port", when set, replaces the port of the host.
package app.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ConfigFacade {

  private static final String SETTINGS_FILE = "stubs/config.properties";

  private final Properties settings = new Properties();

  public ConfigFacade(String seed) {
    try (InputStream in = new FileInputStream(SETTINGS_FILE)) {
      settings.load(in);
    } catch (IOException e) {
      throw new IllegalStateException("cannot read " + SETTINGS_FILE, e);
    }
  }

  public String lookup(String name) {
    String value = settings.getProperty(name);
    String port = System.getProperty("stub.server.port");
    if ("host".equals(name) && value != null && port != null && !port.isEmpty()) {
      int colon = value.lastIndexOf(':');
      value = (colon < 0 ? value : value.substring(0, colon)) + ":" + port;
    }
    return value;
  }
}
