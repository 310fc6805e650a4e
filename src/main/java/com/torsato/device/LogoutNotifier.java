/*
 * Notifies the registered logout listener, if any, then shows a long toast on the session's
 * current activity saying the login has expired and the user should sign in again.
 */
package com.torsato.device;

import android.widget.Toast;

import com.torsato.TorsaTo;

/**
 * 通知 onLogout
 */
class LogoutNotifier implements Runnable{
    final SessionManager sessionManager;

    LogoutNotifier(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public void run() {

        if(TorsaTo.getInstance().getLogoutListener()!=null){
            TorsaTo.getInstance().getLogoutListener().onSuccess();
        }

        Toast.makeText(sessionManager.getActivity(),"登录失效，请重新登录",Toast.LENGTH_LONG).show();
    }
}
