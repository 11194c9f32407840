// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.core): init result.
package com.dravivan.sdk.core;

import com.dravivan.sdk.utils.error.InternalError;

public interface InitCallback {
    void onSuccess();

    void onError(InternalError error);
}
