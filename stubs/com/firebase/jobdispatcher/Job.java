// Stand-in for Firebase JobDispatcher (not served): a job names its service and its tag.
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {
    private final Class<? extends JobService> service;
    private final String tag;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
    }

    public Class<? extends JobService> getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Checks nothing here; the library's build validates the job and throws when invalid.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
