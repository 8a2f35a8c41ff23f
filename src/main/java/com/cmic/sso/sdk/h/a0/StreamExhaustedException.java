package com.cmic.sso.sdk.h.a0;

import java.io.IOException;

/**
 * 输入流已到结尾，结束 CharacterDecoder 的转换循环
 */
public class StreamExhaustedException extends IOException {
}
