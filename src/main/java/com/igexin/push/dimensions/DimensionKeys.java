/*
 * Builds hierarchical dimension key strings by joining dash-separated number segments onto one
 * shared prefix. Each key is computed once, when its class is initialized. The nested classes read
 * the outer prefix, so the first use of either one also initializes the outer class. Because the
 * fields are not final, reassigning a prefix later leaves keys that were already built unchanged.
 */
package com.igexin.push.dimensions;

/**
 * Dimension key strings, all built on the common "dim-2-" prefix.
 */
public final class DimensionKeys {
    /**
     * Root of every key below. It is set before any nested class reads it, because that read
     * triggers this class's initialization.
     */
    static String dimPrefix = "dim-2-";

    /**
     * Keys under the "dim-2-1-" branch; they are package-private, so only code in this package can
     * read them.
     */
    public static final class FirstLevelKeys {
        /**
         * Must stay above the keys built from it, since static fields initialize in textual order.
         */
        static String key1 = dimPrefix + "1-";

        /**
         * Example: "dim-2-" plus "1-" plus "1-1" gives "dim-2-1-1-1", and every key here has that
         * four-number shape.
         */
        static String key11 = key1 + "1-1";
        static String key12 = key1 + "1-2";
        static String key13 = key1 + "1-3";
        static String key14 = key1 + "1-4";
        static String key21 = key1 + "2-1";
        static String key22 = key1 + "2-2";
        static String key23 = key1 + "2-3";
        static String key24 = key1 + "2-4";
        static String key31 = key1 + "3-1";
        static String key41 = key1 + "4-1";
        static String key51 = key1 + "5-1";
        static String key61 = key1 + "6-1";
        static String key62 = key1 + "6-2";
        static String key63 = key1 + "6-3";
        static String key64 = key1 + "6-4";
        static String key71 = key1 + "7-1";
        static String key81 = key1 + "8-1";
        static String key91 = key1 + "9-1";
        static String key101 = key1 + "10-1";
        static String key111 = key1 + "11-1";
        static String key121 = key1 + "12-1";
        static String key131 = key1 + "13-1";
        static String key141 = key1 + "14-1";
        static String key151 = key1 + "15-1";
        static String key161 = key1 + "16-1";
        static String key162 = key1 + "16-2";
        static String key171 = key1 + "17-1";
        static String key172 = key1 + "17-2";
        static String key173 = key1 + "17-3";
        static String key174 = key1 + "17-4";
        static String key181 = key1 + "18-1";
        static String key182 = key1 + "18-2";
        static String key183 = key1 + "18-3";
        static String key184 = key1 + "18-4";
        static String key191 = key1 + "19-1";
        static String key201 = key1 + "20-1";
        static String key211 = key1 + "21-1";
        static String key212 = key1 + "21-2";
        static String key213 = key1 + "21-3";
        static String key214 = key1 + "21-4";
        static String key221 = key1 + "22-1";
    }

    /**
     * The first keys here use the "dim-2-2-" branch; the public keys after them sit at "dim-2-3-".
     */
    public static final class ThirdLevelKeys {
        static String rootKey = dimPrefix + "2-";

        /**
         * rootKey is "dim-2-2-", so this key becomes "dim-2-2-1-1".
         */
        static String key11 = rootKey + "1-1";
        static String key21 = rootKey + "2-1";
        static String key31 = rootKey + "3-1";

        /**
         * This key appends to dimPrefix directly rather than rootKey, giving "dim-2-3-1-1". Every
         * group shown has a -1 and a -2 variant.
         */
        public static String key311 = dimPrefix + "3-1-1";
        public static String key312 = dimPrefix + "3-1-2";

        public static String key321 = dimPrefix + "3-2-1";
        public static String key322 = dimPrefix + "3-2-2";

        public static String key331 = dimPrefix + "3-3-1";
        public static String key332 = dimPrefix + "3-3-2";

        public static String key341 = dimPrefix + "3-4-1";
        public static String key342 = dimPrefix + "3-4-2";

        public static String key351 = dimPrefix + "3-5-1";
        public static String key352 = dimPrefix + "3-5-2";

        public static String key361 = dimPrefix + "3-6-1";
        public static String key362 = dimPrefix + "3-6-2";

        public static String key371 = dimPrefix + "3-7-1";
        public static String key372 = dimPrefix + "3-7-2";

        public static String key381 = dimPrefix + "3-8-1";
        public static String key382 = dimPrefix + "3-8-2";

        public static String key391 = dimPrefix + "3-9-1";
        public static String key392 = dimPrefix + "3-9-2";

        /**
         * Two-digit middle numbers simply lengthen the string, so this key is "dim-2-3-10-1".
         */
        public static String key3101 = dimPrefix + "3-10-1";
        public static String key3102 = dimPrefix + "3-10-2";

        public static String key3111 = dimPrefix + "3-11-1";
        public static String key3112 = dimPrefix + "3-11-2";

        public static String key3131 = dimPrefix + "3-13-1";
        public static String key3132 = dimPrefix + "3-13-2";
    }
}
