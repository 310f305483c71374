// Stand-in for the Facebook Login SDK's FacebookException: a failed login.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
