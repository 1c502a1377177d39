// Stand-in for the Alibaba NLS realtime speech SDK (not the real library): result callback.
package com.alibaba.idst.nls.realtime;

import com.alibaba.idst.nls.realtime.internal.protocol.NlsResponse;

public abstract class NlsListener {
    /**
     * status 0 with a response: a result; status 0 with null: recognition finished;
     * 1: recogniser error; 2: recording error; 4: nothing recognised.
     */
    public abstract void onRecognizingResult(int status, NlsResponse result);
}
