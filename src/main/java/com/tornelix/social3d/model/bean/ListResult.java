/*
 * Read-only generic reply holder: a status code and message, plus a result list of T. No field has
 * a setter, so values come only from deserialisation.
 */
package com.tornelix.social3d.model.bean;

import java.util.List;

/**
 * 服务器的统一返回: status, statusMsg and the result list.
 */
public class ListResult<T> {
    private int status;
    private String statusMsg;
    private List<T> result;

    public int getStatus() {
        return status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public List<T> getResult() {
        return result;
    }
}
