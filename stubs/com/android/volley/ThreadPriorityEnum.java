// Stand-in for the Volley fork's com.android.volley.ThreadPriorityEnum (worker thread priorities).
package com.android.volley;

public enum ThreadPriorityEnum {
    LOW(Thread.MIN_PRIORITY),
    NORMAL(Thread.NORM_PRIORITY),
    SLIGHT_HIGH(Thread.NORM_PRIORITY + 1),
    HIGH(Thread.MAX_PRIORITY);

    public final int javaPriority;

    ThreadPriorityEnum(int javaPriority) {
        this.javaPriority = javaPriority;
    }
}
