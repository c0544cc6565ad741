/*
 * Runnable that opens the login screen and then finishes the Welcome activity so it leaves the
 * back stack.
 */
package com.midario.ui;

import android.content.Intent;

class OpenLoginRunnable implements Runnable {
    final Welcome welcome;

    OpenLoginRunnable(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
        welcome.startActivity(new Intent(welcome, LoginActivity.class));
        welcome.finish();
    }
}
