/*
 * Age module contract: read an age value, show the age dialog with a ShowAgeCallBack, and register
 * an option listener.
 */
package com.common.route.age;

import android.app.Activity;

public interface AgeProvider {
    String getAgeValue();

    void showAge(Activity activity, String ageControl, ShowAgeCallBack ageCallBack);

    void setAgeOptionListener(AgeOptionListener listener);
}
