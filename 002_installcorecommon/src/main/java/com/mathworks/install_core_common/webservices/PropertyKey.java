/*
 * Names the Properties keys used by the web services setup; each constant holds one or more
 * accepted spellings. get returns the first spelling, matches compares a value against all
 * spellings ignoring case, and getProperty returns the value of the first spelling present in the
 * properties, or a default.
 */
package com.mathworks.install_core_common.webservices;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Enumeration of the Properties keys used by the web services setup.
 */
public enum PropertyKey
{
    ROOTDIR("root"),
    PROXY_HOST("proxyHost"),
    PROXY_PORT("proxyPort"),
    PROXY_USER("proxyUser"),
    PROXY_PASSWORD("proxyPassword"),
    USE_SYSTEM_PROXIES("useSystemProxies");

    private final List<String> valueList;

    /**
     * The varargs allow alias spellings; every constant here has exactly one.
     */
    PropertyKey(final String... values)
    {
        this.valueList = Arrays.asList(values);
    }

    public String get()
    {
        return valueList.get(0);
    }


    /**
     * For example, PROXY_HOST.matches("PROXYHOST") is true, and a null value never matches.
     */
    public boolean matches(final String value)
    {
        for (final String key : this.valueList)
        {
            if (key.equalsIgnoreCase(value))
            {
                return true;
            }
        }
        return false;
    }

    public String getProperty(final Properties properties)
    {
        // Missing keys yield the empty string rather than null.
        return getProperty(properties, "");
    }


    /**
     * containsKey is case-sensitive and sees only entries stored directly, not a defaults table,
     * so "ProxyHost" is not found for PROXY_HOST.
     */
    public String getProperty(final Properties properties, String defaultValue)
    {
        for (final String key : this.valueList)
        {
            if (properties.containsKey(key))
            {
                return properties.getProperty(key);
            }

        }
        return defaultValue;
    }

}
