/*
 * Shows an exception's text as a message in the owner's context; the worker thread posts it to the
 * UI thread when signing fails.
 */
package com.melvivik.signer;

class ShowExceptionRunnable implements Runnable {
    final FileActivity owner;

    private final Exception error;

    ShowExceptionRunnable(FileActivity owner, Exception e) {
        this.owner = owner;
        error = e;
    }

    @Override
    public void run() {
        SketchwareUtil.showMessage(this.owner.getApplicationContext(), error.toString());
    }
}
