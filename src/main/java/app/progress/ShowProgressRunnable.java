/*
 * When run, shows the progress dialog held in ProgressDialogHelper's static field.
 */
package app.progress;

final class ShowProgressRunnable implements Runnable {

    @Override
    public void run() {
        ProgressDialogHelper.dialog.show();
    }
}
