// Stand-in for the Facebook SDK's sign-in (see Session): only the states the app reads.
package com.facebook;

public enum SessionState {
	CREATED, OPENED, CLOSED_LOGIN_FAILED
}
