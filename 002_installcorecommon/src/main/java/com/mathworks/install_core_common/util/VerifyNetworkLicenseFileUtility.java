package com.mathworks.install_core_common.util;

import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileParserImpl;
import com.mathworks.instutil.logging.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.io.IOUtils;

/**
 * VerifyNetworkLicenseFileUtility
 *
 * Check the content of the license file and provide validation method
 * 
 */
public class VerifyNetworkLicenseFileUtility {
    /**
     * Returned by getHostidFromComment when the comment has no "HostID:".
     */
    private static final String NO_HOSTID = "YOUR_HOSTID";
    /**
     * Returned by getHostidFromComment when "HostID:" occurs more than once.
     */
    private static final String MULTIPLE_HOSTIDS = "MULTIPLE_HOSTIDS";

    public static boolean isDirectory(String path) {
        final File file = new File(path);
        return file.isDirectory();
    }
    
    public static String getLicenseFileContent(String path) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            // IOUtils.toString decodes with the platform default charset. The stream is closed on
            // success and on failure, and the IOException still reaches the caller.
            return IOUtils.toString(fileInputStream);            
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            if (fileInputStream != null) {
                IOUtils.closeQuietly(fileInputStream);
            }
        }
    }
    
    /**
     * checkLicenseFileformat
     *
     * Check file format as follows:
     * 1) Lines containing 'INCREMENT' should start with '#' or 'INCREMENT'
     * 2) Outside of DAEMON lines, a '\' is only allowed at the end of the line or
     *  after a '#', unless the line refers to an options file, mlm.opt or mlm.exe.
     * 
     * @param licenseFileContent - Contents of Network license file to be verified
     * @param logger - logger for bad lines
     * @param handler - handler for read errors
     * 
     * @return true for success and false for failure
     */
    public static boolean checkLicenseFileformat(String licenseFileContent,  AppLogger logger, ExceptionHandler handler) {    
        String line = null;
        boolean isValidLicenseFile = true;
        boolean isPrefixParse = true;
        boolean isSuffixParse = true;
        
        BufferedReader bufferedReader = null;
        
        try {
            bufferedReader = new BufferedReader(new StringReader(licenseFileContent));
            line = bufferedReader.readLine();
            
            // Reading stops at the first bad line. Empty content yields true.
            while (line != null && isValidLicenseFile) {
                isPrefixParse = true;
                
                if (line.contains("INCREMENT")) {
                    String temp = line.trim();
                    // charAt(0) always has a character here because temp contains "INCREMENT".
                    if (!(temp.startsWith("INCREMENT")) && (temp.charAt(0) != '#' )) {
                        logger.debugMsg("Bad INCREMENT line: " + temp);
                        isPrefixParse = false;
                    }
                }
                        
                isSuffixParse = true;

                // A '\' that is neither at the end of the line nor inside a comment is an error.
                int backslashPosition = line.indexOf('\\');
                // Only the first '\' on the line is examined, and only against the first '#'.
                // Lines containing DAEMON are never checked.
                int daemonIndex = line.indexOf("DAEMON");
                if (backslashPosition != -1 && daemonIndex == -1) {
                    int hashPosition = line.indexOf('#');
                    // A '\' following a '#' is just a comment.
                    if ((hashPosition != -1) && (backslashPosition > hashPosition)) {
                        isSuffixParse = true;
                    } else if (backslashPosition == (line.length() - 1)) {
                        // Terminating in a '\' is fine as long as it's at the end.
                        isSuffixParse = true;
                    } else {
                        // The exempting words are matched case-insensitively anywhere in the line.
                        String lowerLine = line.toLowerCase();
                        int optionsPos = lowerLine.indexOf("options=");
                        int mlmoptPos = lowerLine.indexOf("mlm.opt");
                        int mlmexePos = lowerLine.indexOf("mlm.exe"); 
                        if (optionsPos == -1 && mlmoptPos == -1 && mlmexePos == -1) {
                            logger.debugMsg(InstallCoreCommonResourceKeys.ERROR_LICENSEFILE_BADLINE.getString(line));
                            isSuffixParse = false;
                        }else{
                           isSuffixParse = true;
                        }
                    }
                } 
                // Both flags are reset for every line, so each verdict reflects only the current
                // line.
                isValidLicenseFile = isPrefixParse && isSuffixParse;
                line = bufferedReader.readLine();
            }
        } catch (IOException e) {
            // After a read error, the result reflects only the lines read so far.
            handler.handleException(e);
        } finally {
            IOUtils.closeQuietly(bufferedReader);
        }
        return (isValidLicenseFile);
    }
   
    /**
     * Checks whether the license file content contains a SERVER line.
     *
     * @param licenseFileContent - Contents to be checked
     * @return true if a SERVER line is found
     */    
    public static boolean hasServerLine(final String licenseFileContent, ExceptionHandler handler) {
        // Only a SERVER line sets this to true. A read error returns false.
        boolean isValidLicenseFile = false;
        
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new StringReader(licenseFileContent));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                    // Lines are trimmed first, so leading blanks do not hide a SERVER line.
                    if (new LicenseFileParserImpl().containsServerLine(line.trim())) {
                    isValidLicenseFile = true;                 
                    break;
                }
            }
        } catch (IOException e) {
            handler.logException(e);
            isValidLicenseFile = false;
        } finally {
            IOUtils.closeQuietly(bufferedReader);
        }
        return isValidLicenseFile;
    }   
    
    /**
     * getHostidFromComment
     * 
     * Parameter string contains all the comment section of the no-SERVER license, 
     * so that we can find the HostID: line to extract the Hostid information. 
     * If more than one HostID: lines are in the same comment section, mark it 
     * as MULTIPLE_HOSTIDS, if no HostID: lines are in the same comment section, mark it as
     * YOUR_HOSTID.
     * 
     * @param comment - the comment section to be parsed
     * @return hostid.
     */    
    public static String getHostidFromComment(String comment) {
        
        String hostids = NO_HOSTID;
        int startIndex = 0, endIndex = 0;
        int index1 = comment.indexOf("HostID:");
        int index2 = comment.lastIndexOf("HostID:");
        
        // Equal first and last positions mean "HostID:" occurs exactly once.
        if (index1 != -1) {    
            // check to see if there are multiple "HostID:" lines
            if (index1 == index2) {
                // INTERNET= is tested before the generic "HostID: " branch, which would also match
                // it.
                if ( (comment.contains("HostID: INTERNET=")) ) {
                    startIndex = comment.indexOf("HostID: INTERNET=");
                    // The value ends at the nearest space, '\n' or '\r' found. If none is found, a
                    // fixed length past the start is used.
                    endIndex = comment.indexOf(' ', startIndex + 20);
                    int rtnIndex = comment.indexOf('\n', startIndex + 20);
                    int retIndex = comment.indexOf('\r', startIndex + 20);
                    if (endIndex > -1 && rtnIndex > -1 ) {
                        endIndex = Math.min(endIndex, rtnIndex);
                    } else {
                        endIndex = Math.max(endIndex, rtnIndex);
                    }
                    if (endIndex > -1 && retIndex > -1) {
                        endIndex = Math.min(endIndex, retIndex);
                    } else if(!(endIndex > -1) && !(retIndex > -1)) {
                        endIndex = startIndex + 32;
                    } else {
                        endIndex = Math.max(endIndex, retIndex);
                    }      
                    hostids = comment.substring(startIndex + 8, endIndex);
                } else if (comment.contains("HostID: ANY")) {
                    // ANY and DEMO return just the keyword, dropping anything after it.
                    hostids = "ANY";
                } else if (comment.contains("HostID: DEMO")) {
                    hostids = "DEMO";
                } else if (comment.contains("HostID: ID=")) {
                    startIndex = comment.indexOf("HostID: ID=");     
                    endIndex = comment.indexOf(' ', startIndex + 10);
                    int rtnIndex = comment.indexOf('\n', startIndex + 10);
                    int retIndex = comment.indexOf('\r', startIndex + 10);
                    if (endIndex > -1 && rtnIndex > -1 ) {
                        endIndex = Math.min(endIndex, rtnIndex);
                    } else {
                        endIndex = Math.max(endIndex, rtnIndex);
                    }
                    if (endIndex > -1 && retIndex > -1) {
                        endIndex = Math.min(endIndex, retIndex);
                    } else if(!(endIndex > -1) && !(retIndex > -1)) {
                        endIndex = startIndex + 17;
                    } else {
                        endIndex = Math.max(endIndex, retIndex);
                    } 
                    // With a single "HostID:", this start equals startIndex + 8, and the "ID=" tag
                    // is kept. For example, "HostID: ID=12345 x" gives "ID=12345".
                    hostids = comment.substring(comment.indexOf("HostID:")+8, endIndex);
                } else if (comment.contains("HostID: ")) {
                    startIndex = comment.indexOf("HostID: ");
                    endIndex = comment.indexOf(' ', startIndex + 8);
                    int rtnIndex = comment.indexOf('\n', startIndex + 8);
                    int retIndex = comment.indexOf('\r', startIndex + 8);
                    if (endIndex > -1 && rtnIndex > -1 ) {
                        endIndex = Math.min(endIndex, rtnIndex);
                    } else {
                        endIndex = Math.max(endIndex, rtnIndex);
                    }
                    if (endIndex > -1 && retIndex > -1) {
                        endIndex = Math.min(endIndex, retIndex);
                    } else if(!(endIndex > -1) && !(retIndex > -1)) {
                        endIndex = startIndex + 21;
                    } else {
                        endIndex = Math.max(endIndex, retIndex);
                    }                    
                    // For example, "HostID: 0011AABBCCDD\r\n" ends at the '\r' (index 20) rather
                    // than the '\n' (21), giving "0011AABBCCDD".
                    hostids = comment.substring(comment.indexOf("HostID:")+8, endIndex);
                }
            } else {
                hostids = MULTIPLE_HOSTIDS;
            }
        }
        return hostids;
    }
    
    /**
     * isHostIDMatch
     * 
     * Check whether the hostid matches this machine. Physical hostids are compared
     * with the machine's ethernet addresses, INTERNET= hostids without wildcards with
     * the machine's IP address; all other hostids match.
     *  
     * @param hostid - the Hostid information found in the file, may contain some additional
     * tags. 
     * @return TRUE or FALSE
     */   
    public static boolean isHostIDMatch(String hostid, Machine machine) {
        
        String address = null;
        
        //WARNING: This code is very liberal in what it will accept -- any
        // characters are accepted; the hostid is not checked to be well-formed.
        
        boolean hostidMatched = false;
        // An empty hostid never matches.
        if (hostid.length() > 0) {
            boolean isPhysicalHost = false;
            boolean isInternet = false;
            // These tags match any machine. Because they are found with contains, they take
            // precedence over INTERNET= in the same string.
            if (hostid.contains("ANY") || hostid.contains("DEMO") 
                            || hostid.contains("ID=")
                            || hostid.contains("USER=")
                            || hostid.contains("HOSTNAME=")
                            || hostid.contains("none")) {
                isPhysicalHost = false;
                isInternet = false;
            } else if (hostid.contains("INTERNET=")) {
                // An INTERNET= hostid with a '*' wildcard matches any machine.
                if (hostid.contains("*")) {
                    isPhysicalHost = false;
                    isInternet = false;
                } else {
                    isPhysicalHost = true;
                    isInternet = true;
                }
            } else {
                isPhysicalHost = true;
                isInternet = false;
            }
            
            if (isPhysicalHost) {
                if (isInternet) {
                    // Matches when the machine's IP address appears anywhere in the hostid.
                    if (hostid.contains(machine.getIpAddress())) {
                        hostidMatched = true;
                    }
                } else {
                    address = machine.getEthernetAddress();
                    // strip the quotes from the address list
                    address = address.replaceAll("\"", "");
                    // The address list is space-separated. One entry must equal the whole hostid,
                    // ignoring case.
                    String[] addresses = address.split(" ");
                    for (String addr : addresses) {
                        if (hostid.equalsIgnoreCase(addr)) {
                            hostidMatched = true;
                            break;
                        }
                    }
                }
            } else {
                hostidMatched = true;
            }
        }
        
        return hostidMatched;
    }
}
