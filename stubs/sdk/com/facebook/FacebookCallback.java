// Stand-in for the Facebook Login SDK's FacebookCallback: the three outcomes of a login.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
