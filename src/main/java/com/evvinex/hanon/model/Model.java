/*
 * Generic response holding a code, message and payload; only the payload is readable.
 */
package com.evvinex.hanon.model;

public class Model<T>{
	T data;
	public T getData() {
		return data;
	}
	int code;
	String msg;
	@Override
	public String toString() {
		return "Model [code=" + code + ", data=" + data + ", msg=" + msg + "]";
	}
}
