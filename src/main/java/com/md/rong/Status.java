package com.md.rong;

/**
 * State of a {@link Resource}.
 */
public enum Status {
    SUCCESS, ERROR, LOADING
}
