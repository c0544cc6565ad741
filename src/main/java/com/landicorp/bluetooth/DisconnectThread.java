/*
 * Reports a disconnected channel through the manager's listener, if one is set, from its own
 * thread with error code 20.
 */
package com.landicorp.bluetooth;

class DisconnectThread extends Thread {
	final ConnectThread connectThread;
    DisconnectThread(ConnectThread setupConnectionThread) {
    	this.connectThread = setupConnectionThread;
    }
    public void run() {
    	if( connectThread.manager.listener != null ){
    		connectThread.manager.listener.onError(20, "Bluetooth channel disconnected");
    	}
    }
}
