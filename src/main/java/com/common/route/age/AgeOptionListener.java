/*
 * Listener type that AgeProvider.setAgeOptionListener registers, receiving a Boolean firstClick
 * flag.
 */
package com.common.route.age;

public interface AgeOptionListener {
    void onResult(Boolean firstClick);
}
