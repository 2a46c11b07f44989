/*
 * Receives an age result string and a Boolean firstClick flag when the dialog ends.
 */
package com.common.route.age;

public interface ShowAgeCallBack {
    void ageFinish(String resultAge, Boolean firstClick);
}
