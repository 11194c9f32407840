/*
 * Receives an age string and a boxed Boolean option, which may be null.
 */
package com.common.route.age;

public interface ShowAgeCallBack {
    void ageFinish(String age, Boolean option);
}
