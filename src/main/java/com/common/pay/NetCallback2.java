/*
 * Callback that receives a typed result on success, or an error code and message on failure.
 */
package com.common.pay;

public interface NetCallback2<T> {
  void onSuccess(T result);

  void onFailed(String code, String errorMsg);
}
