package com.obmemex.nowplayer.widget;
public interface WidgetDataOrBuilder extends
    // @@protoc_insertion_point(interface_extends:WidgetData)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string program_id = 1;</code>
   * @return The programId.
   */
  java.lang.String getProgramId();
  /**
   * <code>string program_id = 1;</code>
   * @return The bytes for programId.
   */
  com.google.protobuf.ByteString
      getProgramIdBytes();

  /**
   * <code>string channel_id = 2;</code>
   * @return The channelId.
   */
  java.lang.String getChannelId();
  /**
   * <code>string channel_id = 2;</code>
   * @return The bytes for channelId.
   */
  com.google.protobuf.ByteString
      getChannelIdBytes();

  /**
   * <code>string program_name = 3;</code>
   * @return The programName.
   */
  java.lang.String getProgramName();
  /**
   * <code>string program_name = 3;</code>
   * @return The bytes for programName.
   */
  com.google.protobuf.ByteString
      getProgramNameBytes();

  /**
   * <code>int64 start_time = 4;</code>
   * @return The startTime.
   */
  long getStartTime();

  /**
   * <code>int64 end_time = 5;</code>
   * @return The endTime.
   */
  long getEndTime();

  /**
   * <code>string image = 6;</code>
   * @return The image.
   */
  java.lang.String getImage();
  /**
   * <code>string image = 6;</code>
   * @return The bytes for image.
   */
  com.google.protobuf.ByteString
      getImageBytes();
}
