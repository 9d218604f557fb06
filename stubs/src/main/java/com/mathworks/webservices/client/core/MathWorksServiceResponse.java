// Stand-in for the web service client library's plain service answer (what a ping returns).
package com.mathworks.webservices.client.core;

public class MathWorksServiceResponse {
}
