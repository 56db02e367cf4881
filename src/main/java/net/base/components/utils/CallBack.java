package net.base.components.utils;

/**
 * The answer to a request: onSuccess with the result, or onFailure with the reason kept in
 * getFailureMessage().
 */
public abstract class CallBack<T> {

    private String failureMessage;

    public abstract void onSuccess(T result);

    public void onFailure() {
    }

    /**
     * Called when the answer has come, before onSuccess or onFailure.
     */
    public void onAnswered() {
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public void setFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
    }
}
