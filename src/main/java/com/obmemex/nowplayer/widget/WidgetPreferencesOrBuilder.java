package com.obmemex.nowplayer.widget;

/**
 * Read-only accessors shared by WidgetPreferences and its Builder. Unset fields read as 0, an
 * empty string or an empty list, and the Builder's list getter returns an unmodifiable view.
 */
public interface WidgetPreferencesOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>int32 app_widget_id = 1;</code>
   * @return The appWidgetId.
   */
  int getAppWidgetId();

  /**
   * <code>string schedule_id = 2;</code>
   * @return The scheduleId.
   */
  java.lang.String getScheduleId();
  /**
   * <code>string schedule_id = 2;</code>
   * @return The bytes for scheduleId.
   */
  com.google.protobuf.ByteString
      getScheduleIdBytes();

  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  java.util.List<WidgetData> 
      getWidgetDataListList();
  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  WidgetData getWidgetDataList(int index);
  /**
   * <code>repeated .WidgetData widget_data_list = 3;</code>
   */
  int getWidgetDataListCount();

  /**
   * <code>int64 last_updated = 4;</code>
   * @return The lastUpdated.
   */
  long getLastUpdated();
}
