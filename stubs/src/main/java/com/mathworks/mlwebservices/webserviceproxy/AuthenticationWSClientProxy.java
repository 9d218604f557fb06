// Stand-in for the authentication web service proxy. Only the download service is reached here, so
// this proxy is made and bound but never called.
package com.mathworks.mlwebservices.webserviceproxy;

public class AuthenticationWSClientProxy {
}
