package io.github.centrifugal.centrifuge.internal.protocol;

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

public final class Protocol$SubRefreshResult
        extends GeneratedMessageLite<Protocol$SubRefreshResult, Protocol$SubRefreshResult.SubRefreshResultBuilder>
        implements MessageLiteOrBuilder {

    private static final Protocol$SubRefreshResult DEFAULT_INSTANCE = new Protocol$SubRefreshResult();
    public static final int EXPIRES_FIELD_NUMBER = 1;
    private static volatile Parser<Protocol$SubRefreshResult> PARSER;
    public static final int TTL_FIELD_NUMBER = 2;
    private boolean expires_;
    private int ttl_;

    static {
        GeneratedMessageLite.registerDefaultInstance(Protocol$SubRefreshResult.class, DEFAULT_INSTANCE);
    }

    private Protocol$SubRefreshResult() {}

    static Protocol$SubRefreshResult defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void clearExpires() {
        this.expires_ = false;
    }

    private void clearTtl() {
        this.ttl_ = 0;
    }

    public static Protocol$SubRefreshResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SubRefreshResultBuilder newBuilder() {
        return (SubRefreshResultBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static SubRefreshResultBuilder newBuilder(Protocol$SubRefreshResult prototype) {
        return (SubRefreshResultBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Protocol$SubRefreshResult parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Protocol$SubRefreshResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Protocol$SubRefreshResult parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Protocol$SubRefreshResult parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Protocol$SubRefreshResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Protocol$SubRefreshResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Protocol$SubRefreshResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Protocol$SubRefreshResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Protocol$SubRefreshResult parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Protocol$SubRefreshResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Protocol$SubRefreshResult parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Protocol$SubRefreshResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<Protocol$SubRefreshResult> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setExpires(boolean value) {
        this.expires_ = value;
    }

    private void setTtl(int value) {
        this.ttl_ = value;
    }

    public boolean getExpires() {
        return this.expires_;
    }

    public int getTtl() {
        return this.ttl_;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        Parser<Protocol$SubRefreshResult> p;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Protocol$SubRefreshResult();
            case NEW_BUILDER:
                return new SubRefreshResultBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0007\u0002\u000b", new Object[]{"expires_", "ttl_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                p = PARSER;
                if (p == null) {
                    synchronized (Protocol$SubRefreshResult.class) {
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

    public static final class SubRefreshResultBuilder extends GeneratedMessageLite.Builder<Protocol$SubRefreshResult, SubRefreshResultBuilder> implements MessageLiteOrBuilder {

        private SubRefreshResultBuilder() {
            super(Protocol$SubRefreshResult.defaultInstance());
        }
    }
}
