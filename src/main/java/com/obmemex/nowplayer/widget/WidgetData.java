package com.obmemex.nowplayer.widget;

/**
 * Protobuf type {@code WidgetData}
 */
public final class WidgetData extends
    com.google.protobuf.GeneratedMessageLite<
        WidgetData, WidgetData.Builder> implements
    WidgetDataOrBuilder {
  private WidgetData() {
    programId_ = "";
    channelId_ = "";
    programName_ = "";
    image_ = "";
  }

  public static final int PROGRAM_ID_FIELD_NUMBER = 1;
  private java.lang.String programId_;
  /**
   * <code>string program_id = 1;</code>
   * @return The programId.
   */
  @java.lang.Override
  public java.lang.String getProgramId() {
    return programId_;
  }
  /**
   * <code>string program_id = 1;</code>
   * @return The bytes for programId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getProgramIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(programId_);
  }
  private void setProgramId(
      java.lang.String value) {
    value.getClass();
  
    programId_ = value;
  }
  private void clearProgramId() {
    
    programId_ = getDefaultInstance().getProgramId();
  }
  private void setProgramIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    programId_ = value.toStringUtf8();
    
  }

  public static final int CHANNEL_ID_FIELD_NUMBER = 2;
  private java.lang.String channelId_;
  /**
   * <code>string channel_id = 2;</code>
   * @return The channelId.
   */
  @java.lang.Override
  public java.lang.String getChannelId() {
    return channelId_;
  }
  /**
   * <code>string channel_id = 2;</code>
   * @return The bytes for channelId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getChannelIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(channelId_);
  }
  private void setChannelId(
      java.lang.String value) {
    value.getClass();
  
    channelId_ = value;
  }
  private void clearChannelId() {
    
    channelId_ = getDefaultInstance().getChannelId();
  }
  private void setChannelIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    channelId_ = value.toStringUtf8();
    
  }

  public static final int PROGRAM_NAME_FIELD_NUMBER = 3;
  private java.lang.String programName_;
  /**
   * <code>string program_name = 3;</code>
   * @return The programName.
   */
  @java.lang.Override
  public java.lang.String getProgramName() {
    return programName_;
  }
  /**
   * <code>string program_name = 3;</code>
   * @return The bytes for programName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getProgramNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(programName_);
  }
  private void setProgramName(
      java.lang.String value) {
    value.getClass();
  
    programName_ = value;
  }
  private void clearProgramName() {
    
    programName_ = getDefaultInstance().getProgramName();
  }
  private void setProgramNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    programName_ = value.toStringUtf8();
    
  }

  public static final int START_TIME_FIELD_NUMBER = 4;
  private long startTime_;
  /**
   * <code>int64 start_time = 4;</code>
   * @return The startTime.
   */
  @java.lang.Override
  public long getStartTime() {
    return startTime_;
  }
  private void setStartTime(long value) {
    
    startTime_ = value;
  }
  private void clearStartTime() {
    
    startTime_ = 0L;
  }

  public static final int END_TIME_FIELD_NUMBER = 5;
  private long endTime_;
  /**
   * <code>int64 end_time = 5;</code>
   * @return The endTime.
   */
  @java.lang.Override
  public long getEndTime() {
    return endTime_;
  }
  private void setEndTime(long value) {
    
    endTime_ = value;
  }
  private void clearEndTime() {
    
    endTime_ = 0L;
  }

  public static final int IMAGE_FIELD_NUMBER = 6;
  private java.lang.String image_;
  /**
   * <code>string image = 6;</code>
   * @return The image.
   */
  @java.lang.Override
  public java.lang.String getImage() {
    return image_;
  }
  /**
   * <code>string image = 6;</code>
   * @return The bytes for image.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getImageBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(image_);
  }
  private void setImage(
      java.lang.String value) {
    value.getClass();
  
    image_ = value;
  }
  private void clearImage() {
    
    image_ = getDefaultInstance().getImage();
  }
  private void setImageBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    image_ = value.toStringUtf8();
    
  }

  public static WidgetData parseFrom(
      byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(WidgetData prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code WidgetData}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        WidgetData, Builder> implements
      // @@protoc_insertion_point(builder_implements:WidgetData)
      WidgetDataOrBuilder {
    // Construct using com.obmemex.nowplayer.widget.WidgetData.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * <code>string program_id = 1;</code>
     * @return The programId.
     */
    @java.lang.Override
    public java.lang.String getProgramId() {
      return instance.getProgramId();
    }
    /**
     * <code>string program_id = 1;</code>
     * @return The bytes for programId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getProgramIdBytes() {
      return instance.getProgramIdBytes();
    }
    /**
     * <code>string program_id = 1;</code>
     * @param value The programId to set.
     * @return This builder for chaining.
     */
    public Builder setProgramId(
        java.lang.String value) {
      copyOnWrite();
      instance.setProgramId(value);
      return this;
    }
    /**
     * <code>string program_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearProgramId() {
      copyOnWrite();
      instance.clearProgramId();
      return this;
    }
    /**
     * <code>string program_id = 1;</code>
     * @param value The bytes for programId to set.
     * @return This builder for chaining.
     */
    public Builder setProgramIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setProgramIdBytes(value);
      return this;
    }

    /**
     * <code>string channel_id = 2;</code>
     * @return The channelId.
     */
    @java.lang.Override
    public java.lang.String getChannelId() {
      return instance.getChannelId();
    }
    /**
     * <code>string channel_id = 2;</code>
     * @return The bytes for channelId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getChannelIdBytes() {
      return instance.getChannelIdBytes();
    }
    /**
     * <code>string channel_id = 2;</code>
     * @param value The channelId to set.
     * @return This builder for chaining.
     */
    public Builder setChannelId(
        java.lang.String value) {
      copyOnWrite();
      instance.setChannelId(value);
      return this;
    }
    /**
     * <code>string channel_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearChannelId() {
      copyOnWrite();
      instance.clearChannelId();
      return this;
    }
    /**
     * <code>string channel_id = 2;</code>
     * @param value The bytes for channelId to set.
     * @return This builder for chaining.
     */
    public Builder setChannelIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setChannelIdBytes(value);
      return this;
    }

    /**
     * <code>string program_name = 3;</code>
     * @return The programName.
     */
    @java.lang.Override
    public java.lang.String getProgramName() {
      return instance.getProgramName();
    }
    /**
     * <code>string program_name = 3;</code>
     * @return The bytes for programName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getProgramNameBytes() {
      return instance.getProgramNameBytes();
    }
    /**
     * <code>string program_name = 3;</code>
     * @param value The programName to set.
     * @return This builder for chaining.
     */
    public Builder setProgramName(
        java.lang.String value) {
      copyOnWrite();
      instance.setProgramName(value);
      return this;
    }
    /**
     * <code>string program_name = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearProgramName() {
      copyOnWrite();
      instance.clearProgramName();
      return this;
    }
    /**
     * <code>string program_name = 3;</code>
     * @param value The bytes for programName to set.
     * @return This builder for chaining.
     */
    public Builder setProgramNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setProgramNameBytes(value);
      return this;
    }

    /**
     * <code>int64 start_time = 4;</code>
     * @return The startTime.
     */
    @java.lang.Override
    public long getStartTime() {
      return instance.getStartTime();
    }
    /**
     * <code>int64 start_time = 4;</code>
     * @param value The startTime to set.
     * @return This builder for chaining.
     */
    public Builder setStartTime(long value) {
      copyOnWrite();
      instance.setStartTime(value);
      return this;
    }
    /**
     * <code>int64 start_time = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearStartTime() {
      copyOnWrite();
      instance.clearStartTime();
      return this;
    }

    /**
     * <code>int64 end_time = 5;</code>
     * @return The endTime.
     */
    @java.lang.Override
    public long getEndTime() {
      return instance.getEndTime();
    }
    /**
     * <code>int64 end_time = 5;</code>
     * @param value The endTime to set.
     * @return This builder for chaining.
     */
    public Builder setEndTime(long value) {
      copyOnWrite();
      instance.setEndTime(value);
      return this;
    }
    /**
     * <code>int64 end_time = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearEndTime() {
      copyOnWrite();
      instance.clearEndTime();
      return this;
    }

    /**
     * <code>string image = 6;</code>
     * @return The image.
     */
    @java.lang.Override
    public java.lang.String getImage() {
      return instance.getImage();
    }
    /**
     * <code>string image = 6;</code>
     * @return The bytes for image.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getImageBytes() {
      return instance.getImageBytes();
    }
    /**
     * <code>string image = 6;</code>
     * @param value The image to set.
     * @return This builder for chaining.
     */
    public Builder setImage(
        java.lang.String value) {
      copyOnWrite();
      instance.setImage(value);
      return this;
    }
    /**
     * <code>string image = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearImage() {
      copyOnWrite();
      instance.clearImage();
      return this;
    }
    /**
     * <code>string image = 6;</code>
     * @param value The bytes for image to set.
     * @return This builder for chaining.
     */
    public Builder setImageBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setImageBytes(value);
      return this;
    }

    // @@protoc_insertion_point(builder_scope:WidgetData)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WidgetData();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "programId_",
            "channelId_",
            "programName_",
            "startTime_",
            "endTime_",
            "image_",
          };
          java.lang.String info =
              "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u0208\u0004\u0002\u0005\u0002\u0006\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<WidgetData> parser = PARSER;
        if (parser == null) {
          synchronized (WidgetData.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<WidgetData>(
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


  // @@protoc_insertion_point(class_scope:WidgetData)
  private static final WidgetData DEFAULT_INSTANCE;
  static {
    WidgetData defaultInstance = new WidgetData();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      WidgetData.class, defaultInstance);
  }

  public static WidgetData getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<WidgetData> PARSER;

  public static com.google.protobuf.Parser<WidgetData> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
