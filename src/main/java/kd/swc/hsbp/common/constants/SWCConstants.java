/*
 * Holds the route name that SWC database calls pass to DB.
 */
package kd.swc.hsbp.common.constants;

public class SWCConstants {

    /**
     * 薪资数据库路由
     */
    public static final String SWC_ROUETE = "swc";
}
