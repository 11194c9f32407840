/*
 * Route for age: reads the age value, sets the option listener, and shows age with a callback.
 */
package com.common.route.age;

import android.app.Activity;
import route.Route;

public interface AgeProvider extends Route {
    String getAgeValue();
    void setAgeOptionListener(AgeOptionListener ageOptionListener);
    void showAge(Activity activity, String ageControl, ShowAgeCallBack callback);
}
