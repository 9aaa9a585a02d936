package io.github.centrifugal.centrifuge.internal.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Protocol$Publication extends GeneratedMessageLite<Protocol$Publication, Protocol$Publication.Builder> implements Protocol$PublicationOrBuilder {
    public static final int DATA_FIELD_NUMBER = 4;
    private static final Protocol$Publication DEFAULT_INSTANCE;
    public static final int INFO_FIELD_NUMBER = 5;
    public static final int OFFSET_FIELD_NUMBER = 6;
    private static volatile Parser<Protocol$Publication> PARSER;
    private ByteString data_ = ByteString.EMPTY;
    private Protocol$ClientInfo info_;
    private long offset_;

    private Protocol$Publication() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Protocol$Publication, Builder> implements Protocol$PublicationOrBuilder {
        private Builder() {
            super(Protocol$Publication.defaultInstance());
        }
    }

    static Protocol$Publication defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void clearData() {
        this.data_ = getDefaultInstance().getData();
    }

    private void clearInfo() {
        this.info_ = null;
    }

    private void clearOffset() {
        this.offset_ = 0;
    }

    // Merges the given info into the current one, or takes it as is when none is set.
    private void mergeInfo(Protocol$ClientInfo value) {
        value.getClass();
        Protocol$ClientInfo current = this.info_;
        if (current != null && current != Protocol$ClientInfo.getDefaultInstance()) {
            this.info_ = Protocol$ClientInfo.newBuilder(this.info_).mergeFrom(value).buildPartial();
        } else {
            this.info_ = value;
        }
    }

    public static Builder newBuilder(Protocol$Publication prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Protocol$Publication parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Protocol$Publication parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    private void setData(ByteString value) {
        value.getClass();
        this.data_ = value;
    }

    private void setInfo(Protocol$ClientInfo value) {
        value.getClass();
        this.info_ = value;
    }

    private void setOffset(long value) {
        this.offset_ = value;
    }

    static {
        Protocol$Publication defaultInstance = new Protocol$Publication();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(Protocol$Publication.class, defaultInstance);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Protocol$Publication parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Protocol$Publication parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Protocol$Publication parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Protocol$Publication parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Protocol$Publication parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Protocol$Publication parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Protocol$Publication parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Protocol$Publication parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Protocol$Publication parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Protocol$Publication parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Protocol$Publication getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Protocol$Publication();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0004\u0006\u0003\u0000\u0000\u0000\u0004\n\u0005\t\u0006\u0003", new Object[]{"data_", "info_", "offset_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Lazily create the shared parser with double-checked locking.
                Parser<Protocol$Publication> parser = PARSER;
                if (parser == null) {
                    synchronized (Protocol$Publication.class) {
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

    public ByteString getData() {
        return this.data_;
    }

    public Protocol$ClientInfo getInfo() {
        Protocol$ClientInfo info = this.info_;
        return info == null ? Protocol$ClientInfo.getDefaultInstance() : info;
    }

    public long getOffset() {
        return this.offset_;
    }

    public boolean hasInfo() {
        return this.info_ != null;
    }

    public static Parser<Protocol$Publication> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
