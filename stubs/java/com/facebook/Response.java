// Stand-in for the Facebook SDK (see Session): the answer to a request, which the app does not read.
package com.facebook;

public class Response {
}
