package unnamed;

/**
 * Interface fields are implicitly public static final, but only the array references are final, so
 * a write to any element is seen by every user.
 */
public interface Constants
{
    String[] languageCodes = {"en", "fr", "it", "de", "es", "pt", "ptbr"};
    /**
     * Indexed by digit; each entry lists that key's letters followed by the digit itself, so index
     * 7 gives P, Q, R, S, 7.
     */
    char[][] keypadLetters = {{'0'}, {'1'}, {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, {'G', 'H', 'I', '4'}, {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'}, {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'}, {'W', 'X', 'Y', 'Z', '9'}};
    int[] pixelOffsets = Constants.buildPixelOffsets();
    static int[] buildPixelOffsets()
    {
        // 91 entries; index 0 stays 0 and values rise to 10000 at index 90, e.g. index 30 holds
        // 4998.
        int[] offsets = new int[91];
        offsets[1] = 174;
        offsets[2] = 349;
        offsets[3] = 523;
        offsets[4] = 697;
        offsets[5] = 871;
        offsets[6] = 1045;
        offsets[7] = 1218;
        offsets[8] = 1391;
        offsets[9] = 1564;
        offsets[10] = 1736;
        offsets[11] = 1907;
        offsets[12] = 2078;
        offsets[13] = 2248;
        offsets[14] = 2418;
        offsets[15] = 2587;
        offsets[16] = 2755;
        offsets[17] = 2922;
        offsets[18] = 3089;
        offsets[19] = 3254;
        offsets[20] = 3419;
        offsets[21] = 3582;
        offsets[22] = 3744;
        offsets[23] = 3905;
        offsets[24] = 4065;
        offsets[25] = 4224;
        offsets[26] = 4382;
        offsets[27] = 4538;
        offsets[28] = 4693;
        offsets[29] = 4846;
        offsets[30] = 4998;
        offsets[31] = 5148;
        offsets[32] = 5297;
        offsets[33] = 5444;
        offsets[34] = 5589;
        offsets[35] = 5733;
        offsets[36] = 5875;
        offsets[37] = 6016;
        offsets[38] = 6154;
        offsets[39] = 6291;
        offsets[40] = 6425;
        offsets[41] = 6558;
        offsets[42] = 6689;
        offsets[43] = 6817;
        offsets[44] = 6944;
        offsets[45] = 7068;
        offsets[46] = 7191;
        offsets[47] = 7311;
        offsets[48] = 7429;
        offsets[49] = 7544;
        offsets[50] = 7658;
        offsets[51] = 7769;
        offsets[52] = 7877;
        offsets[53] = 7984;
        offsets[54] = 8087;
        offsets[55] = 8189;
        offsets[56] = 8288;
        offsets[57] = 8384;
        offsets[58] = 8478;
        offsets[59] = 8569;
        offsets[60] = 8658;
        offsets[61] = 8744;
        offsets[62] = 8827;
        offsets[63] = 8908;
        offsets[64] = 8985;
        offsets[65] = 9061;
        offsets[66] = 9133;
        offsets[67] = 9203;
        offsets[68] = 9270;
        offsets[69] = 9334;
        offsets[70] = 9395;
        offsets[71] = 9453;
        offsets[72] = 9509;
        offsets[73] = 9561;
        offsets[74] = 9611;
        offsets[75] = 9658;
        offsets[76] = 9701;
        offsets[77] = 9742;
        offsets[78] = 9780;
        offsets[79] = 9815;
        offsets[80] = 9847;
        offsets[81] = 9876;
        offsets[82] = 9902;
        offsets[83] = 9925;
        offsets[84] = 9944;
        offsets[85] = 9961;
        offsets[86] = 9975;
        offsets[87] = 9986;
        offsets[88] = 9994;
        offsets[89] = 9998;
        offsets[90] = 10000;
        return offsets;
    }
    /**
     * Falls from 10000 at index 0 to 8 at the end; not exactly pixelOffsets reversed, e.g. index 4
     * holds 9976 where pixelOffsets[86] is 9975.
     */
    int[] pixelWeights = {10000, 9998, 9994, 9986, 9976, 9962, 9945, 9926, 9903, 9877, 9848, 9816, 9782, 9744, 9703, 9660, 9613, 9563, 9511, 9456, 9398, 9336, 9273, 9206, 9136, 9064, 8989, 8911, 8831, 8747, 8662, 8573, 8482, 8388, 8292, 8193, 8092, 7988, 7882, 7774, 7663, 7549, 7434, 7316, 7196, 7074, 6950, 6823, 6694, 6564, 6431, 6297, 6160, 6022, 5882, 5740, 5596, 5451, 5304, 5155, 5005, 4853, 4700, 4545, 4389, 4231, 4073, 3913, 3752, 3589, 3426, 3262, 3096, 2930, 2763, 2595, 2426, 2256, 2086, 1915, 1743, 1571, 1399, 1226, 1053, 879, 705, 531, 357, 182, 8};
    int[] stepSizes = {5, 10, 15, 20};
    int[] flagTable = Constants.buildFlagTable();
    static int[] buildFlagTable()
    {
        // Seven entries, as many as languageCodes; only indexes 0, 4 and 5 are 1, the rest default
        // to 0.
        int[] flags = new int[7];
        flags[0] = 1;
        flags[4] = 1;
        flags[5] = 1;
        return flags;
    }
    /**
     * Twelve rows whose lengths grow by pairs from 4 to 14, with rows 8 to 11 identical; each row
     * matches the length of the same row in keyCodesSecondary.
     */
    int[][] keyCodesPrimary = {{8207, 8196, 4097, 4096}, {8207, 8196, 4097, 4096, 5121, 5120}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072, 8203, 8192}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072, 8203, 8192}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072, 8203, 8192, 2050, 2048}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072, 8203, 8192, 2050, 2048}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072, 8203, 8192, 2050, 2048}, {8207, 8196, 4097, 4096, 5121, 5120, 8210, 8199, 3073, 3072, 8203, 8192, 2050, 2048}};
    int[][] keyCodesSecondary = {{8208, 8197, 8212, 8201}, {8208, 8197, 8212, 8201, 8213, 8202}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198, 8204, 8193}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198, 8204, 8193}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198, 8204, 8193, 2051, 2049}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198, 8204, 8193, 2051, 2049}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198, 8204, 8193, 2051, 2049}, {8208, 8197, 8212, 8201, 8213, 8202, 8211, 8200, 8209, 8198, 8204, 8193, 2051, 2049}};
    /**
     * Twelve rows like keyCodesPrimary; each row rises and holds two to four entries.
     */
    int[][] intervalSteps = {{5, 10}, {5, 10}, {10, 18}, {10, 18}, {10, 18, 25}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30}, {10, 20, 30, 40}, {10, 20, 30, 40}, {10, 20, 30, 40}};
    /**
     * Twelve single-element rows, increasing from 25 to 90.
     */
    int[][] fontSizes = {{25}, {30}, {35}, {40}, {50}, {55}, {60}, {70}, {75}, {80}, {85}, {90}};
    /**
     * Starts at key 1, unlike keypadLetters: index 0 is "1", index 9 is "0", and index 10 pairs "
     * " with "#".
     */
    String[][] keypadTextMap = {{"1", " "}, {"2", "abc"}, {"3", "def"}, {"4", "ghi"}, {"5", "jkl"}, {"6", "mno"}, {"7", "pqrs"}, {"8", "tuv"}, {"9", "wxyz"}, {"0", " "}, {" ", "#"}};
}
