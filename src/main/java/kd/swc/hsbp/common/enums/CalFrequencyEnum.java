/*
 * Lists the calculation frequency types. Each carries a default name and a resource id, and
 * loadKDString looks its text up in the swc-hsbp-common project.
 */
package kd.swc.hsbp.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 计算频度类型
 */
public enum CalFrequencyEnum {
    YEAR(new I18nName("年", "CalFrequencyEnum_0")),
    QUARTER(new I18nName("季", "CalFrequencyEnum_1")),
    MONTH(new I18nName("月", "CalFrequencyEnum_2")),
    WEEK(new I18nName("周", "CalFrequencyEnum_3")),
    DAY(new I18nName("日", "CalFrequencyEnum_4")),
    OTHER(new I18nName("其他", "CalFrequencyEnum_5"));

    private final I18nName i18nName;

    CalFrequencyEnum(I18nName i18nName) {
        this.i18nName = i18nName;
    }

    public I18nName getI18nName() {
        return i18nName;
    }

    /**
     * 多语言名称
     */
    public static class I18nName {
        private final String name;
        private final String resourceId;

        I18nName(String name, String resourceId) {
            this.name = name;
            this.resourceId = resourceId;
        }

        public String loadKDString() {
            // The resource id selects the localized text and name is passed as its default.
            return ResManager.loadKDString(name, resourceId, "swc-hsbp-common");
        }
    }
}
