/*
 * The Nearby picker's last step: a Nearby stream tunnel whose phone stream has arrived is handed to the projection
 * service, which writes it through ModalOutputStream mode 2 once the pipe opens, and the phone's
 * Android Auto session then runs over the tunnel (the stand-in phone reads
 * the pipe that goes back to it and writes into the attached stream).
 */
package unnamed

import android.os.ParcelFileDescriptor
import com.evtavan.openheadunit.aap.AapService
import java.io.InputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.aaphone.StandInAaPhone

@RunWith(RobolectricTestRunner::class)
class NearbyTunnelHandoffTest {

    @Test
    fun handedOverTunnelCarriesThePhonesProjection() {
        val service = Robolectric.buildService(AapService::class.java).create().get()
        val phoneOut = PipedOutputStream()
        val tunnel = NearbySocket()
        tunnel.attach(PipedInputStream(phoneOut, 65536))
        CoroutineScope(Dispatchers.IO).launch { FlowEmitLambda(service, null, 2).handOver(tunnel, EndpointRequest("E1")) }
        // The unit's first bytes wait for the tunnel's pipe (ModalOutputStream mode 2), which
        // NearbyClient opens once it has sent the phone its end.
        Thread.sleep(300)
        tunnel.open()
        // Robolectric backs a pipe with a file, whose reads end at what was written so far: the
        // phone's side waits for more instead.
        val fromUnit = ParcelFileDescriptor.AutoCloseInputStream(tunnel.payloadEnd)
        val phoneIn = object : InputStream() {
            override fun read(): Int = ByteArray(1).let { if (read(it, 0, 1) < 0) -1 else it[0].toInt() and 0xff }
            override fun read(b: ByteArray, off: Int, len: Int): Int {
                while (true) {
                    val n = fromUnit.read(b, off, len)
                    if (n > 0 || tunnel.closed) return n
                    Thread.sleep(5)
                }
            }
        }
        val phone = StandInAaPhone.over(phoneIn, phoneOut)
        phone.handshake()
        phone.discoverAndOpen()
        assertNotNull(phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000))
        assertEquals("nearby E1", service.session.linkInfo)
        phone.close()
        service.session.stop(false)
    }
}
