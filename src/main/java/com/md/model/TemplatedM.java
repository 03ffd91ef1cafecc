/*
 * Read-only shape of a response: a code plus data holding a list of details, each with a name and
 * a list of LsBean entries that pair a template detail id with a name. With no setters or
 * constructors, the fields stay null unless something sets them by reflection.
 */
package com.md.model;

import java.util.ArrayList;
import java.util.List;

public class TemplatedM {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<DetailsBean> details;

        /**
         * Returns the held list itself, so a caller that changes it changes this object's data.
         */
        public ArrayList<DetailsBean> getDetails() {
            return details;
        }

        public static class DetailsBean {
            private String detailsName;
            private List<LsBean> ls;

            public String getDetailsName() {
                return detailsName;
            }

            public List<LsBean> getLs() {
                return ls;
            }

            public static class LsBean {
                private String templateDetailsId;
                private String detailsName;

                public String getTemplateDetailsId() {
                    return templateDetailsId;
                }

                public String getDetailsName() {
                    return detailsName;
                }
            }
        }
    }
}
