/*
 * Holds one log entry to send: the esn, a message type, a creation time and the text, set once in
 * the constructor and only read afterwards through getters.
 */
package com.valrito.easylive.mylibrary.http;

/**
 * 一条日志: esn of this install, message type, time and text.
 */
public class HttpParams {

    private int esn;
    private int type;
    private long created;
    private String content;

    public HttpParams(int esn, int type, long created, String content) {
        this.esn = esn;
        this.type = type;
        this.created = created;
        this.content = content;
    }

    public int getEsn() {
        return esn;
    }

    public int getType() {
        return type;
    }

    public long getCreated() {
        return created;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        // The whole content is included, so printing an entry prints its full text.
        return "HttpParams{esn=" + esn + ", type=" + type + ", created=" + created + ", content='" + content + "'}";
    }
}
