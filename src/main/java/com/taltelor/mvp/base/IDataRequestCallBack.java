package com.taltelor.mvp.base;

/**
 * Receives the outcome of a BaseModel request: the raw reply on success, a message on error.
 */
public interface IDataRequestCallBack {
    void OnSuccessReturn(Object returnDate);

    void OnErrorReturn(Object returnDate);
}
