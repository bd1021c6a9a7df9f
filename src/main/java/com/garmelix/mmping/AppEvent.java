/*
 * Defines two plain value holders used as event payloads. Finish carries a return URL, which
 * MainActivity's EventBus subscriber stores for a later "start" message to reload. Address groups
 * one address record's fields, all kept as strings.
 */
package com.garmelix.mmping;

public class AppEvent {
    public static class Finish {
        public String returnUrl;

        public Finish(String returnUrl) {
            this.returnUrl = returnUrl;
        }
    }

    public static class Address {
        public String id;
        public String real_name;
        public String phone;
        public String province;
        public String city;
        public String district;
        public String detail;
        /**
         * Held as a string rather than a boolean, like every other field in this record.
         */
        public String is_default;

        public Address(String id, String real_name, String phone, String province, String city, String district, String detail, String is_default) {
            this.id = id;
            this.real_name = real_name;
            this.phone = phone;
            this.province = province;
            this.city = city;
            this.district = district;
            this.detail = detail;
            this.is_default = is_default;
        }
    }
}
