/*
 * Holds the program's shared lookup tables as interface fields, which Java makes public, static
 * and final, so every class that refers to them reads the same arrays. Two tables are built by
 * static helper methods when the interface is initialized; the rest are literals. Several tables
 * come as parallel sets of twelve rows indexed the same way, and two text tables map phone keypad
 * digits to letters.
 */
package unnamed;

public interface Constants
{
    /**
     * Seven codes; the last one is four letters long, while the others are two.
     */
    String[] languageCodes = {"en", "fr", "it", "de", "es", "pt", "ptbr"};
    /**
     * Ten rows indexed by the digit itself; rows 0 and 1 hold only their digit, and rows 2 to 9
     * list their letters first with the digit last, e.g. row 7 is P, Q, R, S, 7.
     */
    char[][] keypadLetters = {{'0'}, {'1'}, {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, {'G', 'H', 'I', '4'}, {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'}, {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'}, {'W', 'X', 'Y', 'Z', '9'}};
    /**
     * Filled once by buildSineTable when the interface initializes; the field is final, but the
     * array's contents are shared by every user, so a write to them is seen everywhere.
     */
    int[] sineTable = Constants.buildSineTable();
    /**
     * Builds 91 entries for indexes 0 to 90; index 0 is never assigned and keeps the int default
     * of 0, and the values rise steadily to 10000 at index 90.
     */
    static int[] buildSineTable()
    {
        int[] sines = new int[91];
        sines[1] = 174;
        sines[2] = 349;
        sines[3] = 523;
        sines[4] = 697;
        sines[5] = 871;
        sines[6] = 1045;
        sines[7] = 1218;
        sines[8] = 1391;
        sines[9] = 1564;
        sines[10] = 1736;
        sines[11] = 1907;
        sines[12] = 2078;
        sines[13] = 2248;
        sines[14] = 2418;
        sines[15] = 2587;
        sines[16] = 2755;
        sines[17] = 2922;
        sines[18] = 3089;
        sines[19] = 3254;
        sines[20] = 3419;
        sines[21] = 3582;
        sines[22] = 3744;
        sines[23] = 3905;
        sines[24] = 4065;
        sines[25] = 4224;
        sines[26] = 4382;
        sines[27] = 4538;
        sines[28] = 4693;
        sines[29] = 4846;
        sines[30] = 4998;
        sines[31] = 5148;
        sines[32] = 5297;
        sines[33] = 5444;
        sines[34] = 5589;
        sines[35] = 5733;
        sines[36] = 5875;
        sines[37] = 6016;
        sines[38] = 6154;
        sines[39] = 6291;
        sines[40] = 6425;
        sines[41] = 6558;
        sines[42] = 6689;
        sines[43] = 6817;
        sines[44] = 6944;
        sines[45] = 7068;
        sines[46] = 7191;
        sines[47] = 7311;
        sines[48] = 7429;
        sines[49] = 7544;
        sines[50] = 7658;
        sines[51] = 7769;
        sines[52] = 7877;
        sines[53] = 7984;
        sines[54] = 8087;
        sines[55] = 8189;
        sines[56] = 8288;
        sines[57] = 8384;
        sines[58] = 8478;
        sines[59] = 8569;
        sines[60] = 8658;
        sines[61] = 8744;
        sines[62] = 8827;
        sines[63] = 8908;
        sines[64] = 8985;
        sines[65] = 9061;
        sines[66] = 9133;
        sines[67] = 9203;
        sines[68] = 9270;
        sines[69] = 9334;
        sines[70] = 9395;
        sines[71] = 9453;
        sines[72] = 9509;
        sines[73] = 9561;
        sines[74] = 9611;
        sines[75] = 9658;
        sines[76] = 9701;
        sines[77] = 9742;
        sines[78] = 9780;
        sines[79] = 9815;
        sines[80] = 9847;
        sines[81] = 9876;
        sines[82] = 9902;
        sines[83] = 9925;
        sines[84] = 9944;
        sines[85] = 9961;
        sines[86] = 9975;
        sines[87] = 9986;
        sines[88] = 9994;
        sines[89] = 9998;
        sines[90] = 10000;
        return sines;
    }
    /**
     * Falls from 10000 at index 0 to 8 at the end; not exactly sineTable reversed, e.g. index 4
     * holds 9976 where sineTable[86] is 9975.
     */
    int[] cosineTable = {10000, 9998, 9994, 9986, 9976, 9962, 9945, 9926, 9903, 9877, 9848, 9816, 9782, 9744, 9703, 9660, 9613, 9563, 9511, 9456, 9398, 9336, 9273, 9206, 9136, 9064, 8989, 8911, 8831, 8747, 8662, 8573, 8482, 8388, 8292, 8193, 8092, 7988, 7882, 7774, 7663, 7549, 7434, 7316, 7196, 7074, 6950, 6823, 6694, 6564, 6431, 6297, 6160, 6022, 5882, 5740, 5596, 5451, 5304, 5155, 5005, 4853, 4700, 4545, 4389, 4231, 4073, 3913, 3752, 3589, 3426, 3262, 3096, 2930, 2763, 2595, 2426, 2256, 2086, 1915, 1743, 1571, 1399, 1226, 1053, 879, 705, 531, 357, 182, 8};
    /**
     * Four values that step up by 5 from 5 to 20.
     */
    int[] progressBonuses = {5, 10, 15, 20};
    int[] airTypeFlags = Constants.buildAirTypeFlags();
    static int[] buildAirTypeFlags()
    {
        // Seven entries, one per unit type 0 to 6; only indexes 0, 4 and 5 are 1, the rest default
        // to 0.
        int[] flags = new int[7];
        flags[0] = 1;
        flags[4] = 1;
        flags[5] = 1;
        return flags;
    }
    /**
     * Twelve rows whose lengths grow by pairs from 4 to 14, with rows 8 to 11 identical; each row
     * matches the length of the same row in wideUnitSheetCodes.
     */
    int[][] unitSheetCodes = {{8207, 8196, 4097, 4096}, {8207, 8196, 4097, 4096, 5121, 5120}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072, 8203, 8192}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072, 8203, 8192}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072, 8203, 8192, 2050, 2048}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072, 8203, 8192, 2050, 2048}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072, 8203, 8192, 2050, 2048}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072, 8203, 8192, 2050, 2048}};
    /**
     * Each row is a prefix of the last row, so a shorter row is the start of a longer one; the
     * same holds for unitSheetCodes.
     */
    int[][] wideUnitSheetCodes = {{8208, 8197, 8212, 8201}, {8208, 8197, 8212, 8201, 8213, 8202}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198, 8204, 8193}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198, 8204, 8193}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198, 8204, 8193, 2051, 2049}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198, 8204, 8193, 2051, 2049}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198, 8204, 8193, 2051, 2049}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198, 8204, 8193, 2051, 2049}};
    /**
     * Twelve rows like unitSheetCodes; each row rises and holds two to four entries.
     */
    int[][] pickupTimes = {{5, 10}, {5, 10}, {10, 18}, {10, 18}, {10, 18, 25}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30, 40}, {10, 20, 30, 40}, {10, 20, 30, 40}};
    /**
     * Twelve rows of one entry each, rising from 25 to 90; row i lines up with row i of the other
     * twelve-row tables.
     */
    int[][] levelTimes = {{25}, {30}, {35}, {40}, {50}, {55}, {60}, {70}, {75}, {80}, {85}, {90}};
    /**
     * Eleven pairs of a key label and the letters it types; "1" and "0" both give a space, and the
     * last row maps a space label to "#".
     */
    String[][] keypadTextMap = {{"1", " "}, {"2", "abc"}, {"3", "def"}, {"4", "ghi"}, {"5", "jkl"}, {"6", "mno"}, {"7", "pqrs"}, {"8", "tuv"}, {"9", "wxyz"}, {"0", " "}, {" ", "#"}};
}
