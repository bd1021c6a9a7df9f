package com.taltelor.mvp.info;

public class Const {
    //json
    public interface json_tag {
        /**
         * Key BaseModel reads to decide the outcome; values "1" and "0" both count as success.
         */
        String tag_code = "code";
        String tag_data = "result";
        String msg = "msg";
    }
    //数据标识
    public interface Data_tag {
        String T_USER = "T_User";
        String V4_USER="V4_User";
    }
    public static String is_change_sessionId = "";

    public static String token = "";
    public static String timeStamp = "";
    public static String packageName = "";
    public static String packageVersion = "";
    /** Where the update check asks for the version info; runs and tests point it elsewhere. */
    public static String updateUrl = "http://wap.mall.example/api/version";

}
