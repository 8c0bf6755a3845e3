// Stand-in for Firebase Performance Monitoring's trace (see FirebasePerformance): it measures the
// time from start to stop and logs it instead of reporting it.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {

    private final String name;
    private long startMillis = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startMillis = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startMillis >= 0) {
            Log.i("FirebasePerformance", name + ": " + (SystemClock.elapsedRealtime() - startMillis) + " ms");
            startMillis = -1;
        }
    }
}
