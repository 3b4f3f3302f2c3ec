package com.quavatix.QuavaTix;

/**
 * An interface for the objects that will interact with the HttpPostTask.
 * When creating an implementation return the result of your object to whatever is using the {@link HttpPostTask}
 */
interface AsyncResponse<Response> {
    /**
     * The function called when the task has finished
     * @param res The result of the task
     */
    void onTaskCompleted(Response res);
}
