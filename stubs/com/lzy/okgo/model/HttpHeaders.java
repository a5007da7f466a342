package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/**
 * Replacement for OkGo's headers: name to value, sent in the order put.
 */
public class HttpHeaders extends LinkedHashMap<String, String> {
}
