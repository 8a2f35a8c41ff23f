// Stand-in for the Aliyun player SDK (not served by any registry): the info codes the code checks.
package com.aliyun.player.bean;

public enum InfoCode {
    AutoPlayStart,
    BufferedPosition,
    CurrentPosition,
    SwitchToSoftwareVideoDecoder
}
