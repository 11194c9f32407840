/*
 * Receives one yes-or-no result through isAgree.
 */
package com.common.route.age;

public interface AgeOptionListener {
    void onResult(boolean isAgree);
}
