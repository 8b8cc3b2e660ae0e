/*
 * Runnable that runs activity startup in a fixed order. It sets device paths, then the image
 * loaders, from activity.that, and reports a "ba_pull" event. It then handles the launch intent,
 * builds the main path from appId and starts the splash controller. Last, it passes itself inside
 * a StartupCallback to initStartup.
 */
package io.dcloud;

import android.os.Bundle;

import io.dcloud.common.adapter.util.DeviceInfo;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.ImageLoaderUtil;
import io.dcloud.feature.internal.splash.SplashController;

/*package*/ class StartupRunnable implements Runnable {
     final DCloudActivity activity;
     final Bundle bundle;

    StartupRunnable(DCloudActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    public @Override void run() {
        DeviceInfo.initPath(activity.that);
        ImageLoaderUtil.initImageLoader(activity.that);
        ImageLoaderUtil.initImageLoaderL(activity.that);
        AnalyticsReporter.report(activity,null,"ba_pull",null);

        DCloudActivity.handleIntent(activity, activity.getIntent());

        // For example, appId "abc" gives "Main_Path_abc", which the Logger call below uses as its
        // tag.
        activity.mainPath = "Main_Path_" + activity.appId;

        SplashController.start("Main_App");

        Logger.d(activity.mainPath, "onCreate appid=" + activity.appId);

        // continue startup asynchronously; the callback resumes with this runnable
        DCloudActivity.initStartup(activity,new StartupCallback(this));
    }
}
