/*
 * Declares the SMS login request: a POST to /api/member/sms_login that carries the token
 * parameter. The observer receives the result as UserEntity, a BaseDataEntity wrapping one User.
 */
package com.lansadex.textile.common.service;

import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.MinerFactory;
import com.lansadex.android.framework.data.annotation.PHP;
import com.lansadex.android.framework.data.annotation.POST;
import com.lansadex.android.framework.data.annotation.Param;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.textile.common.model.User;

public interface CommonMiners extends MinerFactory {

    @POST(uri = "/api/member/sms_login", dataType = UserEntity.class)
    @PHP
    DataMiner smsLogin(
            @Param("token") String token,
            DataMiner.DataMinerObserver observer
    );

    class UserEntity extends BaseDataEntity<User> {
    }
}
