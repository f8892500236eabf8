// A small stand-in for the FilePicker library's Configurations, which this machine's Maven registry
// does not serve; only the members the app calls.
package com.jaiselrahman.filepicker.config;

import java.io.Serializable;

/**
 * The picker's options. The stand-in picker is the system document picker, which needs no
 * permission and picks one file of any kind, as the app asks; so the options are accepted and not
 * kept.
 */
public class Configurations implements Serializable {

    public static class Builder {
        public Builder setCheckPermission(boolean checkPermission) {
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            return this;
        }

        public Builder enableImageCapture(boolean imageCapture) {
            return this;
        }

        public Builder setSingleChoiceMode(boolean singleChoiceMode) {
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            return this;
        }

        public Configurations build() {
            return new Configurations();
        }
    }
}
