/*
 * Contract for a message: its text formatted with arguments, plus its key.
 */
package com.mathworks.install_core_common.resources;

public interface InstallCoreCommonResourceKey {
  public String getString(Object... arguments);
  public String getKey();
}
