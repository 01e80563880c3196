// Stand-in for Firebase JobDispatcher (not served). There is no Play services scheduler here:
// schedule runs the job at once, creating its JobService and calling onStartJob with the job.
package com.firebase.jobdispatcher;

import android.util.Log;

public class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        try {
            JobService service = job.getService().newInstance();
            service.onStartJob(job);
            return SCHEDULE_RESULT_SUCCESS;
        } catch (Exception e) {
            Log.w("FirebaseJobDispatcher", "cannot run " + job.getTag(), e);
            return SCHEDULE_RESULT_UNKNOWN_ERROR;
        }
    }
}
