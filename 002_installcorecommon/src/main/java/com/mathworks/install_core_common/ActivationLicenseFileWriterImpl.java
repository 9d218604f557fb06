/*
 * Answers a license-file writer's queries from values injected through the constructor: the shared
 * installer context's destination folder as root dir, machine details, file permission and IO
 * utilities, and a license location factory. Network-type questions are answered by reading the
 * license file through a LicenseFileParser. The exception and sendMessage callbacks do nothing,
 * and isNetworkServer is always false.
 */
package com.mathworks.install_core_common;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseFileWriter;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;

public class ActivationLicenseFileWriterImpl implements
        LicenseFileWriter {
    private final SharedInstallerServiceContext context;
    private final ExceptionHandler ex;
    private final FilePermissions filePermUtil;
    private final IO io;
    private final LicenseLocationFactory licLocFactory;
    /**
     * Not final: setMachineInfo can replace it after construction. getEthernetAddress and
     * getIpAddress return an empty string when it is null.
     */
    private Machine info;
    private LicenseFileParser parser;

    public ActivationLicenseFileWriterImpl(final SharedInstallerServiceContext context,
            final ExceptionHandler ex,
            final FilePermissions filePermUtil,
            final IO io,
            final Machine info,
            final LicenseLocationFactory licLocFactory,
            final LicenseFileParser parser) {
        this.context = context;
        this.ex = ex;
        this.filePermUtil = filePermUtil;
        this.io = io;
        this.licLocFactory = licLocFactory;
        this.info = info;
        this.parser = parser;
    }

    @Override
    public String getRootDir() {
        return context.getDestinationFolder();
    }

    @Override
    public void exception(final Throwable exception, final boolean interactive) {
        // intentionally do nothing
    }

    @Override
    public Machine getMachineInfo() {
        return info;
    }

    @Override
    public String getUName() {
        return getMachineInfo().getUName();
    }

    @Override
    public String getHostName() {
        return getMachineInfo().getHostName();
    }

    public void setMachineInfo(Machine info) {
        this.info = info;
    }

    @Override
    public FilePermissions getFilePermissionsUtility() {
        return filePermUtil;
    }

    /**
     * A file counts as network-based when the field parser finds either a counted increment line
     * or a server line in it.
     */
    @Override
    public boolean isNetworkBased(final String licFile) {
        return this.parser.hasCountedIncrementLine(licFile) || this.parser.containsServerLine(licFile);
    }

    /**
     * Uses the parser argument rather than the field, and checks only for a server line, so a
     * counted increment line alone gives false here.
     */
    @Override
    public boolean isNetworkClient(final LicenseFileParser parser, final String absolutePath) {
        return parser.containsServerLine(absolutePath);
    }

    @Override
    public boolean isNetworkServer() {
        return false;
    }

    @Override
    public void sendMessage(String arg0, String arg1) {
        // intentionally do nothing
    }

    @Override
    public LicenseLocationFactory getLicenseLocationFactory() {
        return licLocFactory;
    }

    @Override
    public String getEthernetAddress() {
        return getMachineInfo()==null? "": getMachineInfo().getEthernetAddress();
    }
    @Override
    public String getIpAddress() {
        return getMachineInfo()==null? "": getMachineInfo().getIpAddress();
    }
    @Override
    public IO getIO() {
        return io;
    }
}
