/*
 * Target service for jobs scheduled by MyFirebaseMessagingServiceCall. onStartJob returns false,
 * so each job ends at once without doing any work.
 */
package com.eltaria.flash.colorphone.callerscreen.firebase;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobServiceCall extends JobService {
    @Override
    public boolean onStartJob(JobParameters job) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
