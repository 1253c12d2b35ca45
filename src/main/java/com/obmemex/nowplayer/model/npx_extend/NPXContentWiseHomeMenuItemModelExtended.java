/*
 * Extends a ContentWise home menu item with rail placement, URLs, a button type and caption data,
 * filling inherited fields by reflection. fieldClone copies every field that shares a name and
 * type between two objects, using getAllFields to gather declared fields across each class
 * hierarchy. The first constructor copies the source item into this one; the second then sets the
 * rail values and copies the source's itemCaption into a new caption model.
 */
package com.obmemex.nowplayer.model.npx_extend;

import com.obmemex.nowplayer.model.M_MyNowCaptionData;
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class NPXContentWiseHomeMenuItemModelExtended extends DataModels.NPXContentWiseHomeMenuItemModel {

    public String railName;

    public String railType;

    public int railPosition;

    public int itemPosition;

    public String autoGenType;

    public String iptvUrl;

    public String nonIptvUrl;

    /**
     * Neither constructor sets buttonType; it stays null until setButtonType is called.
     */
    public String buttonType;

    public String railId;

    public String template;

    public com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetPandaChannelStatusItemModel pandaStatusModel;

    public M_MyNowCaptionData myCaptionData;

    public NPXContentWiseHomeMenuItemModelExtended(DataModels.NPXContentWiseHomeMenuItemModel ori) {
        fieldClone(this, ori);
    }

    /**
     * Rail values are assigned after this(ori), so they replace anything fieldClone copied into
     * same-named fields. If ori.itemCaption is null, captionData stays a freshly constructed
     * model.
     */
    public NPXContentWiseHomeMenuItemModelExtended(
            String railId, String railName, String railType, String template,
            int railPosition, int itemPosition, String autoGenType,
            String iptvUrl, String nonIptvUrl, DataModels.NPXContentWiseHomeMenuItemModel ori
    ) {
        this(ori);
        this.railId = railId;
        this.railName = railName;
        this.railType = railType;
        this.template = template;
        this.railPosition = railPosition;
        this.itemPosition = itemPosition;
        this.autoGenType = autoGenType;
        this.iptvUrl = iptvUrl;
        this.nonIptvUrl = nonIptvUrl;
        this.myCaptionData = new M_MyNowCaptionData();
        this.myCaptionData.captionData = new com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionResponseModel();
        fieldClone(this.myCaptionData.captionData, ori.itemCaption);
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    /**
     * For each source field, scans the target fields in hierarchy order, copies into the first one
     * with the same name and type, then stops for that source field. A null argument leaves
     * everything unchanged. An exception on one pair is printed and the scan continues with the
     * next target field.
     */
    private void fieldClone(Object toObj, Object fromObj) {
        if (toObj == null || fromObj == null)
            return;

        Class fromClass = fromObj.getClass();
        List<Field> fromFieldsBuffer = new LinkedList<>();
        List<Field> fromFields = getAllFields(fromFieldsBuffer, fromClass);

        Class toClass = toObj.getClass();
        List<Field> toFieldsBuffer = new LinkedList<>();
        List<Field> toFields = getAllFields(toFieldsBuffer, toClass);
        for (Field fromField : fromFields) {
            for (Field toField : toFields) {
                try {
                    if (fromField.getName().equals(toField.getName()) && fromField.getType().equals(toField.getType())) {
                        fromField.setAccessible(true);
                        toField.set(toObj, fromField.get(fromObj));
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends the declared fields of type and of each superclass up to Object into the given list
     * and returns that same list. Subclass fields therefore come before inherited ones, which is
     * the order fieldClone matches in.
     */
    public static List<Field> getAllFields(List<Field> fields, Class<?> type) {
        fields.addAll(Arrays.asList(type.getDeclaredFields()));
        if (type.getSuperclass() != null) {
            fields = getAllFields(fields, type.getSuperclass());
        }
        return fields;
    }
}
