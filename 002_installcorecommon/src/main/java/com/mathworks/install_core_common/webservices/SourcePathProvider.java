/*
 * Supplies the installation source path on request; WebServicesModule implements it over the root
 * directory property.
 */
package com.mathworks.install_core_common.webservices;

public interface SourcePathProvider
{
    String getSourcePath();
}
