/*
 * Constants shared through an interface: a base request URL, two flag values, four numbered
 * states, four style strings, four type codes and a contact number.
 */
package com.cydatix.base;

public interface ConstInterface {

    static final class Config{

        public static final String URL ="http://api.example/index.php/";

    }

    static final int FLAG_GUPIAO = 0;
    static final int FLAG_PROTOCOL = 1;


    // -----------------------状态界面
    static int STATE_3 = 3;// 积分签名失败--红色
    static int STATE_2 = 2;// 已签收--蓝色
    static int STATE_1 = 1;// 已发货--黄色
    static int STATE_0 = 0;// 未发货--黑色

    static final String STYLE_AVERAGE = "average";
    static final String STYLE_MONTH = "month";
    static final String STYLE_END = "end";
    static final String STYLE_END_MONTH = "endmonth";

    static final String TYPE_CYDATIX = "acb";
    static final String TYPE_GUQUAN = "gqb";
    static final String TYPE_XINGFU = "xfb";
    static final String TYPE_XISHI = "xsb";

    //联系我们-电话
    static final String TEL_CONTACT_US = "4000000000";
}
