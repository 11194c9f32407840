// Stand-in for a part of ironSource's Ad Quality SDK internals (delivers a response, then runs the follow-up job).
package com.ironsource.adqualitysdk.sdk.proxy;

final class DeliveryJob extends Job {
    private final ConfigRequest request;
    private final ResponseData responseData;
    private final Job next;

    DeliveryJob(ConfigRequest request, ResponseData responseData, Job next) {
        this.request = request;
        this.responseData = responseData;
        this.next = next;
    }

    @Override
    public void execute() {
        request.notifySuccess(responseData);
        if (next != null) {
            next.execute();
        }
    }
}
