package model;

/**
 * Common reply of the pay server: code "0" or "0000" is success.
 */
public class BaseResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
