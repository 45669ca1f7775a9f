// Stand-in for the Meiqia chat SDK (not the real SDK), written from the app's calls.
package com.meiqia.core.callback;

public interface OnInitCallback {

    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
