package com.md.rong;

/**
 * A value together with the state of the operation that produced it.
 */
public class Resource<T> {
    public final Status status;
    public final T data;

    public Resource(Status status, T data) {
        this.status = status;
        this.data = data;
    }
}
