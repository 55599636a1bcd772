/*
 * Takes over a Nearby stream tunnel once the link is up: NearbyClient hands it the tunnel's channel
 * and the request that named the endpoint. It throws HandoffSupersededException when another
 * session already holds the head unit, and any other exception when the handoff fails.
 */
package unnamed

interface UpTask {
    suspend fun handOver(channel: NearbySocket, request: EndpointRequest)
}
