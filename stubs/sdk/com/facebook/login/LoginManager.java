// Stand-in for the Facebook Login SDK's LoginManager: the stand-in keeps no current token, so logging out has nothing to clear.
package com.facebook.login;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
