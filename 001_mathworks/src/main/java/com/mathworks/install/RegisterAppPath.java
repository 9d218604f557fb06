package com.mathworks.install;

/**
 * Where an application records its install location: a registry subkey, a value name and the
 * value.
 */
public interface RegisterAppPath {
    String getSubKey(String subKey);

    String getName();

    String getKeyVal(String keyVal);
}
