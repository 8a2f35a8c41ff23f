/*
 * Plain state holder for one download entry, with no JSON or Parcel mapping. It keeps text fields,
 * counters, selection and visibility flags, and an inclusive index range that contains checks. Its
 * defaults avoid null strings, so callers get empty strings until the setters run.
 */
package com.landanix.findsource.model.goods;

import com.lansadex.textile.common.model.BaseModel;

public class GoodsDownloadFile implements BaseModel {
    private int type = 0;
    private boolean isAllChecked = false;

    private String category = "";

    private String cover = "";
    private String file = "";

    private int startPosition;

    /**
     * Starting at -1 while startPosition starts at 0 makes the range empty, so contains returns
     * false for every index until the ends are set.
     */
    private int endPosition = -1;

    private int count = 0;

    private boolean isShow = true;

    private boolean isChecked = false;

    private int fileType = 0;

    /**
     * Both ends are inclusive: with startPosition 3 and endPosition 5, indexes 3, 4 and 5 give
     * true, and 2 or 6 give false. If endPosition is below startPosition, no index matches.
     */
    public boolean contains(int index) {
        return startPosition <= index && index <= endPosition;
    }

    public String getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }

    public String getCover() {
        return cover;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public String getFile() {
        return file;
    }

    public int getFileType() {
        return fileType;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getType() {
        return type;
    }

    public boolean isAllChecked() {
        return isAllChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setAllChecked(boolean allChecked) {
        isAllChecked = allChecked;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setType(int type) {
        this.type = type;
    }
}
