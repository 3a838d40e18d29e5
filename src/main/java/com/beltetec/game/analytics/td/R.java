package com.beltetec.game.analytics.td;

public final class R {

    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int rofl_advise = 2131034146;

        public static final int rofl_advise_h = 2131034147;

        public static final int rofl_logo = 2131034148;
    }

    public static final class raw {
        private raw() {
        }

        public static final int cheer = 2131361792;

    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131427334;

    }
}
