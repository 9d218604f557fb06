/*
 * Unchecked exception with a fixed message: the registry key was absent, and the stored-location
 * check must come before the lookup.
 */
package com.mathworks.install_core_common;

class NoRegistryKeyException extends RuntimeException {
  NoRegistryKeyException() {
    super("The registry key does not exist." +
    " The isApplicationLocationStoredInRegistry method should be called prior to" +
    " the getApplicationLocation method.");
  }
}
