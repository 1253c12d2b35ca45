// Stand-in for Bitmovin analytics' CustomData (com.bitmovin.analytics, not served): the custom data slots of an analytics item.
package com.bitmovin.analytics.api;

/**
 * Has only six slots and no getters, while Bitmovin's CustomData has more fields, an experiment
 * name and getters.
 */
public class CustomData {
    private final String[] values;

    private CustomData(String[] values) {
        this.values = values;
    }

    public static class Builder {
        private final String[] values = new String[6];

        public Builder setCustomData1(String value) { values[0] = value; return this; }
        public Builder setCustomData2(String value) { values[1] = value; return this; }
        public Builder setCustomData3(String value) { values[2] = value; return this; }
        public Builder setCustomData4(String value) { values[3] = value; return this; }
        public Builder setCustomData5(String value) { values[4] = value; return this; }
        public Builder setCustomData6(String value) { values[5] = value; return this; }

        public CustomData build() {
            return new CustomData(values.clone());
        }
    }
}
