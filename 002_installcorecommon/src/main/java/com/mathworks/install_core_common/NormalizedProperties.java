/*
 * Properties whose keys are lower-cased with the English locale in `setProperty`, `getProperty`,
 * `containsKey` and `remove`, so "Foo" and "FOO" reach the same entry.
 */
package com.mathworks.install_core_common;

import java.util.Locale;
import java.util.Properties;

public class NormalizedProperties extends Properties {

  public NormalizedProperties(Properties defaults) {
    super(defaults);
  }

  public NormalizedProperties() {
  }

  public synchronized Object setProperty(String key, String value) {
    return super.setProperty(key.toLowerCase(Locale.ENGLISH), value);
  }

  public String getProperty(String key) {
    return super.getProperty(key.toLowerCase(Locale.ENGLISH));
  }

  public String getProperty(String key, String defaultValue) {
    final String value = getProperty(key);
    // Unlike plain Properties, an empty stored value also yields the default: a stored "" with
    // default "x" returns "x".
    return value == null || value.length() == 0? defaultValue : value;
  }

  public boolean containsKey(final Object key) {
    // `String.valueOf` turns a null key into "null" before lower-casing.
    return super.containsKey(String.valueOf(key).toLowerCase(Locale.ENGLISH));
  }

  public Object remove(final Object key) {
    return super.remove(String.valueOf(key).toLowerCase(Locale.ENGLISH));
  }
}
