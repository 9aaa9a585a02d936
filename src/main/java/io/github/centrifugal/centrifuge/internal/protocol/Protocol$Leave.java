package io.github.centrifugal.centrifuge.internal.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Protocol$Leave extends GeneratedMessageLite<Protocol$Leave, Protocol$Leave.Builder> implements MessageLiteOrBuilder {
    private static final Protocol$Leave DEFAULT_INSTANCE;
    public static final int INFO_FIELD_NUMBER = 1;
    private static volatile Parser<Protocol$Leave> PARSER;
    private Protocol$ClientInfo info_;

    static {
        Protocol$Leave protocol$Leave = new Protocol$Leave();
        DEFAULT_INSTANCE = protocol$Leave;
        GeneratedMessageLite.registerDefaultInstance(Protocol$Leave.class, protocol$Leave);
    }

    private Protocol$Leave() {
    }

    private void clearInfo() {
        this.info_ = null;
    }

    public static Protocol$Leave getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeInfo(Protocol$ClientInfo value) {
        value.getClass();
        Protocol$ClientInfo current = this.info_;
        if (current == null || current == Protocol$ClientInfo.getDefaultInstance()) {
            this.info_ = value;
        } else {
            this.info_ = Protocol$ClientInfo.newBuilder(this.info_).mergeFrom(value).buildPartial();
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Protocol$Leave parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (Protocol$Leave) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    private void setInfo(Protocol$ClientInfo value) {
        value.getClass();
        this.info_ = value;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Protocol$Leave();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"info_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Protocol$Leave> parser = PARSER;
                if (parser == null) {
                    synchronized (Protocol$Leave.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public Protocol$ClientInfo getInfo() {
        Protocol$ClientInfo info = this.info_;
        return info == null ? Protocol$ClientInfo.getDefaultInstance() : info;
    }

    public boolean hasInfo() {
        return this.info_ != null;
    }

    public static Builder newBuilder(Protocol$Leave prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Protocol$Leave parseDelimitedFrom(InputStream inputStream, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Protocol$Leave) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Parser<Protocol$Leave> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Protocol$Leave, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(Protocol$Leave.defaultInstance());
        }
    }

    public static Protocol$Leave parseFrom(ByteBuffer byteBuffer) throws com.google.protobuf.InvalidProtocolBufferException {
        return (Protocol$Leave) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Protocol$Leave parseFrom(ByteBuffer byteBuffer, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (Protocol$Leave) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Protocol$Leave parseFrom(com.google.protobuf.ByteString byteString) throws com.google.protobuf.InvalidProtocolBufferException {
        return (Protocol$Leave) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Protocol$Leave parseFrom(com.google.protobuf.ByteString byteString, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (Protocol$Leave) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static Protocol$Leave parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (Protocol$Leave) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Protocol$Leave parseFrom(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (Protocol$Leave) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Protocol$Leave parseFrom(InputStream inputStream) throws IOException {
        return (Protocol$Leave) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Protocol$Leave parseFrom(InputStream inputStream, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Protocol$Leave) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Protocol$Leave parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        return (Protocol$Leave) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Protocol$Leave parseFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Protocol$Leave) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static Protocol$Leave defaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
