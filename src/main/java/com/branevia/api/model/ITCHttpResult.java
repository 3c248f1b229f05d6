package com.branevia.api.model;

/**
 * Result of a queue or HTTP job. success starts true; only a failure sets it to false. code 0 is
 * ok, 10000 + r is the server result r, 12000 an unparsable reply, 13000 no logged-in user.
 */
public class ITCHttpResult {
    private boolean success = true;
    private int code;
    private Object obj;
    private Object obj1;
    private Object obj2;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getObj1() {
        return obj1;
    }

    public void setObj1(Object obj1) {
        this.obj1 = obj1;
    }

    public Object getObj2() {
        return obj2;
    }

    public void setObj2(Object obj2) {
        this.obj2 = obj2;
    }
}
