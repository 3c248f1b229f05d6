/*
 * Holds four integer values for one decoder window, index, memberId, streamId and sort, with plain
 * accessors and a multi-line text dump.
 */
package com.branevia.api.model;

public class ITCDecoderWindow {
    private int index;
    private int memberId;
    private int streamId;
    private int sort;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getStreamId() {
        return streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        // Produces one "name==>value" line per field followed by a dashed separator, so index 2
        // starts the text with "index==>2" and a newline.
        StringBuffer buffer = new StringBuffer();
        buffer.append("index==>" + index + "\n");
        buffer.append("memberId==>" + memberId + "\n");
        buffer.append("streamId==>" + streamId + "\n");
        buffer.append("sort==>" + sort + "\n");
        buffer.append("----------------");
        return buffer.toString();
    }

}
