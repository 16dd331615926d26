/*
 * Holds an API response: a status flag exposed as isSuccess and setSuccess, a message, payload
 * data, a token and a separate error flag with its code. Only message and status can be set
 * directly.
 */
package com.welneto.models;

public class ApiResult {

    private boolean status;
    private String message;
    private ModelData data;
    private String token;
    private boolean error;
    private int errorCode;

    public ModelData getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public boolean isError() {
        return error;
    }

    public boolean isSuccess() {
        return status;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public void setSuccess(boolean b) {
        this.status = b;
    }
}
