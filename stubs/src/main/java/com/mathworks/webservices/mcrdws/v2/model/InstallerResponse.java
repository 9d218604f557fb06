// Stand-in for the download web service client's model: the answer to an installer request (never made:
// the local catalogue offers no installers).
package com.mathworks.webservices.mcrdws.v2.model;

public class InstallerResponse {
}
