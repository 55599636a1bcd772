package com.evtavan.openheadunit.aap.protocol.proto;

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
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Bluetooth {

    private static Descriptors.FileDescriptor descriptor;
    private static Descriptors.Descriptor internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothAuthenticationResult_descriptor;
    private static com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothAuthenticationResult_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingRequest_descriptor;
    private static com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingRequest_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingResponse_descriptor;
    private static com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingResponse_fieldAccessorTable;

    public interface BluetoothAuthenticationResultOrBuilder extends MessageOrBuilder {
        Common.MessageStatus getStatus();

        boolean hasStatus();
    }

    private Bluetooth() {
    }

    public interface BluetoothPairingRequestOrBuilder extends MessageOrBuilder {
        Control.BluetoothPairingMethod getPairingMethod();

        String getPhoneAddress();

        ByteString getPhoneAddressBytes();

        boolean hasPairingMethod();

        boolean hasPhoneAddress();
    }

    public interface BluetoothPairingResponseOrBuilder extends MessageOrBuilder {
        boolean getAlreadyPaired();

        Common.MessageStatus getStatus();

        boolean hasAlreadyPaired();

        boolean hasStatus();
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) extensionRegistry);
    }

    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
    }

    public static final class BluetoothAuthenticationResult extends com.google.protobuf.GeneratedMessageV3 implements BluetoothAuthenticationResultOrBuilder {
        private static final BluetoothAuthenticationResult DEFAULT_INSTANCE = new BluetoothAuthenticationResult();
        @Deprecated
        public static final Parser<BluetoothAuthenticationResult> PARSER = new AbstractParser<BluetoothAuthenticationResult>() {
            @Override
            public BluetoothAuthenticationResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = BluetoothAuthenticationResult.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                    return builder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e3) {
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
                }
            }
        };
        public static final int STATUS_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private byte memoizedIsInitialized;
        private int status_;

        private BluetoothAuthenticationResult(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.status_ = 0;
            this.memoizedIsInitialized = (byte) -1;
        }

        private BluetoothAuthenticationResult() {
            this.memoizedIsInitialized = (byte) -1;
            this.status_ = 0;
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new BluetoothAuthenticationResult();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothAuthenticationResult_descriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothAuthenticationResult_fieldAccessorTable.ensureFieldAccessorsInitialized(BluetoothAuthenticationResult.class, Builder.class);
        }

        @Override
        public boolean hasStatus() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public Common.MessageStatus getStatus() {
            Common.MessageStatus res = Common.MessageStatus.forNumber(this.status_);
            return res == null ? Common.MessageStatus.STATUS_SUCCESS : res;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != 1) {
                if (isInitialized == 0) {
                    return false;
                }
                if (!hasStatus()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
                this.memoizedIsInitialized = (byte) 1;
                return true;
            }
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeEnum(1, this.status_);
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                size2 = 0 + CodedOutputStream.computeEnumSize(1, this.status_);
            }
            int size3 = size2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof BluetoothAuthenticationResult)) {
                return super.equals(obj);
            }
            BluetoothAuthenticationResult other = (BluetoothAuthenticationResult) obj;
            if (hasStatus() != other.hasStatus()) {
                return false;
            }
            return (!hasStatus() || this.status_ == other.status_) && getUnknownFields().equals(other.getUnknownFields());
        }

        @Override
        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0) {
                return hash;
            }
            int hash2 = getDescriptor().hashCode() + 779;
            if (hasStatus()) {
                hash2 = (((hash2 * 37) + 1) * 53) + this.status_;
            }
            int hash3 = (hash2 * 29) + getUnknownFields().hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        public static BluetoothAuthenticationResult parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BluetoothAuthenticationResult parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BluetoothAuthenticationResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BluetoothAuthenticationResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BluetoothAuthenticationResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BluetoothAuthenticationResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BluetoothAuthenticationResult parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static BluetoothAuthenticationResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static BluetoothAuthenticationResult parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static BluetoothAuthenticationResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static BluetoothAuthenticationResult parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static BluetoothAuthenticationResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(BluetoothAuthenticationResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements BluetoothAuthenticationResultOrBuilder {
            private int bitField0_;
            private int status_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothAuthenticationResult_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothAuthenticationResult_fieldAccessorTable.ensureFieldAccessorsInitialized(BluetoothAuthenticationResult.class, Builder.class);
            }

            private Builder() {
                this.status_ = 0;
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.status_ = 0;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.status_ = 0;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothAuthenticationResult_descriptor;
            }

            @Override
            public BluetoothAuthenticationResult getDefaultInstanceForType() {
                return BluetoothAuthenticationResult.getDefaultInstance();
            }

            @Override
            public BluetoothAuthenticationResult build() {
                BluetoothAuthenticationResult result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            @Override
            public BluetoothAuthenticationResult buildPartial() {
                BluetoothAuthenticationResult result = new BluetoothAuthenticationResult(this);
                if (this.bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            private void buildPartial0(BluetoothAuthenticationResult result) {
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    result.status_ = this.status_;
                    to_bitField0_ = 0 | 1;
                }
                result.bitField0_ |= to_bitField0_;
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof BluetoothAuthenticationResult) {
                    return mergeFrom((BluetoothAuthenticationResult) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(BluetoothAuthenticationResult other) {
                if (other == BluetoothAuthenticationResult.getDefaultInstance()) {
                    return this;
                }
                if (other.hasStatus()) {
                    setStatus(other.getStatus());
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                if (!hasStatus()) {
                    return false;
                }
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            int tmpRaw = input.readEnum();
                            Common.MessageStatus tmpNum = Common.MessageStatus.forNumber(tmpRaw);
                            if (tmpNum == null) {
                                mergeUnknownVarintField(1, tmpRaw);
                            } else {
                                this.status_ = tmpRaw;
                                this.bitField0_ |= 1;
                            }
                        } else if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }

            @Override
            public boolean hasStatus() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override
            public Common.MessageStatus getStatus() {
                Common.MessageStatus result = Common.MessageStatus.forNumber(this.status_);
                return result == null ? Common.MessageStatus.STATUS_SUCCESS : result;
            }

            public Builder setStatus(Common.MessageStatus value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.status_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearStatus() {
                this.bitField0_ &= -2;
                this.status_ = 0;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.mergeUnknownFields(unknownFields);
            }
        }

        public static BluetoothAuthenticationResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<BluetoothAuthenticationResult> parser() {
            return PARSER;
        }

        @Override
        public Parser<BluetoothAuthenticationResult> getParserForType() {
            return PARSER;
        }

        @Override
        public BluetoothAuthenticationResult getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    public static final class BluetoothPairingRequest extends GeneratedMessageV3 implements BluetoothPairingRequestOrBuilder {
        private static final BluetoothPairingRequest DEFAULT_INSTANCE = new BluetoothPairingRequest();
        @Deprecated
        public static final Parser<BluetoothPairingRequest> PARSER = new AbstractParser<BluetoothPairingRequest>() {
            @Override
            public BluetoothPairingRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = BluetoothPairingRequest.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                    return builder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e3) {
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
                }
            }
        };
        public static final int PAIRING_METHOD_FIELD_NUMBER = 2;
        public static final int PHONE_ADDRESS_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private byte memoizedIsInitialized;
        private int pairingMethod_;
        private volatile Object phoneAddress_;

        private BluetoothPairingRequest(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.phoneAddress_ = "";
            this.pairingMethod_ = -1;
            this.memoizedIsInitialized = (byte) -1;
        }

        private BluetoothPairingRequest() {
            this.phoneAddress_ = "";
            this.pairingMethod_ = -1;
            this.memoizedIsInitialized = (byte) -1;
            this.phoneAddress_ = "";
            this.pairingMethod_ = -1;
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new BluetoothPairingRequest();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingRequest_descriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(BluetoothPairingRequest.class, Builder.class);
        }

        @Override
        public boolean hasPhoneAddress() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public String getPhoneAddress() {
            Object ref = this.phoneAddress_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.phoneAddress_ = s;
            }
            return s;
        }

        @Override
        public ByteString getPhoneAddressBytes() {
            Object ref = this.phoneAddress_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.phoneAddress_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public boolean hasPairingMethod() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public Control.BluetoothPairingMethod getPairingMethod() {
            Control.BluetoothPairingMethod result = Control.BluetoothPairingMethod.forNumber(this.pairingMethod_);
            return result == null ? Control.BluetoothPairingMethod.BLUETOOTH_PAIRING_UNAVAILABLE : result;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != 1) {
                if (isInitialized == 0) {
                    return false;
                }
                if (!hasPhoneAddress()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                } else if (!hasPairingMethod()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                } else {
                    this.memoizedIsInitialized = (byte) 1;
                    return true;
                }
            }
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                GeneratedMessageV3.writeString(output, 1, this.phoneAddress_);
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeEnum(2, this.pairingMethod_);
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                size2 = 0 + GeneratedMessageV3.computeStringSize(1, this.phoneAddress_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeEnumSize(2, this.pairingMethod_);
            }
            int size3 = size2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof BluetoothPairingRequest)) {
                return super.equals(obj);
            }
            BluetoothPairingRequest other = (BluetoothPairingRequest) obj;
            if (hasPhoneAddress() != other.hasPhoneAddress()) {
                return false;
            }
            if ((hasPhoneAddress() && !getPhoneAddress().equals(other.getPhoneAddress())) || hasPairingMethod() != other.hasPairingMethod()) {
                return false;
            }
            return (!hasPairingMethod() || this.pairingMethod_ == other.pairingMethod_) && getUnknownFields().equals(other.getUnknownFields());
        }

        @Override
        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0) {
                return hash;
            }
            int hash2 = getDescriptor().hashCode() + 779;
            if (hasPhoneAddress()) {
                hash2 = (((hash2 * 37) + 1) * 53) + getPhoneAddress().hashCode();
            }
            if (hasPairingMethod()) {
                hash2 = (((hash2 * 37) + 2) * 53) + this.pairingMethod_;
            }
            int hash3 = (hash2 * 29) + getUnknownFields().hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        public static BluetoothPairingRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BluetoothPairingRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BluetoothPairingRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BluetoothPairingRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BluetoothPairingRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BluetoothPairingRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BluetoothPairingRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static BluetoothPairingRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static BluetoothPairingRequest parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static BluetoothPairingRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static BluetoothPairingRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static BluetoothPairingRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(BluetoothPairingRequest prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements BluetoothPairingRequestOrBuilder {
            private int bitField0_;
            private int pairingMethod_;
            private Object phoneAddress_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingRequest_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(BluetoothPairingRequest.class, Builder.class);
            }

            private Builder() {
                this.phoneAddress_ = "";
                this.pairingMethod_ = -1;
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.phoneAddress_ = "";
                this.pairingMethod_ = -1;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.phoneAddress_ = "";
                this.pairingMethod_ = -1;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingRequest_descriptor;
            }

            @Override
            public BluetoothPairingRequest getDefaultInstanceForType() {
                return BluetoothPairingRequest.getDefaultInstance();
            }

            @Override
            public BluetoothPairingRequest build() {
                BluetoothPairingRequest result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            @Override
            public BluetoothPairingRequest buildPartial() {
                BluetoothPairingRequest result = new BluetoothPairingRequest(this);
                if (this.bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            private void buildPartial0(BluetoothPairingRequest result) {
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    result.phoneAddress_ = this.phoneAddress_;
                    to_bitField0_ = 0 | 1;
                }
                if ((from_bitField0_ & 2) != 0) {
                    result.pairingMethod_ = this.pairingMethod_;
                    to_bitField0_ |= 2;
                }
                result.bitField0_ |= to_bitField0_;
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof BluetoothPairingRequest) {
                    return mergeFrom((BluetoothPairingRequest) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(BluetoothPairingRequest other) {
                if (other == BluetoothPairingRequest.getDefaultInstance()) {
                    return this;
                }
                if (other.hasPhoneAddress()) {
                    this.phoneAddress_ = other.phoneAddress_;
                    this.bitField0_ |= 1;
                    onChanged();
                }
                if (other.hasPairingMethod()) {
                    setPairingMethod(other.getPairingMethod());
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                if (!hasPhoneAddress()) {
                    return false;
                }
                if (!hasPairingMethod()) {
                    return false;
                }
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.phoneAddress_ = input.readBytes();
                            this.bitField0_ |= 1;
                        } else if (tag == 16) {
                            int tmpRaw = input.readEnum();
                            Control.BluetoothPairingMethod tmpNum = Control.BluetoothPairingMethod.forNumber(tmpRaw);
                            if (tmpNum == null) {
                                mergeUnknownVarintField(2, tmpRaw);
                            } else {
                                this.pairingMethod_ = tmpRaw;
                                this.bitField0_ |= 2;
                            }
                        } else if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }

            @Override
            public boolean hasPhoneAddress() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override
            public String getPhoneAddress() {
                Object ref = this.phoneAddress_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.phoneAddress_ = s;
                    }
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getPhoneAddressBytes() {
                Object ref = this.phoneAddress_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.phoneAddress_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setPhoneAddress(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.phoneAddress_ = value;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public Builder clearPhoneAddress() {
                this.phoneAddress_ = BluetoothPairingRequest.getDefaultInstance().getPhoneAddress();
                this.bitField0_ &= -2;
                onChanged();
                return this;
            }

            public Builder setPhoneAddressBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.phoneAddress_ = value;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            @Override
            public boolean hasPairingMethod() {
                return (this.bitField0_ & 2) != 0;
            }

            @Override
            public Control.BluetoothPairingMethod getPairingMethod() {
                Control.BluetoothPairingMethod result = Control.BluetoothPairingMethod.forNumber(this.pairingMethod_);
                return result == null ? Control.BluetoothPairingMethod.BLUETOOTH_PAIRING_UNAVAILABLE : result;
            }

            public Builder setPairingMethod(Control.BluetoothPairingMethod value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 2;
                this.pairingMethod_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearPairingMethod() {
                this.bitField0_ &= -3;
                this.pairingMethod_ = -1;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.mergeUnknownFields(unknownFields);
            }
        }

        public static BluetoothPairingRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<BluetoothPairingRequest> parser() {
            return PARSER;
        }

        @Override
        public Parser<BluetoothPairingRequest> getParserForType() {
            return PARSER;
        }

        @Override
        public BluetoothPairingRequest getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    public static final class BluetoothPairingResponse extends GeneratedMessageV3 implements BluetoothPairingResponseOrBuilder {
        public static final int ALREADY_PAIRED_FIELD_NUMBER = 2;
        private static final BluetoothPairingResponse DEFAULT_INSTANCE = new BluetoothPairingResponse();
        @Deprecated
        public static final Parser<BluetoothPairingResponse> PARSER = new AbstractParser<BluetoothPairingResponse>() {
            @Override
            public BluetoothPairingResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = BluetoothPairingResponse.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                    return builder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e3) {
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
                }
            }
        };
        public static final int STATUS_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private boolean alreadyPaired_;
        private int bitField0_;
        private byte memoizedIsInitialized;
        private int status_;

        private BluetoothPairingResponse(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.status_ = 0;
            this.alreadyPaired_ = false;
            this.memoizedIsInitialized = (byte) -1;
        }

        private BluetoothPairingResponse() {
            this.alreadyPaired_ = false;
            this.memoizedIsInitialized = (byte) -1;
            this.status_ = 0;
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new BluetoothPairingResponse();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingResponse_descriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(BluetoothPairingResponse.class, Builder.class);
        }

        @Override
        public boolean hasStatus() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public Common.MessageStatus getStatus() {
            Common.MessageStatus res = Common.MessageStatus.forNumber(this.status_);
            return res == null ? Common.MessageStatus.STATUS_SUCCESS : res;
        }

        @Override
        public boolean hasAlreadyPaired() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public boolean getAlreadyPaired() {
            return this.alreadyPaired_;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != 1) {
                if (isInitialized == 0) {
                    return false;
                }
                if (!hasStatus()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                } else if (!hasAlreadyPaired()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                } else {
                    this.memoizedIsInitialized = (byte) 1;
                    return true;
                }
            }
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeEnum(1, this.status_);
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeBool(2, this.alreadyPaired_);
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                size2 = 0 + CodedOutputStream.computeEnumSize(1, this.status_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeBoolSize(2, this.alreadyPaired_);
            }
            int size3 = size2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof BluetoothPairingResponse)) {
                return super.equals(obj);
            }
            BluetoothPairingResponse other = (BluetoothPairingResponse) obj;
            if (hasStatus() != other.hasStatus()) {
                return false;
            }
            if ((!hasStatus() || this.status_ == other.status_) && hasAlreadyPaired() == other.hasAlreadyPaired()) {
                return (!hasAlreadyPaired() || getAlreadyPaired() == other.getAlreadyPaired()) && getUnknownFields().equals(other.getUnknownFields());
            }
            return false;
        }

        @Override
        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0) {
                return hash;
            }
            int hash2 = getDescriptor().hashCode() + 779;
            if (hasStatus()) {
                hash2 = (((hash2 * 37) + 1) * 53) + this.status_;
            }
            if (hasAlreadyPaired()) {
                hash2 = (((hash2 * 37) + 2) * 53) + Internal.hashBoolean(getAlreadyPaired());
            }
            int hash3 = (hash2 * 29) + getUnknownFields().hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        public static BluetoothPairingResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BluetoothPairingResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BluetoothPairingResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BluetoothPairingResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BluetoothPairingResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BluetoothPairingResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BluetoothPairingResponse parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static BluetoothPairingResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static BluetoothPairingResponse parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static BluetoothPairingResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static BluetoothPairingResponse parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static BluetoothPairingResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(BluetoothPairingResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements BluetoothPairingResponseOrBuilder {
            private boolean alreadyPaired_;
            private int bitField0_;
            private int status_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingResponse_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(BluetoothPairingResponse.class, Builder.class);
            }

            private Builder() {
                this.status_ = 0;
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.status_ = 0;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.status_ = 0;
                this.alreadyPaired_ = false;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return Bluetooth.internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingResponse_descriptor;
            }

            @Override
            public BluetoothPairingResponse getDefaultInstanceForType() {
                return BluetoothPairingResponse.getDefaultInstance();
            }

            @Override
            public BluetoothPairingResponse build() {
                BluetoothPairingResponse result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            @Override
            public BluetoothPairingResponse buildPartial() {
                BluetoothPairingResponse result = new BluetoothPairingResponse(this);
                if (this.bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            private void buildPartial0(BluetoothPairingResponse result) {
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    result.status_ = this.status_;
                    to_bitField0_ = 0 | 1;
                }
                if ((from_bitField0_ & 2) != 0) {
                    result.alreadyPaired_ = this.alreadyPaired_;
                    to_bitField0_ |= 2;
                }
                result.bitField0_ |= to_bitField0_;
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof BluetoothPairingResponse) {
                    return mergeFrom((BluetoothPairingResponse) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(BluetoothPairingResponse other) {
                if (other == BluetoothPairingResponse.getDefaultInstance()) {
                    return this;
                }
                if (other.hasStatus()) {
                    setStatus(other.getStatus());
                }
                if (other.hasAlreadyPaired()) {
                    setAlreadyPaired(other.getAlreadyPaired());
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                if (!hasStatus()) {
                    return false;
                }
                if (!hasAlreadyPaired()) {
                    return false;
                }
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            int tmpRaw = input.readEnum();
                            Common.MessageStatus tmpNum = Common.MessageStatus.forNumber(tmpRaw);
                            if (tmpNum == null) {
                                mergeUnknownVarintField(1, tmpRaw);
                            } else {
                                this.status_ = tmpRaw;
                                this.bitField0_ |= 1;
                            }
                        } else if (tag == 16) {
                            this.alreadyPaired_ = input.readBool();
                            this.bitField0_ |= 2;
                        } else if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }

            @Override
            public boolean hasStatus() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override
            public Common.MessageStatus getStatus() {
                Common.MessageStatus result = Common.MessageStatus.forNumber(this.status_);
                return result == null ? Common.MessageStatus.STATUS_SUCCESS : result;
            }

            public Builder setStatus(Common.MessageStatus value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.status_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearStatus() {
                this.bitField0_ &= -2;
                this.status_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasAlreadyPaired() {
                return (this.bitField0_ & 2) != 0;
            }

            @Override
            public boolean getAlreadyPaired() {
                return this.alreadyPaired_;
            }

            public Builder setAlreadyPaired(boolean value) {
                this.alreadyPaired_ = value;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public Builder clearAlreadyPaired() {
                this.bitField0_ &= -3;
                this.alreadyPaired_ = false;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.mergeUnknownFields(unknownFields);
            }
        }

        public static BluetoothPairingResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<BluetoothPairingResponse> parser() {
            return PARSER;
        }

        @Override
        public Parser<BluetoothPairingResponse> getParserForType() {
            return PARSER;
        }

        @Override
        public BluetoothPairingResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    static {
        Descriptors.FileDescriptor internalBuildGeneratedFileFrom = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\017bluetooth.proto\022+com.evtavan.openheadunit.aap.protocol.proto\032\014common.proto\032\015control.proto\"\215\001\n\027BluetoothPairingRequest\022\025\n\015phone_address\030\001 \002(\011\022[\n\016pairing_method\030\002 \002(\0162C.com.evtavan.openheadunit.aap.protocol.proto.BluetoothPairingMethod\"~\n\030BluetoothPairingResponse\022J\n\006status\030\001 \002(\0162:.com.evtavan.openheadunit.aap.protocol.proto.MessageStatus\022\026\n\016already_paired\030\002 \002(\010\"k\n\035BluetoothAuthenticationResult\022J\n\006status\030\001 \002(\0162:.com.evtavan.openheadunit.aap.protocol.proto.MessageStatus"}, new Descriptors.FileDescriptor[]{Common.getDescriptor(), Control.getDescriptor()});
        descriptor = internalBuildGeneratedFileFrom;
        Descriptors.Descriptor descriptor2 = getDescriptor().getMessageTypes().get(0);
        internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingRequest_descriptor = descriptor2;
        internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor2, new String[]{"PhoneAddress", "PairingMethod"});
        Descriptors.Descriptor descriptor3 = getDescriptor().getMessageTypes().get(1);
        internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingResponse_descriptor = descriptor3;
        internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothPairingResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor3, new String[]{"Status", "AlreadyPaired"});
        Descriptors.Descriptor descriptor4 = getDescriptor().getMessageTypes().get(2);
        internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothAuthenticationResult_descriptor = descriptor4;
        internal_static_com_evtavan_openheadunit_aap_protocol_proto_BluetoothAuthenticationResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor4, new String[]{"Status"});
        Common.getDescriptor();
        Control.getDescriptor();
    }
}
