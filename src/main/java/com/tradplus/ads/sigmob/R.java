package com.tradplus.ads.sigmob;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f0f0021;

        private string() {}
    }

    public static final class xml {
        public static final int sigmob_provider_paths = 0x7f120008;

        private xml() {}
    }
}
