package de.telbevex.android.media.service

import kotlinx.coroutines.flow.FlowCollector as f_2

/**
 * Collects connection state changes and passes them to the service.
 */
class ConnectionStateCollector(private val service: RadioPlaybackService): f_2<Int> {
    /**
     * Each emitted connection state goes straight to the service.
     */
    override suspend fun emit(connectionState: Int) {
        service.handleCarConnection(connectionState)
    }
}
