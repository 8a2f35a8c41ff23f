/*
 * Data entity whose payload is a plain String, with no added members.
 */
package com.lansadex.android.framework.data;

import com.lansadex.android.framework.data.entity.BaseDataEntity;

public class StringDataParser$StringEntity extends BaseDataEntity<String> {
    }
