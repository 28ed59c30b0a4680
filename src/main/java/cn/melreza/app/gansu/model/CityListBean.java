/*
 * Models the three-level region tree: the root's children are cities, and each city's children are
 * districts held as label/value pairs. Only the client-set noAreas flag can change after parsing;
 * everything else is read-only.
 */
package cn.melreza.app.gansu.model;

import java.util.List;

/**
 * 省市区树（/app/areaCode/forward/queryAllCity）：省 → 市(CityChildren) → 区县(CityBean)
 */
public class CityListBean {
    private List<CityChildren> children;

    public List<CityChildren> getChildren() {
        return children;
    }

    public static class CityChildren {
        private String label;
        private String value;
        private List<CityBean> children;
        /**
         * 客户端设置：该市下没有区县
         */
        private boolean noAreas;

        public List<CityBean> getChildren() {
            return children;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public boolean isNoAreas() {
            return noAreas;
        }

        public void setNoAreas(boolean noAreas) {
            this.noAreas = noAreas;
        }
    }

    /**
     * This nested class is distinct from the top-level CityBean in the same package. Inside
     * CityListBean the name CityBean resolves here, so CityChildren.children holds these
     * label/value pairs and not the name/code model.
     */
    public static class CityBean {
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }
}
