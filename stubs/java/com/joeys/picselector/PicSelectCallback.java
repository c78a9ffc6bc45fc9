package com.joeys.picselector;

import com.joeys.picselector.Entity.PicInfo;

import java.util.List;

/**
 * Stand-in for picselector's callback (library not served).
 */
public interface PicSelectCallback {
    void onSelected(int code, List<PicInfo> list);

    void onFailed(int resultCode, String error);
}
