/*
 * Manages one audio channel per stream id and lets only one session use them at a time. Every
 * entry point takes the caller's Decoder and does nothing, or returns null, unless that Decoder is
 * the current session and is not closed, so calls from a replaced session are dropped.
 * createChannel either reuses one shared mixer or starts a dedicated mixer, and stops whatever it
 * started if the channel cannot start. newSession closes the old session, which releases every
 * channel and the shared mixer before the new Decoder takes over.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Arrays;

public final class AudioDecoder {

    public final ConcurrentHashMap<Integer, AudioChannel> channels = new ConcurrentHashMap<>(3);
    /**
     * Replaced only inside the synchronized newSession; volatile so that isCurrentSession also
     * sees the latest value when it is called without the lock.
     */
    public volatile Decoder session;
    /**
     * Reused by every channel created with sharedAudioDecoder set; it stays null until the first
     * such channel and is set back to null whenever it is stopped.
     */
    public AudioMixer sharedMixer;
    /** Gives each channel's own mixer the Android stream chosen for it (AppSettings.audioStreamFor); null plays media. */
    public volatile AppSettings settings;

    /**
     * A closed Decoder can still be the stored session until newSession replaces it, so both
     * checks are needed.
     */
    public final boolean isCurrentSession(final Decoder decoder) {
        return(session == decoder && !decoder.closed);
    }
    /**
     * The closed flag makes repeated calls do nothing, so the callback fires at most once per
     * Decoder.
     */
    public final synchronized void closeSession(final Decoder decoder) {
        if(decoder.closed) return;
        decoder.closed = true;
        try {
            decoder.playbackCallbacks.onSessionClosed.invoke();
        } catch(final Exception e) {
            Log4.logError("AudioDecoder: session closure notification failed", e);
        } finally {
            // Only the current session owns the channels, so closing an older Decoder leaves its
            // replacement's channels alone.
            if(session == decoder) releaseAll();
        }
    }

    /**
     * Starting with a session means session is never null, so newSession always has one to close.
     */
    public AudioDecoder() {
        this.session = new Decoder(new PlaybackCallbacks());
    }

    /**
     * The lookup and the removal of a channel that is not ready run under one reentrant monitor,
     * so the next caller sees null and has to create the channel again.
     */
    public final synchronized AudioChannel getReadyChannel(final int audioStream, final Decoder decoder) {
        if(decoder == null) throw new NullPointerException("Parameter decoder is null");

        if(!isCurrentSession(decoder)) return(null);
        final AudioChannel channel = channels.get(audioStream);
        if(channel == null) return(null);
        if(channel.configured && channel.mixer.ready.get()) return(channel);
        //a channel whose mixer is not ready is dropped
        removeChannel(audioStream, decoder);
        return(null);
    }

    /**
     * Exceptions never reach the caller: they are logged, and any mixer or channel this call built
     * is released. This method itself never inserts into channels; the built channel is handed to
     * ChannelStartTask together with this instance.
     */
    public final synchronized void createChannel(final int audioStream, final int sampleRateHz, final int channelSampleRate, final int bitDepth, final int channelCount, final boolean compressed, final float volume, final int bufferBytes, final int latencyMs, final boolean sharedAudioDecoder, final boolean allowStereoPairing, final boolean lowLatency, final boolean startImmediately, final Decoder decoder, final CachePolicy cachePolicy) {
        if(!isCurrentSession(decoder)) return;
        final PlaybackCallbacks callbacks = decoder.playbackCallbacks;
        // This one object is shared by the invokers, the channel and the start task, and its
        // runIfNotTimedOut decides whether the start still counts.
        final BluetoothProfileHelper flag = new BluetoothProfileHelper();
        final DispatchInvoker inv = new DispatchInvoker(flag, callbacks, audioStream);
        AudioChannel ch = null; AudioMixer mix = null; boolean own = false;

        try {
            // The throw happens inside the try block, so a request for any other bit depth is only
            // logged.
            if(bitDepth != 16) throw new IllegalArgumentException("The advertised audio sinks require PCM16");

            if(sharedAudioDecoder) {
                final AudioMixer existingMixer = sharedMixer;
                if((existingMixer != null) && !existingMixer.ready.get()) {
                    //a shared mixer that is no longer ready is dropped together with all channels
                    for(final AudioChannel nch : channels.values()) nch.release();
                    channels.clear();
                    final AudioMixer oldShared = sharedMixer;
                    if(oldShared != null) oldShared.stop();
                    this.sharedMixer = null;
                }
            }
            // own is set only when this call created the shared mixer, so the failure paths stop
            // only that one; a shared mixer that already existed is left running for its other
            // channels.
            if(sharedAudioDecoder && (sharedMixer == null)) {
                final AudioMixer createdMixer = new AudioMixer(sampleRateHz, allowStereoPairing, lowLatency, callbacks.mixerListener, null, cachePolicy, 132);
                createdMixer.start();
                this.sharedMixer = createdMixer;
                own = true;
                Log4.logInfo("AudioDecoder: Created shared AudioMixer on channel " + audioStream);
            }
            mix = (sharedAudioDecoder ? (sharedMixer) : (null));
            if(sharedAudioDecoder && (mix == null)) throw new IllegalStateException("Required value was null.");
            if(!sharedAudioDecoder) {
                //a mixer that failed to start is not stopped
                final AudioMixer ownMixer = new AudioMixer(sampleRateHz, allowStereoPairing, lowLatency, callbacks.mixerListener, new DispatchInvoker(callbacks, audioStream, flag, 1), cachePolicy, 48);
                if(settings != null) ownMixer.streamType = settings.audioStreamFor(audioStream);
                ownMixer.start();
                mix = ownMixer;
            }
            final boolean aux = (audioStream == 6);
            final DispatchInvoker invVol = new DispatchInvoker(callbacks, audioStream, flag, 2);
            ch = new AudioChannel(channelSampleRate, bitDepth, channelCount, compressed, volume, bufferBytes, latencyMs, mix, audioStream, aux, !sharedAudioDecoder, invVol, flag, inv, startImmediately);
            final boolean ready = (ch.configured && mix.ready.get());
            // The success path returns here. A channel or mixer that is not ready, or a false
            // result from runIfNotTimedOut, falls through to the teardown below.
            if(ready && flag.runIfNotTimedOut(new ChannelStartTask(callbacks, audioStream, flag, this, ch))) return;
            ch.release();
            if(sharedAudioDecoder) {
                if(own) {
                    final AudioMixer sm = sharedMixer;
                    if(sm != null) sm.stop();
                    sharedMixer = null;
                }
            } else mix.stop();
        } catch(final Exception e) {
            // Repeats the teardown above, with null checks because the exception can come before
            // the channel or the dedicated mixer exists, e.g. from the bit-depth check.
            if(ch != null) ch.release();
            if(sharedAudioDecoder) {
                if(own) {
                    final AudioMixer sm = sharedMixer;
                    if(sm != null) sm.stop();
                    sharedMixer = null;
                }
            } else {
                if(mix != null) mix.stop();
            }

            Log4.logError("AudioDecoder: cannot construct channel " + audioStream, e);
        }
    }

    /**
     * The channel is fetched under the lock and the parsing runs outside it. Only compressed,
     * configured channels are touched.
     */
    public final void updateFormat(final int audioStream, final byte[] bu, final int o, final int l, final Decoder decoder) {
        if(bu == null) throw new NullPointerException("Parameter bu is null");
        if(decoder == null) throw new NullPointerException("Parameter decoder is null");

        final AudioChannel ch;
        synchronized(this) {
            ch = (isCurrentSession(decoder) ? (channels.get(audioStream)) : (null));
        }
        if((ch != null) && ch.compressed && ch.configured) {
            final ParsedFrame nha = ParsedFrame.readHeaderFrame(o, l, ch.sampleRate, ch.channelCount, bu);
            // An invalid or incompatible configuration leaves the previous header in place.
            if(nha == null) {
                Log4.logWarning("AudioTrackWrapper: ignoring invalid or incompatible AAC configuration on ".concat(ch.describe()));
                return;
            }
            final ParsedFrame oha = ch.headerFrame;
            if(oha != null) {
                // The contents are compared, not the references, so an identical configuration
                // sent again keeps the existing header object.
                if(!Arrays.equals(nha.buffer, oha.buffer)) {
                    ch.headerFrame = nha;
                }
            } else ErrorThrower.throwIllegalState("Required value was null.");
        }
    }
    /**
     * Samples for a stale session or an unknown stream are dropped without error. The write runs
     * outside the lock, so synchronized calls on this decoder are not held up by it.
     */
    public final void writeSamples(final int audioStream, final byte[] bu, final int o, final int l, final Decoder decoder, final long timestamp) {
        if(bu == null) throw new NullPointerException("Parameter bu is null");
        if(decoder == null) throw new NullPointerException("Parameter decoder is null");

        final AudioChannel ch;
        synchronized(this) {
            ch = (isCurrentSession(decoder) ? (channels.get(audioStream)) : (null));
        }
        if(ch != null) ch.write(timestamp, bu, o, l);
    }
    public final void setVolume(final int audioStream, final float vol, final Decoder decoder) {
        if(decoder == null) throw new NullPointerException("Parameter decoder is null");

        final AudioChannel ch;
        synchronized(this) {
            ch = (isCurrentSession(decoder) ? (channels.get(audioStream)) : (null));
        }
        if(ch != null) ch.volume.value = vol;
    }
    /**
     * Removal and release happen under one lock, so no locked lookup can return the channel
     * between the two steps.
     */
    public final void removeChannel(final int audioStream, final Decoder decoder) {
        if(decoder == null) throw new NullPointerException("Parameter decoder is null");

        synchronized(this) {
            if(!isCurrentSession(decoder)) return;
            final AudioChannel ch = channels.remove(audioStream);
            if(ch != null) ch.release();
        }
    }
    /**
     * Uncompressed channels report PCM; compressed ones report ADTS-framed or plain AAC-LC,
     * depending on the channel's adts flag.
     */
    public final AudioCodec getChannelFormat(final int audioStream, final Decoder decoder) {
        if(decoder == null) throw new NullPointerException("Parameter decoder is null");

        synchronized(this) {
            if(!isCurrentSession(decoder)) return(null);
            final AudioChannel ch = channels.get(audioStream);
            if(ch != null) {
                if(!ch.compressed) return(AudioCodec.PCM);
                else return(ch.adts ? (AudioCodec.AAC_LC_ADTS) : (AudioCodec.AAC_LC));
            }
        }
        return(null);
    }

    /**
     * The old session is still current when it is closed, so all of its channels and the shared
     * mixer are released before the new Decoder is stored.
     */
    public final synchronized Decoder newSession(final PlaybackCallbacks callbacks) {
        closeSession(session);
        final Decoder decoder = new Decoder(callbacks);
        session = decoder;
        return(decoder);
    }

    /**
     * closeSession calls this while it holds the monitor; the channels are released before the
     * shared mixer is stopped.
     */
    public final void releaseAll() {
        for(final AudioChannel ch : channels.values()) ch.release();
        channels.clear();
        final AudioMixer sm = sharedMixer;
        if(sm != null) sm.stop();
        sharedMixer = null;
    }
}
