// Stand-in for the product download web service proxy (not the runtime download service). Only the
// runtime download service is reached here, so this proxy is made and bound but never called.
package com.mathworks.mlwebservices.webserviceproxy;

public class DWSRestClientProxy {
}
