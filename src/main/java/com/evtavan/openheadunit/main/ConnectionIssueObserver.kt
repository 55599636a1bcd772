/*
 * Refreshes the connection issue banner on every emission of the session recorder's generation;
 * the emitted value is unused.
 */
package com.evtavan.openheadunit.main

internal class ConnectionIssueObserver(private val activity: MainActivity) {

    suspend operator fun invoke() {
        unnamed.SessionRecorder.generationRef.collect {
            activity.updateConnectionIssueBanner()
        }
    }
}
