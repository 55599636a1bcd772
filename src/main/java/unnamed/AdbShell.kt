/*
 * The unit's own ADB shell: commands run through AdbProtocolConnection against adbd's TCP port on
 * loopback (connected by ShizukuAdbConnector with the key kept in no-backup storage), and adbd's
 * mode is read from its system properties. mutex is held by the recovery steps that restart adbd,
 * so a recovery is in progress while it is locked.
 */
package unnamed

import android.content.Context
import android.os.IBinder
import android.provider.Settings
import java.net.Socket
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex

object AdbShell {
    @JvmField
    val mutex = Mutex()

    /** adbd's TCP port on this unit (runs and tests point it at the stand-in). */
    @JvmField
    var port = 5555

    /** Quotes one argument for the device shell. */
    @JvmStatic
    fun quote(arg: String): String = "'" + arg.replace("'", "'\\''") + "'"

    private fun tcpPort(key: String): Int = SystemProps.getProperty(key)?.toIntOrNull() ?: 0

    /** adbd is running. */
    @JvmStatic
    fun isReady(): Boolean = SystemProps.getProperty("init.svc.adbd") == "running"

    /** adbd is running and listens on the given TCP port. */
    @JvmStatic
    fun isStable(port: Int): Boolean = isReady() && tcpPort("service.adb.tcp.port") == port

    /** ADB is on but adbd listens on USB alone. */
    @JvmStatic
    fun isUsbMode(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1 && tcpPort("service.adb.tcp.port") <= 0

    /** adbd listens on a TCP port that was set for this boot only, not the persisted one. */
    @JvmStatic
    fun isTempPortActive(context: Context): Boolean {
        val current = tcpPort("service.adb.tcp.port")
        return current > 0 && current != tcpPort("persist.adb.tcp.port")
    }

    /**
     * The RESTORE_ADB step: closes the app's own connection on the watched port, brings adbd back
     * to that port through the Shizuku shell binder unless it already listens there, and records
     * that the app's connection is gone.
     */
    suspend fun watch(context: Context, binder: IBinder, transport: AdbProtocolConnection, state: AdbWatch) {
        transport.close()
        if (!isStable(state.port)) AdbTcpRestarter(binder, state.port, SystemProps.getProperty("init.svc.adbd") ?: "")()
        AdbWatchStore(context).save(state.copy(connected = false))
    }

    @JvmStatic
    fun isRecovering(context: Context): Boolean = mutex.isLocked

    /** Runs a command in the unit's shell and returns its output. */
    @JvmStatic
    fun run(context: Context, command: String): String = runBlocking {
        val holder = ValueHolder4()
        try {
            ShizukuAdbConnector()(Socket(), port, context, holder)
            (holder.value as AdbProtocolConnection).shell(command)
        } finally {
            (holder.value as AdbProtocolConnection?)?.close()
        }
    }

    /** The unit's shell answers through adbd. */
    @JvmStatic
    fun isAvailable(context: Context): Boolean = try {
        run(context, "echo ok").trim() == "ok"
    } catch (e: Exception) {
        false
    }
}
