/*
 * Runnable that formats the progress value captured at construction with a string resource. It
 * writes the result into the first of the holder's text views.
 */
package io.dcloud;

import com.eldetia.lib_sdk.R;

class ProgressTextUpdater implements Runnable {
    final DownloadProgressHolder holder;
    final int progress;

    ProgressTextUpdater(DownloadProgressHolder holder, int progress) {
        this.holder = holder;
        this.progress = progress;
    }


    public @Override void run() {
        holder.textViews[0].setText(String.format(holder.download.activity.getContext().getString(R.string.dcloud_x5_download_progress), progress));
    }
}
