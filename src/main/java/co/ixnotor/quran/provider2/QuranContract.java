package co.ixnotor.quran.provider2;

import android.net.Uri;

public class QuranContract {
    private static final Uri BASE_URI = Uri.parse("content://co.ixnotor.quran.QuranContentProvider");

    /**
     * Each argument is added as its own encoded path segment in the order given, so buildUri("a",
     * "b") ends in /a/b.
     */
    private static Uri buildUri(String... paths) {
        Uri.Builder builder = BASE_URI.buildUpon();
        for (String p : paths) {
            builder.appendPath(p);
        }
        return builder.build();
    }

    public static class InfoDetail {
        public static final Uri CONTENT_URI = buildUri("info_detail");

        public static Uri buildDetailUri(int id) {
            return buildUri("info_detail", String.valueOf(id));
        }
    }

    public static class InfoCategory {
        public static final Uri CONTENT_URI = buildUri("info_category");
    }

    public static class MiraclesDetail {
        public static final Uri CONTENT_URI = buildUri("miracles_detail");

        public static Uri buildDetailUri(int id) {
            return buildUri("miracles_detail", String.valueOf(id));
        }
    }

    public static class MiraclesCategory {
        public static final Uri CONTENT_URI = buildUri("miracles_category");
    }

    public static class RuleDetail {
        public static final Uri CONTENT_URI = buildUri("rule_detail");

        public static Uri buildDetailUri(int id) {
            return buildUri("rule_detail", String.valueOf(id));
        }
    }

    public static class RuleCategory {
        public static final Uri CONTENT_URI = buildUri("rule_category");
    }

    public static class PrayCategory {
        public static final Uri CONTENT_URI = buildUri("pray_category");
    }

    public static class FamousReaderDetail {
        public static final Uri CONTENT_URI = buildUri("famous_reader");

        public static Uri buildDetailUri(int id) {
            return buildUri("famous_reader", String.valueOf(id));
        }
    }

    /**
     * FamousReaderFragment queries this URI for the school names shown as tabs.
     */
    public static class Schools {
        public static final Uri CONTENT_URI = buildUri("schools");
    }

    public static class MaqamatDetail {

        /**
         * Returns maqamat_detail followed by the id, for example maqamat_detail/3 for an id of 3.
         */
        public static Uri buildDetailUri(int id) {
            return buildUri("maqamat_detail", String.valueOf(id));
        }
    }

    public static class MaqamatCategory {
        public static final Uri CONTENT_URI = buildUri("maqamat_category");
    }

    public static class Surahs {
        public static final Uri CONTENT_URI = buildUri("surahs");
    }

}
