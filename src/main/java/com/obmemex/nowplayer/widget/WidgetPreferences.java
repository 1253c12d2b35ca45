package com.obmemex.nowplayer.widget;

/**
 * Protobuf type {@code WidgetPreferences}
 */
public final class WidgetPreferences extends
    com.google.protobuf.GeneratedMessageLite<
        WidgetPreferences, WidgetPreferences.Builder> implements
    WidgetPreferencesOrBuilder {
  private WidgetPreferences() {
    scheduleId_ = "";
    widgetDataList_ = emptyProtobufList();
  }

  public static final int APP_WIDGET_ID_FIELD_NUMBER = 1;
  private int appWidgetId_;
  /**
   * <code>int32 app_widget_id = 1;</code>
   * @return The appWidgetId.
   */
  @java.lang.Override
  public int getAppWidgetId() {
    return appWidgetId_;
  }
  /**
   * <code>int32 app_widget_id = 1;</code>
   * @param value The appWidgetId to set.
   */
  private void setAppWidgetId(int value) {
    
    appWidgetId_ = value;
  }
  /**
   * <code>int32 app_widget_id = 1;</code>
   */
  private void clearAppWidgetId() {
    
    appWidgetId_ = 0;
  }

  public static final int SCHEDULE_ID_FIELD_NUMBER = 2;
  private java.lang.String scheduleId_;
  /**
   * <code>string schedule_id = 2;</code>
   * @return The scheduleId.
   */
  @java.lang.Override
  public java.lang.String getScheduleId() {
    return scheduleId_;
  }
  /**
   * <code>string schedule_id = 2;</code>
   * @return The bytes for scheduleId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getScheduleIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(scheduleId_);
  }
  /**
   * <code>string schedule_id = 2;</code>
   * @param value The scheduleId to set.
   */
  private void setScheduleId(
      java.lang.String value) {
    value.getClass();
  
    scheduleId_ = value;
  }
  /**
   * <code>string schedule_id = 2;</code>
   */
  private void clearScheduleId() {
    
    scheduleId_ = getDefaultInstance().getScheduleId();
  }
  /**
   * <code>string schedule_id = 2;</code>
   * @param value The bytes for scheduleId to set.
   */
  private void setScheduleIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    scheduleId_ = value.toStringUtf8();
    
  }

  public static final int WIDGET_DATA_LIST_FIELD_NUMBER = 3;
  private com.google.protobuf.Internal.ProtobufList<WidgetData> widgetDataList_;
  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  @java.lang.Override
  public java.util.List<WidgetData> getWidgetDataListList() {
    return widgetDataList_;
  }
  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  public java.util.List<? extends WidgetDataOrBuilder> 
      getWidgetDataListOrBuilderList() {
    return widgetDataList_;
  }
  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  @java.lang.Override
  public int getWidgetDataListCount() {
    return widgetDataList_.size();
  }
  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  @java.lang.Override
  public WidgetData getWidgetDataList(int index) {
    return widgetDataList_.get(index);
  }
  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  public WidgetDataOrBuilder getWidgetDataListOrBuilder(
      int index) {
    return widgetDataList_.get(index);
  }
  private void ensureWidgetDataListIsMutable() {
    com.google.protobuf.Internal.ProtobufList<WidgetData> tmp = widgetDataList_;
    if (!tmp.isModifiable()) {
      widgetDataList_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  private void setWidgetDataList(
      int index, WidgetData value) {
    value.getClass();
  ensureWidgetDataListIsMutable();
    widgetDataList_.set(index, value);
  }
  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  private void addWidgetDataList(WidgetData value) {
    value.getClass();
  ensureWidgetDataListIsMutable();
    widgetDataList_.add(value);
  }
  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  private void addWidgetDataList(
      int index, WidgetData value) {
    value.getClass();
  ensureWidgetDataListIsMutable();
    widgetDataList_.add(index, value);
  }
  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  private void addAllWidgetDataList(
      java.lang.Iterable<? extends WidgetData> values) {
    ensureWidgetDataListIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, widgetDataList_);
  }
  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  private void clearWidgetDataList() {
    widgetDataList_ = emptyProtobufList();
  }
  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  private void removeWidgetDataList(int index) {
    ensureWidgetDataListIsMutable();
    widgetDataList_.remove(index);
  }

  public static final int LAST_UPDATED_FIELD_NUMBER = 4;
  private long lastUpdated_;
  /**
   * <code>int64 last_updated = 4;</code>
   * @return The lastUpdated.
   */
  @java.lang.Override
  public long getLastUpdated() {
    return lastUpdated_;
  }
  /**
   * <code>int64 last_updated = 4;</code>
   * @param value The lastUpdated to set.
   */
  private void setLastUpdated(long value) {
    
    lastUpdated_ = value;
  }
  /**
   * <code>int64 last_updated = 4;</code>
   */
  private void clearLastUpdated() {
    
    lastUpdated_ = 0L;
  }

  public static WidgetPreferences parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WidgetPreferences parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WidgetPreferences parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WidgetPreferences parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WidgetPreferences parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WidgetPreferences parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WidgetPreferences parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WidgetPreferences parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WidgetPreferences parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WidgetPreferences parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WidgetPreferences parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WidgetPreferences parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(WidgetPreferences prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code WidgetPreferences}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        WidgetPreferences, Builder> implements
      WidgetPreferencesOrBuilder {
    // Construct using WidgetPreferences.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>int32 app_widget_id = 1;</code>
     * @return The appWidgetId.
     */
    @java.lang.Override
    public int getAppWidgetId() {
      return instance.getAppWidgetId();
    }
    /**
     * <code>int32 app_widget_id = 1;</code>
     * @param value The appWidgetId to set.
     * @return This builder for chaining.
     */
    public Builder setAppWidgetId(int value) {
      copyOnWrite();
      instance.setAppWidgetId(value);
      return this;
    }
    /**
     * <code>int32 app_widget_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearAppWidgetId() {
      copyOnWrite();
      instance.clearAppWidgetId();
      return this;
    }

    /**
     * <code>string schedule_id = 2;</code>
     * @return The scheduleId.
     */
    @java.lang.Override
    public java.lang.String getScheduleId() {
      return instance.getScheduleId();
    }
    /**
     * <code>string schedule_id = 2;</code>
     * @return The bytes for scheduleId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getScheduleIdBytes() {
      return instance.getScheduleIdBytes();
    }
    /**
     * <code>string schedule_id = 2;</code>
     * @param value The scheduleId to set.
     * @return This builder for chaining.
     */
    public Builder setScheduleId(
        java.lang.String value) {
      copyOnWrite();
      instance.setScheduleId(value);
      return this;
    }
    /**
     * <code>string schedule_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearScheduleId() {
      copyOnWrite();
      instance.clearScheduleId();
      return this;
    }
    /**
     * <code>string schedule_id = 2;</code>
     * @param value The bytes for scheduleId to set.
     * @return This builder for chaining.
     */
    public Builder setScheduleIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setScheduleIdBytes(value);
      return this;
    }

    /**
     * <code>repeated .WidgetData widget_data_list = 3;</code>
     */
    @java.lang.Override
    public java.util.List<WidgetData> getWidgetDataListList() {
      return java.util.Collections.unmodifiableList(
          instance.getWidgetDataListList());
    }
    /**
     * <code>repeated .WidgetData widget_data_list = 3;</code>
     */
    @java.lang.Override
    public int getWidgetDataListCount() {
      return instance.getWidgetDataListCount();
    }/**
     * <code>repeated .WidgetData widget_data_list = 3;</code>
     */
    @java.lang.Override
    public WidgetData getWidgetDataList(int index) {
      return instance.getWidgetDataList(index);
    }
    /**
     * <code>repeated .WidgetData widget_data_list = 3;</code>
     */
    public Builder setWidgetDataList(
        int index, WidgetData value) {
      copyOnWrite();
      instance.setWidgetDataList(index, value);
      return this;
    }
    /**
     * <code>repeated .WidgetData widget_data_list = 3;</code>
     */
    public Builder setWidgetDataList(
        int index, WidgetData.Builder builderForValue) {
      copyOnWrite();
      instance.setWidgetDataList(index,
          builderForValue.build());
      return this;
    }
    /**
     * <code>repeated .WidgetData widget_data_list = 3;</code>
     */
    public Builder addWidgetDataList(WidgetData value) {
      copyOnWrite();
      instance.addWidgetDataList(value);
      return this;
    }
    /**
     * <code>repeated .WidgetData widget_data_list = 3;</code>
     */
    public Builder addWidgetDataList(
        int index, WidgetData value) {
      copyOnWrite();
      instance.addWidgetDataList(index, value);
      return this;
    }
    /**
     * <code>repeated .WidgetData widget_data_list = 3;</code>
     */
    public Builder addWidgetDataList(
        WidgetData.Builder builderForValue) {
      copyOnWrite();
      instance.addWidgetDataList(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated .WidgetData widget_data_list = 3;</code>
     */
    public Builder addWidgetDataList(
        int index, WidgetData.Builder builderForValue) {
      copyOnWrite();
      instance.addWidgetDataList(index,
          builderForValue.build());
      return this;
    }
    /**
     * <code>repeated .WidgetData widget_data_list = 3;</code>
     */
    public Builder addAllWidgetDataList(
        java.lang.Iterable<? extends WidgetData> values) {
      copyOnWrite();
      instance.addAllWidgetDataList(values);
      return this;
    }
    /**
     * <code>repeated .WidgetData widget_data_list = 3;</code>
     */
    public Builder clearWidgetDataList() {
      copyOnWrite();
      instance.clearWidgetDataList();
      return this;
    }
    /**
     * <code>repeated .WidgetData widget_data_list = 3;</code>
     */
    public Builder removeWidgetDataList(int index) {
      copyOnWrite();
      instance.removeWidgetDataList(index);
      return this;
    }

    /**
     * <code>int64 last_updated = 4;</code>
     * @return The lastUpdated.
     */
    @java.lang.Override
    public long getLastUpdated() {
      return instance.getLastUpdated();
    }
    /**
     * <code>int64 last_updated = 4;</code>
     * @param value The lastUpdated to set.
     * @return This builder for chaining.
     */
    public Builder setLastUpdated(long value) {
      copyOnWrite();
      instance.setLastUpdated(value);
      return this;
    }
    /**
     * <code>int64 last_updated = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearLastUpdated() {
      copyOnWrite();
      instance.clearLastUpdated();
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WidgetPreferences();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "appWidgetId_",
            "scheduleId_",
            "widgetDataList_",
            WidgetData.class,
            "lastUpdated_",
          };
          java.lang.String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0004\u0002" +
              "\u0208\u0003\u001b\u0004\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<WidgetPreferences> parser = PARSER;
        if (parser == null) {
          synchronized (WidgetPreferences.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<WidgetPreferences>(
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


  private static final WidgetPreferences DEFAULT_INSTANCE;
  static {
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = new WidgetPreferences();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      WidgetPreferences.class, DEFAULT_INSTANCE);
  }

  public static WidgetPreferences getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<WidgetPreferences> PARSER;

  public static com.google.protobuf.Parser<WidgetPreferences> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
