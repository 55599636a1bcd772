/*
 * The FYT unit's route to starting Shizuku (FytShizukuSetup): the unit is a FYT one when its vendor
 * package com.syu.ms is installed, whose toolkit service must resolve. withConnection opens the
 * app's ADB connection to adbd's TCP port on loopback (with the key pair that the FYT setup stored)
 * as the CONNECT_ADB step, hands it to the given step and closes it afterwards. ConnectionStep is
 * that step: it runs Shizuku's starter (libshizuku.so) in the unit's shell, waits for Shizuku's
 * binder, and gives adbd back its watched port when the FYT route had opened a temporary one.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import java.io.File
import java.net.Socket
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import rikka.shizuku.Shizuku

object FytShizuku {
    fun isSupported(context: Context): Boolean = try {
        context.packageManager.getPackageInfo("com.syu.ms", 0)
        true
    } catch (e: Exception) {
        false
    }

    fun isServiceAvailable(context: Context): Boolean =
        context.packageManager.resolveService(Intent().setClassName("com.syu.ms", "app.ToolkitService"), 0) != null

    suspend fun withConnection(context: Context, runner: TypedHolder, step: suspend (AdbProtocolConnection) -> Unit) {
        val holder = ValueHolder4()
        try {
            runner.runLogged(SetupStep.CONNECT_ADB) { ShizukuAdbConnector()(Socket(), AdbShell.port, context, holder) }
            step(holder.value as AdbProtocolConnection)
        } finally {
            (holder.value as AdbProtocolConnection?)?.close()
        }
    }
}

class ConnectionStep(
    private val fytMode: Boolean,
    private val gate: () -> Boolean,
    private val context: Context,
    private val runner: TypedHolder,
    private val starter: File,
    private val shizuku: ApplicationInfo,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (AdbProtocolConnection) -> Unit {

    override suspend fun invoke(connection: AdbProtocolConnection) {
        checkGate()
        runner.runLogged(SetupStep.START_SHIZUKU) {
            val output = runInterruptible(Dispatchers.IO) { connection.shell(AdbShell.quote(starter.absolutePath)) }
            record(context, "starter of " + shizuku.packageName + ": " + output.trim())
        }
        runner.runLogged(SetupStep.WAIT_SHIZUKU) {
            withTimeout(15_000L) {
                while (!Shizuku.pingBinder()) {
                    checkGate()
                    delay(200L)
                }
            }
        }
        val watched = AdbWatchStore(context).load() ?: return
        runAdbRestore(runner, context, connection, watched, checkNotNull(Shizuku.getBinder()) { "Shizuku's binder is gone" })
    }

    /** In FYT mode the setup goes on only while its gate allows. */
    private fun checkGate() {
        check(!fytMode || gate()) { "FYT setup was left" }
    }
}
