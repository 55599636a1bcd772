package com.evtavan.openheadunit.aap.protocol.proto;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import unnamed.Errors;

public final class MediaPlayback {
    private MediaPlayback() {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\016playback.proto\022+com.evtavan.openheadunit.aap.protocol.proto\"\200\002\n\023MediaPlaybackStatus\022U\n\005state\030\001 \001(\0162F.com.evtavan.openheadunit.aap.protocol.proto.MediaPlaybackStatus.State\022\024\n\014media_source\030\002 \001(\011\022\030\n\020playback_seconds\030\003 \001(\015\022\017\n\007shuffle\030\004 \001(\010\022\016\n\006repeat\030\005 \001(\010\022\022\n\nrepeat_one\030\006 \001(\010\"-\n\005State\022\013\n\007STOPPED\020\001\022\013\n\007PLAYING\020\002\022\n\n\006PAUSED\020\003\"\213\001\n\015MediaMetaData\022\014\n\004song\030\001 \001(\011\022\016\n\006artist\030\002 \001(\011\022\015\n\005album\030\003 \001(\011\022\021\n\011album_art\030\004 \001(\014\022\020\n\010playlist\030\005 \001(\011\022\030\n\020duration_seconds\030\006 \001(\015\022\016\n\006rating\030\007 \001(\005*j\n\007MsgType\022\033\n\025MSG_PLAYBACK_METADATA\020\201\200\002\022 \n\032MSG_PLAYBACK_STARTRESPONSE\020\202\200\002\022 \n\032MSG_PLAYBACK_METADATASTART\020\203\200\002B\017B\015MediaPlayback"}, new Descriptors.FileDescriptor[0]);

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public interface MediaMetaDataOrBuilder extends MessageOrBuilder {
        String getAlbum();

        ByteString getAlbumArt();

        ByteString getAlbumBytes();

        String getArtist();

        ByteString getArtistBytes();

        int getDurationSeconds();

        String getPlaylist();

        ByteString getPlaylistBytes();

        int getRating();

        String getSong();

        ByteString getSongBytes();

        boolean hasAlbum();

        boolean hasAlbumArt();

        boolean hasArtist();

        boolean hasDurationSeconds();

        boolean hasPlaylist();

        boolean hasRating();

        boolean hasSong();
    }

    public interface MediaPlaybackStatusOrBuilder extends MessageOrBuilder {
        String getMediaSource();

        ByteString getMediaSourceBytes();

        int getPlaybackSeconds();

        boolean getRepeat();

        boolean getRepeatOne();

        boolean getShuffle();

        MediaPlaybackStatus.State getState();

        boolean hasMediaSource();

        boolean hasPlaybackSeconds();

        boolean hasRepeat();

        boolean hasRepeatOne();

        boolean hasShuffle();

        boolean hasState();
    }

    private static final Descriptors.Descriptor mediaPlaybackStatusDescriptor = getDescriptor().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable mediaPlaybackStatusFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(mediaPlaybackStatusDescriptor, new String[]{"State", "MediaSource", "PlaybackSeconds", "Shuffle", "Repeat", "RepeatOne"});
    private static final Descriptors.Descriptor mediaMetaDataDescriptor = getDescriptor().getMessageTypes().get(1);
    private static final GeneratedMessageV3.FieldAccessorTable mediaMetaDataFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(mediaMetaDataDescriptor, new String[]{"Song", "Artist", "Album", "AlbumArt", "Playlist", "DurationSeconds", "Rating"});

    public enum MsgType implements ProtocolMessageEnum {
        MSG_PLAYBACK_METADATA(32769),
        MSG_PLAYBACK_STARTRESPONSE(32770),
        MSG_PLAYBACK_METADATASTART(32771);

        public static final int MSG_PLAYBACK_METADATASTART_VALUE = 32771;
        public static final int MSG_PLAYBACK_METADATA_VALUE = 32769;
        public static final int MSG_PLAYBACK_STARTRESPONSE_VALUE = 32770;
        private static final Internal.EnumLiteMap<MsgType> internalValueMap = new Internal.EnumLiteMap<MsgType>() {
            public MsgType findValueByNumber(int i) {
                return MsgType.forNumber(i);
            }
        };
        private static final MsgType[] VALUES = values();
        private final int value;

        public final int getNumber() {
            return this.value;
        }

        @Deprecated
        public static MsgType valueOf(int i) {
            return forNumber(i);
        }

        public static MsgType forNumber(int i) {
            if (i == 32769) {
                return MSG_PLAYBACK_METADATA;
            }
            if (i == 32770) {
                return MSG_PLAYBACK_STARTRESPONSE;
            }
            if (i != 32771) {
                return null;
            }
            return MSG_PLAYBACK_METADATASTART;
        }

        public static Internal.EnumLiteMap<MsgType> internalGetValueMap() {
            return internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return MediaPlayback.getDescriptor().getEnumTypes().get(0);
        }

        public static MsgType valueOf(Descriptors.EnumValueDescriptor enumValueDescriptor) {
            if (enumValueDescriptor.getType() == getDescriptor()) {
                return VALUES[enumValueDescriptor.getIndex()];
            }
            Errors.illegalArgument("EnumValueDescriptor is not for this type.");
            return null;
        }

        private MsgType(int i) {
            this.value = i;
        }
    }

    public static final class MediaPlaybackStatus extends GeneratedMessageV3 implements MediaPlaybackStatusOrBuilder {
        public static final int MEDIA_SOURCE_FIELD_NUMBER = 2;
        public static final int PLAYBACK_SECONDS_FIELD_NUMBER = 3;
        public static final int REPEAT_FIELD_NUMBER = 5;
        public static final int REPEAT_ONE_FIELD_NUMBER = 6;
        public static final int SHUFFLE_FIELD_NUMBER = 4;
        public static final int STATE_FIELD_NUMBER = 1;
        private static final MediaPlaybackStatus DEFAULT_INSTANCE = new MediaPlaybackStatus();
        @Deprecated
        public static final Parser<MediaPlaybackStatus> PARSER = new AbstractParser<MediaPlaybackStatus>() {
            public MediaPlaybackStatus parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                Builder newBuilder = MediaPlaybackStatus.newBuilder();
                try {
                    newBuilder.mergeFrom(codedInputStream, extensionRegistryLite);
                    return newBuilder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(newBuilder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(newBuilder.buildPartial());
                } catch (IOException e3) {
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(newBuilder.buildPartial());
                }
            }
        };
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private byte memoizedIsInitialized;
        private volatile Object mediaSource_;
        private int playbackSeconds_;
        private boolean repeatOne_;
        private boolean repeat_;
        private boolean shuffle_;
        private int state_;

        public enum State implements ProtocolMessageEnum {
            STOPPED(1),
            PLAYING(2),
            PAUSED(3);

            public static final int PAUSED_VALUE = 3;
            public static final int PLAYING_VALUE = 2;
            public static final int STOPPED_VALUE = 1;
            private static final Internal.EnumLiteMap<State> internalValueMap = new Internal.EnumLiteMap<State>() {
                public State findValueByNumber(int i) {
                    return State.forNumber(i);
                }
            };
            private static final State[] VALUES = values();
            private final int value;

            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static State valueOf(int i) {
                return forNumber(i);
            }

            public static State forNumber(int i) {
                if (i == 1) {
                    return STOPPED;
                }
                if (i == 2) {
                    return PLAYING;
                }
                if (i != 3) {
                    return null;
                }
                return PAUSED;
            }

            public static Internal.EnumLiteMap<State> internalGetValueMap() {
                return internalValueMap;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return MediaPlaybackStatus.getDescriptor().getEnumTypes().get(0);
            }

            public static State valueOf(Descriptors.EnumValueDescriptor enumValueDescriptor) {
                if (enumValueDescriptor.getType() == getDescriptor()) {
                    return VALUES[enumValueDescriptor.getIndex()];
                }
                Errors.illegalArgument("EnumValueDescriptor is not for this type.");
                return null;
            }

            private State(int i) {
                this.value = i;
            }
        }

        private MediaPlaybackStatus(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.state_ = 1;
            this.mediaSource_ = "";
            this.playbackSeconds_ = 0;
            this.shuffle_ = false;
            this.repeat_ = false;
            this.repeatOne_ = false;
            this.memoizedIsInitialized = -1;
        }

        private MediaPlaybackStatus() {
            this.state_ = 1;
            this.mediaSource_ = "";
            this.playbackSeconds_ = 0;
            this.shuffle_ = false;
            this.repeat_ = false;
            this.repeatOne_ = false;
            this.memoizedIsInitialized = -1;
            this.state_ = 1;
            this.mediaSource_ = "";
        }

        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
            return new MediaPlaybackStatus();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return MediaPlayback.mediaPlaybackStatusDescriptor;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return MediaPlayback.mediaPlaybackStatusFieldAccessorTable.ensureFieldAccessorsInitialized(MediaPlaybackStatus.class, Builder.class);
        }

        public boolean hasState() {
            return (this.bitField0_ & 1) != 0;
        }

        public State getState() {
            State forNumber = State.forNumber(this.state_);
            return forNumber == null ? State.STOPPED : forNumber;
        }

        public boolean hasMediaSource() {
            return (this.bitField0_ & 2) != 0;
        }

        public String getMediaSource() {
            Object obj = this.mediaSource_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                this.mediaSource_ = stringUtf8;
            }
            return stringUtf8;
        }

        public ByteString getMediaSourceBytes() {
            Object obj = this.mediaSource_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.mediaSource_ = copyFromUtf8;
            return copyFromUtf8;
        }

        public boolean hasPlaybackSeconds() {
            return (this.bitField0_ & 4) != 0;
        }

        public int getPlaybackSeconds() {
            return this.playbackSeconds_;
        }

        public boolean hasShuffle() {
            return (this.bitField0_ & 8) != 0;
        }

        public boolean getShuffle() {
            return this.shuffle_;
        }

        public boolean hasRepeat() {
            return (this.bitField0_ & 16) != 0;
        }

        public boolean getRepeat() {
            return this.repeat_;
        }

        public boolean hasRepeatOne() {
            return (this.bitField0_ & 32) != 0;
        }

        public boolean getRepeatOne() {
            return this.repeatOne_;
        }

        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                codedOutputStream.writeEnum(1, this.state_);
            }
            if ((this.bitField0_ & 2) != 0) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.mediaSource_);
            }
            if ((this.bitField0_ & 4) != 0) {
                codedOutputStream.writeUInt32(3, this.playbackSeconds_);
            }
            if ((this.bitField0_ & 8) != 0) {
                codedOutputStream.writeBool(4, this.shuffle_);
            }
            if ((this.bitField0_ & 16) != 0) {
                codedOutputStream.writeBool(5, this.repeat_);
            }
            if ((this.bitField0_ & 32) != 0) {
                codedOutputStream.writeBool(6, this.repeatOne_);
            }
            getUnknownFields().writeTo(codedOutputStream);
        }

        public int getSerializedSize() {
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                i2 = 0 + CodedOutputStream.computeEnumSize(1, this.state_);
            }
            if ((this.bitField0_ & 2) != 0) {
                i2 += GeneratedMessageV3.computeStringSize(2, this.mediaSource_);
            }
            if ((this.bitField0_ & 4) != 0) {
                i2 += CodedOutputStream.computeUInt32Size(3, this.playbackSeconds_);
            }
            if ((this.bitField0_ & 8) != 0) {
                i2 += CodedOutputStream.computeBoolSize(4, this.shuffle_);
            }
            if ((this.bitField0_ & 16) != 0) {
                i2 += CodedOutputStream.computeBoolSize(5, this.repeat_);
            }
            if ((this.bitField0_ & 32) != 0) {
                i2 += CodedOutputStream.computeBoolSize(6, this.repeatOne_);
            }
            int serializedSize = i2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof MediaPlaybackStatus)) {
                return super.equals(obj);
            }
            MediaPlaybackStatus mediaPlaybackStatus = (MediaPlaybackStatus) obj;
            if (hasState() != mediaPlaybackStatus.hasState()) {
                return false;
            }
            if ((hasState() && this.state_ != mediaPlaybackStatus.state_) || hasMediaSource() != mediaPlaybackStatus.hasMediaSource()) {
                return false;
            }
            if ((hasMediaSource() && !getMediaSource().equals(mediaPlaybackStatus.getMediaSource())) || hasPlaybackSeconds() != mediaPlaybackStatus.hasPlaybackSeconds()) {
                return false;
            }
            if ((hasPlaybackSeconds() && getPlaybackSeconds() != mediaPlaybackStatus.getPlaybackSeconds()) || hasShuffle() != mediaPlaybackStatus.hasShuffle()) {
                return false;
            }
            if ((hasShuffle() && getShuffle() != mediaPlaybackStatus.getShuffle()) || hasRepeat() != mediaPlaybackStatus.hasRepeat()) {
                return false;
            }
            if ((!hasRepeat() || getRepeat() == mediaPlaybackStatus.getRepeat()) && hasRepeatOne() == mediaPlaybackStatus.hasRepeatOne()) {
                return (!hasRepeatOne() || getRepeatOne() == mediaPlaybackStatus.getRepeatOne()) && getUnknownFields().equals(mediaPlaybackStatus.getUnknownFields());
            }
            return false;
        }

        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getDescriptor().hashCode();
            if (hasState()) {
                hash = (((hash * 37) + 1) * 53) + this.state_;
            }
            if (hasMediaSource()) {
                hash = (((hash * 37) + 2) * 53) + getMediaSource().hashCode();
            }
            if (hasPlaybackSeconds()) {
                hash = (((hash * 37) + 3) * 53) + getPlaybackSeconds();
            }
            if (hasShuffle()) {
                hash = (((hash * 37) + 4) * 53) + Internal.hashBoolean(getShuffle());
            }
            if (hasRepeat()) {
                hash = (((hash * 37) + 5) * 53) + Internal.hashBoolean(getRepeat());
            }
            if (hasRepeatOne()) {
                hash = (((hash * 37) + 6) * 53) + Internal.hashBoolean(getRepeatOne());
            }
            int hashCode = (hash * 29) + getUnknownFields().hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        public static MediaPlaybackStatus parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static MediaPlaybackStatus parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static MediaPlaybackStatus parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static MediaPlaybackStatus parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static MediaPlaybackStatus parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr);
        }

        public static MediaPlaybackStatus parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr, extensionRegistryLite);
        }

        public static MediaPlaybackStatus parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static MediaPlaybackStatus parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static MediaPlaybackStatus parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static MediaPlaybackStatus parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static MediaPlaybackStatus parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static MediaPlaybackStatus parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MediaPlaybackStatus mediaPlaybackStatus) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(mediaPlaybackStatus);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MediaPlaybackStatusOrBuilder {
            private int bitField0_;
            private int playbackSeconds_;
            private boolean repeatOne_;
            private boolean repeat_;
            private boolean shuffle_;
            private int state_;
            private Object mediaSource_;

            public static final Descriptors.Descriptor getDescriptor() {
                return MediaPlayback.mediaPlaybackStatusDescriptor;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return MediaPlayback.mediaPlaybackStatusDescriptor;
            }

            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return MediaPlayback.mediaPlaybackStatusFieldAccessorTable.ensureFieldAccessorsInitialized(MediaPlaybackStatus.class, Builder.class);
            }

            private Builder() {
                this.state_ = 1;
                this.mediaSource_ = "";
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                this.state_ = 1;
                this.mediaSource_ = "";
            }

            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.state_ = 1;
                this.mediaSource_ = "";
                this.playbackSeconds_ = 0;
                this.shuffle_ = false;
                this.repeat_ = false;
                this.repeatOne_ = false;
                return this;
            }

            public MediaPlaybackStatus getDefaultInstanceForType() {
                return MediaPlaybackStatus.getDefaultInstance();
            }

            public MediaPlaybackStatus build() {
                MediaPlaybackStatus buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
            }

            public MediaPlaybackStatus buildPartial() {
                MediaPlaybackStatus mediaPlaybackStatus = new MediaPlaybackStatus(this);
                if (this.bitField0_ != 0) {
                    buildPartial0(mediaPlaybackStatus);
                }
                onBuilt();
                return mediaPlaybackStatus;
            }

            private void buildPartial0(MediaPlaybackStatus mediaPlaybackStatus) {
                int i;
                int i2 = this.bitField0_;
                if ((i2 & 1) != 0) {
                    mediaPlaybackStatus.state_ = this.state_;
                    i = 1;
                } else {
                    i = 0;
                }
                if ((i2 & 2) != 0) {
                    mediaPlaybackStatus.mediaSource_ = this.mediaSource_;
                    i |= 2;
                }
                if ((i2 & 4) != 0) {
                    mediaPlaybackStatus.playbackSeconds_ = this.playbackSeconds_;
                    i |= 4;
                }
                if ((i2 & 8) != 0) {
                    mediaPlaybackStatus.shuffle_ = this.shuffle_;
                    i |= 8;
                }
                if ((i2 & 16) != 0) {
                    mediaPlaybackStatus.repeat_ = this.repeat_;
                    i |= 16;
                }
                if ((i2 & 32) != 0) {
                    mediaPlaybackStatus.repeatOne_ = this.repeatOne_;
                    i |= 32;
                }
                mediaPlaybackStatus.bitField0_ |= i;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.setField(fieldDescriptor, obj);
            }

            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return (Builder) super.clearField(fieldDescriptor);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return (Builder) super.clearOneof(oneofDescriptor);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return (Builder) super.setRepeatedField(fieldDescriptor, i, obj);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.addRepeatedField(fieldDescriptor, obj);
            }

            public Builder mergeFrom(Message message) {
                if (message instanceof MediaPlaybackStatus) {
                    return mergeFrom((MediaPlaybackStatus) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder mergeFrom(MediaPlaybackStatus mediaPlaybackStatus) {
                if (mediaPlaybackStatus == MediaPlaybackStatus.getDefaultInstance()) {
                    return this;
                }
                if (mediaPlaybackStatus.hasState()) {
                    setState(mediaPlaybackStatus.getState());
                }
                if (mediaPlaybackStatus.hasMediaSource()) {
                    this.mediaSource_ = mediaPlaybackStatus.mediaSource_;
                    this.bitField0_ |= 2;
                    onChanged();
                }
                if (mediaPlaybackStatus.hasPlaybackSeconds()) {
                    setPlaybackSeconds(mediaPlaybackStatus.getPlaybackSeconds());
                }
                if (mediaPlaybackStatus.hasShuffle()) {
                    setShuffle(mediaPlaybackStatus.getShuffle());
                }
                if (mediaPlaybackStatus.hasRepeat()) {
                    setRepeat(mediaPlaybackStatus.getRepeat());
                }
                if (mediaPlaybackStatus.hasRepeatOne()) {
                    setRepeatOne(mediaPlaybackStatus.getRepeatOne());
                }
                mergeUnknownFields(mediaPlaybackStatus.getUnknownFields());
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                Objects.requireNonNull(extensionRegistryLite);
                boolean z = false;
                while (!z) {
                    try {
                        try {
                            int readTag = codedInputStream.readTag();
                            if (readTag == 0) {
                                z = true;
                            } else if (readTag == 8) {
                                int readEnum = codedInputStream.readEnum();
                                if (State.forNumber(readEnum) == null) {
                                    mergeUnknownVarintField(1, readEnum);
                                } else {
                                    this.state_ = readEnum;
                                    this.bitField0_ |= 1;
                                }
                            } else if (readTag == 18) {
                                this.mediaSource_ = codedInputStream.readBytes();
                                this.bitField0_ |= 2;
                            } else if (readTag == 24) {
                                this.playbackSeconds_ = codedInputStream.readUInt32();
                                this.bitField0_ |= 4;
                            } else if (readTag == 32) {
                                this.shuffle_ = codedInputStream.readBool();
                                this.bitField0_ |= 8;
                            } else if (readTag == 40) {
                                this.repeat_ = codedInputStream.readBool();
                                this.bitField0_ |= 16;
                            } else if (readTag != 48) {
                                if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                    z = true;
                                }
                            } else {
                                this.repeatOne_ = codedInputStream.readBool();
                                this.bitField0_ |= 32;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable th) {
                        onChanged();
                        throw th;
                    }
                }
                onChanged();
                return this;
            }

            public boolean hasState() {
                return (this.bitField0_ & 1) != 0;
            }

            public State getState() {
                State forNumber = State.forNumber(this.state_);
                return forNumber == null ? State.STOPPED : forNumber;
            }

            public Builder setState(State state) {
                Objects.requireNonNull(state);
                this.bitField0_ |= 1;
                this.state_ = state.getNumber();
                onChanged();
                return this;
            }

            public Builder clearState() {
                this.bitField0_ &= -2;
                this.state_ = 1;
                onChanged();
                return this;
            }

            public boolean hasMediaSource() {
                return (this.bitField0_ & 2) != 0;
            }

            public String getMediaSource() {
                Object obj = this.mediaSource_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                if (byteString.isValidUtf8()) {
                    this.mediaSource_ = stringUtf8;
                }
                return stringUtf8;
            }

            public ByteString getMediaSourceBytes() {
                Object obj = this.mediaSource_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.mediaSource_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setMediaSource(String str) {
                Objects.requireNonNull(str);
                this.mediaSource_ = str;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public Builder clearMediaSource() {
                this.mediaSource_ = MediaPlaybackStatus.getDefaultInstance().getMediaSource();
                this.bitField0_ &= -3;
                onChanged();
                return this;
            }

            public Builder setMediaSourceBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                this.mediaSource_ = byteString;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public boolean hasPlaybackSeconds() {
                return (this.bitField0_ & 4) != 0;
            }

            public int getPlaybackSeconds() {
                return this.playbackSeconds_;
            }

            public Builder setPlaybackSeconds(int i) {
                this.playbackSeconds_ = i;
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }

            public Builder clearPlaybackSeconds() {
                this.bitField0_ &= -5;
                this.playbackSeconds_ = 0;
                onChanged();
                return this;
            }

            public boolean hasShuffle() {
                return (this.bitField0_ & 8) != 0;
            }

            public boolean getShuffle() {
                return this.shuffle_;
            }

            public Builder setShuffle(boolean z) {
                this.shuffle_ = z;
                this.bitField0_ |= 8;
                onChanged();
                return this;
            }

            public Builder clearShuffle() {
                this.bitField0_ &= -9;
                this.shuffle_ = false;
                onChanged();
                return this;
            }

            public boolean hasRepeat() {
                return (this.bitField0_ & 16) != 0;
            }

            public boolean getRepeat() {
                return this.repeat_;
            }

            public Builder setRepeat(boolean z) {
                this.repeat_ = z;
                this.bitField0_ |= 16;
                onChanged();
                return this;
            }

            public Builder clearRepeat() {
                this.bitField0_ &= -17;
                this.repeat_ = false;
                onChanged();
                return this;
            }

            public boolean hasRepeatOne() {
                return (this.bitField0_ & 32) != 0;
            }

            public boolean getRepeatOne() {
                return this.repeatOne_;
            }

            public Builder setRepeatOne(boolean z) {
                this.repeatOne_ = z;
                this.bitField0_ |= 32;
                onChanged();
                return this;
            }

            public Builder clearRepeatOne() {
                this.bitField0_ &= -33;
                this.repeatOne_ = false;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.setUnknownFields(unknownFieldSet);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.mergeUnknownFields(unknownFieldSet);
            }
        }

        public static MediaPlaybackStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MediaPlaybackStatus> parser() {
            return PARSER;
        }

        public MediaPlaybackStatus getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public Parser<MediaPlaybackStatus> getParserForType() {
            return PARSER;
        }
    }

    public static final class MediaMetaData extends GeneratedMessageV3 implements MediaMetaDataOrBuilder {
        public static final int ALBUM_ART_FIELD_NUMBER = 4;
        public static final int ALBUM_FIELD_NUMBER = 3;
        public static final int ARTIST_FIELD_NUMBER = 2;
        public static final int DURATION_SECONDS_FIELD_NUMBER = 6;
        public static final int PLAYLIST_FIELD_NUMBER = 5;
        public static final int RATING_FIELD_NUMBER = 7;
        public static final int SONG_FIELD_NUMBER = 1;
        private static final MediaMetaData DEFAULT_INSTANCE = new MediaMetaData();
        @Deprecated
        public static final Parser<MediaMetaData> PARSER = new AbstractParser<MediaMetaData>() {
            public MediaMetaData parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                Builder newBuilder = MediaMetaData.newBuilder();
                try {
                    newBuilder.mergeFrom(codedInputStream, extensionRegistryLite);
                    return newBuilder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(newBuilder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(newBuilder.buildPartial());
                } catch (IOException e3) {
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(newBuilder.buildPartial());
                }
            }
        };
        private static final long serialVersionUID = 0;
        private volatile Object album_;
        private ByteString albumArt_;
        private volatile Object artist_;
        private int bitField0_;
        private int durationSeconds_;
        private byte memoizedIsInitialized;
        private volatile Object playlist_;
        private int rating_;
        private volatile Object song_;

        private MediaMetaData(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.song_ = "";
            this.artist_ = "";
            this.album_ = "";
            this.albumArt_ = ByteString.EMPTY;
            this.playlist_ = "";
            this.durationSeconds_ = 0;
            this.rating_ = 0;
            this.memoizedIsInitialized = -1;
        }

        private MediaMetaData() {
            this.song_ = "";
            this.artist_ = "";
            this.album_ = "";
            this.albumArt_ = ByteString.EMPTY;
            this.playlist_ = "";
            this.durationSeconds_ = 0;
            this.rating_ = 0;
            this.memoizedIsInitialized = -1;
            this.song_ = "";
            this.artist_ = "";
            this.album_ = "";
            this.albumArt_ = ByteString.EMPTY;
            this.playlist_ = "";
        }

        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
            return new MediaMetaData();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return MediaPlayback.mediaMetaDataDescriptor;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return MediaPlayback.mediaMetaDataFieldAccessorTable.ensureFieldAccessorsInitialized(MediaMetaData.class, Builder.class);
        }

        public boolean hasSong() {
            return (this.bitField0_ & 1) != 0;
        }

        public String getSong() {
            Object obj = this.song_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                this.song_ = stringUtf8;
            }
            return stringUtf8;
        }

        public ByteString getSongBytes() {
            Object obj = this.song_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.song_ = copyFromUtf8;
            return copyFromUtf8;
        }

        public boolean hasArtist() {
            return (this.bitField0_ & 2) != 0;
        }

        public String getArtist() {
            Object obj = this.artist_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                this.artist_ = stringUtf8;
            }
            return stringUtf8;
        }

        public ByteString getArtistBytes() {
            Object obj = this.artist_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.artist_ = copyFromUtf8;
            return copyFromUtf8;
        }

        public boolean hasAlbum() {
            return (this.bitField0_ & 4) != 0;
        }

        public String getAlbum() {
            Object obj = this.album_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                this.album_ = stringUtf8;
            }
            return stringUtf8;
        }

        public ByteString getAlbumBytes() {
            Object obj = this.album_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.album_ = copyFromUtf8;
            return copyFromUtf8;
        }

        public boolean hasAlbumArt() {
            return (this.bitField0_ & 8) != 0;
        }

        public ByteString getAlbumArt() {
            return this.albumArt_;
        }

        public boolean hasPlaylist() {
            return (this.bitField0_ & 16) != 0;
        }

        public String getPlaylist() {
            Object obj = this.playlist_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                this.playlist_ = stringUtf8;
            }
            return stringUtf8;
        }

        public ByteString getPlaylistBytes() {
            Object obj = this.playlist_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.playlist_ = copyFromUtf8;
            return copyFromUtf8;
        }

        public boolean hasDurationSeconds() {
            return (this.bitField0_ & 32) != 0;
        }

        public int getDurationSeconds() {
            return this.durationSeconds_;
        }

        public boolean hasRating() {
            return (this.bitField0_ & 64) != 0;
        }

        public int getRating() {
            return this.rating_;
        }

        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                GeneratedMessageV3.writeString(codedOutputStream, 1, this.song_);
            }
            if ((this.bitField0_ & 2) != 0) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.artist_);
            }
            if ((this.bitField0_ & 4) != 0) {
                GeneratedMessageV3.writeString(codedOutputStream, 3, this.album_);
            }
            if ((this.bitField0_ & 8) != 0) {
                codedOutputStream.writeBytes(4, this.albumArt_);
            }
            if ((this.bitField0_ & 16) != 0) {
                GeneratedMessageV3.writeString(codedOutputStream, 5, this.playlist_);
            }
            if ((this.bitField0_ & 32) != 0) {
                codedOutputStream.writeUInt32(6, this.durationSeconds_);
            }
            if ((this.bitField0_ & 64) != 0) {
                codedOutputStream.writeInt32(7, this.rating_);
            }
            getUnknownFields().writeTo(codedOutputStream);
        }

        public int getSerializedSize() {
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                i2 = 0 + GeneratedMessageV3.computeStringSize(1, this.song_);
            }
            if ((this.bitField0_ & 2) != 0) {
                i2 += GeneratedMessageV3.computeStringSize(2, this.artist_);
            }
            if ((this.bitField0_ & 4) != 0) {
                i2 += GeneratedMessageV3.computeStringSize(3, this.album_);
            }
            if ((this.bitField0_ & 8) != 0) {
                i2 += CodedOutputStream.computeBytesSize(4, this.albumArt_);
            }
            if ((this.bitField0_ & 16) != 0) {
                i2 += GeneratedMessageV3.computeStringSize(5, this.playlist_);
            }
            if ((this.bitField0_ & 32) != 0) {
                i2 += CodedOutputStream.computeUInt32Size(6, this.durationSeconds_);
            }
            if ((this.bitField0_ & 64) != 0) {
                i2 += CodedOutputStream.computeInt32Size(7, this.rating_);
            }
            int serializedSize = i2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof MediaMetaData)) {
                return super.equals(obj);
            }
            MediaMetaData mediaMetaData = (MediaMetaData) obj;
            if (hasSong() != mediaMetaData.hasSong()) {
                return false;
            }
            if ((hasSong() && !getSong().equals(mediaMetaData.getSong())) || hasArtist() != mediaMetaData.hasArtist()) {
                return false;
            }
            if ((hasArtist() && !getArtist().equals(mediaMetaData.getArtist())) || hasAlbum() != mediaMetaData.hasAlbum()) {
                return false;
            }
            if ((hasAlbum() && !getAlbum().equals(mediaMetaData.getAlbum())) || hasAlbumArt() != mediaMetaData.hasAlbumArt()) {
                return false;
            }
            if ((hasAlbumArt() && !getAlbumArt().equals(mediaMetaData.getAlbumArt())) || hasPlaylist() != mediaMetaData.hasPlaylist()) {
                return false;
            }
            if ((hasPlaylist() && !getPlaylist().equals(mediaMetaData.getPlaylist())) || hasDurationSeconds() != mediaMetaData.hasDurationSeconds()) {
                return false;
            }
            if ((hasDurationSeconds() && getDurationSeconds() != mediaMetaData.getDurationSeconds()) || hasRating() != mediaMetaData.hasRating()) {
                return false;
            }
            return (!hasRating() || getRating() == mediaMetaData.getRating()) && getUnknownFields().equals(mediaMetaData.getUnknownFields());
        }

        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getDescriptor().hashCode();
            if (hasSong()) {
                hash = (((hash * 37) + 1) * 53) + getSong().hashCode();
            }
            if (hasArtist()) {
                hash = (((hash * 37) + 2) * 53) + getArtist().hashCode();
            }
            if (hasAlbum()) {
                hash = (((hash * 37) + 3) * 53) + getAlbum().hashCode();
            }
            if (hasAlbumArt()) {
                hash = (((hash * 37) + 4) * 53) + getAlbumArt().hashCode();
            }
            if (hasPlaylist()) {
                hash = (((hash * 37) + 5) * 53) + getPlaylist().hashCode();
            }
            if (hasDurationSeconds()) {
                hash = (((hash * 37) + 6) * 53) + getDurationSeconds();
            }
            if (hasRating()) {
                hash = (((hash * 37) + 7) * 53) + getRating();
            }
            int hashCode = (hash * 29) + getUnknownFields().hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        public static MediaMetaData parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static MediaMetaData parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static MediaMetaData parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static MediaMetaData parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static MediaMetaData parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr);
        }

        public static MediaMetaData parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr, extensionRegistryLite);
        }

        public static MediaMetaData parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static MediaMetaData parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static MediaMetaData parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static MediaMetaData parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static MediaMetaData parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static MediaMetaData parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MediaMetaData mediaMetaData) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(mediaMetaData);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MediaMetaDataOrBuilder {
            private Object album_;
            private ByteString albumArt_;
            private Object artist_;
            private int bitField0_;
            private int durationSeconds_;
            private Object playlist_;
            private int rating_;
            private Object song_;

            public static final Descriptors.Descriptor getDescriptor() {
                return MediaPlayback.mediaMetaDataDescriptor;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return MediaPlayback.mediaMetaDataDescriptor;
            }

            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return MediaPlayback.mediaMetaDataFieldAccessorTable.ensureFieldAccessorsInitialized(MediaMetaData.class, Builder.class);
            }

            private Builder() {
                this.song_ = "";
                this.artist_ = "";
                this.album_ = "";
                this.albumArt_ = ByteString.EMPTY;
                this.playlist_ = "";
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                this.song_ = "";
                this.artist_ = "";
                this.album_ = "";
                this.albumArt_ = ByteString.EMPTY;
                this.playlist_ = "";
            }

            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.song_ = "";
                this.artist_ = "";
                this.album_ = "";
                this.albumArt_ = ByteString.EMPTY;
                this.playlist_ = "";
                this.durationSeconds_ = 0;
                this.rating_ = 0;
                return this;
            }

            public MediaMetaData getDefaultInstanceForType() {
                return MediaMetaData.getDefaultInstance();
            }

            public MediaMetaData build() {
                MediaMetaData buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
            }

            public MediaMetaData buildPartial() {
                MediaMetaData mediaMetaData = new MediaMetaData(this);
                if (this.bitField0_ != 0) {
                    buildPartial0(mediaMetaData);
                }
                onBuilt();
                return mediaMetaData;
            }

            private void buildPartial0(MediaMetaData mediaMetaData) {
                int i;
                int i2 = this.bitField0_;
                if ((i2 & 1) != 0) {
                    mediaMetaData.song_ = this.song_;
                    i = 1;
                } else {
                    i = 0;
                }
                if ((i2 & 2) != 0) {
                    mediaMetaData.artist_ = this.artist_;
                    i |= 2;
                }
                if ((i2 & 4) != 0) {
                    mediaMetaData.album_ = this.album_;
                    i |= 4;
                }
                if ((i2 & 8) != 0) {
                    mediaMetaData.albumArt_ = this.albumArt_;
                    i |= 8;
                }
                if ((i2 & 16) != 0) {
                    mediaMetaData.playlist_ = this.playlist_;
                    i |= 16;
                }
                if ((i2 & 32) != 0) {
                    mediaMetaData.durationSeconds_ = this.durationSeconds_;
                    i |= 32;
                }
                if ((i2 & 64) != 0) {
                    mediaMetaData.rating_ = this.rating_;
                    i |= 64;
                }
                mediaMetaData.bitField0_ |= i;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.setField(fieldDescriptor, obj);
            }

            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return (Builder) super.clearField(fieldDescriptor);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return (Builder) super.clearOneof(oneofDescriptor);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return (Builder) super.setRepeatedField(fieldDescriptor, i, obj);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.addRepeatedField(fieldDescriptor, obj);
            }

            public Builder mergeFrom(Message message) {
                if (message instanceof MediaMetaData) {
                    return mergeFrom((MediaMetaData) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder mergeFrom(MediaMetaData mediaMetaData) {
                if (mediaMetaData == MediaMetaData.getDefaultInstance()) {
                    return this;
                }
                if (mediaMetaData.hasSong()) {
                    this.song_ = mediaMetaData.song_;
                    this.bitField0_ |= 1;
                    onChanged();
                }
                if (mediaMetaData.hasArtist()) {
                    this.artist_ = mediaMetaData.artist_;
                    this.bitField0_ |= 2;
                    onChanged();
                }
                if (mediaMetaData.hasAlbum()) {
                    this.album_ = mediaMetaData.album_;
                    this.bitField0_ |= 4;
                    onChanged();
                }
                if (mediaMetaData.hasAlbumArt()) {
                    setAlbumArt(mediaMetaData.getAlbumArt());
                }
                if (mediaMetaData.hasPlaylist()) {
                    this.playlist_ = mediaMetaData.playlist_;
                    this.bitField0_ |= 16;
                    onChanged();
                }
                if (mediaMetaData.hasDurationSeconds()) {
                    setDurationSeconds(mediaMetaData.getDurationSeconds());
                }
                if (mediaMetaData.hasRating()) {
                    setRating(mediaMetaData.getRating());
                }
                mergeUnknownFields(mediaMetaData.getUnknownFields());
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                Objects.requireNonNull(extensionRegistryLite);
                boolean z = false;
                while (!z) {
                    try {
                        try {
                            int readTag = codedInputStream.readTag();
                            if (readTag == 0) {
                                z = true;
                            } else if (readTag == 10) {
                                this.song_ = codedInputStream.readBytes();
                                this.bitField0_ |= 1;
                            } else if (readTag == 18) {
                                this.artist_ = codedInputStream.readBytes();
                                this.bitField0_ |= 2;
                            } else if (readTag == 26) {
                                this.album_ = codedInputStream.readBytes();
                                this.bitField0_ |= 4;
                            } else if (readTag == 34) {
                                this.albumArt_ = codedInputStream.readBytes();
                                this.bitField0_ |= 8;
                            } else if (readTag == 42) {
                                this.playlist_ = codedInputStream.readBytes();
                                this.bitField0_ |= 16;
                            } else if (readTag == 48) {
                                this.durationSeconds_ = codedInputStream.readUInt32();
                                this.bitField0_ |= 32;
                            } else if (readTag != 56) {
                                if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                    z = true;
                                }
                            } else {
                                this.rating_ = codedInputStream.readInt32();
                                this.bitField0_ |= 64;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable th) {
                        onChanged();
                        throw th;
                    }
                }
                onChanged();
                return this;
            }

            public boolean hasSong() {
                return (this.bitField0_ & 1) != 0;
            }

            public String getSong() {
                Object obj = this.song_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                if (byteString.isValidUtf8()) {
                    this.song_ = stringUtf8;
                }
                return stringUtf8;
            }

            public ByteString getSongBytes() {
                Object obj = this.song_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.song_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setSong(String str) {
                Objects.requireNonNull(str);
                this.song_ = str;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public Builder clearSong() {
                this.song_ = MediaMetaData.getDefaultInstance().getSong();
                this.bitField0_ &= -2;
                onChanged();
                return this;
            }

            public Builder setSongBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                this.song_ = byteString;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public boolean hasArtist() {
                return (this.bitField0_ & 2) != 0;
            }

            public String getArtist() {
                Object obj = this.artist_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                if (byteString.isValidUtf8()) {
                    this.artist_ = stringUtf8;
                }
                return stringUtf8;
            }

            public ByteString getArtistBytes() {
                Object obj = this.artist_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.artist_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setArtist(String str) {
                Objects.requireNonNull(str);
                this.artist_ = str;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public Builder clearArtist() {
                this.artist_ = MediaMetaData.getDefaultInstance().getArtist();
                this.bitField0_ &= -3;
                onChanged();
                return this;
            }

            public Builder setArtistBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                this.artist_ = byteString;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public boolean hasAlbum() {
                return (this.bitField0_ & 4) != 0;
            }

            public String getAlbum() {
                Object obj = this.album_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                if (byteString.isValidUtf8()) {
                    this.album_ = stringUtf8;
                }
                return stringUtf8;
            }

            public ByteString getAlbumBytes() {
                Object obj = this.album_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.album_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setAlbum(String str) {
                Objects.requireNonNull(str);
                this.album_ = str;
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }

            public Builder clearAlbum() {
                this.album_ = MediaMetaData.getDefaultInstance().getAlbum();
                this.bitField0_ &= -5;
                onChanged();
                return this;
            }

            public Builder setAlbumBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                this.album_ = byteString;
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }

            public boolean hasAlbumArt() {
                return (this.bitField0_ & 8) != 0;
            }

            public ByteString getAlbumArt() {
                return this.albumArt_;
            }

            public Builder setAlbumArt(ByteString byteString) {
                Objects.requireNonNull(byteString);
                this.albumArt_ = byteString;
                this.bitField0_ |= 8;
                onChanged();
                return this;
            }

            public Builder clearAlbumArt() {
                this.bitField0_ &= -9;
                this.albumArt_ = MediaMetaData.getDefaultInstance().getAlbumArt();
                onChanged();
                return this;
            }

            public boolean hasPlaylist() {
                return (this.bitField0_ & 16) != 0;
            }

            public String getPlaylist() {
                Object obj = this.playlist_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                if (byteString.isValidUtf8()) {
                    this.playlist_ = stringUtf8;
                }
                return stringUtf8;
            }

            public ByteString getPlaylistBytes() {
                Object obj = this.playlist_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.playlist_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setPlaylist(String str) {
                Objects.requireNonNull(str);
                this.playlist_ = str;
                this.bitField0_ |= 16;
                onChanged();
                return this;
            }

            public Builder clearPlaylist() {
                this.playlist_ = MediaMetaData.getDefaultInstance().getPlaylist();
                this.bitField0_ &= -17;
                onChanged();
                return this;
            }

            public Builder setPlaylistBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                this.playlist_ = byteString;
                this.bitField0_ |= 16;
                onChanged();
                return this;
            }

            public boolean hasDurationSeconds() {
                return (this.bitField0_ & 32) != 0;
            }

            public int getDurationSeconds() {
                return this.durationSeconds_;
            }

            public Builder setDurationSeconds(int i) {
                this.durationSeconds_ = i;
                this.bitField0_ |= 32;
                onChanged();
                return this;
            }

            public Builder clearDurationSeconds() {
                this.bitField0_ &= -33;
                this.durationSeconds_ = 0;
                onChanged();
                return this;
            }

            public boolean hasRating() {
                return (this.bitField0_ & 64) != 0;
            }

            public int getRating() {
                return this.rating_;
            }

            public Builder setRating(int i) {
                this.rating_ = i;
                this.bitField0_ |= 64;
                onChanged();
                return this;
            }

            public Builder clearRating() {
                this.bitField0_ &= -65;
                this.rating_ = 0;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.setUnknownFields(unknownFieldSet);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.mergeUnknownFields(unknownFieldSet);
            }
        }

        public static MediaMetaData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MediaMetaData> parser() {
            return PARSER;
        }

        public MediaMetaData getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public Parser<MediaMetaData> getParserForType() {
            return PARSER;
        }
    }
}
