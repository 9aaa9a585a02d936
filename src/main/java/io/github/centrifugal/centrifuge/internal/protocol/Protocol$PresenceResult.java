package io.github.centrifugal.centrifuge.internal.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

/**
 * <pre>
 *
 * PresenceResult is the result of client presence command
 * answer with full client objects collection.
 *
 * </pre>
 */
public final class Protocol$PresenceResult extends
        GeneratedMessageLite<
                Protocol$PresenceResult, Protocol$PresenceResult.PresenceResultBuilder> implements
        MessageLiteOrBuilder {
    private Protocol$PresenceResult() {
        presence_ = com.google.protobuf.MapFieldLite.emptyMapField();
    }

    private static final class MapEntryDefaults {
        static final com.google.protobuf.MapEntryLite<
                String, Protocol$ClientInfo> defaultEntry =
                com.google.protobuf.MapEntryLite
                        .<String, Protocol$ClientInfo>newDefaultInstance(
                                WireFormat.FieldType.STRING,
                                "",
                                WireFormat.FieldType.MESSAGE,
                                Protocol$ClientInfo.getDefaultInstance());
    }
    public static final int PRESENCE_FIELD_NUMBER = 1;
    private com.google.protobuf.MapFieldLite<
            String, Protocol$ClientInfo> presence_;
    private com.google.protobuf.MapFieldLite<String, Protocol$ClientInfo>
    internalGetPresence() {
        return presence_;
    }
    private com.google.protobuf.MapFieldLite<String, Protocol$ClientInfo>
    internalGetMutablePresence() {
        if (!presence_.isMutable()) {
            presence_ = presence_.mutableCopy();
        }
        return presence_;
    }

    /**
     * <pre>
     * presence at moment for requested channel.
     * </pre>
     *
     * <code>map&lt;string, .centrifugal.centrifuge.protocol.ClientInfo&gt; presence = 1;</code>
     */
    public int getPresenceCount() {
        return internalGetPresence().size();
    }
    /**
     * <pre>
     * presence at moment for requested channel.
     * </pre>
     *
     * <code>map&lt;string, .centrifugal.centrifuge.protocol.ClientInfo&gt; presence = 1;</code>
     */
    public boolean containsPresence(
            String key) {
        key.getClass();
        return internalGetPresence().containsKey(key);
    }
    /**
     * Use {@link #getPresenceMap()} instead.
     */
    @Deprecated
    public Map<String, Protocol$ClientInfo> getPresence() {
        return getPresenceMap();
    }
    /**
     * <pre>
     * presence at moment for requested channel.
     * </pre>
     *
     * <code>map&lt;string, .centrifugal.centrifuge.protocol.ClientInfo&gt; presence = 1;</code>
     */
    public Map<String, Protocol$ClientInfo> getPresenceMap() {
        return Collections.unmodifiableMap(
                internalGetPresence());
    }
    /**
     * <pre>
     * presence at moment for requested channel.
     * </pre>
     *
     * <code>map&lt;string, .centrifugal.centrifuge.protocol.ClientInfo&gt; presence = 1;</code>
     */
    public Protocol$ClientInfo getPresenceOrDefault(
            String key,
            Protocol$ClientInfo defaultValue) {
        key.getClass();
        Map<String, Protocol$ClientInfo> map =
                internalGetPresence();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <pre>
     * presence at moment for requested channel.
     * </pre>
     *
     * <code>map&lt;string, .centrifugal.centrifuge.protocol.ClientInfo&gt; presence = 1;</code>
     */
    public Protocol$ClientInfo getPresenceOrThrow(
            String key) {
        key.getClass();
        Map<String, Protocol$ClientInfo> map =
                internalGetPresence();
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }
    private Map<String, Protocol$ClientInfo> getMutablePresenceMap() {
        return internalGetMutablePresence();
    }

    public static Protocol$PresenceResult parseFrom(
            ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Protocol$PresenceResult parseFrom(
            ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Protocol$PresenceResult parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Protocol$PresenceResult parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Protocol$PresenceResult parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Protocol$PresenceResult parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Protocol$PresenceResult parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Protocol$PresenceResult parseFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Protocol$PresenceResult parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Protocol$PresenceResult parseDelimitedFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Protocol$PresenceResult parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Protocol$PresenceResult parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PresenceResultBuilder newBuilder() {
        return (PresenceResultBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static PresenceResultBuilder newBuilder(Protocol$PresenceResult prototype) {
        return (PresenceResultBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     *
     * PresenceResult is the result of client presence command
     * answer with full client objects collection.
     *
     * </pre>
     */
    public static final class PresenceResultBuilder extends
            GeneratedMessageLite.Builder<
                    Protocol$PresenceResult, PresenceResultBuilder> implements
            MessageLiteOrBuilder {
        // Construct using io.github.centrifugal.centrifuge.internal.protocol.Protocol$PresenceResult.newBuilder()
        private PresenceResultBuilder() {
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
                return new Protocol$PresenceResult();
            }
            case NEW_BUILDER: {
                return new PresenceResultBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "presence_",
                        Protocol$PresenceResult.MapEntryDefaults.defaultEntry,
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<Protocol$PresenceResult> parser = PARSER;
                if (parser == null) {
                    synchronized (Protocol$PresenceResult.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<Protocol$PresenceResult>(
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


    private static final Protocol$PresenceResult DEFAULT_INSTANCE;
    static {
        Protocol$PresenceResult defaultInstance = new Protocol$PresenceResult();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                Protocol$PresenceResult.class, defaultInstance);
    }

    public static Protocol$PresenceResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Protocol$PresenceResult> PARSER;

    public static com.google.protobuf.Parser<Protocol$PresenceResult> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
