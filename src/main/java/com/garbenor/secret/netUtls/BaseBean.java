package com.garbenor.secret.netUtls;

/**
 * Response envelope {code, msg, data}; a code of Api.SUCCESS (0) means the request succeeded.
 */
public class BaseBean<T> {

    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
