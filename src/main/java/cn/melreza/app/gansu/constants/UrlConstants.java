/*
 * String constants holding the addresses of web pages, each a hash route under the same host and
 * base path. A change of host or base path must therefore be made in every entry.
 */
package cn.melreza.app.gansu.constants;

public class UrlConstants {
    public static final String YBM_URL="https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/evoucher-show";
    public static final String ACCOUNT_INFO="https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/personalMedicalInsuranceQuery/personalAccountNew";
    public static final String YHXY="https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/myTransaction/agreement/userInstructions";
    public static final String YSZC="https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/myTransaction/agreement/userInstructions2";
    /**
     * 查看用户办件详情
     */
    public static final String USER_BIZ_DETAIL_URL="https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/common/work-progress?active=2";




}
