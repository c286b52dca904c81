/*
 * Constants for device web-server types: bit flags for status features, integer ids for each
 * server model, and tables that map model names to those ids. AVC_WEB_SERVER_ARR0 and
 * AVC_WEB_SERVER_ARR1 are parallel arrays, both 101 entries long, where the name at index i has
 * the id at index i. serverOldMap and serverIdMap hold lower-case names with ids as decimal text,
 * split between ids up to 16 and ids from 18 up. Being interface fields, all are public static
 * final and shared by every implementing class.
 */
package com.pelmetra.wguard;

public interface TypeDefineAVC { // AVC Web Server Type
    /**
     * Each status value is a distinct power of two, so several combine in one int and are tested
     * by masking, e.g. DPTZ | LED = 1 | 32 = 33, and (33 & AVC_STATUS_LED) != 0. All twelve flags
     * together give 4095.
     */
    int AVC_STATUS_DPTZ = 1;
    int AVC_STATUS_IRCONTROL = 2;
    int AVC_STATUS_FACEDETECT = 4;
    int AVC_STATUS_SMARTZOOM = 8;
    int AVC_STATUS_STREAMFORMAT = 16;
    int AVC_STATUS_LED = 32;
    int AVC_STATUS_ALARMOUT = 64;
    int AVC_STATUS_LEDLEVEL = 128;
    int AVC_STATUS_LEDAUTO = 256;
    int AVC_STATUS_SHUTTERLEVEL = 512;
    int AVC_STATUS_HA = 1024;
    int AVC_STATUS_IRINTENSITY = 2048;

    /**
     * These ids are unique among the constants; all but three lie between 1 and 98, and those
     * three take 65533, 65534 and 65535.
     */
    int AVC_WEB_SERVER_616 = 18;
    int AVC_WEB_SERVER_608 = 19;
    int AVC_WEB_SERVER_604 = 20;
    int AVC_WEB_SERVER_311 = 24;
    int AVC_WEB_SERVER_201 = 22;
    int AVC_WEB_SERVER_321 = 25;
    int AVC_WEB_SERVER_202 = 23;
    int AVC_WEB_SERVER_212 = 32;
    int AVC_WEB_SERVER_DG1648 = 30;
    int AVC_WEB_SERVER_DG0824 = 28;
    int AVC_WEB_SERVER_DG0412 = 29;
    int AVC_WEB_SERVER_763 = 31;
    int AVC_WEB_SERVER_714 = 27;
    int AVC_WEB_SERVER_716 = 26;
    int AVC_WEB_SERVER_718 = 65534;
    int AVC_WEB_SERVER_604F = 21;
    int AVC_WEB_SERVER_764 = 34;
    int AVC_WEB_SERVER_760A = 36;
    int AVC_WEB_SERVER_761A = 37;
    int AVC_WEB_SERVER_203 = 35;
    int AVC_WEB_SERVER_733 = 1;
    int AVC_WEB_SERVER_944 = 4;
    int AVC_WEB_SERVER_945 = 5;
    int AVC_WEB_SERVER_946 = 6;
    int AVC_WEB_SERVER_732E = 2;
    int AVC_WEB_SERVER_732S = 3;
    int AVC_WEB_SERVER_783 = 7;
    int AVC_WEB_SERVER_785 = 8;
    int AVC_WEB_SERVER_787 = 9;
    int AVC_WEB_SERVER_771W = 10;
    int AVC_WEB_SERVER_772W = 11;
    int AVC_WEB_SERVER_773W = 12;
    int AVC_WEB_SERVER_777W = 13;
    int AVC_WEB_SERVER_940 = 14;
    int AVC_WEB_SERVER_940W = 15;
    int AVC_WEB_SERVER_789 = 16;
    int AVC_WEB_SERVER_724 = 38;
    int AVC_WEB_SERVER_678 = 39;
    int AVC_WEB_SERVER_676 = 40;
    int AVC_WEB_SERVER_670 = 41;
    int AVC_WEB_SERVER_671 = 42;
    int AVC_WEB_SERVER_672 = 43;
    int AVC_WEB_SERVER_673 = 44;
    int AVC_WEB_SERVER_674 = 45;
    int AVC_WEB_SERVER_675 = 46;
    int AVC_WEB_SERVER_677 = 47;
    int AVC_WEB_SERVER_796 = 48;
    int AVC_WEB_SERVER_798 = 49;
    int AVC_WEB_SERVER_681 = 50;
    int AVC_WEB_SERVER_683 = 51;
    int AVC_WEB_SERVER_758D = 52;
    int AVC_WEB_SERVER_756D = 53;
    int AVC_WEB_SERVER_701 = 54;
    int AVC_WEB_SERVER_797 = 55;
    int AVC_WEB_SERVER_795 = 56;
    int AVC_WEB_SERVER_041 = 57;
    int AVC_WEB_SERVER_363A = 58;
    int AVC_WEB_SERVER_312 = 59;
    int AVC_WEB_SERVER_323 = 60;
    int AVC_WEB_SERVER_793 = 61;
    int AVC_WEB_SERVER_211 = 62;
    int AVC_WEB_SERVER_222 = 33;
    int AVC_WEB_SERVER_AVN252 = 63;
    int AVC_WEB_SERVER_AVN263 = 64;
    int AVC_WEB_SERVER_352 = 65;
    int AVC_WEB_SERVER_798A = 66;
    int AVC_WEB_SERVER_284 = 67;
    int AVC_WEB_SERVER_796A = 68;
    int AVC_WEB_SERVER_362 = 69;
    int AVC_WEB_SERVER_674A = 70;
    int AVC_WEB_SERVER_361 = 71;
    int AVC_WEB_SERVER_363 = 72;
    int AVC_WEB_SERVER_365 = 73;
    int AVC_WEB_SERVER_366 = 74;
    int AVC_WEB_SERVER_679 = 75;
    int AVC_WEB_SERVER_677A = 76;
    int AVC_WEB_SERVER_351 = 77;
    int AVC_WEB_SERVER_674L = 78;
    int AVC_WEB_SERVER_AVM722 = 79;
    int AVC_WEB_SERVER_799 = 80;
    int AVC_WEB_SERVER_797A = 81;
    int AVC_WEB_SERVER_244 = 82;
    int AVC_WEB_SERVER_AVM744 = 83;
    int AVC_WEB_SERVER_231 = 84;
    int AVC_WEB_SERVER_082 = 85;
    int AVC_WEB_SERVER_677L = 86;
    int AVC_WEB_SERVER_AVM745 = 87;
    int AVC_WEB_SERVER_042 = 88;
    int AVC_WEB_SERVER_304 = 89;
    int AVC_WEB_SERVER_804 = 90;
    int AVC_WEB_SERVER_AVX931 = 91;
    int AVC_WEB_SERVER_AVN305 = 92;
    int AVC_WEB_SERVER_744C = 93;
    int AVC_WEB_SERVER_AVM362 = 94;
    int AVC_WEB_SERVER_AVM314 = 95;
    int AVC_WEB_SERVER_046 = 96;
    int AVC_WEB_SERVER_163 = 97;
    int AVC_WEB_SERVER_NVR = 98;
    int AVC_WEB_SERVER_AVTECHLITE = 65533;
    int AVC_WEB_SERVER_RTSP = 65535;

    /**
     * Upper-case display names, some with spaces as in "4CH VS"; a name's id is
     * AVC_WEB_SERVER_ARR1 at the same index, e.g. index 24 "732E" gives 2. Both arrays must gain
     * or lose entries at the same position to stay aligned; the final reference still leaves the
     * elements themselves changeable.
     */
    String AVC_WEB_SERVER_ARR0[] = {
            "616","608","604","311","201","321","202","212","DG1648","DG0824","DG0412","763","714","716","718","604F","764","760A","761A","203",
            "733","9440","9450","9460","732E","775W","787E","785E","783E","777W","773W","772W","771W","940C","940W","4CH VS",
            "724",
            "757",
            "678",
            "755","676","670","671","672","673","674","675","677","796","798","681","683","758D","756D","701","797","795","041","363A","312","323","793","211",
            "222","AVN252","AVN263","352","798A","284","796A","362","674A","361","363","365","366",
            "679","677A","351","674L","AVM722","799","797A","244","AVM744","231","082",
            "677L","AVM745","042","304","804","AVX931","AVN305","744C","362M","314M","046","162","NVR","306"
    };

    /**
     * Ids repeat here, so mapping an id back to a name is ambiguous: 2 is both "732E" and "775W",
     * 39 both "757" and "678", 40 both "755" and "676", and 98 both "NVR" and "306".
     */
    int AVC_WEB_SERVER_ARR1[]={18,19,20,24,22,25,23,32,30,28,29,31,27,26,
            65534,21,34,36,37,35,1,4,5,6,2,2,9,8,7,13,12,11,
            10,14,15,16,38,39,39,40,40,41,42,43,44,45,46,
            47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,
            62,33,63,64,65,66,67,68,69,70,71,72,73,74,75,
            76,77,78,79,80,81,82,83,84,85,86,87,88,89,90,
            91,92,93,94,95,96,97,98,98};

    /**
     * Lower-case names whose ids fall between 1 and 16, in the same order as the second block of
     * AVC_WEB_SERVER_ARR0; an exact string match needs lower-case input. Each row is {name, id as
     * text}, so "733" maps to "1" and both "732e" and "775w" map to "2".
     */
    String serverOldMap[][] = {
            {"733", String.valueOf(1)},
            {"9440", String.valueOf(4)},
            {"9450", String.valueOf(5)},
            {"9460", String.valueOf(6)},
            {"732e", String.valueOf(2)},
            {"775w", String.valueOf(2)},
            {"787e", String.valueOf(9)},
            {"785e", String.valueOf(8)},
            {"783e", String.valueOf(7)},
            {"777w", String.valueOf(13)},
            {"773w", String.valueOf(12)},
            {"772w", String.valueOf(11)},
            {"771w", String.valueOf(10)},
            {"940c", String.valueOf(14)},
            {"940w", String.valueOf(15)},
            {"4ch vs", String.valueOf(16)}};

    /**
     * Lower-case names for ids from 18 up, including "718" with "65534"; rows follow the same
     * {name, id as text} form as serverOldMap, and "nvr" and "306" both give "98".
     */
    String serverIdMap[][] = {
            {"616", String.valueOf(18)},
            {"608", String.valueOf(19)},
            {"604", String.valueOf(20)},
            {"311", String.valueOf(24)},
            {"201", String.valueOf(22)},
            {"321", String.valueOf(25)},
            {"202", String.valueOf(23)},
            {"212", String.valueOf(32)},
            {"dg1648", String.valueOf(30)},
            {"dg0824", String.valueOf(28)},
            {"dg0412", String.valueOf(29)},
            {"763", String.valueOf(31)},
            {"714", String.valueOf(27)},
            {"716", String.valueOf(26)},
            {"718", String.valueOf(65534)},
            {"604f", String.valueOf(21)},
            {"764", String.valueOf(34)},
            {"760a", String.valueOf(36)},
            {"761a", String.valueOf(37)},
            {"203", String.valueOf(35)},
            {"724", String.valueOf(38)},
            {"757", String.valueOf(39)},
            {"755", String.valueOf(40)},
            {"670", String.valueOf(41)},
            {"671", String.valueOf(42)},
            {"672", String.valueOf(43)},
            {"673", String.valueOf(44)},
            {"674", String.valueOf(45)},
            {"675", String.valueOf(46)},
            {"677", String.valueOf(47)},
            {"796", String.valueOf(48)},
            {"798", String.valueOf(49)},
            {"681", String.valueOf(50)},
            {"683", String.valueOf(51)},
            {"758d", String.valueOf(52)},
            {"756d", String.valueOf(53)},
            {"701", String.valueOf(54)},
            {"797", String.valueOf(55)},
            {"795", String.valueOf(56)},
            {"041", String.valueOf(57)},
            {"363a", String.valueOf(58)},
            {"312", String.valueOf(59)},
            {"323", String.valueOf(60)},
            {"793", String.valueOf(61)},
            {"211", String.valueOf(62)},
            {"222", String.valueOf(33)},
            {"avn252", String.valueOf(63)},
            {"avn263", String.valueOf(64)},
            {"352", String.valueOf(65)},
            {"798a", String.valueOf(66)},
            {"284", String.valueOf(67)},
            {"796a", String.valueOf(68)},
            {"362", String.valueOf(69)},
            {"674a", String.valueOf(70)},
            {"361", String.valueOf(71)},
            {"363", String.valueOf(72)},
            {"365", String.valueOf(73)},
            {"366", String.valueOf(74)},
            {"679", String.valueOf(75)},
            {"677a", String.valueOf(76)},
            {"351", String.valueOf(77)},
            {"674l", String.valueOf(78)},
            {"avm722", String.valueOf(79)},
            {"799", String.valueOf(80)},
            {"797a", String.valueOf(81)},
            {"244", String.valueOf(82)},
            {"avm744", String.valueOf(83)},
            {"231", String.valueOf(84)},
            {"082", String.valueOf(85)},
            {"677l", String.valueOf(86)},
            {"avm745", String.valueOf(87)},
            {"042", String.valueOf(88)},
            {"304", String.valueOf(89)},
            {"804", String.valueOf(90)},
            {"avx931", String.valueOf(91)},
            {"avn305", String.valueOf(92)},
            {"744c", String.valueOf(93)},
            {"362m", String.valueOf(94)},
            {"314m", String.valueOf(95)},
            {"046", String.valueOf(96)},
            {"162", String.valueOf(97)},
            {"nvr", String.valueOf(98)},
            {"306", String.valueOf(98)}
    };
}
