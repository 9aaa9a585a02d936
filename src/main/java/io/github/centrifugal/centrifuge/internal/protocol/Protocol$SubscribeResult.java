package io.github.centrifugal.centrifuge.internal.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final  class Protocol$SubscribeResult extends
        GeneratedMessageLite<
                Protocol$SubscribeResult, Protocol$SubscribeResult.Builder> implements
        MessageLiteOrBuilder {
  private Protocol$SubscribeResult() {
    epoch_ = "";
    publications_ = emptyProtobufList();
    data_ = com.google.protobuf.ByteString.EMPTY;
  }
  public static final int EXPIRES_FIELD_NUMBER = 1;
  private boolean expires_;
  /**
   * <code>bool expires = 1;</code>
   * @return The expires.
   */
  public boolean getExpires() {
    return expires_;
  }
  /**
   * <code>bool expires = 1;</code>
   * @param value The expires to set.
   */
  private void setExpires(boolean value) {
    
    expires_ = value;
  }
  /**
   * <code>bool expires = 1;</code>
   */
  private void clearExpires() {
    
    expires_ = false;
  }

  public static final int TTL_FIELD_NUMBER = 2;
  private int ttl_;
  /**
   * <code>uint32 ttl = 2;</code>
   * @return The ttl.
   */
  public int getTtl() {
    return ttl_;
  }
  /**
   * <code>uint32 ttl = 2;</code>
   * @param value The ttl to set.
   */
  private void setTtl(int value) {
    
    ttl_ = value;
  }
  /**
   * <code>uint32 ttl = 2;</code>
   */
  private void clearTtl() {
    
    ttl_ = 0;
  }

  public static final int RECOVERABLE_FIELD_NUMBER = 3;
  private boolean recoverable_;
  /**
   * <code>bool recoverable = 3;</code>
   * @return The recoverable.
   */
  public boolean getRecoverable() {
    return recoverable_;
  }
  /**
   * <code>bool recoverable = 3;</code>
   * @param value The recoverable to set.
   */
  private void setRecoverable(boolean value) {
    
    recoverable_ = value;
  }
  /**
   * <code>bool recoverable = 3;</code>
   */
  private void clearRecoverable() {
    
    recoverable_ = false;
  }

  public static final int EPOCH_FIELD_NUMBER = 6;
  private String epoch_;
  /**
   * <code>string epoch = 6;</code>
   * @return The epoch.
   */
  public String getEpoch() {
    return epoch_;
  }
  /**
   * <code>string epoch = 6;</code>
   * @return The bytes for epoch.
   */
  public com.google.protobuf.ByteString
      getEpochBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(epoch_);
  }
  /**
   * <code>string epoch = 6;</code>
   * @param value The epoch to set.
   */
  private void setEpoch(
      String value) {
    value.getClass();
  
    epoch_ = value;
  }
  /**
   * <code>string epoch = 6;</code>
   */
  private void clearEpoch() {

    epoch_ = getDefaultInstance().getEpoch();
  }
  /**
   * <code>string epoch = 6;</code>
   * @param value The bytes for epoch to set.
   */
  private void setEpochBytes(
      com.google.protobuf.ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    epoch_ = value.toStringUtf8();
  }

  public static final int PUBLICATIONS_FIELD_NUMBER = 7;
  private com.google.protobuf.Internal.ProtobufList<Protocol$Publication> publications_;
  /**
   * <code>repeated Publication publications = 7;</code>
   */
  public List<Protocol$Publication> getPublicationsList() {
    return publications_;
  }
  /**
   * <code>repeated Publication publications = 7;</code>
   */
  public List<? extends Protocol$PublicationOrBuilder>
      getPublicationsOrBuilderList() {
    return publications_;
  }
  /**
   * <code>repeated Publication publications = 7;</code>
   */
  public int getPublicationsCount() {
    return publications_.size();
  }
  /**
   * <code>repeated Publication publications = 7;</code>
   */
  public Protocol$Publication getPublications(int index) {
    return publications_.get(index);
  }
  /**
   * <code>repeated Publication publications = 7;</code>
   */
  public Protocol$PublicationOrBuilder getPublicationsOrBuilder(
      int index) {
    return publications_.get(index);
  }
  private void ensurePublicationsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<Protocol$Publication> tmp = publications_;
    if (!tmp.isModifiable()) {
      publications_ =
          mutableCopy(tmp);
     }
  }

  /**
   * <code>repeated Publication publications = 7;</code>
   */
  private void setPublications(
      int index, Protocol$Publication value) {
    value.getClass();
  ensurePublicationsIsMutable();
    publications_.set(index, value);
  }
  /**
   * <code>repeated Publication publications = 7;</code>
   */
  private void addPublications(Protocol$Publication value) {
    value.getClass();
  ensurePublicationsIsMutable();
    publications_.add(value);
  }
  /**
   * <code>repeated Publication publications = 7;</code>
   */
  private void addPublications(
      int index, Protocol$Publication value) {
    value.getClass();
  ensurePublicationsIsMutable();
    publications_.add(index, value);
  }
  /**
   * <code>repeated Publication publications = 7;</code>
   */
  private void addAllPublications(
      Iterable<? extends Protocol$Publication> values) {
    ensurePublicationsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, publications_);
  }
  /**
   * <code>repeated Publication publications = 7;</code>
   */
  private void clearPublications() {
    publications_ = emptyProtobufList();
  }
  /**
   * <code>repeated Publication publications = 7;</code>
   */
  private void removePublications(
      int index) {
    ensurePublicationsIsMutable();
    publications_.remove(index);
  }

  public static final int RECOVERED_FIELD_NUMBER = 8;
  private boolean recovered_;
  /**
   * <code>bool recovered = 8;</code>
   * @return The recovered.
   */
  public boolean getRecovered() {
    return recovered_;
  }
  /**
   * <code>bool recovered = 8;</code>
   * @param value The recovered to set.
   */
  private void setRecovered(boolean value) {
    
    recovered_ = value;
  }
  /**
   * <code>bool recovered = 8;</code>
   */
  private void clearRecovered() {
    
    recovered_ = false;
  }

  public static final int OFFSET_FIELD_NUMBER = 9;
  private long offset_;
  /**
   * <code>uint64 offset = 9;</code>
   * @return The offset.
   */
  public long getOffset() {
    return offset_;
  }
  /**
   * <code>uint64 offset = 9;</code>
   * @param value The offset to set.
   */
  private void setOffset(long value) {
    
    offset_ = value;
  }
  /**
   * <code>uint64 offset = 9;</code>
   */
  private void clearOffset() {
    
    offset_ = 0L;
  }

  public static final int POSITIONED_FIELD_NUMBER = 10;
  private boolean positioned_;
  /**
   * <code>bool positioned = 10;</code>
   * @return The positioned.
   */
  public boolean getPositioned() {
    return positioned_;
  }
  /**
   * <code>bool positioned = 10;</code>
   * @param value The positioned to set.
   */
  private void setPositioned(boolean value) {
    
    positioned_ = value;
  }
  /**
   * <code>bool positioned = 10;</code>
   */
  private void clearPositioned() {
    
    positioned_ = false;
  }

  public static final int DATA_FIELD_NUMBER = 11;
  private com.google.protobuf.ByteString data_;
  /**
   * <code>bytes data = 11;</code>
   * @return The data.
   */
  public com.google.protobuf.ByteString getData() {
    return data_;
  }
  /**
   * <code>bytes data = 11;</code>
   * @param value The data to set.
   */
  private void setData(com.google.protobuf.ByteString value) {
    value.getClass();
  
    data_ = value;
  }
  /**
   * <code>bytes data = 11;</code>
   */
  private void clearData() {

    data_ = getDefaultInstance().getData();
  }

  public static Protocol$SubscribeResult parseFrom(
      ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Protocol$SubscribeResult parseFrom(
      ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Protocol$SubscribeResult parseFrom(com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Protocol$SubscribeResult parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Protocol$SubscribeResult parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Protocol$SubscribeResult parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Protocol$SubscribeResult parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Protocol$SubscribeResult parseFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Protocol$SubscribeResult parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Protocol$SubscribeResult parseDelimitedFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Protocol$SubscribeResult parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Protocol$SubscribeResult parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(Protocol$SubscribeResult prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // Gives the builder access to the default instance.
  static Protocol$SubscribeResult defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
              Protocol$SubscribeResult, Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(Protocol$SubscribeResult.defaultInstance());
    }
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
        case NEW_MUTABLE_INSTANCE: {
            return new Protocol$SubscribeResult();
        }
        case NEW_BUILDER: {
            return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
              "expires_",
              "ttl_",
              "recoverable_",
              "epoch_",
              "publications_",
              Protocol$Publication.class,
              "recovered_",
              "offset_",
              "positioned_",
              "data_",
          };
          String info =
              "\u0000\t\u0000\u0000\u0001\u000b\t\u0000\u0001\u0000\u0001\u0007\u0002\u000b\u0003" +
              "\u0007\u0006\u0208\u0007\u001b\b\u0007\t\u0003\n\u0007\u000b\n";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
            Parser<Protocol$SubscribeResult> parser = PARSER;
            if (parser == null) {
              synchronized (Protocol$SubscribeResult.class) {
                parser = PARSER;
                if (parser == null) {
                  PARSER = parser =
                      new DefaultInstanceBasedParser<Protocol$SubscribeResult>(DEFAULT_INSTANCE);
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


  private static final Protocol$SubscribeResult DEFAULT_INSTANCE;
  static {
    Protocol$SubscribeResult defaultInstance = new Protocol$SubscribeResult();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
        Protocol$SubscribeResult.class, defaultInstance);
  }

  public static Protocol$SubscribeResult getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<Protocol$SubscribeResult> PARSER;

  public static Parser<Protocol$SubscribeResult> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
