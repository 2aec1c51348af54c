package com.up366.mobile.common.utils.alifile;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

/**
 * Outcome of an AliFileMgr upload. request is null when the upload failed before it started.
 */
public abstract class AliFileOSSPrgoressCallBack {

    public abstract void onSuccess(PutObjectRequest request);

    public abstract void onFailure(PutObjectRequest request, int errorCode, String errorMessage);

    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
    }
}
