package com.mathworks.instutil;

/**
 * The Windows registry. Hives are named as in "HKEY_LOCAL_MACHINE", sub keys separated by '\'.
 */
public interface Registry {

    /**
     * @return the value's data, or null when the key or the value does not exist
     */
    String getRegKeyValue(String hive, String subKey, String valueName);

    void setRegKeyValue(String hive, String subKey, String valueName, String value);

    /**
     * Removes the key with all its values and sub keys.
     */
    void deleteRegKey(String hive, String subKey);
}
