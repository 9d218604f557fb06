/*
 * Fixed English message texts, each returned unchanged by `getString` without any bundle lookup.
 * Three of them end in ": " so a detail can be appended.
 */
package com.mathworks.install_core_common.resources;

public enum CommonDDUXResources {
  GENERIC_ERROR("Something unexpected occurred: "),
  RUNNING_MATLAB_SESSION("Running MATLAB session: "),
  WEB_SERVICE_ERROR("Web Service Error: "),
  MATLAB_RUNNING("There is a session of MATLAB running on this machine");

  private final String resource;

  CommonDDUXResources(String resource) {
    this.resource = resource;
  }

  public String getString() {
    return resource;
  }
}
