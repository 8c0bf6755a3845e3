// Stand-in for Firebase Performance Monitoring, a reporting service: the served firebase-perf
// (22.0.5) needs firebase-common 22, firebase-config, -sessions and -datatransport, which the app's
// Firebase 19 set can't host. A trace goes to the device log (tag "FirebasePerformance").
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    private FirebasePerformance() {
    }

    /** A trace of the given name, already started. */
    public static Trace startTrace(String traceName) {
        Trace trace = new Trace(traceName);
        trace.start();
        return trace;
    }
}
