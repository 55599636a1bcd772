/*
 * Runs one of five background jobs, picked by taskType, with the four Object fields holding that
 * job's inputs and cast back to their real types inside run(). The jobs are: dial a bonded
 * Bluetooth device by address for CarPlay; poll Wi-Fi P2P group info until a group name shows up;
 * copy a log capture process's output into rotating files, then restart the capture or fall back
 * to another log source; stop decoder threads and codecs; and connect a LocalSocket. For the
 * polling and socket jobs, a caller waits on a CountDownLatch that run() counts down, and the
 * socket job reports its failure through an AtomicReference.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.MediaCodec;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.wifi.p2p.WifiP2pManager;

import com.evtavan.openheadunit.decoder.video.FfmpegVideoDecoder;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

public final class BackgroundTask implements Runnable {
    /**
     * Picks the branch in run(): 0 is the Bluetooth dial, 1 the group-info poll, 2 the log copy, 3
     * the decoder teardown, and any other value the socket connect.
     */
    public final int taskType;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;

    /**
     * The arguments are not stored in order: obj goes to firstArg, obj2 to thirdArg, obj3 to
     * fourthArg and obj4 to secondArg. So a type 0 task is built as (manager, server, adapter,
     * address), type 2 as (file, process, request, context) and type 3 as (decoder, thread,
     * thread, holder).
     */
    public BackgroundTask(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.taskType = i;
        this.firstArg = obj;
        this.thirdArg = obj2;
        this.fourthArg = obj3;
        this.secondArg = obj4;
    }

    /**
     * Type 1 task. run() itself counts the latch down only when all 12 polls pass without a group
     * name; an early return leaves the latch untouched.
     */
    public BackgroundTask(CarPlayWirelessManager carPlayWirelessManager, WifiP2pManager.Channel channel, WifiP2pManager wifiP2pManager, CountDownLatch countDownLatch) {
        this.taskType = 1;
        this.thirdArg = countDownLatch;
        this.firstArg = carPlayWirelessManager;
        this.fourthArg = wifiP2pManager;
        this.secondArg = channel;
    }

    /**
     * Type 4 task. The latch is counted down after the connect attempt whether it succeeds or
     * fails, so a waiter can read errorRef next; errorRef is only set on failure.
     */
    public BackgroundTask(LocalSocket localSocket, String str, AtomicReference atomicReference, CountDownLatch countDownLatch) {
        this.taskType = 4;
        this.firstArg = localSocket;
        this.secondArg = str;
        this.thirdArg = atomicReference;
        this.fourthArg = countDownLatch;
    }

    @Override
    public final void run() {
        int i = 0;
        switch (this.taskType) {
            case 0:
                CarPlayWirelessManager carPlayWirelessManager = (CarPlayWirelessManager) this.firstArg;
                BluetoothCarPlayServer bluetoothCarPlayServer = (BluetoothCarPlayServer) this.thirdArg;
                BluetoothAdapter bluetoothAdapter = (BluetoothAdapter) this.fourthArg;
                String targetAddress = (String) this.secondArg;
                Object found;
                try {
                    Iterable bondedDevices = bluetoothAdapter.getBondedDevices();
                    // getBondedDevices may return null, which is treated as an empty set, so no
                    // device is found.
                    Iterator iterator = (bondedDevices == null ? kotlin.collections.SetsKt.emptySet() : bondedDevices).iterator();
                    found = null;
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        // The address comparison ignores case, so a target written in lower case
                        // still matches the adapter's upper-case form.
                        if (TextMatch.equalsIgnoreCase(((BluetoothDevice) next).getAddress(), targetAddress)) {
                            found = next;
                            break;
                        }
                    }
                } catch (Throwable th) {
                    found = kotlin.ResultKt.createFailure(th);
                }
                BluetoothDevice bluetoothDevice = (BluetoothDevice) (found instanceof kotlin.Result.Failure ? null : found);
                // Dials only when every guard holds: the device was found, startingFlag is set, no
                // session is starting, the supplier reports not connected, and the probe is not
                // skipped.
                if (bluetoothDevice != null && carPlayWirelessManager.startingFlag.get() && !carPlayWirelessManager.sessionStarting && !((Boolean) carPlayWirelessManager.isConnectedSupplier.invoke()) && !carPlayWirelessManager.shouldSkipProbe()) {
                    StringBuilder sb = new StringBuilder("CarPlayWireless: explicit BT iAP2 dial to ");
                    String name = bluetoothDevice.getName();
                    AppLog.info(sb.append(name == null ? bluetoothDevice.getAddress() : name).toString());
                    // The address is announced only when connectTo reports success.
                    if (bluetoothCarPlayServer.connectTo(bluetoothDevice)) {
                        String address = bluetoothDevice.getAddress();
                        AppUtils.rememberCarPlayPhone(carPlayWirelessManager.appContext, address);
                    }
                }
                break;
            case 1:
                CountDownLatch countDownLatch = (CountDownLatch) this.thirdArg;
                CarPlayWirelessManager groupOwner = (CarPlayWirelessManager) this.firstArg;
                WifiP2pManager wifiP2pManager = (WifiP2pManager) this.fourthArg;
                WifiP2pManager.Channel channel = (WifiP2pManager.Channel) this.secondArg;
                // Polls the group info until the group name is known, at most 12 times
                for (; i < 12; i++) {
                    // The name is checked before each sleep and request, so a name set from
                    // outside this loop ends the poll at once. 12 rounds of 250 ms give about 3
                    // seconds in total.
                    String groupName = groupOwner.groupNetworkName;
                    if (groupName != null && groupName.length() != 0) {
                        return;
                    }
                    try {
                        Thread.sleep(250L);
                    } catch (InterruptedException unused) {
                        // An interrupt ends the poll without counting the latch down.
                        return;
                    }
                    // Each request is answered asynchronously, and its result is only seen by the
                    // next round's check, so the answer to the twelfth request is never checked
                    // inside this loop.
                    wifiP2pManager.requestGroupInfo(channel, new ExistingGroupInfoListener(groupOwner, countDownLatch, 1));
                }
                countDownLatch.countDown();
                break;
            case 2:
                File file = (File) this.firstArg;
                Process process = (Process) this.thirdArg;
                LogExportRequest logExportRequest = (LogExportRequest) this.fourthArg;
                Context context = (Context) this.secondArg;
                // Starts empty, so the warning text can still be built when stderr cannot be read.
                String errorText = "";
                try {
                    // Opens in append mode, so a restarted capture goes on in the same file.
                    // length starts at the file's existing size, so earlier bytes count toward the
                    // size limit.
                    FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                    long length = file.length();
                    byte[] buffer = new byte[8192];
                    File currentFile = file;
                    try {
                        while (true) {
                            // Blocks until the process writes; a negative count means its output
                            // stream has ended.
                            int read = process.getInputStream().read(buffer);
                            if (read < 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                            length += (long) read;
                            // The limit is 8388608 bytes (8 MiB), checked after each write. For
                            // example, a file at 8,388,000 bytes plus an 8,192-byte read ends at
                            // 8,396,192 and only then rotates, so a file can go over the limit by
                            // up to one buffer.
                            if (length < 8388608L) {
                                continue;
                            }
                            // The current file is full: close it and go on in the next one
                            File parentFile = currentFile.getParentFile();
                            if (parentFile == null) {
                                // Without a parent directory no next file can be made, so copying
                                // stops; the finally block still closes the stream.
                                break;
                            }
                            byte[] bytes = "\n--- continues in the next log file ---\n".getBytes(kotlin.text.Charsets.UTF_8);
                            fileOutputStream.write(bytes);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            File nextLogFile = LogFiles.nextLogFile(parentFile);
                            // Only two files are kept: the file before the current one is deleted,
                            // and the current one becomes previousFile. These static fields are
                            // also read by the restart path below.
                            File previousFile = LogCaptureState.previousFile;
                            if (previousFile != null) {
                                previousFile.delete();
                            }
                            LogCaptureState.previousFile = currentFile;
                            LogCaptureState.currentFile = nextLogFile;
                            fileOutputStream = new FileOutputStream(nextLogFile, true);
                            byte[] bytes2 = "--- continued from the previous log file ---\n".getBytes(kotlin.text.Charsets.UTF_8);
                            fileOutputStream.write(bytes2);
                            currentFile = nextLogFile;
                            // The new file counts from zero; the continuation marker written into
                            // it is not counted.
                            length = 0L;
                        }
                    } finally {
                        try {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (IOException unused2) {
                        }
                    }
                } catch (IOException unused3) {
                }
                Process captureProcess = LogCaptureState.process;
                // Only the process still registered in LogCaptureState is restarted. A pump whose
                // process has been replaced just ends.
                if (captureProcess == process) {
                    int restartCount = LogCaptureState.restartCount;
                    // At most five restarts; the count is not reset anywhere in this code.
                    if (restartCount < 5) {
                        LogCaptureState.restartCount = restartCount + 1;
                        try {
                            InputStream errorStream = process.getErrorStream();
                            // stderr is read only after stdout has ended, and any read error
                            // leaves errorText empty.
                            errorText = StringsKt.trim((CharSequence) kotlin.io.TextStreamsKt.readText(new BufferedReader(new InputStreamReader(errorStream, kotlin.text.Charsets.UTF_8), 8192))).toString();
                        } catch (Exception unused4) {
                        }
                        if (errorText.length() > 0) {
                            AppLog.warn(StringConcat.concatStrings("Log capture process exited with error: ", errorText, " (attempt ").append(LogCaptureState.restartCount).append("/5)").toString());
                        } else {
                            AppLog.warn("Log capture process exited, restarting (attempt " + LogCaptureState.restartCount + "/5)");
                        }
                        try {
                            // Waits 2 seconds before restarting; an interrupt gives up the
                            // restart.
                            Thread.sleep(2000L);
                        } catch (InterruptedException unused5) {
                            return;
                        }
                        File restartFile = LogCaptureState.currentFile;
                        // Restarts in the latest rotated file, or in the original file when no
                        // current file is recorded.
                        LogCaptureState.restart(restartFile != null ? restartFile : file, logExportRequest, context);
                        return;
                    }
                }
                // Because the restart branch returns, this branch runs only once the five restarts
                // are used up. If the capture never rotated and the original file is empty, the
                // empty file is deleted and the log source is switched.
                if (captureProcess == process && LogCaptureState.previousFile == null && file.length() == 0L) {
                    try {
                        InputStream errorStream2 = process.getErrorStream();
                        errorText = StringsKt.trim((CharSequence) kotlin.io.TextStreamsKt.readText(new BufferedReader(new InputStreamReader(errorStream2, kotlin.text.Charsets.UTF_8), 8192))).toString();
                    } catch (Exception unused6) {
                    }
                    AppLog.warn("LogExporter: Logcat capture produced 0 bytes (" + errorText + "). Automatically switching to Direct to file (APPLOG_FILE).");
                    file.delete();
                    LogCaptureState.currentFile = null;
                    AppSettings appSettings = new AppSettings(context);
                    // Stores log-source 1 with apply(), which writes asynchronously, and then
                    // hands the same settings to AppLog.
                    appSettings.getPreferences().edit().putInt("log-source", 1).apply();
                    AppLog.setLogSource(context.getApplicationContext(), appSettings);
                }
                break;
            case 3:
                VideoDecoder videoDecoder = (VideoDecoder) this.firstArg;
                Thread thread = (Thread) this.thirdArg;
                Thread secondThread = (Thread) this.fourthArg;
                TaggedHolder taggedHolder = (TaggedHolder) this.secondArg;
                ReentrantLock reentrantLock = videoDecoder.lock;
                // Waits until the current holder of the lock has let it go
                reentrantLock.lock();
                reentrantLock.unlock();
                // Both threads are interrupted before either is joined, so they wind down at the
                // same time instead of one after the other.
                try {
                    if (thread != null) {
                        thread.interrupt();
                    }
                    if (secondThread != null) {
                        secondThread.interrupt();
                    }
                    if (thread != null) {
                        // An InterruptedException only retries the join, so this thread does not
                        // stop waiting until the worker has ended.
                        while (thread.isAlive()) {
                            try {
                                thread.join();
                            } catch (InterruptedException unused7) {
                            }
                        }
                    }
                    if (secondThread != null) {
                        while (secondThread.isAlive()) {
                            try {
                                secondThread.join();
                            } catch (InterruptedException unused8) {
                            }
                        }
                    }
                    try {
                        MediaCodec mediaCodec = (MediaCodec) taggedHolder.primary;
                        if (mediaCodec != null) {
                            // Errors from stop are ignored so that release is still tried; only
                            // release errors are logged.
                            mediaCodec.stop();
                        }
                    } catch (Exception unused9) {
                    }
                    try {
                        MediaCodec mediaCodec2 = (MediaCodec) taggedHolder.primary;
                        if (mediaCodec2 != null) {
                            mediaCodec2.release();
                        }
                    } catch (Exception e) {
                        AppLog.error("Error releasing decoder", e);
                    }
                    try {
                        // The software decoder in the holder's secondary slot is stopped
                        // separately, whether or not a hardware codec existed.
                        FfmpegVideoDecoder ffmpegVideoDecoder = (FfmpegVideoDecoder) taggedHolder.secondary;
                        if (ffmpegVideoDecoder != null) {
                            ffmpegVideoDecoder.stop();
                        }
                    } catch (Exception softwareError) {
                        AppLog.error("Error releasing software video decoder", softwareError);
                    }
                } finally {
                    Function0 pendingCallback = null;
                    // activeCount is lowered under the decoder's monitor. Only the task that
                    // brings it to zero takes and clears pendingCallback, so the callback runs
                    // once, and it runs outside the monitor.
                    synchronized (videoDecoder) {
                        int remaining = videoDecoder.activeCount - 1;
                        videoDecoder.activeCount = remaining;
                        if (remaining == 0) {
                            pendingCallback = videoDecoder.pendingCallback;
                            videoDecoder.pendingCallback = null;
                        }
                    }
                    try {
                        if (pendingCallback != null) {
                            pendingCallback.invoke();
                        }
                    } finally {
                        // releaseLocked runs under the decoder lock even when the callback throws.
                        ReentrantLock releaseLock = videoDecoder.lock;
                        releaseLock.lock();
                        try {
                            videoDecoder.releaseLocked();
                        } finally {
                            releaseLock.unlock();
                        }
                    }
                }
                break;
            default:
                LocalSocket localSocket = (LocalSocket) this.firstArg;
                String socketPath = (String) this.secondArg;
                AtomicReference errorRef = (AtomicReference) this.thirdArg;
                CountDownLatch connectLatch = (CountDownLatch) this.fourthArg;
                try {
                    // In the FILESYSTEM namespace, socketPath is a path in the file system, not an
                    // abstract socket name.
                    localSocket.connect(new LocalSocketAddress(socketPath, LocalSocketAddress.Namespace.FILESYSTEM));
                } catch (Exception connectError) {
                    errorRef.set(connectError);
                } finally {
                    connectLatch.countDown();
                }
        }
    }
}
