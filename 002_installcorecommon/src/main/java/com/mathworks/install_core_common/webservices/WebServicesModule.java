/*
 * Guice module that wires the web service clients and the proxy setup from a shared Properties
 * object. configure binds fixed client instances and sets the logging system properties. The
 * provider methods build the source path provider, the activation proxy, the transport properties
 * and the proxy configuration. ProxyConfiguration depends on SystemProxySettings, which falls back
 * to the SourcePathProvider when no lib directory is configured, so the native library path feeds
 * system proxy detection. The transport properties and the proxy configuration are singletons; the
 * other providers build a new object for each injection.
 */
package com.mathworks.install_core_common.webservices;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.mathworks.instutil.InstUtilPropertyKey;
import com.mathworks.instutil.Platform;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;
import com.mathworks.mlwebservices.webserviceproxy.AuthenticationWSClientProxy;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.net.transport.MWTransportClientProperties;
import com.mathworks.net.transport.MWTransportClientPropertiesFactory;
import com.mathworks.webproxy.ProxyAuthenticator;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webproxy.SystemProxySettings;
import com.mathworks.webproxy.WebproxyFactory;

import java.util.Properties;

import org.apache.axis2.AxisFault;

public final class WebServicesModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        // These instances are created once, when configure runs, and every injection of these
        // types shares them.
        bind(ProxyAuthenticator.class).toInstance(WebproxyFactory.createProxyAuthenticator());
        bind(DWSRestClientProxy.class).toInstance(new DWSRestClientProxy());
        bind(AuthenticationWSClientProxy.class).toInstance(new AuthenticationWSClientProxy());

        // Use commons-logging's SimpleLog and turn off the HTTP transport loggers.
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
        // These are JVM-wide system properties, so they reach every commons-logging user in the
        // process once the module is configured.
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.axis2.transport.http",
            "off");
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient",
            "off");
    }

    @Provides
    static SourcePathProvider provideSourcePathProvider(final Properties properties)
    {
        return new SourcePathProvider()
        {
            public String getSourcePath()
            {
                // The key is read on each call, so later changes to the properties are seen; the
                // result is null when the key is absent.
                return properties.getProperty(PropertyKey.ROOTDIR.get());
            }
        };
    }

    @Provides
    static ActivationServiceProxy provideActivationServiceProxy(final ProxyConfiguration proxyConfiguration,
                                                                final Properties properties) throws AxisFault
    {
        // An AxisFault from the constructor propagates out of the provider.
        return new ActivationServiceProxy(proxyConfiguration, properties);
    }

    @Provides
    @Singleton
    static MWTransportClientProperties provideTransportClientProperties(final Properties properties)
    {
        final MWTransportClientProperties tcp = MWTransportClientPropertiesFactory.create("http");
        // Each setting falls back to the value the factory already set, so only keys present in
        // the properties override it.
        tcp.setProxyHost(properties.getProperty(PropertyKey.PROXY_HOST.get(), tcp.getProxyHost()));
        tcp.setProxyPort(properties.getProperty(PropertyKey.PROXY_PORT.get(), tcp.getProxyPort()));
        tcp.setProxyUser(properties.getProperty(PropertyKey.PROXY_USER.get(), tcp.getProxyUser()));
        tcp.setProxyPassword(properties.getProperty(PropertyKey.PROXY_PASSWORD.get(), tcp.getProxyPassword()));
        return tcp;
    }

    @Provides
    static SystemProxySettings provideSystemProxySettings(final Properties properties,
                                                        final SourcePathProvider provider,
                                                        final Platform platform)
    {
        final String libDir = properties.getProperty(InstUtilPropertyKey.LIBDIR.get());
        final String platformLibDir;
        // The lib directory property wins when present; otherwise the source path is used, so both
        // resolve to the same native library lookup.
        if (libDir == null)
        {
            platformLibDir = provider.getSourcePath();
        }
        else
        {
            platformLibDir = libDir;
        }
        return WebproxyFactory.createSystemProxySettings(platform.getNativeLibraryPath(platformLibDir));
    }

    @Provides
    @Singleton
    static ProxyConfiguration provideProxyConfiguration(final SystemProxySettings systemProxySettings,
                                                        final Properties properties)
    {
        // Defaults to true when the key is absent. parseBoolean treats anything other than "true",
        // in any letter case, as false, so "yes" disables system proxies. This static flag is set
        // before the configuration is built.
        WebproxyFactory.setUseSystemProxiesEnabled(Boolean.parseBoolean(
            properties.getProperty(PropertyKey.USE_SYSTEM_PROXIES.get(), "true")));
        return WebproxyFactory.createDefaultProxyConfiguration(systemProxySettings);
    }
}
