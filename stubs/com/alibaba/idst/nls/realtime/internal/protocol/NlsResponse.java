// Stand-in for the Alibaba NLS realtime speech SDK (not the real library): one result message.
package com.alibaba.idst.nls.realtime.internal.protocol;

public class NlsResponse {
    private final int sentenceId;
    private final Result result;

    public NlsResponse(int sentenceId, String text) {
        this.sentenceId = sentenceId;
        this.result = new Result(text);
    }

    public int getSentenceId() {
        return sentenceId;
    }

    public Result getResult() {
        return result;
    }

    public String getText() {
        return result.getText();
    }

    public static class Result {
        private final String text;

        Result(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
