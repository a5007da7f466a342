package com.huawei.hms.hmsscankit;

/**
 * Stand-in for Huawei Scan Kit's code-building failure.
 */
public class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }
}
