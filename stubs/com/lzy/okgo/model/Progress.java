package com.lzy.okgo.model;

/**
 * Replacement for OkGo's upload progress; the callers read nothing from it and it is not reported.
 */
public class Progress {
}
