/*
 * Runnable posted to the UI thread after a download finishes; it passes the task's saved image
 * name to the callback when one is set.
 */
package app.announcement;

class SuccessNotifier implements Runnable {
    final ImageDownloadTask task;

    SuccessNotifier(ImageDownloadTask task) {
        this.task = task;
    }

    public void run() {
        if (this.task.callback != null) {
            this.task.callback.onSuccess(this.task.imageName);
        }

    }
}
