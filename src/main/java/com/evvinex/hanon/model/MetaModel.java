/*
 * Generic response wrapper that pairs a payload of type T with a Meta block carrying an integer
 * code.
 */
package com.evvinex.hanon.model;

public class MetaModel<T> {

    Meta meta;
    T    data;

    public Meta getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }


    public static class Meta {
        int code;

        public int getCode() {
            return code;
        }
    }
}
