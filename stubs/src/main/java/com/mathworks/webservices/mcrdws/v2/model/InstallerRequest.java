// Stand-in for the download web service client's model: a request for a whole installer (the local
// catalogue offers none, so the request carries nothing).
package com.mathworks.webservices.mcrdws.v2.model;

public class InstallerRequest {
}
