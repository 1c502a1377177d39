// Stand-in for the Alibaba NLS realtime speech SDK (not the real library): request settings.
// There is no service to sign in to, so the app key and the key pair are accepted and dropped.
package com.alibaba.idst.nls.realtime.internal.protocol;

public class NlsRequest {
    private String responseMode;

    public void setAppkey(String appkey) {
    }

    public void authorize(String accessKey, String accessSecret) {
    }

    /**
     * "streaming" reports a result while audio comes in; any other mode only once at stop.
     */
    public void setResponseMode(String responseMode) {
        this.responseMode = responseMode;
    }

    public boolean isStreaming() {
        return "streaming".equals(responseMode);
    }
}
