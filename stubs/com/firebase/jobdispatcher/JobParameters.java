// Stand-in for Firebase JobDispatcher (not served): what a job service is started with.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
