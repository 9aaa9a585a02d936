package io.github.centrifugal.centrifuge.internal.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * <pre>
 *
 * Command to get presence stats of a channel.
 *
 * </pre>
 */
public final class Protocol$PresenceStatsRequest extends
        GeneratedMessageLite<Protocol$PresenceStatsRequest, Protocol$PresenceStatsRequest.PresenceStatsRequestBuilder> implements
        MessageLiteOrBuilder {
    private Protocol$PresenceStatsRequest() {
        channel_ = "";
    }
    public static final int CHANNEL_FIELD_NUMBER = 1;
    private String channel_;
    /**
     * <pre>
     * name of channel to call presence stats.
     * </pre>
     *
     * <code>string channel = 1;</code>
     * @return The channel.
     */
    public String getChannel() {
        return channel_;
    }
    /**
     * <pre>
     * name of channel to call presence stats.
     * </pre>
     *
     * <code>string channel = 1;</code>
     * @return The bytes for channel.
     */
    public com.google.protobuf.ByteString
    getChannelBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(channel_);
    }
    /**
     * <pre>
     * name of channel to call presence stats.
     * </pre>
     *
     * <code>string channel = 1;</code>
     * @param value The channel to set.
     */
    private void setChannel(
            String value) {
        value.getClass();
        channel_ = value;
    }
    /**
     * <pre>
     * name of channel to call presence stats.
     * </pre>
     *
     * <code>string channel = 1;</code>
     */
    private void clearChannel() {

        channel_ = getDefaultInstance().getChannel();
    }
    /**
     * <pre>
     * name of channel to call presence stats.
     * </pre>
     *
     * <code>string channel = 1;</code>
     * @param value The bytes for channel to set.
     */
    private void setChannelBytes(
            com.google.protobuf.ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        channel_ = value.toStringUtf8();
    }

    public static Protocol$PresenceStatsRequest parseFrom(
            ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Protocol$PresenceStatsRequest parseFrom(
            ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Protocol$PresenceStatsRequest parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Protocol$PresenceStatsRequest parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Protocol$PresenceStatsRequest parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Protocol$PresenceStatsRequest parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Protocol$PresenceStatsRequest parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Protocol$PresenceStatsRequest parseFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Protocol$PresenceStatsRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Protocol$PresenceStatsRequest parseDelimitedFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Protocol$PresenceStatsRequest parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Protocol$PresenceStatsRequest parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PresenceStatsRequestBuilder newBuilder() {
        return (PresenceStatsRequestBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static PresenceStatsRequestBuilder newBuilder(Protocol$PresenceStatsRequest prototype) {
        return (PresenceStatsRequestBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     *
     * Command to get presence stats of a channel.
     *
     * </pre>
     */
    public static final class PresenceStatsRequestBuilder extends
            GeneratedMessageLite.Builder<
                    Protocol$PresenceStatsRequest, PresenceStatsRequestBuilder> implements
            MessageLiteOrBuilder {
        // Construct using io.github.centrifugal.centrifuge.internal.protocol.Protocol$PresenceStatsRequest.newBuilder()
        private PresenceStatsRequestBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }
    @SuppressWarnings("unchecked")
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Protocol$PresenceStatsRequest();
            }
            case NEW_BUILDER: {
                return new PresenceStatsRequestBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "channel_",
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<Protocol$PresenceStatsRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (Protocol$PresenceStatsRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<Protocol$PresenceStatsRequest>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final Protocol$PresenceStatsRequest DEFAULT_INSTANCE;
    static {
        Protocol$PresenceStatsRequest defaultInstance = new Protocol$PresenceStatsRequest();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                Protocol$PresenceStatsRequest.class, defaultInstance);
    }

    public static Protocol$PresenceStatsRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Protocol$PresenceStatsRequest> PARSER;

    public static com.google.protobuf.Parser<Protocol$PresenceStatsRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
