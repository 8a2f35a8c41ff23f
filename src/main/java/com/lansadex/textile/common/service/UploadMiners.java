/*
 * Declares an image upload request together with its response types and a parser. uploadImage
 * posts to "goods" on the DaiFa PHP domain, sending the file under the imgupload field with name,
 * op and any extra map parameters. It expects an UploadImageEntity holding a list of strings.
 */
package com.lansadex.textile.common.service;

import androidx.collection.ArrayMap;

import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.JsonParser;
import com.lansadex.android.framework.data.MinerFactory;
import com.lansadex.android.framework.data.UploadFile;
import com.lansadex.android.framework.data.ZJson;
import com.lansadex.android.framework.data.annotation.File;
import com.lansadex.android.framework.data.annotation.MapParam;
import com.lansadex.android.framework.data.annotation.PHP;
import com.lansadex.android.framework.data.annotation.POST;
import com.lansadex.android.framework.data.annotation.Param;
import com.lansadex.android.framework.data.annotation.PhpDomain;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.model.UploadImage;

import java.util.ArrayList;

public interface UploadMiners extends MinerFactory {

    @POST(uri = "goods", dataType = UploadImageEntity.class)
    @PHP(PhpDomain.DaiFa)
    DataMiner uploadImage(
            @Param("name") String name,
            @File("imgupload") UploadFile file,
            @Param("op") String op,
            @MapParam ArrayMap<String, String> params,
            DataMiner.DataMinerObserver observer);

    class UploadImageNodeEntity extends BaseDataEntity<UploadImage> {
    }

    class UploadImageEntity extends BaseDataEntity<ArrayList<String>> {
    }

    /**
     * Builds an UploadImageEntity from a raw body read as a JSON array of strings. Status 0
     * carries the parsed list, and 1 means parseArray returned null, with the raw body kept as the
     * message. Status -1 means the body was empty.
     */
    class UplaodImgaeParser implements JsonParser {

        @Override
        public Object parse(String responseData) throws Exception {
            UploadImageEntity entity = new UploadImageEntity();
            if (StringUtil.isNotEmpty(responseData)) {
                ArrayList<String> arrayList = ZJson.parseArray(responseData,
                        String.class);
                if (arrayList != null) {
                    entity.setResponseStatus(0);
                    entity.setResponseData(arrayList);
                } else {
                    entity.setResponseStatus(1);
                    entity.setResponseMsg(responseData);
                }
            } else {
                entity.setResponseStatus(-1);
            }

            return entity;
        }

    }
}
