package com.torsato.listener;

/**
 * The game's listener, told when the user's login is no longer valid
 */
public interface ILogoutListener {
    void onSuccess();
}
