package com.GalreLix.EmojiLib;

/**
 * Holds the numeric resource ids of the EmojiLib package, with one nested class per resource type.
 * Each value has the form 0xPPTTEEEE: a package byte 0x7f, a type byte shared by every field of
 * one nested class, and a 16-bit entry index. For example, 0x7f0600bc is package 0x7f, type 0x06,
 * entry 0x00bc. An id only means something against the resource table built with this class, so a
 * number carried over from another build can name a different resource or none. Every field is a
 * static final int with a literal initializer, so it is a compile-time constant and javac copies
 * the number into each class that reads it. A class compiled against one set of values keeps them
 * until it is compiled again.
 */
public final class R {

    /**
     * The private constructor means no instance can ever exist, so only the static members are
     * usable. The nested classes below follow the same rule with their own private constructors.
     */
    private R() {
    }

    /**
     * Ids of custom XML attributes, all with type byte 0x03. The three entries are consecutive,
     * 0x0096 to 0x0098. The same three numbers are written again as literals, in the same order,
     * in styleable.EmojiLib. Nothing ties the two places together except that the numbers match,
     * so a change here has to be repeated there.
     */
    public static final class attr {
        /**
         * Размер эмоджи
         */
        public static final int emojiSize = 0x7f030096;
        /**
         * Entry 0x0097 is one above emojiSize. This id sits at position 1 of styleable.EmojiLib.
         */
        public static final int emojiTextLength = 0x7f030097;
        /**
         * Entry 0x0098 is the last of the three attribute ids. It sits at position 2 of
         * styleable.EmojiLib.
         */
        public static final int emojiTextStart = 0x7f030098;

        private attr() {
        }
    }


    /**
     * Dimension ids, type byte 0x06. The field holds an id, not pixels. The size itself is read at
     * run time through Resources, for example with getDimensionPixelSize, which applies the
     * device's density, so the same id can give different pixel counts on different screens.
     */
    public static final class dimen {
        public static final int keyboard_height = 0x7f0600bc;

        private dimen() {
        }
    }


    /**
     * Drawable ids, type byte 0x07. The icon_ fields run without a gap from 0x7f0700dc (icon_0023)
     * to 0x7f070427 (icon_3299): 0x427 - 0xdc + 1 = 844 ids for the 844 icon fields. In this list
     * the ids rise in the order the names sort as text. While that holds, adding or removing a
     * drawable whose name falls inside the run moves the id of every icon after it by one.
     */
    public static final class drawable {
        /**
         * The part after "icon_" is used as it stands. The runs of suffixes are not complete:
         * icon_1f335 is followed by icon_1f337, icon_1f43e by icon_1f440, and icon_1f4f7 by
         * icon_1f4f9. A name assembled from a suffix can therefore match no field in this class.
         */
        public static final int icon_0023 = 0x7f0700dc;
        public static final int icon_0030 = 0x7f0700dd;
        public static final int icon_0031 = 0x7f0700de;
        public static final int icon_0032 = 0x7f0700df;
        public static final int icon_0033 = 0x7f0700e0;
        public static final int icon_0034 = 0x7f0700e1;
        public static final int icon_0035 = 0x7f0700e2;
        public static final int icon_0036 = 0x7f0700e3;
        public static final int icon_0037 = 0x7f0700e4;
        public static final int icon_0038 = 0x7f0700e5;
        public static final int icon_0039 = 0x7f0700e6;
        /**
         * The order is by name text, not numeric size, so icon_00a9 comes after icon_0039 because
         * "a" sorts after "3".
         */
        public static final int icon_00a9 = 0x7f0700e7;
        public static final int icon_00ae = 0x7f0700e8;
        /**
         * After icon_00ae the suffixes grow from four characters to five, yet the ids keep rising
         * by one. For example, "icon_1f004" sorts before "icon_203c" because "1" comes before "2",
         * even though its suffix is longer.
         */
        public static final int icon_1f004 = 0x7f0700e9;
        public static final int icon_1f0cf = 0x7f0700ea;
        public static final int icon_1f170 = 0x7f0700eb;
        public static final int icon_1f171 = 0x7f0700ec;
        public static final int icon_1f17e = 0x7f0700ed;
        public static final int icon_1f17f = 0x7f0700ee;
        public static final int icon_1f18e = 0x7f0700ef;
        public static final int icon_1f191 = 0x7f0700f0;
        public static final int icon_1f192 = 0x7f0700f1;
        public static final int icon_1f193 = 0x7f0700f2;
        public static final int icon_1f194 = 0x7f0700f3;
        public static final int icon_1f195 = 0x7f0700f4;
        public static final int icon_1f196 = 0x7f0700f5;
        public static final int icon_1f197 = 0x7f0700f6;
        public static final int icon_1f198 = 0x7f0700f7;
        public static final int icon_1f199 = 0x7f0700f8;
        public static final int icon_1f19a = 0x7f0700f9;
        /**
         * From here through icon_1f1fa_1f1f8 the names hold two groups joined by an underscore.
         * They sort between icon_1f19a and icon_1f201 because "1f1" is compared as text before
         * anything after it. Their ids, 0x7f0700fa to 0x7f070103, continue the same unbroken run.
         */
        public static final int icon_1f1e8_1f1f3 = 0x7f0700fa;
        public static final int icon_1f1e9_1f1ea = 0x7f0700fb;
        public static final int icon_1f1ea_1f1f8 = 0x7f0700fc;
        public static final int icon_1f1eb_1f1f7 = 0x7f0700fd;
        public static final int icon_1f1ec_1f1e7 = 0x7f0700fe;
        public static final int icon_1f1ee_1f1f9 = 0x7f0700ff;
        public static final int icon_1f1ef_1f1f5 = 0x7f070100;
        public static final int icon_1f1f0_1f1f7 = 0x7f070101;
        public static final int icon_1f1f7_1f1fa = 0x7f070102;
        public static final int icon_1f1fa_1f1f8 = 0x7f070103;
        /**
         * The run continues with single-group names straight after the two-group ones. icon_1f201
         * takes the next entry, 0x0104, with no gap.
         */
        public static final int icon_1f201 = 0x7f070104;
        public static final int icon_1f202 = 0x7f070105;
        public static final int icon_1f21a = 0x7f070106;
        public static final int icon_1f22f = 0x7f070107;
        public static final int icon_1f232 = 0x7f070108;
        public static final int icon_1f233 = 0x7f070109;
        public static final int icon_1f234 = 0x7f07010a;
        public static final int icon_1f235 = 0x7f07010b;
        public static final int icon_1f236 = 0x7f07010c;
        public static final int icon_1f237 = 0x7f07010d;
        public static final int icon_1f238 = 0x7f07010e;
        public static final int icon_1f239 = 0x7f07010f;
        public static final int icon_1f23a = 0x7f070110;
        public static final int icon_1f250 = 0x7f070111;
        public static final int icon_1f251 = 0x7f070112;
        public static final int icon_1f300 = 0x7f070113;
        public static final int icon_1f301 = 0x7f070114;
        public static final int icon_1f302 = 0x7f070115;
        public static final int icon_1f303 = 0x7f070116;
        public static final int icon_1f304 = 0x7f070117;
        public static final int icon_1f305 = 0x7f070118;
        public static final int icon_1f306 = 0x7f070119;
        public static final int icon_1f307 = 0x7f07011a;
        public static final int icon_1f308 = 0x7f07011b;
        public static final int icon_1f309 = 0x7f07011c;
        public static final int icon_1f30a = 0x7f07011d;
        public static final int icon_1f30b = 0x7f07011e;
        public static final int icon_1f30c = 0x7f07011f;
        public static final int icon_1f30d = 0x7f070120;
        public static final int icon_1f30e = 0x7f070121;
        public static final int icon_1f30f = 0x7f070122;
        public static final int icon_1f310 = 0x7f070123;
        public static final int icon_1f311 = 0x7f070124;
        public static final int icon_1f312 = 0x7f070125;
        public static final int icon_1f313 = 0x7f070126;
        public static final int icon_1f314 = 0x7f070127;
        public static final int icon_1f315 = 0x7f070128;
        public static final int icon_1f316 = 0x7f070129;
        public static final int icon_1f317 = 0x7f07012a;
        public static final int icon_1f318 = 0x7f07012b;
        public static final int icon_1f319 = 0x7f07012c;
        public static final int icon_1f31a = 0x7f07012d;
        public static final int icon_1f31b = 0x7f07012e;
        public static final int icon_1f31c = 0x7f07012f;
        public static final int icon_1f31d = 0x7f070130;
        public static final int icon_1f31e = 0x7f070131;
        public static final int icon_1f31f = 0x7f070132;
        public static final int icon_1f330 = 0x7f070133;
        public static final int icon_1f331 = 0x7f070134;
        public static final int icon_1f332 = 0x7f070135;
        public static final int icon_1f333 = 0x7f070136;
        public static final int icon_1f334 = 0x7f070137;
        public static final int icon_1f335 = 0x7f070138;
        /**
         * The entry goes from 0x0138 to 0x0139 even though the name skips from 1f335 to 1f337.
         * Entry numbers count fields, not suffix values, so a suffix cannot be turned into an id
         * by arithmetic.
         */
        public static final int icon_1f337 = 0x7f070139;
        public static final int icon_1f338 = 0x7f07013a;
        public static final int icon_1f339 = 0x7f07013b;
        public static final int icon_1f33a = 0x7f07013c;
        public static final int icon_1f33b = 0x7f07013d;
        public static final int icon_1f33c = 0x7f07013e;
        public static final int icon_1f33d = 0x7f07013f;
        public static final int icon_1f33e = 0x7f070140;
        public static final int icon_1f33f = 0x7f070141;
        public static final int icon_1f340 = 0x7f070142;
        public static final int icon_1f341 = 0x7f070143;
        public static final int icon_1f342 = 0x7f070144;
        public static final int icon_1f343 = 0x7f070145;
        public static final int icon_1f344 = 0x7f070146;
        public static final int icon_1f345 = 0x7f070147;
        public static final int icon_1f346 = 0x7f070148;
        public static final int icon_1f347 = 0x7f070149;
        public static final int icon_1f348 = 0x7f07014a;
        public static final int icon_1f349 = 0x7f07014b;
        public static final int icon_1f34a = 0x7f07014c;
        public static final int icon_1f34b = 0x7f07014d;
        public static final int icon_1f34c = 0x7f07014e;
        public static final int icon_1f34d = 0x7f07014f;
        public static final int icon_1f34e = 0x7f070150;
        public static final int icon_1f34f = 0x7f070151;
        public static final int icon_1f350 = 0x7f070152;
        public static final int icon_1f351 = 0x7f070153;
        public static final int icon_1f352 = 0x7f070154;
        public static final int icon_1f353 = 0x7f070155;
        public static final int icon_1f354 = 0x7f070156;
        public static final int icon_1f355 = 0x7f070157;
        public static final int icon_1f356 = 0x7f070158;
        public static final int icon_1f357 = 0x7f070159;
        public static final int icon_1f358 = 0x7f07015a;
        public static final int icon_1f359 = 0x7f07015b;
        public static final int icon_1f35a = 0x7f07015c;
        public static final int icon_1f35b = 0x7f07015d;
        public static final int icon_1f35c = 0x7f07015e;
        public static final int icon_1f35d = 0x7f07015f;
        public static final int icon_1f35e = 0x7f070160;
        public static final int icon_1f35f = 0x7f070161;
        public static final int icon_1f360 = 0x7f070162;
        public static final int icon_1f361 = 0x7f070163;
        public static final int icon_1f362 = 0x7f070164;
        public static final int icon_1f363 = 0x7f070165;
        public static final int icon_1f364 = 0x7f070166;
        public static final int icon_1f365 = 0x7f070167;
        public static final int icon_1f366 = 0x7f070168;
        public static final int icon_1f367 = 0x7f070169;
        public static final int icon_1f368 = 0x7f07016a;
        public static final int icon_1f369 = 0x7f07016b;
        public static final int icon_1f36a = 0x7f07016c;
        public static final int icon_1f36b = 0x7f07016d;
        public static final int icon_1f36c = 0x7f07016e;
        public static final int icon_1f36d = 0x7f07016f;
        public static final int icon_1f36e = 0x7f070170;
        public static final int icon_1f36f = 0x7f070171;
        public static final int icon_1f370 = 0x7f070172;
        public static final int icon_1f371 = 0x7f070173;
        public static final int icon_1f372 = 0x7f070174;
        public static final int icon_1f373 = 0x7f070175;
        public static final int icon_1f374 = 0x7f070176;
        public static final int icon_1f375 = 0x7f070177;
        public static final int icon_1f376 = 0x7f070178;
        public static final int icon_1f377 = 0x7f070179;
        public static final int icon_1f378 = 0x7f07017a;
        public static final int icon_1f379 = 0x7f07017b;
        public static final int icon_1f37a = 0x7f07017c;
        public static final int icon_1f37b = 0x7f07017d;
        public static final int icon_1f37c = 0x7f07017e;
        public static final int icon_1f380 = 0x7f07017f;
        public static final int icon_1f381 = 0x7f070180;
        public static final int icon_1f382 = 0x7f070181;
        public static final int icon_1f383 = 0x7f070182;
        public static final int icon_1f384 = 0x7f070183;
        public static final int icon_1f385 = 0x7f070184;
        public static final int icon_1f386 = 0x7f070185;
        public static final int icon_1f387 = 0x7f070186;
        public static final int icon_1f388 = 0x7f070187;
        public static final int icon_1f389 = 0x7f070188;
        public static final int icon_1f38a = 0x7f070189;
        public static final int icon_1f38b = 0x7f07018a;
        public static final int icon_1f38c = 0x7f07018b;
        public static final int icon_1f38d = 0x7f07018c;
        public static final int icon_1f38e = 0x7f07018d;
        public static final int icon_1f38f = 0x7f07018e;
        public static final int icon_1f390 = 0x7f07018f;
        public static final int icon_1f391 = 0x7f070190;
        public static final int icon_1f392 = 0x7f070191;
        public static final int icon_1f393 = 0x7f070192;
        public static final int icon_1f3a0 = 0x7f070193;
        public static final int icon_1f3a1 = 0x7f070194;
        public static final int icon_1f3a2 = 0x7f070195;
        public static final int icon_1f3a3 = 0x7f070196;
        public static final int icon_1f3a4 = 0x7f070197;
        public static final int icon_1f3a5 = 0x7f070198;
        public static final int icon_1f3a6 = 0x7f070199;
        public static final int icon_1f3a7 = 0x7f07019a;
        public static final int icon_1f3a8 = 0x7f07019b;
        public static final int icon_1f3a9 = 0x7f07019c;
        public static final int icon_1f3aa = 0x7f07019d;
        public static final int icon_1f3ab = 0x7f07019e;
        public static final int icon_1f3ac = 0x7f07019f;
        public static final int icon_1f3ad = 0x7f0701a0;
        public static final int icon_1f3ae = 0x7f0701a1;
        public static final int icon_1f3af = 0x7f0701a2;
        public static final int icon_1f3b0 = 0x7f0701a3;
        public static final int icon_1f3b1 = 0x7f0701a4;
        public static final int icon_1f3b2 = 0x7f0701a5;
        public static final int icon_1f3b3 = 0x7f0701a6;
        public static final int icon_1f3b4 = 0x7f0701a7;
        public static final int icon_1f3b5 = 0x7f0701a8;
        public static final int icon_1f3b6 = 0x7f0701a9;
        public static final int icon_1f3b7 = 0x7f0701aa;
        public static final int icon_1f3b8 = 0x7f0701ab;
        public static final int icon_1f3b9 = 0x7f0701ac;
        public static final int icon_1f3ba = 0x7f0701ad;
        public static final int icon_1f3bb = 0x7f0701ae;
        public static final int icon_1f3bc = 0x7f0701af;
        public static final int icon_1f3bd = 0x7f0701b0;
        public static final int icon_1f3be = 0x7f0701b1;
        public static final int icon_1f3bf = 0x7f0701b2;
        public static final int icon_1f3c0 = 0x7f0701b3;
        public static final int icon_1f3c1 = 0x7f0701b4;
        public static final int icon_1f3c2 = 0x7f0701b5;
        public static final int icon_1f3c3 = 0x7f0701b6;
        public static final int icon_1f3c4 = 0x7f0701b7;
        public static final int icon_1f3c6 = 0x7f0701b8;
        public static final int icon_1f3c7 = 0x7f0701b9;
        public static final int icon_1f3c8 = 0x7f0701ba;
        public static final int icon_1f3c9 = 0x7f0701bb;
        public static final int icon_1f3ca = 0x7f0701bc;
        public static final int icon_1f3e0 = 0x7f0701bd;
        public static final int icon_1f3e1 = 0x7f0701be;
        public static final int icon_1f3e2 = 0x7f0701bf;
        public static final int icon_1f3e3 = 0x7f0701c0;
        public static final int icon_1f3e4 = 0x7f0701c1;
        public static final int icon_1f3e5 = 0x7f0701c2;
        public static final int icon_1f3e6 = 0x7f0701c3;
        public static final int icon_1f3e7 = 0x7f0701c4;
        public static final int icon_1f3e8 = 0x7f0701c5;
        public static final int icon_1f3e9 = 0x7f0701c6;
        public static final int icon_1f3ea = 0x7f0701c7;
        public static final int icon_1f3eb = 0x7f0701c8;
        public static final int icon_1f3ec = 0x7f0701c9;
        public static final int icon_1f3ed = 0x7f0701ca;
        public static final int icon_1f3ee = 0x7f0701cb;
        public static final int icon_1f3ef = 0x7f0701cc;
        public static final int icon_1f3f0 = 0x7f0701cd;
        public static final int icon_1f400 = 0x7f0701ce;
        public static final int icon_1f401 = 0x7f0701cf;
        public static final int icon_1f402 = 0x7f0701d0;
        public static final int icon_1f403 = 0x7f0701d1;
        public static final int icon_1f404 = 0x7f0701d2;
        public static final int icon_1f405 = 0x7f0701d3;
        public static final int icon_1f406 = 0x7f0701d4;
        public static final int icon_1f407 = 0x7f0701d5;
        public static final int icon_1f408 = 0x7f0701d6;
        public static final int icon_1f409 = 0x7f0701d7;
        public static final int icon_1f40a = 0x7f0701d8;
        public static final int icon_1f40b = 0x7f0701d9;
        public static final int icon_1f40c = 0x7f0701da;
        public static final int icon_1f40d = 0x7f0701db;
        public static final int icon_1f40e = 0x7f0701dc;
        public static final int icon_1f40f = 0x7f0701dd;
        public static final int icon_1f410 = 0x7f0701de;
        public static final int icon_1f411 = 0x7f0701df;
        public static final int icon_1f412 = 0x7f0701e0;
        public static final int icon_1f413 = 0x7f0701e1;
        public static final int icon_1f414 = 0x7f0701e2;
        public static final int icon_1f415 = 0x7f0701e3;
        public static final int icon_1f416 = 0x7f0701e4;
        public static final int icon_1f417 = 0x7f0701e5;
        public static final int icon_1f418 = 0x7f0701e6;
        public static final int icon_1f419 = 0x7f0701e7;
        public static final int icon_1f41a = 0x7f0701e8;
        public static final int icon_1f41b = 0x7f0701e9;
        public static final int icon_1f41c = 0x7f0701ea;
        public static final int icon_1f41d = 0x7f0701eb;
        public static final int icon_1f41e = 0x7f0701ec;
        public static final int icon_1f41f = 0x7f0701ed;
        public static final int icon_1f420 = 0x7f0701ee;
        public static final int icon_1f421 = 0x7f0701ef;
        public static final int icon_1f422 = 0x7f0701f0;
        public static final int icon_1f423 = 0x7f0701f1;
        public static final int icon_1f424 = 0x7f0701f2;
        public static final int icon_1f425 = 0x7f0701f3;
        public static final int icon_1f426 = 0x7f0701f4;
        public static final int icon_1f427 = 0x7f0701f5;
        public static final int icon_1f428 = 0x7f0701f6;
        public static final int icon_1f429 = 0x7f0701f7;
        public static final int icon_1f42a = 0x7f0701f8;
        public static final int icon_1f42b = 0x7f0701f9;
        public static final int icon_1f42c = 0x7f0701fa;
        public static final int icon_1f42d = 0x7f0701fb;
        public static final int icon_1f42e = 0x7f0701fc;
        public static final int icon_1f42f = 0x7f0701fd;
        public static final int icon_1f430 = 0x7f0701fe;
        public static final int icon_1f431 = 0x7f0701ff;
        public static final int icon_1f432 = 0x7f070200;
        public static final int icon_1f433 = 0x7f070201;
        public static final int icon_1f434 = 0x7f070202;
        public static final int icon_1f435 = 0x7f070203;
        public static final int icon_1f436 = 0x7f070204;
        public static final int icon_1f437 = 0x7f070205;
        public static final int icon_1f438 = 0x7f070206;
        public static final int icon_1f439 = 0x7f070207;
        public static final int icon_1f43a = 0x7f070208;
        public static final int icon_1f43b = 0x7f070209;
        public static final int icon_1f43c = 0x7f07020a;
        public static final int icon_1f43d = 0x7f07020b;
        public static final int icon_1f43e = 0x7f07020c;
        /**
         * icon_1f440 takes 0x020d, directly after icon_1f43e at 0x020c. Here too the gap in the
         * suffixes leaves no gap in the ids.
         */
        public static final int icon_1f440 = 0x7f07020d;
        public static final int icon_1f442 = 0x7f07020e;
        public static final int icon_1f443 = 0x7f07020f;
        public static final int icon_1f444 = 0x7f070210;
        public static final int icon_1f445 = 0x7f070211;
        public static final int icon_1f446 = 0x7f070212;
        public static final int icon_1f447 = 0x7f070213;
        public static final int icon_1f448 = 0x7f070214;
        public static final int icon_1f449 = 0x7f070215;
        public static final int icon_1f44a = 0x7f070216;
        public static final int icon_1f44b = 0x7f070217;
        public static final int icon_1f44c = 0x7f070218;
        public static final int icon_1f44d = 0x7f070219;
        public static final int icon_1f44e = 0x7f07021a;
        public static final int icon_1f44f = 0x7f07021b;
        public static final int icon_1f450 = 0x7f07021c;
        public static final int icon_1f451 = 0x7f07021d;
        public static final int icon_1f452 = 0x7f07021e;
        public static final int icon_1f453 = 0x7f07021f;
        public static final int icon_1f454 = 0x7f070220;
        public static final int icon_1f455 = 0x7f070221;
        public static final int icon_1f456 = 0x7f070222;
        public static final int icon_1f457 = 0x7f070223;
        public static final int icon_1f458 = 0x7f070224;
        public static final int icon_1f459 = 0x7f070225;
        public static final int icon_1f45a = 0x7f070226;
        public static final int icon_1f45b = 0x7f070227;
        public static final int icon_1f45c = 0x7f070228;
        public static final int icon_1f45d = 0x7f070229;
        public static final int icon_1f45e = 0x7f07022a;
        public static final int icon_1f45f = 0x7f07022b;
        public static final int icon_1f460 = 0x7f07022c;
        public static final int icon_1f461 = 0x7f07022d;
        public static final int icon_1f462 = 0x7f07022e;
        public static final int icon_1f463 = 0x7f07022f;
        public static final int icon_1f464 = 0x7f070230;
        public static final int icon_1f465 = 0x7f070231;
        public static final int icon_1f466 = 0x7f070232;
        public static final int icon_1f467 = 0x7f070233;
        public static final int icon_1f468 = 0x7f070234;
        public static final int icon_1f469 = 0x7f070235;
        public static final int icon_1f46a = 0x7f070236;
        public static final int icon_1f46b = 0x7f070237;
        public static final int icon_1f46c = 0x7f070238;
        public static final int icon_1f46d = 0x7f070239;
        public static final int icon_1f46e = 0x7f07023a;
        public static final int icon_1f46f = 0x7f07023b;
        public static final int icon_1f470 = 0x7f07023c;
        public static final int icon_1f471 = 0x7f07023d;
        public static final int icon_1f472 = 0x7f07023e;
        public static final int icon_1f473 = 0x7f07023f;
        public static final int icon_1f474 = 0x7f070240;
        public static final int icon_1f475 = 0x7f070241;
        public static final int icon_1f476 = 0x7f070242;
        public static final int icon_1f477 = 0x7f070243;
        public static final int icon_1f478 = 0x7f070244;
        public static final int icon_1f479 = 0x7f070245;
        public static final int icon_1f47a = 0x7f070246;
        public static final int icon_1f47b = 0x7f070247;
        public static final int icon_1f47c = 0x7f070248;
        public static final int icon_1f47d = 0x7f070249;
        public static final int icon_1f47e = 0x7f07024a;
        public static final int icon_1f47f = 0x7f07024b;
        public static final int icon_1f480 = 0x7f07024c;
        public static final int icon_1f481 = 0x7f07024d;
        public static final int icon_1f482 = 0x7f07024e;
        public static final int icon_1f483 = 0x7f07024f;
        public static final int icon_1f484 = 0x7f070250;
        public static final int icon_1f485 = 0x7f070251;
        public static final int icon_1f486 = 0x7f070252;
        public static final int icon_1f487 = 0x7f070253;
        public static final int icon_1f488 = 0x7f070254;
        public static final int icon_1f489 = 0x7f070255;
        public static final int icon_1f48a = 0x7f070256;
        public static final int icon_1f48b = 0x7f070257;
        public static final int icon_1f48c = 0x7f070258;
        public static final int icon_1f48d = 0x7f070259;
        public static final int icon_1f48e = 0x7f07025a;
        public static final int icon_1f48f = 0x7f07025b;
        public static final int icon_1f490 = 0x7f07025c;
        public static final int icon_1f491 = 0x7f07025d;
        public static final int icon_1f492 = 0x7f07025e;
        public static final int icon_1f493 = 0x7f07025f;
        public static final int icon_1f494 = 0x7f070260;
        public static final int icon_1f495 = 0x7f070261;
        public static final int icon_1f496 = 0x7f070262;
        public static final int icon_1f497 = 0x7f070263;
        public static final int icon_1f498 = 0x7f070264;
        public static final int icon_1f499 = 0x7f070265;
        public static final int icon_1f49a = 0x7f070266;
        public static final int icon_1f49b = 0x7f070267;
        public static final int icon_1f49c = 0x7f070268;
        public static final int icon_1f49d = 0x7f070269;
        public static final int icon_1f49e = 0x7f07026a;
        public static final int icon_1f49f = 0x7f07026b;
        public static final int icon_1f4a0 = 0x7f07026c;
        public static final int icon_1f4a1 = 0x7f07026d;
        public static final int icon_1f4a2 = 0x7f07026e;
        public static final int icon_1f4a3 = 0x7f07026f;
        public static final int icon_1f4a4 = 0x7f070270;
        public static final int icon_1f4a5 = 0x7f070271;
        public static final int icon_1f4a6 = 0x7f070272;
        public static final int icon_1f4a7 = 0x7f070273;
        public static final int icon_1f4a8 = 0x7f070274;
        public static final int icon_1f4a9 = 0x7f070275;
        public static final int icon_1f4aa = 0x7f070276;
        public static final int icon_1f4ab = 0x7f070277;
        public static final int icon_1f4ac = 0x7f070278;
        public static final int icon_1f4ad = 0x7f070279;
        public static final int icon_1f4ae = 0x7f07027a;
        public static final int icon_1f4af = 0x7f07027b;
        public static final int icon_1f4b0 = 0x7f07027c;
        public static final int icon_1f4b1 = 0x7f07027d;
        public static final int icon_1f4b2 = 0x7f07027e;
        public static final int icon_1f4b3 = 0x7f07027f;
        public static final int icon_1f4b4 = 0x7f070280;
        public static final int icon_1f4b5 = 0x7f070281;
        public static final int icon_1f4b6 = 0x7f070282;
        public static final int icon_1f4b7 = 0x7f070283;
        public static final int icon_1f4b8 = 0x7f070284;
        public static final int icon_1f4b9 = 0x7f070285;
        public static final int icon_1f4ba = 0x7f070286;
        public static final int icon_1f4bb = 0x7f070287;
        public static final int icon_1f4bc = 0x7f070288;
        public static final int icon_1f4bd = 0x7f070289;
        public static final int icon_1f4be = 0x7f07028a;
        public static final int icon_1f4bf = 0x7f07028b;
        public static final int icon_1f4c0 = 0x7f07028c;
        public static final int icon_1f4c1 = 0x7f07028d;
        public static final int icon_1f4c2 = 0x7f07028e;
        public static final int icon_1f4c3 = 0x7f07028f;
        public static final int icon_1f4c4 = 0x7f070290;
        public static final int icon_1f4c5 = 0x7f070291;
        public static final int icon_1f4c6 = 0x7f070292;
        public static final int icon_1f4c7 = 0x7f070293;
        public static final int icon_1f4c8 = 0x7f070294;
        public static final int icon_1f4c9 = 0x7f070295;
        public static final int icon_1f4ca = 0x7f070296;
        public static final int icon_1f4cb = 0x7f070297;
        public static final int icon_1f4cc = 0x7f070298;
        public static final int icon_1f4cd = 0x7f070299;
        public static final int icon_1f4ce = 0x7f07029a;
        public static final int icon_1f4cf = 0x7f07029b;
        public static final int icon_1f4d0 = 0x7f07029c;
        public static final int icon_1f4d1 = 0x7f07029d;
        public static final int icon_1f4d2 = 0x7f07029e;
        public static final int icon_1f4d3 = 0x7f07029f;
        public static final int icon_1f4d4 = 0x7f0702a0;
        public static final int icon_1f4d5 = 0x7f0702a1;
        public static final int icon_1f4d6 = 0x7f0702a2;
        public static final int icon_1f4d7 = 0x7f0702a3;
        public static final int icon_1f4d8 = 0x7f0702a4;
        public static final int icon_1f4d9 = 0x7f0702a5;
        public static final int icon_1f4da = 0x7f0702a6;
        public static final int icon_1f4db = 0x7f0702a7;
        public static final int icon_1f4dc = 0x7f0702a8;
        public static final int icon_1f4dd = 0x7f0702a9;
        public static final int icon_1f4de = 0x7f0702aa;
        public static final int icon_1f4df = 0x7f0702ab;
        public static final int icon_1f4e0 = 0x7f0702ac;
        public static final int icon_1f4e1 = 0x7f0702ad;
        public static final int icon_1f4e2 = 0x7f0702ae;
        public static final int icon_1f4e3 = 0x7f0702af;
        public static final int icon_1f4e4 = 0x7f0702b0;
        public static final int icon_1f4e5 = 0x7f0702b1;
        public static final int icon_1f4e6 = 0x7f0702b2;
        public static final int icon_1f4e7 = 0x7f0702b3;
        public static final int icon_1f4e8 = 0x7f0702b4;
        public static final int icon_1f4e9 = 0x7f0702b5;
        public static final int icon_1f4ea = 0x7f0702b6;
        public static final int icon_1f4eb = 0x7f0702b7;
        public static final int icon_1f4ec = 0x7f0702b8;
        public static final int icon_1f4ed = 0x7f0702b9;
        public static final int icon_1f4ee = 0x7f0702ba;
        public static final int icon_1f4ef = 0x7f0702bb;
        public static final int icon_1f4f0 = 0x7f0702bc;
        public static final int icon_1f4f1 = 0x7f0702bd;
        public static final int icon_1f4f2 = 0x7f0702be;
        public static final int icon_1f4f3 = 0x7f0702bf;
        public static final int icon_1f4f4 = 0x7f0702c0;
        public static final int icon_1f4f5 = 0x7f0702c1;
        public static final int icon_1f4f6 = 0x7f0702c2;
        public static final int icon_1f4f7 = 0x7f0702c3;
        public static final int icon_1f4f9 = 0x7f0702c4;
        public static final int icon_1f4fa = 0x7f0702c5;
        public static final int icon_1f4fb = 0x7f0702c6;
        public static final int icon_1f4fc = 0x7f0702c7;
        public static final int icon_1f500 = 0x7f0702c8;
        public static final int icon_1f501 = 0x7f0702c9;
        public static final int icon_1f502 = 0x7f0702ca;
        public static final int icon_1f503 = 0x7f0702cb;
        public static final int icon_1f504 = 0x7f0702cc;
        public static final int icon_1f505 = 0x7f0702cd;
        public static final int icon_1f506 = 0x7f0702ce;
        public static final int icon_1f507 = 0x7f0702cf;
        public static final int icon_1f508 = 0x7f0702d0;
        public static final int icon_1f509 = 0x7f0702d1;
        public static final int icon_1f50a = 0x7f0702d2;
        public static final int icon_1f50b = 0x7f0702d3;
        public static final int icon_1f50c = 0x7f0702d4;
        public static final int icon_1f50d = 0x7f0702d5;
        public static final int icon_1f50e = 0x7f0702d6;
        public static final int icon_1f50f = 0x7f0702d7;
        public static final int icon_1f510 = 0x7f0702d8;
        public static final int icon_1f511 = 0x7f0702d9;
        public static final int icon_1f512 = 0x7f0702da;
        public static final int icon_1f513 = 0x7f0702db;
        public static final int icon_1f514 = 0x7f0702dc;
        public static final int icon_1f515 = 0x7f0702dd;
        public static final int icon_1f516 = 0x7f0702de;
        public static final int icon_1f517 = 0x7f0702df;
        public static final int icon_1f518 = 0x7f0702e0;
        public static final int icon_1f519 = 0x7f0702e1;
        public static final int icon_1f51a = 0x7f0702e2;
        public static final int icon_1f51b = 0x7f0702e3;
        public static final int icon_1f51c = 0x7f0702e4;
        public static final int icon_1f51d = 0x7f0702e5;
        public static final int icon_1f51e = 0x7f0702e6;
        public static final int icon_1f51f = 0x7f0702e7;
        public static final int icon_1f520 = 0x7f0702e8;
        public static final int icon_1f521 = 0x7f0702e9;
        public static final int icon_1f522 = 0x7f0702ea;
        public static final int icon_1f523 = 0x7f0702eb;
        public static final int icon_1f524 = 0x7f0702ec;
        public static final int icon_1f525 = 0x7f0702ed;
        public static final int icon_1f526 = 0x7f0702ee;
        public static final int icon_1f527 = 0x7f0702ef;
        public static final int icon_1f528 = 0x7f0702f0;
        public static final int icon_1f529 = 0x7f0702f1;
        public static final int icon_1f52a = 0x7f0702f2;
        public static final int icon_1f52b = 0x7f0702f3;
        public static final int icon_1f52c = 0x7f0702f4;
        public static final int icon_1f52d = 0x7f0702f5;
        public static final int icon_1f52e = 0x7f0702f6;
        public static final int icon_1f52f = 0x7f0702f7;
        public static final int icon_1f530 = 0x7f0702f8;
        public static final int icon_1f531 = 0x7f0702f9;
        public static final int icon_1f532 = 0x7f0702fa;
        public static final int icon_1f533 = 0x7f0702fb;
        public static final int icon_1f534 = 0x7f0702fc;
        public static final int icon_1f535 = 0x7f0702fd;
        public static final int icon_1f536 = 0x7f0702fe;
        public static final int icon_1f537 = 0x7f0702ff;
        public static final int icon_1f538 = 0x7f070300;
        public static final int icon_1f539 = 0x7f070301;
        public static final int icon_1f53a = 0x7f070302;
        public static final int icon_1f53b = 0x7f070303;
        public static final int icon_1f53c = 0x7f070304;
        public static final int icon_1f53d = 0x7f070305;
        public static final int icon_1f550 = 0x7f070306;
        public static final int icon_1f551 = 0x7f070307;
        public static final int icon_1f552 = 0x7f070308;
        public static final int icon_1f553 = 0x7f070309;
        public static final int icon_1f554 = 0x7f07030a;
        public static final int icon_1f555 = 0x7f07030b;
        public static final int icon_1f556 = 0x7f07030c;
        public static final int icon_1f557 = 0x7f07030d;
        public static final int icon_1f558 = 0x7f07030e;
        public static final int icon_1f559 = 0x7f07030f;
        public static final int icon_1f55a = 0x7f070310;
        public static final int icon_1f55b = 0x7f070311;
        public static final int icon_1f55c = 0x7f070312;
        public static final int icon_1f55d = 0x7f070313;
        public static final int icon_1f55e = 0x7f070314;
        public static final int icon_1f55f = 0x7f070315;
        public static final int icon_1f560 = 0x7f070316;
        public static final int icon_1f561 = 0x7f070317;
        public static final int icon_1f562 = 0x7f070318;
        public static final int icon_1f563 = 0x7f070319;
        public static final int icon_1f564 = 0x7f07031a;
        public static final int icon_1f565 = 0x7f07031b;
        public static final int icon_1f566 = 0x7f07031c;
        public static final int icon_1f567 = 0x7f07031d;
        public static final int icon_1f5fb = 0x7f07031e;
        public static final int icon_1f5fc = 0x7f07031f;
        public static final int icon_1f5fd = 0x7f070320;
        public static final int icon_1f5fe = 0x7f070321;
        public static final int icon_1f5ff = 0x7f070322;
        public static final int icon_1f600 = 0x7f070323;
        public static final int icon_1f601 = 0x7f070324;
        public static final int icon_1f602 = 0x7f070325;
        public static final int icon_1f603 = 0x7f070326;
        public static final int icon_1f604 = 0x7f070327;
        public static final int icon_1f605 = 0x7f070328;
        public static final int icon_1f606 = 0x7f070329;
        public static final int icon_1f607 = 0x7f07032a;
        public static final int icon_1f608 = 0x7f07032b;
        public static final int icon_1f609 = 0x7f07032c;
        public static final int icon_1f60a = 0x7f07032d;
        public static final int icon_1f60b = 0x7f07032e;
        public static final int icon_1f60c = 0x7f07032f;
        public static final int icon_1f60d = 0x7f070330;
        public static final int icon_1f60e = 0x7f070331;
        public static final int icon_1f60f = 0x7f070332;
        public static final int icon_1f610 = 0x7f070333;
        public static final int icon_1f611 = 0x7f070334;
        public static final int icon_1f612 = 0x7f070335;
        public static final int icon_1f613 = 0x7f070336;
        public static final int icon_1f614 = 0x7f070337;
        public static final int icon_1f615 = 0x7f070338;
        public static final int icon_1f616 = 0x7f070339;
        public static final int icon_1f617 = 0x7f07033a;
        public static final int icon_1f618 = 0x7f07033b;
        public static final int icon_1f619 = 0x7f07033c;
        public static final int icon_1f61a = 0x7f07033d;
        public static final int icon_1f61b = 0x7f07033e;
        public static final int icon_1f61c = 0x7f07033f;
        public static final int icon_1f61d = 0x7f070340;
        public static final int icon_1f61e = 0x7f070341;
        public static final int icon_1f61f = 0x7f070342;
        public static final int icon_1f620 = 0x7f070343;
        public static final int icon_1f621 = 0x7f070344;
        public static final int icon_1f622 = 0x7f070345;
        public static final int icon_1f623 = 0x7f070346;
        public static final int icon_1f624 = 0x7f070347;
        public static final int icon_1f625 = 0x7f070348;
        public static final int icon_1f626 = 0x7f070349;
        public static final int icon_1f627 = 0x7f07034a;
        public static final int icon_1f628 = 0x7f07034b;
        public static final int icon_1f629 = 0x7f07034c;
        public static final int icon_1f62a = 0x7f07034d;
        public static final int icon_1f62b = 0x7f07034e;
        public static final int icon_1f62c = 0x7f07034f;
        public static final int icon_1f62d = 0x7f070350;
        public static final int icon_1f62e = 0x7f070351;
        public static final int icon_1f62f = 0x7f070352;
        public static final int icon_1f630 = 0x7f070353;
        public static final int icon_1f631 = 0x7f070354;
        public static final int icon_1f632 = 0x7f070355;
        public static final int icon_1f633 = 0x7f070356;
        public static final int icon_1f634 = 0x7f070357;
        public static final int icon_1f635 = 0x7f070358;
        public static final int icon_1f636 = 0x7f070359;
        public static final int icon_1f637 = 0x7f07035a;
        public static final int icon_1f638 = 0x7f07035b;
        public static final int icon_1f639 = 0x7f07035c;
        public static final int icon_1f63a = 0x7f07035d;
        public static final int icon_1f63b = 0x7f07035e;
        public static final int icon_1f63c = 0x7f07035f;
        public static final int icon_1f63d = 0x7f070360;
        public static final int icon_1f63e = 0x7f070361;
        public static final int icon_1f63f = 0x7f070362;
        public static final int icon_1f640 = 0x7f070363;
        public static final int icon_1f645 = 0x7f070364;
        public static final int icon_1f646 = 0x7f070365;
        public static final int icon_1f647 = 0x7f070366;
        public static final int icon_1f648 = 0x7f070367;
        public static final int icon_1f649 = 0x7f070368;
        public static final int icon_1f64a = 0x7f070369;
        public static final int icon_1f64b = 0x7f07036a;
        public static final int icon_1f64c = 0x7f07036b;
        public static final int icon_1f64d = 0x7f07036c;
        public static final int icon_1f64e = 0x7f07036d;
        public static final int icon_1f64f = 0x7f07036e;
        public static final int icon_1f680 = 0x7f07036f;
        public static final int icon_1f681 = 0x7f070370;
        public static final int icon_1f682 = 0x7f070371;
        public static final int icon_1f683 = 0x7f070372;
        public static final int icon_1f684 = 0x7f070373;
        public static final int icon_1f685 = 0x7f070374;
        public static final int icon_1f686 = 0x7f070375;
        public static final int icon_1f687 = 0x7f070376;
        public static final int icon_1f688 = 0x7f070377;
        public static final int icon_1f689 = 0x7f070378;
        public static final int icon_1f68a = 0x7f070379;
        public static final int icon_1f68b = 0x7f07037a;
        public static final int icon_1f68c = 0x7f07037b;
        public static final int icon_1f68d = 0x7f07037c;
        public static final int icon_1f68e = 0x7f07037d;
        public static final int icon_1f68f = 0x7f07037e;
        public static final int icon_1f690 = 0x7f07037f;
        public static final int icon_1f691 = 0x7f070380;
        public static final int icon_1f692 = 0x7f070381;
        public static final int icon_1f693 = 0x7f070382;
        public static final int icon_1f694 = 0x7f070383;
        public static final int icon_1f695 = 0x7f070384;
        public static final int icon_1f696 = 0x7f070385;
        public static final int icon_1f697 = 0x7f070386;
        public static final int icon_1f698 = 0x7f070387;
        public static final int icon_1f699 = 0x7f070388;
        public static final int icon_1f69a = 0x7f070389;
        public static final int icon_1f69b = 0x7f07038a;
        public static final int icon_1f69c = 0x7f07038b;
        public static final int icon_1f69d = 0x7f07038c;
        public static final int icon_1f69e = 0x7f07038d;
        public static final int icon_1f69f = 0x7f07038e;
        public static final int icon_1f6a0 = 0x7f07038f;
        public static final int icon_1f6a1 = 0x7f070390;
        public static final int icon_1f6a2 = 0x7f070391;
        public static final int icon_1f6a3 = 0x7f070392;
        public static final int icon_1f6a4 = 0x7f070393;
        public static final int icon_1f6a5 = 0x7f070394;
        public static final int icon_1f6a6 = 0x7f070395;
        public static final int icon_1f6a7 = 0x7f070396;
        public static final int icon_1f6a8 = 0x7f070397;
        public static final int icon_1f6a9 = 0x7f070398;
        public static final int icon_1f6aa = 0x7f070399;
        public static final int icon_1f6ab = 0x7f07039a;
        public static final int icon_1f6ac = 0x7f07039b;
        public static final int icon_1f6ad = 0x7f07039c;
        public static final int icon_1f6ae = 0x7f07039d;
        public static final int icon_1f6af = 0x7f07039e;
        public static final int icon_1f6b0 = 0x7f07039f;
        public static final int icon_1f6b1 = 0x7f0703a0;
        public static final int icon_1f6b2 = 0x7f0703a1;
        public static final int icon_1f6b3 = 0x7f0703a2;
        public static final int icon_1f6b4 = 0x7f0703a3;
        public static final int icon_1f6b5 = 0x7f0703a4;
        public static final int icon_1f6b6 = 0x7f0703a5;
        public static final int icon_1f6b7 = 0x7f0703a6;
        public static final int icon_1f6b8 = 0x7f0703a7;
        public static final int icon_1f6b9 = 0x7f0703a8;
        public static final int icon_1f6ba = 0x7f0703a9;
        public static final int icon_1f6bb = 0x7f0703aa;
        public static final int icon_1f6bc = 0x7f0703ab;
        public static final int icon_1f6bd = 0x7f0703ac;
        public static final int icon_1f6be = 0x7f0703ad;
        public static final int icon_1f6bf = 0x7f0703ae;
        public static final int icon_1f6c0 = 0x7f0703af;
        public static final int icon_1f6c1 = 0x7f0703b0;
        public static final int icon_1f6c2 = 0x7f0703b1;
        public static final int icon_1f6c3 = 0x7f0703b2;
        public static final int icon_1f6c4 = 0x7f0703b3;
        public static final int icon_1f6c5 = 0x7f0703b4;
        /**
         * icon_203c takes the very next entry, 0x7f0703b5, after icon_1f6c5, because "2" sorts
         * after "1". From here to icon_3299 the four-character suffixes again rank by their text.
         */
        public static final int icon_203c = 0x7f0703b5;
        public static final int icon_2049 = 0x7f0703b6;
        public static final int icon_2122 = 0x7f0703b7;
        public static final int icon_2139 = 0x7f0703b8;
        public static final int icon_2194 = 0x7f0703b9;
        public static final int icon_2195 = 0x7f0703ba;
        public static final int icon_2196 = 0x7f0703bb;
        public static final int icon_2197 = 0x7f0703bc;
        public static final int icon_2198 = 0x7f0703bd;
        public static final int icon_2199 = 0x7f0703be;
        public static final int icon_21a9 = 0x7f0703bf;
        public static final int icon_21aa = 0x7f0703c0;
        public static final int icon_231a = 0x7f0703c1;
        public static final int icon_231b = 0x7f0703c2;
        public static final int icon_23e9 = 0x7f0703c3;
        public static final int icon_23ea = 0x7f0703c4;
        public static final int icon_23eb = 0x7f0703c5;
        public static final int icon_23ec = 0x7f0703c6;
        public static final int icon_23f0 = 0x7f0703c7;
        public static final int icon_23f3 = 0x7f0703c8;
        public static final int icon_24c2 = 0x7f0703c9;
        public static final int icon_25aa = 0x7f0703ca;
        public static final int icon_25ab = 0x7f0703cb;
        public static final int icon_25b6 = 0x7f0703cc;
        public static final int icon_25c0 = 0x7f0703cd;
        public static final int icon_25fb = 0x7f0703ce;
        public static final int icon_25fc = 0x7f0703cf;
        public static final int icon_25fd = 0x7f0703d0;
        public static final int icon_25fe = 0x7f0703d1;
        public static final int icon_2600 = 0x7f0703d2;
        public static final int icon_2601 = 0x7f0703d3;
        public static final int icon_260e = 0x7f0703d4;
        public static final int icon_2611 = 0x7f0703d5;
        public static final int icon_2614 = 0x7f0703d6;
        public static final int icon_2615 = 0x7f0703d7;
        public static final int icon_261d = 0x7f0703d8;
        public static final int icon_263a = 0x7f0703d9;
        public static final int icon_2648 = 0x7f0703da;
        public static final int icon_2649 = 0x7f0703db;
        public static final int icon_264a = 0x7f0703dc;
        public static final int icon_264b = 0x7f0703dd;
        public static final int icon_264c = 0x7f0703de;
        public static final int icon_264d = 0x7f0703df;
        public static final int icon_264e = 0x7f0703e0;
        public static final int icon_264f = 0x7f0703e1;
        public static final int icon_2650 = 0x7f0703e2;
        public static final int icon_2651 = 0x7f0703e3;
        public static final int icon_2652 = 0x7f0703e4;
        public static final int icon_2653 = 0x7f0703e5;
        public static final int icon_2660 = 0x7f0703e6;
        public static final int icon_2663 = 0x7f0703e7;
        public static final int icon_2665 = 0x7f0703e8;
        public static final int icon_2666 = 0x7f0703e9;
        public static final int icon_2668 = 0x7f0703ea;
        public static final int icon_267b = 0x7f0703eb;
        public static final int icon_267f = 0x7f0703ec;
        public static final int icon_2693 = 0x7f0703ed;
        public static final int icon_26a0 = 0x7f0703ee;
        public static final int icon_26a1 = 0x7f0703ef;
        public static final int icon_26aa = 0x7f0703f0;
        public static final int icon_26ab = 0x7f0703f1;
        public static final int icon_26bd = 0x7f0703f2;
        public static final int icon_26be = 0x7f0703f3;
        public static final int icon_26c4 = 0x7f0703f4;
        public static final int icon_26c5 = 0x7f0703f5;
        public static final int icon_26ce = 0x7f0703f6;
        public static final int icon_26d4 = 0x7f0703f7;
        public static final int icon_26ea = 0x7f0703f8;
        public static final int icon_26f2 = 0x7f0703f9;
        public static final int icon_26f3 = 0x7f0703fa;
        public static final int icon_26f5 = 0x7f0703fb;
        public static final int icon_26fa = 0x7f0703fc;
        public static final int icon_26fd = 0x7f0703fd;
        public static final int icon_2702 = 0x7f0703fe;
        public static final int icon_2705 = 0x7f0703ff;
        public static final int icon_2708 = 0x7f070400;
        public static final int icon_2709 = 0x7f070401;
        public static final int icon_270a = 0x7f070402;
        public static final int icon_270b = 0x7f070403;
        public static final int icon_270c = 0x7f070404;
        public static final int icon_270f = 0x7f070405;
        public static final int icon_2712 = 0x7f070406;
        public static final int icon_2714 = 0x7f070407;
        public static final int icon_2716 = 0x7f070408;
        public static final int icon_2728 = 0x7f070409;
        public static final int icon_2733 = 0x7f07040a;
        public static final int icon_2734 = 0x7f07040b;
        public static final int icon_2744 = 0x7f07040c;
        public static final int icon_2747 = 0x7f07040d;
        public static final int icon_274c = 0x7f07040e;
        public static final int icon_274e = 0x7f07040f;
        public static final int icon_2753 = 0x7f070410;
        public static final int icon_2754 = 0x7f070411;
        public static final int icon_2755 = 0x7f070412;
        public static final int icon_2757 = 0x7f070413;
        public static final int icon_2764 = 0x7f070414;
        public static final int icon_2795 = 0x7f070415;
        public static final int icon_2796 = 0x7f070416;
        public static final int icon_2797 = 0x7f070417;
        public static final int icon_27a1 = 0x7f070418;
        public static final int icon_27b0 = 0x7f070419;
        public static final int icon_27bf = 0x7f07041a;
        public static final int icon_2934 = 0x7f07041b;
        public static final int icon_2935 = 0x7f07041c;
        public static final int icon_2b05 = 0x7f07041d;
        public static final int icon_2b06 = 0x7f07041e;
        public static final int icon_2b07 = 0x7f07041f;
        public static final int icon_2b1b = 0x7f070420;
        public static final int icon_2b1c = 0x7f070421;
        public static final int icon_2b50 = 0x7f070422;
        public static final int icon_2b55 = 0x7f070423;
        public static final int icon_3030 = 0x7f070424;
        public static final int icon_303d = 0x7f070425;
        public static final int icon_3297 = 0x7f070426;
        /**
         * Entry 0x0427 is the last id of the contiguous icon run.
         */
        public static final int icon_3299 = 0x7f070427;
        /**
         * The entry index jumps from 0x0427 to 0x0443 here. The drawable ids in this class are
         * therefore not one block, and no offset from the icon run leads to keyboard_background or
         * the fields after it.
         */
        public static final int keyboard_background = 0x7f070443;
        public static final int keyboard_delete_dark = 0x7f070444;
        /**
         * nature, objects, people, places, recent and symbols each appear as three fields, a base
         * name plus _activated and _normal, with consecutive entries. For example, nature_light is
         * 0x499, nature_light_activated is 0x49a and nature_light_normal is 0x49b. The
         * "_activated" and "_normal" names sort after the base name because it is a prefix of
         * both, and "_a" comes before "_n".
         */
        public static final int nature_light = 0x7f070499;
        public static final int nature_light_activated = 0x7f07049a;
        public static final int nature_light_normal = 0x7f07049b;
        public static final int objects_light = 0x7f0704aa;
        public static final int objects_light_activated = 0x7f0704ab;
        public static final int objects_light_normal = 0x7f0704ac;
        public static final int people_light = 0x7f0704b0;
        public static final int people_light_activated = 0x7f0704b1;
        public static final int people_light_normal = 0x7f0704b2;
        public static final int places_light = 0x7f0704b3;
        public static final int places_light_activated = 0x7f0704b4;
        public static final int places_light_normal = 0x7f0704b5;
        /**
         * The recent set, at 0x4cc to 0x4ce, sorts between places and symbols by name, not by any
         * tab order.
         */
        public static final int recent_light = 0x7f0704cc;
        public static final int recent_light_activated = 0x7f0704cd;
        public static final int recent_light_normal = 0x7f0704ce;
        public static final int symbols_light = 0x7f0704d7;
        public static final int symbols_light_activated = 0x7f0704d8;
        public static final int symbols_light_normal = 0x7f0704d9;

        private drawable() {
        }
    }

    /**
     * View ids, type byte 0x09. These are the numbers behind android:id values in the layouts.
     * findViewById with one of them returns null when the inflated view tree holds no view with
     * that id.
     */
    public static final class id {
        /**
         * Emoji_GridView has entry 0x0002 while the other ids here sit at 0x00fa to 0x0103. Its
         * capital "E" sorts before every lowercase letter in the name text, which puts it far
         * ahead of the lowercase names.
         */
        public static final int Emoji_GridView = 0x7f090002;
        public static final int emojicon_icon = 0x7f0900fa;
        public static final int emojis_backspace = 0x7f0900fb;
        public static final int emojis_pager = 0x7f0900fc;
        /**
         * emojis_tab is a prefix of the six names after it, so it sorts, and is numbered, just
         * before them, at 0x00fd.
         */
        public static final int emojis_tab = 0x7f0900fd;
        /**
         * The six tab ids carry an index from 0 to 5 in their names, and their entries run 0x00fe
         * to 0x0103 in that same order. The digit right after "emojis_tab_" decides the sort, so
         * the words after it have no effect on the ids.
         */
        public static final int emojis_tab_0_recents = 0x7f0900fe;
        public static final int emojis_tab_1_people = 0x7f0900ff;
        public static final int emojis_tab_2_nature = 0x7f090100;
        public static final int emojis_tab_3_objects = 0x7f090101;
        public static final int emojis_tab_4_cars = 0x7f090102;
        public static final int emojis_tab_5_punctuation = 0x7f090103;

        private id() {
        }
    }

    /**
     * Layout ids, type byte 0x0c. An id is passed to a call such as LayoutInflater.inflate to
     * build a view tree, and the child views in that tree are found by the ids in class id.
     */
    public static final class layout {
        public static final int emoji = 0x7f0c0050;
        public static final int emoji_grid = 0x7f0c0051;
        public static final int emoji_item = 0x7f0c0052;

        private layout() {
        }
    }

    /**
     * String ids, type byte 0x0f. The text itself is looked up at run time, for example through
     * Resources.getString, and can differ with the device's locale.
     */
    public static final class string {
        public static final int app_name = 0x7f0f0043;

        private string() {
        }
    }

    /**
     * Style ids, type byte 0x10. Like every field here, this is only an id. The attribute values
     * the style sets stay in the resource table and are resolved when the style is applied.
     */
    public static final class style {
        public static final int EmojiDialog = 0x7f1000b2;

        private style() {
        }
    }

    /**
     * Tables for reading the custom attributes with Context.obtainStyledAttributes. The array
     * lists the attribute ids, and each EmojiLib_ constant is a position in that array. The
     * TypedArray that the call returns is indexed by those same positions, not by the attribute
     * ids.
     */
    public static final class styleable {
        /**
         * Element 0 is 0x7f030096 (attr.emojiSize), element 1 is 0x7f030097 (attr.emojiTextLength)
         * and element 2 is 0x7f030098 (attr.emojiTextStart), in ascending order. The three index
         * constants below assume exactly this order. Reordering or inserting an element without
         * changing them would make code read one attribute's value under another's name.
         */
        public static final int EmojiLib[] = {0x7f030096, 0x7f030097,
                0x7f030098};
        /**
         * This is a position, not an attribute id. A getter on the TypedArray called with this
         * index reads element 0, the emojiSize value. When neither the XML nor the applied style
         * sets the attribute, the getter returns the default value passed to it.
         */
        public static final int EmojiLib_emojiSize = 0;
        /**
         * Position 1 pairs with attr.emojiTextLength. It is correct only as long as that id stays
         * the second element of EmojiLib.
         */
        public static final int EmojiLib_emojiTextLength = 1;
        /**
         * Position 2 pairs with attr.emojiTextStart, the last element. Any index of 3 or more is
         * past the end of the three-element array.
         */
        public static final int EmojiLib_emojiTextStart = 2;

        private styleable() {
        }
    }
}
