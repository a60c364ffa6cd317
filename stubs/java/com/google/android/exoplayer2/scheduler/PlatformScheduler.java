/*
 * Stand-in for PlatformScheduler of ExoPlayer
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * offline and player APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * The platform job scheduler's Scheduler; it keeps its job id and schedules nothing.
 */
package com.google.android.exoplayer2.scheduler;

import android.content.Context;

public final class PlatformScheduler implements Scheduler {

    private final Context context;
    private final int jobId;

    public PlatformScheduler(Context context, int jobId) {
        this.context = context.getApplicationContext();
        this.jobId = jobId;
    }

    /**
     * This cancels nothing, unlike ExoPlayer's, which cancels its JobScheduler job.
     */
    @Override
    public boolean cancel() {
        return true;
    }
}
