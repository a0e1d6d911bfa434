// Stand-in for the Facebook SDK (see Session): the signed-in user's profile.
package com.facebook.model;

public interface GraphUser {
	Object getProperty(String name);
}
