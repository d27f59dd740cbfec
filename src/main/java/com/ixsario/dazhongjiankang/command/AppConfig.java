package com.ixsario.dazhongjiankang.command;

import java.util.Arrays;
import java.util.List;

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
    public static final String SERVICE_AUDIO = "https://app.health.example/index.php/api/Appapi/uploadAudio";

    /**
     * 本站域名
     */
    public static final List<String> HOSTS = Arrays.asList("app.example", "app.clinic.example", "app.doctorsite.example",
            "app.health.example", "app.health-portal.example", "app.healthclinic.example", "app.newsfeed.example");
}
