package com.ixsario.dazhongjiankang.command;

/**
 * 服务器地址
 */
public class AppConfig {

    /**
     * 启动页广告
     */
    public static final String SERVICE_ADVERT = "https://app.health-portal.example/index.php/api/Appapi/startAd";

    /**
     * 语音上传
     */
    public static final String SERVICE_ADIOU = "https://app.health.example/index.php/api/Appapi/uploadAudio";
}
