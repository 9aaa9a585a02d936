package io.github.centrifugal.centrifuge.internal.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final  class Protocol$UnsubscribeRequest extends
        GeneratedMessageLite<
                Protocol$UnsubscribeRequest, Protocol$UnsubscribeRequest.Builder> implements
        MessageLiteOrBuilder {
  private Protocol$UnsubscribeRequest() {
    channel_ = "";
  }
  public static final int CHANNEL_FIELD_NUMBER = 1;
  private String channel_;
  /**
   * <code>string channel = 1;</code>
   * @return The channel.
   */
  public String getChannel() {
    return channel_;
  }
  /**
   * <code>string channel = 1;</code>
   * @return The bytes for channel.
   */
  public com.google.protobuf.ByteString
      getChannelBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(channel_);
  }
  /**
   * <code>string channel = 1;</code>
   * @param value The channel to set.
   */
  private void setChannel(
      String value) {
    value.getClass();
  
    channel_ = value;
  }
  /**
   * <code>string channel = 1;</code>
   */
  private void clearChannel() {

    channel_ = getDefaultInstance().getChannel();
  }
  /**
   * <code>string channel = 1;</code>
   * @param value The bytes for channel to set.
   */
  private void setChannelBytes(
      com.google.protobuf.ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    channel_ = value.toStringUtf8();
  }

  public static Protocol$UnsubscribeRequest parseFrom(
      ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Protocol$UnsubscribeRequest parseFrom(
      ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Protocol$UnsubscribeRequest parseFrom(com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Protocol$UnsubscribeRequest parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Protocol$UnsubscribeRequest parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Protocol$UnsubscribeRequest parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Protocol$UnsubscribeRequest parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Protocol$UnsubscribeRequest parseFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Protocol$UnsubscribeRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Protocol$UnsubscribeRequest parseDelimitedFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Protocol$UnsubscribeRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Protocol$UnsubscribeRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(Protocol$UnsubscribeRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // Lets the builder set the channel of the message it wraps.
  static void applyChannel(Protocol$UnsubscribeRequest request, String channel) {
    request.setChannel(channel);
  }

  // Gives the builder access to the default instance.
  static Protocol$UnsubscribeRequest defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
              Protocol$UnsubscribeRequest, Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(Protocol$UnsubscribeRequest.defaultInstance());
    }

    /**
     * <code>string channel = 1;</code>
     * @param value The channel to set.
     * @return This builder for chaining.
     */
    public Builder setChannel(
        String value) {
      copyOnWrite();
      Protocol$UnsubscribeRequest.applyChannel(instance, value);
      return this;
    }
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
        case NEW_MUTABLE_INSTANCE: {
            return new Protocol$UnsubscribeRequest();
        }
        case NEW_BUILDER: {
            return new Builder();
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
            Parser<Protocol$UnsubscribeRequest> parser = PARSER;
            if (parser == null) {
              synchronized (Protocol$UnsubscribeRequest.class) {
                parser = PARSER;
                if (parser == null) {
                  PARSER = parser =
                      new DefaultInstanceBasedParser<Protocol$UnsubscribeRequest>(DEFAULT_INSTANCE);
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


  private static final Protocol$UnsubscribeRequest DEFAULT_INSTANCE;
  static {
    Protocol$UnsubscribeRequest defaultInstance = new Protocol$UnsubscribeRequest();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
        Protocol$UnsubscribeRequest.class, defaultInstance);
  }

  public static Protocol$UnsubscribeRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<Protocol$UnsubscribeRequest> PARSER;

  public static Parser<Protocol$UnsubscribeRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
