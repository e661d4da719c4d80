/*
 * Holds the outcome of a reply as two strings, a result code and a message, set by whichever
 * parser reads the reply. Subclasses such as PayStatus.Result add nothing to it.
 */
package com.privirio.floatingcloudsdk.bean;

/**
 * The Result element of an XML reply: a code ("10000" is success) and a message.
 */
public class Result {
    private String result;
    private String message;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
