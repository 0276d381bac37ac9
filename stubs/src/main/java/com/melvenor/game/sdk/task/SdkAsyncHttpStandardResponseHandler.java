// Stand-in for the SDK host (not in this repository): the answer of a TwitterRestClient request.
package com.melvenor.game.sdk.task;

import java.util.Map;

public abstract class SdkAsyncHttpStandardResponseHandler {
    public abstract void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error);
}
