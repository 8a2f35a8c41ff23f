/*
 * Declares the one file upload call. It is marked @PHP, like addAllPay, and its reply is parsed as
 * a list of UploadFileResult.
 */
package com.landanix.findsource.service;

import com.landanix.findsource.model.UploadFileResult;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.MinerFactory;
import com.lansadex.android.framework.data.UploadFile;
import com.lansadex.android.framework.data.annotation.File;
import com.lansadex.android.framework.data.annotation.PHP;
import com.lansadex.android.framework.data.annotation.POST;
import com.lansadex.android.framework.data.entity.BaseDataEntity;

import java.util.ArrayList;

/**
 * 上传文件相关接口封装
 *
 */
public interface ImageMiners extends MinerFactory {

    /**
     * 上传文件
     */
    class UploadFileEntity extends BaseDataEntity<ArrayList<UploadFileResult>> {
    }

    /**
     * Sends the file as the part named file. Even a single upload comes back typed as an
     * ArrayList.
     */
    @POST(uri = "/api/fileupload", dataType = UploadFileEntity.class)
    @PHP
    DataMiner uploadFile(
            @File("file") UploadFile uploadFile, DataMiner.DataMinerObserver observer);
}
