/*
 * Declares the callbacks a whiteboard service implements, each answering with an
 * ITCEnums.ResultCode: coordination switching, background colour and image changes, paging,
 * revoking or removing items, receiving drawn items and whole boards, and listing board info and
 * items. Most calls carry an int index alongside their data.
 */
package com.branevia.api.service;

import android.graphics.drawable.Drawable;

import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCWhiteboard;
import com.branevia.api.model.ITCWhiteboardInfo;
import com.branevia.api.model.ITCWhiteboardItem;

import java.util.List;

public interface ITCWhiteboardService {

    ITCEnums.ResultCode onReceiveWhiteboardCoordination(ITCEnums.SwitchType switchType);

    ITCEnums.ResultCode onModifyWhiteboardBgColor(int index, String startColor);

    ITCEnums.ResultCode onModifyWhiteboardBgImage(int index);

    ITCEnums.ResultCode onModifyWhiteboardPaging(int index, int num);

    ITCEnums.ResultCode onReceiveWhiteboardRevoke(int index, int itemId);

    ITCEnums.ResultCode onReceiveWhiteboardRemove(int index, boolean destroy, boolean erase);

    ITCEnums.ResultCode onReceiveWhiteboardPaging(int num);

    ITCEnums.ResultCode onReceiveWhiteboardItem(List<ITCWhiteboardItem> t);

    ITCEnums.ResultCode onListWhiteboardInfos(int index, ITCWhiteboardInfo info);

    ITCEnums.ResultCode onListWhiteboardItems(int index, List<ITCWhiteboardItem> list);

    ITCEnums.ResultCode onReceiveWhiteboardSendResult(int index, List<ITCWhiteboardItem> list, boolean j);

    /**
     * The background comes both as its url and as a ready Drawable, so an implementer gets the
     * source and the image together.
     */
    ITCEnums.ResultCode onReceiveWhiteboardBg(int index, String url, Drawable drawable);

    ITCEnums.ResultCode onReceiveWhiteBoard(List<ITCWhiteboard> list);

}
