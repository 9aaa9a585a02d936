package io.github.centrifugal.centrifuge.internal.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Protocol$StreamPosition
        extends GeneratedMessageLite<Protocol$StreamPosition, Protocol$StreamPosition.StreamPositionBuilder>
        implements MessageLiteOrBuilder {

    public static final int EPOCH_FIELD_NUMBER = 2;
    private static final Protocol$StreamPosition DEFAULT_INSTANCE = new Protocol$StreamPosition();
    public static final int OFFSET_FIELD_NUMBER = 1;
    private static volatile Parser<Protocol$StreamPosition> PARSER;
    private String epoch_ = "";
    private long offset_;

    static {
        GeneratedMessageLite.registerDefaultInstance(Protocol$StreamPosition.class, DEFAULT_INSTANCE);
    }

    private Protocol$StreamPosition() {}

    static Protocol$StreamPosition defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void clearEpoch() {
        this.epoch_ = getDefaultInstance().getEpoch();
    }

    private void clearOffset() {
        this.offset_ = 0L;
    }

    public static Protocol$StreamPosition getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static StreamPositionBuilder newBuilder() {
        return (StreamPositionBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static StreamPositionBuilder newBuilder(Protocol$StreamPosition prototype) {
        return (StreamPositionBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Protocol$StreamPosition parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Protocol$StreamPosition parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Protocol$StreamPosition parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Protocol$StreamPosition parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Protocol$StreamPosition parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Protocol$StreamPosition parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Protocol$StreamPosition parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Protocol$StreamPosition parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Protocol$StreamPosition parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Protocol$StreamPosition parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Protocol$StreamPosition parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Protocol$StreamPosition parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<Protocol$StreamPosition> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setEpoch(String value) {
        value.getClass();
        this.epoch_ = value;
    }

    private void setEpochBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.epoch_ = value.toStringUtf8();
    }

    private void setOffset(long value) {
        this.offset_ = value;
    }

    public String getEpoch() {
        return this.epoch_;
    }

    public ByteString getEpochBytes() {
        return ByteString.copyFromUtf8(this.epoch_);
    }

    public long getOffset() {
        return this.offset_;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Protocol$StreamPosition();
            case NEW_BUILDER:
                return new StreamPositionBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0003\u0002\u0208", new Object[]{"offset_", "epoch_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Protocol$StreamPosition> p = PARSER;
                if (p == null) {
                    synchronized (Protocol$StreamPosition.class) {
                        p = PARSER;
                        if (p == null) {
                            p = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = p;
                        }
                    }
                }
                return p;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class StreamPositionBuilder extends GeneratedMessageLite.Builder<Protocol$StreamPosition, StreamPositionBuilder> implements MessageLiteOrBuilder {
        private StreamPositionBuilder() {
            super(Protocol$StreamPosition.defaultInstance());
        }

    }
}
